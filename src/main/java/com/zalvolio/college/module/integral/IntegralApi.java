/*
 * Static helpers that build requests against e-commerce endpoints through RequestHelper and pass
 * results to the caller's callback, with no shared state. The two points calls parse responses
 * into AllIntegralBean or IntegralListBean via requestSingle. Sign status and signing hand a raw
 * XTBaseBribery callback to sendRequest and sendRequestLogged.
 */
package com.zalvolio.college.module.integral;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.net.RequestHelper;

import callback.ResponseCallback;

public class IntegralApi extends RequestHelper {
    public static void requestSignStatus(XTBaseBribery responseCallback) {
        XTRequest request = new XTRequest(buildEcommerceUrl("/user/signStatus/v1"));
        sendRequest(request, responseCallback);
    }

    public static void sign(XTBaseBribery responseCallback) {
        XTRequest request = new XTRequest(buildEcommerceUrl("/user/sign/v1"));
        sendRequestLogged(request, responseCallback);
    }

    public static void getIntegralList(int page, ResponseCallback<IntegralListBean> callback) {
        XTRequest request = new XTRequest(buildEcommerceUrl("/user/integral/v2"));
        request.addParam("page_index", page);
        // Page size is fixed at 20 per request, and callers pass page numbers starting at 1.
        request.addParam("page_size", 20);
        requestSingle(request, IntegralListBean.class, callback);
    }

    public static void getAllIntegral(ResponseCallback<AllIntegralBean> callback) {
        XTRequest request = new XTRequest(buildEcommerceUrl("/user/myIntegral/v1"));
        requestSingle(request, AllIntegralBean.class, callback);
    }
}
