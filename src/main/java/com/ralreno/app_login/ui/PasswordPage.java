/*
 * Drives a password entry screen in one of two modes, "set.password" and "reset.captcha". The
 * constructor stores mode before init because mode-dependent setup runs during it. init then binds
 * views, recolors the title and status bar, and wires both password fields. Each field's
 * PasswordWatcher enables the confirm button once both fields hold text; a click checks length and
 * equality, then posts a SetPasswordEvent with the action "work.set.password". Reset mode also
 * forwards the mobile and captcha extras of the launching intent, and unregister restores the
 * status bar that init recolored.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.common.pagejump.ServiceLocator;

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

public class PasswordPage extends BasePage {
    /**
     * Expected to be "set.password" or "reset.captcha". Any other value skips every mode-specific
     * step, leaving no title action, empty tips and no input watchers.
     */
    private String mode;

    private TextView tipsText;

    /**
     * Each gets its own PasswordWatcher in setupInputs, and only for the two known modes.
     */
    private AccountEditLayout passwordInput;
    private AccountEditLayout confirmInput;

    private TextView confirmButton;

    /**
     * mode must be set before init, because init reaches setupTitle, which switches on mode. A
     * null mode throws there.
     */
    PasswordPage(String mode, Activity context, View view, Bundle savedInstanceState) {
        this.mode = mode;
        init(context, view, savedInstanceState);
    }

    /**
     * Sets up both password fields for the two known modes. For any other mode the fields get no
     * watcher, so the button is never enabled.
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

    /**
     * Unknown modes still run setText, with an empty string, so any tips text from the layout is
     * cleared.
     */
    private void setTipsText() {
        String text = "";
        switch (mode) {
            case "set.password":
            case "reset.captcha":
                text = "密码由8-16位数字、字母或符号组成，至少含2种以上字符";
                break;
        }
        tipsText.setText(text);
    }

    /**
     * This runs after bindViews, so the title ends up with confirmColor instead of the
     * actionbarColor set there.
     */
    private void applyTheme() {
        view.findViewById(R.id.layout_title).setBackgroundResource(ServiceLocator.getEcarService().getEcarConfig(activity).confirmColor);
        // setupInputs and setTipsText both switch on mode, which the constructor assigns before
        // init reaches this point.
        setupInputs();
        setTipsText();
    }

    /**
     * Every lookup uses the inherited view field, and the config reads use activity, so both must
     * already be set.
     */
    private void bindViews() {
        tipsText = view.findViewById(R.id.tv_password_tips);
        passwordInput = view.findViewById(R.id.layout_password_input);
        confirmInput = view.findViewById(R.id.layout_password_confirm);
        confirmButton = view.findViewById(R.id.tv_confirm_button);

        TitleLayout titleLayout = view.findViewById(R.id.layout_title);
        titleLayout.setBackgroundResource(ServiceLocator.getEcarService().getEcarConfig(activity).actionbarColor);

        // The button starts looking disabled and has no click listener until both fields are
        // filled.
        confirmButton.setBackground(ButtonDrawables.getGrayButtonDrawable(activity));
    }

    /**
     * The order matters. super.init assigns view and runs setupTitle, bindViews needs view, and
     * applyTheme needs the bound fields. context must be a BaseActivity, or the cast below throws.
     */
    @Override
    public void init(Activity context, View view, Bundle savedInstanceState) {
        super.init(context, view, savedInstanceState);

        bindViews();
        applyTheme();

        ((BaseActivity) context).setStatusBarColor(ServiceLocator.getEcarService().getEcarConfig(context).actionbarColor);
    }

    /**
     * Undoes the status-bar color set in init. Like init, it casts activity to BaseActivity.
     */
    @Override
    public void unregister() {
        super.unregister();
        ((BaseActivity) activity).restoreStatusBar();
    }

    @Override
    protected void setupTitle(TitleLayout title) {
        // The base setup runs first, and the mode cases only add to it.
        super.setupTitle(title);

        // In set.password the back button is hidden, so the user can leave only by skipping or
        // confirming. Skip finishes this activity first and then still uses it as the context to
        // open main.
        switch (mode) {
            case "set.password":
                // Skip bypasses the password checks and posts no event.
                title.setRightAction("跳过", R.color.white, (v) -> {
                    activity.finish();
                    PageJumper.jumpToMain();
                });
                title.hideBackButton();
                break;
            case "reset.captcha":
                // reset.captcha keeps the back button and only swaps its icon for the config's
                // drawable.
                title.setBackIcon(ServiceLocator.getEcarService().getEcarConfig(activity).backDrawableRes);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(SetPasswordEvent event) {
    }

    private void postSetPassword() {
        // The length must be 8 to 16 inclusive, so 7 characters is rejected and 16 is accepted.
        // Only length and equality are checked before posting.
        if (passwordInput.getText().length() < 8 || passwordInput.getText().length() > 16) {
            ToastUtils.show(activity, "密码长度不对");
            return;
        }
        // String.equals is exact, so "abc1234x" and "abc1234x " with a trailing space are rejected
        // as different.
        if (!passwordInput.getText().equals(confirmInput.getText())) {
            ToastUtils.show(activity, "密码和确认密码不一致");
            return;
        }
        // Uses the two-argument constructor with only the action and the password.
        EventBus.getDefault().post(new SetPasswordEvent("work.set.password", passwordInput.getText()));
    }

    private void postResetPassword() {
        // Both values come from the launching intent and are null when it lacks them. They are
        // forwarded unchanged.
        String mobile = activity.getIntent().getStringExtra("mobile");
        String captcha = activity.getIntent().getStringExtra("captcha");
        // Same bounds as postSetPassword. For example, a 17-character password shows a toast and
        // posts nothing.
        if (passwordInput.getText().length() < 8 || passwordInput.getText().length() > 16) {
            ToastUtils.show(activity, "密码输入错误");
            return;
        }

        if (!passwordInput.getText().equals(confirmInput.getText())) {
            ToastUtils.show(activity, "密码输入不一致");
            return;
        }
        // This uses the same action as set.password. The handler chooses set or reset by its own
        // mode, not by which fields are present.
        EventBus.getDefault().post(new SetPasswordEvent("work.set.password", mobile, passwordInput.getText(), captcha));
    }

    /**
     * Each field gets its own instance, and every change rechecks both fields, so editing either
     * one can toggle the button. While both are filled, the click listener is rebuilt on every
     * change; otherwise it is cleared.
     */
    private class PasswordWatcher implements InputCallback {
        @Override
        public void onInputChanged(String text) {
            if (InputUtils.isNotEmpty(passwordInput.getText()) && InputUtils.isNotEmpty(confirmInput.getText())) {
                confirmButton.setBackground(ButtonDrawables.getEnabledBackground(activity));
                // The lambda switches on mode at click time, and a mode outside the two cases
                // makes the click do nothing.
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
                // Clearing the listener, not the gray background, is what stops clicks.
                confirmButton.setBackground(ButtonDrawables.getGrayButtonDrawable(activity));
                confirmButton.setOnClickListener(null);
            }
        }
    }
}
