/*
 * Shows the user's study plan: an overall progress header above a paged list of planned courses
 * that can be played, opened or deleted. Each list load starts with a progress request. Its result
 * fills the header, stores the course total and then asks for the next course page, which is
 * appended to courseList. Pull-to-refresh, scroll-to-bottom paging and the reload after a delete
 * all go through that same chain. The volatile requesting flag keeps a second chain from starting
 * while one is pending. On resume with a token, AppHelper.launched set and AppHelper.foreground
 * clear, the default plan is merged first, and the merge result triggers the refresh.
 */
package com.zalvolio.college.module.plan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talririx.library.common.mvp.BaseMvpFragment;
import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.R;
import com.zalvolio.college.app.AppHelper;
import com.zalvolio.college.model.AllLearningProgressBean;
import com.zalvolio.college.model.PlanCourseBean;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.util.CommonUtils;
import com.zalvolio.college.util.HeaderProvider;
import com.zalvolio.college.view.XTRecycView2;
import com.zalvolio.college.view.TitleBarHelper;
import com.zalvolio.college.view.progress.RoundProgressBarWidthNumber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import logging.AppLog;

public class PlanFragment extends BaseMvpFragment<PlanContract.Presenter> implements PlanContract.View2 {

    private Activity activity = null;
    private PlanPresenter planPresenter = null;
    private TitleBarHelper titleBar = null;
    private LinearLayout emptyLayout = null;
    private LinearLayout topLayout = null;
    private TextView progressText = null;
    private TextView countText = null;
    private TextView coursesTitle = null;
    private RoundProgressBarWidthNumber progressView = null;
    private XTRecycView2 recycView;
    private PlanCourseAdapter adapter = null;
    /**
     * Backing list for the adapter, which is built on this same instance; it is cleared on refresh
     * and resume and grows by one page in each showCourses call.
     */
    private List<PlanCourseBean> courseList = new ArrayList<>();
    /**
     * Number of the last course page requested; 0 means none yet, so the ++pageIndex in
     * showProgress asks for page 1 first, then 2, and so on.
     */
    private int pageIndex = 0;
    /**
     * Course total from the last non-empty progress result; the scroll listener compares it with
     * courseList.size() to decide whether another page exists.
     */
    private int totalCount = 0;
    /**
     * Set when a progress request starts and cleared by each result or error callback; volatile
     * because showProgress and showCourses clear it before switching to the UI thread, on
     * whichever thread the callback runs.
     */
    private volatile boolean requesting = false;
    /**
     * Bound to the main looper so the delayed hide of the end-of-list footer runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Wires the three row actions; called once, right after the adapter is first created in
     * showCourses.
     */
    private void setAdapterListener() {
        adapter.setItemClickListener(new PlanCourseAdapter.OnCourseItemListener() {
            @Override
            public void onPlayClick(View v, PlanCourseBean item) {
                HeaderProvider.openLiveVideo(getAttachedActivity(), item.getCourseId() + "");
            }

            @Override
            public void onDeleteClick(View v, PlanCourseBean item) {
                adapter.closeAll();
                // Only the tapped course's id is sent; on success the presenter calls showMessage,
                // which shows the server's message and refreshes the list.
                planPresenter.deleteCourses(item.getCourseId() + "");
            }

            @Override
            public void onItemClick(View v, PlanCourseBean item) {
                CourseDetailActivity.startWithIcon(getAttachedActivity(), item.getCourseId(), item.getCourseImages());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.info("PlanFragment", "onDestroyView========>");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.info("PlanFragment", "onResume========>");
        // Logged in and plan not merged yet: merge the default plan once
        if (!StringUtils.isEmpty(UserManager.getInstance().getToken())
                && !AppHelper.foreground && AppHelper.launched) {
            // Clearing launched before merging sends later resumes down the normal reload path;
            // the return leaves the list untouched, so onMergeResult does the refresh.
            AppHelper.launched = false;
            planPresenter.mergeDefault();
            return;
        }
        // Every other resume starts from an empty list and page 0, so the refresh reloads from
        // page 1 instead of appending to stale rows.
        courseList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pageIndex = 0;
        // recycView is null until initView has run, so on an early resume only the list state is
        // reset.
        if (recycView != null) {
            showLoading(true);
            recycView.autoRefresh();
        }
    }

    @Override
    public PlanContract.Presenter createPresenter() {
        // Kept in a typed field so fragment code can call PlanPresenter directly; initView
        // attaches this fragment to it.
        planPresenter = new PlanPresenter(getAttachedActivity());
        return planPresenter;
    }

    private void initViews(View rootView) {
        emptyLayout = rootView.findViewById(R.id.id_study_plan_top_empty_layout);
        topLayout = rootView.findViewById(R.id.id_study_plan_top_layout);
        progressText = rootView.findViewById(R.id.id_study_plan_progress_tv);
        countText = rootView.findViewById(R.id.id_study_plan_count_tv);
        progressView = rootView.findViewById(R.id.id_study_plan_round_progress_view);
        coursesTitle = rootView.findViewById(R.id.id_study_plan_courses_tv_title);
        recycView = rootView.findViewById(R.id.id_plan_recyclerview);
        // The load-more footer starts hidden and is shown only by the scroll listener once the
        // last row is reached.
        recycView.setLoadMoreViewVisible(false);
        recycView.setLoadDataListener(new XTRecycView2.LoadDataListener2() {
            @Override
            public void onRefresh() {
                AppLog.info("PlanFragment", "mRecycView onRefresh=====" + totalCount + "==dataBeanList.size()-1=" + courseList.size() + "==isRequestDataing==" + requesting);
                // The list is cleared and pageIndex reset only when a new request actually
                // starts; a pending request's page still lands on the rows it follows.
                if (!requesting) {
                    courseList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    pageIndex = 0;
                    presenter.loadProgress();
                    requesting = true;
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        recycView.setScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrolled = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                AppLog.info("DiscoverFragment", "addScrollListener=============newState==" + newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging is checked only when scrolling settles with the last item in view.
                // Example: with totalCount 25 and 10 rows loaded, the footer shows its loading
                // text and a progress request starts; its showProgress then asks for page
                // pageIndex + 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    AppLog.debug("DiscoverFragment", "isNotBottom=====" + recyclerView.canScrollVertically(1));
                    if (lastVisibleItem == (totalItemCount - 1)) {
                        recycView.setLoadMoreViewVisible(true);
                        if (courseList.size() < totalCount) {
                            recycView.setLoadMoreViewText("正在加载中...");
                            // The next page is fetched through loadProgress rather than
                            // loadCourses, so the header is refreshed too; requesting stops
                            // repeated idle events from stacking requests.
                            if (!requesting) {
                                presenter.loadProgress();
                                requesting = true;
                            }
                        } else {
                            recycView.setLoadMoreViewText("已经到最后了");
                            // Once every course is loaded, the footer shows its end text for 1000
                            // ms and is then hidden through the main-thread handler.
                            handler.postDelayed(() -> recycView.setLoadMoreViewVisible(false), 1000);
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

    @Override
    public void onDataEvent(Object obj) {
    }

    @Override
    public void onWorkEvent(Object obj) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plan;
    }

    @Override
    public void initView(View rootView) {
        activity = getAttachedActivity();
        // The presenter is created in createPresenter and must be attached before any view
        // callbacks can reach this fragment.
        planPresenter.attachView(this);
        initTitleBar(rootView);
        initViews(rootView);
        initData();
    }

    private void initTitleBar(View rootView) {
        titleBar = new TitleBarHelper(getActivity(), rootView);
        titleBar.showMainChildView();
        titleBar.getRootView().setBackgroundColor(getAttachedActivity().getResources().getColor(R.color.white));
        // The left icon and the right action text are set up but kept hidden; only the title is
        // shown.
        titleBar.getLeftImage().setVisibility(View.GONE);
        titleBar.getLeftImage().setImageResource(R.drawable.ico_plan_left_title);
        titleBar.getTitleText().setVisibility(View.VISIBLE);
        titleBar.getTitleText().setText("学习计划");
        titleBar.getRightText().setVisibility(View.GONE);
        titleBar.getRightText().setText("调整计划");
        titleBar.getRightText().setTextColor(getAttachedActivity().getResources().getColor(R.color.colorTextContentSmall));
        CommonUtils.hideSystemUi(activity);
    }

    private void initData() {
    }

    @Override
    public void showProgress(AllLearningProgressBean bean) {
        // requesting is cleared before the UI work, so the page request made below starts with the
        // flag already false.
        requesting = false;
        getAttachedActivity().runOnUiThread(() -> {
            showLoading(false);
            // A null bean comes from the presenter's failure path; the refresh spinner is stopped
            // and the current list is kept.
            if (bean == null) {
                recycView.completeRefresh();
                return;
            }
            // The empty state needs all three values at zero. In that case totalCount keeps its
            // old value and no course page is requested, so the refresh ends here.
            if ("0%".equalsIgnoreCase(bean.getLearningProgerssTotal()) && bean.getLearnedCourseTotal() == 0
                    && bean.getCourseTotal() == 0) {
                recycView.completeRefresh();
                emptyLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                coursesTitle.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                totalCount = bean.getCourseTotal();
                progressText.setText(String.format("%s %s", "当前进度", bean.getLearningProgerssTotal()));
                countText.setText(String.format("已学 %s 节 | 共 %s 节",
                        bean.getLearnedCourseTotal(), bean.getCourseTotal()));
                // Only a value ending in % drives the ring; e.g. "45%" is cut to "45" and set as
                // progress 45, while a value without % leaves the ring unchanged.
                if (bean.getLearningProgerssTotal().endsWith("%")) {
                    String progress = bean.getLearningProgerssTotal().substring(0, bean.getLearningProgerssTotal().length() - 1);
                    progressView.setProgress(Integer.parseInt(progress));
                }
                // The pre-increment makes the first request after a reset ask for page 1; the
                // courses arrive in showCourses.
                planPresenter.loadCourses(++pageIndex);
            }
        });
    }

    @Override
    public void showCourses(List<PlanCourseBean> courses) {
        requesting = false;
        getAttachedActivity().runOnUiThread(() -> {
            showLoading(false);
            // Every page result ends both the pull-to-refresh and the load-more footer.
            recycView.completeRefresh();
            recycView.setLoadMoreViewVisible(false);
            // A null page, or an empty one with no rows loaded before it, hides the title and the
            // whole list.
            if (courses == null || (courses.isEmpty() && courseList.isEmpty())) {
                coursesTitle.setVisibility(View.GONE);
                recycView.setVisibility(View.GONE);
            } else {
                coursesTitle.setVisibility(View.VISIBLE);
                recycView.setVisibility(View.VISIBLE);
                // Pages are appended, so rows from earlier pages stay above the new ones.
                courseList.addAll(courses);
                // The adapter, layout manager, decoration and click listeners are built only on
                // the first non-empty page; later pages just refresh the existing adapter.
                if (adapter == null) {
                    adapter = new PlanCourseAdapter(getAttachedActivity(), courseList);
                    recycView.getRecyclerView().setBackground(null);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAttachedActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recycView.getRecyclerView().setLayoutManager(linearLayoutManager);
                    recycView.setTopViewVisible(false);
                    recycView.getRecyclerView().addItemDecoration(new CustomPlanDecoration(15));
                    recycView.setAdapter(adapter);
                    setAdapterListener();
                } else {
                    adapter.setCourses(courseList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void showError(String message) {
        AppLog.info("PlanFragment", "showErrorToastView========>");
        AppLog.info("PlanFragment", "==message======>" + message);
        getAttachedActivity().runOnUiThread(() -> {
            // Any error ends the refresh and clears requesting, so the next refresh or scroll can
            // start a new chain.
            recycView.completeRefresh();
            recycView.setLoadMoreViewVisible(false);
            requesting = false;
            if (StringUtils.isEmpty(message)) {
                return;
            }
            // A toast appears only when the text parses as a JSON object with a message field,
            // e.g. {"message":"x"} shows "x"; text that is not JSON is only printed and shows
            // nothing.
            try {
                JSONObject object = new JSONObject(message);
                if (object.has("message")) {
                    showToast(object.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void showMessage(String message) {
        // Reached after a successful delete; an empty body skips both the toast and the refresh.
        if (StringUtils.isEmpty(message)) {
            return;
        }
        AppLog.info("PlanFragment", "==message======>" + message);
        getAttachedActivity().runOnUiThread(() -> {
            try {
                JSONObject object = new JSONObject(message);
                if (object.has("message")) {
                    showToast(object.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The refresh runs even when the body has no message field, so the list is always
            // reloaded after the delete.
            recycView.autoRefresh();
        });
    }

    @Override
    public void onMergeResult(String data) {
        AppLog.info("PlanFragment", "==onMergerResult======>" + data);
        // Setting foreground stops the merge branch in onResume from running again, whatever the
        // merge returned; data is only logged.
        AppHelper.foreground = true;
        requesting = false;
        getAttachedActivity().runOnUiThread(() -> {
            // Without the list view no refresh can be triggered, so progress is requested
            // directly, which still leads to showProgress.
            if (recycView != null) {
                recycView.autoRefresh();
            } else {
                showLoading(true);
                planPresenter.loadProgress();
            }
        });
    }
}
