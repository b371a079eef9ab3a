/*
 * Turns an XTRequest into an OkHttp call on one shared client and reports the reply as an
 * HttpResponse holding the status and body text. build picks the body type in the order multipart,
 * then form, then JSON, and a GET sends no body. enqueue and execute differ only in which thread
 * runs the call.
 */
package cn.talririx.library.net;

import androidx.annotation.NonNull;

import cn.talririx.library.net.request.XTRequest;

import com.zalvolio.college.net.AuthHeaderInterceptor;

import java.io.IOException;

import callbacks.NetCallback;
import http.HttpResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 发送 XTRequest：GET 的参数拼在 url 上，POST 默认以 json 提交
 */
public class NetClient {

    private static OkHttpClient client;

    /**
     * The client is created on first use under the class lock and shared by all NetClient
     * instances, so cancelAll also stops their calls. Every call passes through
     * AuthHeaderInterceptor.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new AuthHeaderInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * 取消所有还没有完成的请求
     */
    public static void cancelAll() {
        client().dispatcher().cancelAll();
    }

    /**
     * 异步发送，回调在网络线程
     */
    public void enqueue(XTRequest request, final NetCallback callback) {
        client().newCall(build(request)).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                callback.onSuccess(toHttpResponse(response));
            }
        });
    }

    /**
     * 在当前线程发送
     */
    public void execute(XTRequest request, NetCallback callback) {
        HttpResponse result;
        try {
            result = toHttpResponse(client().newCall(build(request)).execute());
        } catch (IOException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(result);
    }

    private static HttpResponse toHttpResponse(Response response) throws IOException {
        try {
            // The body is read whole into a String and the response is closed in the finally
            // block. A missing body becomes an empty string.
            return new HttpResponse(response.code(), response.body() == null ? "" : response.body().string());
        } finally {
            response.close();
        }
    }

    private static Request build(XTRequest request) {
        // The XTRequest is attached as the OkHttp tag, where an interceptor can read it back.
        Request.Builder builder = new Request.Builder().tag(request);
        String method = request.getHttpMethod();
        if ("GET".equals(method)) {
            // This rewrites the request's own url, so building the same GET request twice appends
            // its params twice.
            request.appendQueryParams();
            return builder.url(request.getUrl()).get().build();
        }
        RequestBody body;
        if (request.isMultipart()) {
            body = request.buildMultipartBody();
        } else if (request.isHttpFormEnable()) {
            body = request.buildFormBody();
        } else {
            body = request.toJsonBody(request.toJsonObject().toString());
        }
        return builder.url(request.getUrl()).method(method, body).build();
    }
}
