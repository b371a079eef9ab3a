/*
 * Immutable carrier posted on EventBus from the password page to PasswordSubmitter: an action
 * string that routes it, plus phone, password and captcha. The two-argument form leaves phone and
 * captcha null, which suits the set-password path because that path reads only the password.
 */
package com.ralreno.app_login.ui;

/**
 * 设置密码页面与 PasswordSubmitter 之间的事件
 */
public class SetPasswordEvent {

    private final String action;
    private final String phone;
    private final String password;
    private final String captcha;

    /**
     * 登录后设置密码：只带密码
     */
    public SetPasswordEvent(String action, String password) {
        this(action, null, password, null);
    }

    /**
     * 找回密码：手机号、新密码和验证码
     */
    public SetPasswordEvent(String action, String phone, String password, String captcha) {
        this.action = action;
        this.phone = phone;
        this.password = password;
        this.captcha = captcha;
    }

    public String getAction() {
        return action;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getCaptcha() {
        return captcha;
    }
}
