/*
 * Hosts a WebFragment for a URL reached either through the ARouter path or through the start
 * helper. onCreate reads the intent extras, adds the need_finish_page flag and passes that same
 * bundle to the fragment. The fragment therefore receives openUrl together with the flag. Activity
 * results and teardown are also forwarded to UMShareAPI.
 */
package com.zalvolio.college.module.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.common.mvp.Presenter;
import cn.talririx.library.tool.tool.StringUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvolio.college.R;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.util.FragmentUtils;
import com.zalvolio.college.util.SoftInputAdjuster;
import com.umeng.socialize.UMShareAPI;

import common.ToastUtils;
import logging.AppLog;

@Route(path = "/main_module/main_web")
public class WebActivity extends BaseMvpActivity {

    /**
     * 网页地址
     */

    @Autowired
    public String url = "";
    private static final String TAG = WebActivity.class.getSimpleName();

    private Bundle args;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UMShareAPI as well as to the superclass.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Presenter createPresenter() {
        return new AppPresenter();
    }

    /**
     * The URL goes under the same openUrl key that initArguments and the ARouter injector read.
     */
    public static void start(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("openUrl", url);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initArguments();
        initWebFragment();
        SoftInputAdjuster.assist(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setStatusBarColor(R.color.colorPrimaryDark);
    }

    private void initWebFragment() {
        WebFragment fragment = new WebFragment();
        // args is the intent's own extras bundle, already carrying need_finish_page from
        // initArguments.
        FragmentUtils.replaceFragment(WebActivity.this, R.id.id_mainWeb, fragment, args, false);
    }

    private void initArguments() {
        try {
            args = this.getIntent().getExtras();
            // The page shows a toast and closes only when there are no extras and url is empty.
            if (args == null && StringUtils.isEmpty(url)) {
                ToastUtils.show(WebActivity.this, "参数异常" + url);
                finish();
                return;
            }
            if (args.containsKey("openUrl")) {
                url = args.getString("openUrl");
            }
            AppLog.debug(TAG, "--->openWebUrl " + url);
            // The flag must be added to args before initWebFragment hands the bundle over, which
            // is why initArguments runs first in onCreate.
            args.putBoolean("need_finish_page", true);
        } catch (Exception e) {
            // Any exception while reading the arguments shows a toast and closes the page.
            AppLog.error(e);
            ToastUtils.show(this, "网络异常");
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //友盟的回收
        UMShareAPI.get(this).release();
        releaseResources();
    }

}
