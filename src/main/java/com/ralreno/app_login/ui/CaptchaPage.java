/*
 * Drives an SMS verification screen that serves three flows, chosen by the mode string: password
 * retrieval, third-party binding and new-device login. Construction runs init. init looks up the
 * views, sets the title, tips and button text for the mode, and builds a 60-second countdown. Each
 * edit in either input reruns CaptchaInputWatcher, which turns the confirm button on only when
 * both fields hold text; a confirmed tap posts a mode-specific UiEvent on EventBus. A code request
 * posts "work.get.captcher", and the countdown starts only when a "ui.captcher.wait" UiEvent
 * arrives on the main thread. remainingMillis, shared by the timer and the get-code listener,
 * blocks new requests while it is non-zero.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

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
 * 验证码页面
 */
public class CaptchaPage extends BasePage {

    /**
     * Set only in the constructor, before init runs. It is read by every per-mode switch and by
     * the confirm click.
     */
    private String mode;
    private String presetMobile;
    private TextView captchaBigText, confirmButton, statusText, tipsText;
    private AccountEditLayout mobileInput, captchaInput;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the countdown. Each onTick writes it and onFinish sets it back to 0; a
     * value of 0 means a new code may be requested.
     */
    private long remainingMillis = 0L;

    /**
     * 验证码页面对应模式：password.retrieve（找回密码）、bind.trilateral（第三方绑定）、_new_device（新设备登录验证）
     */
    CaptchaPage(String mode, String presetMobile, Activity activity, View view, Bundle savedInstanceState){
        // Both fields are assigned before init, because setupPage reads mode and presetMobile.
        this.mode = mode;
        this.presetMobile = presetMobile;
        init(activity, view, savedInstanceState);
    }

    @Override
    public void init(Activity activity, View view, Bundle savedInstanceState) {
        super.init(activity, view, savedInstanceState);
        // findViews must run before setupPage and before the timer is built. Both read the view
        // fields, and the timer constructor looks up the get-code button inside captchaInput.
        findViews();
        setupPage();
        countDownTimer = new CaptchaCountDownTimer(60000, 1000);
    }

    @Override
    public void unregister() {
        super.unregister();
        // Cancelling stops any pending tick or finish callback, so the timer no longer writes to
        // this page's views.
        countDownTimer.cancel();
    }

    /**
     * 设置UI
     */
    private void setupPage() {
        initTitle();
        bindInputLayouts();//输入框逻辑绑定
        updateTipsVisibility();
        checkLoginMode();
        //设置按钮
        setConfirmText();
        //有预设账号时填入并禁止编辑
        if (StringUtils.isNotEmpty(presetMobile)) {
            mobileInput.getEditText().setText(presetMobile);
            // Disabling the field keeps the preset number fixed for both code requests and confirm
            // taps.
            mobileInput.getEditText().setEnabled(false);
        }
    }

    private void findViews() {
        captchaBigText = view.findViewById(R.id.tv_captcha_big_text);
        tipsText = view.findViewById(R.id.tv_captcha_tips);
        mobileInput = view.findViewById(R.id.layout_captcha_mobile);
        captchaInput = view.findViewById(R.id.layout_captcha_code);
        confirmButton = view.findViewById(R.id.tv_confirm_button);
        statusText = view.findViewById(R.id.tv_captcha_status);
    }

