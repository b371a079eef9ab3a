/*
 * Holds one immutable event: an action string with an optional phone and captcha, all set once
 * through the three-argument constructor.
 */
package com.ralreno.app_login.ui;

/**
 * 验证码页面（CaptchaActivity）与 LoginWorkHandler 之间的事件。与 LoginEvent2 分开：两个流程都发
 * "work.get.captcher"，而验证码页面打开时 LoginActivity 仍在下面。
 */
public class UiEvent {

    private final String action;
    private final String phone;
    private final String captcha;

    public UiEvent(String action) {
        this(action, null, null);
    }

    public UiEvent(String action, String phone) {
        this(action, phone, null);
    }

    public UiEvent(String action, String phone, String captcha) {
        this.action = action;
        this.phone = phone;
        this.captcha = captcha;
    }

    public String getAction() {
        return action;
    }

    /**
     * Null when the event was built with the action-only constructor.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Null unless the three-argument constructor supplied a captcha.
     */
    public String getCaptcha() {
        return captcha;
    }
}
