/*
 * Shows the list of today's live courses passed in through start, and re-fetches the whole list
 * from CourseListApi.getTodayLiveList on pull-to-refresh. The activity finishes right away when
 * the intent carries no list, and onStart skips all view setup in that case. Each start finds the
 * views, builds the title bar and binds the adapter, the refresh listener and the item clicks.
 * There is no paging, so onLoadMore does nothing. A successful fetch replaces liveList in
 * showLiveList, while a failure only stops the refresh indicator and clears the loading flag.
 */
package com.zalvolio.college.module.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.ResponseCallback;

import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.common.mvp.Presenter;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.tool.tool.DelayedRunner;

import com.zalvolio.college.R;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.model.TodayLiveBean;
import com.zalvolio.college.model.TodayLiveListBean;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.view.XTRecycView2;
import com.zalvolio.college.view.TitleBarHelper;

import app.course.CourseListApi;

import java.io.Serializable;
import java.util.List;

import logging.AppLog;

import http.HttpResponse;

import v4.UserVisibilityListener;

/**
 * 直播课程列表页面
 */
public class AllTodayLiveActivity extends BaseMvpActivity implements UserVisibilityListener {
    private static final String TAG = "AllTodayLiveActivity";
    private View rootView = null;
    private Context context = null;
    private XTRecycView2 recycView = null;
    private TodayLiveAdapter adapter = null;

    /**
     * Starts as the list from the intent extra and is replaced by each successful fetch.
     */
    List<TodayLiveBean> liveList;
    /**
     * Reset to 0 on refresh, but never sent with the request, which always asks for the whole
     * list.
     */
    private int pageNum = 0;
    private int totalCount = 0;
    private volatile boolean loading = false;
    private volatile boolean pendingRefresh = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Time of the last successful fetch in milliseconds; failures do not update it.
     */
    private long lastRefreshTime = 0;
    /**
     * Five minutes: 1000 * 60 * 5 = 300000 ms.
     */
    private long refreshInterval = 1000 * 60 * 5;

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBarHelper helper = new TitleBarHelper(this);
        helper.getStatusView().setVisibility(View.GONE);
        helper.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        helper.showMainChildView();
        helper.setTitle("今日直播");
        helper.setLeftImageVisible(true);
        helper.getLeftImage().setImageResource(R.drawable.ico_back_black);
        helper.getLeftImage().setOnClickListener(view -> {
            finish();
        });
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void findViews() {
        recycView = findViewById(R.id.id_recyclerview);
        recycView.setLoadMoreViewVisible(false);
        // The title bar is set up here, so it is rebuilt together with the views on each onStart.
        initTitleBar();

    }


    private void setupAdapter() {

        if (adapter == null) {
            // Built once over the list from the intent, so the screen shows data before any fetch.
            adapter = new TodayLiveAdapter(context, liveList);
        }
        recycView.getRecyclerView().setBackgroundColor(Color.TRANSPARENT);
        recycView.setAdapter(adapter);
        recycView.setLoadDataListener(new XTRecycView2.LoadDataListener2() {
            @Override
            public void onRefresh() {
                AppLog.info(TAG, "xtRecycView onRefresh=======");
                // pageNum is reset even when the refresh is dropped because a request is already
                // running.
                pageNum = 0;
                if (!loading) {
                    loading = true;
                    requestTodayLive();
                }
            }

            @Override
            public void onLoadMore() {
                // 不支持加载更多
            }
        });

        adapter.setItemClickListener(new TodayLiveAdapter.OnTodayLiveClickListener() {
            @Override
            public void onItemClick(View view, TodayLiveBean todayLive) {
                // Tapping a row opens the course detail page with the course id and image.
                CourseDetailActivity.startWithIcon(context, todayLive.getCourseId(), todayLive.getImg());
            }

            @Override
            public void onItemAction(View view, TodayLiveBean todayLive) {
                // context is this activity, set in onCreate, so the cast holds.
                com.zalvolio.college.util.HeaderProvider.openLiveVideo((Activity) context, todayLive.getCourseId() + "");
            }
        });

        recycView.setScrollListener(new RecyclerView.OnScrollListener() {

            boolean scrollFlag = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            private void hideLoadMoreView() {
                recycView.setLoadMoreViewVisible(false);
            }
        });
    }

    @Override
    public void onListShowToUser(String flag) {
        // The flag is ignored here. Any call refreshes when nothing has been fetched yet or the
        // last success is older than five minutes; 6 minutes ago gives 360000, over 300000.
        if (recycView != null) {
            if (lastRefreshTime == 0) {
                recycView.autoRefresh();
            } else if (lastRefreshTime > 0) {
                long diff = System.currentTimeMillis() - lastRefreshTime;
                if (diff > refreshInterval) {
                    recycView.autoRefresh();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todaylive);
        context = this;
        // The extra is written by start; a launch without it finishes the activity.
        liveList = (List<TodayLiveBean>) getIntent().getSerializableExtra("data");
        if (liveList == null) {
            // finish() does not return from onCreate, so the status bar line below still runs.
            finish();
        }
        setStatusBarColor(R.color.white);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        detachPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips view setup when onCreate found no list.
        if(liveList==null){
            return;
        }
        findViews();
        setupAdapter();
    }

    @Override
    protected Presenter createPresenter() {
        return new AppPresenter();
    }

    @Override
    public void onPageHidden() {

    }

    public void requestTodayLive() {

        // Fetches the whole list in one call, with no page argument.
        CourseListApi.getTodayLiveList(new ResponseCallback<TodayLiveListBean>() {

            @Override
            public void onResponse(int code, BaseHttpBean<TodayLiveListBean> dataBean, HttpResponse response) {
                // Only a 200 response with data updates the list; any other answer ends the refresh
                // as a failure does.
                if (code == ApiPaths.HTTP_OK && dataBean.getData() != null) {
                    DelayedRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            List<TodayLiveBean> list = dataBean.getData().getTodayLiveList();
                            showLiveList(list);
                        }
                    });

                } else {
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Object exception) {
                super.onFailure(exception);
                DelayedRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure leaves the list and lastRefreshTime unchanged, so
                        // onListShowToUser still refreshes on its next call if the last success is
                        // old enough.
                        recycView.completeRefresh();
                        loading = false;
                    }
                });

            }
        });
    }

    private void showLiveList(List<TodayLiveBean> liveList) {
        recycView.completeRefresh();
        // Only successful fetches reach this method, so the five-minute interval counts from the
        // last good response.
        lastRefreshTime = System.currentTimeMillis();
        // A null list keeps the current items; an empty one replaces them and sets totalCount to
        // 0.
        if (liveList != null) {
            this.liveList = liveList;
            totalCount = this.liveList.size();
            adapter.setItems(this.liveList);
            adapter.notifyDataSetChanged();

        }
        loading = false;
    }


    /**
     * The list goes into the intent as Serializable, so the caller must pass a serializable List
     * such as ArrayList; any other kind throws ClassCastException at this cast.
     */
    public static void start(Activity activity, List<TodayLiveBean> todayLiveBeans) {
        Intent intent = new Intent(activity, AllTodayLiveActivity.class);
        intent.putExtra("data", (Serializable) todayLiveBeans);
        activity.startActivity(intent);
    }
}
