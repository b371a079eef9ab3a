/*
 * Base RecyclerView adapter that tracks swipe item layouts in openItems and can close or reset
 * them all at once.
 */
package com.zalvolio.college.module.baseadapter;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.college.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class SwipeItemAdapter<T extends RecyclerView.ViewHolder > extends
        RecyclerView.Adapter<T> {

    protected List<SwipeItemLayout> openItems = new ArrayList<>();

    public void closeAll() {
        for (SwipeItemLayout layout : openItems) {
            layout.close();
        }
        // Clearing after the loop empties the list, so repeat calls touch nothing until layouts
        // are added again.
        openItems.clear();
    }

    /**
     * 重置
     */
    public void resetAll() {
        for (SwipeItemLayout layout : openItems) {
            layout.reset();
        }
        openItems.clear();
    }

}
