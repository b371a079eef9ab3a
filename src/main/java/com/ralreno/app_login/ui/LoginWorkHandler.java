/*
 * Performs the network work behind the SMS verification page. It listens on the main thread for
 * UiEvent actions that start with "work." and calls CaptchaApi or LoginApi for them. The mode
 * given at construction picks the service id sent with code requests and code checks. Results go
 * back in three ways: a sent code posts a "ui.captcher.wait" UiEvent, a matching retrieval code
 * opens SetPasswordActivity, and a successful login posts a LoginEvent2 and finishes the activity.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.talririx.library.net.model.BaseHttpBean;
import com.ralreno.account.model.CaptchaInfoBean;
import cn.talririx.library.common.user.UserBeanV1;
import com.ralreno.app_login.LoginConfig;
import com.zalvolio.college.view.progress.ProgressDialogManager;

import api.CaptchaApi;
import api.LoginApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.ToastUtils;

import http.HttpCallback2;
import http.HttpResponse;

import util.ButtonDrawables;

/**
 * 处理验证码页面发出的 work 事件并发起网络请求
 */
public class LoginWorkHandler extends BaseEventPage {

    /**
     * Set once in the constructor; only getServiceId reads it.
     */
    private String mode;

    LoginWorkHandler(String mode, Activity activity, Bundle savedInstanceState){
        this.mode = mode;
        init(activity, savedInstanceState);
    }

    /**
     * 请求验证码
     * @param mobile 手机号
     */
    private void requestCaptcha(String mobile){
        // Each request first calls LoginConfig.checkConfig and shows the loading dialog before
        // calling the API.
        LoginConfig.checkConfig();
        ProgressDialogManager.getInstance().showLoading(activity);
        CaptchaApi.requestCaptcha(mobile, getServiceId(), new HttpCallback2<String>() {
            @Override
            public void onSuccess(BaseHttpBean<String> stringBaseHttpBean, HttpResponse response) {
                // Only a successful request posts this event, so the page's countdown starts only
                // after a code has been sent.
                EventBus.getDefault().post(new UiEvent("ui.captcher.wait"));
            }
        });
    }

    /**
     * 获取 Captcha 服务ID，未知模式返回空串
     */
    private String getServiceId(){
        String serviceId = "";
        // Binding and new-device login use the same id; password retrieval uses its own.
        switch (mode){
            case "_new_device":
                serviceId = "SID001";
                break;
            case "password.retrieve":
                serviceId = "SID008";
                break;
            case "bind.trilateral":
                serviceId = "SID001";
                break;
        }
        return serviceId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkEvent(UiEvent event) {
        switch (event.getAction()) {
            case "work.get.captcher":
                requestCaptcha(event.getPhone());
                break;
            case "work.check.captcha":
                //找回密码检查验证码
                verifyCaptcha(event.getPhone(), event.getCaptcha());
                break;
            case "work.bind.relationid":
                //绑定
                login(event.getPhone(), event.getCaptcha(), activity.getIntent().getStringExtra("relationId"));
                break;
            case "work.captcha.login":
                //登录
                login(event.getPhone(), event.getCaptcha(), activity.getIntent().getStringExtra("relationId"));
                break;
        }
    }

    /**
     * 校验验证码
     * @param mobile 手机号
     * @param captcha 验证码
     */
    private void verifyCaptcha(final String mobile, final String captcha){
        LoginConfig.checkConfig();
        ProgressDialogManager.getInstance().showLoading(activity);
        CaptchaApi.verifyCaptcha(mobile, captcha, getServiceId(), new HttpCallback2<CaptchaInfoBean>() {
            @Override
            public void onSuccess(BaseHttpBean<CaptchaInfoBean> captchaInfoBeanBaseHttpBean, HttpResponse response) {
                // isExist decides the outcome. When it is true, the phone and code go to
                // SetPasswordActivity under "reset.captcha" and this activity closes; when it is
                // false, only a toast is shown.
                if (captchaInfoBeanBaseHttpBean.getData().isExist()) {
                    SetPasswordActivity.startWithCredentials(activity, "reset.captcha", mobile, captcha);
                    activity.finish();
                } else{
                    ToastUtils.show(activity, "验证码错误，请重新输入");
                }
            }
        });
    }

    /**
     * 登录逻辑
     */
    private void login(final String phone, final String captchaCode, String relationId){
        LoginConfig.checkConfig();
        ProgressDialogManager.getInstance().showLoading(activity);
        LoginApi.loginByCaptcha(phone,captchaCode, relationId, new HttpCallback2<UserBeanV1>() {
            @Override
            public void onFailure(Object error) {
                super.onFailure(error);
                // The login callback is optional, so the failure hook runs only when one has been
                // set.
                if(LoginConfig.getLoginCallback() != null){
                    LoginConfig.getLoginCallback().onLoginFailed();
                }
            }

            @Override
            public void onSuccess(BaseHttpBean<UserBeanV1> bean, HttpResponse response) {
                // The user data is posted before the activity finishes.
                // ButtonDrawables.onLoginSuccess runs only when this activity is the root of its
                // task.
                EventBus.getDefault().post(new LoginEvent2("common.login.success", bean.getData()));
                activity.finish();
                if(activity.isTaskRoot()){
                    ButtonDrawables.onLoginSuccess(activity, bean.getData());
                }
            }
        });
    }

}
