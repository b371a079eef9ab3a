/*
 * Lists past searches in a RecyclerView, one row per HistoryItemBean with its text and a delete
 * area. Taps go to an OnHistoryActionListener: the row text for a new search, and the row's bound
 * position with its searchId for deletion. The adapter keeps the caller's list reference rather
 * than its own copy, so setData and removeItem act on what the caller sees.
 */
package com.zalvolio.college.module.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.college.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    private Context context;
    private List<HistoryItemBean> historyList;
    private OnHistoryActionListener listener;

    public SearchHistoryAdapter(Context context, List<HistoryItemBean> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    public void setOnHistoryActionListener(OnHistoryActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public void setData(List<HistoryItemBean> historyList) {
        // Swaps in the given list reference and redraws every row.
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        return new HistoryViewHolder(view);
    }

    public void removeItem(int index) {
        // Removing and then notifying lets the row animate out; the range change rebinds the rows
        // after it so their delete handlers capture their new positions.
        historyList.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        HistoryItemBean historyItemBean = historyList.get(position);
        // Null entries are skipped, leaving the recycled row's earlier text and handlers in place.
        if (historyItemBean == null) return;

        holder.recordText.setText(historyItemBean.getInfo());
        holder.contentLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHistoryClick(historyItemBean.getInfo());
            }
        });

        holder.deleteLayout.setOnClickListener(v -> {
            if (listener != null) {
                // position is fixed when the row is bound and can lag until the row is rebound;
                // the searchId identifies the entry regardless.
                listener.onHistoryDelete(position, historyItemBean.getSearchId());
            }
        });
    }

    public interface OnHistoryActionListener {
        // 搜索记录点击回调
        void onHistoryClick(String info);

        // 删除搜索记录回调
        void onHistoryDelete(int index, int id);
    }

    /**
     * Holds the three views of a row, looked up once when the row is inflated.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        View contentLayout;
        TextView recordText;
        View deleteLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.item_history_content_layout);
            recordText = itemView.findViewById(R.id.item_history_record);
            deleteLayout = itemView.findViewById(R.id.item_history_delete_layout);
        }
    }
}
