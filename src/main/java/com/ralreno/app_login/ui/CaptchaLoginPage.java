/*
 * Drives an SMS-code check screen whose title, tips and submitted work event depend on an action
 * string. The constructor stores action and the preset mobile, then init binds views, configures
 * them and builds a 60-second countdown. Any edit to either field runs CaptchaInputWatcher, which
 * enables the confirm button; a click checks lengths and posts a UiEvent naming the work for the
 * current action. The send-code button posts a request, but the countdown starts only when a
 * "ui.captcher.wait" UiEvent arrives. remainingMillis is shared by the timer and
 * SendCodeClickListener, and it blocks further requests until the countdown finishes.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cn.talririx.library.common.pagejump.ServiceLocator;
import cn.talririx.library.tool.tool.StringUtils;

import com.ralreno.app_login.R;
import com.ralreno.app_login.view.AccountEditLayout;
import com.ralreno.app_login.view.InputCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.ToastUtils;
import util.ButtonDrawables;
import util.InputUtils;

/**
 * 验证码短信验证页面
 *
 */
public class CaptchaLoginPage extends BasePage {

    /**
     * Looked up in bindViews. Every later setup step and listener dereferences these, so bindViews
     * must run first.
     */
    private TextView bigText;
    private TextView tipsText;
    private AccountEditLayout mobileLayout;
    private AccountEditLayout codeLayout;
    private TextView confirmButton;
    private TextView statusText;

    /**
     * Only "bind.trilateral", "password.retrieve" and "_new_device" have cases. Any other non-null
     * value keeps the layout's tips and makes the confirm click post nothing.
     */
    private String action;
    /**
     * May be null or empty, in which case the mobile field stays editable.
     */
    private String presetMobile;

    /**
     * Started by onUIEvent and cancelled by unregister. It is built at the end of init.
     */
    private CountDownTimer timer;

    /**
     * Written only by the timer callbacks and read by SendCodeClickListener to decide whether a
     * new code may be requested.
     */
    private long remainingMillis = 0;//0：计时结束，其他值为还剩多少毫秒结束

    /**
     * action and presetMobile are assigned before init() because init() runs setupViews(), which
     * switches on action and reads presetMobile. A null action would throw in those String
     * switches.
     */
    CaptchaLoginPage(String action, String presetMobile, Activity activity, View view, Bundle savedInstanceState) {
        this.action = action;
        this.presetMobile = presetMobile;
        this.init(activity, view, savedInstanceState);
    }

    private void validateAction() {
        switch (action) {
            case "bind.trilateral":
                break;
            case "password.retrieve":
                break;
            case "_new_device":
                break;
        }
    }

    /**
     * For any other action, the tips view keeps the visibility set in the layout.
     */
    private void applyTipsForAction() {
        switch (action) {
            case "bind.trilateral":
                tipsText.setVisibility(View.GONE);
                break;
            case "password.retrieve":
                tipsText.setVisibility(View.GONE);
                break;
            case "_new_device":
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(R.string.message_check_tips);
                break;
        }
    }

    /**
     * Called from init after bindViews. The preset number is written after setupInputs has
     * attached the watchers to both fields.
     */
    private void setupViews() {
        initTitle();
        setupInputs();
        applyTipsForAction();
        validateAction();
        updateConfirmText();
        // A preset mobile fills the field and locks it, so codes are requested and checked for
        // that number only.
        if (StringUtils.isNotEmpty(presetMobile)) {
            mobileLayout.getEditText().setText(this.presetMobile);
            mobileLayout.getEditText().setEnabled(false);
        }
    }

    /**
     * Every lookup runs against the inherited view field, which must already hold the page's root
     * view.
     */
    private void bindViews() {

        bigText = view.findViewById(R.id.tv_captcha_big_text);
        tipsText = view.findViewById(R.id.tv_captcha_tips);
        mobileLayout = view.findViewById(R.id.layout_captcha_mobile);
        codeLayout = view.findViewById(R.id.layout_captcha_code);
        confirmButton = view.findViewById(R.id.tv_confirm_button);

        statusText = view.findViewById(R.id.tv_captcha_status);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UiEvent event) {
        // Only the wait action is handled here; any other UiEvent action is ignored.
        switch (event.getAction()) {
            case "ui.captcher.wait":
                // Every wait event restarts the 60 s countdown from the full length.
                timer.start();
                // The message uses the mobile field's text at the moment the event arrives,
                // formatted by InputUtils.formatMobile.
                String statusDesc = "已向" + InputUtils.formatMobile(mobileLayout.getText()) + "发送验证码";
                statusText.setText(statusDesc);
                break;
            default:
                break;
        }
    }

    private void initTitle() {
        // The accent color is applied only when a college service is available. Otherwise the
        // layout color stays.
        if (ServiceLocator.getCollegeService() != null) {
            // baseAccentColor is passed to getColor, so it holds a color resource id taken from
            // the college config.
            bigText.setTextColor(activity.getResources().getColor(ServiceLocator.getCollegeService().getCollegeConfig(activity).baseAccentColor));
        }

        switch (action) {
            case "password.retrieve":
                bigText.setText("短信验证");
                break;
            case "bind.trilateral":
                bigText.setText("短信验证");
                break;
            default:
                bigText.setText("短信验证");
                break;
        }
    }

