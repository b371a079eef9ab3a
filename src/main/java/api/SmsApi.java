package api;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.net.RequestHelper;

/**
 * 短信验证码：发送、校验，以及凭验证码更换手机号
 */
public class SmsApi extends RequestHelper {

    /**
     * 给手机号发送验证码，serviceId 区分业务（如 SID005 验证原手机号，SID006 绑定新手机号）
     */
    public static void requestCode(String mobile, String serviceId, XTBaseBribery callback) {
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl(String.format(ApiPaths.CAPTCHA_FORMAT_PATH, mobile)));
        request.addParam("serviceId", serviceId);
        sendRequest(request, callback);
    }

    /**
     * 校验验证码，校验后验证码仍然有效
     */
    public static void verifyCode(String mobile, String captchaCode, String serviceId, XTBaseBribery callback) {
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl(String.format(ApiPaths.CAPTCHA_FORMAT_PATH, mobile)));
        request.addParam("captchaCode", captchaCode);
        request.addParam("serviceId", serviceId);
        sendRequest(request, callback);
    }

    /**
     * 凭新手机号的验证码和原手机号的验证码更换手机号
     */
    public static void changeMobile(String mobile, String captchaCode, String oldMobile, String oldCaptchaCode,
                                    String serviceId, XTBaseBribery callback) {
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl(ApiPaths.MOBILE_RESET_PATH));
        request.addParam("mobile", mobile);
        request.addParam("captchaCode", captchaCode);
        request.addParam("oldMobile", oldMobile);
        request.addParam("oldCaptchaCode", oldCaptchaCode);
        request.addParam("serviceId", serviceId);
        sendRequestLogged(request, callback);
    }
}
