/*
 * A Toolbar whose title lives in a child view with id R.id.toolbar_title, found by lookup rather
 * than created here. The title setters blank the built-in title and write to that child once it
 * has been found. showTitle and hideTitle toggle the child's visibility. A TitleVisibilityListener
 * can be stored and read back, but this class never invokes it.
 */
package com.zalvolio.college.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.zalvolio.college.R;

public class XTToolbar4Appbar extends Toolbar {
    /**
     * Null until a lookup finds the child. When the toolbar is inflated from a layout, the
     * constructors run before its children exist, so this starts null.
     */
    TextView titleView;
    TitleVisibilityListener titleCallback;
    Context context;

    public XTToolbar4Appbar(Context context) {
        super(context);
        this.context = context;
        initTitleView();
    }

    public XTToolbar4Appbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTitleView();
    }

    public XTToolbar4Appbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initTitleView();
    }


    /**
     * Looks the view up again while titleView is null (a toolbar inflated from a layout gets its
     * children after the constructor). INVISIBLE keeps the view's space, so the layout does not
     * shift.
     */
    public void hideTitle() {
        if (null == titleView) {
            titleView = findViewById(R.id.toolbar_title);
        }
        if (titleView != null) {
            titleView.setVisibility(INVISIBLE);
        }
    }

    public void initTitleView() {
        titleView = findViewById(R.id.toolbar_title);
    }

    public void showTitle() {
        if (null == titleView) {
            titleView = findViewById(R.id.toolbar_title);
        }
        if (titleView != null) {
            titleView.setVisibility(VISIBLE);
        }
    }

    public TitleVisibilityListener getTitleFun() {
        return titleCallback;
    }

    @Override
    public void setTitle(@StringRes int resId) {
        // Blanks the built-in title so only the child shows text. If titleView is still null, the
        // new text is dropped.
        super.setTitle("");
        if (null != titleView) {
            titleView.setText(resId);
        }
    }

    /**
     * Only stored here. setupAppbar passes in a listener that toggles the same title view.
     */
    public void setTitleFun(TitleVisibilityListener callback) {
        this.titleCallback = callback;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("");
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public interface TitleVisibilityListener {
        void show();

        void hide();
    }
}
