/*
 * A plain view holder that adds nothing beyond handing the item view to HomeBaseViewHolder.
 */
package com.zalvolio.college.module.discover.adapter;

import android.view.View;

import com.zalvolio.college.module.baseadapter.HomeBaseViewHolder;

public class OtherViewHolder extends HomeBaseViewHolder {
    public OtherViewHolder(View itemView) {
        super(itemView);
    }
}
