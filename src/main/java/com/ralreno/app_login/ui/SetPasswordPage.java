/*
 * Runs the password entry page in one of two modes from PasswordMode: setting a new password, or
 * resetting one after a captcha check. Both modes share two input fields and a watcher that
 * enables the confirm button once both are filled. The button then dispatches by mode to a submit
 * method that requires 8 to 16 characters and matching entries before posting a
 * "work.set.password" SetPasswordEvent on EventBus. The reset path also forwards the mobile and
 * captcha taken from the activity's intent, and only set mode adds a skip button to the title.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.common.pagejump.ServiceLocator;

import com.ralreno.app_login.R;
import com.ralreno.app_login.view.AccountEditLayout;
import com.ralreno.app_login.view.InputCallback;
import com.ralreno.app_login.view.TitleLayout;

import common.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ButtonDrawables;
import util.InputUtils;

public class SetPasswordPage extends BasePage {
    private TextView tipsText;
    private AccountEditLayout passwordLayout;
    private AccountEditLayout confirmLayout;
    private TextView confirmButton;
    private TextView titleText;
    private String passwordMode;


    /**
     * The mode is stored before init because init's setup steps switch on it.
     */
    SetPasswordPage(String passwordMode, Activity activity, View view, Bundle params) {
        this.passwordMode = passwordMode;
        init(activity, view, params);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(SetPasswordEvent event) {
    }

    private void submitResetPassword() {
        // Read from the launching intent; a missing extra is posted as null.
        String mobile = activity.getIntent().getStringExtra("mobile");
        String captcha = activity.getIntent().getStringExtra("captcha");

        if (passwordLayout.getText().length() < 8
                || passwordLayout.getText().length() > 16) {
            ToastUtils.show(activity, "密码输入错误");
            return;
        }

        // String.equals compares exactly, so any difference in case or spacing counts as a
        // mismatch.
        if (!passwordLayout.getText().equals(confirmLayout.getText())) {
            ToastUtils.show(activity, "密码输入不一致");
            return;
        }

        SetPasswordEvent event = new SetPasswordEvent("work.set.password", mobile, passwordLayout.getText(), captcha);
        EventBus.getDefault().post(event);
    }

    /**
     * Same checks as the reset path, but the event carries only the new password.
     */
    private void submitSetPassword() {
        if (passwordLayout.getText().length() < 8
                || passwordLayout.getText().length() > 16) {
            ToastUtils.show(activity, "密码长度不对");
            return;
        }

        if (!passwordLayout.getText().equals(confirmLayout.getText())) {
            ToastUtils.show(activity, "密码和确认密码不一致");
            return;
        }

        SetPasswordEvent event = new SetPasswordEvent("work.set.password", passwordLayout.getText());
        EventBus.getDefault().post(event);
    }

    /**
     * With both fields non-empty, the button's click picks the submit method by mode; otherwise
     * the button turns gray and loses its listener. A mode other than the two constants leaves the
     * click doing nothing.
     */
    private class PasswordInputWatcher implements InputCallback {
        @Override
        public void onInputChanged(String inputText) {
            if (InputUtils.isNotEmpty(passwordLayout.getText())
                    && InputUtils.isNotEmpty(confirmLayout.getText())) {
                confirmButton.setBackground(ButtonDrawables.getEnabledBackground(activity));
                confirmButton.setOnClickListener(v -> {
                    switch (passwordMode) {
                        case PasswordMode.SET_PASSWORD_MODE: {
                            submitSetPassword();
                        }
                        break;

                        case PasswordMode.RESET_CAPTCHA_MODE: {
                            submitResetPassword();
                        }
                        break;
                    }
                });
            } else {
                confirmButton.setBackgroundResource(R.drawable.shape_bg_button_login_gray);
                confirmButton.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void setupTitle(TitleLayout titleLayout) {
        super.setupTitle(titleLayout);
        // only a newly set password may be skipped
        switch (passwordMode) {
            case PasswordMode.SET_PASSWORD_MODE: {
                // Skip closes this page before jumping to the main page.
                titleLayout.setRightButton("跳过", v -> {
                    activity.finish();
                    PageJumper.jumpToMain();
                });
                // The accent color is applied only when a college service is available; otherwise
                // the label keeps its default color.
                if (ServiceLocator.getCollegeService() != null) {
                    TextView rightTv = titleLayout.getRightLayout().findViewById(R.id.tv_title_right);
                    rightTv.setTextColor(activity.getResources()
                            .getColor(ServiceLocator.getCollegeService().getCollegeConfig(activity).baseAccentColor));
                }
                titleLayout.showRightLayout();
            }
            break;
        }
    }

    /**
     * Both modes use the same pair of fields; any other mode value leaves them without watchers,
     * so the button is never enabled.
     */
    private void setupInputs() {
        switch (passwordMode) {
            case PasswordMode.SET_PASSWORD_MODE:
            case PasswordMode.RESET_CAPTCHA_MODE: {
                passwordLayout.setupInput("输入密码", "输入密码", 1202,
                        new PasswordInputWatcher(), null);
                confirmLayout.setupInput("确认密码", "确认密码", 1202,
                        new PasswordInputWatcher(), null);
            }
            break;
        }
    }

    /**
     * An unrecognized mode leaves the tips empty.
     */
    private void showPasswordTips() {
        String tips = "";
        switch (passwordMode) {
            case PasswordMode.SET_PASSWORD_MODE:
            case PasswordMode.RESET_CAPTCHA_MODE: {
                tips = "密码由8-16位数字、字母或符号组成，至少含2种以上字符";
            }
            break;
        }

        tipsText.setText(tips);
    }

    private void initPageState() {
        if (ServiceLocator.getCollegeService() != null) {
            titleText.setTextColor(activity.getResources()
                    .getColor(ServiceLocator.getCollegeService().getCollegeConfig(activity).baseAccentColor));
        }
        setupInputs();
        showPasswordTips();
    }

    private void bindViews() {
        tipsText = view.findViewById(R.id.tv_password_tips);
        passwordLayout = view.findViewById(R.id.layout_password_input);
        confirmLayout = view.findViewById(R.id.layout_password_confirm);
        confirmButton = view.findViewById(R.id.tv_confirm_button);
        titleText = view.findViewById(R.id.title_big_text);
    }

    @Override
    public void init(Activity activity, View rootView, Bundle params) {
        super.init(activity, rootView, params);
        // Views are bound before initPageState, which reads them.
        bindViews();
        initPageState();
    }
}
