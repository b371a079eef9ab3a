package com.zalvolio.college.net;

import cn.talririx.library.net.NetClient;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.net.model.XTBaseHttpResponse;
import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;
import cn.talririx.library.tool.tool.DelayedRunner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.google.gson.reflect.TypeToken;
import com.zalvolio.college.app.AppHelper;
import com.zalvolio.college.util.JsonUtil;

import com.zalvolio.college.view.progress.ProgressDialogManager;
import callbacks.NetCallback;
import callback.ResponseCallback;
import http.HttpResponse;
import logging.AppLog;
import app.auth.TokenRefresher;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * 项目专属的请求帮助类，负责请求地址的构建和请求结果的统一处理
 */
public class ApiHelper {
    /**
     * This is plain concatenation with no separator, so path must start with "/". For example,
     * "/x" appended to the primary host gives that host followed by "/x".
     */
    public static String buildServiceUrl(String path) {
        return formatUrl(ApiPaths.ENVIRONMENT_HOST_PRIMARY, path);
    }

    public static String buildSecondaryUrl(String path) {
        return formatUrl(ApiPaths.ENVIRONMENT_HOST_SECONDARY, path);
    }

    /**
     * 构建最终的完整url
     *
     * @param endpoint 服务地址
     * @param pathSuffix 路径
     * @return 最终url
     */
    private static String formatUrl(String endpoint, String pathSuffix) {
        return String.format("%s%s", endpoint, pathSuffix);
    }

