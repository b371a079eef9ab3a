/*
 * Confirms the logged-in user's current phone before it is changed. onCreate builds the title bar,
 * shows the stored mobile with its middle digits masked, and sends an SMS code straight away. The
 * code field enables the next button only at exactly six characters. Tapping next verifies the
 * code with the server. On success it cancels the resend countdown, opens SetNewPhoneActivity with
 * the old mobile and code as extras, and closes this screen. Network callbacks post their UI work
 * with runOnUiThread.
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

import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.common.mvp.Presenter;
import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.tool.tool.StringUtils;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.R;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.view.ValidCodeView;
import com.zalvolio.college.view.TitleBarHelper;

import http.HttpResponse;

import org.json.JSONObject;

import api.SmsApi;

/**
 * 描述：验证当前手机号界面
 */
public class PhoneValidActivity extends BaseMvpActivity implements View.OnClickListener {

    private EditText phoneEdit = null;
    private EditText codeEdit = null;
    private ValidCodeView validCodeView = null;
    private Button nextButton = null;

    /**
     * Holds the typed code only while it is exactly six characters; any other length leaves it
     * empty. onClick and verifyCode rely on this.
     */
    private String captchaCode = "";

    /**
     * 初始化页面
     */
    private void initViews() {
        phoneEdit = findViewById(R.id.id_tv_check_userMobilePhone);
        phoneEdit.setEnabled(false);
        phoneEdit.setText(maskedMobile());

        this.validCodeView = findViewById(R.id.id_btn_check_userMobilePhone_Valid);
        this.nextButton = findViewById(R.id.id_btn_check_mobile_input);
        this.codeEdit = findViewById(R.id.id_edt_check_mobile_vn);
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, and any length other than six, clears the stored code, disables the
                // button and removes its listener. The button can therefore fire only with a
                // six-character code.
                if (s == null || StringUtils.isEmpty(s.toString())) {
                    captchaCode = "";
                    nextButton.setEnabled(false);
                    nextButton.setOnClickListener(null);
                    return;
                }
                captchaCode = s.toString();
                // Example: typing 12345 keeps the button disabled. The sixth character stores
                // 123456 and enables it. Deleting one character disables it again.
                if (captchaCode.length() == 6) {
                    nextButton.setEnabled(true);
                    nextButton.setOnClickListener(PhoneValidActivity.this);
                } else {
                    captchaCode = "";
                    nextButton.setEnabled(false);
                    nextButton.setOnClickListener(null);
                }
            }
        });

    }

    private void sendCodeOnStart() {
        // Called once from onCreate, so a code is requested each time the activity is created,
        // including when the platform recreates it.
        sendCode();
    }

    private void initTitleBar() {
        TitleBarHelper titleBar = new TitleBarHelper(this);
        titleBar.getStatusView().setVisibility(View.GONE);
        titleBar.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageVisible(true);
        titleBar.showMainChildView();
        titleBar.setTitleResource(R.string.string_Phone_Valid_Title);
        titleBar.getLeftImage().setImageResource(R.drawable.ico_back_black);
        titleBar.getLeftImage().setOnClickListener(v -> {
            finish();
        });
    }

    private void showSentHint() {
        if (phoneEdit != null) {
            // Reuses the disabled phone field to say the code was sent, showing the same masked
            // number.
            phoneEdit.setText(String.format("短信验证码已发送至%s", maskedMobile()));
        }
    }

    private void sendCode() {
        showLoading(true);
        // The code is requested for the stored mobile, not the field's text, which holds only a
        // masked copy.
        SmsApi.requestCode(UserManager.getInstance().getUserInfo().getMobile(), "SID005", new XTBaseBribery() {
            @Override
            public void onFailure(Object tag) {
                super.onFailure(tag);
                showLoading(false);
                runOnUiThread(() -> {
                    showToast("网络错误");
                });
            }

            @Override
            public void onSuccess(Object tag) {
                showLoading(false);
                // A result that is not an HttpResponse only hides the loading state.
                if (!(tag instanceof HttpResponse)) return;
                HttpResponse httpResponse = (HttpResponse) tag;
                try {
                    JSONObject jsonObject = new JSONObject(httpResponse.getBody());
                    // getString throws if the body has no message. That lands in the catch, which
                    // only prints the stack trace, so neither a toast nor the countdown follows.
                    String body = jsonObject.getString("message");
                    // A non-OK code shows the server message only when it is non-empty. Only an OK
                    // code updates the hint, starts the countdown and shows the message.
                    if (httpResponse.getCode() != ApiPaths.HTTP_OK) {
                        if (!StringUtils.isEmpty(body))
                            runOnUiThread(() -> {
                                showToast(body);
                            });
                    } else {
                        runOnUiThread(() -> {
                            showSentHint();
                            startCodeCountDown();
                            showToast(body);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 校验验证码
     */
    private void verifyCode() {
        showLoading(true);
        SmsApi.verifyCode(UserManager.getInstance().getUserInfo().getMobile(), captchaCode, "SID005",
                new XTBaseBribery() {
                    @Override
                    public void onFailure(Object tag) {
                        super.onFailure(tag);
                        showLoading(false);
                        runOnUiThread(() -> {
                            showToast("网络错误");
                        });
                    }

                    @Override
                    public void onSuccess(Object tag) {
                        showLoading(false);
                        if (!(tag instanceof HttpResponse)) return;
                        HttpResponse httpResponse = (HttpResponse) tag;
                        try {
                            JSONObject jsonObject = new JSONObject(httpResponse.getBody());
                            String body = jsonObject.getString("message");
                            if (httpResponse.getCode() != ApiPaths.HTTP_OK) {
                                if (!StringUtils.isEmpty(body))
                                    runOnUiThread(() -> {
                                        showToast(body);
                                    });
                            } else {
                                runOnUiThread(() -> {
                                    if (validCodeView != null) {
                                        // The countdown is stopped before leaving, as onDestroy
                                        // also does.
                                        validCodeView.cancelTimer();
                                    }

                                    Intent intent = new Intent(PhoneValidActivity.this, SetNewPhoneActivity.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("oldMobile", UserManager.getInstance().getUserInfo().getMobile());
                                    // The next screen receives the old mobile and the verified
                                    // code under the extras oldMobile and oldCaptchaCode.
                                    bundle.putString("oldCaptchaCode", captchaCode);

                                    intent.putExtras(bundle);

                                    startActivity(intent);
                                    finish();
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unlike sendCode, a parse failure here is reported the same way as a
                            // network failure, by calling onFailure with null.
                            onFailure(null);
                        }
                    }
                });
    }

    private String maskedMobile() {
        // Keeps characters 0 to 2 and 7 to 10 around four asterisks, so the stored mobile must
        // have at least 11 characters or substring throws. For example, abcdefghijk is shown as
        // abc****hijk.
        return (UserManager.getInstance().getUserInfo().getMobile().substring(0, 3) + "****" +
                UserManager.getInstance().getUserInfo().getMobile().substring(7, 11));
    }

    public void startCodeCountDown() {
        validCodeView.startCountDown();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_btn_check_mobile_input) {
            // Applies the same six-character rule as afterTextChanged before any network call is
            // made.
            if (StringUtils.isEmpty(captchaCode) || captchaCode.length() != 6) {
                showToast("验证码不正确，请重新输入");
                return;
            }
            verifyCode();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_valid);

        initTitleBar();
        initViews();
        sendCodeOnStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        // The countdown started after sending the code is also cancelled here, because the screen
        // can close without a successful verification.
        if (validCodeView != null) {
            validCodeView.cancelTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatusBarColor(R.color.white);
    }

    @Override
    protected Presenter createPresenter() {
        return new AppPresenter();
    }
}
