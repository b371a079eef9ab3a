/*
 * Keeps a static handle to the running Application and tracks the page in front through lifecycle
 * callbacks that onCreate registers. The menu fields are static, so every page shares them.
 */
package cn.talririx.library.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 基础Application：保存实例和当前显示的Activity，以及所有页面共用的菜单。
 */
public class XTBaseApplication extends Application {

    private static XTBaseApplication instance;

    /** 所有页面默认的菜单资源，-1 表示没有菜单 */
    public static int menuRes = -1;
    public static Integer[] menuItemsIds = new Integer[0];

    /** 当前在前台（最近一次 resume）的Activity */
    public Activity currentActivity;

    /**
     * Returns null until onCreate has run.
     */
    public static XTBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The field is set on create as well as on resume, so a page counts as current
                // from the moment it is created.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The field is cleared only when the destroyed page is still the current one, so a
                // page destroyed in the background leaves the front page in place. Pause and stop
                // leave the field unchanged.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
