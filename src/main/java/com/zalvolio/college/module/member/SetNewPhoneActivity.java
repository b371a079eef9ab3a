/*
 * Lets the user replace the account phone number by sending a new 11-character number, a
 * 6-character code for it, and the old number and old code read from the launching Intent. Text
 * watchers on the two inputs keep newMobile and verifyCode in step with the fields, and the
 * confirm button is enabled only while both are valid. onClick checks the number again before
 * either request is sent. Each reply is parsed as JSON with a "message" key. A code equal to
 * ApiPaths.HTTP_OK starts the countdown or closes the screen; any other code only shows the
 * message.
 */
package com.zalvolio.college.module.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import api.SmsApi;
import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.common.mvp.Presenter;
import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.tool.tool.StringUtils;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.R;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.view.TitleBarHelper;
import com.zalvolio.college.view.ValidCodeView;

import org.json.JSONObject;

import http.HttpResponse;
import logging.AppLog;

/**
 * 更换手机号
 */
public class SetNewPhoneActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * 手机验证码输入框
     */
    private EditText verifyCodeInput = null;

    /**
     * 手机号码输入框
     */
    private EditText mobileInput = null;

    /**
     * 获取验证码按钮
     */
    private ValidCodeView validCodeView = null;

    /**
     * 下一步按钮
     */
    private Button changeMobileButton = null;

    /**
     * 验证码
     */
    private String verifyCode = "";

    /**
     * 新的手机号
     */
    private String newMobile = "";

    /**
     * 旧验证码
     */
    private String oldCaptchaCode = "";

    /**
     * 旧手机号
     */
    private String oldMobile = "";

    @Override
    protected Presenter createPresenter() {
        return new AppPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initViews look up their views, and
        // readIntent must run before any change request uses oldMobile and oldCaptchaCode.
        setContentView(R.layout.activity_set_new_phone);

        initTitleBar();
        readIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        // The view can still be null if setContentView or initViews failed before it was assigned,
        // so the timer is only cancelled when the view exists.
        if (validCodeView != null) {
            validCodeView.cancelTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the status bar turns white again each time
        // the screen comes back.
        setStatusBarColor(R.color.white);
    }

    /**
     * 页面视图初始化
     */
    private void initViews() {
        mobileInput = findViewById(R.id.id_edt_userMobilePhone);
        // newMobile holds the typed text only while it passes isMobileValid and is reset to ""
        // otherwise, so requests never send a partly typed number.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isMobileValid()) {
                    newMobile = s.toString();
                } else {
                    newMobile = "";
                }
            }
        });
        validCodeView = findViewById(R.id.id_btn_userMobilePhone_Valid);
        validCodeView.setOnClickListener(this);

        changeMobileButton = findViewById(R.id.id_btn_change_mobile_input);
        verifyCodeInput = findViewById(R.id.id_edt_change_mobile_vn);
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is clickable only while the number is valid and the code is
                // exactly 6 characters; the listener is detached, not just disabled, when either
                // check fails. Edits to the number alone do not run this watcher, so the button
                // can stay enabled after the number changes.
                if (isMobileValid() && isCodeValid(s)) {
                    verifyCode = s.toString();
                    changeMobileButton.setEnabled(true);
                    changeMobileButton.setOnClickListener(SetNewPhoneActivity.this);
                } else {
                    verifyCode = "";
                    changeMobileButton.setEnabled(false);
                    changeMobileButton.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * 是否是有效的验证码
     */
    private boolean isCodeValid(Editable code) {
        // A null or empty code gives false; otherwise only the length is checked. For example
        // "123456" passes and "12345" fails, and no digit check is done.
        return !(code == null || StringUtils.isEmpty(code.toString())) && code.toString().length() == 6;
    }

    /**
     * 是否是有效的手机号码
     */
    private boolean isMobileValid() {
        // Only the length is checked, exactly 11 characters, so any 11-character text counts as a
        // valid number.
        return !StringUtils.isEmpty(mobileInput.getText().toString()) && mobileInput.getText().toString().length() == 11;
    }


    /**
     * 验证码按钮开始倒计时
     */
    public void startCodeCountDown() {
        // Starts the countdown on the code button. It is called only after a send-code response
        // with code 200.
        validCodeView.startCountDown();
    }

    /**
     * 标题栏初始化
     */
    private void initTitleBar() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(this);
        titleBarHelper.getStatusView().setVisibility(View.GONE);
        titleBarHelper.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        titleBarHelper.setLeftImageVisible(true);
        titleBarHelper.showMainChildView();
        titleBarHelper.setTitleResource(R.string.string_new_Phone_Valid_Title);
        titleBarHelper.getLeftImage().setImageResource(R.drawable.ico_back_black);
        titleBarHelper.getLeftImage().setOnClickListener(view -> finish());
    }

    /**
     * getStringExtra returns null for a missing extra, so either old value can become null and is
     * sent as-is by requestChangeMobile; a missing Intent leaves both at "".
     */
    private void readIntent() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            oldMobile = intent.getStringExtra("oldMobile");
            oldCaptchaCode = intent.getStringExtra("oldCaptchaCode");
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * 发送验证码的请求
     */
    private void requestSendCode() {
        showLoading(true);
        // newMobile is non-empty here because onClick only calls this after isMobileValid, and the
        // number watcher copies the text whenever it is valid.
        SmsApi.requestCode(newMobile, "SID006", new XTBaseBribery() {
            @Override
            public void onSuccess(Object object) {
                showLoading(false);
                if (object instanceof HttpResponse) {
                    HttpResponse response = (HttpResponse) object;
                    try {
                        // getString throws when "message" is absent, and a non-JSON body also
                        // throws, so both cases end in the catch below with no toast.
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        final String message = jsonObject.getString("message");
                        // An error reply shows its message only when it is non-empty. A success
                        // reply always shows it and also starts the resend countdown.
                        if (response.getCode() != ApiPaths.HTTP_OK) {
                            if (!StringUtils.isEmpty(message)) {
                                runOnUiThread(() -> showToast(message));
                            }
                        } else {
                            runOnUiThread(() -> {
                                startCodeCountDown();
                                showToast(message);
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object object) {
                super.onFailure(object);
                showLoading(false);
                runOnUiThread(() -> showToast("网络错误"));
            }
        });
    }

    /**
     * 请求更换手机号码的网络请求
     */
    private void requestChangeMobile() {
        showLoading(true);
        // Sends the new number and code together with the old number and code from the Intent, so
        // the change depends on readIntent having run in onCreate.
        SmsApi.changeMobile(newMobile, verifyCode, oldMobile, oldCaptchaCode, "SID006", new XTBaseBribery() {
            @Override
            public void onSuccess(Object object) {
                showLoading(false);
                if (object instanceof HttpResponse) {
                    HttpResponse response = (HttpResponse) object;
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        final String message = jsonObject.getString("message");
                        if (response.getCode() != ApiPaths.HTTP_OK) {
                            if (!StringUtils.isEmpty(message)) {
                                runOnUiThread(() -> showToast(message));
                            }
                        } else {
                            // Closing the screen only on an HTTP_OK code leaves the inputs in
                            // place after an error, so the user can fix them and retry.
                            runOnUiThread(() -> {
                                showToast(message);
                                finish();
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that cannot be parsed is reported through the same path as a
                        // network failure, hiding the loader again and showing 网络错误.
                        onFailure(null);
                    }
                }

            }

            @Override
            public void onFailure(Object object) {
                super.onFailure(object);
                showLoading(false);
                runOnUiThread(() -> showToast("网络错误"));
            }
        });
    }

    /**
     * 隐藏中间四位手机号
     */
    private String getMaskedMobile() {
        // Keeps the first 3 and the last 4 characters of the stored number, so "12345678901"
        // becomes "123****8901"; substring throws if the number is shorter than 11 characters.
        return UserManager.getInstance().getUserInfo().getMobile().substring(0, 3) + "****" + UserManager.getInstance().getUserInfo().getMobile().substring(7, 11);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The send-code button is always listening, while the confirm button only receives clicks
        // after the code watcher has attached this listener.
        switch (v.getId()) {
            case R.id.id_btn_userMobilePhone_Valid:
                if (!isMobileValid()) {
                    showToast("无效手机号");
                    return;
                }
                requestSendCode();
                break;
            // This is reached only while the code watcher has the listener attached, but the
            // phone may have been edited since, so it is checked again.
            case R.id.id_btn_change_mobile_input:
                if (!isMobileValid()) {
                    showToast("无效手机号");
                    return;
                }
                requestChangeMobile();
                break;

            default:
                break;
        }
    }
}
