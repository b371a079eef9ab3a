/*
 * Drives a password screen with two inputs, a tip line and a confirm button, for the modes
 * "set.password" and "reset.captcha". init binds the views and then gives both modes the same
 * labels and tip, and setupTitle adds a skip action only in set mode. Each edit in either field
 * runs PasswordWatcher, which arms or disarms the confirm button. A click checks length and
 * equality and posts a SetPasswordEvent with action work.set.password for PasswordSubmitter to act
 * on. Reset mode takes the phone and captcha from the activity's intent extras, not from the
 * screen.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talririx.library.common.pagejump.PageJumper;

import com.ralreno.app_login.R;
import com.ralreno.app_login.view.AccountEditLayout;
import com.ralreno.app_login.view.TitleLayout;
import com.ralreno.app_login.view.InputCallback;

import common.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ButtonDrawables;
import util.InputUtils;

/**
 * Same flow as PasswordPage, but without page-style theming or status bar changes.
 */
public class SimplePasswordPage extends BasePage {
    /**
     * Read by setupInputs, setTipsText, setupTitle and the click handler. Any other value leaves
     * the inputs unlabelled, the tip empty and clicks doing nothing.
     */
    private String mode;

    private TextView tipsText;

    private AccountEditLayout passwordInput;
    private AccountEditLayout confirmInput;

    private TextView confirmButton;

    /**
     * mode must be set before init, since init reaches setupTitle, which switches on mode.
     */
    SimplePasswordPage(String mode, Activity context, View view, Bundle savedInstanceState) {
        this.mode = mode;
        init(context, view, savedInstanceState);
    }

    /**
     * Both fields use input type 1202 (password) and get their own PasswordWatcher. The null click
     * handler keeps the captcha button hidden.
     */
    private void setupInputs() {
        switch (mode) {
            case "set.password":
            case "reset.captcha":
                passwordInput.setupInput("输入密码", "输入密码", 1202, new PasswordWatcher(), null);
                confirmInput.setupInput("确认密码", "确认密码", 1202, new PasswordWatcher(), null);
                break;
        }
    }

    private void setTipsText() {
        // Starts empty so that an unknown mode clears the tip view instead of leaving the layout's
        // text in place.
        String text = "";
        switch (mode) {
            case "set.password":
            case "reset.captcha":
                text = "密码由8-16位数字、字母或符号组成，至少含2种以上字符";
                break;
        }
        tipsText.setText(text);
    }

    private void applyHints() {
        setupInputs();
        setTipsText();
    }

    /**
     * No initial disabled background is set here, so the button keeps its layout background until
     * the first text change.
     */
    private void bindViews() {
        tipsText = view.findViewById(R.id.tv_password_tips);
        passwordInput = view.findViewById(R.id.layout_password_input);
        confirmInput = view.findViewById(R.id.layout_password_confirm);
        confirmButton = view.findViewById(R.id.tv_confirm_button);
    }

    @Override
    public void init(Activity context, View view, Bundle savedInstanceState) {
        super.init(context, view, savedInstanceState);

        // The order matters: applyHints writes to the fields that bindViews fills, so it must come
        // after bindViews.
        bindViews();
        applyHints();
    }

    @Override
    protected void setupTitle(TitleLayout title) {
        super.setupTitle(title);

        switch (mode) {
            case "set.password":
                // Skip finishes this screen and opens main without setting a password. In this
                // mode the back button is hidden, so skip is the title's only way out.
                title.setRightButton("跳过", (v) -> {
                    activity.finish();
                    PageJumper.jumpToMain();
                });
                title.hideBackButton();
                break;

            // reset.captcha falls through to default, so the title keeps only what the base
            // setupTitle configured.
            case "reset.captcha":

            default:

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(SetPasswordEvent event) {
    }

    private void postSetPassword() {
        // 8 to 16 characters inclusive pass. Shorter or longer input shows a toast and posts
        // nothing.
        if (passwordInput.getText().length() < 8 || passwordInput.getText().length() > 16) {
            ToastUtils.show(activity, "密码长度不对");
            return;
        }
        // This is an exact string comparison, so letter case and trailing spaces both count as a
        // mismatch.
        if (!passwordInput.getText().equals(confirmInput.getText())) {
            ToastUtils.show(activity, "密码和确认密码不一致");
            return;
        }
        // The two-argument constructor leaves phone and captcha null.
        EventBus.getDefault().post(new SetPasswordEvent("work.set.password", passwordInput.getText()));
    }

    private void postResetPassword() {
        // These are null when the launching intent lacks the extra, and they are passed on as they
        // are.
        String mobile = activity.getIntent().getStringExtra("mobile");
        String captcha = activity.getIntent().getStringExtra("captcha");
        // Uses the same 8-to-16 rule as postSetPassword, with its own toast text.
        if (passwordInput.getText().length() < 8 || passwordInput.getText().length() > 16) {
            ToastUtils.show(activity, "密码输入错误");
            return;
        }

        if (!passwordInput.getText().equals(confirmInput.getText())) {
            ToastUtils.show(activity, "密码输入不一致");
            return;
        }
        // The constructor order here is phone, password, captcha.
        EventBus.getDefault().post(new SetPasswordEvent("work.set.password", mobile, passwordInput.getText(), captcha));
    }

    private class PasswordWatcher implements InputCallback {
        @Override
        public void onInputChanged(String text) {
            // Enabling needs only both fields filled; length and equality are checked on click.
            // Emptying either field removes the listener, so clicks do nothing.
            if (InputUtils.isNotEmpty(passwordInput.getText()) && InputUtils.isNotEmpty(confirmInput.getText())) {
                confirmButton.setBackground(ButtonDrawables.getEnabledBackground(activity));
                // Every qualifying edit installs a fresh listener that replaces the old one. The
                // mode is read when the button is clicked, not when the listener is installed.
                confirmButton.setOnClickListener(v -> {
                    switch (mode) {
                        case "set.password":
                            postSetPassword();
                            break;
                        case "reset.captcha":
                            postResetPassword();
                            break;
                    }
                });
            } else {
                // The gray background marks the button as disabled again.
                confirmButton.setBackgroundResource(R.drawable.shape_bg_button_login_gray);
                confirmButton.setOnClickListener(null);
            }
        }
    }
}
