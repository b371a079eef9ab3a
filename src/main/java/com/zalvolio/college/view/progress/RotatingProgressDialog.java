/*
 * A loading dialog whose icon is turned step by step by a CountDownTimer, with a message shown
 * below it. The message must be stored through setMessage before the dialog is first shown,
 * because onCreate copies it into the text view only once. createWithMessage builds such a dialog
 * with the progress style and back-key cancelling enabled.
 */
package com.zalvolio.college.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.zalvolio.college.R;

/**
 * 带旋转图标的加载对话框
 */
public class RotatingProgressDialog extends Dialog {

    /**
     * Created and started in onCreate, so it exists only after the dialog has been shown.
     */
    private CountDownTimer rotateTimer;

    private ImageView progressIcon;

    private TextView messageText;

    private String message;

    public RotatingProgressDialog(@NonNull Context context) {
        super(context);
    }

    public RotatingProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public RotatingProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Stops the rotation timer after the dialog is cancelled. An IllegalArgumentException from
     * either step is caught and its stack trace printed.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
            rotateTimer.cancel();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_progress);
        progressIcon = findViewById(R.id.iv_common_progress);
        messageText = findViewById(R.id.tv_common_progress);
        messageText.setText(message);
        // A tick every 25ms adds 5 degrees, which is 200 degrees per second. After 60 seconds,
        // 2400 ticks, the icon stops at its last angle.
        rotateTimer = new CountDownTimer(60000L, 25L) {
            @Override
            public void onTick(long millisUntilFinished) {
                float rotation = progressIcon.getRotation();
                progressIcon.setRotation(rotation + 5f);
            }

            @Override
            public void onFinish() {

            }
        };
        rotateTimer.start();
    }

    /**
     * Only has an effect before the first show, since the text view is filled once, in onCreate.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Uses the progress style, lets the back key cancel the dialog, and stores the message for
     * onCreate.
     */
    public static RotatingProgressDialog createWithMessage(String msg, Context context) {
        RotatingProgressDialog dialog = new RotatingProgressDialog(context, R.style.CustomProgressDialog);
        dialog.setCancelable(true);
        dialog.setMessage(msg);
        return dialog;
    }
}
