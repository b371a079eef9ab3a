/*
 * Lets a handler that has no view join the default EventBus the same way BasePage does: init
 * records the activity and registers once, and unregister must be called so the bus lets it go.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Has the same bus lifecycle as BasePage, for handlers that have no view.
 */
public class BaseEventPage {
    protected Activity activity;

    public void init(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // A repeated init still replaces activity but skips a second register, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onResume() {

    }

    /**
     * EventBus refuses to register an object that has no subscriber method; this one ensures there
     * is always one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkEvent(Object model) {}
}
