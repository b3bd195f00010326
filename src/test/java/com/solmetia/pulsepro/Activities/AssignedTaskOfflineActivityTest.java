package com.solmetia.pulsepro.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solmetia.pulsepro.LoginSignUp.Activities.HomeActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivity;
import com.solmetia.pulsepro.Mission.Activities.StartAuditActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AssignedTaskOfflineActivityTest {

    /** B2: an inspection started online is listed from the device's store when Home's incomplete tile is tapped offline, and resumes. */
    @Test
    public void startedInspectionResumesOffline() throws Exception {
        Host host = StartAuditActivityTest.startedAt("Airport Kiosk");
        // The network is lost in the field; back leaves the inspection, then the open tasks.
        shadowOf((ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int i = 0; i < 3 && !(host.current() instanceof HomeActivity); i++) {
            host.back();
            host.settle(1000);
        }
        assertEquals(HomeActivity.class, host.current().getClass());
        host.click("ll_incomplete");
        host.settle(1500);
        assertEquals(AssignedTaskOfflineActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.shows("Airport Kiosk"));
        ((androidx.recyclerview.widget.RecyclerView) host.view("rv_shop_list")).getChildAt(0).performClick();
        host.settle(2000);
        assertEquals(MissionActivity.class, host.current().getClass());
    }
}
