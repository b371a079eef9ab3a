/*
 * Adds a bearer token header to outgoing OkHttp requests that carry a tag, while the user is
 * logged in; every other request passes through unchanged.
 */
package com.zalvolio.college.net;

import java.io.IOException;

import cn.talririx.library.common.user.UserManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // Only tagged requests get the token. header() replaces any Authorization value already
        // set rather than adding a second one.
        if (originalRequest.tag() != null) {
            if (UserManager.getInstance().isLoggedIn()) {//如果已经登录过
                builder.header("Authorization", String.format("Bearer %s", UserManager.getInstance().getToken()));
            }
        }
        return chain.proceed(builder.build());
    }

}