    /**
     * 项目发起API请求的总入口
     *
     * @param request 请求对象
     * @param callback 回调函数
     */
    public static void sendRequest(final XTRequest request, final XTBaseBribery callback) {
        // Transport failures are not logged here; sendRequestLogged logs them.
        //使用框架的网络请求核心类发起请求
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
     * 项目发起API请求的总入口
     *
     * @param request 请求对象
     * @param callback 回调函数
     */
    public static void sendRequestLogged(final XTRequest request, final XTBaseBribery callback) {
        //使用框架的网络请求核心类发起请求
        new NetClient().enqueue(request, new NetCallback() {
            @Override
            public void onFailure(Exception exception) {
                AppLog.error(exception);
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
     * 项目发起API请求的总入口
     *
     * @param request 请求对象
     * @param async 是否异步
     * @param callback 回调函数
     */
    public static void sendRequestWithMode(final XTRequest request, boolean async, final XTBaseBribery callback) {
        NetCallback netCallback = new NetCallback() {
            @Override
            public void onFailure(Exception exception) {
                AppLog.error(exception);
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
        };
        // sendRequestMode below sends the same way and shares the same error handling.
        NetClient client = new NetClient();
        if (async) {
            client.enqueue(request, netCallback);
        } else {
            client.execute(request, netCallback);
        }
    }

    /**
     * 默认带拦截回调的 request 请求
     *
     * @param request 对应的请求
     * @param bribery callback
     */
    public static void sendRequestDefault(XTRequest request, XTBaseBribery bribery) {
        sendRequestWithMode(request, false, bribery);
    }

    /**
     * async/同步的 请求
     *
     * @param request 需要执行的请求
     * @param bribery 回调
     */
    public static void sendRequestNoMode(XTRequest request, XTBaseBribery bribery) {
        sendRequestMode(request, false, bribery);
    }


    /**
     * async/同步的 请求
     *
     * @param request 需要执行的请求
     * @param async 是否异步
     * @param bribery 回调
     */
    public static void sendRequestMode(final XTRequest request, boolean async, final XTBaseBribery bribery) {
        NetCallback netCallback = new NetCallback() {
            @Override
            public void onFailure(Exception exception) {
                AppLog.error(exception);
                if (bribery != null) {
                    bribery.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                if (handleResponseError(response, request, bribery)) {
                    return;
                }
                if (bribery != null) {
                    bribery.onSuccess(response);
                }
            }
        };
        NetClient client = new NetClient();
        if (async) {
            client.enqueue(request, netCallback);
        } else {
            client.execute(request, netCallback);
        }
    }

    /**
     * 请求结果的基础错误处理
     *
     * @param response 响应体
     * @param request 请求对象
     * @param callback 回调函数
     * @return true，已经处理
     */
    private static boolean handleResponseError(HttpResponse response, final XTRequest request, final XTBaseBribery callback) {
        // Returns true when the response is handled here, and callers then skip onSuccess.
        switch (response.getCode()) {
            case HttpsURLConnection.HTTP_UNAUTHORIZED: {
                XTBaseHttpResponse errorBean = JsonUtil.fromJson(response.getBody(), XTBaseHttpResponse.class);
                if (errorBean != null) {
                    errorBean.getCode();
                }
                // Every 401 ends in logoutUser whatever the body holds, and the callback is not
                // notified.
                logoutUser();
                return true;
            }
            case HttpsURLConnection.HTTP_INTERNAL_ERROR:
                // This is posted rather than run inline. It closes the loading dialog, then reports 服务异常
                // to the callback.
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
            case HttpsURLConnection.HTTP_FORBIDDEN:
                // The refresh-token call itself logs out on 403 instead of being queued for
                // refresh. It is matched by an exact full-URL string comparison.
                if (request != null && buildServiceUrl(ApiPaths.REFRESH_TOKEN_PATH).equals(request.getUrl())) {
                    XTBaseHttpResponse errorBean = JsonUtil.fromJson(response.getBody(), XTBaseHttpResponse.class);
                    if (errorBean != null) {
                        errorBean.getCode();
                    }
                    logoutUser();
                    return true;
                }
                // Other 403s go to TokenRefresher together with the callback, and the callback is
                // not called here.
                TokenRefresher.getInstance().queueRefresh(request, callback);
                return true;
            default:
        }
        return false;
    }

    //用户登出时的基础处理
    private static void logoutUser() {
        AppHelper.initAll();
    }

    /**
     * 原样返回传入的字符串
     *
     * @param value
     */
    static String passThrough(String value) {
        return value;
    }

    /**
     * 默认带拦截回调的 request 请求
     *
     * @param request 对应的请求
     * @param tagV 期望返回的类型
     * @param callback callback
     * @param <T> T
     */
    protected static <T> void requestSingle(XTRequest request, Class<T> tagV, final ResponseCallback<T> callback) {
        // Sent through sendRequest, so transport failures are not logged.
        XTBaseBribery bribery = beanCallback(request, tagV, callback);
        sendRequest(request, bribery);
    }

    /**
     * 整合 JAVA Bean 请求回调
     *
     * @param request 对应的请求
     * @param tag 期望返回的类型
     * @param callback callback
     * @param <T> T
     * @return T
     */
    private static <T> XTBaseBribery beanCallback(final XTRequest request,
                                                  final Class<T> tag, final ResponseCallback<T> callback) {
        return new XTBaseBribery() {
            @Override
            public void onSuccess(final Object obj) {
                if (obj instanceof HttpResponse) {
                    final HttpResponse result = (HttpResponse) obj;
                    if (callback != null) {
                        // For tag = Foo.class the target type is BaseHttpBean<Foo>.
                        ParameterizedTypeImpl type = new ParameterizedTypeImpl(new Class[]{tag}, null, BaseHttpBean.class);
                        // Parse errors are caught and the exception is passed to onFailure.
                        // Transport failures below report only an empty string.
                        try {
                            BaseHttpBean<T> bean = JSON.parseObject(result.getBody(), type);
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
                    callback.onFailure("");
                }
            }
        };
    }

    /**
     * 默认带拦截回调的 List<T> 请求
     *
     * @param request 对应的请求
     * @param tag Type
     * @param callback callback
     * @param <T> T
     */
    protected static <T> void requestList(XTRequest request, Class tag, final ResponseCallback<T> callback) {
        XTBaseBribery bribery = listBeanCallback(request, tag, callback);
        sendRequest(request, bribery);
    }

    /**
     * 整合 List<T> 请求回调
     *
     * @param request 对应的请求
     * @param tag 期望返回的类型
     * @param callback callback
     * @param <T> T
     * @return T
     */
    private static <T> XTBaseBribery listBeanCallback(final XTRequest request,
                                                      final Class<T> tag, final ResponseCallback<T> callback) {
        return new XTBaseBribery() {
            @Override
            public void onSuccess(final Object obj) {
                if (obj instanceof HttpResponse) {
                    final HttpResponse result = (HttpResponse) obj;
                    if (callback != null) {
                        // For tag = Foo.class this builds BaseHttpBean<List<Foo>>.
                        ParameterizedTypeImpl type1 = new ParameterizedTypeImpl(new Type[]{tag}, null, List.class);
                        ParameterizedTypeImpl type2 = new ParameterizedTypeImpl(new Type[]{type1}, null, BaseHttpBean.class);
                        try {
                            BaseHttpBean<T> bean = JSON.parseObject(result.getBody(), type2);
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
                    // The failure object is dropped, so callers receive an empty string.
                    callback.onFailure("");
                }
            }
        };
    }

    /**
     * 默认带拦截回调的 request 请求
     *
     * @param request 对应的请求
     * @param callback callback
     * @param <T> T
     */
    public static <T> void sendWithCallback(XTRequest request, final ResponseCallback<T> callback) {
        // Like sendRequest, but results are parsed with Gson, and onFailure receives the raw
        // exception.
        new NetClient().enqueue(request, new NetCallback() {
            @Override
            public void onFailure(Exception exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(final HttpResponse response) {
                // This wrapper adapts the error handler to the callback. Its failures go to
                // onFailure, and its onSuccess parses the response of the request sent again after
                // a token refresh.
                if (handleResponseError(response, request, new XTBaseBribery() {
                    @Override
                    public void onSuccess(final Object obj) {
                        if (callback != null) {
                            HttpResponse replayed = (HttpResponse) obj;
                            callback.onResponse(replayed.getCode(), parseBean(replayed.getBody(), callback), replayed);
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                        super.onFailure(obj);
                        if (callback != null) {
                            callback.onFailure(obj);
                        }
                    }
                })) {
                    return;
                }
                if (callback != null) {
                    callback.onResponse(response.getCode(), parseBean(response.getBody(), callback), response);
                }
            }
        });
    }

    /**
     * Parses body as BaseHttpBean<T>, with T read from the callback's class (new
     * ResponseCallback<Foo>() {...} gives Foo), so Gson converts the data to T. A body that does not
     * parse gives null.
     */
    private static <T> BaseHttpBean<T> parseBean(String body, ResponseCallback<T> callback) {
        Type callbackType = callback.getClass().getGenericSuperclass();
        Type dataType = callbackType instanceof ParameterizedType
                ? ((ParameterizedType) callbackType).getActualTypeArguments()[0] : Object.class;
        try {
            return JsonUtil.getGson().fromJson(body, TypeToken.getParameterized(BaseHttpBean.class, dataType).getType());
        } catch (Exception e) {
            AppLog.error(e);
            return null;
        }
    }
}
