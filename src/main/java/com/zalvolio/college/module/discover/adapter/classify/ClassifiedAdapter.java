/*
 * Shows a list of ClassifyBean categories, one icon-and-name cell each, and reports taps through
 * an optional OnCategoryClickListener. onCreateViewHolder inflates item_category and looks up the
 * cell's views once per holder. onBindViewHolder loads the image, sets the name, and stores the
 * bean as the tag of the clickable layout. The click handler reads the bean back from that tag at
 * tap time, so a recycled cell reports the category it was last bound to.
 */
package com.zalvolio.college.module.discover.adapter.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.talririx.library.common.base.ImageLoader;

import com.zalvolio.college.R;
import com.zalvolio.college.model.ClassifyBean;

import java.util.List;

/**
 * 分类适配器
 */
public class ClassifiedAdapter extends RecyclerView.Adapter<ClassifiedAdapter.ClassifiedViewHolder> {

    private Context context;
    private List<ClassifyBean> items;

    public ClassifiedAdapter(Context context, List<ClassifyBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the backing list, but first empties the previous list in place, so any other code
     * holding that list also sees it empty. No change notification is sent here, so the
     * RecyclerView redraws only when the caller triggers one.
     */
    public void setItems(List<ClassifyBean> items) {
        if (this.items != null) {
            this.items.clear();
            this.items = null;

        }
        this.items = items;

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the view shows no cells instead of failing.
        return items != null ? items.size() : 0;
    }


    @NonNull
    @Override
    public ClassifiedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ClassifiedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifiedViewHolder holder, final int position) {
        // The bean is kept on the holder and as the layout's tag. The listener below reads the
        // tag, not the position captured at bind time.
        holder.classify = items.get(position);
        ImageLoader.with(context).load(holder.classify.getCategoryImages())
                .centerCrop()
                .placeholder(R.drawable.default_img)
                .into(holder.categoryIcon);
        holder.categoryName.setText(holder.classify.getCategory());
        holder.itemLayout.setTag(holder.classify);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (null != itemClickListener) {
                    itemClickListener.onCategoryClick(v, (ClassifyBean) v.getTag());
                }
            }
        });


    }


    /**
     * 分类表中单项
     */
    public class ClassifiedViewHolder extends RecyclerView.ViewHolder {

        public ImageView categoryIcon = null;
        public TextView categoryName = null;
        public LinearLayout itemLayout = null;
        public ClassifyBean classify = null;

        /**
         * Views are looked up once here, so binding does not search the layout tree for each cell.
         */
        public ClassifiedViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.id_classify_item);
            categoryIcon = itemView.findViewById(R.id.id_category_icon);
            categoryName = itemView.findViewById(R.id.id_category_name);
        }
    }

    public interface OnCategoryClickListener {

        /**
         * 分类菜单单击
         */
        void onCategoryClick(View view, ClassifyBean item);


    }

    /**
     * The click handlers read this field at tap time, so it can be set after the cells are bound.
     */
    private OnCategoryClickListener itemClickListener = null;

    public OnCategoryClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnCategoryClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
