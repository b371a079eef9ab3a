/*
 * Exercises the Me tab, hosted through TestUsers.tab, against the shared test server. It covers
 * the guest header leading to login, a member's rows and logout, daily check-in with its points
 * dialog, a failing check-in after the fragment is removed, and logout on a password-changed
 * event. setUp makes every test start as a guest with fromLogout cleared, and tearDown restores
 * the server clock that the check-in test pins. Clicks go through click(), which waits out the
 * page's tap guard first.
 */
package com.zalvolio.college.module.member;

import static com.zalvolio.college.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.talririx.library.common.user.UserBeanV1;
import cn.talririx.library.common.user.UserManager;

import com.ralreno.app_login.ui.LoginActivity;
import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.app.AppHelper;
import com.zalvolio.college.module.TestUsers;
import com.zalvolio.college.module.integral.IntegralDialog;
import com.zalvolio.college.module.integral.MyIntegralActivity;
import com.zalvolio.college.module.web.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import event.WorkEvent;

/** The Me tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

    /**
     * Host activity of the fragment last shown by show(); its shadow records the screens started
     * from the rows.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        TestHost.server();
        TestHost.registerRoutes();
        // A null user and a cleared flag make every test start logged out; tests that need a
        // member register one after this.
        UserManager.getInstance().setUserBean(null);
        AppHelper.fromLogout = false;
    }

    @After
    public void tearDown() {
        // Restores the system clock so the pinned day from the check-in test does not carry over
        // to later tests on the shared server.
        TestHost.server().setClock(Clock.systemDefaultZone());
    }

    private View show() {
        MemberFragment fragment = TestUsers.tab(MemberFragment.class);
        activity = (AppCompatActivity) fragment.getActivity();
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks after the page's 300 ms guard against double taps (it reads the wall clock). */
    private static void click(View root, int id) {
        try {
            // 310 ms is just past the 300 ms guard. Since the guard reads wall time, idling the
            // looper would not get past it, so a real sleep is needed.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of clicking inside the guard window.
            throw new AssertionError(e);
        }
        root.findViewById(id).performClick();
    }

    /** Shows the Me tab and waits for the server's check-in state (not checked in: the icon shows). */
    private View showNotCheckedIn() {
        View root = show();
        TextView signin = root.findViewById(R.id.custom_personal_info_signin_tv);
        // The left icon only appears once the server's not-checked-in state has been applied, so
        // it marks the load as finished.
        waitFor(() -> signin.getCompoundDrawables()[0] != null);
        assertTrue(root.findViewById(R.id.custom_personal_info_signin_layout).isClickable());
        return root;
    }

    @Test
    public void loggedOutShowsTheGuestAndTheHeaderGoesToLogin() {
        View root = show();
        assertEquals("星河学员", text(root, R.id.id_user_nick_name));
        for (int id : new int[]{R.id.id_user_logout, R.id.id_rela_my_integral, R.id.id_rela_modify_phone,
                R.id.id_rela_modify_pwd, R.id.custom_personal_info_signin_layout}) {
            // Every member-only row must be gone for a guest.
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }
        click(root, R.id.id_user_info);
        // The header click sets fromLogout and starts the login screen, which assertOpened looks
        // for on the application.
        assertTrue(AppHelper.fromLogout);
        assertOpened(LoginActivity.class);
    }

    @Test
    public void loggedInRowsOpenTheirScreensAndLogoutClearsTheUser() {
        UserBeanV1 user = TestUsers.register();
        View root = show();
        assertEquals(user.getNickName(), text(root, R.id.id_user_nick_name));
        assertEquals(View.VISIBLE, root.findViewById(R.id.id_user_logout).getVisibility());

        Object[][] rows = {{R.id.id_rela_my_integral, MyIntegralActivity.class},
                {R.id.id_rela_modify_phone, PhoneValidActivity.class},
                {R.id.id_rela_modify_pwd, com.ralreno.app_login.ui.modify.ModifyPasswordActivity.class},
                {R.id.id_rela_agreement, WebActivity.class},
                {R.id.id_rela_version, AboutActivity.class},
                {R.id.id_rela_about, AboutActivity.class}};
        // Clicks each row in turn and checks the next started intent against its screen.
        // getNextStartedActivity removes the intent it returns, so each check sees only that row's
        // start. The agreement row must also carry its page address in openUrl.
        for (Object[] row : rows) {
            click(root, (Integer) row[0]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            if (row[1] == WebActivity.class) {
                assertEquals("https://club.campus.example/#/busSchool/userAgreement", next.getStringExtra("openUrl"));
            }
        }

        click(root, R.id.id_user_logout);
        // Logout takes effect at once, with no wait: the token is gone and the header falls back
        // to the guest name.
        assertNull(UserManager.getInstance().getToken());
        assertEquals("星河学员", text(root, R.id.id_user_nick_name));
        assertEquals(View.GONE, root.findViewById(R.id.id_user_logout).getVisibility());
    }

    @Test
    public void checkInShowsThePointsDialogAndASecondCheckInTheSameDayTheAlreadyNotice() {
        ZoneId zone = ZoneId.systemDefault();
        // Pins the server clock at noon today in the default zone, so both check-ins fall on the
        // same day whatever time the test runs.
        TestHost.server().setClock(Clock.fixed(LocalDate.now(zone).atTime(12, 0).atZone(zone).toInstant(), zone));
        TestUsers.register();
        View first = showNotCheckedIn();
        // A second page, loaded before any check-in, still offers check-in after the first page
        // has used up today's.
        View second = showNotCheckedIn();

        // The first attempt gets a 500: the network-error toast shows and the label keeps its
        // not-checked-in text.
        TestHost.server().failNext("/user/sign/v1", 500);
        click(first, R.id.custom_personal_info_signin_layout);
        waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("签到", text(first, R.id.custom_personal_info_signin_tv));

        click(first, R.id.custom_personal_info_signin_layout);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IntegralDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A first-day check-in shows 5 points and the next day's 10 in the dialog, after which the
        // label reads checked-in and stops taking clicks.
        assertEquals("5积分", text(dialog.getWindow().getDecorView(), R.id.id_tv_score));
        assertEquals("已连续签到1天，明天可领10积分", text(dialog.getWindow().getDecorView(), R.id.id_tv_description));
        assertEquals("已签到", text(first, R.id.custom_personal_info_signin_tv));
        assertFalse(first.findViewById(R.id.custom_personal_info_signin_layout).isClickable());
        // Advancing the main looper by 5 seconds must let the dialog close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog.isShowing());

        // The stale second page still tries. The server refuses a second check-in that day, so
        // that page turns to checked-in and shows the already-done toast, and no new dialog
        // appears.
        click(second, R.id.custom_personal_info_signin_layout);
        waitFor(() -> "已签到".equals(text(second, R.id.custom_personal_info_signin_tv)));
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCheckInFailingAfterThePageIsLeftShowsNothing() {
        TestUsers.register();
        MemberFragment fragment = TestUsers.tab(MemberFragment.class);
        TextView signin = fragment.getView().findViewById(R.id.custom_personal_info_signin_tv);
        waitFor(() -> signin.getCompoundDrawables()[0] != null);
        TestHost.server().failNext("/user/sign/v1", 500);
        // the server answers once the page is gone
        synchronized (TestHost.server()) {
            // The click and the removal both happen inside the block, so the failing answer can
            // only come back to a detached fragment.
            click(fragment.getView(), R.id.custom_personal_info_signin_layout);
            fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        // Waits one second of wall time for the late 500 to arrive and be handled; the removed
        // page must show no toast at all.
        long end = System.nanoTime() + 1_000_000_000L;
        waitFor(() -> System.nanoTime() > end);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChangedEventLogsOutAndGoesToLogin() {
        TestUsers.register();
        show();
        EventBus.getDefault().post(new WorkEvent("tag_change_password_success"));
        // Idling the main looper lets the event's handling run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserManager.getInstance().getToken());
        assertTrue(AppHelper.fromLogout);
        assertOpened(LoginActivity.class);
    }

    private static void assertOpened(Class<?> screen) {
        // Looks at starts made through the application context, where the login screen is
        // expected.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
