package com.solmetia.pulsepro.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.github.mikephil.charting.charts.BarChart;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.DashboardFilterActivity;
import com.solmetia.pulsepro.Inspection.Activites.AssignedTasksActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AuditProgressFragmentTest {

    /** The assigned tasks (analyst layout) are reached from a new-assignment notification; its drawer has the tracker. */
    private static void openProgressTracker(Host host, Store store, JsonObject user) throws Exception {
        store.insert("notifications", DashboardData.obj("user", user.get("id").getAsInt(), "type", "new_assignment_available",
                "title", "New assignment", "body", "Fire drill", "created_date", "Dec 16, 2026", "target_id", 1));
        host.click("nav_notifications");
        host.settle(2000);
        RecyclerView list = (RecyclerView) ((ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        host.settle(2000);
        assertEquals(AssignedTasksActivity.class, host.current().getClass());
        // the screen shows its open-tasks page a second after it starts; the tracker replaces it
        FragmentManager fragments = ((AppCompatActivity) host.current()).getSupportFragmentManager();
        for (int i = 0; i < 20 && fragments.findFragmentById(R.id.fragment_worker) == null; i++) host.settle(500);
        host.click("nav_progress_tracker");
        host.settle(3000);
        assertEquals(AuditProgressFragment.class, fragments.findFragmentById(R.id.fragment_worker).getClass());
    }

    /** B28: the progress tracker of the analyst layout lists the seeded schedules' pending and lapsed audits; a row opens its statistics. */
    @Test
    public void progressTrackerOpensScheduleStatistics() throws Exception {
        Store store = DashboardData.seeded();
        Host host = SignedIn.admin();
        openProgressTracker(host, store, store.find("users", 1));

        // the running schedules: the weekly rounds, all done, and the December fire rounds (to today: one pending, one lapsed)
        LinearLayout rows = (LinearLayout) host.view("ll_schedule_completion");
        assertEquals(2, rows.getChildCount());
        View fire = rows.getChildAt(1);
        assertEquals("December Fire Rounds", ((TextView) fire.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1", ((TextView) fire.findViewById(R.id.tv_pending)).getText().toString());
        assertEquals("1", ((TextView) fire.findViewById(R.id.tv_lapsed)).getText().toString());
        assertEquals("13", ((TextView) fire.findViewById(R.id.tv_remaining)).getText().toString());

        // the open projects: audits done today and in all; the handover log's one was done yesterday
        LinearLayout open = (LinearLayout) host.view("ll_open_completion");
        assertEquals("0", ((TextView) open.getChildAt(1).findViewById(R.id.tv_pending)).getText().toString());
        assertEquals("1", ((TextView) open.getChildAt(1).findViewById(R.id.tv_lapsed)).getText().toString());

        fire.findViewById(R.id.ll_next).performClick();
        host.settle(3000);
        assertEquals(ScheduleProjectStatasticsActivity.class, host.current().getClass());
        String overall = ((TextView) host.view("tv_overall_progress")).getText().toString();
        assertTrue(overall, overall.startsWith(host.current().getString(R.string.total_no_of_audits) + "5\n"));
        // one row a day, completed/scheduled, oldest first
        LinearLayout days = (LinearLayout) host.view("ll_daily_progress");
        assertEquals(4, days.getChildCount());
        assertEquals("1/1", ((TextView) days.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        assertEquals("1/2", ((TextView) days.getChildAt(1).findViewById(R.id.tv_count)).getText().toString());
        // completed and lapsed audits per region
        BarChart completed = (BarChart) host.view("hbc_completed_chart");
        assertEquals(1, completed.getData().getEntryCount());
        assertEquals(2f, completed.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        BarChart lapsed = (BarChart) host.view("hbc_lapsed_chart");
        assertEquals(1f, lapsed.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
    }

    /** Without schedules or open projects, each section of the tracker says it has no data. */
    @Test
    public void progressTrackerWithoutProjectsShowsNoData() throws Exception {
        DashboardData data = new DashboardData("ROLE_ANALYST");
        data.store.delete("projects", data.fireRounds.get("id").getAsInt());
        data.store.delete("projects", data.hygieneAnytime.get("id").getAsInt());
        Host host = data.launchSignedIn();
        openProgressTracker(host, data.store, data.user);
        assertEquals(View.VISIBLE, host.view("ll_no_completion_data").getVisibility());
        assertEquals(View.VISIBLE, host.view("ll_no_recent_progress").getVisibility());
        assertEquals(View.VISIBLE, host.view("ll_no_open_projects").getVisibility());
        assertEquals(0, ((LinearLayout) host.view("ll_schedule_completion")).getChildCount());
    }

    /** A city and one of its sites picked in the filter narrow the schedules' pending and lapsed audits to that site's. */
    @Test
    public void filterBySiteNarrowsScheduleCompletion() throws Exception {
        Store store = DashboardData.seeded();
        Host host = SignedIn.admin();
        openProgressTracker(host, store, store.find("users", 1));

        host.click("iv_filter");
        host.settle(2000);
        assertEquals(DashboardFilterActivity.class, host.current().getClass());
        host.tap("Springfield");
        host.settle(1500);
        host.tap("Main Street Store");
        host.click("btn_apply_filter");
        host.settle(3000);

        assertTrue(((NachoTextView) host.view("et_filter")).getChipValues().contains(host.current().getString(R.string.location_text) + "Main Street Store"));
        // the store's fire round of the week is done: nothing pending or lapsed there (in all: one of each)
        View fire = ((LinearLayout) host.view("ll_schedule_completion")).getChildAt(1);
        assertEquals("December Fire Rounds", ((TextView) fire.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("0", ((TextView) fire.findViewById(R.id.tv_pending)).getText().toString());
        assertEquals("0", ((TextView) fire.findViewById(R.id.tv_lapsed)).getText().toString());
    }
}
