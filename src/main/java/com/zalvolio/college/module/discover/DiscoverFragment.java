/*
 * Builds the discover tab: a scrolling list with a top header view, followed by a group header row
 * and recommended course rows. The header holds an ad carousel, category shortcuts and a
 * today's-live block of up to three courses. initView wires the views, then initRecyclerView adds
 * the header and calls requestData, which asks the presenter for every section and for course page
 * 1. Each show method reads its section from the presenter's cache under a string key and redraws
 * only that part. Pull-to-refresh clears the course rows and reloads today's live and page 1.
 */
package com.zalvolio.college.module.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.talririx.library.common.base.ImageLoader;
import cn.talririx.library.common.mvp.BaseMvpFragment;
import cn.talririx.library.tool.tool.DelayedRunner;
import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.R;
import com.zalvolio.college.model.AdvNewBeans;
import com.zalvolio.college.model.ClassifyBean;
import com.zalvolio.college.model.CourseBean;
import com.zalvolio.college.model.IDiscoveryItem;
import com.zalvolio.college.model.IDiscoveryItemImpl;
import com.zalvolio.college.model.TodayLiveBean;
import com.zalvolio.college.module.classify.ClassifyActivity;
import com.zalvolio.college.module.discover.adapter.adv.ImageAdvPagerAdapter;
import com.zalvolio.college.module.discover.adapter.adv.LoopViewHolder;
import com.zalvolio.college.module.discover.adapter.classify.ClassifiedAdapter;
import com.zalvolio.college.module.discover.adapter.course.DiscoveryAdapter;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.module.search.SearchActivity;
import com.zalvolio.college.util.CommonUtils;
import com.zalvolio.college.view.TitleBarHelper;
import com.zalvolio.college.view.XTRecycView2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logging.AppLog;

