/*
 * Shows an about screen with two parts: a white title bar with a back arrow and title, and a line
 * with the app's version name formatted into a string resource. Both are built once in onCreate
 * after the layout is set. onResume reapplies a white status bar each time the screen returns to
 * the foreground.
 */
package com.zalvolio.college.module.member;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.common.mvp.Presenter;
import cn.talririx.library.tool.tool.VersionUtils;

import com.zalvolio.college.R;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.view.TitleBarHelper;

/**
 * 描述：关于界面
 */

public class AboutActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * 初始化版本文字
     */
    private void initVersionText() {
        TextView tvVersion = findViewById(R.id.id_tv_appVersion);
        // The version name is passed as a format argument, so the string resource must contain a
        // placeholder for it.
        tvVersion.setText(getString(R.string.string_About_AppVersion, VersionUtils.getVersionName()));
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {

        // The status view is hidden and the root painted white to match the white status bar set
        // in onResume.
        TitleBarHelper titleBar = new TitleBarHelper(this);
        titleBar.getStatusView().setVisibility(View.GONE);
        titleBar.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageVisible(true);
        titleBar.showMainChildView();
        titleBar.setTitleResource(R.string.string_About_Title);
        titleBar.getLeftImage().setImageResource(R.drawable.ico_back_black);
        titleBar.getLeftImage().setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initTitleBar();
        initVersionText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume rather than once in onCreate, so the color is restored each time
        // the screen comes back to the foreground.
        setStatusBarColor(R.color.white);
    }

    @Override
    protected Presenter createPresenter() {
        return new AppPresenter();
    }
}
