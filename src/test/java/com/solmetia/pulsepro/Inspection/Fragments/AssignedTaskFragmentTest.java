package com.solmetia.pulsepro.Inspection.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Inspection.Activites.InspectionFragmentsActivity;
import com.solmetia.pulsepro.TemplateAndSites.Activity.SitesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AssignedTaskFragmentTest {

    /** B1: a worker's incomplete inspections (not the completed ones), narrowed by a search, and none for a search that matches nothing. */
    @Test
    public void workerSeesAndSearchesIncompleteInspections() throws Exception {
        Host host = SitesTest.signedIn("worker@northwind.test", "worker-pass");
        host.click("ll_incomplete");
        host.settle(2500);
        assertEquals(InspectionFragmentsActivity.class, host.current().getClass());
        String shown = host.describe();
        assertTrue(shown, shown.contains("December Fire Rounds") && shown.contains("Airport Kiosk") && shown.contains("Pending"));
        assertFalse(shown, shown.contains("Harbor Depot"));
        // the worker's two incomplete inspections and the list's footer row
        assertEquals(3, ((RecyclerView) host.view("rv_shop_list")).getAdapter().getItemCount());

        host.type("et_search", "hygiene");
        host.click("iv_search_icon");
        host.settle(1500);
        shown = host.describe();
        assertTrue(shown, shown.contains("Hygiene Anytime") && shown.contains("In Progress"));
        assertFalse(shown, shown.contains("December Fire Rounds"));

        host.type("et_search", "no such inspection");
        host.click("iv_search_icon");
        host.settle(1500);
        assertEquals(View.VISIBLE, host.view("ll_empty_view").getVisibility());
    }
}
