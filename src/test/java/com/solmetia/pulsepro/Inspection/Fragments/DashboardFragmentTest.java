package com.solmetia.pulsepro.Inspection.Fragments;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.DashboardFilterActivity;
import com.solmetia.pulsepro.Dashboard.DashboardData;
import com.solmetia.pulsepro.Inspection.Activites.InspectionFragmentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    private static String text(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** B26: the admin opens the analytics dashboard from Home; counts, charts and top questions come from the missions. */
    @Test
    public void analyticsShowTheMissionsOfTheLastMonth() throws Exception {
        DashboardData data = new DashboardData("ROLE_SUPER_ADMIN");
        JsonObject done = data.mission(data.fireRounds, data.depot, "completed", 1, 90);
        data.mission(data.fireRounds, data.kiosk, "completed", 2, 40);
        data.mission(data.fireRounds, data.kiosk, "pending", 0, null);
        data.mission(data.hygieneAnytime, data.kiosk, "in_progress", 0, null);
        data.mission(data.hygieneAnytime, data.kiosk, "completed", 60, 70); // before the default range
        data.answer(done, "Exits unobstructed", 9);

        Host host = data.launchSignedIn();
        host.click("ll_audit_score");
        host.settle(4000);
        assertEquals(InspectionFragmentsActivity.class, host.current().getClass());

        assertEquals("2", text(host, "tv_completed"));
        assertEquals("1", text(host, "tv_pending"));
        assertEquals("1", text(host, "tv_progress"));
        assertEquals("0", text(host, "tv_rejected"));
        assertEquals("2", text(host, "tv_locations"));
        assertEquals("2", text(host, "tv_checklists"));
        // the checklist chart: one bar, the average of the two scored fire drills
        BarChart select = (BarChart) host.view("bc_select");
        assertEquals(1, select.getData().getEntryCount());
        assertEquals(65f, select.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        TableLayout top = (TableLayout) host.view("tl_top_10");
        assertEquals(1, top.getChildCount());
        assertEquals("Exits unobstructed", ((TextView) top.getChildAt(0).findViewById(com.solmetia.pulsepro.R.id.tv_question)).getText().toString());

        // the workers card: audits per worker, now narrowed to the first checklist of the template spinner
        host.click("cv_workers");
        host.settle(2000);
        assertEquals(3f, select.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);

        // B26 filter: a city, then one of its sites; the counts are narrowed to that site's missions
        host.click("filter_action_button");
        host.settle(2000);
        assertEquals(DashboardFilterActivity.class, host.current().getClass());
        pick(host, "auto_city", 0);
        host.settle(1500);
        pick(host, "auto_location", 0);
        host.click("btn_apply_filter");
        host.settle(3000);
        assertEquals(InspectionFragmentsActivity.class, host.current().getClass());
        assertEquals("1", text(host, "tv_completed"));
        assertEquals("0", text(host, "tv_pending"));
        assertEquals("0", text(host, "tv_progress"));
        assertEquals("1", text(host, "tv_locations"));
    }

    /** Picks the dropdown's entry as a tap on it would. */
    private static void pick(Host host, String id, int position) {
        AutoCompleteTextView field = (AutoCompleteTextView) host.view(id);
        field.setText(field.getAdapter().getItem(position).toString(), false);
        field.getOnItemClickListener().onItemClick(null, null, position, position);
    }
}
