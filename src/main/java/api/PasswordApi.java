/*
 * Builds the two password-setting requests. setPassword sends only the new password, while
 * resetPassword sends mobile, captcha and password together; both parse the reply as
 * UserBeanV1.CredentialBean through requestBean.
 */
package api;

import android.content.Context;

import cn.talririx.library.common.user.UserBeanV1;
import cn.talririx.library.net.request.XTRequest;

import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.RequestHelper;

import http.HttpCallback2;

/**
 * 设置密码（已登录）与找回密码（凭验证码）
 */
public class PasswordApi extends RequestHelper {

    /**
     * 成功时 data 为新的令牌
     *
     * @param context 发起请求的页面（不随请求发送）
     */
    public static void setPassword(Context context, String password,
                                   HttpCallback2<UserBeanV1.CredentialBean> callback) {
        // No old password is sent here, unlike AccountApi.changePassword, which puts both
        // passwords on its own path.
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl("/sitechid/v2/user/password"));
        request.addParam("password", password);
        requestBean(request, UserBeanV1.CredentialBean.class, callback);
    }

    /**
     * @param context 发起请求的页面（不随请求发送）
     */
    public static void resetPassword(Context context, String mobile, String captcha, String password,
                                     HttpCallback2<UserBeanV1.CredentialBean> callback) {
        // The captcha travels in this same request with the new password; no separate verify call
        // is made here.
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl("/sitechid/v2/user/password-reset"));
        request.addParam("mobile", mobile);
        request.addParam("captchaCode", captcha);
        request.addParam("password", password);
        requestBean(request, UserBeanV1.CredentialBean.class, callback);
    }
}
