/*
 * Carries out the network side of login: it subscribes to LoginEvent2 "work.*" actions posted by
 * the login page, calls the captcha and login APIs behind a loading dialog, and reports back over
 * EventBus or through the configured login callback. A successful code request posts
 * "ui.captcher.wait", which the page turns into its resend countdown. Password, SMS-code and
 * "common.login.success" logins all end in the same ButtonDrawables.onLoginSuccess call with the
 * user data. Each request first runs LoginConfig.checkConfig.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.common.user.UserBeanV1;
import com.ralreno.app_login.LoginConfig;

import api.CaptchaApi;
import api.LoginApi;

import com.zalvolio.college.view.progress.ProgressDialogManager;

import http.HttpCallback2;
import http.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ButtonDrawables;

public class LoginPresenter extends BaseEventPage {
    private String loginTag = "login";


    LoginPresenter(Activity activity, Bundle params) {
        init(activity, params);
    }

    /**
     * On success this dismisses the loading dialog and triggers the page's countdown; failures are
     * left to HttpCallback2's own handling.
     */
    private void sendCaptcha(String mobile) {
        LoginConfig.checkConfig();
        ProgressDialogManager.getInstance().showLoading(activity);
        CaptchaApi.sendCaptcha(mobile, new HttpCallback2<String>() {
            @Override
            public void onSuccess(BaseHttpBean<String> baseBean, HttpResponse response) {
                ProgressDialogManager.getInstance().dismiss();
                EventBus.getDefault().post(new LoginEvent2("ui.captcher.wait"));
            }
        });
    }

    private void onVerifyStart(String mobile) {

    }

    /**
     * Failures notify any registered login callback; one specific server code also opens SMS
     * verification for this number.
     */
    private void loginByPassword(String mobile, String pwd) {
        LoginConfig.checkConfig();
        ProgressDialogManager.getInstance().showLoading(activity);
        LoginApi.loginByPassword(activity, "", "",
                mobile, pwd, new HttpCallback2<UserBeanV1>() {
                    @Override
                    public void onFailure(Object error) {
                        // Default failure handling runs first. Only BaseHttpBean errors reach the
                        // code check; every failure reaches the failure callback.
                        super.onFailure(error);
                        if (error instanceof BaseHttpBean) {
                            final BaseHttpBean baseBean = (BaseHttpBean) error;
                            // a login from a new device has to be confirmed by SMS code
                            if ("10032015".equals(baseBean.getCode())) {
                                CaptchaActivity.startCaptchaByPhone(mobile, activity, "_new_device");
                            }
                        }
                        if (LoginConfig.getLoginCallback() != null) {
                            LoginConfig.getLoginCallback().onLoginFailed();
                        }
                    }

                    @Override
                    public void onSuccess(BaseHttpBean<UserBeanV1> baseBean, HttpResponse response) {
                        ButtonDrawables.onLoginSuccess(activity, baseBean.getData());
                    }
                });
    }

    /**
     * Same flow as password login, without the server-code check on failure.
     */
    private void loginByCaptcha(String mobile, String captcha) {
        LoginConfig.checkConfig();
        ProgressDialogManager.getInstance().showLoading(activity);
        LoginApi.loginByCaptcha(mobile,
                captcha, "", new HttpCallback2<UserBeanV1>() {
            @Override
            public void onFailure(Object error) {
                super.onFailure(error);
                if (LoginConfig.getLoginCallback() != null) {
                    LoginConfig.getLoginCallback().onLoginFailed();
                }
            }

            @Override
            public void onSuccess(BaseHttpBean<UserBeanV1> baseBean, HttpResponse response) {
                ButtonDrawables.onLoginSuccess(activity, baseBean.getData());
            }
        });
    }

    private void loginByWechat() {

    }

    private void loginByQq() {

    }

    /**
     * Runs on the main thread; the action string picks the handler and unknown actions are
     * ignored, including the "ui.*" action this class posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkEvent(LoginEvent2 event) {
        String action = event.getAction();
        switch (action) {
            case "work.get.captcher": {
                sendCaptcha(event.getPhone());
            }
            break;

            case "work.password.login": {
                loginByPassword(event.getPhone(), event.getPassword());
            }
            break;

            case "work.captcher.login": {
                loginByCaptcha(event.getPhone(), event.getCaptcha());
            }
            break;

            case "work.qq.login": {
                loginByQq();
            }
            break;

            case "work.wechat.login": {
                loginByWechat();
            }
            break;

            // Lets any poster that already holds user info reuse the same success handling as the
            // API logins.
            case "common.login.success": {
                ButtonDrawables.onLoginSuccess(activity, event.getUserInfo());
            }
            break;
        }
    }
}
