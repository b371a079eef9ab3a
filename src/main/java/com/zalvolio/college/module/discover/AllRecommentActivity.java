/*
 * Shows all recommended courses as a paged list, requesting pages from CourseListApi.getCourseList
 * and collecting them in recommendList. A pull-to-refresh, onLoadMore or reaching the bottom of
 * the list calls requestRecommend with a pre-incremented pageNum, guarded by the loading flag.
 * Every response, failed or not, is posted to showRecommendList. That method stops the refresh
 * indicator, sets the footer text, steps pageNum back when a page brings nothing, and builds the
 * adapter on the first filled page. Once page 1 arrives it asks for page 2 at once, so the opening
 * refresh loads two pages back to back.
 */
package com.zalvolio.college.module.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ResponseCallback;

import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.common.mvp.Presenter;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.tool.tool.DelayedRunner;

import com.zalvolio.college.R;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.model.CourseBean;
import com.zalvolio.college.module.discover.adapter.course.Discovery4AllRecommentPageAdapter;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.view.XTRecycView2;
import com.zalvolio.college.view.TitleBarHelper;

import app.course.CourseListApi;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

import http.HttpResponse;

public class AllRecommentActivity extends BaseMvpActivity {
    private static final String TAG = "AllRecommentActivity";
    /**
     * Inner list of recycView. It stays null until the first non-empty page, and showRecommendList
     * uses that null to know it must create the adapter.
     */
    RecyclerView recyclerView;
    Discovery4AllRecommentPageAdapter adapter;
    private View rootView = null;
    Context context = null;
    private XTRecycView2 recycView = null;
    /**
     * Last page requested. Every request pre-increments it, and an empty or failed page decrements
     * it again.
     */
    private int pageNum = 0;
    /**
     * Reported total, read only by onLoadMore to stop once recommendList holds that many items.
     */
    private int totalCount = 0;
    private volatile boolean loading = false;
    private volatile boolean pendingRefresh = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Replaced by the response list on page 1 and appended to on later pages; the adapter is
     * handed the current reference on each update.
     */
    List<CourseBean.CourseRecommendBean> recommendList = new ArrayList<>();

    private void findViews() {
        recycView = findViewById(R.id.id_recyclerview);
        // The footer stays hidden until showRecommendList or the scroll listener shows it.
        recycView.setLoadMoreViewVisible(false);
    }


