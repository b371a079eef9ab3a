/*
 * Tests two pickers. The job/education list screen loads its rows from the server and posts the
 * tapped row on EventBus before finishing. The province and city adapters must keep exactly one
 * row selected and coloured. Lists are measured and laid out by hand at a fixed size so that view
 * holders exist to click. pick() keeps a subscriber registered for one screen's lifetime and
 * returns what it heard.
 */
package com.ralreno.app_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreno.account.model.AreaInfoData;
import com.ralreno.account.model.JobEduBean;
import com.ralreno.app_login.adapter.AreaCityAdapter;
import com.ralreno.app_login.adapter.AreaProvinceAdapter;
import com.ralreno.app_login.messageevent.MessageEvent;
import com.ralreno.app_login.ui.MemberJobEducationActivity;
import com.zalvolio.college.TestHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerTest extends LoginTestBase {

    /**
     * Application context used for strings, colours and the detached RecyclerViews built in
     * tapTwice.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The page that opened the picker. */
    public static class Opener {
        /**
         * The last MessageEvent posted while registered.
         */
        MessageEvent picked;

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            picked = event;
        }
    }

    /**
     * Gives the list a fixed 480×800 size and lays it out so it binds rows;
     * findViewHolderForAdapterPosition returns null for rows that were never laid out.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * title is the string that picks which list the screen loads, rows is the count the server
     * should return, and row is the position tapped.
     */
    private MessageEvent pick(int title, int rows, int row) {
        Opener opener = new Opener();
        EventBus.getDefault().register(opener);
        Bundle params = new Bundle();
        params.putString(MemberJobEducationActivity.EXTRA_TITLE, app.getString(title));
        MemberJobEducationActivity.startMemberJobEducation(host(), params);
        MemberJobEducationActivity page = next(MemberJobEducationActivity.class);
        RecyclerView list = page.findViewById(R.id.id_rv);
        // Rows arrive over the network, so the count is polled; an exact count also shows that the
        // whole list came back.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == rows);
        // Layout happens only after the rows exist, because laying out an empty list would leave
        // no holder to click.
        layout(list);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        EventBus.getDefault().unregister(opener);
        // The tap both posts the event and finishes the screen, with no wait needed.
        assertTrue(page.isFinishing());
        return opener.picked;
    }

    @Test
    public void jobsAndEducationLevelsComeFromTheServerAndATapIsPosted() {
        // Row 1 of six jobs and row 2 of five education levels; the tag and the bean's name show
        // which list and which row reached the opener.
        MessageEvent job = pick(R.string.member_job, 6, 1);
        assertEquals("industry", job.getTag());
        assertEquals("金融", ((JobEduBean) job.getData()).getName());
        MessageEvent education = pick(R.string.member_edu, 5, 2);
        assertEquals("education", education.getTag());
        assertEquals("本科", ((JobEduBean) education.getData()).getName());
    }

    /**
     * Builds new beans on every call, so the province and city runs work on separate lists.
     */
    private List<AreaInfoData> areas() {
        return new Gson().fromJson("[{\"areaName\":\"北京\"},{\"areaName\":\"上海\"},{\"areaName\":\"广东\"}]",
                new TypeToken<List<AreaInfoData>>() { }.getType());
    }

    /** Taps row 2, then row 0: only row 0 is left selected, and drawn so. */
    private void tapTwice(RecyclerView.Adapter<?> adapter, List<AreaInfoData> areas) {
        // The list belongs to no activity, so layout() is what makes it create its rows.
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        for (int row : new int[]{2, 0}) {
            // Laid out before each tap so the holder for that row exists, including after the
            // previous tap's changes.
            layout(list);
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        layout(list);
        // The selection is kept in the beans themselves; after tapping 2 and then 0 only the first
        // is selected, so the second tap must have cleared row 2.
        assertEquals("[true, false, false]", String.valueOf(areas.stream().map(AreaInfoData::isSelected).toList()));
        int selected = app.getColor(R.color.fee_info_item_price);
        for (int row = 0; row < 3; row++) {
            TextView text = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.id_tv_content);
            // Compared as booleans, so unselected rows may have any colour except the selected
            // one.
            assertEquals(row == 0, text.getCurrentTextColor() == selected);
        }
    }

    @Test
    public void provinceAndCityAdaptersSelectExactlyTheTappedRow() {
        // Positions from both adapters' listeners, in order; a -1 would record a cleared
        // selection.
        List<Integer> taps = new ArrayList<>();
        List<AreaInfoData> provinces = areas();
        AreaProvinceAdapter provinceAdapter = new AreaProvinceAdapter(app, provinces);
        provinceAdapter.setItemClickListener(new AreaProvinceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                taps.add(position);
            }

            @Override
            public void onSelectionCleared() {
                taps.add(-1);
            }
        });
        tapTwice(provinceAdapter, provinces);
        List<AreaInfoData> cities = areas();
        AreaCityAdapter cityAdapter = new AreaCityAdapter(app, cities);
        cityAdapter.setItemClickListener(new AreaCityAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                taps.add(position);
            }

            @Override
            public void onSelectionCleared() {
                taps.add(-1);
            }
        });
        tapTwice(cityAdapter, cities);
        // Two taps per adapter and no -1: moving the selection from row 2 to row 0 reports each
        // tap and never a clear.
        assertEquals(List.of(2, 0, 2, 0), taps);
    }
}
