/*
 * Wraps a toolbar subtree and sets the content, visibility and click handlers of its child views.
 * The toolbar root is found by id, either under a given view or in the activity window. The
 * constructor then sets the height of the status strip to the system status bar height. The child
 * views are looked up by id on first use and cached in fields. Most setters call findViews first,
 * so every field that can be found is filled before it is used.
 */
package com.zalvolio.college.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.R;

public class TitleBarHelper {

    /**
     * Supplies the Context for the status bar height lookup and the Resources for the right-text
     * colours.
     */
    private Activity activity = null;

    /**
     * 根
     */
    private View rootView = null;

    /**
     * Strip at the top of the toolbar whose height applyStatusBarHeight sets to the system status
     * bar height.
     */
    private View statusView = null;

    private View mainChildView = null;

    /**
     * 左按钮
     */
    private ImageView leftImage = null;

    /**
     * 右按钮
     */
    private ImageView rightImage = null;

    /**
     * 最右侧按钮（预留的待续）
     */
    private ImageView extraImage = null;

    /**
     * 中间标题
     */
    private TextView titleText = null;

    /**
     * 右按钮
     */
    private TextView rightText = null;

    private TextView subtitleText = null;

    /**
     * The toolbar is searched for by id under root rather than taken as root itself.
     * View.findViewById also matches root when root carries that id.
     */
    public TitleBarHelper(Activity activity, View root) {

        this.activity = activity;

        if (root != null) {
            rootView = root.findViewById(R.id.root_toolbar);
        }

        applyStatusBarHeight();
    }

    /**
     * Looks the toolbar up in the whole activity window, so setContentView must already have run.
     */
    public TitleBarHelper(Activity activity) {
        this.activity = activity;
        if (rootView == null) {
            rootView = this.activity.findViewById(R.id.root_toolbar);
        }
        applyStatusBarHeight();
    }

    /**
     * Returns early when the layout has no status strip. The cast requires the strip's parent to
     * be a RelativeLayout, since its LayoutParams are read as RelativeLayout.LayoutParams.
     */
    private void applyStatusBarHeight() {
        if (statusView == null) {
            statusView = rootView.findViewById(R.id.root_toolbar_status);
        }
        if (statusView == null) {
            return;
        }

        //动态设置状态栏的高度
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        // The height is in pixels, so no dp conversion is applied.
        layoutParams.height = getStatusBarHeight(activity);
        statusView.setLayoutParams(layoutParams);
    }

