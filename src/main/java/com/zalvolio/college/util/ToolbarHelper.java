/*
 * Binds a toolbar from the layout to an AppCompatActivity as its action bar, with a back icon and
 * a navigation click handler. The setupToolbar overloads differ in the root view searched and in
 * the handler. The root defaults to the window's decor view, and the handler defaults to finishing
 * the activity. All of them, and setupToolbarForNavHost, go through setupToolbarById with
 * R.id.toolbar. setupAppbar does the same for an XTToolbar4Appbar, whose centered title view it
 * fills, shows and hides directly.
 */
package com.zalvolio.college.util;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.zalvolio.college.R;

public class ToolbarHelper {
    public static XTToolbarWgt setupToolbar(final AppCompatActivity activity, View decorView, String title) {
        return setupToolbarById(activity, decorView, R.id.toolbar, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public static XTToolbarWgt setupToolbar(final AppCompatActivity activity, View decorView, String title, final View.OnClickListener onClickListener) {
        return setupToolbarById(activity, decorView, R.id.toolbar, title, onClickListener);
    }

    public static XTToolbarWgt setupToolbar(final AppCompatActivity activity, String title) {
        return setupToolbarById(activity, activity.getWindow().getDecorView(), R.id.toolbar, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public static XTToolbarWgt setupToolbar(final AppCompatActivity activity, String title, final View.OnClickListener onClickListener) {
        return setupToolbarById(activity, activity.getWindow().getDecorView(), R.id.toolbar, title, onClickListener);
    }

    public static XTToolbarWgt setupToolbarForNavHost(final AppCompatActivity activity, String title, int navHostFragmentId) {
        // The NavHostFragment is looked up once, at setup, and reused on every click.
        final NavHostFragment navHostFragment = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(navHostFragmentId);
        return setupToolbarById(activity, activity.getWindow().getDecorView(), R.id.toolbar, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navigateUp returns false at the graph's start destination, so the back icon then
                // finishes the activity.
                boolean navigated = navHostFragment.getNavController().navigateUp();
                if (!navigated) {
                    activity.finish();
                }
            }
        });
    }


    public static XTToolbarWgt setupToolbarById(AppCompatActivity activity, View decorView, int toolbarId, String title, View.OnClickListener onClickListener) {
        // The view with this id must be an XTToolbarWgt; the assignment casts it.
        XTToolbarWgt toolbar = decorView.findViewById(toolbarId);
        // The title goes to XTToolbarWgt's own centered view, and Toolbar's built-in title is left
        // empty.
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        // This is set after setSupportActionBar, whose toolbar wrapper installs its own navigation
        // listener, so this handler replaces it.
        toolbar.setNavigationOnClickListener(onClickListener);
        return toolbar;
    }

    public static XTToolbar4Appbar setupAppbar(AppCompatActivity activity, View decorView, int toolbarId, String title, View.OnClickListener onClickListener) {

        XTToolbar4Appbar toolbar = decorView.findViewById(toolbarId);
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);

        // The listener only toggles the captured titleView. INVISIBLE keeps its space, and if the
        // title view is missing, both calls do nothing.
        toolbar.setTitleFun(new XTToolbar4Appbar.TitleVisibilityListener() {
            @Override
            public void show() {
                if (titleView != null) {
                    titleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hide() {
                if (titleView != null) {
                    titleView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The text goes straight to the title view rather than through toolbar.setTitle.
        if (titleView != null) {
            titleView.setText(title);
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(onClickListener);
        return toolbar;
    }
}
