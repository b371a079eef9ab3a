/*
 * Rewrites each outgoing OkHttp request before it is sent. It first copies the shared headers from
 * HeaderProvider. Then, when the request's tag is an XTRequest, it adds a Bearer token for a
 * logged-in user unless the request uses custom auth, sets a JSON Content-Type, and swaps the tag
 * for the XTRequest's own request tag.
 */
package com.zalvolio.college.net;

import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.net.request.XTRequest;

import com.zalvolio.college.util.HeaderProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        HashMap<String, String> headers = HeaderProvider.getCommonHeaders();
        Iterator<String> it = headers.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // builder.header replaces any earlier value of the same name, so the Authorization and
            // Content-Type headers set below win over same-named common headers.
            builder.header(key, headers.get(key));
        }
        Object tag = request.tag();
        if (tag != null && tag instanceof XTRequest) {
            XTRequest xtRequest = (XTRequest) tag;
            /**
             * 判断是否为自定义的token //get detail in XTRequest
             */
            if (!xtRequest.isCustomAuth()) {
                if (UserManager.getInstance().isLoggedIn()) {
                    builder.header("Authorization", String.format("Bearer %s", UserManager.getInstance().getToken()));
                }
            }

            switch (xtRequest.getHttpMethod()) {
                case "POST":
                    if (xtRequest.isHttpFormEnable()){

                    }else {
                        builder.header("Content-Type",
                                "application/json; charset=UTF-8");
                    }
                    break;
                default:
                    builder.header("Content-Type",
                            "application/json; charset=UTF-8");
            }
            // From here on, later interceptors see getRequestTag() as the tag, not the XTRequest.
            builder.tag(xtRequest.getRequestTag());
        }
        return chain.proceed(builder.build());
    }
}
