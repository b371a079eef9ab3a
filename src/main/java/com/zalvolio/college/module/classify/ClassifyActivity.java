/*
 * Shows course categories as swipeable pages with a tab strip. onCreate reads the category list
 * and a target category id from the launching Intent, converts the list into parallel id and name
 * arrays, then builds one ClassifyItemFragment per category, a ClassifyFragmentAdapter over that
 * list, and a custom view per tab. Tab callbacks recolor and scale tab views and tell the fragment
 * at the selected position which category id is shown; page changes send the shown id to every
 * fragment. The onCreate steps must keep their order, since each reads fields the step before it
 * fills.
 */
package com.zalvolio.college.module.classify;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.common.mvp.Presenter;

import com.zalvolio.college.R;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.model.ClassifyBean;
import com.zalvolio.college.view.RalrenoTabLayout;
import com.zalvolio.college.view.TitleBarHelper;

import logging.AppLog;
import v4.UserVisibilityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description    : 分类界面
 */
public class ClassifyActivity extends BaseMvpActivity implements View.OnClickListener {

    private static final String TAG = "ClassifyActivity";

    ///////////////////////////////////////////
    // fragment相关 start
    private ClassifyFragmentAdapter fragmentAdapter = null;
    /**
     * Index i of this list matches page i, tab i and categoryIds[i]; the adapter holds this same
     * list.
     */
    private ArrayList<ClassifyItemFragment> fragments = new ArrayList<>();
    private List<ClassifyBean> classifyBeans = new ArrayList<>();

    /**
     * Category id to open first, read from the Intent extra; it is compared as text against
     * categoryIds.
     */
    private int clickId = 0;
    private RalrenoTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel arrays that loadCategories fills from classifyBeans; while they are empty, the
     * fragment and start-selection loops run zero times.
     */
    private String[] categoryIds = new String[]{};
    private String[] categoryNames = new String[]{};
    // fragment相关 end
    //////////////////////////////////////////

