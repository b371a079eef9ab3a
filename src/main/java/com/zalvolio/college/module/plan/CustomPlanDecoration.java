/*
 * Puts a gap of spacing dp, converted to pixels with DensityUtils.dp2px, above every list item
 * except the first. This separates the rows without adding space above the list.
 */
package com.zalvolio.college.module.plan;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.talririx.library.tool.tool.DensityUtils;

public class CustomPlanDecoration extends RecyclerView.ItemDecoration {

    /**
     * 间距
     */
    private int spacing = 0;

    /**
     * 构造函数
     *
     * @param spacing 间距
     */
    public CustomPlanDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        super.getItemOffsets(outRect, itemPosition, parent);
        // Position 0 keeps the zero offsets from super, so with 3 items and spacing 8 only items 1
        // and 2 get dp2px(8) of top space.
        if (itemPosition > 0) {
            outRect.set(0, DensityUtils.dp2px(parent.getContext(), spacing), 0, 0);
        }
    }
}
