/*
 * Covers the Plan tab against the test server, with a fresh user registered before each test. The
 * cases are: starter courses on the first visit after login, opening and swipe-deleting rows,
 * pages of ten loaded as the list reaches its end, a refresh racing a page load, returning to the
 * tab, and the empty states. show() sets AppHelper's launched and foreground flags before hosting
 * the fragment. The helpers read rows through XTRecycView2 and read the plan back from the server.
 */
package com.zalvolio.college.module.plan;

import static com.zalvolio.college.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.talririx.library.common.user.UserBeanV1;
import cn.talririx.library.common.user.UserManager;

import com.google.gson.JsonElement;
import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.app.AppHelper;
import com.zalvolio.college.module.TestUsers;
import com.zalvolio.college.view.XTRecycView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Plan tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlanFragmentTest {

    private UserBeanV1 user;
    private AppCompatActivity activity;
    private PlanFragment fragment;
    /**
     * Root view of the shown fragment; it is read again after a tab switch because the fragment
     * may have a new view.
     */
    private View root;

    @Before
    public void setUp() {
        TestHost.server();
        user = TestUsers.register();
    }

    private void show(boolean firstVisitAfterLogin) {
        // launched marks the first visit after login, the case that adds starter courses;
        // foreground is cleared so the test can see the page set it.
        AppHelper.launched = firstVisitAfterLogin;
        AppHelper.foreground = false;
        fragment = TestUsers.tab(PlanFragment.class);
        activity = (AppCompatActivity) fragment.getActivity();
        root = fragment.getView();
    }

    private RecyclerView list() {
        return ((XTRecycView2) root.findViewById(R.id.id_plan_recyclerview)).getRecyclerView();
    }

    /** Rows shown, without the list's loading footer. */
    private int rows() {
        RecyclerView.Adapter adapter = list().getAdapter();
        // The adapter always holds one footer row, so the count is one less; a list with no
        // adapter yet counts as zero rows.
        return adapter == null ? 0 : adapter.getItemCount() - 1;
    }

    private String countText() {
        return ((TextView) root.findViewById(R.id.id_study_plan_count_tv)).getText().toString();
    }

    /** The plan's course ids on the server. */
    private List<Integer> planIds() {
        List<Integer> ids = new ArrayList<>();
        // A page size of 50 returns the whole plan in one call, in the order the page lists it.
        for (JsonElement course : TestHost.call("/course/findStudyPlanCourse/v1",
                user.getCredential().getAccessToken(), "pageSize", "50").getAsJsonArray("data")) {
            ids.add(course.getAsJsonObject().get("courseId").getAsInt());
        }
        return ids;
    }

    /** Scrolls the list's scroll view to its bottom, where it asks for more. */
    public static void scrollToEnd(XTRecycView2 recycView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        NestedScrollView scrollView = recycView.getScrollView();
        // The target offset is the content height minus the viewport height, the furthest the view
        // can scroll: for example, 2000 - 800 = 1200.
        scrollView.scrollTo(0, scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipeLeft(View row, float distance) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        // Starts 10 px inside the row's right edge at mid height, moves 60 px left, then the full
        // distance, and lifts there.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 60},
                {MotionEvent.ACTION_MOVE, x - distance}, {MotionEvent.ACTION_UP, x - distance}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0);
            row.dispatchTouchEvent(event);
            event.recycle();
        }
        // One second of looper time lets the row finish settling before its translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstVisitAddsStarterCoursesThenRowsOpenDetailAndSwipeDeletes() {
        show(true);
        // The first visit adds three starter courses, turns launched off and turns foreground on.
        waitFor(() -> rows() == 3);
        assertTrue(AppHelper.foreground);
        assertFalse(AppHelper.launched);
        assertEquals("已学 0 节 | 共 3 节", countText());
        assertEquals(View.VISIBLE, root.findViewById(R.id.id_study_plan_top_layout).getVisibility());

        View row = list().getChildAt(0);
        row.findViewById(R.id.id_item_course).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zalvolio.college.module.discover.detail.CourseDetailActivity",
                detail.getComponent().getClassName());
        int courseId = detail.getIntExtra("courseId", 0);
        assertEquals(planIds().get(0).intValue(), courseId);

        View delete = row.findViewById(R.id.tv_item_delete);
        // A swipe of a third of the button's width is too short and the row springs back to zero;
        // a 400 px swipe opens it fully, shifted left by exactly the button's width.
        swipeLeft(row, delete.getWidth() / 3f);
        assertEquals(0, row.findViewById(R.id.id_item_course).getTranslationX(), 0.5f);
        swipeLeft(row, 400);
        assertEquals(-delete.getWidth(), row.findViewById(R.id.id_item_course).getTranslationX(), 0.5f);
        delete.performClick();
        waitFor(() -> rows() == 2);
        assertEquals("已移出学习计划", ShadowToast.getTextOfLatestToast());
        assertEquals("已学 0 节 | 共 2 节", countText());
        assertFalse(planIds().contains(courseId));

        // Deletes the two remaining rows from the top. The last wait also accepts an empty plan on
        // the server, in place of a zero row count.
        for (int left = 1; left >= 0; left--) {
            View next = list().getChildAt(0);
            swipeLeft(next, 400);
            next.findViewById(R.id.tv_item_delete).performClick();
            // Copies the loop counter into an effectively final local so the lambda can capture
            // it.
            int remaining = left;
            waitFor(() -> rows() == remaining || remaining == 0 && planIds().isEmpty());
        }
        View empty = root.findViewById(R.id.id_study_plan_top_empty_layout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void planTwelveCourses() {
        // Adds twelve courses (ids 1001 to 1012) through the API, two more than the first page of
        // ten.
        for (int id = 1001; id <= 1012; id++) {
            TestHost.call("/course/addStudyCourseByCourseId/v1", user.getCredential().getAccessToken(),
                    "courseId", String.valueOf(id));
        }
    }

    @Test
    public void coursesComePageByPageAsTheListIsScrolledToItsEnd() {
        planTwelveCourses();
        show(false);
        waitFor(() -> rows() == 10);
        assertEquals("已学 0 节 | 共 12 节", countText());

        XTRecycView2 recycView = root.findViewById(R.id.id_plan_recyclerview);
        scrollToEnd(recycView);
        waitFor(() -> rows() == 12);

        // Scrolls up and back down once everything is loaded: the footer must report the end, and
        // no rows are added.
        recycView.getScrollView().scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(recycView);
        assertEquals("已经到最后了", recycView.getFootTextView().getText().toString());
        assertEquals(12, rows());
    }

    @Test
    public void aPullWhileTheNextPageLoadsKeepsTheLoadedRows() {
        planTwelveCourses();
        show(false);
        waitFor(() -> rows() == 10);
        XTRecycView2 recycView = root.findViewById(R.id.id_plan_recyclerview);
        // the server answers once the pull has come
        synchronized (TestHost.server()) {
            // The next-page request and the pull refresh are both started inside the block. The
            // rows must still end at twelve and not fall back to the first page.
            scrollToEnd(recycView);
            recycView.autoRefresh();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> rows() == 12);
    }

    @Test
    public void turningBackToThePlanTabShowsTheServersCoursesAgain() {
        show(true);
        waitFor(() -> rows() == 3);
        FragmentTabHost tabs = activity.findViewById(R.id.fth);
        int plan = tabs.getCurrentTab();
        // Switches to the first tab and back, idling after each so the fragment transactions run.
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setCurrentTab(plan);
        shadowOf(Looper.getMainLooper()).idle();
        root = fragment.getView();
        waitFor(() -> rows() == 3);
    }

    @Test
    public void aGuestsPlanShowsTheEmptyPlanWithNoLoadingBox() {
        // Clears the user that setUp registered, so this page loads as a guest.
        UserManager.getInstance().setUserBean(null);
        show(false);
        // The loading dialog must exist and be closed, which shows the guest path finished without
        // leaving it on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, root.findViewById(R.id.id_study_plan_top_empty_layout).getVisibility());
    }

    @Test
    public void emptyPlanShowsTheEmptyLayout() {
        show(false);
        // the loading dialog shown on resume closes when the progress arrives
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, root.findViewById(R.id.id_study_plan_top_empty_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.id_study_plan_top_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.id_study_plan_courses_tv_title).getVisibility());
        assertEquals(0, rows());
        // The pull-to-refresh spinner must also have stopped.
        assertFalse(((SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }
}
