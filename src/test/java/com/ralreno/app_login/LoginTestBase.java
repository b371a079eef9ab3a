/*
 * Base for login-module tests. Before each test it takes the server from TestHost, registers its
 * routes and logs the user out. Screens are built with Robolectric from the intents the code
 * starts, recorded, and destroyed after the test. Helpers type into AccountEditLayout fields, tap
 * buttons and read the codes the server sent, calling TestHost.waitFor after each action.
 */
package com.ralreno.app_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.common.user.UserManager;

import com.ralreno.app_login.ui.LoginActivity;
import com.ralreno.app_login.view.AccountEditLayout;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Screens of the login module opened the way the app opens them, against the stand-in server. */
public abstract class LoginTestBase {

    protected StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpHost() {
        server = TestHost.server();
        TestHost.registerRoutes();
        // UserManager is shared across tests, so a user left behind would make isLoggedIn true
        // immediately.
        UserManager.getInstance().setUserBean(null);
    }

    /** Destroyed screens leave the bus, so their presenters can't answer a later test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** A screen of the app to start the login module's screens from. */
    protected Activity host() {
        // setup() takes the screen through create, start and resume. Recording it lets
        // closeScreens destroy it.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Creates the screen the last startActivity asked for. */
    protected <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen is built
        // once. Passing the intent on lets its extras reach the screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is the failure message, so a mismatch shows what was actually started.
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The login screen, opened as CommonUtils.resetPageJump opens it. */
    protected LoginActivity openLogin() {
        PageJumper.jumpToLogin();
        return next(LoginActivity.class);
    }

    /** SMS login (registering a new phone) on the login screen. */
    protected void smsLogin(LoginActivity login, String phone) {
        click(login, R.id.tv_login_type);
        type(login, R.id.layout_login_account, phone);
        // sentCode runs before type, so the code is requested and received before it is entered.
        type(login, R.id.layout_login_captcher, sentCode(phone, login, R.id.layout_login_captcher));
        click(login, R.id.tv_login_button);
        TestHost.waitFor(() -> UserManager.getInstance().isLoggedIn());
    }

    /** Taps "get code" in the field id and waits for the new code the server sends to phone. */
    protected String sentCode(String phone, Activity screen, int id) {
        // The code already sent to this phone, if any, so the wait below needs a fresh one and
        // ignores a code from an earlier step.
        String before = server.lastSmsCode(phone);
        getCode(screen, id);
        TestHost.waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        return server.lastSmsCode(phone);
    }

    /** A code that is not the one the server sent to phone. */
    protected String wrongCode(String phone) {
        // Gives 000000 unless that was the code sent, and 111111 in that case, so the result
        // always differs from the sent code.
        return "000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000";
    }

    /**
     * id must name an AccountEditLayout; the text goes into its inner EditText.
     */
    protected static void type(Activity activity, int id, String text) {
        ((AccountEditLayout) activity.findViewById(id)).getEditText().setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestHost.waitFor(() -> true);
    }

    /** "获取验证码" of the input layoutId. */
    protected static void getCode(Activity activity, int layoutId) {
        activity.findViewById(layoutId).findViewById(R.id.tv_account_edit_get_captcha).performClick();
        TestHost.waitFor(() -> true);
    }

    /** The main page, opened as PageJumper.jumpToMain opens it: a new task in place of the old one. */
    protected static void assertMainOpened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking with both flags checks that each is set while allowing any others.
        assertEquals(flags, intent.getFlags() & flags);
    }
}
