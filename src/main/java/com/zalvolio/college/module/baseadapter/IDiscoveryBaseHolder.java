/*
 * Minimal RecyclerView holder that only passes its item view to the base class and adds no fields.
 */
package com.zalvolio.college.module.baseadapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class IDiscoveryBaseHolder extends RecyclerView.ViewHolder {
    public IDiscoveryBaseHolder(@NonNull View itemView) {
        super(itemView);
    }


}
