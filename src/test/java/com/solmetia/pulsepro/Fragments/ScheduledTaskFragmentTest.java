package com.solmetia.pulsepro.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Mission.Activities.MissionActivity;
import com.solmetia.pulsepro.Mission.Activities.StartAuditActivity;
import com.solmetia.pulsepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduledTaskFragmentTest {

    /** B5: a worker starts today's scheduled task at its location; the task's mission for today opens. */
    @Test
    public void workerStartsTodaysScheduledTask() throws Exception {
        Host host = Host.signIn("worker@northwind.test", "worker-pass");
        host.click("ll_schedule");
        host.settle(2500);
        assertTrue(host.describe(), host.shows("Warehouse Rounds"));
        ((RecyclerView) host.view("rv_schedule_tasks")).getChildAt(0).performClick();
        host.settle(1500);
        Dialog locations = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(locations.getWindow().getDecorView()), Host.texts(locations.getWindow().getDecorView()).contains("Harbor Depot"));
        locations.findViewById(R.id.btn_save).performClick();
        host.settle(3000);
        assertEquals(StartAuditActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.shows("Harbor Depot"));
        host.click("btn_start_audit");
        host.settle(2500);
        assertEquals(MissionActivity.class, host.current().getClass());
        JsonObject mission = StubServer.start().store.find("missions", host.current().getIntent().getIntExtra("mission_id", 0));
        assertEquals(2, mission.get("project_id").getAsInt());
        assertEquals(LocalDate.now().toString(), mission.get("date").getAsString());
    }
}
