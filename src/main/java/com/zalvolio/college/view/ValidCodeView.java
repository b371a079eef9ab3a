/*
 * A button that, once started, disables itself for 60 seconds and shows the remaining seconds each
 * second, then re-enables itself with its final label. The timer field is built lazily by
 * startCountDown and cleared by cancelTimer, which onFinish calls, so each finished countdown
 * leads to a fresh timer on the next start. Each constructor runs initView to store the context
 * and load both text colors.
 */
package com.zalvolio.college.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zalvolio.college.R;

import logging.AppLog;

public class ValidCodeView extends AppCompatButton {

    private Context context = null;
    private CountDownTimer timer = null;
    private int enabledColor;
    private int disabledColor;

    public ValidCodeView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Keeps the enabled color but swaps the disabled color to white; the new color only shows on
     * the next updateState call.
     */
    public void loadColors() {
        enabledColor = getResources().getColor(R.color.course_detail_top_bg);
        disabledColor = getResources().getColor(R.color.white);
    }

    private void initView(Context context) {
        this.context = context;
        enabledColor = getResources().getColor(R.color.course_detail_top_bg);
        disabledColor = getResources().getColor(R.color.color_login_mainTitle);
    }
    public ValidCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public void startCountDown(){
        startCountDown(null);
    }
    /**
     * While a timer already exists, that timer is started again and keeps the listener it captured
     * when built, so the listener passed here is ignored.
     */
    public void startCountDown(CountdownListener listener){
        updateState(false);
        if (timer == null) {
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AppLog.debug("onTick", "===>" + millisUntilFinished);
                    // With 9500 ms left, formatSeconds gives "09", so the label reads "(09S)
                    // 重新获取".
                    setText(String.format("(%sS) 重新获取", formatSeconds(millisUntilFinished)));
                    if (listener != null) {
                        listener.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    updateState(true);
                    cancelTimer();
                    setText("重新获取");
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            };
        }
        timer.start();
    }

    public ValidCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Truncates to whole seconds and pads values below 10, e.g. 12000 ms gives "12" and 3999 ms
     * gives "03".
     */
    private String formatSeconds(long millis) {
        int s = (int) (millis / 1000);
        return s < 10 ? "0" + s : String.valueOf(s);
    }

    public void updateState(boolean isEnable) {
        setEnabled(isEnable);
        if (isEnable) {
            setTextColor(enabledColor);
            setAlpha(0.7f);
        } else {
            setAlpha(0.3f);
            setTextColor(disabledColor);
        }
        // This last call decides the alpha that stays: 1 when enabled, 0.3 when disabled.
        setAlpha(isEnable ? 1f : 0.3f);
    }

    public  void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // Nulling the field lets the next startCountDown build a new timer with its new
            // listener.
            timer = null;
        }
    }



    /**
     * Optional callbacks, each run after the button has already updated its own text and state.
     */
    public interface CountdownListener{
        public void onTick(long millisUntilFinished);
        public void onFinish();
    }


}
