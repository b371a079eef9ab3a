/*
 * Drives a login form that switches between password and SMS-captcha modes and can be turned into
 * a registration form. init stores the activity, binds views, wires listeners and starts in
 * password mode, then builds a 60-second countdown. loginType and remainingMillis are the state
 * the inner classes share. Every input change and every mode switch runs InputWatcher, which
 * enables the login button for the current mode; a click validates lengths before posting a
 * LoginEvent2 work event. A captcha request is posted from the get-captcha button, but the
 * countdown starts only when an ACTION_CAPTCHA_WAIT event comes back, and while it runs further
 * requests are ignored.
 */
package com.ralreno.app_login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.base.ImageLoader;
import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.common.pagejump.ServiceLocator;

import com.ralreno.app_login.R;
import com.ralreno.app_login.view.AccountEditLayout;
import com.ralreno.app_login.view.InputCallback;

import common.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ButtonDrawables;
import util.InputUtils;

/**
 * 登录页面
 */
public class LoginView extends BasePage {

    /**
     * loginType always holds one of these two. InputWatcher switches on it, so any other value
     * would leave the login button unchanged.
     */
    private static final String TYPE_PASSWORD = "login.password";
    private static final String TYPE_CAPTCHA = "login.captcher";
    // 登录类型
    private String loginType = TYPE_PASSWORD;
    // 获取验证码用来设置倒计时
    private CountDownTimer captchaTimer;
    /**
     * Milliseconds left in the captcha countdown. 0 means no countdown is running, so a new
     * captcha may be requested.
     */
    private long remainingMillis = 0;


    /**
     * Assigned from init's context argument before any helper runs. It is used for strings,
     * resources, drawables and toasts.
     */
    private Activity loginActivity;
    private TextView welcomeText;
    private LinearLayout registerLayout;
    private TextView registerText;
    private AccountEditLayout accountLayout;
    private AccountEditLayout passwordLayout;
    private AccountEditLayout captchaLayout;
    private TextView loginButton;
    private TextView typeSwitchText;
    private View divider;
    private TextView forgetPasswordText;
    private LinearLayout trilateralLayout;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    private TextView userAgreementText;
    private TextView bigText;
    private ImageView logoImage;

    /**
     * init runs inside the constructor, so every view field and the timer exist once construction
     * returns.
     */
    LoginView(Activity activity, View view, Bundle savedInstanceState) {
        init(activity, view, savedInstanceState);
    }

    /**
     * Looks up views under the inherited view field. It must run before setupUi and before the
     * timer is built, since both use these fields.
     */
    private void initViews() {
        logoImage = view.findViewById(R.id.tv_login_big_logo);
        bigText = view.findViewById(R.id.tv_login_big_text);
        welcomeText = view.findViewById(R.id.welcomestr);
        registerLayout = view.findViewById(R.id.layout_login_register);
        registerText = view.findViewById(R.id.tv_login_register);
        accountLayout = view.findViewById(R.id.layout_login_account);
        passwordLayout = view.findViewById(R.id.layout_login_password);
        captchaLayout = view.findViewById(R.id.layout_login_captcher);
        loginButton = view.findViewById(R.id.tv_login_button);
        typeSwitchText = view.findViewById(R.id.tv_login_type);
        divider = view.findViewById(R.id.view_login_divide);
        forgetPasswordText = view.findViewById(R.id.tv_login_forget_password);
        trilateralLayout = view.findViewById(R.id.layout_login_trilateral);
        weixinIcon = view.findViewById(R.id.iv_login_weixin);
        qqIcon = view.findViewById(R.id.iv_login_qq);
        userAgreementText = view.findViewById(R.id.tv_login_user_agreement);

    }


