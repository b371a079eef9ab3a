/*
 * Shows a modal dialog with an optional icon, title, content text and a choice of buttons. The
 * layout is inflated and the views are bound in the constructor, so every setter can be called
 * straight after construction. The text setters also make their view visible. The button setters
 * pick a layout: the cancel and OK setters show the two-button group, while setSingleButton with a
 * listener shows the single button and hides the group. The user cannot dismiss the dialog by back
 * key or outside touch, so one of the handlers must call dismissDialog.
 */
package com.zalvolio.college.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.R;

/**
 * 此类是升级dialog
 *
 */
public class UpdateDialog extends Dialog {

    /**
     * 图标
     */
    private ImageView icon = null;

    /**
     * 标题
     */
    private TextView titleText = null;

    /**
     * 内容
     */
    private TextView contentText = null;

    /**
     * Extra button, shown only once a listener is attached.
     */
    private Button actionButton = null;

    /**
     * 取消按钮
     */
    private Button cancelButton = null;

    /**
     * OK button inside buttonGroup. Setting its listener also makes the group visible.
     */
    private Button okButton = null;

    /**
     * Button that setSingleButton shows in place of buttonGroup.
     */
    private Button singleOkButton = null;

    /**
     * Container whose visibility is switched on by the cancel and OK setters and off by
     * setSingleButton with a listener.
     */
    private LinearLayout buttonGroup = null;

    /**
     * Inflating in the constructor means the fields are bound before any setter runs.
     */
    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.theme_dialog);
        initContent();
    }

    /**
     * Must run after setContentView. Before that, findViewById finds nothing and every field would
     * stay null.
     */
    private void bindViews() {

        icon = findViewById(R.id.id_img_dialog_icon);
        titleText = findViewById(R.id.id_tv_dialog_title);
        contentText = findViewById(R.id.id_tv_dialog_content);
        cancelButton = findViewById(R.id.id_btn_dialog_cancel);
        okButton = findViewById(R.id.id_btn_dialog_ok);
        buttonGroup = findViewById(R.id.id_btn_dialog_double);
        singleOkButton = findViewById(R.id.id_btn_dialog_ok_single);
        actionButton = findViewById(R.id.id_btn_dialog_action);
    }

    public void setContentResource(int resId) {
        contentText.setText(resId);
        contentText.setVisibility(View.VISIBLE);
    }

    /**
     * With both flags false, the dialog closes only through code such as dismissDialog.
     */
    protected void initContent() {
        setContentView(R.layout.common_update_dialog_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    public void setTitleResource(int resId) {
        titleText.setText(resId);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * An empty text keeps the button's current label. The button only becomes visible when a
     * listener is supplied.
     */
    public void setActionButton(String text, View.OnClickListener listener) {
        if (!StringUtils.isEmpty(text)) {
            actionButton.setText(text);
        }
        if (listener != null) {
            actionButton.setOnClickListener(listener);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public void setContentText(String text) {
        contentText.setText(text);
        contentText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右按钮-显示且覆盖
     */
    public void setSingleButton(String name, View.OnClickListener listener) {
        if (!StringUtils.isEmpty(name)) {
            singleOkButton.setText(name);
        }
        // A name without a listener only changes the label. The single button appears, and the
        // double-button group hides, only when listener is non-null.
        if (listener != null) {
            singleOkButton.setVisibility(View.VISIBLE);
            buttonGroup.setVisibility(View.GONE);
            singleOkButton.setOnClickListener(listener);
        }
    }

    /**
     * 覆盖取消按钮事件
     */
    public void setCancelButton(String name, View.OnClickListener onClickListener) {
        // An empty name keeps the default label. A listener replaces the click behaviour and
        // reveals the two-button group.
        if (!StringUtils.isEmpty(name)) {
            cancelButton.setText(name);
        }
        if (onClickListener != null) {
            cancelButton.setOnClickListener(onClickListener);
            buttonGroup.setVisibility(View.VISIBLE);
        }
    }

    public void setIconResource(int resId) {
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
    }

    public void setActionButton(View.OnClickListener listener) {
        if (listener != null) {
            actionButton.setOnClickListener(listener);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String text) {
        titleText.setText(text);
        titleText.setVisibility(View.VISIBLE);
    }

    public void showDialog() {
        show();
    }

    /**
     * Unlike the two-argument form, this only attaches the handler. It neither shows the single
     * button nor hides the group.
     */
    public void setSingleButton(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            singleOkButton.setOnClickListener(onClickListener);
        }
    }

    public void setCancelButton(View.OnClickListener listener) {
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
            buttonGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 覆盖确定按钮事件
     */
    public void setOkButton(String name, View.OnClickListener onClickListener) {
        if (!StringUtils.isEmpty(name)) {
            okButton.setText(name);
        }
        if (onClickListener != null) {
            okButton.setOnClickListener(onClickListener);
            buttonGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 针对双按钮的情况,取消按钮直接关闭dialog,
     * 也可以在外部直接setCancelButton实现事件覆盖
     */
    public void bindCancelButton(){
        // Dismisses through cancel, so any cancel listener registered on the dialog still runs.
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        buttonGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Dialog.cancel runs the cancel listener and then dismisses.
     */
    public void dismissDialog() {
        cancel();
    }

    public void setOkButton(View.OnClickListener listener) {
        if (listener != null) {
            okButton.setOnClickListener(listener);
            buttonGroup.setVisibility(View.VISIBLE);
        }
    }
}
