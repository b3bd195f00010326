/*
 * Checks the incomplete-inspections list, reached from the home screen's incomplete tile, for two
 * roles. The worker test seeds its own missions through DashboardData and launches signed in. It
 * then compares the rendered text and the adapter's item count before and after two searches. The
 * analyst test deletes a row through the confirmation dialog, checks that the stub server's
 * mission record went inactive, and narrows the list by project on the filter screen. Both tests
 * run under a rule built from SignedIn.kept with the missions table.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Dashboard.DashboardData;
import com.solmetia.pulsepro.Inspection.Activites.InspectionFragmentsActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AssignedTaskFragmentTest {
    @Rule
    public final TestRule kept = SignedIn.kept("missions");

    /** B1: a worker's incomplete inspections (not the completed ones), narrowed by a search, and none for a search that matches nothing. */
    @Test
    public void workerSeesAndSearchesIncompleteInspections() throws Exception {
        DashboardData data = new DashboardData("ROLE_WORKER");
        String fire = data.fireRounds.get("name").getAsString();
        String hygiene = data.hygieneAnytime.get("name").getAsString();
        // Three missions are seeded: two unfinished ones on one site and one completed mission on
        // another site. A site name that belongs only to the completed mission must therefore stay
        // absent from the list.
        data.mission(data.fireRounds, data.kiosk, "assigned", 1, null);
        data.mission(data.hygieneAnytime, data.kiosk, "in_progress", 0, null);
        data.mission(data.fireRounds, data.depot, "completed", 2, 90);
        Host host = data.launchSignedIn();
        host.click("ll_incomplete");
        host.settle(2500);
        assertEquals(InspectionFragmentsActivity.class, host.current().getClass());
        String shown = host.describe();
        assertTrue(shown, shown.contains(fire) && shown.contains("Dock Kiosk") && shown.contains("Pending"));
        assertFalse(shown, shown.contains("Pier Depot"));
        // the worker's two incomplete inspections and the list's footer row
        assertEquals(3, ((RecyclerView) host.view("rv_shop_list")).getAdapter().getItemCount());

        // The search term is typed and then the search icon is tapped. The term "hygiene" should
        // keep only the in-progress mission, so both its name and its In Progress label are
        // checked, and the fire-rounds mission must be gone.
        host.type("et_search", "hygiene");
        host.click("iv_search_icon");
        host.settle(1500);
        shown = host.describe();
        assertTrue(shown, shown.contains(hygiene) && shown.contains("In Progress"));
        assertFalse(shown, shown.contains(fire));

        // A term that matches nothing must bring up the empty view in place of rows.
        host.type("et_search", "no such inspection");
        host.click("iv_search_icon");
        host.settle(1500);
        assertEquals(View.VISIBLE, host.view("ll_empty_view").getVisibility());
    }

    /** B1: an analyst deletes an incomplete inspection, which leaves the list, and narrows the list to a project on the filter screen. */
    @Test
    public void analystDeletesAndFiltersIncompleteInspections() throws Exception {
        Host host = SignedIn.launch("analyst@northwind.test");
        host.click("ll_incomplete");
        host.settle(2500);
        assertTrue(host.describe(), host.describe().contains("Daily checks"));
        SignedIn.clickInRow(host, "Daily checks", "iv_delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.settle(2000);
        // The delete is also checked in the stub store: mission 1 is still found there, but its
        // active flag is false.
        assertFalse(StubServer.start().store.find("missions", 1).get("active").getAsBoolean());
        assertFalse(host.describe(), host.describe().contains("Daily checks"));

        host.click("filter_action_button");
        host.settle(2000);
        AutoCompleteTextView project = (AutoCompleteTextView) host.view("auto_project");
        // The project entry's adapter index is found by scanning the dropdown's items.
        int fire = 0;
        while (!project.getAdapter().getItem(fire).toString().equals("December Fire Rounds")) fire++;
        // setText with filtering off, followed by a direct call to the item-click listener,
        // reproduces a tap on that dropdown row at the index just found.
        project.setText("December Fire Rounds", false);
        project.getOnItemClickListener().onItemClick(null, null, fire, fire);
        host.click("btn_apply_filter");
        host.settle(2500);
        String shown = host.describe();
        assertTrue(shown, shown.contains("December Fire Rounds"));
        assertFalse(shown, shown.contains("Shift Handover Log"));
    }
}
