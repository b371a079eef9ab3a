/*
 * Tests the category screen, which gets the full category list and the tapped category's id in its
 * intent and shows one tab and one course-list page per category. The intent is built by fetching
 * the categories from the server first, as the calling screen would. Each page's list is found
 * through its fragment's category id, and course counts include one footer row, so n courses show
 * as n+1 items. One test adds a category and a failing answer to the shared server and removes the
 * category afterwards.
 */
package com.zalvolio.college.module.classify;

import static com.zalvolio.college.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.talririx.library.net.model.BaseHttpBean;

import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.model.ClassifyBean;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.module.plan.PlanFragmentTest;
import com.zalvolio.college.util.HeaderProvider;
import com.zalvolio.college.view.RalrenoTabLayout;
import com.zalvolio.college.view.XTRecycView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.course.CourseListApi;
import callback.ResponseCallback;
import http.HttpResponse;

@RunWith(RobolectricTestRunner.class)
public class ClassifyActivityTest {

    @Before
    public void setUp() {
        // Started before any activity so the host property is set when the app reads it.
        TestHost.server();
    }

    /** The course list of the category's page. */
    private static XTRecycView2 list(ClassifyActivity activity, String categoryId) {
        // Pages are matched by category id, so a test names the category rather than its tab
        // position.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClassifyItemFragment && ((ClassifyItemFragment) fragment).getClassifyId().equals(categoryId)) {
                return fragment.getView().findViewById(R.id.id_classify_item_recyclerview);
            }
        }
        throw new AssertionError("no page for category " + categoryId);
    }

    private static RecyclerView courses(ClassifyActivity activity, String categoryId) {
        return list(activity, categoryId).getRecyclerView();
    }

    private static ClassifyActivity open(int clickId) {
        return Robolectric.buildActivity(ClassifyActivity.class, intent(clickId)).setup().get();
    }

    /** Opens the screen as Discover's category row does: the server's categories and the tapped one. */
    private static Intent intent(int clickId) {
        ArrayList<ClassifyBean> categories = new ArrayList<>();
        // The answer may arrive off the test thread, so the list is polled until it is non-empty.
        CourseListApi.getCategory(new ResponseCallback<ClassifyBean>() {
            @Override
            public void onResponse(int code, BaseHttpBean<ClassifyBean> bean, HttpResponse response) {
                categories.addAll((List<ClassifyBean>) (Object) bean.getData());
            }
        });
        waitFor(() -> !categories.isEmpty());
        return new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
                .putExtra("clickId", clickId).putExtra("classifyBeanList", categories);
    }

    @Test
    public void eachCategoryTabListsItsCoursesAndARowOpensTheDetail() {
        ClassifyActivity activity = open(2);

        RalrenoTabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.id_pager);
        // The server returns four categories, and clickId 2 selects the second tab, index 1.
        assertEquals(4, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, pager.getCurrentItem());
        TextView tabText = tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_item_textview);
        assertEquals("管理领导类", tabText.getText().toString());

        RecyclerView management = courses(activity, "2");
        // The category's 4 courses, and the list's load-more footer.
        waitFor(() -> management.getAdapter().getItemCount() == 5);

        ((View) tabs.getTabAt(0).getCustomView().getParent()).performClick();
        assertEquals(0, pager.getCurrentItem());
        RecyclerView skills = courses(activity, "1");
        // Seven items means six courses plus the footer, and child views must exist because the
        // first row is read next.
        waitFor(() -> skills.getAdapter().getItemCount() == 7 && skills.getChildCount() > 0);
        assertEquals("高效沟通的七个习惯", ((TextView) skills.getChildAt(0).findViewById(R.id.id_course_name)).getText().toString());
        skills.getChildAt(0).performClick();
        // getNextStartedActivity consumes the intent, so the play-icon check below sees only its
        // own.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The course id travels as an int extra; 0 is the fallback if it is missing.
        assertEquals(1001, detail.getIntExtra("courseId", 0));

        // A course whose live has ended plays from the row's play icon.
        skills.getChildAt(0).findViewById(R.id.id_course_play_icon).performClick();
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra(HeaderProvider.KEY_OPEN_URL);
        // The url is the failure message, so a mismatch shows what was opened.
        assertTrue(url, url.contains("/video/live?courseId=1001&"));
    }

    @Test
    public void aTabTurnedToLoadsItsSecondPageOnTheFirstScroll() {
        // A fifth category of 25 courses is more than two pages of 10; the returned Runnable
        // removes it in finally, so later tests see the usual four.
        Runnable removeFifth = TestHost.server().addCategory(5, "第五类", 25);
        try {
            // Opening on category 1 means the fifth page loads only when its tab is tapped.
            ClassifyActivity activity = open(1);
            RalrenoTabLayout tabs = activity.findViewById(R.id.tabLayout);
            ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
            RecyclerView fifth = courses(activity, "5");
            // The first page holds 10 courses plus the footer.
            waitFor(() -> fifth.getAdapter().getItemCount() == 10 + 1);
            PlanFragmentTest.scrollToEnd(list(activity, "5"));
            // Scrolling to the end asks for page two, giving 20 plus the footer.
            waitFor(() -> fifth.getAdapter().getItemCount() == 20 + 1);

            // a page that fails is asked for again by a later scroll
            TestHost.server().failNext("/course/findCourseByCategoryId/v1", 500);
            XTRecycView2 fifthList = list(activity, "5");
            waitFor(() -> {
                // Back to the top first, so each scrollToEnd is a new scroll that can trigger
                // loading.
                fifthList.getScrollView().scrollTo(0, 0);
                PlanFragmentTest.scrollToEnd(fifthList);
                return fifth.getAdapter().getItemCount() == 25 + 1;
            });
        } finally {
            removeFifth.run();
        }
    }

    @Test
    public void aScreenOpenedWithoutTheCategoryListShowsNoTabs() {
        // No extras at all: without a category list the screen still opens, with zero tabs.
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class).setup().get();
        assertEquals(0, ((RalrenoTabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void aPageLeftBeforeItsCoursesArriveTakesThemWithoutTheScreen() {
        Intent intent = intent(2);
        RecyclerView management;
        // the server answers once the screen is gone
        synchronized (TestHost.server()) {
            // The screen is built and destroyed while the server's monitor is held.
            ActivityController<ClassifyActivity> screen = Robolectric.buildActivity(ClassifyActivity.class, intent).setup();
            // The list is kept past destroy to show that it still fills.
            management = courses(screen.get(), "2");
            screen.pause().stop().destroy();
        }
        // The answer still reaches the page's adapter after the screen is gone: 4 courses plus the
        // footer.
        waitFor(() -> management.getAdapter().getItemCount() == 5);
    }
}
