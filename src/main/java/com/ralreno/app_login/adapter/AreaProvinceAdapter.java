/*
 * Lists province entries as text rows in a RecyclerView and highlights the selected one, using the
 * same click and selection scheme as the city list. A click reports the layout position to the
 * listener, then clears the selected flag on every entry, flags the clicked one and redraws
 * everything. getItems hands out the live list. replaceItems swaps the list without any
 * notification, so the caller must trigger a refresh before the view next binds, for example with
 * setItems or notifyDataSetChanged.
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

public class AreaProvinceAdapter extends RecyclerView.Adapter<AreaProvinceAdapter.ViewHolder> {

    private List<AreaInfoData> items;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public AreaProvinceAdapter(Context context, List<AreaInfoData> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public List<AreaInfoData> getItems() {
        // Returns the adapter's own list, so changes made through it, such as selected flags, show
        // on the next bind.
        return items;
    }

    /**
     * 若数据源修改了则会重新刷新，而不是单独刷新某一条
     */
    public void setItems(List<AreaInfoData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * change data source without refresh
     */
    public void replaceItems(List<AreaInfoData> items) {
        // There is no notify call, so until the caller refreshes, the RecyclerView keeps the old
        // item count while binding reads the new list.
        this.items = items;
    }

    public void removeItem(int position) {
        // Changes the shared list in place; every later row moves up one position.
        items.remove(position);
        notifyItemRemoved(position);
    }



    public Object getItem(int position) {
        // Returns null only when there is no list; a bad position still throws.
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
        // Null entries are not bound, so the recycled row keeps its old content.
        if (data == null) {
            return;
        }
        holder.titleView.setText(data.getAreaName());
        int colorSelected = context.getResources().getColor(R.color.fee_info_item_price);
        int colorNSelected = context.getResources().getColor(R.color.custom_charge_station_info_view_title);
        // The highlight color follows the entry's selected flag.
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
                // Called before the flags change, so the listener sees the old selection.
                itemClickListener.onItemClick(v, getLayoutPosition());
                // Any exception, such as one from a -1 layout position, is printed and swallowed,
                // possibly after every flag was cleared.
                try {
                    clearSelection();

                    AreaInfoData data = items.get(getLayoutPosition());
                    data.setSelected(true);

                    // A full refresh, so the previously highlighted row is redrawn too.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 插入数据
     */
    public void insertItem(int position) {
        // Only notifies, so the entry must be inserted into the list at this position first.
        notifyItemInserted(position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {

        void onItemClick(View view, int position);

        void onSelectionCleared();
    }
}
