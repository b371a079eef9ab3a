/*
 * Title bar that inflates its own layout: a back icon, a centered title and a right-hand text
 * action. Pages set it up through setters. attachActivity or setLeftIcon decide what the back icon
 * does, setRightButton and setRightAction fill in and reveal the right action, and hideBackButton
 * removes the icon. Each setter that takes a listener replaces the earlier listener on the same
 * view.
 */
package com.ralreno.app_login.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.app_login.R;

/**
 * 登录模块页面的标题栏：左侧返回、中间标题、右侧文字按钮（默认隐藏）
 */
public class TitleLayout extends FrameLayout {

    private final ImageView backImage;
    private final TextView titleText;
    private final View rightLayout;
    private final TextView rightText;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title_view, this, true);
        backImage = findViewById(R.id.iv_title_back);
        titleText = findViewById(R.id.tv_title_text);
        rightLayout = findViewById(R.id.layout_title_right);
        rightText = findViewById(R.id.tv_title_right);
    }

    /**
     * 返回按钮关闭该页面
     */
    public void attachActivity(Activity activity) {
        // This listener and the one from setLeftIcon share backImage, so whichever call runs last
        // decides what a back tap does.
        backImage.setOnClickListener(v -> activity.finish());
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setLeftIcon(int iconRes, View.OnClickListener listener) {
        backImage.setImageResource(iconRes);
        backImage.setOnClickListener(listener);
    }

    public void setBackIcon(int iconRes) {
        backImage.setImageResource(iconRes);
    }

    public void hideBackButton() {
        // GONE, so the icon gives up its space in the bar.
        backImage.setVisibility(GONE);
    }

    /**
     * 显示右侧文字按钮
     */
    public void setRightButton(String text, View.OnClickListener listener) {
        rightText.setText(text);
        // The listener goes on the whole right container, not only its text, so a tap anywhere in
        // the container triggers it.
        rightLayout.setOnClickListener(listener);
        showRightLayout();
    }

    /**
     * 显示右侧文字按钮，文字用 colorRes 的颜色
     */
    public void setRightAction(String text, int colorRes, View.OnClickListener listener) {
        setRightButton(text, listener);
        // The colour is applied after setRightButton, so it overrides the default text colour.
        // colorRes is a colour resource id, resolved through this view's resources.
        rightText.setTextColor(getResources().getColor(colorRes));
    }

    public View getRightLayout() {
        return rightLayout;
    }

    public void showRightLayout() {
        rightLayout.setVisibility(VISIBLE);
    }
}
