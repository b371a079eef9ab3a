/*
 * Compound input row that inflates its own layout and exposes one EditText with a title label and
 * an optional captcha button. Callers configure it through setupInput, which sets the label, hint
 * and keyboard type and hooks a watcher that reports the full text after every edit. The captcha
 * button shows only when a click handler is given. getText reads the current content on demand.
 */
package com.ralreno.app_login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.app_login.R;

/**
 * 登录模块的输入框：左侧标签、输入框，右侧可选的“获取验证码”按钮（tv_account_edit_get_captcha）
 */
public class AccountEditLayout extends LinearLayout {

    /** 输入类型：手机号、密码、验证码 */
    private static final int TYPE_MOBILE = 1201;
    private static final int TYPE_PASSWORD = 1202;
    private static final int TYPE_CAPTCHA = 1203;

    private final TextView titleText;
    private final EditText editText;
    private final TextView captchaText;

    public AccountEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The orientation is set before inflating, and inflate with attachToRoot true puts the
        // layout's children straight into this row.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_account_edit, this, true);
        titleText = findViewById(R.id.tv_account_edit_title);
        editText = findViewById(R.id.et_account_edit_input);
        captchaText = findViewById(R.id.tv_account_edit_get_captcha);
    }

    /**
     * @param title         标签
     * @param hint          输入提示
     * @param inputType     1201 手机号，1202 密码，1203 验证码
     * @param callback      每次输入变化时回调
     * @param captchaClick  “获取验证码”的点击；为 null 时不显示该按钮
     */
    public void setupInput(String title, String hint, int inputType, InputCallback callback,
                           View.OnClickListener captchaClick) {
        titleText.setText(title);
        editText.setHint(hint);
        // Any other inputType value leaves the EditText's current input type unchanged.
        switch (inputType) {
            case TYPE_MOBILE:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case TYPE_PASSWORD:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TYPE_CAPTCHA:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        // Each call adds another watcher instead of replacing the last one, so after two
        // setupInput calls every edit reports to both callbacks.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 只关心变化后的内容
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 只关心变化后的内容
            }

            @Override
            public void afterTextChanged(Editable s) {
                // callback must not be null, because it is called on every edit with no check.
                callback.onInputChanged(s.toString());
            }
        });
        // GONE, not INVISIBLE, so without a handler the row does not keep the button's space.
        captchaText.setVisibility(captchaClick == null ? GONE : VISIBLE);
        // A null handler also clears any click listener set by an earlier call.
        captchaText.setOnClickListener(captchaClick);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }
}
