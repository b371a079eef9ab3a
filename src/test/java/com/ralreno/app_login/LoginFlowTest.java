/*
 * Robolectric tests that drive the login module's real screens against the server LoginTestBase
 * sets up. They cover password and SMS login, code confirmation on the captcha screen, binding
 * that starts there, the login-type switch and a request with no answer. Local input checks toast
 * at once and are asserted directly. Server-bound steps wait on TestHost until the toast, the
 * logged-in user or a started screen shows the result.
 */
package com.ralreno.app_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.tool.tool.SharedPrefsUtils;

import com.ralreno.app_login.ui.CaptchaActivity;
import com.ralreno.app_login.ui.LoginActivity;
import com.zalvolio.college.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends LoginTestBase {

    private void passwordLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.layout_login_account, phone);
        type(login, R.id.layout_login_password, password);
        click(login, R.id.tv_login_button);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordLoginChecksTheInputsThenSavesTheUserAndOpensMain() {
        // With this device id stored, the correct login succeeds directly. Without it, the same
        // login goes to the captcha screen, as newDeviceIsConfirmedByCodeOnTheCaptchaScreen shows.
        SharedPrefsUtils.putString(RuntimeEnvironment.getApplication(), "device_id", "device-0001");
        LoginActivity login = openLogin();
        // Ten digits fail the phone check, and the seven-character password then fails the
        // password check, both before any request.
        passwordLogin(login, "1380000000", "password123");
        assertEquals("手机号输入错误", toast());
        passwordLogin(login, "13800000001", "pass123");
        assertEquals("密码输入错误", toast());

        // The password is well formed but wrong, so the server's refusal arrives as a toast and no
        // user is saved.
        passwordLogin(login, "13800000001", "password999");
        TestHost.waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(UserManager.getInstance().isLoggedIn());

        passwordLogin(login, "13800000001", "password123");
        TestHost.waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertEquals("13800000001", UserManager.getInstance().getUserInfo().getMobile());
        assertTrue(login.isFinishing());
        assertMainOpened();
    }

    @Test
    public void smsLoginCountsDownAndRefusesAWrongCode() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_login_type);
        type(login, R.id.layout_login_account, "1390000001");
        getCode(login, R.id.layout_login_captcher);
        assertEquals("手机号输入错误", toast());

        type(login, R.id.layout_login_account, "13900000011");
        getCode(login, R.id.layout_login_captcher);
        TextView getCode = login.findViewById(R.id.layout_login_captcher).findViewById(R.id.tv_account_edit_get_captcha);
        // The get-code button showing a countdown such as 59S proves the code request went out.
        TestHost.waitFor(() -> getCode.getText().toString().matches("\\d+S"));
        type(login, R.id.layout_login_captcher, "1234567");
        click(login, R.id.tv_login_button);
        assertEquals("验证码输入错误", toast());
        // wrongCode always differs from the sent code, so this reaches the server's rejection
        // rather than the local length check.
        type(login, R.id.layout_login_captcher, wrongCode("13900000011"));
        click(login, R.id.tv_login_button);
        TestHost.waitFor(() -> "验证码错误或已失效".equals(toast()));

        type(login, R.id.layout_login_captcher, server.lastSmsCode("13900000011"));
        click(login, R.id.tv_login_button);
        TestHost.waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertEquals("13900000011", UserManager.getInstance().getUserInfo().getMobile());
        assertMainOpened();
    }

    @Test
    public void newDeviceIsConfirmedByCodeOnTheCaptchaScreen() {
        LoginActivity login = openLogin();
        passwordLogin(login, "13800000001", "password123");
        // The server answers with a device check, which shows as the captcha screen being started
        // with the phone filled in.
        TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CaptchaActivity captcha = next(CaptchaActivity.class);
        assertEquals("13800000001", ((TextView) captcha.findViewById(R.id.layout_captcha_mobile)
                .findViewById(R.id.et_account_edit_input)).getText().toString());
        // Marks the captcha screen as opened above another screen, as it is here, instead of as
        // the first screen of its task.
        shadowOf(captcha).setIsTaskRoot(false);

        sentCode("13800000001", captcha, R.id.layout_captcha_code);
        type(captcha, R.id.layout_captcha_code, wrongCode("13800000001"));
        click(captcha, R.id.tv_confirm_button);
        TestHost.waitFor(() -> "验证码错误或已失效".equals(toast()));

        type(captcha, R.id.layout_captcha_code, server.lastSmsCode("13800000001"));
        click(captcha, R.id.tv_confirm_button);
        // LoginPresenter, still under the captcha screen, hears the success event
        TestHost.waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertTrue(captcha.isFinishing());
        // The login screen below closes along with the captcha screen.
        assertTrue(login.isFinishing());
        assertMainOpened();
    }

    @Test
    public void bindingOnTheCaptchaScreenAloneLogsInAndOpensMain() {
        // Opens the captcha screen straight from a plain host screen with a relation key and
        // value, with no login screen below it.
        CaptchaActivity.startCaptchaWithRelation(host(), "bind.trilateral", "wx-1");
        CaptchaActivity captcha = next(CaptchaActivity.class);
        type(captcha, R.id.layout_captcha_mobile, "13900000012");
        sentCode("13900000012", captcha, R.id.layout_captcha_code);
        type(captcha, R.id.layout_captcha_code, server.lastSmsCode("13900000012"));
        click(captcha, R.id.tv_confirm_button);
        TestHost.waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertTrue(captcha.isFinishing());
        assertMainOpened();
    }

    @Test
    public void switchingToCodeLoginLeavesTheButtonWaitingForTheCode() {
        LoginActivity login = openLogin();
        type(login, R.id.layout_login_account, "13800000001");
        type(login, R.id.layout_login_password, "password123");
        click(login, R.id.tv_login_type);
        // In code mode, the login button has no listener while it waits for the code; switching
        // back restores it.
        assertFalse(login.findViewById(R.id.tv_login_button).hasOnClickListeners());
        click(login, R.id.tv_login_type);
        assertTrue(login.findViewById(R.id.tv_login_button).hasOnClickListeners());
    }

    @Test
    public void aPasswordLoginWithoutAnAnswerClosesTheLoadingBoxAndTellsTheUserAndTheHost() {
        List<String> failures = new ArrayList<>();
        // The static host callback records each reported failure. finally clears it so it can't
        // affect other tests.
        LoginConfig.setLoginCallback(() -> failures.add("failed"));
        try {
            // The next password-login request gets HTTP 500, so no usable answer arrives.
            server.failNext("/sitechid/v2/login/password", 500);
            LoginActivity login = openLogin();
            passwordLogin(login, "13800000001", "password123");
            assertNotNull(ShadowDialog.getLatestDialog());
            TestHost.waitFor(() -> !failures.isEmpty());
            assertEquals("网络异常", toast());
            // The failure both shows 网络异常 and dismisses the loading dialog that was up during the
            // request.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            LoginConfig.setLoginCallback(null);
        }
    }
}
