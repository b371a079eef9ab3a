/*
 * Drives an XTRecycView, shown in a started BaseActivity, with an adapter over the rows list and a
 * listener that logs each callback name into calls. Each test edits rows, notifies the adapter and
 * idles the main looper, then reads the SwipeRefreshLayout and empty view found by id inside the
 * list, or the logged callbacks.
 */
package com.zalvolio.college.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.talririx.library.common.base.BaseActivity;

import com.zalvolio.college.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XTRecycViewTest {

    /**
     * Callback names in the order they arrive, compared as a whole through the list's toString
     * form.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Backs the adapter; each test edits it and then tells the adapter what changed.
     */
    private final List<String> rows = new ArrayList<>();
    private XTRecycView list;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Every row is 120 px tall, so ten rows take 1200 px.
            row.setHeight(120);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible, so the list added
        // below sits in an attached window.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        list = new XTRecycView(activity);
        activity.setContentView(list);
        list.setLoadDataListener(new XTRecycView.LoadDataListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("loadMore");
            }
        });
        list.setAdapter(adapter);
    }

    @Test
    public void refreshAndLoadMoreReachTheListener() {
        for (int i = 0; i < 10; i++) {
            rows.add("row " + i);
        }
        adapter.notifyDataSetChanged();
        // Runs the queued main-looper work so the ten rows are laid out before the refresh.
        shadowOf(Looper.getMainLooper()).idle();

        list.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh_layout);
        assertTrue(swipe.isRefreshing());
        list.stopRefreshing();
        assertFalse(swipe.isRefreshing());

        // a drag on the list that comes to rest with its last rows shown asks for more
        RecyclerView rv = list.getRecyclerView();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 300 and moves up to 200, pulling the content upward, toward
        // the last rows.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
        // The finger lifts 1900 ms after the last move at the same y, so no fling follows and the
        // list stops where the drag left it.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // refresh comes first, from autoRefresh; stopRefreshing adds nothing, and the drag adds
        // exactly one loadMore.
        assertEquals("[refresh, loadMore]", calls.toString());
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        View empty = list.findViewById(R.id.empty);
        // setUp leaves rows empty, so the empty view starts out shown.
        assertEquals(View.VISIBLE, empty.getVisibility());
        rows.add("row");
        adapter.notifyItemInserted(0);
        // No looper idle is needed here: the insert notification alone hides the empty view.
        assertEquals(View.GONE, empty.getVisibility());
        rows.clear();
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void stopRefreshingStopsTheSwipeSpinnerAlsoWithPullRefreshOn() {
        // Same check as in the first test, with pull refresh switched on first.
        list.enablePullRefresh();
        list.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh_layout);
        assertTrue(swipe.isRefreshing());
        list.stopRefreshing();
        assertFalse(swipe.isRefreshing());
    }
}
