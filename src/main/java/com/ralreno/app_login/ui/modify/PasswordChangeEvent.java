/*
 * Immutable event holding an action string plus the new and old password. The constructor takes
 * the new password before the old one, so two swapped arguments at a call site would compile and
 * go unnoticed.
 */
package com.ralreno.app_login.ui.modify;

/**
 * 修改密码页面交给 ModifyPasswordPresenter 的事件
 */
public class PasswordChangeEvent {

    private final String action;
    private final String newPassword;
    private final String oldPassword;

    public PasswordChangeEvent(String action, String newPassword, String oldPassword) {
        this.action = action;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }

    public String getAction() {
        return action;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }
}
