/*
 * Hosts the set-password screen and builds a page object chosen by which service ServiceLocator
 * reports. Ecar gets PasswordPage, college gets SetPasswordPage, and anything else gets
 * SimplePasswordPage, all on the same layout. A PasswordSubmitter built with the same work type
 * runs alongside the page; both are resumed with the activity and unregistered in onDestroy. An
 * EventBus event with the action "common.close" finishes the screen.
 */
package com.ralreno.app_login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.pagejump.ServiceLocator;

import com.ralreno.app_login.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置密码页面
 */
public class SetPasswordActivity extends BaseActivity {

    BasePage presenter;
    PasswordSubmitter passwordHelper;

    /**
     * 开始设置密码
     *
     * @param context  当前的上下文
     * @param workType 工作类型
     */
    public static void startWithWorkType(Context context, String workType) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("workType", workType);
        context.startActivity(intent);
    }

    /**
     * 开始设置密码
     *
     * @param context  当前的上下文
     * @param workType 工作类型
     * @param mobile   手机号
     * @param captcha  验证码
     */
    public static void startWithCredentials(Context context,
                                            String workType,
                                            String mobile,
                                            String captcha) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("workType", workType);
        intent.putExtra("mobile", mobile);
        intent.putExtra("captcha", captcha);
        context.startActivity(intent);
    }

    /**
     * Read from the "workType" extra in onCreate; null when the starter did not set it.
     */
    private String workType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workType = getIntent().getStringExtra("workType");

        // Ecar is checked first, so it wins if both services are present.
        if (ServiceLocator.getEcarService() != null) {
            setContentView(R.layout.activity_account_set_password);
            // Pages take the decor view as their root, so setContentView must come first.
            presenter = new PasswordPage(workType, this, getWindow().getDecorView(), savedInstanceState);
        } else if (ServiceLocator.getCollegeService() != null) {
            setContentView(R.layout.activity_account_set_password);
            presenter = new SetPasswordPage(workType, this, getWindow().getDecorView(), savedInstanceState);
        }else {
            setContentView(R.layout.activity_account_set_password);
            presenter = new SimplePasswordPage(workType, this, getWindow().getDecorView(), savedInstanceState);
        }

        // Shares the work type and saved state with the page.
        passwordHelper = new PasswordSubmitter(workType, this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both collaborators are released in creation order, after the base class teardown.
        if (this.presenter != null) {
            this.presenter.unregister();
        }
        if (this.passwordHelper != null) {
            this.passwordHelper.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.onResume();
        }
        if (this.passwordHelper != null) {
            this.passwordHelper.onResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkEvent(SetPasswordEvent event) {
        String action = event.getAction();
        switch (action) {
            case "common.close":
                finish();
                break;
        }
    }
}
