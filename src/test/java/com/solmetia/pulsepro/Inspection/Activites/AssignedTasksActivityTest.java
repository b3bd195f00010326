package com.solmetia.pulsepro.Inspection.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AssignedTasksActivityTest {

    /** B29, B1: a manager (super admin) reaches the flat list of the customer's incomplete inspections from the Inspections hub, and searches it. */
    @Test
    public void managerSeesFlatListOfIncompleteInspections() throws Exception {
        Host host = Host.signIn("admin@northwind.test", "admin-pass");
        host.click("nav_inspections");
        host.settle(1000);
        host.click("ll_incomplete");
        host.settle(2500);
        assertEquals(AssignedTasksActivity.class, host.current().getClass());
        assertEquals(View.GONE, host.view("ll_bottom_nav").getVisibility());
        assertTrue(host.describe(), host.shows("Main Street") && host.describe().contains("Pending"));

        // A search's first page replaces the rows; an emptied search brings the others back.
        host.type("et_search", "fire");
        host.click("iv_search_icon");
        host.settle(1500);
        assertTrue(host.describe(), host.describe().contains("December Fire Rounds") && !host.describe().contains("Daily checks"));
        host.type("et_search", "");
        host.click("iv_search_icon");
        host.settle(1500);
        assertTrue(host.describe(), host.describe().contains("Daily checks"));
    }

    /** B29: a worker's home has the assigned tab and no dashboard, and opens on the open tasks. */
    @Test
    public void workerGetsBottomBarWithOpenTasks() throws Exception {
        Host host = fromNotification("worker@northwind.test", "worker-pass");
        assertEquals(View.VISIBLE, host.view("ll_assigned").getVisibility());
        assertEquals(View.GONE, host.view("ll_dashboard").getVisibility());
        assertTrue(host.describe(), host.shows("Hygiene Anytime"));
    }

    /** B29: an analyst's home has the dashboard and no assigned tab. */
    @Test
    public void analystGetsDashboardTab() throws Exception {
        Host host = fromNotification("analyst@northwind.test", "analyst-pass");
        assertEquals(View.GONE, host.view("ll_assigned").getVisibility());
        assertEquals(View.VISIBLE, host.view("ll_dashboard").getVisibility());
        host.click("ll_dashboard");
        host.settle(1500);
        assertEquals(host.current().getString(com.solmetia.pulsepro.R.string.dashboard), ((AssignedTasksActivity) host.current()).getSupportActionBar().getTitle());
    }

    /** Home's notifications, then the "new assignment" one, which opens the inspection home. */
    static Host fromNotification(String email, String password) throws Exception {
        Host host = Host.signIn(email, password);
        host.click("nav_notifications");
        host.settle(1500);
        host.click("lyt_parent");
        host.settle(2500);
        assertEquals(AssignedTasksActivity.class, host.current().getClass());
        assertEquals(View.VISIBLE, host.view("ll_bottom_nav").getVisibility());
        return host;
    }
}
