/*
 * Builds the phone-number requests: send and verify a code on the shared captcha path, and change
 * the bound number on the mobile-reset path. Each one goes through sendRequestLogged to an
 * XTBaseBribery instead of a typed callback.
 */
package api;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.net.RequestHelper;

/**
 * 短信验证码与更换手机号；结果（HttpResponse）原样交给 bribery
 */
public class SmsApi extends RequestHelper {

    /**
     * @param serviceId 验证码用途，如 SID005（验证原手机号）、SID006（绑定新手机号）
     */
    public static void requestCode(String mobile, String serviceId, XTBaseBribery bribery) {
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl(String.format(ApiPaths.CAPTCHA_FORMAT_PATH, mobile)));
        request.addParam("serviceId", serviceId);
        sendRequestLogged(request, bribery);
    }

    /**
     * 只校验，不使验证码失效
     */
    public static void verifyCode(String mobile, String code, String serviceId, XTBaseBribery bribery) {
        // This request uses the same formatted path as requestCode; the captchaCode param is the
        // only difference between the two.
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl(String.format(ApiPaths.CAPTCHA_FORMAT_PATH, mobile)));
        request.addParam("captchaCode", code);
        request.addParam("serviceId", serviceId);
        sendRequestLogged(request, bribery);
    }

    /**
     * 更换手机号：新手机号的验证码，以及原手机号已验证过的验证码
     */
    public static void changeMobile(String newMobile, String code, String oldMobile, String oldCode,
                                    String serviceId, XTBaseBribery bribery) {
        // All five values go in one request, so both numbers' codes must be at hand before
        // calling. The path here is a constant and is not formatted with a number.
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl(ApiPaths.MOBILE_RESET_PATH));
        request.addParam("mobile", newMobile);
        request.addParam("captchaCode", code);
        request.addParam("oldMobile", oldMobile);
        request.addParam("oldCaptchaCode", oldCode);
        request.addParam("serviceId", serviceId);
        sendRequestLogged(request, bribery);
    }
}
