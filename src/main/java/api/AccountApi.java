/*
 * Sends the change-password request: both passwords go as params of one request to the
 * password-modify service path, and requestBean passes the result to the callback, which is typed
 * as UserBeanV1.CredentialBean.
 */
package api;

import android.content.Context;

import cn.talririx.library.common.user.UserBeanV1;
import cn.talririx.library.net.request.XTRequest;

import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.RequestHelper;

import http.HttpCallback2;

/**
 * 账号：修改密码
 */
public class AccountApi extends RequestHelper {

    /**
     * 成功时 data 为新的令牌
     *
     * @param context 发起请求的页面（不随请求发送）
     */
    public static void changePassword(Context context, String newPassword, String oldPassword,
                                      HttpCallback2<UserBeanV1.CredentialBean> callback) {
        // No method is set, so the request keeps XTRequest's default POST.
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl("/sitechid/v2/user/password-modify"));
        request.addParam("newPassword", newPassword);
        request.addParam("oldPassword", oldPassword);
        requestBean(request, UserBeanV1.CredentialBean.class, callback);
    }
}
