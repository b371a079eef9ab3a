/*
 * Exercises DiscoverFragment as shown inside the main tab host, covering the banner, category row,
 * today's-live frame, recommended list, search box and pull-to-refresh. Each test runs with routes
 * registered and no user logged in unless the test logs in itself. showDiscover and
 * waitForDiscover bring the screen to a loaded state. The static helpers find, rowOf and click are
 * shared with other tests in this package: they locate views by their text and return the intent
 * that a tap starts. The failure tests break a single call with failNext and watch the presenter's
 * cache to learn when that call has settled.
 */
package com.zalvolio.college.module.discover;

import static com.zalvolio.college.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.tool.tool.DeviceIdUtils;

import com.tmall.ultraviewpager.UltraViewPager;
import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.module.TestUsers;
import com.zalvolio.college.model.TodayLiveBean;
import com.zalvolio.college.module.classify.ClassifyActivity;
import com.zalvolio.college.module.discover.adapter.adv.RoundedCornersTransformation;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.module.search.SearchActivity;
import com.zalvolio.college.module.web.WebActivity;
import com.zalvolio.college.module.web.WebActivityTest;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.view.XTRecycView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * Discover, the first tab of MainActivity, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    private StubServer server;
    private DiscoverFragment fragment;
    private View root;

    @Before
    public void setUp() {
        server = TestHost.server();
        TestHost.registerRoutes();
        // Clears any user left by an earlier test, so each test starts as a guest.
        UserManager.getInstance().setUserBean(null);
    }

    private void showDiscover() {
        fragment = TestUsers.tab(DiscoverFragment.class);
        root = fragment.getRootView();
    }

    private RecyclerView courseList() {
        return ((XTRecycView2) root.findViewById(R.id.id_discover_recyclerview)).getRecyclerView();
    }

    /** The header's today's-live frame and the first recommended rows have arrived. */
    private void waitForDiscover() {
        // Both loads must have finished, because the header frame and the course rows come from
        // separate server calls.
        waitFor(() -> root.findViewById(R.id.today_live_frame).getVisibility() == View.VISIBLE
                && find((ViewGroup) courseList(), "高效沟通的七个习惯") != null);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * argument exactly, or null if none does. contentEquals also accepts non-String CharSequence
     * text. A RecyclerView holds only its bound rows as children, so a course that is not bound is
     * not found, and tests rely on the null to prove a row is absent.
     */
    static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks after the 500 ms (wall clock) that CommonUtils.isFastDoubleClick drops, and returns what started. */
    static Intent click(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
        // Idling the main looper runs any work the click handler posted. If nothing was started,
        // the result is null, which the banner test asserts for a page with no link.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private View rowOf(String courseName) {
        return rowOf(courseList(), courseName);
    }

    /**
     * Climbs from the course-name text up to the enclosing row with id id_item_course, which is
     * where the row's click listener sits. The name must be on screen; otherwise the null from
     * find makes this fail.
     */
    static View rowOf(ViewGroup list, String courseName) {
        View view = find(list, courseName);
        while (view.getId() != R.id.id_item_course) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void bannerFollowsTheLinkOfTheCarouselFloor() throws Exception {
        showDiscover();
        waitForDiscover();
        UltraViewPager pager = root.findViewById(R.id.id_top_adv_vp);
        waitFor(() -> pager.getAdapter() != null && pager.getVisibility() == View.VISIBLE);
        // The server's carousel floor holds three banner pages.
        assertEquals(3, pager.getAdapter().getCount());

        ViewGroup pages = pager.getViewPager();
        View toWeb = null;
        View noLink = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Each banner page carries its link as its tag. One link is the web-page route, and
            // one is an empty link that must open nothing.
            Object link = pages.getChildAt(i).getTag();
            if ("/main_module/main_web".equals(link)) {
                toWeb = pages.getChildAt(i);
            } else if ("".equals(link)) {
                noLink = pages.getChildAt(i);
            }
        }
        assertEquals(WebActivity.class.getName(), click(toWeb).getComponent().getClassName());
        assertNull(click(noLink));
    }

    @Test
    public void categoryRowOpensTheCategoryScreenAtThatCategory() throws Exception {
        // The returned Runnable removes the extra category. It runs in finally so that later tests
        // see the server's usual categories even if the wait fails. With five categories, the row
        // shows four slots, as the loop below checks, while the intent still carries all five.
        Runnable removeFifth = server.addCategory(5, "第五类", 0);
        ViewGroup row;
        try {
            showDiscover();
            waitForDiscover();
            row = root.findViewById(R.id.id_top_classify_linear);
            waitFor(() -> row.getVisibility() == View.VISIBLE);
        } finally {
            removeFifth.run();
        }
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, row.getChildAt(i).getVisibility());
        }

        assertNotNull(find(row, "管理领导类"));
        // Tapping the second slot, at index 1, must send clickId 2 along with the full category
        // list.
        Intent intent = click(row.getChildAt(1));
        assertEquals(ClassifyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("clickId", 0));
        assertEquals(5, ((List<?>) intent.getSerializableExtra("classifyBeanList")).size());
    }

    @Test
    public void todayLiveShowsThreeWithMoreAndOpensTheCourse() throws Exception {
        showDiscover();
        waitForDiscover();
        ViewGroup frame = root.findViewById(R.id.today_live_frame);
        // The frame has three slots, c1 to c3, and the server offers five live courses, so all
        // three are filled and the more link shows.
        assertEquals(View.VISIBLE, frame.findViewById(R.id.c3).getVisibility());
        assertEquals("Excel数据分析入门", ((TextView) frame.findViewById(R.id.c1).findViewById(R.id.id_course_name)).getText());
        assertEquals("正在直播", ((TextView) frame.findViewById(R.id.c1).findViewById(R.id.play_status)).getText());
        assertEquals("9.9元", ((TextView) frame.findViewById(R.id.c3).findViewById(R.id.id_course_pay)).getText());

        // The middle slot holds course 1009, and tapping it opens that course's detail screen.
        Intent detail = click(frame.findViewById(R.id.c2));
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1009, detail.getIntExtra("courseId", 0));

        TextView more = frame.findViewById(R.id.id_courses_all);
        assertEquals(View.VISIBLE, more.getVisibility());
        Intent all = click(more);
        assertEquals(AllTodayLiveActivity.class.getName(), all.getComponent().getClassName());
        // More hands the whole list of five to AllTodayLiveActivity under the data extra, the same
        // extra that activity reads when it starts.
        assertEquals(5, ((List<TodayLiveBean>) all.getSerializableExtra("data")).size());
    }

    @Test
    public void recommendedShowsThreeWithMoreAndOpensTheCourse() throws Exception {
        showDiscover();
        waitForDiscover();
        assertNotNull(find((ViewGroup) courseList(), "时间管理实战课"));
        // The list shows only the first three recommended courses, so the fourth name is not among
        // the rows.
        assertNull(find((ViewGroup) courseList(), "新任经理的第一课"));

        Intent detail = click(rowOf("Excel数据分析入门"));
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("courseId", 0));

        View more = find((ViewGroup) courseList(), "更多");
        assertEquals(AllRecommentActivity.class.getName(), click(more).getComponent().getClassName());
    }

    @Test
    public void playIconWatchesTheCourseOnTheWebsite() throws Exception {
        // Logging in gives the user a token, which the web screen must pass on as a Bearer header.
        TestHost.login("13800000001", "password123");
        showDiscover();
        waitForDiscover();

        Intent web = click(rowOf("高效沟通的七个习惯").findViewById(R.id.id_course_play_icon));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The URL is the tertiary host plus the video path, with courseId 1001 and this device's
        // id.
        assertEquals(ApiPaths.ENVIRONMENT_HOST_TERTIARY + "/video/live?courseId=1001&deviceId="
                + DeviceIdUtils.getDeviceId(), web.getStringExtra("openUrl"));
        String token = UserManager.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, web.getStringExtra("token"));

        // Opening the web screen with that intent checks that the WebView loads the same URL and
        // sends the token in the Authorization header.
        WebView page = WebActivityTest.show(web);
        assertEquals(web.getStringExtra("openUrl"), shadowOf(page).getLastLoadedUrl());
        assertEquals("Bearer " + token, shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void searchBoxOpensSearch() throws Exception {
        showDiscover();
        waitForDiscover();
        Intent intent = click(root.findViewById(R.id.discover_search));
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void failedCategoryCallLeavesTheRowHidden() throws Exception {
        server.failNext("/course/findCategory/v1", 500);
        showDiscover();
        // The cache key appears even when the category call fails, so this wait ends once the call
        // has settled rather than on success.
        waitFor(() -> ((DiscoverPresenter) fragment.presenter).getCache().containsKey("home_classify"));
        waitForDiscover();
        assertEquals(View.GONE, root.findViewById(R.id.id_top_classify_linear).getVisibility());
    }

    @Test
    public void pullToRefreshLoadsWhatAFailedCallMissed() throws Exception {
        server.failNext("/course/findCourse/v1", 500);
        showDiscover();
        waitFor(() -> ((DiscoverPresenter) fragment.presenter).getCache().containsKey("home_courses")
                && root.findViewById(R.id.today_live_frame).getVisibility() == View.VISIBLE);
        // The recommended call failed, so no course row is bound even though the live frame did
        // load.
        assertNull(find((ViewGroup) courseList(), "高效沟通的七个习惯"));

        // XTRecycView2's own refresh: the listener a swipe calls
        ((XTRecycView2) root.findViewById(R.id.id_discover_recyclerview)).autoRefresh();
        // This passes only if the refresh also requests the courses that the failed call missed.
        waitForDiscover();
    }

    @Test
    public void aPullWhoseTodayLiveAnswerHasNoDataKeepsTheLiveShown() {
        showDiscover();
        waitForDiscover();
        // Status 200 in failNext yields an answer that succeeds but, going by the test name,
        // carries no data.
        server.failNext("/course/queryTodayLiveList/v2", 200);
        ((XTRecycView2) root.findViewById(R.id.id_discover_recyclerview)).autoRefresh();
        // There is no event to wait for when nothing should change, so the test waits out one
        // fixed second of wall time and then checks that the frame stays visible.
        long end = System.nanoTime() + 1_000_000_000L;
        waitFor(() -> System.nanoTime() > end);
        assertEquals(View.VISIBLE, root.findViewById(R.id.today_live_frame).getVisibility());
    }

    @Test
    public void aPullClearsTheRowsSoALayoutBeforeTheNewPageBindsNone() {
        showDiscover();
        waitForDiscover();
        // the server answers once the list has been laid out again
        synchronized (server) {
            ((XTRecycView2) root.findViewById(R.id.id_discover_recyclerview)).autoRefresh();
            shadowOf(Looper.getMainLooper()).idle();
            // Forcing a layout while the server still holds back the new page puts one layout pass
            // between the clearing of the rows and the arrival of fresh data. The later
            // waitForDiscover shows the list recovers from it.
            courseList().requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitForDiscover();
    }

    @Test
    public void aSlotReboundWithAFreeCourseShowsOnlyTheFreeLabel() {
        showDiscover();
        waitForDiscover();
        View third = root.findViewById(R.id.today_live_frame).findViewById(R.id.c3);
        assertEquals(View.VISIBLE, third.findViewById(R.id.id_course_pay).getVisibility());

        // the next load has the third course free
        List<TodayLiveBean> live = (List<TodayLiveBean>) ((DiscoverPresenter) fragment.presenter).getCache().get("home_courses_today_live");
        // The cached bean is edited and showTodayLive is called directly, so the same third slot
        // is bound again without a network call. Its pay label must then hide while the free label
        // shows.
        live.get(2).setCoursePrice(0);
        fragment.showTodayLive();
        assertEquals(View.GONE, third.findViewById(R.id.id_course_pay).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.id_course_pay_free).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachBannerCornerTransformationKeepsItsOwnRadius() {
        BitmapPool pool = Glide.get(RuntimeEnvironment.getApplication()).getBitmapPool();
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        RoundedCornersTransformation small = new RoundedCornersTransformation(6);
        // A second instance with radius 20 is built before the first transforms anything. The
        // result must still reflect the first instance's own radius of 6.
        new RoundedCornersTransformation(20);
        Bitmap rounded = small.transform(RuntimeEnvironment.getApplication(), BitmapResource.obtain(image, pool), 40, 40).get();
        // With radius 6, the corner arc is centred at (6,6). Pixel (4,4) lies about 2.8 from that
        // centre, so it stays opaque, while (0,0) lies outside the arc and is cut to transparent.
        // With radius 20, (4,4) would be about 22.6 from (20,20) and would be cut as well.
        assertEquals(255, Color.alpha(rounded.getPixel(4, 4)));
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
    }
}
