/*
 * Checks AllTodayLiveActivity, which is started with a list of today's live courses in its intent
 * and replaces that list with the server's list on a pull. open() builds the intent through the
 * activity's own start helper, fired from a plain host Activity, so the tests use exactly what
 * start puts in the intent. The tests then look for course names in the list view.
 */
package com.zalvolio.college.module.discover;

import static com.zalvolio.college.TestHost.waitFor;
import static com.zalvolio.college.module.discover.DiscoverTest.click;
import static com.zalvolio.college.module.discover.DiscoverTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.model.TodayLiveBean;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.view.XTRecycView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AllTodayLiveActivityTest {

    private StubServer server;
    private XTRecycView2 list;

    @Before
    public void setUp() {
        server = TestHost.server();
    }

    /**
     * The intent is captured with the shadow's getNextStartedActivity and used to build the real
     * activity. The list field is set here so that the helpers and assertions after open() can use
     * it.
     */
    private AllTodayLiveActivity open(List<TodayLiveBean> handedIn) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AllTodayLiveActivity.start(from, handedIn);
        Intent intent = shadowOf(from).getNextStartedActivity();
        AllTodayLiveActivity activity = Robolectric.buildActivity(AllTodayLiveActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.id_recyclerview);
        return activity;
    }

    /**
     * One live course, id 1009, is enough to tell the handed-in rows apart from the rows the
     * server later returns.
     */
    private static List<TodayLiveBean> oneLive() {
        TodayLiveBean bean = new TodayLiveBean();
        bean.setCourseId(1009);
        bean.setCourseName("情绪管理与压力释放");
        bean.setLiveStatus(1);
        List<TodayLiveBean> list = new ArrayList<>();
        list.add(bean);
        return list;
    }

    @Test
    public void showsTheHandedListThenRefreshesFromTheServer() throws Exception {
        open(oneLive());
        waitFor(() -> find(list, "情绪管理与压力释放") != null);
        // Before any pull, only the handed-in row is shown and none of the server's courses, so
        // the first display comes from the intent alone.
        assertNull(find(list, "Excel数据分析入门"));

        list.autoRefresh();
        waitFor(() -> find(list, "Excel数据分析入门") != null && find(list, "跨部门协作沟通") != null);

        Intent detail = click(DiscoverTest.rowOf(list.getRecyclerView(), "时间管理实战课"));
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003, detail.getIntExtra("courseId", 0));
    }

    @Test
    public void failedOrRefusedRefreshKeepsTheListAndTheNextPullLoads() {
        // a failure, and an answer other than 200
        for (int status : new int[]{500, 400}) {
            open(oneLive());
            // The failure is scripted after open(), so it hits the refresh call and not anything
            // done during setup.
            server.failNext("/course/queryTodayLiveList/v2", status);
            list.autoRefresh();
            // Running the main looper sends the refresh call before the wait, so the stop of the
            // spinner below reflects the failed answer being handled.
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> !((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
            // After either a 500 or a 400, the handed-in row must still be present.
            assertNotNull(find(list, "情绪管理与压力释放"));

            // The scripted failure covers only one call, so this pull loads the server's list.
            list.autoRefresh();
            waitFor(() -> find(list, "Excel数据分析入门") != null);
        }
    }

    @Test
    public void withoutAListItFinishes() {
        // Built with no intent extras at all, the activity must end itself during setup.
        AllTodayLiveActivity activity = Robolectric.buildActivity(AllTodayLiveActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
