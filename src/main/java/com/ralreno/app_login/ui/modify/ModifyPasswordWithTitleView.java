/*
 * Same password form as the plain view, but its title bar and status bar are themed from the
 * service config that ServiceLocator.getEcarService() provides. It relies on that service being
 * non-null, which the activity checks before choosing this class. init looks up the views, binds
 * the three inputs and then sets the status bar color. unregister sets the same color again after
 * the base unregister. The button starts with a gray drawable so it looks disabled before any
 * input, and the click checks mirror the plain view's.
 */
package com.ralreno.app_login.ui.modify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.pagejump.ServiceLocator;

import com.ralreno.app_login.R;
import com.ralreno.app_login.ui.BasePage;
import com.ralreno.app_login.ui.SetPasswordEvent;
import com.ralreno.app_login.view.AccountEditLayout;
import com.ralreno.app_login.view.InputCallback;
import com.ralreno.app_login.view.TitleLayout;

import common.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ButtonDrawables;
import util.InputUtils;

/**
 * 修改密码页面，带标题栏
 */
public class ModifyPasswordWithTitleView extends BasePage {

    private TextView confirmButton;
    private AccountEditLayout oldPassword;
    private AccountEditLayout newPassword;
    private AccountEditLayout confirmPassword;

    ModifyPasswordWithTitleView(Activity activity, View view, Bundle savedInstanceState) {
        init(activity, view, savedInstanceState);
    }

    private void findViews() {
        oldPassword = view.findViewById(R.id.layout_modify_password_old);
        newPassword = view.findViewById(R.id.layout_modify_password_input);
        confirmPassword = view.findViewById(R.id.layout_modify_password_confirm);
        confirmButton = view.findViewById(R.id.tv_confirm_button);
        TitleLayout titleLayout = view.findViewById(R.id.layout_title);
        // The config's actionbarColor is used here as a background resource and again as the
        // status bar color in init and unregister.
        titleLayout.setBackgroundResource(
                ServiceLocator.getEcarService().getEcarConfig(activity).actionbarColor);
        titleLayout.setBackIcon(ServiceLocator.getEcarService().getEcarConfig(activity).backDrawableRes);
        // The initial gray drawable matches the disabled state the watcher sets when any field is
        // empty.
        confirmButton.setBackground(ButtonDrawables.getGrayButtonDrawable(activity));

    }


    private void setupInputs() {
        bindPasswordInputs();
    }

    private void bindPasswordInputs() {
        // The same TitledPasswordWatcher logic is attached to each field, so editing any one of
        // them re-checks all three.
        oldPassword.setupInput("旧密码", "请输入旧密码", 1202, new TitledPasswordWatcher(), null);
        newPassword.setupInput("新密码", "请输入新密码", 1202, new TitledPasswordWatcher(), null);
        confirmPassword.setupInput("确认密码", "请确认新密码", 1202, new TitledPasswordWatcher(), null);
    }

    private class TitledPasswordWatcher implements InputCallback {

        @Override
        public void onInputChanged(String text) {
            // Only non-emptiness is checked here. Lengths and matching are checked on click in
            // submitPasswordChange. Clearing the listener is what disables the button.
            if (InputUtils.isNotEmpty(oldPassword.getText()) &&
                    InputUtils.isNotEmpty(newPassword.getText()) && InputUtils.isNotEmpty(confirmPassword.getText())
            ) {
                confirmButton.setBackground(ButtonDrawables.getEnabledBackground(activity));
                confirmButton.setOnClickListener((View v) -> submitPasswordChange());
            } else {
                confirmButton.setBackground(ButtonDrawables.getGrayButtonDrawable(activity));
                confirmButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Validation matches the plain view: old and new must each be 8 to 16 characters, and the
     * confirmation must equal the new password exactly. For example, new "abcdefgh" with confirm
     * "abcdefgH" fails the equals check and shows the mismatch toast.
     */
    private void submitPasswordChange() {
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
        // The presenter reads the new password first and the old password second, so the argument
        // order must stay as it is.
        EventBus.getDefault().post(new PasswordChangeEvent("work.set.password",
                newPassword.getText(),oldPassword.getText()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(SetPasswordEvent event) {

    }

    @Override
    public void init(Activity activity, View view, Bundle savedInstanceState) {
        super.init(activity, view, savedInstanceState);
        findViews();
        setupInputs();
        ((BaseActivity) activity).
                setStatusBarColor(ServiceLocator.getEcarService().getEcarConfig(activity).actionbarColor);
    }

    @Override
    public void unregister() {
        // The base cleanup runs first, then the status bar is set to the action bar color again
        // through the hosting BaseActivity.
        super.unregister();
        ((BaseActivity) activity).
                setStatusBarColor(ServiceLocator.getEcarService().getEcarConfig(activity).actionbarColor);
    }
}
