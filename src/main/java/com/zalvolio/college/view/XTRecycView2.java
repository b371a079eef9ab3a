/*
 * Builds the same refresh-and-list wrapper as XTRecycView on the same layout, but over a plain
 * RecyclerView with load-more detected by hand. A swipe or autoRefresh calls
 * LoadDataListener2.onRefresh. When the outer NestedScrollView lands exactly on its bottom and the
 * last fully visible item is within two of the end, onLoadMore is called. The caller drives the
 * footer text, bottom strip and empty view directly, and ends the spinner with completeRefresh.
 */
package com.zalvolio.college.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvolio.college.R;

public class XTRecycView2 extends FrameLayout {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private View contentView;
    private LoadDataListener2 loadDataListener;
    RecyclerView.OnScrollListener scrollListener;
    /**
     * Stays null if the layout has no tv_list_footer, which is why its setters check for null.
     */
    private TextView footTextView =null;
    private TextView emptyText;
    private ImageView emptyImage;
    private LinearLayout topFrame;
    private Context context;
    private View bottomView;
    /**
     * Held directly instead of through the list; hideEmptyView clears it for good.
     */
    private View emptyView;

    public XTRecycView2(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public XTRecycView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public XTRecycView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public XTRecycView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, as in XTRecycView, so addView below supplies FrameLayout's
        // default params.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_xtrecycview, null);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        scrollView = contentView.findViewById(R.id.scroll_view);
        topFrame = contentView.findViewById(R.id.topframe);
        footTextView=contentView.findViewById(R.id.tv_list_footer);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        refreshLayout.setProgressViewEndTarget(true, (int) (64 * dm.density));
        emptyText = contentView.findViewById(R.id.tv_list_empty);
        emptyImage = contentView.findViewById(R.id.iv_list_empty);
        bottomView = contentView.findViewById(R.id.xtrecyclerview2_bottom_view);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context));

        refreshLayout.setOnRefreshListener(refreshListener);
        addView(contentView);
        // Unlike XTRecycView, the empty view is not handed to the list; in this class only
        // setEmptyViewVisible and hideEmptyView change it.
        emptyView = contentView.findViewById(R.id.empty);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolled to the very bottom: load more when the last items are visible
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Exact equality again: with a 2400 px child in an 800 px viewport, only
                    // scrollY 1600 counts.
                    recyclerView.stopScroll();
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
                    }
                    // Any manager that is not a LinearLayoutManager skips the load-more check
                    // entirely.
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                        int itemCount = manager.getItemCount();
                        // With no laid-out children there is no visible position to compare, so
                        // nothing is loaded.
                        if (manager.getChildCount() > 0) {
                            // With 20 items, a last fully visible position of 18 or 19 passes (18
                            // >= 20 - 2), while 17 does not.
                            if (layoutManager.findLastCompletelyVisibleItemPosition() >= itemCount - 2) {
                                // Can fire each time the scroll lands on the bottom, including
                                // while an earlier load is still running.
                                if (loadDataListener!=null){
                                    loadDataListener.onLoadMore();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops only the swipe spinner; there is no separate load-more state to end here.
     */
    public void completeRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Toggles the swipe gesture only; autoRefresh still calls the listener while it is disabled.
     */
    public void enableRefresh(){
        refreshLayout.setEnabled(true);
    }
    public void disableRefresh(){
        refreshLayout.setEnabled(false);
    }

    /**
     * May return null; see footTextView.
     */
    public TextView getFootTextView(){
        return  footTextView;
    }



    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (loadDataListener != null) {
                loadDataListener.onRefresh();
            }
        }
    };

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            // state restore failures are ignored
        }
    }

    public void setAdapter(RecyclerView.Adapter mAdapter) {
        recyclerView.setAdapter(mAdapter);
    }
    /**
     * GONE removes the strip from layout rather than just hiding it.
     */
    public void setBotttomViewVisible(boolean isBottomVisible){
        bottomView.setVisibility(isBottomVisible?VISIBLE:GONE);
    }
    public void setEmptyImage(@DrawableRes int emptyImageId) {
        emptyImage.setImageResource(emptyImageId);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setLoadDataListener(LoadDataListener2 loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void setLoadMoreViewText(String  string){
        if (footTextView!=null){
            footTextView.setText(string);
        }
    }
    public void  setLoadMoreViewVisible(boolean isVisible){
        if (footTextView!=null){
            footTextView.setVisibility(isVisible?VISIBLE:GONE);
        }
    }
    public void  setTopViewVisible(boolean isVisible){
        if (this.topFrame!=null){
            this.topFrame.setVisibility(isVisible?VISIBLE:GONE);
        }
    }
    public void setmBottomViewColor(int color){
        bottomView.setBackgroundColor(color);
    }


    public void addDivider() {
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    /**
     * Drops the reference after hiding, so a later setEmptyViewVisible(true) cannot show it again.
     */
    public void hideEmptyView() {
        if (emptyView!=null){
            emptyView.setVisibility(GONE);
        }
        emptyView=null;
    }

    /**
     * Posted to the UI queue; the listener is called directly because setRefreshing(true) does not
     * trigger onRefresh.
     */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                refreshListener.onRefresh();
                refreshLayout.setRefreshing(true);
            }
        });
    }

    public void setEmptyViewVisible(boolean isVisible) {
        if (emptyView != null) {
            emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Appended in order; the whole header area can be hidden with setTopViewVisible.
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
     * onRefresh comes from a swipe or autoRefresh, and onLoadMore only from the scroll view's
     * bottom check.
     */
    public interface LoadDataListener2 {
        void onRefresh();

        void onLoadMore();
    }
}
