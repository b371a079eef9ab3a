/*
 * Holds the process-wide test server and the helpers the app tests use with it. It starts the
 * server lazily, registers routes, logs in or calls endpoints directly over OkHttp, and pumps the
 * main looper while answers arrive. server() must run before anything reads the API host property,
 * which is why tests call it in setup; call() and login() start it themselves. All state is
 * static, so one server and its accounts are shared by every test in the JVM.
 */
package com.zalvolio.college;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.talririx.library.common.user.UserBeanV1;
import cn.talririx.library.common.user.UserManager;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * The host's part of running the app under Robolectric: the stand-in server on this machine with
 * every host of EnvironmentConfig pointed at it, and ARouter's generated route groups registered
 * (a device finds them by scanning the APK's dex).
 */
public final class TestHost {

    /**
     * Null until the first server() call, then shared by all tests in the JVM.
     */
    private static StubServer server;

    private TestHost() {
    }

    /** Starts the server once and sets college.api.host before EnvironmentConfig is read. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, and baseUrl() then carries the chosen
                // one.
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Set only once, so any code that read the host before this first call keeps the
            // earlier value.
            System.setProperty("college.api.host", server.baseUrl());
        }
        return server;
    }

    /** Registers the app's and ARouter's own route groups. */
    public static void registerRoutes() {
        // app holds this application's routes and arouterapi holds ARouter's own; a missing root
        // class fails the whole setup.
        for (String root : new String[]{"app", "arouterapi"}) {
            try {
                Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$" + root)
                        .getConstructor().newInstance()).loadInto(groups);
                for (Class<? extends IRouteGroup> group : groups.values()) {
                    ARouter.getInstance().addRouteGroup(group.getConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // ARouter.init ran once per JVM, before any group was added: point it at this test's
        // application and look up its interceptor service (activity routes go through it) now.
        try {
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            Field context = router.getDeclaredField("mContext");
            context.setAccessible(true);
            // mContext is static, so the target object passed to set is null.
            context.set(null, RuntimeEnvironment.getApplication());
            Method afterInit = router.getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test setup: a user logged in on the server, saved as the app saves it. */
    public static UserBeanV1 login(String phone, String password) {
        // The account must already have this password on the server; an answer without data yields
        // a null user, which then replaces the saved one.
        JsonObject json = call("/sitechid/v2/login/password", null, "mobile", phone, "password", password);
        UserBeanV1 user = new Gson().fromJson(json.get("data"), UserBeanV1.class);
        UserManager.getInstance().setUserBean(user);
        return user;
    }

    /** POSTs a JSON body of key/value pairs to the server, with the user's token when given. */
    public static JsonObject call(String path, String token, String... keyValues) {
        JsonObject body = new JsonObject();
        // keyValues alternate key and value, so ("mobile", phone) becomes {"mobile": phone}; an
        // odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        // server() is called here so that call works even when no setup started the server.
        Request.Builder request = new Request.Builder().url(server().baseUrl() + path)
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json")));
        if (token != null) {
            // With a null token no header is sent, as for the login and captcha requests.
            request.header("Authorization", "Bearer " + token);
        }
        // Runs synchronously on the caller's thread with a new client per call; any failure,
        // including a body that is not JSON, becomes IllegalStateException.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * FileProvider keeps each authority's folders for the life of the process, while Robolectric gives
     * every test new folders: forget them before a test that shares files through it.
     */
    public static void forgetFileProviderFolders() {
        try {
            // The static map is cleared in place, so every authority's folders are looked up again
            // on next use.
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done holds (network callbacks arrive on other threads). */
    public static void waitFor(BooleanSupplier done) {
        // The ten-second limit is measured with nanoTime, which wall-clock changes do not affect.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs the main looper's due tasks and then sleeps 10 ms so other threads
            // can deliver.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last successful check queued, so callers see a settled
        // UI.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
