package com.ralreno.app_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.tool.tool.SharedPrefsUtils;

import com.ralreno.app_login.ui.CaptchaActivity;
import com.ralreno.app_login.ui.LoginActivity;
import com.zalvolio.college.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends LoginTestBase {

    private LoginActivity openLogin() {
        PageJumper.jumpToLogin();
        return next(LoginActivity.class);
    }

    private void passwordLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.layout_login_account, phone);
        type(login, R.id.layout_login_password, password);
        click(login, R.id.tv_login_button);
    }

    @Test
    public void passwordLoginChecksTheInputsThenSavesTheUserAndOpensMain() {
        SharedPrefsUtils.putString(RuntimeEnvironment.getApplication(), "device_id", "device-0001");
        LoginActivity login = openLogin();
        passwordLogin(login, "1380000000", "password123");
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
        passwordLogin(login, "13800000001", "pass123");
        assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());

        passwordLogin(login, "13800000001", "password999");
        TestHost.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserManager.getInstance().getUserInfo());

        passwordLogin(login, "13800000001", "password123");
        TestHost.waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertEquals("13800000001", UserManager.getInstance().getUserInfo().getMobile());
        assertTrue(login.isFinishing());
        assertTrue(mainPageRequested());
    }

    @Test
    public void newDeviceIsConfirmedByCodeOnTheCaptchaScreen() {
        LoginActivity login = openLogin();
        passwordLogin(login, "13800000002", "abc12345");
        TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CaptchaActivity captcha = next(CaptchaActivity.class);
        assertEquals("13800000002", ((TextView) captcha.findViewById(R.id.layout_captcha_mobile)
                .findViewById(R.id.et_account_edit_input)).getText().toString());
        shadowOf(captcha).setIsTaskRoot(false);

        getCode(captcha, R.id.layout_captcha_code);
        TestHost.waitFor(() -> server.lastSmsCode("13800000002") != null);
        type(captcha, R.id.layout_captcha_code, "000000".equals(server.lastSmsCode("13800000002")) ? "111111" : "000000");
        click(captcha, R.id.tv_confirm_button);
        TestHost.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));

        type(captcha, R.id.layout_captcha_code, server.lastSmsCode("13800000002"));
        click(captcha, R.id.tv_confirm_button);
        TestHost.waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertTrue(captcha.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(mainPageRequested());
    }
}