    /**
     * Reads the platform's own status_bar_height dimension by name and returns it in pixels for
     * the current display.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * Looks the child view up first so this works even if no setter has run yet.
     */
    public void showMainChildView() {
        getMainChildView();
        if (mainChildView != null) {
            mainChildView.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getLeftImage() {
        if (leftImage == null) {
            leftImage = rootView.findViewById(R.id.id_img_left);
        }
        return leftImage;
    }

    public TextView getTitleText() {
        if (titleText == null) {
            titleText = rootView.findViewById(R.id.id_tv_maintitle);
        }
        return titleText;
    }

    public ImageView getRightImage() {
        if (rightImage == null) {
            rightImage = rootView.findViewById(R.id.id_img_right);
        }
        return rightImage;
    }

    public TextView getRightText() {
        if (rightText == null) {
            rightText = rootView.findViewById(R.id.id_text_right);
        }
        return rightText;
    }

    /**
     * 根布局状态栏对应
     */
    public View getStatusView(){
        if (statusView == null) {
            statusView = rootView.findViewById(R.id.root_toolbar_status);
        }
        return statusView;
    }

    public View getRootView() {
        return rootView;
    }

    public View getMainChildView() {
        if (mainChildView == null) {
            mainChildView = rootView.findViewById(R.id.root_toolbar_main_child);
        }
        return mainChildView;
    }

    /**
     * Each field is looked up only while it is still null. Views that were found are reused on
     * later calls. Views missing from the layout stay null and are searched for again on every
     * call.
     */
    public void findViews() {
        if (statusView == null) {
            statusView = rootView.findViewById(R.id.root_toolbar_status);
        }
        if (mainChildView == null) {
            mainChildView = rootView.findViewById(R.id.root_toolbar_main_child);
        }
        if (leftImage == null) {
            leftImage = rootView.findViewById(R.id.id_img_left);
        }
        if (titleText == null) {
            titleText = rootView.findViewById(R.id.id_tv_maintitle);
        }
        if (rightImage == null) {
            rightImage = rootView.findViewById(R.id.id_img_right);
        }
        if (rightText == null) {
            rightText = rootView.findViewById(R.id.id_text_right);
        }
        if (extraImage == null) {
            extraImage = rootView.findViewById(R.id.id_img_extra);
        }
        if (subtitleText == null) {
            subtitleText = rootView.findViewById(R.id.id_tv_subtitle);
        }
    }

    /**
     * 重置背景为产品色
     */
    public void resetBackground() {
        findViews();
        rootView.setBackgroundResource(R.color.product_classify_title_bg);
    }

    /**
     * Blue-state colour when enabled, checked colour when disabled. Does nothing until rightText
     * has been cached by getRightText, findViews or a setter that calls it.
     */
    public void updateRightTextColor() {
        if (rightText != null) {
            if (rightText.isEnabled()) {
                rightText.setTextColor(activity.getResources().getColor(R.color.bbs_follow_btn));
            } else {
                rightText
                        .setTextColor(activity.getResources().getColor(R.color.bbs_follow_btn_checked));
            }
        }
    }

    /**
     * An empty title leaves the current text and visibility unchanged. Hide the title with
     * setTitleVisible instead.
     */
    public void setTitle(String title) {
        findViews();
        if (!StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * A resId of 0 is ignored, so it cannot clear the title.
     */
    public void setTitleResource(int resId) {
        findViews();
        if (resId != 0) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(resId);
        }
    }

    /**
     * Also makes the whole toolbar visible, because a background set on a hidden root would not
     * show.
     */
    public void setBackgroundColor(int color) {
        findViews();
        rootView.setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(color);
    }

    /**
     * Does not call findViews, so it only has an effect after rightText has been cached by an
     * earlier call.
     */
    public void setRightTextEnabled(boolean enable) {
        if (rightText != null) {
            rightText.setEnabled(enable);
            updateRightTextColor();
        }
    }

    /**
     * Unlike setRightText, this leaves the visibility of the right text unchanged.
     */
    public void setRightTextResource(int resId) {
        findViews();
        if (resId != 0) {
            rightText.setText(resId);
        }
    }

    public void setRightText(String text) {
        findViews();
        if (!StringUtils.isEmpty(text)) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
        }
    }

    /**
     * The image and the listener are applied independently. A resId of 0 with a listener only
     * attaches the handler.
     */
    public void setExtraImage(int resId, View.OnClickListener listener) {
        findViews();
        if (resId != 0) {
            extraImage.setImageResource(resId);
            extraImage.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            extraImage.setOnClickListener(listener);
        }
    }

    public void setRightImage(int resId) {
        setRightImage(resId, null);
    }

    public void setLeftImage(int resId) {
        setLeftImage(resId, null);
    }

    /**
     * The right text is made visible even when resId is 0, in which case it keeps its previous
     * text.
     */
    public void setRightTextAction(int resId, View.OnClickListener listener) {
        findViews();
        setRightTextResource(resId);
        rightText.setVisibility(View.VISIBLE);
        if (listener != null) {
            rightText.setOnClickListener(listener);
        }
    }

    /**
     * The back icon replaces the left image only when a listener is given. The view's visibility
     * is not touched.
     */
    public void setBackButtonListener(View.OnClickListener listener) {
        findViews();
        if (listener != null) {
            leftImage.setImageResource(R.drawable.ico_back);
            leftImage.setOnClickListener(listener);
        }
    }

    public void setRightImageListener(View.OnClickListener listener) {
        findViews();
        if (listener != null) {
            rightImage.setOnClickListener(listener);
        }
    }

    public void setRightTextListener(View.OnClickListener listener) {
        findViews();
        rightText.setVisibility(View.VISIBLE);
        if (listener != null) {
            rightText.setOnClickListener(listener);
        }
    }

    public void setLeftImage(int resId, View.OnClickListener listener) {
        findViews();
        // With resId 0 the image and its visibility stay as they are; the listener is still attached
        // on its own.
        if (resId != 0) {
            leftImage.setImageResource(resId);
            setLeftImageVisible(true);
        }

        if (listener != null) {
            leftImage.setOnClickListener(listener);
        }
    }

    public void setRightImage(int resId, View.OnClickListener listener) {
        findViews();
        if (resId != 0) {
            rightImage.setImageResource(resId);
            setRightImageVisible(true);
        }

        if (listener != null) {
            rightImage.setOnClickListener(listener);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space in the layout, so neighbouring views do
     * not shift.
     */
    public void setRightImageVisible(boolean visible) {
        findViews();
        if (rightImage != null) {
            rightImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setLeftImageVisible(boolean visible) {
        findViews();
        if (leftImage != null) {
            leftImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTitleVisible(boolean visible) {
        findViews();
        if (titleText != null) {
            titleText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The text is set as given, including null or empty, and the visibility is not changed.
     */
    public void setSubtitle(String subtitle) {
        findViews();
        subtitleText.setText(subtitle);
    }
}
