/*
 * Hosts the login screen, reachable through the router path "/login/login_activity" or through
 * startLogin. onCreate inflates a layout and builds a page object chosen by which service
 * ServiceLocator reports: ecar first, then college, then a default. It also adds a LoginPresenter;
 * both objects are resumed with the activity and unregistered when it is destroyed. An EventBus
 * event carrying the action "activity.close" closes the screen through the normal back handling.
 */
package com.ralreno.app_login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.pagejump.ServiceLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralreno.app_login.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页面
 */
@Route(path = "/login/login_activity")
public class LoginActivity extends BaseActivity {

    BasePage presenter;
    LoginPresenter loginHelper;

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ecar is checked first, so it wins when both services are present.
        if (ServiceLocator.getEcarService() != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with no parent, so the layout root's own layout parameters are not applied;
            // setContentView then makes the view fill the window.
            View parentView = inflater.inflate(R.layout.activity_account_login_for_ecar, null);
            setContentView(parentView);
            presenter = new LoginView(this, parentView, savedInstanceState);
        } else if (ServiceLocator.getCollegeService() != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View parentView = inflater.inflate(R.layout.activity_account_login, null);
            setContentView(parentView);
            presenter = new LoginPage2(this, parentView, savedInstanceState);
        }else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View parentView = inflater.inflate(R.layout.activity_account_login, null);
            setContentView(parentView);
            presenter = new LoginPage(this, parentView, savedInstanceState);
        }

        // Created after the page, with the same saved state.
        loginHelper = new LoginPresenter(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.unregister();
        }
        if (this.loginHelper != null) {
            this.loginHelper.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.onResume();
        }
        if (this.loginHelper != null) {
            this.loginHelper.onResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(LoginEvent2 uiEvent) {
        String action = uiEvent.getAction();
        switch (action) {
            case "activity.close":
                onBackPressed();
                break;
        }
    }
}
