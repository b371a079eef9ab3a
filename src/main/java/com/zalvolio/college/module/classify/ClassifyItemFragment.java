/*
 * Shows one course category's courses as a paged list, loading pages from ClassifyApi when the
 * user refreshes or scrolls. A refresh sets pageNum to 0, and loadClassifyItems raises it before
 * each request, so page 1 replaces courseList and later pages are appended in showCourseList.
 * Every response, success or failure, is posted back and ends in showCourseList. That method stops
 * the refresh indicator, stamps lastRefreshTime and clears the loading flag, which keeps refresh,
 * load-more and the scroll listener from sending overlapping requests. onListShowToUser decides
 * whether this category is the one on screen, and if so refreshes it at most once per five
 * minutes.
 */
package com.zalvolio.college.module.classify;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ResponseCallback;

import category.ClassifyApi;

import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.tool.tool.DelayedRunner;

import com.zalvolio.college.R;
import com.zalvolio.college.model.ClassifyBean;
import com.zalvolio.college.model.ClassifyItemBean;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.util.HeaderProvider;
import com.zalvolio.college.view.XTRecycView2;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

import http.HttpResponse;

import v4.UserVisibilityListener;

public class ClassifyItemFragment extends Fragment implements UserVisibilityListener {

    private static final String TAG = "ClassifyItemFragment";
    private View rootView = null;
    private Context context = null;
    private XTRecycView2 recyclerView = null;
    private ClassifyBean classifyBean = null;
    /**
     * Category id as a string. onListShowToUser compares it, ignoring case, with the flag it
     * receives, and it is sent with every page request. It stays empty when the fragment is built
     * without a ClassifyBean.
     */
    private String classifyId = "";
    private String classifyName = "";
    private ClassifyItemAdapter adapter = null;


    /**
     * Backing list for the adapter. On page 1 showCourseList replaces this reference with the
     * response list, so it is not always the list created here, and the adapter is handed the
     * current one on each update.
     */
    private List<ClassifyItemBean.CourseListBean> courseList = new ArrayList<>();


    /**
     * Last page requested. loadClassifyItems raises it before sending and a failure lowers it
     * again, so after a failed page 3 it is back at 2.
     */
    private int pageNum = 0;
    /**
     * Total course count reported by the server; load-more stops once courseList.size() reaches
     * it. It stays 0 until the first non-empty page, so load-more does nothing before then.
     */
    private int totalCount = 0;
    /**
     * True while a request is in flight. It is set before each request and cleared only at the end
     * of showCourseList.
     */
    private volatile boolean loading = false;
    /**
     * Set only by onListShowToUser. onStart auto-refreshes only when it is true.
     */
    private volatile boolean visibleToUser = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Time of the last finished response in milliseconds, 0 until the first one. It is stamped for
     * failures too.
     */
    private long lastRefreshTime = 0;
    /**
     * Five minutes: 1000 * 60 * 5 = 300000 ms.
     */
    private long refreshInterval = 1000 * 60 * 5;

