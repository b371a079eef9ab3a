/*
 * Drives the login screen's two modes, password and SMS code, by toggling view visibility and
 * keeping a mode string that the input watcher reads to decide what the login button does. The
 * page does no network work itself: it validates input, posts LoginEvent2 "work.*" actions on the
 * default EventBus, and waits for a "ui.captcher.wait" event back before starting its 60-second
 * resend countdown. The countdown timer, its remaining time and the current mode live in fields
 * shared by the inner classes. init must bind the views before the timer is built, because the
 * timer looks up its label inside the captcha layout when it is constructed.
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

import com.ralreno.app_login.LoginConfig;
import com.ralreno.app_login.R;
import com.ralreno.app_login.view.AccountEditLayout;
import com.ralreno.app_login.view.InputCallback;

import common.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ButtonDrawables;
import util.InputUtils;

public class LoginPage extends BasePage {
    /**
     * Mode keys; loginMode holds one of these and InputWatcher switches on it to pick the button's
     * action.
     */
    private static final String PASSWORD_TAG = "login.password";
    private static final String CAPTCHA_TAG = "login.captcher";
    private TextView bigTitleText;
    private TextView subtitleText;
    private TextView welcomeText;
    private LinearLayout registerLayout;
    private TextView registerText;
    private AccountEditLayout accountLayout;
    private AccountEditLayout passwordLayout;
    private AccountEditLayout captchaLayout;
    private TextView loginButton;
    private TextView switchModeText;
    private View dividerView;
    private TextView forgetPasswordText;
    private LinearLayout thirdPartyLayout;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    private TextView agreementText;

    /**
     * Built in init after the views exist, started only when a "ui.captcher.wait" event arrives,
     * and cancelled in unregister.
     */
    private CountDownTimer captchaTimer;
    private String loginMode = PASSWORD_TAG;
    /**
     * Milliseconds left on the resend countdown, or 0 when none is running; CaptchaClickListener
     * treats 0 as permission to request a code.
     */
    private long captchaCountdownMillis = 0;
    /**
     * The activity passed to init, used for resources, toasts and page jumps.
     */
    private Activity loginActivity;


    /**
     * Counts down the resend wait on the get-code label inside the captcha field, showing whole
     * seconds left and restoring the label when done.
     */
    public class CaptchaCountDownTimer extends CountDownTimer {
        /**
         * Resolved when the timer is constructed, so captchaLayout must already be bound; init
         * builds the timer after bindViews for this reason.
         */
        private TextView captchaText = captchaLayout.findViewById(R.id.tv_account_edit_get_captcha);

        CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Resetting to 0 lets the next get-code tap send a new request.
            captchaCountdownMillis = 0;
            captchaText.setTextColor(loginActivity.getResources().getColor(R.color.color_text_btn_default));
            captchaText.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            captchaCountdownMillis = millisUntilFinished;
            captchaText.setTextColor(loginActivity.getResources().getColor(LoginConfig.getAccentColor(loginActivity)));
            // Integer division truncates, so 45300 ms left shows as "45S".
            String timerString = millisUntilFinished / 1000 + "S";
            captchaText.setText(timerString);
        }
    }

    /**
     * Get-code tap handler: checks the phone number length, then asks the work side over EventBus
     * to send a code.
     */
    public class CaptchaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // only request a new code when no countdown is running
            if (captchaCountdownMillis == 0) {
                // Exactly 11 characters are required; 10 or 12 shows an error toast and sends
                // nothing.
                if (accountLayout.getText().length() != 11) {
                    ToastUtils.show(loginActivity, "手机号输入错误");
                    return;
                }
                // The countdown is not started here; it starts only when the "ui.captcher.wait"
                // reply reaches onUIEvent.
                EventBus.getDefault().post(new LoginEvent2("work.get.captcher", accountLayout.getText()));
            }
        }
    }

    /**
     * Receives replies on the main thread so the timer and views can be touched directly; only the
     * wait action is handled, any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(LoginEvent2 event) {
        String action = event.getAction();
        switch (action) {
            case "ui.captcher.wait": {
                captchaTimer.start();
            }
            break;
        }
    }

    /**
     * Runs on every change in any of the three inputs, and on each mode switch. When the current
     * mode's inputs are filled, the button gets that mode's submit action. Otherwise it turns gray
     * and loses its listener, so taps do nothing.
     */
    private class InputWatcher implements InputCallback {
        @Override
        public void onInputChanged(String inputText) {
            // The argument is ignored and all fields are read directly, which is why the mode
            // switches can call this with null.
            switch (loginMode) {
                case PASSWORD_TAG: {
                    if (InputUtils.isNotEmpty(accountLayout.getText())
                            && InputUtils.isNotEmpty(passwordLayout.getText())) {
                        loginButton.setBackground(ButtonDrawables.getEnabledBackground(loginActivity));
                        // Setting the listener on each change replaces the previous one, so one
                        // submit handler is attached at a time.
                        loginButton.setOnClickListener(v -> {
                            submitPasswordLogin();
                        });
                    } else {
                        loginButton.setBackgroundResource(R.drawable.shape_bg_button_login_gray);
                        loginButton.setOnClickListener(null);
                    }
                }
                break;

                case CAPTCHA_TAG: {
                    if (InputUtils.isNotEmpty(accountLayout.getText())
                            && InputUtils.isNotEmpty(captchaLayout.getText())
                            && captchaLayout.getText().length() >= 6) {
                        loginButton.setBackground(ButtonDrawables.getEnabledBackground(loginActivity));
                        loginButton.setOnClickListener(v -> {
                            submitCaptchaLogin();
                        });
                    } else {
                        loginButton.setBackgroundResource(R.drawable.shape_bg_button_login_gray);
                        loginButton.setOnClickListener(null);
                    }
                }
                break;
            }
        }
    }

    /**
     * All setup happens in init, so the page is ready once constructed.
     */
    LoginPage(Activity activity, View view, Bundle params) {
        init(activity, view, params);
    }

    private void bindViews() {
        bigTitleText = view.findViewById(R.id.tv_login_big_text1);
        subtitleText = view.findViewById(R.id.tv_login_big_text);
        welcomeText = view.findViewById(R.id.welcomestr);
        registerLayout = view.findViewById(R.id.layout_login_register);
        registerText = view.findViewById(R.id.tv_login_register);
        accountLayout = view.findViewById(R.id.layout_login_account);
        passwordLayout = view.findViewById(R.id.layout_login_password);
        captchaLayout = view.findViewById(R.id.layout_login_captcher);
        loginButton = view.findViewById(R.id.tv_login_button);
        switchModeText = view.findViewById(R.id.tv_login_type);
        dividerView = view.findViewById(R.id.view_login_divide);
        forgetPasswordText = view.findViewById(R.id.tv_login_forget_password);
        thirdPartyLayout = view.findViewById(R.id.layout_login_trilateral);
        weixinIcon = view.findViewById(R.id.iv_login_weixin);
        qqIcon = view.findViewById(R.id.iv_login_qq);
        agreementText = view.findViewById(R.id.tv_login_user_agreement);
    }

    /**
     * Each input reports its changes to its own InputWatcher; only the captcha field also gets the
     * get-code click handler.
     */
    private void setupInputs() {
        accountLayout.setupInput("账号", "请输入手机号码", 1201, new InputWatcher(), null);
        passwordLayout.setupInput("密码", "请输入密码", 1202, new InputWatcher(), null);
        captchaLayout.setupInput("验证码", "请输入短信验证码", 1203, new InputWatcher(), new CaptchaClickListener());
    }

    /**
     * Switches to SMS-code mode: hides the password field and its links, and rewires the switch
     * link to return to password mode. Callers set the subtitle and register row afterwards,
     * because register and plain SMS login share this mode.
     */
    private void showCaptchaMode() {
        loginMode = CAPTCHA_TAG;
        bigTitleText.setVisibility(View.INVISIBLE);
        subtitleText.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.VISIBLE);
        switchModeText.setText("账号登录");
        dividerView.setVisibility(View.GONE);
        forgetPasswordText.setVisibility(View.GONE);
        forgetPasswordText.setOnClickListener(null);
        thirdPartyLayout.setVisibility(View.GONE);
        // Going back to password mode also restores the register row and link that the SMS and
        // register paths may have hidden.
        switchModeText.setOnClickListener(v -> {
            showPasswordMode();
            registerLayout.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.VISIBLE);
        });
        // Re-evaluates the button for the new mode, since a different set of fields must now be
        // filled.
        new InputWatcher().onInputChanged(null);
    }

    /**
     * Password mode: shows the password field and forgot-password link, and makes the switch link
     * open SMS login.
     */
    private void showPasswordMode() {
        loginMode = PASSWORD_TAG;
        bigTitleText.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.INVISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        captchaLayout.setVisibility(View.GONE);
        switchModeText.setText("验证码登录");
        dividerView.setVisibility(View.VISIBLE);
        forgetPasswordText.setVisibility(View.VISIBLE);
        forgetPasswordText.setOnClickListener(v -> FindPasswordActivity.start(loginActivity));
        thirdPartyLayout.setVisibility(View.GONE);
        switchModeText.setOnClickListener(v -> {
            showCaptchaMode();
            subtitleText.setText("短信登录");
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
            registerLayout.setVisibility(View.INVISIBLE);
        });
        new InputWatcher().onInputChanged(null);
    }

    /**
     * Register reuses SMS-code mode with a register subtitle; only the register link is hidden,
     * the row itself stays visible.
     */
    private void bindRegisterClick() {
        registerText.setOnClickListener(v -> {
            showCaptchaMode();
            subtitleText.setText("注册".concat(LoginConfig.getAppName()).concat("账号"));
            registerLayout.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Third-party login taps only post a work action for the EventBus subscriber to handle.
     */
    private void bindQqClick() {
        qqIcon.setOnClickListener(v -> {
            EventBus.getDefault().post(new LoginEvent2("work.qq.login"));
        });
    }

    private void bindWechatClick() {
        weixinIcon.setOnClickListener(v -> {
            EventBus.getDefault().post(new LoginEvent2("work.wechat.login"));
        });
    }

    private void bindAgreementClick() {
        agreementText.setOnClickListener(v -> {
            PageJumper.jumpToWeb("https://portal.example/#/app/userAgreement");
        });
    }

    /**
     * Runs only from the enabled button and re-checks lengths, since the enable rule for the code
     * (at least 6) is looser than the exact 6 required here.
     */
    private void submitCaptchaLogin() {
        if (accountLayout.getText().length() != 11) {
            ToastUtils.show(loginActivity, "手机号输入错误");
            return;
        }

        if (captchaLayout.getText().length() != 6) {
            ToastUtils.show(loginActivity, "验证码输入错误");
            return;
        }

        LoginEvent2 event = new LoginEvent2("work.captcher.login", accountLayout.getText());
        event.setCaptcha(captchaLayout.getText());
        EventBus.getDefault().post(event);
    }

    /**
     * Same 11-character phone rule as for codes. The password must be 8 to 16 characters
     * inclusive: 7 or 17 shows an error, 8 and 16 pass.
     */
    private void submitPasswordLogin() {
        if (accountLayout.getText().length() != 11) {
            ToastUtils.show(loginActivity, "手机号输入错误");
            return;
        }

        if (passwordLayout.getText().length() < 8
                || passwordLayout.getText().length() > 16) {
            ToastUtils.show(loginActivity, "密码输入错误");
            return;
        }

        LoginEvent2 event = new LoginEvent2("work.password.login", accountLayout.getText());
        event.setPassword(passwordLayout.getText());
        EventBus.getDefault().post(event);
    }

    /**
     * Inputs are set up before showPasswordMode, whose closing watcher call reads them; password
     * mode is the starting state.
     */
    private void initViews() {
        bigTitleText.setText(LoginConfig.getAppName());
        String welcomePrompt = String.format(loginActivity.getString(R.string.str_welcome), LoginConfig.getAppName());
        welcomeText.setText(welcomePrompt);
        setupInputs();
        showPasswordMode();
        bindRegisterClick();
        bindQqClick();
        bindWechatClick();
        bindAgreementClick();
    }

    @Override
    public void init(Activity context, View rootView, Bundle params) {
        super.init(context, rootView, params);
        this.loginActivity = context;
        bindViews();
        initViews();
        // 60 seconds counted down in 1-second ticks.
        captchaTimer = new CaptchaCountDownTimer(60 * 1000, 1000);
    }

    @Override
    public void unregister() {
        super.unregister();
        // Stops pending ticks so they no longer write to this page's label after teardown.
        captchaTimer.cancel();
    }
}
