/*
 * Fragment whose whole view is a WebView created in code. It reads the URL and an optional token
 * from its arguments, loads the URL with an Authorization Bearer header when a token is present,
 * and destroys the WebView when the view is torn down.
 */
package com.zalvolio.college.module.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.talririx.library.tool.tool.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示网页：参数 openUrl 为地址，token 不为空时随请求带上
 */
public class WebFragment extends Fragment {

    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的跳转留在这里打开
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        // With no arguments, or with an empty URL, nothing is loaded and a blank WebView is
        // returned. The token is read only once a URL exists.
        String url = args == null ? null : args.getString("openUrl");
        if (StringUtils.isNotEmpty(url)) {
            Map<String, String> headers = new HashMap<>();
            String token = args.getString("token");
            if (StringUtils.isNotEmpty(token)) {
                headers.put("Authorization", "Bearer " + token);
            }
            // These headers apply to this first load only; navigations the page makes later do not
            // carry them.
            webView.loadUrl(url, headers);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        // webView is always set here, because onCreateView runs before this.
        webView.destroy();
        super.onDestroyView();
    }
}
