/*
 * Lists education or industry choices as plain text rows in a RecyclerView and reports clicks to a
 * listener. Unlike the area lists, it keeps no selection state: a click only forwards the row's
 * layout position, and the listener looks the entry up through getItem. The list starts as
 * whatever the constructor received. That may be null, and then no rows show until setItems
 * supplies a list.
 */
package com.ralreno.app_login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.account.model.JobEduBean;
import com.ralreno.app_login.R;

import java.util.List;

public class JobEducationAdapter extends RecyclerView.Adapter<JobEducationAdapter.ViewHolder> {

    private List<JobEduBean> items;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public JobEducationAdapter(Context context, List<JobEduBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * 若List的值修改了则会重新刷新，而不是单独刷新某一条
     */
    public void setItems(List<JobEduBean> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes the entry from the caller's list in place and animates only that row.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 插入
     */
    public void insertItem(int position) {
        // Only notifies, so the entry must already sit in the list at this position.
        notifyItemInserted(position);
    }

    public Object getItem(int position) {
        // Returns null only when there is no list; an out-of-range position throws.
        return items == null ? null : items.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_job_education, parent, false);
        return new ViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JobEduBean data = items.get(position);
        // A null entry is skipped, and the recycled row keeps its old text.
        if (data == null) {
            return;
        }
        holder.titleView.setText(data.getName());
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView titleView;

        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.id_tv_content);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until setItemClickListener has been called. The listener field is
            // read at click time, so setting it after rows exist still works.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {

        void onItemClick(View view, int position);

        void onSelectionCleared();
    }
}
