/*
 * Runs the SMS code screen for the actions "bind.trilateral", "password.retrieve" and
 * "_new_device". The constructor stores the action and an optional preset number, then init binds
 * the views, themes them from the Ecar service config and wires both input fields. Each edit
 * rebuilds the confirm handler, which checks lengths and posts a work UiEvent chosen by the
 * action. The get-code link posts a request while no countdown runs. A returning
 * "ui.captcher.wait" event starts the 60 s countdown, and unregister cancels it and restores the
 * status bar.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.pagejump.ServiceLocator;
import cn.talririx.library.tool.tool.StringUtils;

import com.ralreno.app_login.LoginConfig;
import com.ralreno.app_login.R;
import com.ralreno.app_login.view.AccountEditLayout;
import com.ralreno.app_login.view.TitleLayout;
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
public class BindCaptchaPage extends BasePage {

    private TextView bigText;
    private TextView tipsText;
    private AccountEditLayout mobileLayout;
    private AccountEditLayout codeLayout;
    private TextView confirmButton;
    private TextView statusText;

    /**
     * Compared as a string in every switch. A value outside the three known actions matches no
     * case, and a null action makes the first switch, in initTitle, throw a NullPointerException.
     */
    private String action;
    /**
     * When this is empty or null, the mobile field stays editable.
     */
    private String presetMobile;

    /**
     * Created at the end of init, so onUIEvent and unregister need init to have finished.
     */
    private CountDownTimer timer;

    /**
     * Written only by the timer callbacks and read by the send-code listener.
     */
    private long remainingMillis = 0;//0：计时结束，其他值为还剩多少毫秒结束

    /**
     * Both fields are set before init because init's switches read action and presetMobile
     * straight away.
     */
    BindCaptchaPage(String action, String presetMobile, Activity activity, View view, Bundle savedInstanceState) {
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

    private void applyTipsForAction() {
        switch (action) {
            case "bind.trilateral":
                tipsText.setVisibility(View.GONE);
                break;
            case "password.retrieve":
                // The retrieve-password flow shows an identity-check tip here. For unmatched
                // actions the layout's own visibility stays.
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText("需要对您的身份进行认证");
                break;
            case "_new_device":
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(R.string.message_check_tips);
                break;
        }
    }

    /**
     * Must run after bindViews, since every step uses the bound views. It calls this class's own
     * private initTitle, which sets the heading text, and not BasePage's title lookup.
     */
    private void setupViews() {
        TitleLayout titleLayout = view.findViewById(R.id.layout_title);
        // The title bar background and back icon both come from the Ecar config, which is fetched
        // again for each call.
        titleLayout.setBackgroundResource(ServiceLocator.getEcarService().getEcarConfig(activity).actionbarColor);
        titleLayout.setBackIcon(ServiceLocator.getEcarService().getEcarConfig(activity).backDrawableRes);

        // The button starts with the themed disabled background. BindInputWatcher swaps it only
        // after input changes, so without this line the first look would not match the Ecar theme.
        confirmButton.setBackground(ButtonDrawables.getGrayButtonDrawable(activity));
        initTitle();
        setupInputs();
        applyTipsForAction();
        validateAction();
        updateConfirmText();
        // A preset mobile is shown and locked, so both sending and confirming use it.
        if (StringUtils.isNotEmpty(presetMobile)) {
            mobileLayout.getEditText().setText(this.presetMobile);
            mobileLayout.getEditText().setEnabled(false);
        }
    }

    private void bindViews() {

        bigText = view.findViewById(R.id.tv_captcha_big_text);
        tipsText = view.findViewById(R.id.tv_captcha_tips);
        mobileLayout = view.findViewById(R.id.layout_captcha_mobile);
        codeLayout = view.findViewById(R.id.layout_captcha_code);
        confirmButton = view.findViewById(R.id.tv_confirm_button);

        statusText = view.findViewById(R.id.tv_captcha_status);

        // ServiceLocator.getEcarService() is dereferenced without a null check here, in
        // setupViews() and in init(). This page needs that service to be present before init runs.
        statusText.setTextColor(activity.getResources().getColor(ServiceLocator.getEcarService().getEcarConfig(activity).baseAccentColor));
        // Alpha 0.3 dims the accent-colored status line.
        statusText.setAlpha(0.3f);
    }

    /**
     * Receives every UiEvent posted on the default bus, on the main thread; only
     * "ui.captcher.wait" is handled and all other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UiEvent event) {
        switch (event.getAction()) {
            case "ui.captcher.wait":
                // The countdown starts here, not on click. Until this event arrives,
                // remainingMillis is still 0, so the get-code link can post further requests.
                timer.start();
                // Only password.retrieve shows the "sent to" text, with the number as typed and
                // not formatted. For the other actions the status line keeps its previous text.
                switch (action) {
                    case "bind.trilateral":
                        break;
                    case "password.retrieve":
                        String statusDesc = "已向" + mobileLayout.getText() + "发送验证码";
                        statusText.setText(statusDesc);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every branch sets the same heading, so the text does not vary by action. Being private, it
     * does not replace BasePage's private initTitle, which has already run inside super.init.
     */
    private void initTitle() {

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
    }


    /**
     * Both fields get a watcher so that either edit re-checks the confirm button; only the code
     * field receives the send-code listener.
     */
    private void setupInputs() {
        mobileLayout.setupInput("账号", "请输入手机号", 1201, new BindInputWatcher(), null);
        codeLayout.setupInput("验证码", "请输入验证码", 1203, new BindInputWatcher(), new BindSendCodeClickListener());
    }


    /**
     * Order matters: super.init registers on the bus and runs BasePage's title setup; then the
     * views are bound and themed, and only after that is the timer built.
     */
    @Override
    public void init(Activity activity, View view, Bundle savedInstanceState) {
        super.init(activity, view, savedInstanceState);
        bindViews();
        setupViews();
        // The timer is created after bindViews() because its constructor reads codeLayout. init()
        // then casts the activity to BaseActivity, so this page throws with any other Activity.
        // The status bar color set there is undone in unregister().
        timer = new BindCaptchaCountDownTimer(60 * 1000, 1000);
        ((BaseActivity) activity).setStatusBarColor(ServiceLocator.getEcarService().getEcarConfig(activity).actionbarColor);
    }

    /**
     * super runs first, so no further UiEvent can reach onUIEvent and restart the timer after it
     * is cancelled.
     */
    @Override
    public void unregister() {
        super.unregister();
        // The timer is cancelled so no tick touches the label afterwards. The status bar is then
        // restored to undo the color applied in init().
        this.timer.cancel();
        ((BaseActivity) this.activity).restoreStatusBar();
    }

    /**
     * Attached to both fields, so each change reads the current text of both fields, not only the
     * one that was edited.
     */
    private class BindInputWatcher implements InputCallback {

        @Override
        public void onInputChanged(String result) {
            // The themed enabled background appears once the code has 6 or more characters. The
            // click handler is rebuilt on each change and requires exactly 11 and 6 characters.
            if (InputUtils.isNotEmpty(mobileLayout.getText()) && InputUtils.isNotEmpty(codeLayout.getText()) && codeLayout.getText().length() >= 6) {
                confirmButton.setBackground(ButtonDrawables.getEnabledBackground(activity));
                confirmButton.setOnClickListener(v -> {
                    // The enabling test does not check the mobile length. For example, a 10-digit
                    // number with code 123456 shows the enabled button, but the click only toasts
                    // the mobile error.
                    if (mobileLayout.getText().length() != 11) {
                        ToastUtils.show(activity, "手机号输入错误");
                        return;
                    }

                    // A code longer than 6, such as 1234567, passes the >= 6 test yet is rejected
                    // here.
                    if (codeLayout.getText().length() != 6) {
                        ToastUtils.show(activity, "验证码输入错误");
                        return;
                    }

                    // Each action maps to its own work event. An unknown action makes the click a
                    // no-op after validation.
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
                // Clearing the listener makes taps on the gray button do nothing, even if an
                // earlier valid state had set one.
                confirmButton.setBackground(ButtonDrawables.getGrayButtonDrawable(activity));
                confirmButton.setOnClickListener(null);
            }

        }

    }

    /**
     * Inner rather than static, so its callbacks can read activity and codeLayout and write the
     * page's remainingMillis.
     */
    public class BindCaptchaCountDownTimer extends CountDownTimer {
        private TextView timerButton;

        BindCaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The label whose text and color the countdown rewrites is found inside the code
            // field's layout.
            timerButton = codeLayout.findViewById(R.id.tv_account_edit_get_captcha);
        }

        @Override
        public void onFinish() {
            // Resetting to 0 is what lets BindSendCodeClickListener send again.
            remainingMillis = 0;
            timerButton.setTextColor(activity.getResources().getColor(R.color.color_text_btn_default));
            timerButton.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Any nonzero value stored here makes the send-code listener ignore taps.
            remainingMillis = millisUntilFinished;
            // The countdown color comes from LoginConfig's accent resource, while the finished
            // state uses the default button color.
            timerButton.setTextColor(activity.getResources().getColor(LoginConfig.getAccentColor(activity)));
            // Whole seconds rounded down, e.g. 30900 ms shows "(30S)重新获取".
            timerButton.setText("(" + millisUntilFinished / 1000 + "S)重新获取");
        }
    }

    /**
     * Only the length of the mobile text is checked, so any 11 characters are accepted before
     * "work.get.captcher" is posted with the number.
     */
    public class BindSendCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Requests are blocked until onFinish() resets remainingMillis to 0. This stays
            // blocked through the whole 60 s run.
            if (remainingMillis == 0) {  // 只有计时器时间运行结束才可以点击
                if (mobileLayout.getText().length() != 11) {
                    ToastUtils.show(activity, "手机号输入错误");
                } else {
                    EventBus.getDefault().post(new UiEvent("work.get.captcher", mobileLayout.getText()));
                }
            }
        }
    }

    /**
     * Opens the dialer prefilled via ACTION_DIAL instead of placing the call, so no call
     * permission is needed; the number is appended to "tel:" unescaped.
     */
    public void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        activity.startActivity(intent);
    }
}
