/*
 * Drives the login module's password screens end to end against the test server: resetting a
 * forgotten password from the captcha screen, setting one after an SMS login, and changing one on
 * the modify screen. Each test makes its own account with a distinct phone number, walks the
 * screen through the inputs it refuses, and reads each outcome from the latest toast. It then
 * proves the new password by logging in with it through TestHost.login. The UserManager singleton
 * and the default EventBus are shared by every test, so the reset test clears the saved user
 * before opening login and the subscriber is unregistered once it has heard its event.
 */
package com.ralreno.app_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.talririx.library.common.user.UserManager;

import com.ralreno.app_login.ui.CaptchaActivity;
import com.ralreno.app_login.ui.LoginActivity;
import com.ralreno.app_login.ui.SetPasswordActivity;
import com.ralreno.app_login.ui.modify.ModifyPasswordActivity;
import com.ralreno.app_login.view.TitleLayout;
import com.zalvolio.college.TestHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import event.WorkEvent;

@RunWith(RobolectricTestRunner.class)
public class PasswordFlowTest extends LoginTestBase {

    /**
     * Only the latest toast is returned, so each check must come right after the action it
     * answers; an action that shows no toast leaves the previous text in place.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The tests read the toast as soon as this returns, so refusals are expected at once, while an
     * accepted pair goes to the server and must be waited for.
     */
    private static void passwords(SetPasswordActivity page, String password, String confirm) {
        type(page, R.id.layout_password_input, password);
        type(page, R.id.layout_password_confirm, confirm);
        click(page, R.id.tv_confirm_button);
    }

    /** A new phone, registered by SMS, with a password set after login (seed users stay as they are). */
    private void newUser(String phone, String password) {
        // The SMS login registers the phone; the set-password screen is then started directly with
        // the work type used after login.
        smsLogin(openLogin(), phone);
        SetPasswordActivity.startWithWorkType(host(), "set.password");
        passwords(next(SetPasswordActivity.class), password, password);
        // Setting the password takes a server round trip, so the toast is polled; without the wait
        // the caller's next step would race the request.
        TestHost.waitFor(() -> "设置密码成功".equals(toast()));
    }

    @Test
    public void forgottenPasswordIsResetWithACode() throws Exception {
        // Each test uses its own phone number so that accounts made on the shared server do not
        // collide.
        newUser("13900000023", "oldpass123");
        // Drops the saved user so the login screen opens as it would for someone who is not signed
        // in.
        UserManager.getInstance().setUserBean(null);
        LoginActivity login = openLogin();
        click(login, R.id.tv_login_forget_password);
        CaptchaActivity captcha = next(CaptchaActivity.class);
        // The forgot-password link opens the captcha screen in retrieve mode, and that mode leads
        // to the reset.captcha work type checked below.
        assertEquals("password.retrieve", captcha.getIntent().getStringExtra("viewType"));
        type(captcha, R.id.layout_captcha_mobile, "13900000023");
        sentCode("13900000023", captcha, R.id.layout_captcha_code);
        // The code the server issued for this number is read back and typed in as a user would.
        type(captcha, R.id.layout_captcha_code, server.lastSmsCode("13900000023"));
        click(captcha, R.id.tv_confirm_button);
        // The captcha screen finishing is the sign that the code was accepted and the next screen
        // was started.
        TestHost.waitFor(captcha::isFinishing);

        SetPasswordActivity page = next(SetPasswordActivity.class);
        assertEquals("reset.captcha", page.getIntent().getStringExtra("workType"));
        // Reset mode refuses a five-character password and a mismatched pair with its own
        // messages, which differ from those of set.password mode in the next test.
        passwords(page, "short", "short");
        assertEquals("密码输入错误", toast());
        passwords(page, "newpass123", "newpass124");
        assertEquals("密码输入不一致", toast());
        passwords(page, "newpass123", "newpass123");
        TestHost.waitFor(page::isFinishing);
        assertEquals("找回密码成功", toast());
        // A fresh server login with the new password proves the reset was stored, not just
        // reported.
        assertNotNull(TestHost.login("13900000023", "newpass123").getCredential());
    }