    /**
     * Reads loginActivity for strings, the logo and drawables, so loginActivity must be assigned
     * before this runs. The form starts in password mode with a gray button until InputWatcher
     * sees both fields filled.
     */
    private void setupUi() {
        // The app name from the getEcarConfig result fills the str_welcome format.
        welcomeText.setText(String.format(loginActivity.getString(R.string.str_welcome),
                ServiceLocator.getEcarService().getEcarConfig(loginActivity).appName));
        // The logo is a drawable resource id from the same config, loaded center-cropped into
        // logoImage.
        ImageLoader.with(loginActivity).load(loginActivity.getDrawable(ServiceLocator.getEcarService().getEcarConfig(loginActivity).logoRes)).centerCrop().into(logoImage);
        loginButton.setBackground(ButtonDrawables.getGrayButtonDrawable(loginActivity));
        bindInputWatchers();
        // Besides showing the password fields, this wires the forgot-password and type-switch
        // listeners and runs the first button check.
        switchToPasswordMode();
        bindRegister();
        bindQqLogin();
        bindWeixinLogin();
        bindUserAgreement();
    }

    /**
     * One watcher serves all three fields. It ignores the changed text and rereads every field, so
     * the button always reflects all of them.
     */
    private void bindInputWatchers() {
        InputWatcher inputWatcher = new InputWatcher();
        accountLayout.setupInput("账号", "请输入手机号码", 1201, inputWatcher, null);
        passwordLayout.setupInput("密码", "请输入密码", 1202, inputWatcher, null);
        // Only the captcha field gets a click listener, for its get-captcha button.
        captchaLayout.setupInput("验证码", "请输入短信验证码",
                1203, inputWatcher, new GetCaptchaListener());
    }

