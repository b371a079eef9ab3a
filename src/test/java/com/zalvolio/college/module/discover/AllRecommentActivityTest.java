/*
 * Drives AllRecommentActivity under Robolectric against the StubServer that TestHost provides. It
 * checks that recommended courses arrive in pages of ten, that scrolling to the bottom asks for
 * another page, and that a refresh recovers from a failed page. Each test first calls open() to
 * build the activity. Because answers arrive asynchronously, it then polls with waitFor on the
 * adapter's row count and the footer text.
 */
package com.zalvolio.college.module.discover;

import static com.zalvolio.college.TestHost.waitFor;
import static com.zalvolio.college.module.discover.DiscoverTest.click;
import static com.zalvolio.college.module.discover.DiscoverTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.view.XTRecycView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AllRecommentActivityTest {

    /**
     * Kept so that tests can script a failed call with failNext, or hold the server's monitor to
     * delay its answers.
     */
    private StubServer server;
    private AllRecommentActivity activity;
    private XTRecycView2 list;

    @Before
    public void setUp() {
        server = TestHost.server();
    }

    private void open() {
        activity = Robolectric.buildActivity(AllRecommentActivity.class).setup().get();
        list = activity.findViewById(R.id.id_recyclerview);
    }

    private int rows() {
        // The adapter can be null before the first page binds, so this returns 0 then, and waitFor
        // predicates can run from the first poll without throwing.
        return activity.adapter == null ? 0 : activity.adapter.getItemCount();
    }

    private String footer() {
        return ((TextView) list.findViewById(R.id.tv_list_footer)).getText().toString();
    }

    @Test
    public void pagesOfTenAndARowOpensTheCourse() throws Exception {
        open();
        // page 1 (10) and, right after it, page 2 (the last 6 of 16 recommended)
        waitFor(() -> rows() == 16 && "已加载全部数据".equals(footer()));
        assertNotNull(find(list.getRecyclerView(), "财务报表入门"));

        Intent detail = click(DiscoverTest.rowOf(list.getRecyclerView(), "高效沟通的七个习惯"));
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row tapped must carry the id the server gives that course, 1001, into the detail
        // screen's courseId extra.
        assertEquals(1001, detail.getIntExtra("courseId", 0));
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPage() {
        open();
        waitFor(() -> rows() == 16);
        NestedScrollView scroll = list.getScrollView();
        // Content height minus viewport height is the largest scroll offset, so this lands exactly
        // on the bottom edge, which is what triggers the next page request.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // page 3 is empty: the list stays, the footer says so
        assertEquals("正在加载中...", footer());
        waitFor(() -> "已加载全部数据".equals(footer()));
        assertEquals(16, rows());
    }

    @Test
    public void aPullWhileAPageLoadsKeepsTheCountOfPages() {
        open();
        waitFor(() -> rows() == 16);
        NestedScrollView scroll = list.getScrollView();
        int end = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        // the server answers page 3 once the pull has come
        synchronized (server) {
            scroll.scrollTo(0, end);
            list.autoRefresh();
            // Running the main looper inside the lock queues both the load-more request and the
            // refresh request while the server still holds back its answer to page 3.
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> "已加载全部数据".equals(footer()));
        scroll.scrollTo(0, 0);
        // A second trip to the bottom must again end at 16 rows, showing that the refresh and the
        // late page-3 answer left the page counting consistent, with no page repeated or skipped.
        scroll.scrollTo(0, end);
        waitFor(() -> "已加载全部数据".equals(footer()));
        assertEquals(16, rows());
    }

    @Test
    public void failedPageShowsTheEndAndRefreshTriesAgain() {
        // Only the next call to this path fails, so the first page load gets a 500: the list shows
        // the end footer with no rows.
        server.failNext("/course/findCourse/v1", 500);
        open();
        waitFor(() -> "已加载全部数据".equals(footer()));
        assertEquals(0, rows());

        // The refresh call is not scripted to fail, so it loads both pages and reaches all 16
        // rows.
        list.autoRefresh();
        waitFor(() -> rows() == 16);
    }
}
