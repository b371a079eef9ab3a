/*
 * Sends XTRequest objects through NetClient, with URLs built from EnvironmentConfig bases. Every
 * HTTP response first passes through handleResponseError, which consumes 401, 403 and 500 (logout,
 * token-refresh queueing or a deferred failure). Any other response goes to an XTBaseBribery's
 * onSuccess. The typed request* entry points wrap a ResponseCallback in a bribery that uses
 * fastjson to parse the body into a BaseHttpBean of the requested shape. The timestamp helpers
 * chain onto sendRequest to fetch the server timestamp and optionally sign with it.
 */
package com.zalvolio.college.net;

import android.content.Context;

import app.auth.TokenRefresher;
import callbacks.NetCallback;
import callback.ResponseCallback;
import logging.AppLog;
import http.HttpResponse;
import com.zalvolio.college.view.progress.ProgressDialogManager;

import cn.talririx.library.common.base.XTBaseApplication;
import cn.talririx.library.net.NetClient;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.net.model.XTBaseHttpResponse;
import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;
import cn.talririx.library.tool.tool.DelayedRunner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.zalvolio.college.app.AppApplication;
import com.zalvolio.college.app.AppHelper;
import com.zalvolio.college.module.user.ServiceTimestampBean;
import com.zalvolio.college.util.SignUtil;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * All members are static; the protected URL and request helpers are reachable from subclasses and
 * from this package.
 */
public class RequestHelper {
    /**
     * 原样返回传入的字符串
     *
     * @param value
     */
    protected static String passThrough(String value) {
        return value;
    }

    protected static String buildAppUrl(String path) {
        // Reads currentAppApiUrl at call time, so it follows switchEnvironment.
        return formatUrl(EnvironmentConfig.currentAppApiUrl, path);
    }

    protected static String buildCloudUrl(String path) {
        // Uses the fixed CLOUD_API_URL rather than a current* field, so switchEnvironment never
        // changes it. The refresh-token check in handleResponseError and requestTimestamp both
        // depend on this exact base.
        return formatUrl(EnvironmentConfig.CLOUD_API_URL, path);
    }

    protected static String buildEcommerceUrl(String path) {
        // Follows switchEnvironment through currentEcommerceApiUrl.
        return formatUrl(EnvironmentConfig.currentEcommerceApiUrl, path);
    }

    protected static String buildMockUrl(String path) {
        // MOCK_API_URL is not passed through the host override, so this base never changes.
        return formatUrl(EnvironmentConfig.MOCK_API_URL, path);
    }

    /**
     * 默认带拦截回调的 List<T> 请求
     *
     * @param request  对应的请求
     * @param tag      Type
     * @param callback callback
     * @param <T>      T
     */
    protected static <T> void requestList(XTRequest request, Class tag, final ResponseCallback<T> callback) {
        // Same parsing as requestBeanList, but sent through sendRequest, which does not log
        // transport failures.
        XTBaseBribery bribery = listBeanCallback(request, tag, callback);
        sendRequest(request, bribery);
    }

    /**
     * 默认带拦截回调的 List<T> 请求
     *
     * @param request  对应的请求
     * @param tag      Type
     * @param callback callback
     * @param <T>      T
     */
    protected static <T> void requestBeanList(XTRequest request, Class tag, final ResponseCallback<T> callback) {
        // Sent through sendRequestLogged, which logs transport failures via AppLog before passing
        // them on.
        XTBaseBribery bribery = listBeanCallback(request, tag, callback);
        sendRequestLogged(request, bribery);
    }

    /**
     * 默认带拦截回调的 Map<K,V> 请求
     *
     * @param request  对应的请求
     * @param tagK     K Type
     * @param tagV     V Type
     * @param callback callback
     * @param <T>      T
     */
    protected static <T> void requestMap(XTRequest request, Class tagK, Class tagV, final ResponseCallback<T> callback) {
        // With tagK and tagV, the data field is parsed as a Map of those types inside
        // BaseHttpBean.
        XTBaseBribery bribery = mapBeanCallback(request, tagK, tagV, callback);
        // Unlogged path: transport failures reach the callback without an AppLog entry.
        sendRequest(request, bribery);
    }