    /**
     * 设置标题栏
     */
    private void setupToolbar() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(this);
        titleBarHelper.getStatusView().setVisibility(View.GONE);
        titleBarHelper.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        titleBarHelper.showMainChildView();
        titleBarHelper.setTitle("分类");
        titleBarHelper.setLeftImageVisible(true);
        titleBarHelper.getLeftImage().setImageResource(R.drawable.ico_back_black);
        titleBarHelper.getLeftImage().setOnClickListener(v -> finish());
        // Lets the layout draw under the status bar with stable insets, and asks for dark status
        // bar icons on the white background.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        // 设置头部
        setupToolbar();
        // 读取Intent意图
        readIntent();
        // 加载分类
        loadCategories();
        // 设置数据
        setupViews();
    }

    private void setupViews() {
        viewPager = findViewById(R.id.id_pager);
        tabLayout = findViewById(R.id.tabLayout);
        // 设置viewPager
        tabLayout.setupWithViewPager(viewPager);

        // Fragments are created before the adapter because the adapter reads this list's size as
        // the page count.
        createFragments();

        fragmentAdapter = new ClassifyFragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(fragmentAdapter);

        tabLayout.addOnTabSelectedListener(new RalrenoTabLayout.TabSelectedListener() {
            @Override
            public void onTabReselected(RalrenoTabLayout.TabItem tab) {
                AppLog.debug(TAG, "tabLayout onTabReselected=====tab==" + tab);
                // On reselect, the fragment at the selected position gets onPageHidden and then
                // onListShowToUser with the reselected tab's category id.
                if (fragments.get(tab.getPosition()) instanceof UserVisibilityListener) {
                    fragments.get(tabLayout.getSelectedTabPosition()).onPageHidden();

                    fragments.get(tabLayout.getSelectedTabPosition()).onListShowToUser(categoryIds[tab.getPosition()]);
                }
            }

            @Override
            public void onTabSelected(RalrenoTabLayout.TabItem tab) {
                View tabView = tab.getCustomView();
                AppLog.debug(TAG, "tabLayout onTabSelected=====tab==" + tab);
                selectTab(tabView);
                // For example, selecting tab 2 sends categoryIds[2] to the fragment at the
                // selected position.
                fragments.get(tabLayout.getSelectedTabPosition()).onListShowToUser(categoryIds[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(RalrenoTabLayout.TabItem tab) {
                View tabView = tab.getCustomView();
                AppLog.debug(TAG, "tabLayout onTabUnselected=====tab==" + tab);
                unselectTab(tabView);
            }
        });

        // Each tab gets a view labelled with categoryNames at its own index, so the tab count must
        // not exceed the number of categories.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            RalrenoTabLayout.TabItem tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }

        // Picks the start tab: with clickId 12, the text "12" is matched against each id, and the
        // first equal entry is selected and styled; with no match, no tab is styled here.
        for (int i = 0; i < categoryIds.length; i++) {
            if (("" + clickId).equalsIgnoreCase(categoryIds[i])) {
                tabLayout.getTabAt(i).select();
                // selectTab is also applied directly, so that tab's view gets the selected color
                // and scale.
                selectTab(tabLayout.getTabAt(i).getCustomView());
                break;
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AppLog.debug(TAG, "contentPager onPageSelected=====position==" + position);
                // Only when the new page's fragment implements UserVisibilityListener is its
                // classify id sent to all fragments, so each learns which category is shown.
                if (fragments.get(position) instanceof UserVisibilityListener) {
                    ClassifyItemFragment currentFragment = fragments.get(position);
                    String type = currentFragment.getClassifyId();
                    AppLog.debug(TAG, "contentPager onPageSelected=======type=" + type);
                    // 所有的fragment都同步当前的状态
                    for (int k = 0; k < fragments.size(); k++) {
                        fragments.get(k).onListShowToUser(type);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 读取Intent意图
     */
    private void readIntent() {
        try {
            Intent intent = getIntent();
            // With no Intent the defaults stay: clickId 0 and an empty category list. Without the
            // list extra the list is null, and no pages or tabs are built.
            if (intent == null) {
                return;
            }
            // 跳到哪个分类
            clickId = intent.getIntExtra("clickId", 0);
            // 分类列表
            classifyBeans = (List<ClassifyBean>)(intent.getSerializableExtra("classifyBeanList"));
        } catch (Exception e) {
            // Any exception, such as the cast throwing when the list extra is not a List, is
            // logged; fields set before it keep their values.
            AppLog.error(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // tabLayout is null until setupViews has run, hence the check.
        if (tabLayout != null) {
            tabLayout.release();
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on each start, including when the screen becomes visible again.
        setStatusBarColor(R.color.white);
    }

    private View createTabView(int index) {
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View tabView = LayoutInflater.from(this).inflate(R.layout.layout_classify_tab, null);
        TextView tabItemTextView = tabView.findViewById(R.id.tab_item_textview);
        tabItemTextView.setText(categoryNames[index]);
        return tabView;
    }

    /**
     * 加载分类
     */
    private void loadCategories() {
        // A null or empty list leaves both arrays empty.
        if (classifyBeans != null && classifyBeans.size() > 0) {
            categoryIds = new String[classifyBeans.size()];
            categoryNames = new String[classifyBeans.size()];
            for (int index = 0; index < classifyBeans.size(); index++) {
                ClassifyBean classifyBean = classifyBeans.get(index);
                // The numeric id is turned into text so it can be compared with clickId as a
                // string.
                categoryIds[index] = classifyBean.getCategoryId() + "";
                categoryNames[index] = classifyBean.getCategory();
            }
        }
    }

    private void createFragments() {
        // Loops over categoryIds.length, which equals classifyBeans.size() once filled and 0
        // otherwise, so classifyBeans.get(index) stays in range even when the list is null.
        for (int index = 0; index < categoryIds.length; index++) {
            ClassifyItemFragment classifyItemFragment = new ClassifyItemFragment(classifyBeans.get(index));
            fragments.add(classifyItemFragment);
        }
    }

    @Override
    protected Presenter createPresenter() {
        return new AppPresenter();
    }


    @Override
    public void onClick(View v) {

    }

    private void unselectTab(final View tabView) {
        if (tabView != null) {
            TextView tabItemTextView = tabView.findViewById(R.id.tab_item_textview);
            tabItemTextView.setTextColor(getResources().
                    getColor(R.color.tab_unselect));


            // Shrinks the tab from 1.3 back to 1 on both axes over 300 ms; each X update also sets
            // both scales to 1.
            ValueAnimator xAnimator = ObjectAnimator.ofFloat(tabView, "ScaleX", 1.3f,
                    1f).setDuration(300);

            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(tabView, "ScaleY", 1.3f,
                    1f).setDuration(300);
            xAnimator.addUpdateListener(animation -> {
                tabView.setScaleX(1f);
                tabView.setScaleY(1f);
            });

            //组织动画
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(xAnimator, yAnimator);
            animSet.setTarget(tabView);
            animSet.start();
        }
    }

    private void selectTab(final View tabView) {
        if (tabView != null) {
            TextView tabItemTextView = tabView.findViewById(R.id.tab_item_textview);
            tabItemTextView.setTextColor(getResources().
                    getColor(R.color.tab_select));

            // Grows the tab from 1 to 1.3 on both axes over 300 ms, the reverse of unselectTab;
            // each X update also sets both scales to 1.3.
            ValueAnimator xAnimator = ObjectAnimator.ofFloat(tabView, "ScaleX", 1f,
                    1.3f).setDuration(300);

            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(tabView, "ScaleY", 1f,
                    1.3f).setDuration(300);

            //组织动画
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(xAnimator, yAnimator);
            animSet.setTarget(tabView);

            xAnimator.addUpdateListener(animation -> {
                tabView.setScaleX(1.3f);
                tabView.setScaleY(1.3f);
            });

            animSet.start();
        }
    }

}
