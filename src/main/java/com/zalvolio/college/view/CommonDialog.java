/*
 * Builds a non-cancelable modal with an optional icon, title, two text blocks, and either one
 * button or an OK/cancel pair, all from one inflated layout. The constructor inflates the layout
 * and looks up the views, so every setter works right after construction. Each setter fills a view
 * and makes it visible. Buttons appear only once a click listener is attached; text alone just
 * relabels them. display and dismissIfShowing check isShowing first, so repeated calls do nothing
 * extra.
 */
package com.zalvolio.college.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talririx.library.common.base.XTBaseApplication;
import cn.talririx.library.tool.tool.DensityUtils;
import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.R;

public class CommonDialog extends Dialog {
    private ImageView iconView = null;
    private TextView titleView = null;
    private TextView contentView = null;
    private TextView secondContentView = null;
    private Button singleButton = null;
    private Button cancelButton = null;
    private Button okButton = null;
    private LinearLayout doubleButtonLayout = null;

    public CommonDialog(Context context) {
        super(context, R.style.theme_dialog);
        setupDialog();
    }


    /**
     * Must run after setContentView; before it, findViewById finds nothing and each field would
     * stay null.
     */
    private void initViews() {
        iconView = findViewById(R.id.id_img_dialog_icon);
        titleView = findViewById(R.id.id_tv_dialog_title);
        contentView = findViewById(R.id.id_tv_dialog_content);
        secondContentView = findViewById(R.id.id_tv_dialog_content2);
        singleButton = findViewById(R.id.id_btn_single_button);
        cancelButton = findViewById(R.id.id_btn_dialog_cancel);
        okButton = findViewById(R.id.id_btn_dialog_ok);
        doubleButtonLayout = findViewById(R.id.id_btn_dialog_double);
    }

    public void setContentId(int content) {
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }

    protected void setupDialog() {
        setContentView(R.layout.common_server_dialog);
        // With both flags off, neither the back key nor a touch outside closes the dialog; only
        // code, such as dismissIfShowing, does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public void setTitleId(int title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void display() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * padding is in dp and becomes pixels for the top and bottom only, with left and right forced
     * to 0; e.g. 10 dp at density 2.0 gives 20 px above and below the content.
     */
    public void setContentPadding(int resouce, int padding) {
        setContentId(resouce);
        contentView.setPadding(0, DensityUtils.dp2px(XTBaseApplication.getInstance(), padding),
                0, DensityUtils.dp2px(XTBaseApplication.getInstance(), padding));
    }

    /**
     * An empty or null text leaves the current label, and the button's visibility is not touched.
     */
    public void setSingleButtonText(String singleButtonText) {
        if (!StringUtils.isEmpty(singleButtonText)) {
            singleButton.setText(singleButtonText);
        }
    }

    public void setContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }

    public void setIconId(int resouce) {
        iconView.setImageResource(resouce);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Text and listener are applied independently: a null listener relabels the button but leaves
     * its visibility as it was.
     */
    public void setSingleButton(String singleButtonText, View.OnClickListener listener) {
        if (!StringUtils.isEmpty(singleButtonText)) {
            singleButton.setText(singleButtonText);
        }
        if (listener != null) {
            singleButton.setOnClickListener(listener);
            singleButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * LinkMovementMethod lets clickable spans in the text respond to taps, which setText alone
     * would not; the text is also left-aligned.
     */
    public void setSecondContent(CharSequence char_content) {
        secondContentView.setText(char_content);
        secondContentView.setMovementMethod(LinkMovementMethod.getInstance());
        secondContentView.setGravity(Gravity.LEFT);
        secondContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it, so only an argument typed
     * as String reaches this custom title view.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * The OK and cancel buttons share doubleButtonLayout, so a listener on either one reveals the
     * shared pair layout rather than a single button.
     */
    public void setOkButton(String okButtonText, View.OnClickListener listener) {
        if (!StringUtils.isEmpty(okButtonText)) {
            okButton.setText(okButtonText);
        }
        if (listener != null) {
            okButton.setOnClickListener(listener);
            doubleButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setSingleButtonListener(View.OnClickListener listener) {
        if (listener != null) {
            singleButton.setOnClickListener(listener);
            singleButton.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelButton(String cancelButtonText, View.OnClickListener listener) {
        if (!StringUtils.isEmpty(cancelButtonText)) {
            cancelButton.setText(cancelButtonText);
        }
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
            doubleButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any listener set earlier by setCancelButton or setCancelButtonListener, and shows
     * the pair layout even if no OK listener exists.
     */
    public void bindCancelToDismiss() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissIfShowing();
            }
        });
        doubleButtonLayout.setVisibility(View.VISIBLE);
    }

    public void setOkButtonListener(View.OnClickListener listener) {
        if (listener != null) {
            okButton.setOnClickListener(listener);
            doubleButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelButtonListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
            doubleButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses cancel() rather than dismiss(), so a registered cancel listener runs before the dialog
     * closes.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            cancel();
        }
    }
}
