/*
 * Hosts the captcha entry screen and picks its page object by which service ServiceLocator
 * reports. The ecar service gets its own layout and BindCaptchaPage, the college service gets
 * CaptchaLoginPage, and anything else gets CaptchaPage. onCreate builds the page and a
 * LoginWorkHandler with the same work type; onResume resumes both, and onDestroy unregisters both.
 * Callers start the screen through the static helpers, which carry the work type in the "viewType"
 * extra.
 */
package com.ralreno.app_login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.pagejump.ServiceLocator;

import com.ralreno.app_login.R;

/**
 * 验证码输入页面
 */
public class CaptchaActivity extends BaseActivity {

    BasePage presenter;
    LoginWorkHandler captchaHelper;

    /**
     * This helper sets no phone number extra, so phoneNum reads as null in onCreate.
     */
    public static void startCaptcha(Context context, String workType) {
        Intent intent = new Intent(context, CaptchaActivity.class);
        intent.putExtra("viewType", workType);
        context.startActivity(intent);
    }

    public static void startCaptchaWithRelation(Context context, String workType, String relationId) {
        Intent intent = new Intent(context, CaptchaActivity.class);
        intent.putExtra("viewType", workType);
        intent.putExtra("relationId", relationId);
        context.startActivity(intent);
    }

    public static void startCaptchaByPhone(String phoneNum, Context context, String workType) {
        Intent intent = new Intent(context, CaptchaActivity.class);
        intent.putExtra("viewType", workType);
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra is null when the starting intent did not set it.
        String workType = getIntent().getStringExtra("viewType");
        String phoneNum = getIntent().getStringExtra("phoneNum");

        // The services are checked in this order, so the ecar variant wins if both are present.
        if(ServiceLocator.getEcarService()!=null){
            setContentView(R.layout.activity_account_captcha_ecar);
            // The page gets the window's decor view as its root, so setContentView must run before
            // the page is built.
            presenter = new BindCaptchaPage(workType, phoneNum, this, getWindow().getDecorView(), savedInstanceState);
        } else if (ServiceLocator.getCollegeService()!=null) {
            setContentView(R.layout.activity_account_captcha);
            presenter = new CaptchaLoginPage(workType, phoneNum, this, getWindow().getDecorView(), savedInstanceState);
        } else {
            setContentView(R.layout.activity_account_captcha);
            presenter = new CaptchaPage(workType, phoneNum, this, getWindow().getDecorView(), savedInstanceState);
        }

        // Built after the page, from the same work type and saved state.
        captchaHelper = new LoginWorkHandler(workType, this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each collaborator is released only if it was created, after the base class teardown.
        if (this.presenter != null) {
            this.presenter.unregister();
        }
        if (this.captchaHelper != null) {
            this.captchaHelper.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.onResume();
        }
        if (this.captchaHelper != null) {
            this.captchaHelper.onResume();
        }
    }
}
