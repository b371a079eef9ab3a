/*
 * Drives the app's start screens under Robolectric and checks where each step leads. Each test
 * builds SplashActivity or MainActivity and reads the intents they start from the application's
 * queue through started(). The splash path runs in order: agreement dialog, stored "agreeOK" flag,
 * permission request with code 10000, and a delayed start of MainActivity. The MainActivity tests
 * check the four tab fragments and their tags, the back-twice exit, and menu items passed on to
 * the shown tab. The "agreeOK" preference and the granted permissions decide whether the dialog
 * and the request appear at all.
 */
package com.zalvolio.college.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import cn.talririx.library.tool.tool.SharedPrefsUtils;

import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.module.discover.DiscoverFragment;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.module.main.MainActivity;
import com.zalvolio.college.module.member.MemberFragment;
import com.zalvolio.college.module.message.MessageFragment;
import com.zalvolio.college.module.plan.PlanFragment;
import com.zalvolio.college.module.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: SplashActivity (agreement, permissions) and MainActivity with its four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Order matters: the refusal test switches the rationale flag only for index 1,
     * READ_PHONE_STATE, to choose between asking again and going on.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Before
    public void setUp() {
        // Every test starts with the stub server and the routes in place, before any activity is
        // built, so splash, main and router jumps have a backend and route table.
        TestHost.server();
        TestHost.registerRoutes();
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // in order, or null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAgreementThenPermissionsThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView second = dialog.findViewById(R.id.id_tv_dialog_content2);
        // Takes the clickable span lying within characters 7 to 18 of the second content line.
        // Clicking it must open WebActivity with the user-agreement address in the "openUrl"
        // extra, while the dialog stays up.
        ClickableSpan[] link = ((Spanned) second.getText()).getSpans(7, 18, ClickableSpan.class);
        link[0].onClick(second);
        Intent agreement = started();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://agreement.example/#/busSchool/userAgreement", agreement.getStringExtra("openUrl"));

        // Confirming must both persist "agreeOK" and send the permission request with code 10000;
        // the next step answers with that same code.
        dialog.findViewById(R.id.id_btn_dialog_ok).performClick();
        assertTrue(SharedPrefsUtils.getBoolean(splash, "agreeOK", false));
        assertEquals(10000, shadowOf(splash).getLastRequestedPermission().requestCode);

        // The shadow grant is made first so any permission check the activity runs agrees with the
        // GRANTED results handed to onRequestPermissionsResult.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(10000, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // MainActivity is started through a delayed post. Advancing the paused main looper by 200
        // ms lets it run before the queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRefusedRequestAsksAgainOnlyWhileTheSystemStillAsks() {
        // With "agreeOK" already stored, no dialog appears and setup() sends the permission
        // request at once; asked keeps that request so its identity can be compared later.
        SharedPrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "agreeOK", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        Object asked = shadowOf(splash).getLastRequestedPermission();
        // While the system would still show a rationale for READ_PHONE_STATE, a refusal must
        // produce a new request object rather than leave the old one as the latest.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        splash.onRequestPermissionsResult(10000, PERMISSIONS, refused);
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());

        // refused for good (or by the system): main opens without them
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        splash.onRequestPermissionsResult(10000, PERMISSIONS, refused);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = started();
        // The repeated permission requests can leave started intents with no component ahead of
        // MainActivity; those are skipped until a named activity turns up.
        while (next != null && next.getComponent() == null) {
            next = started();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchSkipsTheDialogAndACourseUriOpensItFromMain() {
        SharedPrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "agreeOK", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The deep link carries the course as "courseId:1002" in its path; splash must turn that
        // into a "courseId" string extra on the intent for MainActivity.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("college://open/courseId:1002"));
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent main = started();
        assertEquals("1002", main.getStringExtra("courseId"));
        // MainActivity reads the string "1002" and passes it on to CourseDetailActivity as the int
        // 1002, so both extra types are checked.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent detail = started();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("courseId", 0));
    }

    @Test
    public void mainSwitchesTabsAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(R.id.fth);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag1") instanceof DiscoverFragment);
        Class<?>[] tabFragments = {PlanFragment.class, MessageFragment.class, MemberFragment.class};
        // Tab index i holds the fragment tagged "tag" + (i + 1); for example, i = 2 gives
        // MessageFragment under "tag3". Idling the looper commits the tab's fragment transaction
        // before the lookup.
        for (int i = 1; i < 4; i++) {
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabFragments[i - 1], main.getSupportFragmentManager().findFragmentByTag("tag" + (i + 1)).getClass());
        }

        // The first back press only shows the exit hint toast; the second, made soon after,
        // finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次返回退出应用", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aMenuItemTheActivityLeavesReachesTheShownTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DiscoverFragment discover = (DiscoverFragment) main.getSupportFragmentManager().findFragmentByTag("tag1");
        List<Integer> clicked = new ArrayList<>();
        discover.setMenuItemListener(clicked::add);
        // A menu item the activity doesn't handle itself must reach the listener of the tab now
        // shown, Discover, with the item's id.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.toolbar));
        assertEquals(List.of(R.id.toolbar), clicked);
    }
}