    @Test
    public void passwordSetAfterLoginSavesTheNewTokenAndSkipGoesToMain() throws Exception {
        smsLogin(openLogin(), "13900000021");
        // Kept so the test can show that setting a password replaces the login token.
        String token = UserManager.getInstance().getToken();
        SetPasswordActivity.startWithWorkType(host(), "set.password");
        SetPasswordActivity page = next(SetPasswordActivity.class);
        passwords(page, "short", "short");
        assertEquals("密码长度不对", toast());
        passwords(page, "newpass123", "newpass124");
        assertEquals("密码和确认密码不一致", toast());
        ShadowLog.reset();
        passwords(page, "newpass123", "newpass123");
        TestHost.waitFor(page::isFinishing);
        assertEquals("设置密码成功", toast());
        // A different token after success shows that the set-password answer's token was saved
        // over the SMS login's.
        assertNotEquals(token, UserManager.getInstance().getToken());
        assertMainOpened();
        assertNotNull(TestHost.login("13900000021", "newpass123").getCredential());

        ShadowLog.reset();
        SetPasswordActivity.startWithWorkType(host(), "set.password");
        SetPasswordActivity skip = next(SetPasswordActivity.class);
        // The title bar's right-hand view is the skip button, and it must be visible in
        // set.password mode.
        View skipButton = ((TitleLayout) skip.findViewById(R.id.layout_title)).getRightLayout();
        assertEquals(View.VISIBLE, skipButton.getVisibility());
        skipButton.performClick();
        // Skip makes no server call: the page is already finishing, with no waitFor.
        assertTrue(skip.isFinishing());
        assertMainOpened();
    }

    /** What the Me tab hears. */
    public static class MeTab {
        /**
         * The last WorkEvent posted while registered; it stays null if none arrives.
         */
        WorkEvent heard;

        /**
         * With the default thread mode EventBus delivers on the posting thread, so heard is set
         * when the post returns.
         */
        @Subscribe
        public void onWorkEvent(WorkEvent event) {
            heard = event;
        }
    }

    @Test
    public void modifiedPasswordLogsOutAndTellsTheMeTab() throws Exception {
        newUser("13900000022", "abc12345");
        MeTab meTab = new MeTab();
        EventBus.getDefault().register(meTab);
        ModifyPasswordActivity.start(host());
        ModifyPasswordActivity page = next(ModifyPasswordActivity.class);
        // Each row holds old, new and confirm passwords and the expected toast. A seven-character
        // old password, a five-character new one and a mismatch are all refused at once, while
        // eight characters such as abc12345 pass.
        String[][] refused = {{"abc1234", "abc123456", "abc123456", "旧密码长度不对"},
                {"abc12345", "abc12", "abc12", "新密码长度不对"},
                {"abc12345", "abc123456", "abc123457", "两次密码不一致"}};
        for (String[] input : refused) {
            modify(page, input[0], input[1], input[2]);
            assertEquals(input[3], toast());
        }
        // A well-formed but wrong old password passes the local checks and is refused by the
        // server, so its toast is awaited.
        modify(page, "wrongpass1", "abc123456", "abc123456");
        TestHost.waitFor(() -> "原密码错误".equals(toast()));

        modify(page, "abc12345", "abc123456", "abc123456");
        // Each poll also moves the main looper's clock on by 500 ms, so delayed work posted before
        // the page finishes becomes due; plain idle() runs only what is due now.
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return page.isFinishing();
        });
        // Unregistered before the asserts, so a failing assert does not leave this subscriber on
        // the process-wide bus.
        EventBus.getDefault().unregister(meTab);
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("修改密码成功", toast());
        // The tag tells the Me tab that this WorkEvent reports a password change.
        assertEquals("tag_change_password_success", meTab.heard.getTag());
        assertNotNull(TestHost.login("13900000022", "abc123456").getCredential());
    }

    /**
     * Fills old, new and confirm in that order and then presses confirm; the caller reads the
     * toast.
     */
    private static void modify(ModifyPasswordActivity page, String old, String password, String confirm) {
        type(page, R.id.layout_modify_password_old, old);
        type(page, R.id.layout_modify_password_input, password);
        type(page, R.id.layout_modify_password_confirm, confirm);
        click(page, R.id.tv_confirm_button);
    }
}
