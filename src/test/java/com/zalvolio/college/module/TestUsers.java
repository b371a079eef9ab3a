/*
 * Setup helpers for the tab tests, all static. They make random phone numbers and register a user
 * by running the captcha-and-login exchange directly against the test server, saving the result.
 * tab() builds MainActivity and steps through its tabs until the wanted fragment shows. register()
 * leaves the user in the shared UserManager, so it must run before the screen that reads it opens.
 */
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

/**
 * Test setup for the tabs: fresh users registered on the stand-in server by SMS login, direct
 * calls to the server as another device would make them, and MainActivity turned to a tab.
 */
public final class TestUsers {

    /**
     * Shared by all calls; numbers are random, not guaranteed unique.
     */
    private static final Random RANDOM = new Random();

    private TestUsers() {
    }

    /** An 11-digit phone no seed user has. */
    public static String newPhone() {
        // 178 followed by eight zero-padded digits: 42 gives 17800000042, and nextInt covers
        // 00000000 to 99999999.
        return String.format("178%08d", RANDOM.nextInt(100_000_000));
    }

    /** Registers a new phone by SMS login and saves the user as the app does. */
    public static UserBeanV1 register() {
        String phone = newPhone();
        // The captcha request makes the server issue a code, which lastSmsCode reads back for the
        // login.
        TestHost.call("/sitechid/v2/captcha/" + phone, null);
        JsonObject login = TestHost.call("/sitechid/v2/login", null, "mobile", phone,
                "captchaCode", TestHost.server().lastSmsCode(phone));
        UserBeanV1 user = new Gson().fromJson(login.get("data"), UserBeanV1.class);
        UserManager.getInstance().setUserBean(user);
        return user;
    }

    /** Opens MainActivity, the tabs' home, and turns to the tab that shows a fragment of this type. */
    public static <T extends Fragment> T tab(Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(R.id.fth);
        // Tries the first four tabs in order; idle() lets each switch's fragment transaction
        // finish before the lookup.
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            // Each fragment is looked up by the current tab's tag, so the lookup finds the
            // fragment that tab shows.
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
        }
        // Reached when none of the four tabs shows a fragment of the requested type.
        throw new AssertionError("no tab shows " + type.getName());
    }
}
