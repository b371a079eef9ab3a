package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Stand-in for XRecyclerView of com.jcodecraeer:xrecyclerview, which no registry here serves; only
 * the members the app calls. A RecyclerView whose adapter gets a {@link LoadingMoreFooter} as its
 * last item. When scrolling comes to rest within the last few items it asks its
 * {@link LoadingListener} for more; when the user drags down far enough at the top of the list and
 * lets go it asks for a refresh (no header is drawn). An empty view, if set, is shown while the
 * adapter has no items.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private static final int PULL_TO_REFRESH_DP = 64;

    private final LoadingMoreFooter footView;
    private final float pullToRefreshDistance;
    private final AdapterDataObserver dataObserver = new DataObserver();
    private Adapter adapter;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private View emptyView;
    private boolean pullRefreshEnabled = true;
    private int limitNumberToCallLoadMore = 1;
    private boolean loadingData;
    private boolean noMore;
    private boolean refreshing;
    private float lastTouchY;
    private float pullDistance;

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        footView = new LoadingMoreFooter(context);
        pullToRefreshDistance = PULL_TO_REFRESH_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.setAdapter(wrapAdapter);
        updateEmptyView();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Load-more is asked for once the last visible item is among the last {@code limit} items.
     */
    public void setLimitNumberToCallLoadMore(int limit) {
        limitNumberToCallLoadMore = limit;
    }

    public void setLoadingMoreProgressStyle(int style) {
        footView.setProgressStyle(style);
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footView;
    }

    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Nullable
    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Ends a load-more: the footer hides, or keeps the no-more hint when there is no more.
     */
    public void loadMoreComplete() {
        loadingData = false;
        footView.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * Ends a refresh asked for by pulling; the next pull can ask again.
     */
    public void refreshComplete() {
        refreshing = false;
    }

    /**
     * With true, no more load-more is asked for and the footer shows the no-more hint.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingData = false;
        footView.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || adapter == null
                || loadingData || noMore || refreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses lead to load-more in this stub; the library
        // also checks StaggeredGridLayoutManager.
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getChildCount() == 0) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastVisible >= adapter.getItemCount() - limitNumberToCallLoadMore) {
            loadingData = true;
            footView.setState(LoadingMoreFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    /**
     * Measures how far the finger moves down while the list is at its top; letting go after
     * {@link #PULL_TO_REFRESH_DP} dp asks for a refresh.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                pullDistance = canScrollVertically(-1) ? 0 : Math.max(0, pullDistance + dy);
                break;
            case MotionEvent.ACTION_UP:
                if (pullRefreshEnabled && loadingListener != null && !refreshing
                        && pullDistance >= pullToRefreshDistance) {
                    refreshing = true;
                    loadingListener.onRefresh();
                }
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullDistance = 0;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            boolean empty = adapter != null && adapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The app's adapter with the footer appended as one more item.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new FooterHolder(footView);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!(holder instanceof FooterHolder)) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!(holder instanceof FooterHolder)) {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }
    }

    private static class FooterHolder extends ViewHolder {
        FooterHolder(View footView) {
            super(footView);
        }
    }

    /**
     * Passes the app adapter's changes on to the wrapping adapter; the footer comes after all of
     * the app's items, so positions stay the same.
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }
}
