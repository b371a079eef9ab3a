/*
 * A Toolbar that draws its title in a bold, centered TextView it creates and adds itself, keeping
 * Toolbar's own title empty. Both setTitle overloads and getTitle go through that view, so
 * getTitle returns the centered text.
 */
package com.zalvolio.college.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.zalvolio.college.R;

public class XTToolbarWgt extends Toolbar {
    /**
     * Has no field initializer, so a view created while Toolbar's constructor runs is kept. An
     * initializer here would reset it after super returns.
     */
    TextView titleView;
    boolean initialized = false;
    Context context;

    public XTToolbarWgt(Context context) {
        super(context);
        this.context = context;
        initTitleView();
    }

    public XTToolbarWgt(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTitleView();
    }

    public XTToolbarWgt(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initTitleView();
    }

    public void initTitleView() {
        // Toolbar's constructor calls setTitle for a title set in the layout, which makes the view
        // before the constructors here call this.
        if (titleView != null) {
            return;
        }
        //创建标题
        titleView = new TextView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Layout gravity centers the view within the toolbar, and text gravity centers the text
        // within the view.
        lp.gravity = Gravity.CENTER;//标题居中
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//字体加粗
        titleView.setLayoutParams(lp);
        titleView.setTextAppearance(getContext(), R.style.ToolbarTitleText);
        // Added once, before any children inflated from XML.
        addView(titleView);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        super.setTitle("");
        // Unlike the CharSequence overload, this one does not call initTitleView; it relies on the
        // constructors having created the view.
        titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("");
        initTitleView();
        titleView.setText(title);
    }

    /**
     * Reports the centered view's text, since the built-in title is always set to the empty
     * string.
     */
    @Override
    public CharSequence getTitle() {
        return titleView.getText();
    }

}