    public ClassifyItemFragment() {
    }
    /**
     * Takes the category id, turned into a string, and the name from the bean. A null bean leaves
     * both empty.
     */
    public ClassifyItemFragment(ClassifyBean classifyBean) {
        context = getActivity();
        this.classifyBean = classifyBean;
        if (this.classifyBean != null) {
            classifyId = this.classifyBean.getCategoryId() + "";
            classifyName = this.classifyBean.getCategory();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflated once and then reused, so a recreated view returns the same rootView and the
        // same recycler instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classify_item, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.info(TAG, "ClassifyItemFragment onStart=======" + getClassifyName());
        // Views and listeners are bound again on every start. setupRecyclerView creates the
        // adapter only once, so the loaded list survives a stop and start.
        bindViews(rootView);
        setupRecyclerView();
        // A start refreshes only when this category was the last one reported as visible.
        if (recyclerView != null && visibleToUser) {
            AppLog.info(TAG, "onListShowToUser xtRecycView.doRefresh()=======");
            recyclerView.autoRefresh();
        }

    }




    @Override
    public void onListShowToUser(String flag) {
        AppLog.info(TAG, "onListShowToUser onListShowToUser=====type==" + flag + "==classifyId=" + classifyId);
        // Only the fragment whose classifyId matches the flag counts as visible; every other
        // category fragment gets false here.
        visibleToUser = flag.equalsIgnoreCase(classifyId);
        if (recyclerView != null && visibleToUser) {
            // Refreshes on the first showing, then only when the last response is older than
            // refreshInterval. Shown again 4 minutes after a load, diff is 240000, under 300000,
            // so nothing is fetched; after 6 minutes it refreshes.
            if (lastRefreshTime == 0) {
                recyclerView.autoRefresh();
            } else if (lastRefreshTime > 0) {
                long diff = System.currentTimeMillis() - lastRefreshTime;
                if (diff > refreshInterval) {
                    recyclerView.autoRefresh();
                }
            }
        }
    }





    private void loadClassifyItems(String classifyId) {
        // Pre-increment: after the refresh reset pageNum is 0, so page 1 is requested; later calls
        // ask for the next page.
        ClassifyApi.getClassifyItems(classifyId, ++pageNum, new ResponseCallback<ClassifyItemBean>() {
            @Override
            public void onResponse(int code, BaseHttpBean<ClassifyItemBean> dataBean, HttpResponse response) {
                // A non-200 code or missing data goes through onFailure, which also steps the page
                // number back.
                if (code == ApiPaths.HTTP_OK && dataBean.getData() != null) {

                    // Posted, not run through getActivity(), which is null once the page is gone.
                    DelayedRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            showCourseList(dataBean.getData());
                        }
                    });
                } else {
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Object exception) {
                super.onFailure(exception);
                // A failed request still goes through showCourseList, so the refresh indicator
                // stops and loading is cleared. The page number steps back, so the next request
                // asks for the failed page again.
                DelayedRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        pageNum--;
                        showCourseList(null);
                    }
                });
                AppLog.info(TAG, "getCateoryData onException=======" + exception);
            }
        });
    }



    private void setupRecyclerView() {

        if (adapter == null) {
            // Created once and kept across starts; the recycler is given the same adapter again on
            // each start.
            adapter = new ClassifyItemAdapter(getActivity(), courseList);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadDataListener(new XTRecycView2.LoadDataListener2() {
            @Override
            public void onRefresh() {
                AppLog.info(TAG, "xtRecycView onRefresh=======");
                if (!loading) {
                    // Reset so the request asks for page 1.
                    pageNum = 0;
                    loading = true;
                    loadClassifyItems(classifyId);
                }
            }

            @Override
            public void onLoadMore() {
                AppLog.info(TAG, "xtRecycView loadMore=======");
                // Nothing is requested while a request runs, or when every reported course is
                // already shown, for example 45 of 45.
                if (courseList.size() >= totalCount || loading) {
                    return;
                } else {
                    loading = true;
                    loadClassifyItems(classifyId);
                }

            }
        });

        adapter.setItemClickListener(new ClassifyItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, ClassifyItemBean.CourseListBean courselistBean) {
               // Tapping a row opens the live video for the course, passing its id as a string.
               HeaderProvider.openLiveVideo(getActivity(), courselistBean.getCourseId()+"");
            }

            @Override
            public void onItemButtonClick(View view, ClassifyItemBean.CourseListBean courselistBean) {
                // The row's button opens the course detail page with the course id and its images.
                CourseDetailActivity.startWithIcon(getActivity(), courselistBean.getCourseId(), courselistBean.getCourseImages());
            }
        });

        recyclerView.setScrollListener(new RecyclerView.OnScrollListener() {

            boolean scrollFlag = false;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                AppLog.info("DiscoverFragment", "addScrollListener=============newState==" + newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The end-of-list check runs only when scrolling comes to rest, not on every
                // scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    boolean isNotBottom = recyclerView.canScrollVertically(1);
                    AppLog.debug("DiscoverFragment", "isNotBottom=====" + isNotBottom);
                    // 判断是否滚动到底部
                    if (lastVisibleItem == totalItemCount - 1) {
                        // 加载更多功能的代码
                        ClassifyItemFragment.this.recyclerView.setLoadMoreViewVisible(true);
                        // Unlike onLoadMore, this path also sets the footer text. With 20 of 45
                        // shown it shows the loading text and fetches the next page, unless a page
                        // is already loading.
                        if (courseList.size() < totalCount) {
                            ClassifyItemFragment.this.recyclerView.setLoadMoreViewText("正在加载中...");
                            if (!loading) {
                                loadClassifyItems(classifyId);
                                loading = true;
                            }
                        } else {
                            // When every course is shown, the footer shows the end text for 1000
                            // ms and the main-thread handler then hides it.
                            ClassifyItemFragment.this.recyclerView.setLoadMoreViewText("已经到最后了");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ClassifyItemFragment.this.recyclerView.setLoadMoreViewVisible(false);
                                }
                            }, 1000);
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

    public String getClassifyId() {
        return classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    private void bindViews(View rootView) {
        // Called from onStart, after onCreateView has set rootView. The load-more footer stays
        // hidden until the scroll listener shows it.
        recyclerView = rootView.findViewById(R.id.id_classify_item_recyclerview);
        recyclerView.setLoadMoreViewVisible(false);
        recyclerView.getRecyclerView().setBackgroundColor(Color.TRANSPARENT);
    }


    private void showCourseList(ClassifyItemBean classifyItemBean) {
        // Runs for success and failure alike, so the refresh indicator always stops and the
        // five-minute interval restarts even after a failed load.
        recyclerView.completeRefresh();
        lastRefreshTime = System.currentTimeMillis();
        // A null, missing or empty list leaves courseList and totalCount as they were.
        if (classifyItemBean != null && classifyItemBean.getCourseList() != null&&!classifyItemBean.getCourseList().isEmpty()) {
            // pageNum is the page just returned: 1 replaces the list and 2 or more appends. After
            // a failure pageNum has already been stepped back, but the list is null then, so this
            // branch is skipped.
            if (pageNum > 1) {
                courseList.addAll(classifyItemBean.getCourseList());
            } else {
                courseList = classifyItemBean.getCourseList();
            }
            totalCount = classifyItemBean.getCourseTotal();

            adapter.setCourseList(courseList);
            adapter.notifyDataSetChanged();

        }
        // Cleared last, after the list is updated, so the next refresh or load-more can start.
        loading = false;
    }

    /**
     * Nothing happens when the page is hidden; visibleToUser changes only in onListShowToUser.
     */
    @Override
    public void onPageHidden() {

    }
}
