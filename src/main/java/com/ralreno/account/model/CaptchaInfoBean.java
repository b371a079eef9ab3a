/*
 * Carries one flag from captcha verification: whether the phone number already has an account.
 */
package com.ralreno.account.model;

/**
 * 验证码校验结果：手机号是否已注册
 */
public class CaptchaInfoBean {

    private boolean exist;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
