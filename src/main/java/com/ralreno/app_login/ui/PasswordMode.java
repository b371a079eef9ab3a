/*
 * Mode keys choosing the set-password or captcha reset flow.
 */
package com.ralreno.app_login.ui;

public interface PasswordMode {
    String SET_PASSWORD_MODE = "set.password";
    String RESET_CAPTCHA_MODE = "reset.captcha";
}
