/*
 * Builds the password-change screen: it inflates one layout, attaches a view object to the
 * window's decor view and a presenter to this activity, then releases both in onDestroy. The view
 * posts a PasswordChangeEvent on confirm, and the presenter turns that event into the network
 * request.
 */
package com.ralreno.app_login.ui.modify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.pagejump.ServiceLocator;

import com.ralreno.app_login.R;
import com.ralreno.app_login.ui.BasePage;

/**
 * 修改密码
 */

public class ModifyPasswordActivity extends BaseActivity {

    BasePage view;
    ModifyPasswordPresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ModifyPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_modify_password);

        // A non-null service selects the variant with a themed title bar. Otherwise the plain view
        // is used. Both variants bind to the same layout's decor view.
        if (ServiceLocator.getEcarService() != null) {
            view = new ModifyPasswordWithTitleView(this, getWindow().getDecorView(),
                    savedInstanceState);
        } else {
            view = new ModifyPasswordView(this, getWindow().getDecorView(), savedInstanceState);
        }
        // Both objects get the same savedInstanceState. They share no fields and communicate only
        // through posted events.
        presenter = new ModifyPasswordPresenter(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (view != null) view.unregister();
        if (presenter != null) presenter.unregister();
    }
}