    /**
     * 默认带拦截回调的 LinkedHashMap<K,List<V>> 请求
     *
     * @param request  对应的请求
     * @param tagK     K Type
     * @param tagV     List 元素 Type
     * @param callback callback
     * @param <T>      T
     */
    protected static <T> void requestMapList(XTRequest request, Class tagK, Class tagV, final ResponseCallback<T> callback) {
        // Example: tagK = String.class and tagV = Foo.class give
        // BaseHttpBean<LinkedHashMap<String, List<Foo>>>.
        XTBaseBribery bribery = mapListBeanCallback(request, tagK, tagV, callback);
        sendRequest(request, bribery);
    }

    /**
     * 默认带拦截回调的JAVA bean  请求
     *
     * @param request  对应的请求
     * @param tagV     V Type
     * @param callback callback
     * @param <T>      T
     */
    protected static <T> void requestSingle(XTRequest request, Class<T> tagV, final ResponseCallback<T> callback) {
        // Sent through sendRequest without logging, while requestBean uses sendRequestLogged.
        XTBaseBribery bribery = beanCallback(request, tagV, callback);
        sendRequest(request, bribery);
    }

    /**
     * 默认带拦截回调的JAVA bean  请求
     *
     * @param request  对应的请求
     * @param tag      V Type
     * @param callback callback
     * @param <T>      T
     */
    protected static <T> void requestBean(XTRequest request, Class<T> tag, final ResponseCallback<T> callback) {
        // Same parsing as requestSingle, but transport failures are logged first.
        XTBaseBribery bribery = beanCallback(request, tag, callback);
        sendRequestLogged(request, bribery);
    }

