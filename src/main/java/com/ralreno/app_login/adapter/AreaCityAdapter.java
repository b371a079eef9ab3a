/*
 * Lists area entries as text rows in a RecyclerView and highlights the selected one. Clicks are
 * ignored until a listener is set. A click first reports the row's layout position to the
 * listener, then clears the selected flag on every entry, flags the clicked entry and redraws the
 * whole list, so after a click only that entry is highlighted. The selected flag lives on the
 * AreaInfoData objects themselves, so anyone holding the same list shares it.
 */
package com.ralreno.app_login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.account.model.AreaInfoData;
import com.ralreno.app_login.R;

import java.util.List;

public class AreaCityAdapter extends RecyclerView.Adapter<AreaCityAdapter.ViewHolder> {

    private List<AreaInfoData> items;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public AreaCityAdapter(Context context, List<AreaInfoData> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * 若List的值修改了则会重新刷新，而不是单独刷新某一条
     */
    public void setItems(List<AreaInfoData> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes the entry from the caller's list in place, then animates only that row out;
        // every later row moves up one position.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 插入
     */
    public void insertItem(int position) {
        // Only notifies, so the caller must already have put the new entry into the list at this
        // position, or the row count and the notification disagree.
        notifyItemInserted(position);
    }

    public Object getItem(int position) {
        // A null list gives null, but an out-of-range position still throws
        // IndexOutOfBoundsException.
        return items == null ? null : items.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_area, parent, false);
        return new ViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AreaInfoData data = items.get(position);
        // A null entry is skipped, so the recycled row keeps whatever it showed before.
        if (data == null) {
            return;
        }
        holder.titleView.setText(data.getAreaName());
        int colorSelected = context.getResources().getColor(R.color.fee_info_item_price);
        int colorNSelected = context.getResources().getColor(R.color.custom_charge_station_info_view_title);
        // The text color depends only on the entry's selected flag, so a full refresh is enough to
        // move the highlight.
        if (data.isSelected()) {
            holder.titleView.setTextColor(colorSelected);
        } else {
            holder.titleView.setTextColor(colorNSelected);
        }
    }

    /**
     * 清空当前所有选择的流程记录
     */
    private void clearSelection() {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(false);
        }
    }

    /**
     * Non-static, so the click handler can reach the adapter's list, listener and refresh methods.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView titleView;

        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.id_tv_content);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The listener runs before the flags change, so it still sees the previous
                // selection.
                itemClickListener.onItemClick(v, getLayoutPosition());
                // getLayoutPosition can be -1 for a row that is no longer laid out; any exception
                // here is printed and swallowed, possibly after the flags were already cleared.
                try {
                    clearSelection();

                    AreaInfoData data = items.get(getLayoutPosition());
                    data.setSelected(true);

                    // A full refresh is needed because both the old and the new highlighted rows
                    // change.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
