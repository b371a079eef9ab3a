/*
 * RecyclerView adapter that draws points entries as rows of remark, formatted time and signed
 * amount. It holds the caller's list by reference, so the owner can mutate that list and call
 * notifyDataSetChanged, or swap it out through updateData.
 */
package com.zalvolio.college.module.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.college.R;
import com.zalvolio.college.module.baseadapter.SwipeItemAdapter;

import java.util.List;

public class IntegralListAdapter extends SwipeItemAdapter<IntegralListAdapter.ViewHolder> {

    private List<IntegralBean> items;
    private Context context;

    public IntegralListAdapter(List<IntegralBean> data, Context context) {
        items = data;
        this.context = context;
    }

    /**
     * Replaces the backing list and redraws every row without diffing.
     */
    public void updateData(List<IntegralBean> data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because a null list throws here on the first layout pass.
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_integral_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IntegralBean bean = items.get(position);
        // A null entry leaves the row's views unbound.
        if (bean == null) {
            return;
        }
        holder.remarksView.setText(bean.getRemark());
        // Both getters format for display (see IntegralBean), so an unsigned amount gains a plus
        // sign.
        holder.timeView.setText(bean.getCreateTime());
        holder.valueView.setText(bean.getIntegral());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView remarksView;
        private TextView timeView;
        private TextView valueView;

        public ViewHolder(View itemView) {
            super(itemView);
            remarksView = itemView.findViewById(R.id.item_integral_list_remarks);
            timeView = itemView.findViewById(R.id.item_integral_list_time);
            valueView = itemView.findViewById(R.id.item_integral_list_value);
        }
    }
}