    private void updateConfirmText() {
        switch (action) {
            case "bind.trilateral":
                break;
            case "password.retrieve":
                break;
        }
        confirmButton.setText("确认");
    }


    /**
     * Each field gets its own watcher, but a watcher rereads both fields, so editing either one
     * re-evaluates the button. Only the code field gets a click listener, which sends a code.
     */
    private void setupInputs() {
        mobileLayout.setupInput("账号", "请输入手机号", 1201, new CaptchaInputWatcher(), null);
        codeLayout.setupInput("验证码", "请输入验证码", 1203, new CaptchaInputWatcher(), new SendCodeClickListener());
    }


    @Override
    public void init(Activity activity, View view, Bundle savedInstanceState) {
        // bindViews reads the inherited view field, so it runs after super.init.
        super.init(activity, view, savedInstanceState);
        bindViews();
        setupViews();
        // The timer is built last because its constructor looks up the send-code label inside
        // codeLayout, which bindViews() fills. onUIEvent starts it, so it must exist before any
        // "ui.captcher.wait" event arrives.
        timer = new CaptchaCountDownTimer(60 * 1000, 1000);
    }

    @Override
    public void unregister() {
        super.unregister();
        // Cancelling stops pending ticks from writing to the label after the page is unregistered.
        this.timer.cancel();
    }

    /**
     * The result argument is not used. The decision comes from the current text of both fields.
     */
    private class CaptchaInputWatcher implements InputCallback {

        @Override
        public void onInputChanged(String result) {
            // The confirm button is enabled as soon as the code has 6 or more characters. The
            // click handler is replaced on every input change and rechecks the exact lengths.
            if (InputUtils.isNotEmpty(mobileLayout.getText()) && InputUtils.isNotEmpty(codeLayout.getText()) && codeLayout.getText().length() >= 6) {
                confirmButton.setBackground(ButtonDrawables.getEnabledBackground(activity));
                // The checks inside run on the text present at click time, not on the text seen
                // when the listener was installed.
                confirmButton.setOnClickListener(v -> {
                    // The mobile number must be exactly 11 characters. Non-digits are not rejected
                    // here.
                    if (mobileLayout.getText().length() != 11) {
                        ToastUtils.show(activity, "手机号输入错误");
                        return;
                    }

                    // While the button is enabled the code already has 6 or more characters, so
                    // this rejects only longer codes. For example, a 7-character code shows a
                    // toast and posts nothing.
                    if (codeLayout.getText().length() != 6) {
                        ToastUtils.show(activity, "验证码输入错误");
                        return;
                    }

                    // Each action posts its own work event type. Any other action posts nothing.
                    switch (action) {
                        case "bind.trilateral":
                            EventBus.getDefault().post(new UiEvent("work.bind.relationid", mobileLayout.getText(), codeLayout.getText()));
                            break;
                        case "password.retrieve":
                            EventBus.getDefault().post(new UiEvent("work.check.captcha", mobileLayout.getText(), codeLayout.getText()));
                            break;
                        case "_new_device":
                            EventBus.getDefault().post(new UiEvent("work.captcha.login", mobileLayout.getText(), codeLayout.getText()));
                            break;
                    }
                });
            } else {
                // Removing the listener is what disables the button. The gray resource only
                // changes how it looks.
                confirmButton.setBackgroundResource(R.drawable.shape_bg_button_login_gray);
                confirmButton.setOnClickListener(null);
            }

        }

    }

    /**
     * Renders the countdown on the send-code label inside codeLayout. It also copies the time left
     * into remainingMillis for SendCodeClickListener.
     */
    public class CaptchaCountDownTimer extends CountDownTimer {
        private TextView timerButton;

        CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            timerButton = codeLayout.findViewById(R.id.tv_account_edit_get_captcha);
        }

        @Override
        public void onFinish() {
            // Resetting to 0 here is what lets SendCodeClickListener send a code again.
            remainingMillis = 0;
            timerButton.setTextColor(activity.getResources().getColor(R.color.color_text_btn_default));
            timerButton.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Updated on every tick, so the value stays non-zero from the first tick until
            // onFinish, and send-code clicks are ignored during that time.
            remainingMillis = millisUntilFinished;
            timerButton.setTextColor(activity.getResources().getColor(R.color.color_text_btn_blue));
            // Shows whole seconds left, rounded down. For example, 59400 ms / 1000 gives
            // "(59S)重新获取".
            timerButton.setText("(" + millisUntilFinished / 1000 + "S)重新获取");
        }
    }

    /**
     * Checks only the mobile length and does not start the countdown, which waits for the
     * "ui.captcher.wait" event. Until that event arrives, remainingMillis stays 0, so each click
     * posts another request.
     */
    public class SendCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clicks while a countdown runs are ignored. remainingMillis only returns to 0 in
            // onFinish(), not on the last tick.
            if (remainingMillis == 0) {  // 只有计时器时间运行结束才可以点击
                if (mobileLayout.getText().length() != 11) {
                    ToastUtils.show(activity, "手机号输入错误");
                } else {
                    // The request carries the mobile number only; the code field is not read.
                    EventBus.getDefault().post(new UiEvent("work.get.captcher", mobileLayout.getText()));
                }
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in. The user still has to place the
     * call.
     */
    public void dialPhone(String phone) {
        // The number is used as given, with no formatting or validation before the tel: URI is
        // built.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        activity.startActivity(intent);
    }
}
