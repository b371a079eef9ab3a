/*
 * Runs the main login screen, which switches between password login and SMS-code login and reuses
 * the code layout for registration. The mode field records the current layout. Every
 * LoginInputWatcher reads mode to decide which inputs must be filled before the login button turns
 * active and gets a submit listener. Submitting checks input lengths and posts a LoginEvent2 with
 * a "work." action on EventBus; the QQ and WeChat icons post their own actions. Code requests work
 * the same way: the get-code listener posts a request, and only a "ui.captcher.wait" LoginEvent2
 * received on the main thread starts the 60-second countdown, which blocks repeat requests through
 * remainingMillis.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.common.pagejump.ServiceLocator;
import cn.talririx.library.tool.tool.StringUtils;

import com.ralreno.app_login.LoginConfig;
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
 * 登录类核心类
 */
public class LoginPage2 extends BasePage {

    /**
     * Set first in init, because initUi and every listener below use it.
     */
    private Activity loginActivity;
    /**
     * Selects which inputs the watcher checks. Only showPasswordMode and showCaptchaMode change it.
     */
    private String mode = MODE_PASSWORD;

    /**
     * Shared by the countdown and the get-code listener. Each tick stores the time left, onFinish
     * sets it to 0, and requests are posted only at 0.
     */
    private long remainingMillis = 0L;

    /**
     * These are the only values stored in mode. The watcher's switch matches exactly these two, so
     * any other value would leave the button untouched.
     */
    private static final String MODE_PASSWORD = "login.password";
    private static final String MODE_CAPTCHA = "login.captcher";

    private TextView bigText, subTitleText, welcomeText, registerText, loginButton, loginTypeButton, forgetPasswordText, agreementText;
    private AccountEditLayout accountInput, passwordInput, captchaInput;
    private View divider;

    private ImageView qqIcon, weixinIcon;
    private LinearLayout registerLayout, trilateralLayout;

    private CountDownTimer captchaTimer;

