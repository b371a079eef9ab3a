/*
 * Turns a SetPasswordEvent into one of two password requests, chosen by the mode fixed at
 * construction. "set.password" sends only the new password, and "reset.captcha" sends phone,
 * captcha and password. Both request methods check the login config and show the loading dialog
 * before calling PasswordApi. On success, the set path writes the returned access token into the
 * stored user, saves it, posts a login.success LoginEvent2 and opens the main page, while the
 * reset path only shows a toast and finishes the activity.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.os.Bundle;

import api.PasswordApi;

import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.common.user.UserManager;

import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.common.user.UserBeanV1;
import com.ralreno.app_login.LoginConfig;
import com.zalvolio.college.view.progress.ProgressDialogManager;

import common.ToastUtils;

import http.HttpCallback2;
import http.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Makes the network calls for the password screens, in response to SetPasswordEvent posts from
 * the presenters.
 */
public class PasswordSubmitter extends BaseEventPage {
    /**
     * Set once by the constructor and read on every event. It selects which request a
     * work.set.password event triggers.
     */
    private String mode;

    PasswordSubmitter(String mode, Activity activity, Bundle savedInstanceState) {
        this.mode = mode;
        init(activity, savedInstanceState);
    }

    /**
     * Receives every SetPasswordEvent on the main thread. Unknown actions and unknown modes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkEvent(SetPasswordEvent event) {
        switch (event.getAction()) {
            case "work.set.password":
                // Switching on a null mode throws NullPointerException; any other unmatched mode
                // drops the event without a request.
                switch (mode) {
                    case "set.password":
                        requestSetPassword(event.getPassword());
                        break;
                    case "reset.captcha":
                        // The event supplies phone, password and captcha in that order, but
                        // resetPassword below takes captcha before password, so the order changes
                        // between the two calls.
                        requestResetPassword(event.getPhone(), event.getPassword(), event.getCaptcha());
                        break;
                }

                break;
        }
    }

    private void requestSetPassword(String password) {
        LoginConfig.checkConfig();
        ProgressDialogManager.getInstance().showLoading(activity);

        // The response's CredentialBean carries the access token that onSuccess copies into the
        // stored credential.
        PasswordApi.setPassword(activity, password, new HttpCallback2<UserBeanV1.CredentialBean>() {
            @Override
            public void onSuccess(BaseHttpBean<UserBeanV1.CredentialBean> data, HttpResponse response) {
                // Only the access token in the stored credential is replaced, then saved.
                // data.getData() must be non-null here.
                UserManager.getInstance().getUserInfo().getCredential().setAccessToken(data.getData().getAccessToken());
                UserManager.getInstance().save();
                ToastUtils.show(activity, "设置密码成功");

                // The order is to save the token, post login.success, and then open main and
                // finish this screen.
                EventBus.getDefault().post(new LoginEvent2("login.success", UserManager.getInstance().getUserInfo()));

                PageJumper.jumpToMain();
                activity.finish();
            }
        });
    }

    private void requestResetPassword(String mobileNumber, String password, String captcha) {
        LoginConfig.checkConfig();
        ProgressDialogManager.getInstance().showLoading(activity);

        // The argument order is activity, phone, captcha, password, which is not the order the
        // event getters were read in.
        PasswordApi.resetPassword(activity, mobileNumber, captcha, password, new HttpCallback2<UserBeanV1.CredentialBean>() {
            @Override
            public void onSuccess(BaseHttpBean<UserBeanV1.CredentialBean> data, HttpResponse response) {
                // Reset stores no token; it only finishes this screen, returning to whatever
                // launched it.
                ToastUtils.show(activity, "找回密码成功");
                activity.finish();
            }
        });
    }
}
