/*
 * Drives the two-step phone change against the test server for a freshly registered user.
 * PhoneValidActivity checks a code sent to the current phone, and its started intent carries the
 * old phone and code into SetNewPhoneActivity. That screen checks a new number and a code sent to
 * it. Real codes are read back from the server's SMS log, and wrong() makes codes that never match
 * them. The test ends by reading the user record to prove the mobile changed.
 */
package com.zalvolio.college.module.member;

import static com.zalvolio.college.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.talririx.library.common.user.UserBeanV1;

import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.module.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Change phone: PhoneValidActivity checks a code sent to the current phone, SetNewPhoneActivity one sent to the new. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    /**
     * Returns a six-digit code that always differs from the real one: 111111 when the real code is
     * 000000, otherwise 000000, so a refusal can never be a lucky match.
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void rightCodesOfOldAndNewPhoneChangeThePhoneAndWrongOnesAreRefused() {
        StubServer server = TestHost.server();
        UserBeanV1 user = TestUsers.register();
        String oldPhone = user.getMobile();

        PhoneValidActivity valid = Robolectric.buildActivity(PhoneValidActivity.class).setup().get();
        TextView phoneText = valid.findViewById(R.id.id_tv_check_userMobilePhone);
        // Sending is asynchronous, so the test polls for the prefix before comparing. The number
        // is masked to its first three and last four digits: for 11 digits, indexes 0-2, four
        // stars, then indexes 7-10.
        waitFor(() -> phoneText.getText().toString().startsWith("短信验证码已发送至"));
        assertEquals("短信验证码已发送至" + oldPhone.substring(0, 3) + "****" + oldPhone.substring(7), phoneText.getText().toString());
        String oldCode = server.lastSmsCode(oldPhone);

        type(valid, R.id.id_edt_check_mobile_vn, wrong(oldCode));
        valid.findViewById(R.id.id_btn_check_mobile_input).performClick();
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave the screen open for another try.
        assertFalse(valid.isFinishing());

        type(valid, R.id.id_edt_check_mobile_vn, oldCode);
        valid.findViewById(R.id.id_btn_check_mobile_input).performClick();
        waitFor(valid::isFinishing);
        Intent next = shadowOf(valid).getNextStartedActivity();
        assertEquals(SetNewPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(oldPhone, next.getStringExtra("oldMobile"));
        assertEquals(oldCode, next.getStringExtra("oldCaptchaCode"));

        SetNewPhoneActivity set = Robolectric.buildActivity(SetNewPhoneActivity.class, next).setup().get();
        String newPhone = TestUsers.newPhone();
        // Dropping the first digit makes the number too short, and the screen rejects it without
        // the server: the toast is checked at once, with no wait.
        type(set, R.id.id_edt_userMobilePhone, newPhone.substring(1));
        set.findViewById(R.id.id_btn_userMobilePhone_Valid).performClick();
        assertEquals("无效手机号", ShadowToast.getTextOfLatestToast());
        type(set, R.id.id_edt_userMobilePhone, newPhone);
        set.findViewById(R.id.id_btn_userMobilePhone_Valid).performClick();
        waitFor(() -> server.lastSmsCode(newPhone) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String newCode = server.lastSmsCode(newPhone);

        type(set, R.id.id_edt_change_mobile_vn, newCode.substring(1));
        // With one digit missing, the submit button stays disabled, so a short code is never sent.
        assertFalse(set.findViewById(R.id.id_btn_change_mobile_input).isEnabled());
        type(set, R.id.id_edt_change_mobile_vn, wrong(newCode));
        set.findViewById(R.id.id_btn_change_mobile_input).performClick();
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(set.isFinishing());

        type(set, R.id.id_edt_change_mobile_vn, newCode);
        set.findViewById(R.id.id_btn_change_mobile_input).performClick();
        waitFor(set::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // The final check reads the profile straight from the server with the user's token rather
        // than trusting the success toast.
        assertEquals(newPhone, TestHost.call("/sitechid/v2/user", user.getCredential().getAccessToken())
                .getAsJsonObject("data").get("mobile").getAsString());
    }
}
