/*
 * init stores the activity and root view, registers on the default bus, then finds an optional
 * title bar and hands it to the overridable setupTitle.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralreno.app_login.R;
import com.ralreno.app_login.view.TitleLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for screen presenters. It holds the activity and root view, and keeps itself subscribed to
 * the default EventBus until unregister is called.
 */
public class BasePage {

    protected Activity activity;

    protected View view;
    /**
     * Null when the root view has no R.id.layout_title child, in which case setupTitle is skipped.
     */
    protected TitleLayout titleLayout;

    /**
     * Because it is private, a subclass method with the same name does not override it, and both
     * run separately.
     */
    private void initTitle() {
        titleLayout = view.findViewById(R.id.layout_title);
        if (titleLayout != null) {
            setupTitle(titleLayout);
        }
    }

    public void init(Activity activity, View view, Bundle savedInstanceState) {
        this.activity = activity;
        this.view = view;

        // EventBus throws if the same object registers twice, so a repeated init is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Runs after activity and view are set, because the lookup reads view and setupTitle reads
        // activity.
        initTitle();
    }

    /**
     * Owners must call this when the screen ends, or the bus keeps holding this presenter and its
     * activity.
     */
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void setupTitle(TitleLayout title) {
        title.attachActivity(activity);
    }

    public void onResume() {

    }

    /**
     * Catch-all subscriber delivered on the main thread. It also gives the class a subscriber
     * method, without which EventBus refuses to register it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkEvent(Object model) {

    }
}