    private void requestRecommend(int pageNum) {

        // Asks for the given page. showRecommendList treats a page of fewer than 10 items as the
        // last one.
        CourseListApi.getCourseList(pageNum, 10, 2, new ResponseCallback<CourseBean>() {

            @Override
            public void onResponse(int code, BaseHttpBean<CourseBean> dataBean, HttpResponse response) {

                // Both outcomes go through showRecommendList; a non-200 code or missing data is
                // passed as null, the same as a failure.
                DelayedRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == ApiPaths.HTTP_OK && dataBean.getData() != null) {
                            showRecommendList(dataBean.getData());
                        } else {
                            showRecommendList(null);
                        }

                    }
                });

            }

            @Override
            public void onFailure(Object exception) {
                super.onFailure(exception);
                DelayedRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        showRecommendList(null);
                    }
                });
            }
        });
    }

    private void setupListeners() {
        recycView.setLoadDataListener(new XTRecycView2.LoadDataListener2() {
            @Override
            public void onRefresh() {
                AppLog.info(TAG, "xtRecycView onRefresh=======");
                // Reset and then pre-incremented, so a refresh requests page 1. While a page is
                // loading the refresh is dropped and the page count kept.
                if (!loading) {
                    pageNum = 0;
                    loading = true;
                    requestRecommend(++pageNum);
                }
            }

            @Override
            public void onLoadMore() {
                AppLog.info(TAG, "xtRecycView loadMore=======");
                // Stops while a request is in flight or once the list holds the reported total.
                // totalCount is 0 before the first page arrives, so this does nothing until then.
                if (recommendList.size() >= totalCount || loading) {
                    return;
                } else {
                    loading = true;
                    requestRecommend(++pageNum);
                }

            }
        });

        recycView.setScrollListener(new RecyclerView.OnScrollListener() {

            boolean scrollFlag = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Acts only when scrolling stops on the last item. This path does not check
                // totalCount, so past the end it still requests the next page and relies on
                // showRecommendList to step pageNum back when that page is empty.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    boolean isNotBottom = recyclerView.canScrollVertically(1);
                    // 判断是否滚动到底部
                    if (lastVisibleItem == totalItemCount - 1) {
                        recycView.setLoadMoreViewVisible(true);
                        recycView.setLoadMoreViewText("正在加载中...");
                        if (!loading) {
                            requestRecommend(++pageNum);
                            loading = true;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * White title bar with a back arrow that finishes the activity.
     */
    private void initTitleBar() {
        TitleBarHelper helper = new TitleBarHelper(this);
        helper.getStatusView().setVisibility(View.GONE);
        helper.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        helper.showMainChildView();
        helper.setTitle("课程推荐");
        helper.setLeftImageVisible(true);
        helper.getLeftImage().setImageResource(R.drawable.ico_back_black);
        helper.getLeftImage().setOnClickListener(view -> {
            finish();
        });
        // The layout extends under the status bar, with the light-status-bar flag for dark icons
        // on the white background.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_recommend);
        context = this;
        initTitleBar();
        // findViews must run here, before onStart uses recycView.
        findViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter built by createPresenter.
        detachPresenter();
    }


    @Override
    public void onStart() {
        super.onStart();

        setStatusBarColor(R.color.white);
        // Listeners are set again on each start, and every start triggers a new refresh from page
        // 1.
        setupListeners();
        if (recycView != null) {
            // Posted, so autoRefresh runs in a later message on the view's thread, after onStart
            // returns.
            recycView.post(new Runnable() {
                @Override
                public void run() {
                    recycView.autoRefresh();
                }
            });
        }
    }


    @Override
    protected Presenter createPresenter() {
        return new AppPresenter();
    }


    private void showRecommendList(CourseBean courseBean) {
        // Posted once more, so a response reaches this code through two DelayedRunner posts.
        DelayedRunner.post(new Runnable() {
            @Override
            public void run() {
                recycView.completeRefresh();
                // The footer shows the loading text for every page; the branches below replace it
                // with the all-loaded text when the page is short, empty or failed.
                if (pageNum >= 1) {
                    recycView.setLoadMoreViewVisible(true);
                    recycView.setLoadMoreViewText("正在加载中...");
                }

                // Cleared before the result is handled, so the page-2 request at the end of this
                // method is not blocked.
                loading = false;
                // A failed page steps pageNum back so the next attempt asks for the same page. If
                // page 3 fails, pageNum returns to 2 and the next request is page 3 again.
                if (courseBean == null) {
                    --pageNum;
                    recycView.setLoadMoreViewText("已加载全部数据");
                    return;
                }
                if (courseBean != null && courseBean.getCourseRecommend() != null && courseBean.getCourseRecommend().size() > 0) {
                    totalCount = courseBean.getCourseRecommendTotal();
                    for (CourseBean.CourseRecommendBean courseRecommendBean : courseBean.getCourseRecommend()) {
                        courseRecommendBean.setItemType(2);
                    }
                    // Page 1 takes the response list itself and drops earlier items; later pages
                    // append.
                    if (pageNum == 1) {
                        recommendList = courseBean.getCourseRecommend();
                    } else {
                        recommendList.addAll(courseBean.getCourseRecommend());
                    }
                    // A page shorter than 10 counts as the last: a page of 7 items shows the
                    // all-loaded text.
                    if (courseBean.getCourseRecommend().size() < 10) {
                        recycView.setLoadMoreViewText("已加载全部数据");
                    }
                } else {
                    --pageNum;
                    recycView.setLoadMoreViewText("已加载全部数据");
                    AppLog.info("DiscoverFragment", "mRecycView maxCount=======return========");
                    return;
                }
                // First non-empty page: builds the adapter over recommendList, scrolls to the top
                // and sets the click handler. Later pages only hand the updated list to the
                // existing adapter.
                if (recyclerView == null) {
                    recyclerView = recycView.getRecyclerView();
                    recyclerView.setBackgroundColor(Color.TRANSPARENT);
                    //创建并设置Adapter
                    adapter = new Discovery4AllRecommentPageAdapter(context, recommendList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(0);
                    adapter.setClickListener(new AllRecommentClickListener(AllRecommentActivity.this));
                } else {
                    adapter.setItems(recommendList);
                    adapter.notifyDataSetChanged();
                }

                // Right after page 1 fills the list, page 2 is requested without waiting for a
                // scroll.
                if (courseBean != null && courseBean.getCourseRecommend() != null && courseBean.getCourseRecommend().size() > 0 && pageNum == 1) {
                    if (!loading) {
                        requestRecommend(++pageNum);
                        loading = true;
                    }
                }
            }
        });

    }

    /**
     * Opens the screen with no extras; it loads its content itself in onStart.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AllRecommentActivity.class);
        context.startActivity(intent);
    }


}
