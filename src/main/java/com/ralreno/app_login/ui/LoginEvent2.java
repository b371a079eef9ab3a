/*
 * Carries a login-flow request or result over EventBus, keyed by an action string. Each
 * constructor fills only the fields its kind of event needs. Password and captcha are added
 * afterwards through setters, and every field left unset stays null.
 */
package com.ralreno.app_login.ui;

import cn.talririx.library.common.user.UserBeanV1;

/**
 * UI代理事件
 */
public class LoginEvent2 {

    /**
     * Actions are matched by string value in switch statements, so each must stay unique. The
     * package-private ones can only be built inside this package.
     */
    static final String ACTION_GET_CAPTCHA = "work.get.captcher";
    static final String ACTION_PASSWORD_LOGIN = "work.password.login";
    static final String ACTION_CAPTCHA_LOGIN = "work.captcher.login";
    public static final String ACTION_ACTIVITY_CLOSE = "activity.close";
    static final String ACTION_QQ_LOGIN = "work.qq.login";
    static final String ACTION_WECHAT_LOGIN = "work.wechat.login";
    public static final String ACTION_COMMON_LOGIN_SUCCESS = "common.login.success";
    static final String ACTION_CAPTCHA_WAIT = "ui.captcher.wait";
    public static final String ACTION_LOGIN_SUCCESS = "login.success";

    /**
     * Private and read only through the package-private getAction, so code outside this package
     * cannot inspect it.
     */
    private String action;
    private String phone;
    private String password;
    private String captcha;
    /**
     * Set only by the UserBeanV1 constructor. It is null for phone-based and bare events.
     */
    private UserBeanV1 userInfo;

    /**
     * Used for phone-based actions. Password and captcha stay null unless set afterwards, as the
     * login submit methods do.
     */
    LoginEvent2(String action, String phoneNo) {
        this.action = action;
        this.phone = phoneNo;
    }
    /**
     * Carries user info only; phone, password and captcha stay null.
     */
    public LoginEvent2(String action, UserBeanV1 userInfoBean) {
        this.action = action;
        this.userInfo = userInfoBean;
    }

    /**
     * Bare events carry no data. LoginView posts the QQ and WeChat login requests this way.
     */
    public LoginEvent2(String action) {
        this.action = action;
    }

    public String getCaptcha() {
        return captcha;
    }

    /**
     * LoginView.submitCaptchaLogin sets it right after construction.
     */
    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    String getAction() {
        return action;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public UserBeanV1 getUserInfo() {
        return userInfo;
    }

    /**
     * LoginView.submitPasswordLogin sets it right after construction, and nothing clears it
     * afterwards.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
