/*
 * Builds the two login requests, by password and by captcha. Each puts its params on a service
 * path, and requestBean parses the reply as UserBeanV1 for the callback.
 */
package api;

import android.content.Context;

import cn.talririx.library.common.user.UserBeanV1;
import cn.talririx.library.net.request.XTRequest;

import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.RequestHelper;

import http.HttpCallback2;

/**
 * 登录接口：密码登录、验证码登录（未注册的手机号同时注册）。新设备用密码登录时服务器答复 code 10032015。
 */
public class LoginApi extends RequestHelper {

    /**
     * @param context      发起登录的页面（不随请求发送）
     * @param relationType 第三方账号类型，不绑定时为空串
     * @param relationId   第三方账号 id，不绑定时为空串
     */
    public static void loginByPassword(Context context, String relationType, String relationId,
                                       String mobile, String password, HttpCallback2<UserBeanV1> callback) {
        // No method is set, so this goes out as XTRequest's default POST with all four params,
        // empty relation values included.
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl("/sitechid/v2/login/password"));
        request.addParam("relationType", relationType);
        request.addParam("relationId", relationId);
        request.addParam("mobile", mobile);
        request.addParam("password", password);
        requestBean(request, UserBeanV1.class, callback);
    }

    /**
     * @param relationId 要绑定的第三方账号 id，不绑定时为空串或 null
     */
    public static void loginByCaptcha(String mobile, String captcha, String relationId,
                                      HttpCallback2<UserBeanV1> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl("/sitechid/v2/login"));
        request.addParam("mobile", mobile);
        request.addParam("captchaCode", captcha);
        // addParam keeps a null value, and XTRequest's form, JSON and multipart bodies all turn
        // null into an empty string, so null and "" are sent alike.
        request.addParam("relationId", relationId);
        requestBean(request, UserBeanV1.class, callback);
    }
}
