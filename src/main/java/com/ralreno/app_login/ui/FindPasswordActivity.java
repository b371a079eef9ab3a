/*
 * Holds no state; start only forwards the activity and "password.retrieve" to
 * CaptchaActivity.startCaptcha.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;

/**
 * 找回密码：先在验证码页面（"password.retrieve" 模式）验证手机号，再到设置密码页面重设
 */
public class FindPasswordActivity {

    public static void start(Activity activity) {
        CaptchaActivity.startCaptcha(activity, "password.retrieve");
    }
}
