package com.solmetia.pulsepro.Inspection.Fragments;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.solmetia.pulsepro.Activities.DashboardFilterActivity;
import com.solmetia.pulsepro.Dashboard.DashboardData;
import com.solmetia.pulsepro.Mission.Activities.MissionActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivityTest;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;
import com.solmetia.pulsepro.Inspection.Activites.InspectionFragmentsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    @Rule
    public final TestRule kept = SignedIn.kept("missions", "answers");

    private static String text(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** B26: the admin opens the analytics dashboard from Home; counts, charts and top questions come from the seeded missions. */
    @Test
    public void analyticsShowTheMissionsOfTheLastMonth() throws Exception {
        Store store = DashboardData.seeded();
        store.insert("answers", DashboardData.obj("mission", 3, "question", "Exits unobstructed", "score", 9));

        Host host = SignedIn.admin();
        host.click("ll_audit_score");
        host.settle(4000);
        assertEquals(InspectionFragmentsActivity.class, host.current().getClass());

        // the last month's ten missions (the round set for two days ahead is not yet due)
        assertEquals("5", text(host, "tv_completed"));
        assertEquals("3", text(host, "tv_pending"));
        assertEquals("1", text(host, "tv_progress"));
        assertEquals("1", text(host, "tv_rejected"));
        assertEquals("3", text(host, "tv_locations"));
        assertEquals("3", text(host, "tv_checklists"));
        // the checklist chart: a bar a checklist, the fire safety check's the average of its three scored audits
        BarChart select = (BarChart) host.view("bc_select");
        assertEquals(3, select.getData().getEntryCount());
        assertEquals(83.33f, select.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.01f);
        TableLayout top = (TableLayout) host.view("tl_top_10");
        assertEquals(1, top.getChildCount());
        assertEquals("Exits unobstructed", ((TextView) top.getChildAt(0).findViewById(com.solmetia.pulsepro.R.id.tv_question)).getText().toString());

        // the workers card: audits per worker, now narrowed to the first checklist of the template spinner
        host.click("cv_workers");
        host.settle(2000);
        assertEquals(6f, select.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);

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
        assertEquals("3", text(host, "tv_completed"));
        assertEquals("2", text(host, "tv_pending"));
        assertEquals("0", text(host, "tv_progress"));
        assertEquals("1", text(host, "tv_locations"));
    }

    /** B26: a saved city and site filter, reopened and applied again as it stands, keeps the counts narrowed to that site. */
    @Test
    public void reappliedFilterKeepsItsCityAndSite() throws Exception {
        DashboardData.seeded();
        Host host = SignedIn.admin();
        host.click("ll_audit_score");
        host.settle(4000);
        host.click("filter_action_button");
        host.settle(2000);
        pick(host, "auto_city", 0);
        host.settle(1500);
        pick(host, "auto_location", 0);
        host.click("btn_apply_filter");
        host.settle(3000);
        assertEquals("3", text(host, "tv_completed"));

        // the filter screen shows the saved city and site; applying it unchanged keeps them
        host.click("filter_action_button");
        host.settle(2000);
        assertEquals(DashboardFilterActivity.class, host.current().getClass());
        host.click("btn_apply_filter");
        host.settle(3000);
        assertEquals(InspectionFragmentsActivity.class, host.current().getClass());
        assertEquals("3", text(host, "tv_completed"));
        assertEquals("2", text(host, "tv_pending"));
        assertEquals("1", text(host, "tv_locations"));
    }

    /** B26: a task that the worker submits through the app counts on the admin's dashboard as done, no longer pending. */
    @Test
    public void workersSubmitChangesTheFigures() throws Exception {
        DashboardData.seeded();
        Host host = MissionActivityTest.open(MissionActivity.class, 1);
        MissionActivityTest.answerAll(host);
        host.click("btn_submit");
        host.settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.settle(500);
        // The customer mails its reports: the mail dialog is sent with no address.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        host.settle(4000);

        host = SignedIn.launch("admin@northwind.test");
        host.click("ll_audit_score");
        host.settle(4000);
        assertEquals("6", text(host, "tv_completed"));
        assertEquals("2", text(host, "tv_pending"));
    }

    /** Picks the dropdown's entry as a tap on it would. */
    private static void pick(Host host, String id, int position) {
        AutoCompleteTextView field = (AutoCompleteTextView) host.view(id);
        field.setText(field.getAdapter().getItem(position).toString(), false);
        field.getOnItemClickListener().onItemClick(null, null, position, position);
    }
}
