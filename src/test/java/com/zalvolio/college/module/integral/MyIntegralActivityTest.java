/*
 * Covers MyIntegralActivity for a freshly registered user: the points total and paged records
 * loaded from the server, the rules page, and the exchange button that opens a separate points app
 * or offers its download. Check-ins on past days are made by moving the server's clock, and
 * tearDown always puts it back to the real time so that later tests are not affected.
 */
package com.zalvolio.college.module.integral;

import static com.zalvolio.college.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.talririx.library.common.user.UserBeanV1;

import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.module.TestUsers;
import com.zalvolio.college.module.web.WebActivity;
import com.zalvolio.college.view.XTRecycView2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;

import dialog.DownloadDialog;

@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivityTest {

    private UserBeanV1 user;
    private MyIntegralActivity activity;

    @Before
    public void setUp() {
        TestHost.server();
        user = TestUsers.register();
    }

    @After
    public void tearDown() {
        TestHost.server().setClock(Clock.systemDefaultZone());
    }

    private int rows() {
        RecyclerView.Adapter adapter = ((XTRecycView2) activity.findViewById(R.id.my_integral_recyclerview))
                .getRecyclerView().getAdapter();
        // One adapter item is not a record, so it is subtracted: 21 items mean 20 records.
        return adapter.getItemCount() - 1;
    }

    @Test
    public void totalAndRecordsComeFromTheServerPageByPage() {
        // 22 check-ins on 22 days in a row, the oldest first (the user's token is valid on the days before)
        int total = 0;
        // daysAgo runs from 21 down to 0, so there are 22 check-ins, each on its own day. The
        // points each one returns are summed into the total the screen must show.
        for (int daysAgo = 21; daysAgo >= 0; daysAgo--) {
            TestHost.server().setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-daysAgo)));
            total += TestHost.call("/user/sign/v1", user.getCredential().getAccessToken())
                    .getAsJsonObject("data").get("integral").getAsInt();
        }
        TestHost.server().setClock(Clock.systemDefaultZone());
        activity = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        String expected = String.valueOf(total);
        TextView score = activity.findViewById(R.id.my_integral_all_score);
        // The first page holds 20 records, and the header total must equal the sum of all 22
        // check-ins.
        waitFor(() -> rows() == 20 && expected.equals(score.getText().toString()));

        // Idling first lets the list be measured, so the bottom offset computed next is correct.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        NestedScrollView scrollView = ((XTRecycView2) activity.findViewById(R.id.my_integral_recyclerview)).getScrollView();
        scrollView.scrollTo(0, scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The second page adds the remaining 2 records, making 22.
        waitFor(() -> rows() == 22);
    }

    @Test
    public void rulesOpenTheRulesPage() {
        TestHost.registerRoutes();
        activity = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        activity.findViewById(R.id.my_integral_all_instructions).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.vendor.example/user/integrals/busSchoolRule", web.getStringExtra("openUrl"));
    }

    @Test
    public void exchangeOpensThePointsAppWhenInstalledElseOffersItsDownload() throws Exception {
        activity = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        activity.findViewById(R.id.my_integral_all_exchange).performClick();
        // Without the points app installed, the tap offers its download in a DownloadDialog.
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DownloadDialog);
        // a device whose browser is not the stock one
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browserApp = new ComponentName("org.example.browser", "org.example.browser.Browse");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browserApp);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browserApp, links);
        download.findViewById(R.id.download_ralreno_download).performClick();
        shadowOf(activity.getApplication()).checkActivities(false);
        assertFalse(download.isShowing());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser is sent to a download page whose link ends with the points app's package
        // name.
        assertTrue(browser.getDataString().endsWith("pkgname=com.zalvolio.ralreno"));

        PackageInfo pointsApp = new PackageInfo();
        pointsApp.packageName = "com.zalvolio.ralreno";
        pointsApp.applicationInfo = new ApplicationInfo();
        pointsApp.applicationInfo.packageName = pointsApp.packageName;
        // Installing a package with that name makes the app count as present, so the next tap
        // starts its main activity and passes the user's mobile number.
        shadowOf(activity.getPackageManager()).installPackage(pointsApp);
        activity.findViewById(R.id.my_integral_all_exchange).performClick();
        Intent exchange = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zalvolio.ralreno.module.main.MainActivity", exchange.getComponent().getClassName());
        assertEquals(user.getMobile(), exchange.getStringExtra("user_mobile"));
    }
}
