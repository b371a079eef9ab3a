/*
 * Collects the old, new and confirmation passwords, enables the confirm button once all three are
 * non-empty, and on click validates them and posts a PasswordChangeEvent for the presenter. init
 * runs findViews before setupInputs because binding the inputs uses the fields that findViews
 * fills. Each field gets its own PasswordWatcher, and every watcher re-reads all three fields, so
 * a change in any field re-evaluates the button.
 */
package com.ralreno.app_login.ui.modify;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.app_login.R;
import com.ralreno.app_login.ui.BasePage;
import com.ralreno.app_login.ui.SetPasswordEvent;
import com.ralreno.app_login.view.AccountEditLayout;
import com.ralreno.app_login.view.InputCallback;

import common.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ButtonDrawables;
import util.InputUtils;

/**
 * 修改密码页面
 */
public class ModifyPasswordView extends BasePage {

    private TextView confirmButton;
    private TextView titleText;
    private AccountEditLayout oldPassword;
    private AccountEditLayout newPassword;
    private AccountEditLayout confirmPassword;

    ModifyPasswordView(Activity activity, View view, Bundle savedInstanceState) {
        init(activity, view, savedInstanceState);
    }

    private void findViews() {
        oldPassword = view.findViewById(R.id.layout_modify_password_old);
        newPassword = view.findViewById(R.id.layout_modify_password_input);
        confirmPassword = view.findViewById(R.id.layout_modify_password_confirm);
        confirmButton = view.findViewById(R.id.tv_confirm_button);
        titleText = view.findViewById(R.id.tv_title);
        // This plain variant sets its title text to black. The titled variant styles a title bar
        // from the service config instead.
        titleText.setTextColor(Color.BLACK);
    }


    private void setupInputs() {
        bindPasswordInputs();
    }

    private void bindPasswordInputs() {
        oldPassword.setupInput("旧密码", "请输入旧密码", 1202, new PasswordWatcher(), null);
        newPassword.setupInput("新密码", "请输入新密码", 1202, new PasswordWatcher(), null);
        confirmPassword.setupInput("确认密码", "请确认新密码", 1202, new PasswordWatcher(), null);
    }

    private class PasswordWatcher implements InputCallback {

        @Override
        public void onInputChanged(String text) {
            // A click listener exists only while all three fields are non-empty, so the gray
            // button ignores taps. For example, if old and new are filled but confirm is empty,
            // the button keeps the gray shape and a null listener.
            if (InputUtils.isNotEmpty(oldPassword.getText()) &&
                    InputUtils.isNotEmpty(newPassword.getText()) &&
                    InputUtils.isNotEmpty(confirmPassword.getText())) {
                confirmButton.setBackground(ButtonDrawables.getEnabledBackground(activity));
                confirmButton.setOnClickListener((View v) -> submitPasswordChange());
            } else {
                confirmButton.setBackgroundResource(R.drawable.shape_bg_button_login_gray);
                confirmButton.setOnClickListener(null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(SetPasswordEvent event) {

    }

    /**
     * Same checks and messages as ModifyPasswordWithTitleView.submitPasswordChange: lengths 8 to 16
     * and a confirmation equal to the new password. Keep both in step.
     */
    private void submitPasswordChange() {
        // The checks run in order: old length, new length, then match. The first failure shows its
        // toast and returns without posting. For example, 7 characters fails, 8 or 16 passes, and
        // 17 fails.
        if (oldPassword.getText().length() < 8 || oldPassword.getText().length() > 16) {
            ToastUtils.show(activity, "旧密码长度不对");
            return;
        }
        if (newPassword.getText().length() < 8 || newPassword.getText().length() > 16) {
                ToastUtils.show(activity, "新密码长度不对");
                return;
        }
        if(!confirmPassword.getText().equals(newPassword.getText())){
            ToastUtils.show(activity, "两次密码不一致");
            return;
        }
        // The event carries the action string the presenter switches on, then the new password,
        // then the old one.
        EventBus.getDefault().post(new PasswordChangeEvent("work.set.password",
                newPassword.getText(),oldPassword.getText()));
    }

    @Override
    public void init(Activity activity, View view, Bundle savedInstanceState) {
        super.init(activity, view, savedInstanceState);
        // The views must be looked up before setupInputs, which calls setupInput on those fields.
        findViews();
        setupInputs();
    }
}
