/*
 * Handles password-change requests posted by the modify views and sends them to the account API.
 * onWorkEvent accepts only a PasswordChangeEvent with action "work.set.password" and passes its
 * passwords to changePassword. changePassword checks the login config, shows a loading dialog and
 * calls AccountApi. After a successful response it waits 3000 ms, then logs the app out, shows a
 * toast, finishes the activity and posts a success WorkEvent.
 */
package com.ralreno.app_login.ui.modify;

import android.app.Activity;
import android.os.Bundle;

import api.AccountApi;

import cn.talririx.library.common.base.XTBaseApplication;
import cn.talririx.library.tool.tool.DelayedRunner;

import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.common.user.UserBeanV1;
import com.ralreno.app_login.LoginConfig;
import com.ralreno.app_login.ui.BaseEventPage;
import com.zalvolio.college.app.AppApplication;
import com.zalvolio.college.view.progress.ProgressDialogManager;

import common.ToastUtils;

import event.WorkEvent;

import http.HttpCallback2;
import http.HttpResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改密码行为处理
 */

public class ModifyPasswordPresenter extends BaseEventPage {


    ModifyPasswordPresenter(Activity activity, Bundle savedInstanceState) {
        init(activity, savedInstanceState);
    }

    @Override
    public void onWorkEvent(Object event) {
        // Other event types, and other actions on a PasswordChangeEvent, fall through and are
        // ignored.
        if (event instanceof PasswordChangeEvent) {
            PasswordChangeEvent passwordChangeEvent = (PasswordChangeEvent) event;
            switch (passwordChangeEvent.getAction()) {
                case "work.set.password":
                    // The new password comes first and the old one second, the same order the
                    // event constructor and AccountApi.changePassword take.
                    changePassword(passwordChangeEvent.getNewPassword(),
                            passwordChangeEvent.getOldPassword());
                    break;

            }

        }
    }

    /**
     * The config check and the loading dialog come before the request is sent, so both happen
     * whether or not the change succeeds.
     */
    private void changePassword(String newPassword, String oldPassword) {
        LoginConfig.checkConfig();
        // The loading dialog is shown through DelayedRunner, using the stored activity as its
        // host.
        DelayedRunner.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogManager.getInstance().showLoading(activity);
            }
       });

        AccountApi.changePassword(activity, newPassword, oldPassword,
                new HttpCallback2<UserBeanV1.CredentialBean>() {
                    @Override
                    public void onSuccess(BaseHttpBean<UserBeanV1.CredentialBean> data, HttpResponse response) {
                        // After the 3000 ms wait, logout runs first, then the toast and finish().
                        // The WorkEvent is posted last, once the activity has already been asked
                        // to finish.
                        DelayedRunner.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((AppApplication) XTBaseApplication.getInstance()).logout();
                                ToastUtils.show(activity, "修改密码成功");
                                activity.finish();
                                EventBus.getDefault()
                                        .post(new WorkEvent("tag_change_password_success"));
                            }
                        }, 3000);


                    }
                });


    }

}
