/*
 * Base RecyclerView holder that can look up an optional CheckBox by id and keeps a reference to
 * the adapter item it shows.
 */
package com.zalvolio.college.module.baseadapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description    : adapter 封装
 */
public class HomeBaseViewHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public BaseAdapterItem item;

    public HomeBaseViewHolder(View itemView) {
        this(itemView, -1);
    }

    public HomeBaseViewHolder(View itemView, @IdRes int id) {
        super(itemView);
        // An id of -1, which the one-argument constructor passes, leaves checkBox null.
        if (id != -1) {
            checkBox = itemView.findViewById(id);
        }
    }

    public void setItem(BaseAdapterItem item) {
        this.item = item;
    }

}