    // 注册
    private void bindRegister() {
        // Registration reuses captcha mode. switchToCaptchaMode switches the form first, then the big
        // text is replaced with the register title and the register link is hidden.
        registerText.setOnClickListener((View v) -> {
            switchToCaptchaMode();
            bigText.setText("注册".concat(ServiceLocator.getEcarService().getEcarConfig(loginActivity).appName).concat("账号"));
            // registerLayout stays visible while the link inside it is made INVISIBLE. The link
            // keeps its space but cannot be tapped to register a second time.
            registerLayout.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.INVISIBLE);
        });
    }

    private void bindWeixinLogin() {
        // Posts an action-only event; no field is read.
        weixinIcon.setOnClickListener((View v) ->
                EventBus.getDefault().post(new LoginEvent2(LoginEvent2.ACTION_WECHAT_LOGIN)));
    }

    private void bindQqLogin() {
        qqIcon.setOnClickListener((View v) ->
                EventBus.getDefault().post(new LoginEvent2(LoginEvent2.ACTION_QQ_LOGIN)));
    }

    private void bindUserAgreement() {
        // Opens the user agreement at a fixed address through PageJumper.jumpToWeb.
        userAgreementText.setOnClickListener((View v) ->
                PageJumper.jumpToWeb("https://club.example/#/app/userAgreement"));
    }

    /**
     * The type-switch listener is replaced on every switch, so it always leads to the other mode.
     * Switching reruns InputWatcher, so the login button follows the new mode's inputs.
     */
    private void switchToPasswordMode() {
        // loginType changes first because the InputWatcher run at the end switches on it.
        loginType = TYPE_PASSWORD;
        logoImage.setVisibility(View.VISIBLE);
        bigText.setVisibility(View.INVISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        captchaLayout.setVisibility(View.GONE);
        typeSwitchText.setText(loginActivity.getString(R.string.str_login_captcha));
        divider.setVisibility(View.VISIBLE);
        forgetPasswordText.setVisibility(View.VISIBLE);
        // Re-added on every switch into password mode, because captcha mode clears it.
        forgetPasswordText.setOnClickListener((View v) ->
                FindPasswordActivity.start(loginActivity));
        // The third-party login row is hidden in both modes, so its icons stay hidden after setup.
        trilateralLayout.setVisibility(View.GONE);
        typeSwitchText.setOnClickListener((View v) -> {
            switchToCaptchaMode();
            // When reached from password mode, captcha mode shows the message-login title and
            // hides the register row. The bindRegister path shows the register title instead.
            bigText.setText(loginActivity.getString(R.string.str_message_login));
            registerLayout.setVisibility(View.INVISIBLE);
        });
        // null is passed because InputWatcher never reads its argument.
        new InputWatcher().onInputChanged(null);
    }

    /**
     * Puts the form into captcha mode and clears the forgot-password click target.
     */
    private void switchToCaptchaMode() {
        // Set first for the same reason as in switchToPasswordMode.
        loginType = TYPE_CAPTCHA;
        logoImage.setVisibility(View.INVISIBLE);
        bigText.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.VISIBLE);
        typeSwitchText.setText("账号登录");
        divider.setVisibility(View.GONE);
        forgetPasswordText.setVisibility(View.GONE);
        forgetPasswordText.setOnClickListener(null);
        trilateralLayout.setVisibility(View.GONE);
        // Going back to password mode also reshows both register views, which bindRegister and the
        // captcha link may have hidden.
        typeSwitchText.setOnClickListener((View v) -> {
            switchToPasswordMode();
            registerLayout.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.VISIBLE);
        });
        // Rechecks with the captcha rule, so a filled password field alone no longer enables the
        // button.
        new InputWatcher().onInputChanged(null);
    }


    /**
     * The phone must be exactly 11 characters and the password 8 to 16 characters inclusive. The
     * first failing check shows a toast and nothing is sent.
     */
    private void submitPasswordLogin() {
        // Only the length is checked, so 11 non-digit characters also pass.
        if (accountLayout.getText().length() != 11) {
            ToastUtils.show(loginActivity, "手机号输入错误");
            return;
        }
        // Both 8 and 16 are allowed, so a 7-character password fails and a 16-character one
        // passes.
        if (passwordLayout.getText().length() < 8 || passwordLayout.getText().length() > 16) {
            ToastUtils.show(loginActivity, "密码输入错误");
            return;
        }
        // The phone goes in through the constructor and the password through the setter; captcha
        // stays null.
        LoginEvent2 uiEvent = new LoginEvent2(LoginEvent2.ACTION_PASSWORD_LOGIN, accountLayout.getText());
        uiEvent.setPassword(passwordLayout.getText());
        EventBus.getDefault().post(uiEvent);
    }

    /**
     * The phone must be exactly 11 characters and the captcha exactly 6.
     */
    private void submitCaptchaLogin() {
        if (accountLayout.getText().length() != 11) {
            ToastUtils.show(loginActivity, "手机号输入错误");
            return;
        }
        // A 7-character captcha, which InputWatcher allows, fails here.
        if (captchaLayout.getText().length() != 6) {
            ToastUtils.show(loginActivity, "验证码输入错误");
            return;
        }
        // Here password stays null and the captcha is set instead.
        LoginEvent2 uiEvent = new LoginEvent2(LoginEvent2.ACTION_CAPTCHA_LOGIN, accountLayout.getText());
        uiEvent.setCaptcha(captchaLayout.getText());
        EventBus.getDefault().post(uiEvent);
    }

    /**
     * Rebuilding the click listener on each call ties it to the mode that is current at that
     * moment.
     */
    private class InputWatcher implements InputCallback {
        @Override
        public void onInputChanged(String text) {
            switch (loginType) {
                case TYPE_PASSWORD:
                    if (InputUtils.isNotEmpty(accountLayout.getText())
                            && InputUtils.isNotEmpty(passwordLayout.getText())) {
                        loginButton.setBackground(
                                ButtonDrawables.getEnabledBackground(loginActivity));
                        // For example, an account plus a 3-character password enables the button,
                        // and submitPasswordLogin then rejects the password with a toast.
                        loginButton.setOnClickListener((View v) -> submitPasswordLogin());
                    } else {
                        // Clearing the listener is what disables the button; the gray background
                        // alone would still allow clicks.
                        loginButton.setBackground(ButtonDrawables.getGrayButtonDrawable(loginActivity));
                        loginButton.setOnClickListener(null);
                    }
                    break;
                case TYPE_CAPTCHA:
                    // Enabled at 6 or more characters. A longer code still reaches
                    // submitCaptchaLogin, which rejects anything but exactly 6.
                    if (InputUtils.isNotEmpty(accountLayout.getText())
                            && InputUtils.isNotEmpty(captchaLayout.getText()) &&
                            captchaLayout.getText().length() >= 6) {
                        loginButton.setBackground(
                                ButtonDrawables.getEnabledBackground(loginActivity));
                        loginButton.setOnClickListener((View v) -> submitCaptchaLogin());
                    } else {
                        loginButton.setBackground(ButtonDrawables.getGrayButtonDrawable(loginActivity));
                        loginButton.setOnClickListener(null);
                    }
                    break;
            }
        }

    }


    /**
     * Checks only the phone length, and neither disables itself nor starts the countdown. Until
     * the wait event arrives, each click posts another request.
     */
    public class GetCaptchaListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while a countdown runs. remainingMillis returns to 0 only in
            // onFinish.
            if (remainingMillis == 0) {
                // Only the length is checked. For example, a 10-character number shows a toast and
                // posts nothing.
                if (accountLayout.getText().length() != 11) {
                    ToastUtils.show(loginActivity, "手机号输入错误");
                    return;
                }
                EventBus.getDefault().post(new LoginEvent2(LoginEvent2.ACTION_GET_CAPTCHA, accountLayout.getText()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(LoginEvent2 uiEvent) {
        // Runs on the main thread because of ThreadMode.MAIN.
        switch (uiEvent.getAction()) {
            // Only this action starts the countdown; clicking the captcha button alone never does.
            case LoginEvent2.ACTION_CAPTCHA_WAIT:
                captchaTimer.start();
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the time left into remainingMillis and renders it on the get-captcha text inside
     * captchaLayout.
     */
    public class CaptchaCountdownTimer extends CountDownTimer {

        private TextView captchaText;

        /**
         * Looks up the captcha text inside captchaLayout, so the timer must be built after
         * initViews.
         */
        CaptchaCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            captchaText = captchaLayout.findViewById(R.id.tv_account_edit_get_captcha);
        }

        @Override
        public void onFinish() {
            // Reopens captcha requests, because GetCaptchaListener acts only when this is 0.
            remainingMillis = 0;
            // The default color, together with remainingMillis at 0, marks the button as usable
            // again.
            captchaText.setTextColor(loginActivity.getResources().
                    getColor(R.color.color_text_btn_default));
            captchaText.setText("重新获取");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so GetCaptchaListener ignores clicks from the first tick until
            // onFinish.
            remainingMillis = millisUntilFinished;
            // The getEcarConfig result is read on every tick to color the countdown with
            // baseAccentColor.
            captchaText.setTextColor(loginActivity.getResources().
                    getColor(ServiceLocator.getEcarService().getEcarConfig(loginActivity).baseAccentColor));
            // Whole seconds, truncated. For example, 59600 ms left shows "59S".
            captchaText.setText(millisUntilFinished / 1000 + "S");
        }
    }

    @Override
    public void init(Activity context, View root, Bundle savedInstanceState) {
        // Runs first because initViews reads the inherited view field.
        super.init(context, root, savedInstanceState);

        // Must be set before setupUi, which reads loginActivity throughout.
        loginActivity = context;
        initViews();

        setupUi();
        // A 60-second countdown ticking once per second. It is created after initViews because its
        // constructor reads captchaLayout.
        captchaTimer = new CaptchaCountdownTimer(60 * 1000, 1 * 1000);

        ((BaseActivity) context).setStatusBarColor(R.color.white);
    }


    @Override
    public void unregister() {
        super.unregister();
        // Stops pending ticks so the timer no longer writes to the captcha text after teardown.
        captchaTimer.cancel();
    }
}