    /**
     * 整合List<T> 请求回调
     *
     * @param tag 回调Type
     */
    private static <T> XTBaseBribery listBeanCallback(final XTRequest request,
                                                      final Class tag, final ResponseCallback<T> callback) {
        // Example: tag = Foo.class makes the body parse as BaseHttpBean<List<Foo>>.
        return new XTBaseBribery() {
            @Override
            public void onSuccess(final Object obj) {
                // Any success object that is not an HttpResponse is reported as a failure carrying
                // an empty string.
                if (obj instanceof HttpResponse) {
                    final HttpResponse result = (HttpResponse) obj;
                    // With a null callback the body is never parsed, and the response is dropped.
                    if (callback != null) {
                        ParameterizedTypeImpl listType = new ParameterizedTypeImpl(new Type[]{tag}, null, List.class);
                        ParameterizedTypeImpl beanType = new ParameterizedTypeImpl(new Type[]{listType}, null, BaseHttpBean.class);
                        // As in beanCallback, a body that does not parse reaches onFailure.
                        try {
                            BaseHttpBean<T> bean = JSON.parseObject(result.getBody(), beanType);
                            // When reached through sendRequest, the code here is never 401, 403 or
                            // 500, because handleResponseError consumes those.
                            callback.onResponse(result.getCode(), bean, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(e);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
                // The failure object is dropped and the callback gets "". A transport exception or
                // the 服务异常 exception from a 500 therefore never reaches the ResponseCallback.
                if (callback != null) {
                    callback.onFailure("");
                }
            }
        };
    }

    /**
     * 整合 map 请求回调
     *
     * @param tagk Type
     * @param tagV Type
     */
    private static <T> XTBaseBribery mapBeanCallback(final XTRequest request,
                                                     final Class tagk, final Class tagV, final ResponseCallback<T> callback) {
        return new XTBaseBribery() {
            @Override
            public void onSuccess(final Object obj) {
                if (obj instanceof HttpResponse) {
                    final HttpResponse result = (HttpResponse) obj;
                    if (callback != null) {
                        ParameterizedTypeImpl keyType = new ParameterizedTypeImpl(new Type[]{tagk}, null, tagk);
                        ParameterizedTypeImpl valueType = new ParameterizedTypeImpl(new Type[]{tagV}, null, tagV);
                        // The data field becomes a Map holding the key and value types built
                        // above, wrapped in BaseHttpBean on the next line.
                        ParameterizedTypeImpl mapType = new ParameterizedTypeImpl(new Type[]{keyType, valueType}, null, Map.class);
                        ParameterizedTypeImpl beanType = new ParameterizedTypeImpl(new Type[]{mapType}, null, BaseHttpBean.class);

                        try {
                            BaseHttpBean<T> bean = JSON.parseObject(result.getBody(), beanType);
                            // A parse exception from the line above skips this call and goes to
                            // onFailure with the exception.
                            callback.onResponse(result.getCode(), bean, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(e);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
                if (callback != null) {
                    // As in the other adapters, the failure detail is replaced by "".
                    callback.onFailure("");
                }
            }
        };
    }

    /**
     * 整合 LinkedHashMap<K,List<V>> 请求回调
     *
     * @param tagK Type
     * @param tagV List 元素 Type
     */
    private static <T> XTBaseBribery mapListBeanCallback(final XTRequest request,
                                                         final Class tagK, final Class tagV, final ResponseCallback<T> callback) {
        return new XTBaseBribery() {
            @Override
            public void onFailure(Object obj) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onSuccess(final Object obj) {
                if (obj instanceof HttpResponse) {
                    final HttpResponse result = (HttpResponse) obj;
                    if (callback != null) {
                        // LinkedHashMap keeps the keys in insertion order, so entries come out in
                        // the order the parser adds them.
                        ParameterizedTypeImpl listType = new ParameterizedTypeImpl(new Type[]{tagV}, null, List.class);
                        ParameterizedTypeImpl mapType = new ParameterizedTypeImpl(new Type[]{tagK, listType}, null, LinkedHashMap.class);
                        ParameterizedTypeImpl beanType = new ParameterizedTypeImpl(new Type[]{mapType}, null, BaseHttpBean.class);
                        try {
                            BaseHttpBean<T> bean = JSON.parseObject(result.getBody(), beanType);
                            // A body that fails to parse reaches onFailure with the exception, not
                            // with "".
                            callback.onResponse(result.getCode(), bean, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(e);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }
        };
    }

    /**
     * 整合 JAVA Bean 请求回调
     *
     * @param tag Typr
     */
    private static <T> XTBaseBribery beanCallback(final XTRequest request,
                                                  final Class<T> tag, final ResponseCallback<T> callback) {
        return new XTBaseBribery() {
            @Override
            public void onSuccess(final Object obj) {
                if (obj instanceof HttpResponse) {
                    final HttpResponse result = (HttpResponse) obj;
                    if (callback != null) {
                        // Example: tag = Foo.class makes the body parse as BaseHttpBean<Foo>.
                        ParameterizedTypeImpl type = new ParameterizedTypeImpl(new Class[]{tag}, null, BaseHttpBean.class);
                        // A parse error hands the exception itself to onFailure.
                        try {
                            BaseHttpBean<T> bean = JSON.parseObject(result.getBody(),type);
                            callback.onResponse(result.getCode(), bean, result);
                        } catch (Exception e){
                            e.printStackTrace();
                            callback.onFailure(e);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
                if (callback != null) {
                    // The failure object is dropped and replaced by an empty string, as in the
                    // other adapters.
                    callback.onFailure("");
                }
            }
        };
    }

    /**
     * 默认非async/同步的 列表请求
     *
     * @param request 需要执行的请求
     * @param bribery 回调
     */
    private static void sendRequestDefault(XTRequest request, XTBaseBribery bribery) {
        // async = false selects NetClient.execute instead of enqueue.
        sendRequestWithMode(request, false, bribery);
    }

    /**
     * 默认 async/同步的 列表请求
     *
     * @param request 需要执行的请求
     * @param bribery 回调
     */
    private static void sendRequestMode(final XTRequest request, boolean async, final XTBaseBribery bribery) {
        NetCallback netCallback = new NetCallback() {
            @Override
            public void onFailure(Exception exception) {
                // Logs first, then forwards the exception unchanged to the bribery.
                AppLog.error(exception);
                if (bribery != null) {
                    bribery.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // true means the response was consumed by logout, refresh queueing or a posted
                // failure, so bribery.onSuccess is skipped.
                if (handleResponseError(response, request, bribery)) {
                    return;
                }
                if (bribery != null) {
                    bribery.onSuccess(response);
                }
            }
        };
        // sendRequestWithMode sends the same way and applies the same error handling.
        if (async) {
            // Each call creates its own NetClient; no client state is shared between requests.
            new NetClient().enqueue(request, netCallback);
        } else {
            new NetClient().execute(request, netCallback);
        }
    }

    /**
     * 执行请求
     *
     * @param request    请求
     * @param asyncModel async 同步模式
     * @param bribery    回调
     */
    private static void sendRequestWithMode(final XTRequest request, boolean asyncModel, final XTBaseBribery bribery) {
        // Same flow as sendRequestMode: log transport failures, filter the status through
        // handleResponseError, then pass the response to onSuccess.
        NetCallback netCallback = new NetCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (handleResponseError(response, request, bribery)) {
                    return;
                }
                if (bribery != null) {
                    bribery.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                AppLog.error(exception);
                if (bribery != null) {
                    bribery.onFailure(exception);
                }
            }
        };
        // false runs the request through execute, true through enqueue.
        if (asyncModel) {
            new NetClient().enqueue(request, netCallback);
        } else {
            new NetClient().execute(request, netCallback);
        }
    }

    /**
     * async/同步的 请求
     *
     * @param request  需要执行的请求
     * @param callback 回调
     */
    public static void sendRequestNoMode(XTRequest request, XTBaseBribery callback) {
        // Always passes async = false, so the request goes through execute.
        sendRequestMode(request, false, callback);
    }

    private static String formatUrl(String base, String path) {
        // No separator is added: a base of "a" and a path "/b" give "a/b", while "a" and "b" give
        // "ab". A null argument is formatted as the text "null".
        return String.format("%s%s", base, path);
    }

    /**
     * 登录失效时清理应用、网络与刷新队列的状态
     */
    private static void handleTokenExpired(String message) {
        ((AppApplication) XTBaseApplication.getInstance()).logout();
        // Shows the server's message after the application's logout call.
        AppHelper.showLoginExpired(message);
        // Cancels all NetClient requests, not only the one that got the 401 or 403.
        NetClient.cancelAll();
        // Empties the TokenRefresher singleton, the same one that handleResponseError queues other
        // 403 requests onto.
        TokenRefresher.getInstance().clearRequests();
    }

    /**
     * 发送请求
     *
     * @param request
     * @param callback
     */
    public static void sendRequestLogged(final XTRequest request, final XTBaseBribery callback) {
        // Requests go out through enqueue; only the response path is filtered.
        new NetClient().enqueue(request, new NetCallback() {
            @Override
            public void onFailure(Exception exception) {
                // Only this path and the *Mode senders log transport failures; sendRequest does
                // not.
                AppLog.error(exception);
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // A consumed status code never reaches callback.onSuccess.
                if (handleResponseError(response, request, callback)) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * 发送请求
     *
     * @param request
     * @param callback
     */
    public static void sendRequest(final XTRequest request, final XTBaseBribery callback) {
        // Same as sendRequestLogged except that transport failures are not logged.
        new NetClient().enqueue(request, new NetCallback() {
            @Override
            public void onFailure(Exception exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                if (handleResponseError(response, request, callback)) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Returns true when the status was handled here and the caller must not deliver the response.
     * Only 401, 403 and 500 return true; for example, 200 or 404 returns false and the response
     * goes on to onSuccess. response must be non-null, because its code is read at once.
     */
    private static boolean handleResponseError(HttpResponse response, final XTRequest request, final XTBaseBribery callback) {
        switch (response.getCode()) {
            case HttpsURLConnection.HTTP_UNAUTHORIZED: {
                // The body is parsed with fastjson only to read the server's error code and
                // message.
                XTBaseHttpResponse errorBean = JSON.parseObject(response.getBody(), XTBaseHttpResponse.class);
                // Only error code 10008010 takes the full expiry path with the server's message.
                // Any other code, or a null parse result, calls AppHelper.initAll() instead. In
                // both cases the callback is never called.
                if (errorBean != null && errorBean.getCode() == 10008010) {
                    handleTokenExpired(errorBean.getMessage());
                } else {
                    AppHelper.initAll();
                }
                return true;
            }
            // The loading dialog is closed and the failure is reported on the posted Runnable, not
            // on the thread that delivered the response.
            case HttpsURLConnection.HTTP_INTERNAL_ERROR:
                // This is posted rather than run inline. The loading dialog is closed before the caller
                // receives a failure with the message 服务异常.
                DelayedRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogManager.getInstance().dismiss();
                        if (callback != null) {
                            callback.onFailure(new Exception("服务异常"));
                        }
                    }
                });
                return true;
            // A 403 on the refresh-token request itself is handled like a 401. Any other 403 is
            // queued for a token refresh.
            case HttpsURLConnection.HTTP_FORBIDDEN:
                // Exact string comparison, so the refresh request must have been built with
                // buildCloudUrl for this branch to match. A null request skips straight to
                // queueing.
                if (request != null && buildCloudUrl(ApiPaths.REFRESH_TOKEN_PATH).equals(request.getUrl())) {
                    XTBaseHttpResponse errorBean = JSON.parseObject(response.getBody(), XTBaseHttpResponse.class);
                    if (errorBean != null && errorBean.getCode() == 10008010) {
                        handleTokenExpired(errorBean.getMessage());
                    } else {
                        AppHelper.initAll();
                    }
                    return true;
                }
                // The request and its callback go to TokenRefresher, which reports the outcome
                // from there. Returning true keeps the 403 from being delivered as a success.
                TokenRefresher.getInstance().queueRefresh(request, callback);
                return true;
            // Every other status code falls through and returns false.
            default:
        }
        return false;
    }

    /**
     * 获取时间戳
     */
    private static void fetchTimestamp(Context context, final XTBaseBribery callback) {
        // Instead of the raw response, the callback receives the parsed ServiceTimestampBean.
        requestTimestamp(new XTBaseBribery() {
            @Override
            public void onSuccess(Object obj) {
                // The success object is cast to HttpResponse, which sendRequest supplies.
                final ServiceTimestampBean timestampBean = JSON.parseObject(((HttpResponse) obj).getBody(), ServiceTimestampBean.class);
                if (timestampBean != null) {
                    if (callback != null) {
                        callback.onSuccess(timestampBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
                // Unlike the bean adapters, this forwards the original failure object rather than
                // "".
                super.onFailure(obj);
                if (callback != null) {
                    callback.onFailure(obj);
                }
            }
        });
    }

    private static void requestTimestamp(XTBaseBribery callback) {
        // The timestamp URL uses the fixed cloud base and goes through the unlogged sendRequest,
        // so 401, 403 and 500 are still filtered.
        XTRequest xtRequest = new XTRequest(buildCloudUrl(ApiPaths.TIMESTAMP_PATH));
        sendRequest(xtRequest, callback);
    }

    /**
     * 获取时间戳
     *
     * @param context
     * @param askToJoinSign
     * @param callback
     */
    private static void fetchTimestampSign(Context context, String askToJoinSign, final XTBaseBribery callback) {
        // Fetches the server timestamp, then passes the signature string from SignUtil to
        // callback.onSuccess.
        requestTimestamp(new XTBaseBribery() {
            @Override
            public void onSuccess(Object obj) {
                final ServiceTimestampBean timestampBean = JSON.parseObject(((HttpResponse) obj).getBody(), ServiceTimestampBean.class);
                if (timestampBean != null) {
                    // The signature combines askToJoinSign with the timestamp and salt from the
                    // response's data.
                    String timestampSign = SignUtil.buildSignatureFromParts(context, askToJoinSign, timestampBean.getData().getTimestamp(), timestampBean.getData().getSalt());
                    if (callback != null) {
                        callback.onSuccess(timestampSign);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
                // As in fetchTimestamp, the original failure object reaches the caller unchanged.
                super.onFailure(obj);
                if (callback != null) {
                    callback.onFailure(obj);
                }
            }
        });
    }

}