    public class LoginGetCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //可点击
            if (remainingMillis == 0){
                // Checks only that the account has 11 characters.
                if (accountInput.getText().length() != 11) {
                    ToastUtils.show(loginActivity, "手机号输入错误");
                    return;
                }
                EventBus.getDefault().post(new LoginEvent2("work.get.captcher",accountInput.getText()));
            }
        }
    }
    LoginPage2(Activity activity,View view,Bundle savedInstanceState){
        init(activity,view,savedInstanceState);
    }

    @Override
    public void init(Activity activity, View view, Bundle savedInstanceState) {
        super.init(activity, view, savedInstanceState);
        this.loginActivity = activity;
        // findViews runs before initUi and before the timer, since both use the view fields; the
        // timer constructor looks up the get-code button inside captchaInput.
        findViews();
        initUi();
        captchaTimer = new LoginPage2.LoginCaptchaCountDownTimer(60000, 1000);
    }

    @Override
    public void unregister() {
        super.unregister();
        // Cancelling stops further tick and finish callbacks once the page is unregistered.
        captchaTimer.cancel();
    }

    private void findViews(){
        bigText = view.findViewById(R.id.tv_login_big_text1);
        subTitleText = view.findViewById(R.id.tv_login_big_text);
        welcomeText = view.findViewById(R.id.welcomestr);
        registerLayout = view.findViewById(R.id.layout_login_register);
        registerText = view.findViewById(R.id.tv_login_register);
        accountInput = view.findViewById(R.id.layout_login_account);
        passwordInput = view.findViewById(R.id.layout_login_password);
        captchaInput = view.findViewById(R.id.layout_login_captcher);
        loginButton = view.findViewById(R.id.tv_login_button);
        loginTypeButton = view.findViewById(R.id.tv_login_type);
        divider = view.findViewById(R.id.view_login_divide);
        forgetPasswordText = view.findViewById(R.id.tv_login_forget_password);
        trilateralLayout = view.findViewById(R.id.layout_login_trilateral);
        weixinIcon = view.findViewById(R.id.iv_login_weixin);
        qqIcon = view.findViewById(R.id.iv_login_qq);
        agreementText = view.findViewById(R.id.tv_login_user_agreement);
    }

    /**
     * 初始化本页面内的所有UI
     */
    private void initUi(){
        // The accent colour comes from the college config returned through ServiceLocator. It is
        // applied to both title texts, and each mode shows only one of them.
        bigText.setTextColor(loginActivity.getResources().getColor(ServiceLocator.getCollegeService().getCollegeConfig(loginActivity).baseAccentColor));
        subTitleText.setTextColor(loginActivity.getResources().getColor(ServiceLocator.getCollegeService().getCollegeConfig(loginActivity).baseAccentColor));
        bigText.setText(LoginConfig.getAppName());
        // str_welcome is used as a format string, with the app name as its argument.
        welcomeText.setText(String.format(loginActivity.getString(R.string.str_welcome), LoginConfig.getAppName()));
        //输入框逻辑绑定
        setupInputs();
        //设置默认为密码登录模式
        showPasswordMode();
        //注册按钮
        bindRegister();
        //QQ登录按钮
        bindQq();
        //微信登录按钮
        bindWeixin();
        //查看用户协议
        bindAgreement();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(LoginEvent2 event) {
        switch (event.getAction()) {
            case "ui.captcher.wait":
                // Starting the timer on the reply, not on the tap, is what makes remainingMillis
                // non-zero and keeps the get-code button inert for about 60 seconds.
                captchaTimer.start();
                break;
        }
    }

    /**
     * 设置输入框的UI绑定交互
     */
    private void setupInputs(){
        // The three watcher instances have no fields of their own. Each reads mode and the current
        // inputs, so a change in any field re-evaluates the button for the active mode.
        accountInput.setupInput("账号", "请输入手机号码", 1201,
                new LoginInputWatcher(), //输入框内容的变更事件
                null);//该参数填null表示该输入框没有右侧有功能按钮

        passwordInput.setupInput("密码", "请输入密码", 1202,//文本content_hint,输入文本类型
                new LoginInputWatcher(), //输入框内容的变更事件
                null);//该参数填null表示该输入框没有右侧有功能按钮

        // Only the captcha input gets a right-side click listener.
        captchaInput.setupInput("验证码", "请输入短信验证码", 1203,
                new LoginInputWatcher(),
                new LoginGetCodeClickListener());//默认右侧功能按钮为发送验证码
    }

    /**
     * 使用密码登录模式
     */
    private void showPasswordMode(){
        // showPasswordMode and showCaptchaMode each set loginTypeButton's listener to call the other,
        // so the button toggles between the two modes.
        mode = MODE_PASSWORD;
        // In the password layout, the app-name title shows, the subtitle is hidden but keeps its
        // space, and the code input is removed from the layout.
        bigText.setVisibility(View.VISIBLE);
        subTitleText.setVisibility(View.INVISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
        captchaInput.setVisibility(View.GONE);
        loginTypeButton.setText("验证码登录");
        divider.setVisibility(View.VISIBLE);
        forgetPasswordText.setVisibility(View.VISIBLE);
        // Rebound on every switch because showCaptchaMode clears this listener.
        forgetPasswordText.setOnClickListener(view -> FindPasswordActivity.start(loginActivity));
        trilateralLayout.setVisibility(View.GONE);
        // Tapping "验证码登录" enters plain SMS login. The subtitle reads "短信登录" and the whole register
        // row is hidden, unlike the register path, which keeps the row shown.
        loginTypeButton.setOnClickListener(view -> {
            showCaptchaMode();
            //改变大号文字
            subTitleText.setText("短信登录");
            registerLayout.setVisibility(View.INVISIBLE);
        });
        // onInputChanged ignores its argument, so null simply triggers a recheck of the button
        // against the new mode. Without this call, a submit listener from the previous mode could
        // stay attached.
        new LoginInputWatcher().onInputChanged(null);
    }
    /**
     * 注册按钮绑定
     */
    private void bindRegister(){
        // Registration reuses captcha mode with its own subtitle: "注册", the app name, then "账号".
        // The register row stays visible but its link is hidden; switching back to password mode
        // shows the link again.
        registerText.setOnClickListener(view -> {
            showCaptchaMode();
            subTitleText.setText("注册".concat(LoginConfig.getAppName()).concat("账号"));
            registerLayout.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * qq登录绑定
     */
    private void bindQq(){
        qqIcon.setOnClickListener(view -> {
            //发送EventBus事件至事件分发处理类
            EventBus.getDefault().post(new LoginEvent2("work.qq.login"));
        });
    }
    /**
     * 微信登录绑定
     */
    private void bindWeixin(){
        weixinIcon.setOnClickListener(view -> {
            //发送EventBus事件至事件分发处理类
            EventBus.getDefault().post(new LoginEvent2("work.wechat.login"));
        });
    }

    /**
     * 查看用户协议绑定
     */
    private void bindAgreement(){
        agreementText.setOnClickListener(view -> {
            // Each link of the lookup chain is checked. A missing service, a missing config or an
            // empty agreement_url makes the tap do nothing.
            if(ServiceLocator.getCollegeService() != null
                    && ServiceLocator.getCollegeService().getCollegeConfig(loginActivity) != null
                    && StringUtils.isNotEmpty(
                            ServiceLocator.getCollegeService().getCollegeConfig(loginActivity).agreement_url)){
                PageJumper.jumpToWeb(
                        ServiceLocator.getCollegeService().getCollegeConfig(loginActivity).agreement_url);
            }
        });
    }


    /**
     * 将所有的输入框的组合判定定义在此
     */
    private class LoginInputWatcher implements InputCallback {

        @Override
        public void onInputChanged(String s) {
            // The button state is recomputed when text changes and when the mode switches.
            switch (mode) {
                case MODE_PASSWORD:
                    // Here password mode needs only both fields to be non-empty; the 8 to 16
                    // length rule is enforced at submit time.
                    if (InputUtils.isNotEmpty(accountInput.getText()) && InputUtils.isNotEmpty(passwordInput.getText())) {
                        loginButton.setBackground(ButtonDrawables.getEnabledBackground(loginActivity));
                        loginButton.setOnClickListener(view -> {
                            //密码登录提交
                            submitPasswordLogin();
                        });
                    } else {
                        loginButton.setBackgroundResource(R.drawable.shape_bg_button_login_gray);
                        loginButton.setOnClickListener(null);
                    }
                    break;
                case MODE_CAPTCHA:
                    // Captcha mode turns the button on at 6 or more characters, but
                    // submitCaptchaLogin accepts exactly 6. For example, "1234567" lights the
                    // button, and the tap shows "验证码输入错误".
                    if (InputUtils.isNotEmpty(accountInput.getText())
                            && InputUtils.isNotEmpty(captchaInput.getText())
                            && captchaInput.getText().length() >= 6) {
                        loginButton.setBackground(ButtonDrawables.getEnabledBackground(loginActivity));
                        loginButton.setOnClickListener(view -> {
                            //验证码登录提交
                            submitCaptchaLogin();
                        });

                    } else {
                        // The grey state also drops the listener, so taps do nothing until the
                        // inputs qualify again.
                        loginButton.setBackgroundResource(R.drawable.shape_bg_button_login_gray);
                        loginButton.setOnClickListener(null);
                    }
                    break;
            }
        }
    }


    /**
     * 验证码登录提交
     */
    private void submitCaptchaLogin(){
        if (accountInput.getText().length() != 11) {
            ToastUtils.show(loginActivity, "手机号输入错误");
            return;
        }
        if (captchaInput.getText().length() != 6) {
            ToastUtils.show(loginActivity, "验证码输入错误");
            return;
        }
        //发送EventBus事件至事件分发处理类
        //验证码登录
        LoginEvent2 event = new LoginEvent2("work.captcher.login", accountInput.getText());
        // The phone number goes into the constructor and the code goes in through a setter before
        // the event is posted.
        event.setCaptcha(captchaInput.getText());
        EventBus.getDefault().post(event);
    }

    /**
     * 密码登录操作
     */
    private void submitPasswordLogin(){
        if (accountInput.getText().length() != 11) {
            ToastUtils.show(loginActivity, "手机号输入错误");
            return;
        }
        // The length must be within 8 to 16, inclusive. Seven or 17 characters fail; 8 and 16
        // pass.
        if (passwordInput.getText().length() < 8
                || passwordInput.getText().length() > 16) {
            ToastUtils.show(loginActivity, "密码输入错误");
            return;
        }
        //发送EventBus事件至事件分发处理类
        //密码登录
        LoginEvent2 event = new LoginEvent2("work.password.login", accountInput.getText());
        event.setPassword(passwordInput.getText());
        EventBus.getDefault().post(event);
    }


    /**
     * 切换为验证码登录UI
     */
    private void showCaptchaMode(){
        // mode is set first, so the watcher call at the end of this method checks the captcha
        // input, not the password.
        mode = MODE_CAPTCHA;
        bigText.setVisibility(View.INVISIBLE);
        subTitleText.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(View.GONE);
        captchaInput.setVisibility(View.VISIBLE);
        loginTypeButton.setText("账号登录");
        divider.setVisibility(View.GONE);
        forgetPasswordText.setVisibility(View.GONE);
        forgetPasswordText.setOnClickListener(null);
        trilateralLayout.setVisibility(View.GONE);
        // Returning to password mode restores both the register row and its link, undoing either
        // the plain-SMS path or the register path.
        loginTypeButton.setOnClickListener(view -> {
            //更改为密码登录的UI
            showPasswordMode();
            registerLayout.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.VISIBLE);
        });
        new LoginInputWatcher().onInputChanged(null);
    }


    public class LoginCaptchaCountDownTimer extends CountDownTimer {
        private TextView captchaButton;

        //第一个参数单位毫秒，第二个也是毫秒单位
        LoginCaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Looked up once at construction, which is why init builds the timer only after
            // findViews.
            captchaButton = captchaInput.findViewById(R.id.tv_account_edit_get_captcha);
        }

        //计时结束函数 (第一个参数减到0)
        @Override
        public void onFinish() {
            remainingMillis = 0;
            // Resetting remainingMillis to 0 reopens the guard in the get-code listener.
            captchaButton.setTextColor(loginActivity.getResources().getColor(R.color.color_text_btn_default));
            captchaButton.setText("重新获取");
        }

        //计时过程函数 （第一个参数倒数过程每隔第二个参数执行本函数）
        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            // Unlike the fixed colour in onFinish, the ticking colour comes from LoginConfig's
            // accent colour.
            captchaButton.setTextColor(loginActivity.getResources().getColor(LoginConfig.getAccentColor(loginActivity)));
            // Integer division truncates, e.g. 45500 ms shows "45S".
            captchaButton.setText("" + millisUntilFinished / 1000 + "S");
        }
    }
}
