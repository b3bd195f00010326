package com.solmetia.pulsepro.Inspection.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Dashboard.DashboardData;
import com.solmetia.pulsepro.Inspection.Activites.InspectionFragmentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AssignedTaskFragmentTest {

    /** B1: a worker's incomplete inspections (not the completed ones), narrowed by a search, and none for a search that matches nothing. */
    @Test
    public void workerSeesAndSearchesIncompleteInspections() throws Exception {
        DashboardData data = new DashboardData("ROLE_WORKER");
        String fire = data.fireRounds.get("name").getAsString();
        String hygiene = data.hygieneAnytime.get("name").getAsString();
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

        host.type("et_search", "hygiene");
        host.click("iv_search_icon");
        host.settle(1500);
        shown = host.describe();
        assertTrue(shown, shown.contains(hygiene) && shown.contains("In Progress"));
        assertFalse(shown, shown.contains(fire));

        host.type("et_search", "no such inspection");
        host.click("iv_search_icon");
        host.settle(1500);
        assertEquals(View.VISIBLE, host.view("ll_empty_view").getVisibility());
    }
}
