package com.zalvolio.college.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class SoftInputAdjuster {

    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    private static final String NAVIGATION_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    private static final String NAVIGATION_BAR_WIDTH_RES_NAME = "navigation_bar_width";

    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int statusBarHeight = 0;
    private int lastVisibleHeight = 0;
    private int lastNavigationBarState = 0;

    /**
     * Resizes the activity's content view so it stays above the soft keyboard.
     */
    public static void assist(Activity activity) {
        // The listener keeps the instance alive. Each call adds another listener, so call this
        // once per activity.
        new SoftInputAdjuster(activity);
    }

    private SoftInputAdjuster(Activity activity) {
        statusBarHeight = getStatusBarHeight(activity);
        final FrameLayout content = activity.findViewById(android.R.id.content);
        // Expects the content frame to have a child with FrameLayout.LayoutParams. Otherwise this
        // throws a NullPointerException or a ClassCastException.
        contentView = content.getChildAt(0);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootHeight = content.getRootView().getHeight();
                int fullHeight = content.getHeight();
                int visibleHeight = getViewVisibleHeight();

                // Acts only when the visible height changes. The relayout caused by
                // setContentHeight then does not repeat the work.
                if (visibleHeight != lastVisibleHeight) {
                    lastVisibleHeight = visibleHeight;
                    int inputHeight = fullHeight - visibleHeight;
                    // In multi-window mode any positive shrink resizes the content, with no
                    // quarter threshold.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()){
                        if(inputHeight > 0){
                            setContentHeight(fullHeight - inputHeight);
                        } else {
                            setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                    } else {
                        // treat the change as a soft keyboard only if it covers more than a quarter of the content
                        if (inputHeight > fullHeight / 4) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                // Worked example: fullHeight 1920, visible 1100 and status bar 60
                                // give inputHeight 820, which is above 480. The content is set to
                                // 1920 - 820 + 60 = 1160.
                                setContentHeight(fullHeight - inputHeight + statusBarHeight);
                            } else {
                                setContentHeight(fullHeight - inputHeight);
                            }
                        } else {
                            setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the status bar height in pixels.
     * @return int
     */
    private static int getStatusBarHeight(Activity activity) {
        return getSystemDimen(activity, STATUS_BAR_HEIGHT_RES_NAME);
    }

    /**
     * Returns whether the real display is larger than the app's display area.
     * @return boolean
     */
    private static boolean hasNavigationBar(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        // Below API 19 the real metrics stay 0, so this method returns false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            display.getRealMetrics(realDisplayMetrics);//for new api versions.
        }
        int realWidth = realDisplayMetrics.widthPixels;
        int realHeight = realDisplayMetrics.heightPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Returns the navigation bar width, or 0 without a navigation bar.
     * @return int
     */
    private static int getNavigationBarWidth(Activity activity) {
        return hasNavigationBar(activity) ? getSystemDimen(activity, NAVIGATION_BAR_WIDTH_RES_NAME) : 0;
    }

    /**
     * Returns the navigation bar height, or 0 without a navigation bar.
     * @return int
     */
    private static int getNavigationBarHeight(Activity activity) {
        return hasNavigationBar(activity) ? getSystemDimen(activity, NAVIGATION_BAR_HEIGHT_RES_NAME) : 0;
    }

    /**
     * Returns the height of the visible window area.
     * @return Integer
     */
    private int getViewVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible frame excludes the area covered by the soft keyboard.
        return r.bottom - r.top;
    }

    /**
     * Returns the width of the visible window area.
     * @return Integer
     */
    private int getViewVisibleWidth() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.right - r.left;
    }

    /**
     * Sets the height of the content view.
     * @param height new height
     */
    private void setContentHeight(int height) {
        // Skips requestLayout when the height is unchanged.
        if (contentLayoutParams.height != height) {
            contentLayoutParams.height = height;
            contentView.requestLayout();
        }
    }

    /**
     * Returns the pixel size of an Android system dimension.
     * @param context context
     * @param dimenResName name of the system dimension resource
     * @return int
     */
    private static int getSystemDimen(Context context, String dimenResName) {
        // An unknown name gives resId 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(dimenResName, "dimen", "android");
        return context.getResources().getDimensionPixelSize(resId);
    }
}
