package com.zalvolio.college.module;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import cn.talririx.library.common.user.UserBeanV1;
import cn.talririx.library.common.user.UserManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.module.main.MainActivity;

import org.robolectric.Robolectric;

import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test setup for the tabs of issue 7: fresh users registered on the stand-in server by SMS login, direct
 * calls to the server as another device would make them, and MainActivity turned to a tab.
 */
public final class TestUsers {

    private static final Random RANDOM = new Random();

    private TestUsers() {
    }

    /** An 11-digit phone no seed user has. */
    public static String newPhone() {
        return String.format("178%08d", RANDOM.nextInt(100_000_000));
    }

    /** Registers a new phone by SMS login and saves the user as the app does. */
    public static UserBeanV1 register() {
        String phone = newPhone();
        call("/sitechid/v2/captcha/" + phone, null);
        JsonObject login = call("/sitechid/v2/login", null, "mobile", phone,
                "captchaCode", TestHost.server().lastSmsCode(phone));
        UserBeanV1 user = new Gson().fromJson(login.get("data"), UserBeanV1.class);
        UserManager.getInstance().setUserBean(user);
        return user;
    }

    /** POSTs a JSON body of key/value pairs to the server, with the user's token when given. */
    public static JsonObject call(String path, String token, String... keyValues) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(TestHost.server().baseUrl() + path)
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens MainActivity, the tabs' home, and turns to the tab that shows a fragment of this type. */
    public static <T extends Fragment> T tab(Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(R.id.fth);
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
        }
        throw new AssertionError("no tab shows " + type.getName());
    }
}
