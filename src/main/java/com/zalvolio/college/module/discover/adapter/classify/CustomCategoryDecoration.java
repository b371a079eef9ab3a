/*
 * Adds a 12dp gap to the left of each category cell except position 0, and sets a zero right inset
 * on the cell at position spanCount - 1. This leaves the first cell's left edge and that last
 * cell's right edge flush.
 */
package com.zalvolio.college.module.discover.adapter.classify;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.talririx.library.tool.tool.DensityUtils;

/**
 * 分类表的分割线
 */

public class CustomCategoryDecoration extends RecyclerView.ItemDecoration {


    private int spanCount = 0;


    public CustomCategoryDecoration(int spanCount) {
        this.spanCount = spanCount;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        super.getItemOffsets(outRect, itemPosition, parent);
        // For spanCount 4: position 0 gets left 0; positions 1 and 2 get left 12dp; position 3
        // gets left 12dp and right 0. Positions past spanCount - 1 also get 12dp on the left.
        if (itemPosition == 0) {
            outRect.left = 0;
        } else if (itemPosition == spanCount - 1) {
            outRect.right = 0;
            outRect.left = DensityUtils.dp2px(parent.getContext(), 12);

        } else {
            outRect.left = DensityUtils.dp2px(parent.getContext(), 12);
        }

    }
}
