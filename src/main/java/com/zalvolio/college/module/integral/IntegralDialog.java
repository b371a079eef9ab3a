/*
 * A dialog that shows an awarded score and a description, then closes itself after five seconds
 * while a countdown ticks. Callers set the score and description through chained setters before
 * showing it, because the views read them only once, in onCreate. The close icon reports an
 * unconfirmed close to an optional OnCloseListener, cancels the timer and dismisses. When the
 * timer finishes on its own, it dismisses without calling the listener.
 */
package com.zalvolio.college.module.integral;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalvolio.college.R;

public class IntegralDialog extends Dialog implements View.OnClickListener {
    private AppCompatTextView scoreView;
    private AppCompatTextView descriptionView;
    private AppCompatTextView countdownView;
    private AppCompatImageView closeView;
    private Context context;
    private String score = "";
    private String description = "";
    private CountDownTimer timer;
    /**
     * Total countdown in milliseconds; onTick shows it to the user in whole seconds.
     */
    private final long duration = 5000;
    private final long interval = 1000;
    private OnCloseListener listener;

    public IntegralDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    protected IntegralDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * The String argument is neither stored nor read; only the theme is applied.
     */
    public IntegralDialog(@NonNull Context context, @StyleRes int themeResId, String test) {
        super(context, themeResId);
        this.context = context;

    }

    public IntegralDialog(@NonNull Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Receives the dialog and whether the close was confirmed; the close icon passes false.
     */
    public interface OnCloseListener {
        void onClose(Dialog dialog, boolean confirmed);
    }

    /**
     * Takes effect only if called before the dialog is first shown, because initViews copies it
     * into the view during onCreate.
     */
    public IntegralDialog setScore(String score) {
        this.score = score;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_close:
                if (listener != null) {
                    listener.onClose(this, false);
                }
                // timer is created in initViews, so this relies on onCreate having run, which is
                // true once the dialog is on screen.
                timer.cancel();
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public IntegralDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    private void initViews() {
        scoreView = findViewById(R.id.id_tv_score);
        descriptionView = findViewById(R.id.id_tv_description);
        closeView = findViewById(R.id.id_iv_close);
        closeView.setOnClickListener(this);
        countdownView = findViewById(R.id.id_tv_countdown);
        timer = new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 3999 ms left shows 3.
                countdownView.setText(millisUntilFinished / 1000 + "秒后自动关闭");
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
        scoreView.setText(score + "积分");
        descriptionView.setText(description);

    }
}