    public class CaptchaGetCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //可点击
            if (remainingMillis == 0){
                // Only the length is checked. Exactly 11 characters passes, while a 10-character
                // entry shows the error toast and posts nothing.
                if (mobileInput.getText().length() != 11) {
                    ToastUtils.show(activity, "手机号输入错误");
                    return;
                }
                // Posting does not start the countdown; it waits for the "ui.captcher.wait" reply
                // handled in onUIEvent.
                EventBus.getDefault().post(new UiEvent("work.get.captcher",mobileInput.getText()));
            }
        }
    }

    public class CaptchaCountDownTimer extends CountDownTimer {
        private TextView captchaButton;

        CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The button is looked up once here, so the countdown must be created after findViews
            // has set captchaInput.
            captchaButton = captchaInput.findViewById(R.id.tv_account_edit_get_captcha);
        }
        @Override
        public void onFinish() {
            // Resetting to 0 reopens the guard in the get-code listener.
            remainingMillis = 0;
            captchaButton.setTextColor(activity.getResources().getColor(R.color.color_text_btn_default));
            captchaButton.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            captchaButton.setTextColor(activity.getResources().getColor(R.color.color_text_btn_blue));
            // Integer division truncates, e.g. 59999 ms gives "(59S)重新获取".
            captchaButton.setText("(" + millisUntilFinished / 1000 + "S)重新获取");
        }
    }

    private class CaptchaInputWatcher implements InputCallback {
        @Override
        public void onInputChanged(String s) {
            // The button turns on with a non-empty mobile number and at least 6 captcha
            // characters, but the click requires exactly 11 and exactly 6. For example, a
            // 7-character code lights the button, yet a tap only shows "验证码输入错误".
            if (InputUtils.isNotEmpty(mobileInput.getText())
                    && InputUtils.isNotEmpty(captchaInput.getText())
                    && captchaInput.getText().length() >= 6) {
                confirmButton.setBackground(ButtonDrawables.getEnabledBackground(activity));
                // A new listener replaces the old one on every change. It reads the inputs at
                // click time, not the values seen here.
                confirmButton.setOnClickListener(view -> {
                    //检查手机号输入
                    if (mobileInput.getText().length() != 11) {
                        ToastUtils.show(activity, "手机号输入错误");
                        return;
                    }
                    //验证码
                    if (captchaInput.getText().length() != 6) {
                        ToastUtils.show(activity, "验证码输入错误");
                        return;
                    }
                    // A mode outside the three cases posts nothing.
                    switch (mode){
                        case "password.retrieve":
                            //找回密码逻辑
                            EventBus.getDefault().post(new UiEvent("work.check.captcha",mobileInput.getText(),captchaInput.getText()));
                            break;
                        case "bind.trilateral":
                            //绑定逻辑
                            EventBus.getDefault().post(new UiEvent("work.bind.relationid",
                                    mobileInput.getText(),
                                    captchaInput.getText()));
                            break;
                        case "_new_device":
                            //登录逻辑
                            EventBus.getDefault().post(new UiEvent("work.captcha.login",
                                    mobileInput.getText(),
                                    captchaInput.getText()));
                            break;
                    }
                });

            } else {
                // Clearing the listener makes taps on the grey button do nothing.
                confirmButton.setBackgroundResource(R.drawable.shape_bg_button_login_gray);
                confirmButton.setOnClickListener(null);
            }
        }
    }

    /**
     * 按模式调整UI，目前各模式均无额外处理
     */
    private void checkLoginMode(){
        switch (mode){
            case "password.retrieve":

                break;
            case "bind.trilateral":

                break;
            case "_new_device":

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UiEvent event) {
        switch (event.getAction()) {
            case "ui.captcher.wait":
                // Starting the timer here, on the reply rather than on the tap, is what sets
                // remainingMillis non-zero and blocks further requests for about 60 seconds.
                countDownTimer.start();
                String tips = "已向" + InputUtils.formatMobile(mobileInput.getText()) + "发送验证码";
                statusText.setText(tips);
                break;
        }
    }

    /**
     * 输入框UI交互绑定
     */
    private void bindInputLayouts(){
        // Each input gets its own watcher instance, and both run the same checks, so an edit in
        // either field re-evaluates the confirm button. Only the captcha input gets a right-side
        // click listener.
        mobileInput.setupInput("账号", "请输入手机号", 1201, new CaptchaInputWatcher(), null);
        captchaInput.setupInput("验证码", "请输入验证码", 1203, new CaptchaInputWatcher(), new CaptchaGetCodeClickListener());
    }

    /**
     * 设置标题
     */
    private void initTitle(){
        switch (mode){
            case "password.retrieve":
                //找回密码逻辑
                captchaBigText.setText("短信验证");
                break;
            case "bind.trilateral":
                //绑定逻辑
                captchaBigText.setText("短信验证");
                break;
            default:
                captchaBigText.setText("短信验证");
                //登录逻辑
                break;
        }
    }
    /**
     * 设置确认按钮文字
     */
    private void setConfirmText(){
        switch (mode){
            case "password.retrieve":
                //找回密码逻辑
                confirmButton.setText("确认");
                break;
            case "bind.trilateral":
                //绑定逻辑
                confirmButton.setText("确认");
                break;
            default:
                //登录逻辑
                confirmButton.setText("确认");
                break;
        }
    }

    /**
     * 拨打指定号码
     */
    public void dial(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The ACTION_DIAL intent opens the dialer with the number filled in but does not place the
        // call.
        intent.setData(Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    /**
     * 根据模式更新tips
     */
    private void updateTipsVisibility(){
        switch (mode){
            case "password.retrieve":
                //找回密码逻辑
                tipsText.setVisibility(View.GONE);
                break;
            case "bind.trilateral":
                //绑定逻辑
                tipsText.setVisibility(View.GONE);
                break;
            case "_new_device":
                //登录逻辑
                tipsText.setVisibility(View.VISIBLE);
                // Only the new-device mode shows the tips. The other two listed modes hide them,
                // and an unknown mode leaves their visibility unchanged.
                tipsText.setText(R.string.message_check_tips);
                break;
        }

    }
}
