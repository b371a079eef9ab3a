/*
 * Turns a list of ad beans into ViewPager pages, one centre-cropped, round-cornered image per ad;
 * tapping a page opens the ad's link through PageJumper. Each page view is built fresh in
 * instantiateItem and removed in destroyItem. getItemPosition always answers POSITION_NONE, so
 * after setAdvs and a data-set change, the pager drops and rebuilds every page instead of keeping
 * stale ones.
 */
package com.zalvolio.college.module.discover.adapter.adv;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.talririx.library.common.base.ImageLoader;
import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.R;
import com.zalvolio.college.model.AdvNewBeans;
import cn.talririx.library.tool.tool.DensityUtils;

import screen.ScreenUtil;

import java.util.List;

public class ImageAdvPagerAdapter extends PagerAdapter {
    public static int defaultHeight = 120;
    private List<AdvNewBeans.FloorsBean.AdvsBean> advs;
    private Context context;
    /**
     * Overwritten by every page built. The link a page actually uses is the copy stored in that
     * view's tag, not this field.
     */
    private String adLink = "";

    public ImageAdvPagerAdapter(Context context, List<AdvNewBeans.FloorsBean.AdvsBean> mDatas) {
        this.context = context;
        advs = mDatas;
    }


    /**
     * A previous, other list object is emptied, not just dropped, so any other holder of that same
     * list will see it empty afterwards. The same list handed in again is kept as it is.
     */
    public void setAdvs(List<AdvNewBeans.FloorsBean.AdvsBean> datas) {
        if (advs != null && advs != datas) {
            advs.clear();
            advs = null;
        }
        advs = datas;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return advs == null ? 0 : advs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        // Width is the screen width minus 15dp on each side, and height is a fixed 140dp. For
        // example, a 1080px-wide screen at density 3 gives 1080 − 45 × 2 = 990px wide and 420px
        // high.
        lp.width = ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 15) * 2;
        lp.height = DensityUtils.dp2px(context, 140);
        lp.gravity = Gravity.CENTER;
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String adCode = "";
        adLink = "";
        // The position must be inside the list. A null entry leaves an empty image address and an
        // empty link, so tapping that page does nothing.
        if (advs != null && advs.get(position) != null) {
            AdvNewBeans.FloorsBean.AdvsBean adv = advs.get(position);
            adCode = adv.getAdCode();
            adLink = adv.getAdLink();
        }
        // The corner radius 6 is applied as-is in pixels of the cropped bitmap.
        ImageLoader.with(context).load(adCode).centerCrop().placeholder(R.drawable.default_img).
                apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(
                        new RoundedCornersTransformation(6)))
                .into(imageView);
        // The link is bound to this view through its tag, so each page's tap uses its own link
        // even though the field has moved on.
        imageView.setTag(adLink);
        imageView.setOnClickListener(view -> {
            // The click re-checks the tag's type and emptiness, so only a non-empty string link
            // triggers navigation.
            if (view.getTag() instanceof String && StringUtils.isNotEmpty((String) view.getTag())) {
                PageJumper.jumpTo((String) view.getTag());
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
