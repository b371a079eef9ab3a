/*
 * Builds the captcha requests of the login flow. The mobile number is formatted into the shared
 * captcha path rather than sent as a param, and every result reaches the caller through
 * requestBean.
 */
package api;

import cn.talririx.library.net.request.XTRequest;

import com.ralreno.account.model.CaptchaInfoBean;
import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.net.RequestHelper;

import http.HttpCallback2;

/**
 * 登录模块的短信验证码：发送与校验
 */
public class CaptchaApi extends RequestHelper {

    /**
     * 登录、注册用的验证码
     */
    public static void sendCaptcha(String mobile, HttpCallback2<String> callback) {
        // An empty serviceId is still added as a param, because addParam drops only empty keys,
        // not empty values.
        requestCaptcha(mobile, "", callback);
    }

    /**
     * @param serviceId 验证码用途，如 SID001（新设备登录、绑定）、SID008（找回密码）
     */
    public static void requestCaptcha(String mobile, String serviceId, HttpCallback2<String> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl(String.format(ApiPaths.CAPTCHA_FORMAT_PATH, mobile)));
        request.addParam("serviceId", serviceId);
        requestBean(request, String.class, callback);
    }

    /**
     * 只校验，不使验证码失效；通过时 data 的 exist 为 true
     */
    public static void verifyCaptcha(String mobile, String captcha, String serviceId,
                                     HttpCallback2<CaptchaInfoBean> callback) {
        // This request goes to the same formatted url as requestCaptcha's; the captchaCode param
        // is the only thing that sets it apart.
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl(String.format(ApiPaths.CAPTCHA_FORMAT_PATH, mobile)));
        request.addParam("captchaCode", captcha);
        request.addParam("serviceId", serviceId);
        requestBean(request, CaptchaInfoBean.class, callback);
    }
}
