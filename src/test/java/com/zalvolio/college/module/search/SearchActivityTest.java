/*
 * Tests SearchActivity against the test server. It covers searching by name, the history shown
 * when the box is empty, searching again from a history row, and deleting history rows, including
 * two deletes racing the first answer. A last case checks the live-status label on a row that had
 * shown an earlier search's result. setUp logs in an account, serverHistory reads the saved
 * history back, and every wait polls through TestHost.waitFor.
 */
package com.zalvolio.college.module.search;

import static com.zalvolio.college.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talririx.library.common.user.UserManager;

import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.module.TestUsers;
import com.zalvolio.college.view.XTRecycView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        // Logging in leaves a token in UserManager, which serverHistory sends.
        TestHost.login("13800000002", "abc12345");
    }

    private static String serverHistory() {
        // Returns the whole JSON answer as text, so callers test it with plain substring checks.
        return TestHost.call("/course/querySearchHistory/v2", UserManager.getInstance().getToken()).toString();
    }

    @Test
    public void searchListsMatchesKeepsAHistoryAndDeletesFromIt() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.searcha_edittext);
        RecyclerView history = activity.findViewById(R.id.id_search_history_recyclerview);
        XTRecycView2 results = activity.findViewById(R.id.id_search_query_recyclerview);
        // The result list's adapter counts its load-more footer too.
        RecyclerView.Adapter courses = results.getRecyclerView().getAdapter();
        // the screen's first history answer comes before the search (else it takes the results' place)
        long settled = System.nanoTime() + 1_000_000_000L;
        // A fixed one-second wall-clock wait, since nothing on screen shows when that first answer
        // has been handled.
        waitFor(() -> System.nanoTime() > settled);

        box.setText("管理");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Three matches plus the footer, with the results replacing the history on screen.
        waitFor(() -> courses.getItemCount() == 3 + 1);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, history.getVisibility());

        // Emptying the box brings back the history, with the search just made.
        activity.findViewById(R.id.search_clear_text).performClick();
        waitFor(() -> history.getVisibility() == View.VISIBLE && history.getChildCount() > 0);
        View row = history.getChildAt(0);
        assertEquals("管理", ((TextView) row.findViewById(R.id.item_history_record)).getText().toString());

        // A history row searches again; a name matching nothing leaves the list empty.
        row.findViewById(R.id.item_history_content_layout).performClick();
        waitFor(() -> results.getVisibility() == View.VISIBLE && courses.getItemCount() == 3 + 1);
        box.setText("不存在的课程");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the footer remains when a name matches nothing.
        waitFor(() -> courses.getItemCount() == 1);

        activity.findViewById(R.id.search_clear_text).performClick();
        waitFor(() -> history.getVisibility() == View.VISIBLE && history.getAdapter().getItemCount() == 2);
        // History now holds both searches, newest first, so row 1 is the first keyword. The quotes
        // make the server check match only a whole entry equal to that keyword.
        history.getChildAt(1).findViewById(R.id.item_history_delete_layout).performClick();
        waitFor(() -> history.getAdapter().getItemCount() == 1);
        assertFalse(serverHistory().contains("\"管理\""));
    }

    @Test
    public void twoRowsDeletedBeforeTheFirstAnswerShowsBothGo() throws Exception {
        String token = TestUsers.register().getCredential().getAccessToken();
        // Three searches through the API build the history before the screen opens; it lists them
        // newest first.
        for (String keyword : new String[]{"管理", "沟通", "时间"}) {
            TestHost.call("/course/queryCourseListByName/v2", token, "name", keyword);
        }
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView history = activity.findViewById(R.id.id_search_history_recyclerview);
        waitFor(() -> history.getChildCount() == 3);
        history.getChildAt(0).findViewById(R.id.item_history_delete_layout).performClick();
        // the second delete is tapped while the first answer waits to be shown
        long end = System.nanoTime() + 10_000_000_000L;
        // Sleeps until the main looper has queued work, meaning the first delete's answer is
        // waiting to be shown, or until ten seconds pass.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.nanoTime() < end) {
            Thread.sleep(10);
        }
        // The second tap hits the middle row before the list has updated; both deletions must
        // still take effect, leaving only the oldest entry.
        history.getChildAt(1).findViewById(R.id.item_history_delete_layout).performClick();
        waitFor(() -> history.getAdapter().getItemCount() == 1 && !serverHistory().contains("沟通"));
        // Waiting on the child count as well makes sure the views are laid out, not just the
        // adapter updated.
        waitFor(() -> history.getChildCount() == 1);
        assertEquals("管理", ((TextView) history.getChildAt(0).findViewById(R.id.item_history_record)).getText().toString());
    }

    @Test
    public void aRowShowsItsLiveStatusThoughTheEarlierSearchHidItThere() {
        TestUsers.register();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.searcha_edittext);
        RecyclerView results = ((XTRecycView2) activity.findViewById(R.id.id_search_query_recyclerview)).getRecyclerView();
        box.setText("沟通");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first search fills rows, so the second search's result is shown in a row view that
        // the earlier result used.
        waitFor(() -> results.getChildCount() > 0);
        box.setText("时间");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "时间管理实战课".contentEquals(((TextView) results.getChildAt(0).findViewById(R.id.id_course_name)).getText()));
        TextView status = results.getChildAt(0).findViewById(R.id.play_status);
        // The reused row must show the new course's start time, with the label visible again.
        assertEquals("19:30开播", status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
    }
}
