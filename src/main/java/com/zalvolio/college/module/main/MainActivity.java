/*
 * Hosts the app's four bottom tabs and opens a course screen on request. initTabs wires a
 * FragmentTabHost whose tab i takes its tag, title, icon and fragment class from index i of four
 * parallel static arrays. Each Intent is routed through handleIntent, whether it arrives at first
 * launch in onCreate or later through onNewIntent. handleIntent opens the course detail screen
 * when a "courseId" extra is present. Back presses need a second press within three seconds before
 * the app exits.
 */
package com.zalvolio.college.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.common.mvp.Presenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvolio.college.R;
import com.zalvolio.college.app.AppHelper;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.module.discover.DiscoverFragment;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.module.member.MemberFragment;
import com.zalvolio.college.module.message.MessageFragment;
import com.zalvolio.college.module.plan.PlanFragment;

import common.ToastUtils;
import logging.AppLog;

/**
 * 主页面
 */
@Route(path = "/main_module/main_activity")
public class MainActivity extends BaseMvpActivity implements TabHost.OnTabChangeListener {

    private FragmentTabHost tabHost;

    private static final String tabTag1 = "tag1";
    private static final String tabTag2 = "tag2";
    private static final String tabTag3 = "tag3";
    private static final String tabTag4 = "tag4";

    /**
     * These are parallel arrays: index i of tabTags, tabTitles, tabIcons and tabFragments
     * describes the same tab. initTabs loops up to tabTags.length, so a shorter companion array
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] tabTags = new String[]{tabTag1, tabTag2, tabTag3, tabTag4};
    private static final String[] tabTitles = new String[]{"发现", "学习计划", "消息", "我的"};
    private static final int[] tabIcons = new int[]{
            R.drawable.selector_tabicon_discover,
            R.drawable.selector_tabicon_plan,
            R.drawable.selector_tabicon_message,
            R.drawable.selector_tabicon_member};
    private static final Class[] tabFragments = new Class[]{DiscoverFragment.class, PlanFragment.class, MessageFragment.class, MemberFragment.class};
    /**
     * Holds the time of the back press that last showed the exit hint, in epoch milliseconds. The
     * starting value of 0 makes the first press always fall outside the three-second window.
     */
    long lastBackPressTime = 0;

    private void handleIntent(Intent intent) {
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        String courseId = bundle.getString("courseId");
        // courseId arrives as a string extra and is parsed as a decimal int, so a non-numeric
        // value throws NumberFormatException. A missing or empty id is ignored.
        if (!TextUtils.isEmpty(courseId)) {
            CourseDetailActivity.startWithIcon(this, Integer.valueOf(courseId).intValue(), "");
        }
    }

    private View createTabView(int tabIndex) {
        // Inflated without a parent, so the tab widget supplies the layout params for the
        // indicator.
        View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
        ImageView imageView = view.findViewById(R.id.maintab_img);
        TextView textView = view.findViewById(R.id.maintab_text);
        imageView.setImageResource(tabIcons[tabIndex]);
        // Only the text view is null-checked, so a tab layout without a maintab_text view still
        // shows its icon.
        if (textView != null) {
            textView.setText(tabTitles[tabIndex]);
        }
        return view;
    }

    private void initTabs() {
        tabHost = findViewById(R.id.fth);
        tabHost.setOnTabChangedListener(this);
        // setup must run before any addTab call. Each tab's fragment is placed into the platform
        // tabcontent container.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        TabWidget tabWidget = tabHost.getTabWidget();
        // Turning off clipping lets tab indicators draw outside their own bounds.
        tabWidget.setClipChildren(false);

        for (int i = 0; i < tabTags.length; ++i) {
            tabHost.addTab(
                    tabHost.newTabSpec(tabTags[i])
                            .setIndicator(createTabView(i)),
                    tabFragments[i],
                    null);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the hint and records 10000. A press at 12500 (2500 ms
        // later) exits. A press at 13500 (3500 ms later) only shows the hint again and restarts
        // the window. A gap of exactly 3000 ms also exits.
        if (currentTimeMillis - lastBackPressTime > 3000) {
            lastBackPressTime = currentTimeMillis;
            ToastUtils.show(this, "再按一次返回退出应用");
        } else {
            // The app-wide exit runs first, then this activity finishes.
            AppHelper.exitApp();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
        setStatusBarColor(R.color.transparent);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 千万千万千万 别忘记设置此行代码
        setIntent(intent);
        // Because setIntent ran first, later getIntent() calls see this Intent instead of the one
        // that created the activity.
        handleIntent(intent);
    }

    @Override
    public void onTabChanged(String tabId) {
        AppLog.debug("MainActivity", "onTabChanged=======>tabId==" + tabId);
    }

    @Override
    protected Presenter createPresenter() {
        return new AppPresenter();
    }

    @Override
    public void onWorkEvent(Object event) {
        super.onWorkEvent(event);

    }
}
