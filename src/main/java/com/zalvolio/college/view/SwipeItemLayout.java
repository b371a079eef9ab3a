/*
 * Moves the top view only through translationX, so a swipe never triggers a new layout pass.
 * Interception and onTouchEvent both feed handleTouch, so the down point, starting translation and
 * dragging flag are shared by whichever path receives the events. opened changes only when an open
 * or close animation ends. The delegate hears when a drag starts from closed and when a row
 * finishes opening or closing.
 */
package com.zalvolio.college.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 左滑显示删除的列表项：第一个子View是下层的删除按钮，最后一个子View是上层的内容，
 * 上层向左拖动最多到下层的宽度，松手时过半打开，否则关闭
 */
public class SwipeItemLayout extends RelativeLayout {

    /**
     * 滑动状态回调
     */
    public interface SwipeDelegate {
        /**
         * 从关闭状态开始拖动
         */
        void onStartOpen(SwipeItemLayout swipeItemLayout);

        void onClosed(SwipeItemLayout swipeItemLayout);

        void onOpened(SwipeItemLayout swipeItemLayout);
    }

    private View bottomView;
    private View topView;
    private SwipeDelegate delegate;
    /**
     * Scaled slop in pixels. A move shorter than this, or more vertical than horizontal, never
     * starts a drag, so taps and list scrolling still work.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Translation at ACTION_DOWN, so a drag on an open row starts from its open position: with a
     * 200px bottom view, a down at -200 followed by a move of +50 gives -150.
     */
    private float downTranslation;
    private boolean dragging = false;
    private boolean opened = false;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bottom view is the first child and the top view the last, so child order in the
        // layout matters. With a single child, both fields are the same view.
        bottomView = getChildAt(0);
        topView = getChildAt(getChildCount() - 1);
    }

    public void setDelegate(SwipeDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 横向滑动超过阈值时拦截，点击仍交给子View
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Always true, so this layout keeps receiving the rest of a gesture that reached it here.
        return true;
    }

    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTranslation = topView.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                // A drag starts only once the horizontal distance passes the slop and exceeds the
                // vertical distance from the down point.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Keeps the parent from taking the rest of this gesture, for example to scroll
                    // vertically.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Stops a running open or close animation so it doesn't fight the finger. A
                    // cancelled animation skips its end action, so opened keeps its old value.
                    topView.animate().cancel();
                    if (!opened && delegate != null) {
                        delegate.onStartOpen(this);
                    }
                }
                if (dragging) {
                    // Clamped to the range from minus the bottom width to 0. With a 200px bottom
                    // view, a move to -260 stops at -200, and a rightward drag on a closed row
                    // stays at 0.
                    topView.setTranslationX(Math.max(-bottomView.getWidth(), Math.min(0, downTranslation + dx)));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // More than half revealed opens the row: with a 200px bottom view, -101 opens
                    // and -100 closes.
                    if (-topView.getTranslationX() > bottomView.getWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                    // Returning true on release takes the rest of the gesture from the child, so
                    // ending a drag doesn't also count as a click.
                    return true;
                }
                break;
            default:
                break;
        }
        // False outside a drag, so interception leaves taps to the children.
        return dragging;
    }

    /**
     * 滑到打开位置，结束后回调 onOpened
     */
    public void open() {
        topView.animate().translationX(-bottomView.getWidth()).withEndAction(() -> {
            opened = true;
            if (delegate != null) {
                delegate.onOpened(this);
            }
        });
    }

    /**
     * 滑回关闭位置，结束后回调 onClosed
     */
    public void close() {
        topView.animate().translationX(0).withEndAction(() -> {
            opened = false;
            if (delegate != null) {
                delegate.onClosed(this);
            }
        });
    }

    /**
     * 立即回到关闭位置，不回调
     */
    public void reset() {
        // Cancelling first stops a running animation from moving the view or calling the delegate
        // after the reset.
        topView.animate().cancel();
        topView.setTranslationX(0);
        opened = false;
    }
}
