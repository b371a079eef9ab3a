/*
 * A horizontal strip of tab cells kept in step with a ViewPager. setupWithViewPager registers a
 * page listener and an adapter listener and builds the tabs, and populate rebuilds them from the
 * adapter's count and titles whenever the adapter changes. Every selection change goes through
 * selectTab, which records the tab, turns the pager, centers the cell and then notifies listeners.
 * Swipes reach selectTab through onPageSelected. release detaches from the pager and drops the
 * listeners.
 */
package com.zalvolio.college.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的标签栏，与 ViewPager 联动：每页一个标签，点标签翻到该页，翻页时选中该页的标签。
 */
public class RalrenoTabLayout extends HorizontalScrollView {

    /**
     * Listeners are called in the order they were added. On a change, every listener gets
     * onTabUnselected before any gets onTabSelected. Tapping the current tab sends only
     * onTabReselected.
     */
    public interface TabSelectedListener {
        void onTabSelected(TabItem tab);

        void onTabUnselected(TabItem tab);

        void onTabReselected(TabItem tab);
    }

    /**
     * One tab: a cell of the strip that shows the page title until a custom view replaces it.
     */
    public class TabItem {
        /**
         * This is the view actually added to the strip, and its click selects the tab.
         */
        private final FrameLayout cell;
        private final int position;
        private View customView;

        TabItem(int position, CharSequence title) {
            this.position = position;
            cell = new FrameLayout(getContext());
            // 12 dp of side padding converted to pixels; at density 3 that is 36 px on each side.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            cell.setPadding(padding, 0, padding, 0);
            cell.setOnClickListener(v -> select());
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            cell.addView(titleView, centered());
        }

        public View getCustomView() {
            return customView;
        }

        /**
         * Removes every child of the cell, including the default title, so only the custom view
         * shows. The tab stays clickable because the listener is on the cell.
         */
        public void setCustomView(View view) {
            customView = view;
            cell.removeAllViews();
            cell.addView(view, centered());
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            selectTab(this);
        }
    }

    private final LinearLayout strip;
    /**
     * A tab's index in this list equals its position, which onPageSelected relies on.
     */
    private final List<TabItem> tabs = new ArrayList<>();
    private final List<TabSelectedListener> listeners = new ArrayList<>();
    /**
     * null before any tabs exist or after populate runs with no adapter; getSelectedTabPosition
     * then returns -1.
     */
    private TabItem selectedTab;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Skips the page that is already selected. This also stops a loop: selectTab records
            // the tab before calling setCurrentItem, so the onPageSelected that follows already
            // matches. The size check ignores pages that have no tab.
            if (position != getSelectedTabPosition() && position < tabs.size()) {
                selectTab(tabs.get(position));
            }
        }
    };

    /**
     * Rebuilds the tabs every time the pager's adapter is replaced.
     */
    private final ViewPager.OnAdapterChangeListener adapterListener = (pager, oldAdapter, newAdapter) -> populate(newAdapter);

    public RalrenoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        // The strip wraps its content in width, so it can be wider than this view and scroll.
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Tabs follow the pager's adapter, also one set after this call.
     */
    public void setupWithViewPager(ViewPager pager) {
        // Listeners on an earlier pager are not removed here, so call release before attaching a
        // different pager.
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        pager.addOnAdapterChangeListener(adapterListener);
        populate(pager.getAdapter());
    }

    /**
     * One tab per page, titled by the adapter; the pager's current page is selected without telling
     * the listeners.
     */
    private void populate(PagerAdapter adapter) {
        // Clears everything first, so a null adapter leaves an empty strip with no selection.
        strip.removeAllViews();
        tabs.clear();
        selectedTab = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TabItem tab = new TabItem(i, adapter.getPageTitle(i));
            strip.addView(tab.cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            tabs.add(tab);
        }
        if (!tabs.isEmpty()) {
            // Takes the pager's current item directly, without notifying listeners or scrolling
            // the strip.
            selectedTab = tabs.get(viewPager.getCurrentItem());
        }
    }

    /**
     * Turns the pager to the tab's page before the listeners hear of it, so they see the new
     * selection.
     */
    private void selectTab(TabItem tab) {
        TabItem previous = selectedTab;
        // Compares the same object only, so a rebuilt tab at the same position counts as a new
        // selection.
        if (previous == tab) {
            for (TabSelectedListener listener : listeners) {
                listener.onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        if (viewPager != null) {
            viewPager.setCurrentItem(tab.position);
        }
        // Centers the cell. Example: with a 1080 px view, a 200 px cell and left 900, the scroll
        // target is 900 - (1080 - 200) / 2 = 460. Targets outside the scroll range are clamped by
        // HorizontalScrollView.
        smoothScrollTo(tab.cell.getLeft() - (getWidth() - tab.cell.getWidth()) / 2, 0);
        for (TabSelectedListener listener : listeners) {
            if (previous != null) {
                listener.onTabUnselected(previous);
            }
        }
        for (TabSelectedListener listener : listeners) {
            listener.onTabSelected(tab);
        }
    }

    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public void addOnTabSelectedListener(TabSelectedListener listener) {
        listeners.add(listener);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public TabItem getTabAt(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    /**
     * Lets go of the pager and the listeners.
     */
    public void release() {
        // A second call finds viewPager null and only clears the listener list again.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
            viewPager = null;
        }
        listeners.clear();
    }
}
