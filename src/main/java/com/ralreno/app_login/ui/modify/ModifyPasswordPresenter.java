package com.ralreno.app_login.ui.modify;

import android.app.Activity;
import android.os.Bundle;

import api.AccountApi;

import cn.talririx.library.tool.tool.DelayedRunner;

import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.common.user.UserBeanV1;
import com.ralreno.app_login.LoginConfig;
import com.ralreno.app_login.ui.BaseEventPage;

import common.AppSession;
import common.ToastUtils;

import event.TagEvent;

import http.HttpCallback2;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改密码行为处理
 */

public class ModifyPasswordPresenter extends BaseEventPage {


    ModifyPasswordPresenter(Activity activity, Bundle savedInstanceState) {
        init(activity, savedInstanceState);
    }

    /**
     * Reacts only to a PasswordChangeEvent whose action is "work.set.password". Every other event
     * is ignored.
     */
    @Override
    public void onWorkEvent(Object event) {
        if (event instanceof PasswordChangeEvent) {
            PasswordChangeEvent passwordChangeEvent = (PasswordChangeEvent) event;
            switch (passwordChangeEvent.getAction()) {
                case "work.set.password":
                    changePassword(passwordChangeEvent.getNewPassword(),
                            passwordChangeEvent.getOldPassword());
                    break;

            }

        }
    }

    /**
     * LoginConfig is reset and the session clear is queued before the request is sent, so both
     * happen whether or not the change succeeds.
     */
    private void changePassword(String newPassword, String oldPassword) {
        LoginConfig.reset();
        DelayedRunner.post(new Runnable() {
            @Override
            public void run() {
                AppSession.getInstance().clearSession(activity);
            }
       });

        // Only success is handled here. After 3000 ms it logs out, shows the toast, closes the
        // activity and sends tag_change_password_success.
        AccountApi.changePassword(activity, newPassword, oldPassword,
                new HttpCallback2<UserBeanV1.CredentialBean>() {
                    @Override
                    public void onSuccess(BaseHttpBean<UserBeanV1.CredentialBean> o, Response response) {
                        DelayedRunner.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppSession.getInstance().logout();
                                // The toast uses the activity, so it is shown before finish is
                                // called.
                                ToastUtils.show(activity, "修改密码成功");
                                activity.finish();
                                EventBus.f()
                                        .c(new TagEvent("tag_change_password_success"));
                            }
                        }, 3000);


                    }
                });


    }

}
