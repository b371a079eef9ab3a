/*
 * Pages a ViewPager through a fixed list of ClassifyItemFragment objects by handing it each
 * fragment's root view rather than the fragment. A page is created by adding its fragment to the
 * FragmentManager once and then attaching its view to the pager. Destroying a page only detaches
 * the view, so the fragment stays added and is reused. Titles come from each fragment's classify
 * name.
 */
package com.zalvolio.college.module.classify;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

///////////////////////////////////////////////////////////////////////////////////////////////////
//
//  ViewPager 分类适配器
//
///////////////////////////////////////////////////////////////////////////////////////////////////
public class ClassifyFragmentAdapter extends PagerAdapter {

    private List<ClassifyItemFragment> fragments;
    private FragmentManager fragmentManager;
    private int position = 0;

    public ClassifyFragmentAdapter(FragmentManager fm, List<ClassifyItemFragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getClassifyName();
    }

    //初始化position位置的界面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            // 开启Fragment事务
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, fragment.getClass().getSimpleName());
            transaction.commit();

            // commit only schedules the add, so this runs it now and lets getView below see the
            // created view.
            fragmentManager.executePendingTransactions();

        }

        // Adding a view that already has a parent throws IllegalStateException, so a view still in
        // the container is not added again.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
