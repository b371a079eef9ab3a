/*
 * Callback with two outcomes, through which NetClient reports each request.
 */
package callbacks;

import http.HttpResponse;

/**
 * NetClient 的回调：收到响应（任何状态码），或请求没有完成
 */
public interface NetCallback {

    void onSuccess(HttpResponse response);

    void onFailure(Exception exception);
}