public class DiscoverFragment extends BaseMvpFragment<DiscoverContract.DiscoverPresenter>
        implements DiscoverContract.DiscoverView {
    private TitleBarHelper headerHelper = null;
    private XTRecycView2 recyclerView = null;
    /**
     * Set from getAttachedActivity in initView, before initTopHelper uses it to hide the system
     * UI.
     */
    private Activity hostActivity = null;
    /**
     * Same object that createPresenter returns; the show methods read its cache through this typed
     * field.
     */
    private DiscoverPresenter discoverPresenter = null;
    /**
     * Inflated in initHeaderView. The ad holder, the classify row and the today-live frame are all
     * looked up inside it.
     */
    private View headerView = null;
    private ImageAdvPagerAdapter advPagerAdapter = null;
    private ClassifiedAdapter classifiedAdapter = null;
    private LinearLayout classifyLayout = null;
    private View todayLiveFrame = null;
    private RecyclerView innerRecyclerView = null;
    /**
     * Created on the first showAdv call that has ad data, then reused, so later ad loads only swap
     * the adapter's list.
     */
    private LoopViewHolder advViewHolder = null;
    /**
     * Stays null until the first showCourses call that has courses, which is why onRefresh checks
     * it before notifying.
     */
    private DiscoveryAdapter discoveryAdapter = null;
    /**
     * Rows of the course list: one group header of type 1 at index 0, then course rows of type 2.
     * The same list is handed to the adapter, so every change here needs a notify call.
     */
    private List<IDiscoveryItem> discoveryItems = new ArrayList<>();
    /**
     * requestData raises 0 to 1 before asking, and a refresh resets it to 0 and raises it to 1.
     * showCourses then overwrites it with the page index reported in the data.
     */
    private int curPageIndex = 0;
    private int courseRecommendTotal = 0;
    /**
     * Set after a refresh issues a page request and cleared when showCourses runs, so repeated
     * pulls do not stack page requests. It is volatile, so a write is seen across threads.
     */
    private volatile boolean isLoading = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Must run after initHeaderView, because it attaches headerView as the list's top view. It
     * ends by issuing the first data requests.
     */
    private void initRecyclerView() {
        recyclerView.addTopViews(headerView);
        recyclerView.setLoadDataListener(new XTRecycView2.LoadDataListener2() {
            @Override
            public void onRefresh() {
                // Emptying the list makes the next showCourses insert the group header again at
                // position 0. The adapter is told at once, so the list binds no row that is gone.
                discoveryItems.clear();
                if (discoveryAdapter != null) {
                    discoveryAdapter.notifyDataSetChanged();
                }
                AppLog.debug("DiscoverFragment", "mRecycView setLoadDataListener===" +
                        "dataBeanList.clear()=====" + courseRecommendTotal +
                        "==dataBeanList.size()-1=" + (discoveryItems.size() - 1));
                // Today's live is reloaded on every pull, even while a course page request is
                // still pending.
                presenter.loadTodayLive();
                // While a page request is pending, a pull issues no new one; the cleared list
                // refills when that pending result reaches showCourses.
                if (!isLoading) {
                    curPageIndex = 0;
                    presenter.loadCoursePage(++curPageIndex);
                    isLoading = true;
                }
            }

            @Override
            public void onLoadMore() {
            }
        });

        recyclerView.setScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrolled = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            private void hideLoadMore() {
                recyclerView.setLoadMoreViewVisible(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        requestData();
    }

    /**
     * Only inflates the header and looks up its views; the sections stay empty until the show
     * methods fill them.
     */
    private void initHeaderView() {
        headerView = View.inflate(getAttachedActivity(), R.layout.view_home_header, null);

        // 初始化分类
        classifyLayout = headerView.findViewById(R.id.id_top_classify_linear);
        todayLiveFrame = headerView.findViewById(R.id.today_live_frame);
    }

    /**
     * Called once from initRecyclerView; the pre-increment sends page 1 on the first load.
     */
    private void requestData() {
        presenter.loadAdvs();
        presenter.loadClassifies();
        // 今日直播
        presenter.loadTodayLive();
        presenter.loadCoursePage(++curPageIndex);
    }

    /**
     * Hides every slot and the row itself, so slots filled by an earlier call do not stay visible
     * when the new list is shorter.
     */
    private void hideClassifyViews() {
        if (classifyLayout != null) {
            // 先隐藏分类的框
            for (int i = 0; i < classifyLayout.getChildCount(); i++) {
                View v = classifyLayout.getChildAt(i);
                v.setVisibility(View.INVISIBLE);
            }

            classifyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAdv() {
        // Ends the refresh indicator first. Ads are shown only when the cache holds an
        // AdvNewBeans.FloorsBean under home_advs; with no such value, an existing carousel is
        // hidden.
        DelayedRunner.run(() -> {
            recyclerView.completeRefresh();

            if (discoverPresenter.getCache().get("home_advs") != null
                    && discoverPresenter.getCache().get("home_advs") instanceof AdvNewBeans.FloorsBean) {
                AdvNewBeans.FloorsBean floorsBean = (AdvNewBeans.FloorsBean) discoverPresenter.getCache().get("home_advs");
                try {
                    // The holder binds to the header's pager once, and later calls reuse it.
                    if (advViewHolder == null) {
                        advViewHolder = new LoopViewHolder(getAttachedActivity(), headerView);
                    }

                    // A null or empty ad list hides the pager, but the adapter is still set up
                    // below.
                    if (floorsBean.getAdvs() == null || floorsBean.getAdvs().size() == 0) {
                        advViewHolder.viewPager.setVisibility(View.GONE);
                    } else {
                        advViewHolder.viewPager.setVisibility(View.VISIBLE);
                    }

                    // The first load creates the adapter. Later loads give it the new list and let
                    // the holder refresh.
                    if (advPagerAdapter == null) {
                        advPagerAdapter = new ImageAdvPagerAdapter(getAttachedActivity(), floorsBean.getAdvs());

                        advViewHolder.viewPager.setAdapter(advPagerAdapter);
                        advViewHolder.viewPager.setAutoMeasureHeight(true);
                    } else {
                        advPagerAdapter.setAdvs(floorsBean.getAdvs());
                        advViewHolder.refresh();
                    }

                    // 设置轮播
                    if (floorsBean.getAdvs() != null && floorsBean.getAdvs().size() > 1) {
                        advViewHolder.viewPager.setAutoScroll(3000);
                        advViewHolder.viewPager.setInfiniteLoop(true);
                    } else {
                        advViewHolder.viewPager.setInfiniteLoop(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (advViewHolder != null) {
                advViewHolder.viewPager.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showClassify() {
        // Reads the category list cached under home_classify and clears every slot. It then fills
        // slots in order, up to the smaller of the list size and the row's child count.
        DelayedRunner.run(() -> {
            recyclerView.completeRefresh();

            List<ClassifyBean> list = (List<ClassifyBean>)discoverPresenter.getCache().get("home_classify");
            hideClassifyViews();

            if (list == null || list.size() <= 0) {
                return;
            }

            int n = 0;
            for (int i = 0; i < list.size() && i < classifyLayout.getChildCount(); i++) {
                ClassifyBean bean = list.get(i);
                View v = classifyLayout.getChildAt(i);
                ImageView img = null;
                TextView txt = null;
                // Each slot's layout has its own ids for icon and name, so the index picks the
                // pair: slot 0 uses the plain ids, and slots 1 to 3 use the suffixed ones.
                switch (i) {
                    case 0: {
                        img = v.findViewById(R.id.id_category_icon);
                        txt = v.findViewById(R.id.id_category_name);
                        break;
                    }
                    case 1: {
                        img = v.findViewById(R.id.id_category_icon1);
                        txt = v.findViewById(R.id.id_category_name1);
                        break;
                    }
                    case 2: {
                        img = v.findViewById(R.id.id_category_icon2);
                        txt = v.findViewById(R.id.id_category_name2);
                        break;
                    }
                    case 3: {
                        img = v.findViewById(R.id.id_category_icon3);
                        txt = v.findViewById(R.id.id_category_name3);
                        break;
                    }
                    default: {
                        break;
                    }
                }

                ImageLoader.withActivity(getAttachedActivity())
                        .load(bean.getCategoryImages())
                        .centerCrop().placeholder(R.drawable.default_img)
                        .into(img);
                txt.setText(bean.getCategory());
                v.setVisibility(View.VISIBLE);

                // The click sends the whole category list plus the tapped category's id, so the
                // category screen gets every category and the one tapped.
                v.setOnClickListener((view) -> {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getAttachedActivity(), ClassifyActivity.class);
                    intent.putExtra("classifyBeanList", (Serializable) list);
                    intent.putExtra("clickId", bean.getCategoryId());
                    getAttachedActivity().startActivity(intent);
                });
                n++;
            }

            // n counts the filled slots. For example, a list of 2 with four child slots gives n =
            // 2, so the row is shown with two slots. An empty list returns early, so the row stays
            // hidden.
            classifyLayout.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Today's live is reloaded on every resume, so live status and start times are refreshed
        // when the tab comes back.
        presenter.loadTodayLive();
    }

    /**
     * hostActivity must already be set; initView does that before calling this.
     */
    private void initTopHelper(View view) {
        headerHelper = new TitleBarHelper(getActivity(), view);
        CommonUtils.hideSystemUi(hostActivity);
    }

    @Override
    public void showCourses() {
        DelayedRunner.run(() -> {
            // Stops the refresh and load-more indicators and clears isLoading before the empty
            // check, so an empty page still lets a later refresh request again.
            recyclerView.completeRefresh();
            recyclerView.setLoadMoreViewVisible(false);
            isLoading = false;
            CourseBean data = (CourseBean) discoverPresenter.getCache().get("home_courses");
            if (data == null || data.getCourseRecommend() == null || data.getCourseRecommend().size() <= 0) {
                AppLog.debug("DiscoverFragment", "mRecycView maxCount=======return========");
                return;
            }

            boolean hasMore = false;
            // At most three courses are shown. A longer page is cut to its first three, and the
            // group header is marked as having more. For example, a page of 5 keeps items 0 to 2
            // and sets hasMore to true. The cut list is written back into the cached bean.
            if (data.getCourseRecommend().size() > 3) {
                data.setCourseRecommend(data.getCourseRecommend().subList(0, 3));
                hasMore = true;
            }

            // The group header is added only when the list is empty, on the first page or after a
            // refresh cleared it, so its hasMore flag comes from that page.
            if (discoveryItems.isEmpty()) {
                // 精品课
                IDiscoveryItemImpl model = new IDiscoveryItemImpl();
                model.setItemType(1);
                model.listGroupHasMore = hasMore;
                discoveryItems.add(0, model);
            }
            for (CourseBean.CourseRecommendBean bean : data.getCourseRecommend()) {
                bean.setItemType(2);
            }
            // 添加到对象Item中
            discoveryItems.addAll(data.getCourseRecommend());
            // The page index and total are taken from the response, replacing the requested value.
            curPageIndex = data.getCurPageIndex();
            courseRecommendTotal = data.getCourseRecommendTotal();
            // The first data creates the adapter on the inner list and attaches the click handler;
            // later pages swap the list in and redraw.
            if (innerRecyclerView == null) {
                innerRecyclerView = recyclerView.getRecyclerView();
                discoveryAdapter = new DiscoveryAdapter(getAttachedActivity(), discoveryItems);
                innerRecyclerView.setAdapter(discoveryAdapter);
                innerRecyclerView.scrollToPosition(0);
                discoveryAdapter.setClickListener(new DiscoverItemClickListener(this));
            } else {
                discoveryAdapter.setItems(discoveryItems);
                discoveryAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showTodayLive() {
        // Unlike the other show methods, this runs directly rather than through DelayedRunner. A
        // missing key or a null value hides the whole today-live frame.
        if (!discoverPresenter.getCache().containsKey("home_courses_today_live") ||
                discoverPresenter.getCache().get("home_courses_today_live") == null) {
            todayLiveFrame.setVisibility(View.GONE);
            return;
        }

        List<TodayLiveBean> todayLiveBeans = (List<TodayLiveBean>)discoverPresenter.getCache().get("home_courses_today_live");
        // 去除 courseId 无效的项
        Iterator<TodayLiveBean> it = todayLiveBeans.iterator();
        while (it.hasNext()) {
            TodayLiveBean bean = it.next();
            if (bean.getCourseId() <= 0) {
                it.remove();
            }
        }

        // If every entry was removed, the frame is hidden too.
        if (todayLiveBeans == null || todayLiveBeans.isEmpty()) {
            todayLiveFrame.setVisibility(View.GONE);
            return;
        }

        // 显示今日直播
        todayLiveFrame.setVisibility(View.VISIBLE);
        // 绑定视图
        bindTodayLives(todayLiveBeans);
    }

    @Override
    public DiscoverContract.DiscoverPresenter createPresenter() {
        // Kept in discoverPresenter so the show methods can reach its cache without a cast.
        discoverPresenter = new DiscoverPresenter(getAttachedActivity());
        return discoverPresenter;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Binds at most three entries into the fixed slots c1 to c3, and the more link appears only
     * past three. For example, 2 entries show c1, c2 and the divider above c2, and hide c3, its
     * divider and the more link.
     */
    private void bindTodayLives(List<TodayLiveBean> todayLives) {
        // 直播展示的3项， 超过3项显示更多
        TextView todayLiveTitle = todayLiveFrame.findViewById(R.id.id_courses_title);
        todayLiveTitle.setText("今日直播");

        TextView todayLiveMore = todayLiveFrame.findViewById(R.id.id_courses_all);
        todayLiveMore.setText("更多");
        if (todayLives.size() > 3) {
            todayLiveMore.setVisibility(View.VISIBLE);
            todayLiveMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    // The full list, including entries past the third, goes to the all-today-live
                    // screen.
                    AllTodayLiveActivity.start(getActivity(), todayLives);
                }
            });
        } else {
            todayLiveMore.setVisibility(View.GONE);
        }

        // 三项数据
        View item1 = todayLiveFrame.findViewById(R.id.c1);
        View item2 = todayLiveFrame.findViewById(R.id.c2);
        View item3 = todayLiveFrame.findViewById(R.id.c3);
        // All slots and their dividers are hidden first, so a shorter list does not leave slots
        // from an earlier bind visible.
        item3.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);
        item1.setVisibility(View.GONE);
        todayLiveFrame.findViewById(R.id.c2_up_divider).setVisibility(View.GONE);
        todayLiveFrame.findViewById(R.id.c3_up_divider).setVisibility(View.GONE);
        if (todayLives.size() >= 1) {
            item1.setVisibility(View.VISIBLE);
            bindTodayLiveItem(todayLives.get(0), item1.getId());
        }

        if (todayLives.size() >= 2) {
            item2.setVisibility(View.VISIBLE);
            todayLiveFrame.findViewById(R.id.c2_up_divider).setVisibility(View.VISIBLE);
            bindTodayLiveItem(todayLives.get(1), item2.getId());
        }

        if (todayLives.size() >= 3) {
            item3.setVisibility(View.VISIBLE);
            todayLiveFrame.findViewById(R.id.c3_up_divider).setVisibility(View.VISIBLE);
            bindTodayLiveItem(todayLives.get(2), item3.getId());
        }
    }

    /**
     * Looks up the slot by id inside the frame and fills its cover, status icon, name, teacher,
     * learner count, status text and price. A tap on the slot opens the course detail screen.
     */
    private void bindTodayLiveItem(TodayLiveBean todayLive, int parentViewId) {
        View parentView = todayLiveFrame.findViewById(parentViewId);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                CourseDetailActivity.startWithIcon(getAttachedActivity(), todayLive.getCourseId(), todayLive.getImg());
            }
        });
        // 封面图
        ImageView coverImage = parentView.findViewById(R.id.id_course_icon);
        // 课程名称
        TextView nameView = parentView.findViewById(R.id.id_course_name);
        // 创建者
        TextView authorView = parentView.findViewById(R.id.id_course_author);
        // 试听人数
        TextView countView = parentView.findViewById(R.id.id_course_count);
        // 支付价格
        TextView payView = parentView.findViewById(R.id.id_course_pay);
        // 免费标识
        TextView payFreeView = parentView.findViewById(R.id.id_course_pay_free);
        // 课程状态
        TextView playStatusView = parentView.findViewById(R.id.play_status);
        // 直播状态图标
        ImageView statusImage = parentView.findViewById(R.id.st_img);


        // Net effect of these lines: the free label and play icon are hidden and the play view is
        // shown. The free label is hidden first because slots are rebound on each load.
        parentView.findViewById(R.id.id_course_pay_free).setVisibility(View.GONE);
        // 播放按钮
        parentView.findViewById(R.id.id_course_play_view).setVisibility(View.GONE);
        parentView.findViewById(R.id.id_course_play_icon).setVisibility(View.GONE);

        parentView.findViewById(R.id.id_course_play_view).setVisibility(View.VISIBLE);

        ImageLoader.withContext(todayLiveFrame.getContext()).load(todayLive.getImg()).into(coverImage);
        ImageLoader.withContext(todayLiveFrame.getContext())
                .load(todayLive.getLiveStatus() == 1 ? R.drawable.ic_c_living : R.drawable.ic_c_notliving)
                .fitCenter().into(statusImage);
        nameView.setText(todayLive.getCourseName());
        // The teacher title is added after " | " only when it is not empty, so name A with title B
        // reads "A | B", and a name alone stays as it is.
        authorView.setText(todayLive.getTeacherName()
                + (StringUtils.isEmpty(todayLive.getTeacherTitle()) ? "" : " | " + todayLive.getTeacherTitle()));
        countView.setText(todayLive.getPeopleOfPlay() + "人学习过");
        // Live status 1 shows the live text, as it shows the live icon; any other value shows the
        // start time followed by the start marker.
        playStatusView.setText(todayLive.getLiveStatus() == 1 ? "正在直播" : todayLive.getStartAt() + "开播");
        // A price above 0 is shown as the price plus "元", for example 30 becomes "30元". Otherwise
        // the free label is shown in place of the price.
        if (todayLive.getCoursePrice() > 0) {
            payView.setText(todayLive.getCoursePrice() + "元");
            payView.setVisibility(View.VISIBLE);
        } else {
            payView.setVisibility(View.GONE);
            payFreeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void initView(View view) {
        hostActivity = getAttachedActivity();
        discoverPresenter.attachView(this);
        initTopHelper(view);
        recyclerView = view.findViewById(R.id.id_discover_recyclerview);
        recyclerView.setBotttomViewVisible(true);

        view.findViewById(R.id.discover_search).setOnClickListener((v) -> {
            if (getActivity() != null) {
                SearchActivity.start(getActivity(), null);
            }
        });
        initHeaderView();
        initRecyclerView();
    }
}
