/*
 * Callback for a parsed reply: subclasses must handle onResponse, while a failure is only logged
 * unless onFailure is overridden.
 */
package callback;

import cn.talririx.library.net.model.BaseHttpBean;

import http.HttpResponse;
import logging.AppLog;

/**
 * 解析后的请求结果
 */
public abstract class ResponseCallback<T> {

    /**
     * @param code     HTTP 状态码
     * @param bean     解析后的返回
     * @param response 原始响应
     */
    public abstract void onResponse(int code, BaseHttpBean<T> bean, HttpResponse response);

    /**
     * 请求失败：异常，或空串
     */
    public void onFailure(Object error) {
        // String.valueOf turns a null error into the text null instead of throwing.
        AppLog.error("ResponseCallback", String.valueOf(error));
    }
}
