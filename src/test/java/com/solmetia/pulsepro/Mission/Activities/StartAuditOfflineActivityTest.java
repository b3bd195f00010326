package com.solmetia.pulsepro.Mission.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.ProjectData;
import com.solmetia.pulsepro.objectbox.ProjectMeta;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.storage.ObjectBoxManager;
import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartAuditOfflineActivityTest {

    /**
     * B4 and A49: a worker makes the open project available offline; its settings are kept on the device, and with no
     * network the project starts from them: the inspection opens, kept on the device unsynced.
     */
    @Test
    public void projectSyncedOnlineStartsOffline() throws Exception {
        // The customer checks no smart-forming conditions, which the app would ask the server for even offline.
        JsonObject customer = StubServer.start().store.find("customers", 1);
        customer.addProperty("smart_forming_conditions_enabled", false);
        try {
            Host host = Host.signIn("worker@northwind.test", "worker-pass");
            host.click("ll_open");
            host.settle(2500);
            ((RecyclerView) host.view("rv_open_tasks_list")).getChildAt(0).findViewById(R.id.iv_sync).performClick();
            host.settle(3000);
            ProjectData project = ObjectBoxManager.getStore().boxFor(ProjectData.class).getAll().get(0);
            assertTrue(project.synced);
            assertEquals(1, ObjectBoxManager.getStore().boxFor(ProjectMeta.class).count());

            ConnectivityManager connectivity = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            ((RecyclerView) host.view("rv_open_tasks_list")).getChildAt(0).performClick();
            host.settle(2000);
            assertEquals(StartAuditOfflineActivity.class, host.current().getClass());
            int started = StubServer.start().store.where("missions", "location_name", "Harbor Depot").size();
            StartAuditActivityTest.pickSite(host, "Harbor Depot");
            StartAuditActivityTest.field(host, 1).setText("Sam Lead");
            host.click("btn_start_audit");
            FormResponse local = ObjectBoxManager.getStore().boxFor(FormResponse.class).getAll().get(0);
            assertEquals("Harbor Depot", local.shop_title);
            assertFalse(local.synced);
            assertEquals(started, StubServer.start().store.where("missions", "location_name", "Harbor Depot").size());

            // The network is back as the inspection screen opens: the task started offline is created on the server.
            shadowOf(connectivity).setActiveNetworkInfo(online);
            host.settle(3000);
            assertEquals(MissionActivity.class, host.current().getClass());
            List<JsonObject> missions = StubServer.start().store.where("missions", "location_name", "Harbor Depot");
            assertEquals(started + 1, missions.size());
            JsonObject mission = missions.get(started);
            assertTrue(mission.get("custom_fields").toString().contains("Sam Lead"));
            local = ObjectBoxManager.getStore().boxFor(FormResponse.class).getAll().get(0);
            assertTrue(local.synced);
            assertEquals(mission.get("id").getAsInt(), local.mission_id);
        } finally {
            customer.addProperty("smart_forming_conditions_enabled", true);
        }
    }

    /** B4: a sync of the open projects that the network drops is reported. */
    @Test
    public void droppedSyncIsReported() throws Exception {
        SignedIn.drop("shopper/get_open_tasks_with_tags/", null);
        Host host = Host.signIn("worker@northwind.test", "worker-pass");
        host.said();
        host.click("ll_open");
        host.settle(2500);
        assertTrue(host.said().contains("snackbar: Something went wrong"));
    }

    /** B4: with no network, a project not made available offline does not start; the worker is told and stays on the list. */
    @Test
    public void projectNotSyncedDoesNotStartOffline() throws Exception {
        Host host = Host.signIn("worker@northwind.test", "worker-pass");
        host.click("ll_open");
        host.settle(2500);
        ConnectivityManager connectivity = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((RecyclerView) host.view("rv_open_tasks_list")).getChildAt(0).performClick();
        host.settle(2000);
        assertFalse(host.describe(), host.current() instanceof StartAuditOfflineActivity);
        assertEquals(host.current().getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
