/*
 * Holds the carousel pager from the item layout and configures it once in the constructor. The
 * pager scrolls horizontally and measures its height automatically. Its page indicator sits
 * centred at the bottom, 10dp above the edge, and uses separate focused and normal drawables.
 */
package com.zalvolio.college.module.discover.adapter.adv;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.zalvolio.college.R;
import com.zalvolio.college.module.baseadapter.HomeBaseViewHolder;
import cn.talririx.library.tool.tool.DensityUtils;
import com.tmall.ultraviewpager.UltraViewPager;

public class LoopViewHolder extends HomeBaseViewHolder {

    public UltraViewPager viewPager;

    public LoopViewHolder(Context context, View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.id_top_adv_vp);
        viewPager.setAutoMeasureHeight(true);
        viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        viewPager.initIndicator();
        viewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setMargin(0, 0, 0, DensityUtils.dp2px(context, 10))
                .setFocusResId(R.drawable.ico_bg_focus)
                .setNormalResId(R.drawable.ico_bg_unfocus)
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // build() comes after all the indicator setters so the indicator is created with them
        // applied.
        viewPager.getIndicator().build();
    }

    /**
     * Notifies the adapter wrapped by the pager. Combined with POSITION_NONE in
     * ImageAdvPagerAdapter, this rebuilds every page.
     */
    public void refresh() {
        if (viewPager != null) {
            viewPager.getWrapAdapter().notifyDataSetChanged();
        }
    }

}
