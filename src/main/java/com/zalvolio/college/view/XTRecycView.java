/*
 * Wraps a SwipeRefreshLayout, an XRecyclerView and a NestedScrollView from one inflated layout
 * into a list view with refresh, load-more, empty and header support. A swipe gesture or
 * autoRefresh calls LoadDataListener.onRefresh, and the list reaching its end calls onLoadMore.
 * The caller then ends each indicator with stopRefreshing or completeRefresh, and marks the end of
 * data with setNoMore. The library's own pull header stays off unless enablePullRefresh is called.
 * When the outer scroll view hits bottom, the inner list is stopped and the scroll listener is
 * told it is idle.
 */
package com.zalvolio.college.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zalvolio.college.R;

public class XTRecycView extends FrameLayout {
    private SwipeRefreshLayout refreshLayout;
    private XRecyclerView recyclerView;
    private NestedScrollView scrollView;
    private View contentView;
    private LoadDataListener loadDataListener;
    /**
     * Not registered on the list here; it is only called from the scroll view's bottom check.
     */
    RecyclerView.OnScrollListener scrollListener;
    private TextView emptyText;
    private ImageView emptyImage;
    private LinearLayout topFrame;
    private Context context;

    public XTRecycView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public XTRecycView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public XTRecycView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public XTRecycView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * Field initializers run before the constructor body, so initView always sees false here.
     */
    boolean pullRefreshEnabled = false;

    private void initView() {
        // Inflated without a parent, so the root's XML layout params are dropped and addView below
        // gives it FrameLayout's default full-size params.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_xtrecycview, null);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        scrollView = contentView.findViewById(R.id.scroll_view);
        topFrame = contentView.findViewById(R.id.topframe);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The spinner's resting point is 64 dp converted to pixels; at density 3.0 that is 192 px.
        refreshLayout.setProgressViewEndTarget(true, (int) (64 * dm.density));
        emptyText = contentView.findViewById(R.id.tv_list_empty);
        emptyImage = contentView.findViewById(R.id.iv_list_empty);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(pullRefreshEnabled);
        // Threshold passed to the library for how close to the list's end onLoadMore is triggered.
        recyclerView.setLimitNumberToCallLoadMore(3);
        // When the list reaches its end, XRecyclerView calls onLoadMore here, which forwards to
        // the listener's onLoadMore. The library's own pull callback does nothing.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (loadDataListener != null) {
                    loadDataListener.onLoadMore();
                }
            }

            @Override
            public void onRefresh() {

            }
        });

        // refreshListener is a field initialized before the constructor body, so it is non-null
        // here.
        refreshLayout.setOnRefreshListener(refreshListener);
        addView(contentView);
        styleLoadingFooter();
        setEmptyView(contentView.findViewById(R.id.empty));

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolled to the very bottom of the scroll view
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // The check needs exact equality: with a 3000 px child in a 1200 px viewport
                    // it fires only at scrollY 1800.
                    recyclerView.stopScroll();
                    if (scrollListener != null) {
                        // The listener reacts as if the inner list had come to rest.
                        scrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
                    }
                }
            }
        });
    }
    /**
     * Only a footer that is a LoadingMoreFooter is restyled. Each TextView child gets wrap-content
     * params, a start margin from R.dimen.textandiconmargin, 45 px (not dp) above and below, and
     * centered gravity.
     */
    private void styleLoadingFooter(){
        recyclerView.setLoadingMoreProgressStyle(0);
        setFootHints("正在加载数据","");
        LinearLayout footLayout = recyclerView.getDefaultFootView();
        if (footLayout instanceof LoadingMoreFooter) {
            for (int i = 0; i < footLayout.getChildCount(); i++) {
                if (footLayout.getChildAt(i) instanceof TextView) {
                    TextView footerTextView = (TextView) footLayout.getChildAt(i);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins((int) getResources().getDimension(R.dimen.textandiconmargin), 45, 0, 45);
                    footerTextView.setLayoutParams(lp);
                    footerTextView.setGravity(Gravity.CENTER);
                }
            }
        }
    }
    /**
     * Both hints go to the library's default footer, replacing the ones set by styleLoadingFooter.
     */
    public void setFootHints(String loadingHint, String noMoreHint) {
        recyclerView.getDefaultFootView().setLoadingHint(loadingHint);
        recyclerView.getDefaultFootView().setNoMoreHint(noMoreHint);
    }

    /**
     * Ends only the list's load-more state; the swipe spinner is stopped by stopRefreshing.
     */
    public void completeRefresh() {
        recyclerView.loadMoreComplete();
    }

    /**
     * A swipe gesture forwards to the listener's onRefresh.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (loadDataListener != null) {
                loadDataListener.onRefresh();
            }
        }
    };

    /**
     * Stops the list's header when pull refresh is on, and the swipe spinner, which autoRefresh
     * and a swipe start in either case.
     */
    public void stopRefreshing() {
        if (pullRefreshEnabled) {
            recyclerView.refreshComplete();
        }
        refreshLayout.setRefreshing(false);
    }

    public void clearFootHints() {
        setFootHints("", "");
    }

    /**
     * Turns on the library's header only; after disablePullRefresh the swipe layout stays
     * disabled, since this does not re-enable it.
     */
    public void enablePullRefresh() {
        pullRefreshEnabled = true;
        recyclerView.setPullRefreshEnabled(true);
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Also disables the swipe layout, so no gesture can start a refresh; autoRefresh still can,
     * since it calls the listener directly.
     */
    public void disablePullRefresh() {
        pullRefreshEnabled = false;
        recyclerView.setPullRefreshEnabled(false);
        refreshLayout.setEnabled(false);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A failed restore is swallowed, leaving the view in its freshly built state instead of
        // crashing.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            // state restore failures are ignored
        }
    }

    public void setAdapter(RecyclerView.Adapter mAdapter) {
        recyclerView.setAdapter(mAdapter);
    }

    public void setEmptyImage(@DrawableRes int emptyImageId) {
        emptyImage.setImageResource(emptyImageId);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    /**
     * Replaces the layout's own empty view set in initView.
     */
    public void setEmptyView(View contentView) {
        recyclerView.setEmptyView(contentView);
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void setNoMore(boolean isend) {
        recyclerView.setNoMore(isend);
    }

    /**
     * Each call adds another decoration, so calling twice draws dividers twice.
     */
    public void addDivider() {
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    /**
     * After this, setEmptyViewVisible does nothing until setEmptyView is called again.
     */
    public void hideEmptyView() {
        recyclerView.setEmptyView(null);
    }

    public void autoRefresh() {
        // Posting defers the work to the UI thread's queue. The listener is called directly
        // because setRefreshing(true) only shows the spinner and does not fire onRefresh.
        post(new Runnable() {
            @Override
            public void run() {
                refreshListener.onRefresh();
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Does nothing once hideEmptyView has cleared the list's empty view.
     */
    public void setEmptyViewVisible(boolean isVisible) {
        if (recyclerView.getEmptyView() != null) {
            recyclerView.getEmptyView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Views are appended in argument order; a view that already has a parent makes addView throw.
     */
    public void addTopViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            topFrame.addView(views[i]);
        }
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * onRefresh comes from a swipe or autoRefresh, and onLoadMore from the list reaching its end;
     * neither is called before setLoadDataListener.
     */
    public interface LoadDataListener {
        void onRefresh();

        void onLoadMore();
    }
}
