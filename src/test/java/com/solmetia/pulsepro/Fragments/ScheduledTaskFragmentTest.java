/*
 * Checks the worker's schedule screen from tap to mission, and its location filter. Both tests
 * start from workersSchedule, which signs the worker in, opens the schedule and requires the
 * Harbor Depot task ("Warehouse Rounds") to be listed before going on. The first test follows the
 * task's location dialog and the start-audit screen into a mission, then reads that mission's
 * record back from the stub server's store. The second test untICKS and reticks sites on the
 * filter screen and watches the task leave and come back.
 */
package com.solmetia.pulsepro.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.LocationNameListActivity;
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
        // The schedule's first child is the Harbor Depot task, the only one workersSchedule
        // requires to be listed.
        Host host = workersSchedule();
        ((RecyclerView) host.view("rv_schedule_tasks")).getChildAt(0).performClick();
        host.settle(1500);
        // The location choice is a dialog, not part of the activity's views, so it is read through
        // ShadowDialog; every text in the dialog is passed as the failure message, so a failure
        // shows what was offered.
        Dialog locations = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(locations.getWindow().getDecorView()), Host.texts(locations.getWindow().getDecorView()).contains("Harbor Depot"));
        // Saving without changing the choice keeps the dialog's default location, Harbor Depot,
        // which the next screen must show.
        locations.findViewById(R.id.btn_save).performClick();
        host.settle(3000);
        assertEquals(StartAuditActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.shows("Harbor Depot"));
        host.click("btn_start_audit");
        host.settle(2500);
        assertEquals(MissionActivity.class, host.current().getClass());
        // The mission id comes from the intent extra, with 0 if it is missing, and is looked up in
        // the stub server's store to check the record behind the opened screen.
        JsonObject mission = StubServer.start().store.find("missions", host.current().getIntent().getIntExtra("mission_id", 0));
        assertEquals(2, mission.get("project_id").getAsInt());
        // LocalDate.toString gives the yyyy-MM-dd form, so the stored date must be today's date as
        // plain text in that form.
        assertEquals(LocalDate.now().toString(), mission.get("date").getAsString());
    }

    /** B30: the schedule's location filter: with only another site chosen the task at Harbor Depot goes; choosing it again brings it back. */
    @Test
    public void locationFilterChoosesTheSitesShown() throws Exception {
        Host host = workersSchedule();

        host.click("btn_apply_filter");
        host.settle(1000);
        // The filter is a separate activity with its own site list, not a dialog on the schedule.
        assertEquals(LocationNameListActivity.class, host.current().getClass());
        RecyclerView sites = (RecyclerView) host.view("rv_location_list");
        // Select all (every site comes chosen) is unticked, then Main Street Store alone is ticked.
        sites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_selected).performClick();
        host.settle(300);
        // Position 2 is Main Street Store, so the filter now holds that one site alone.
        sites.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_selected).performClick();
        host.click("floating_action_button");
        host.settle(2000);
        // With only Main Street Store chosen, the Harbor Depot task is hidden while the chosen
        // site's name still shows.
        assertFalse(host.describe(), host.shows("Warehouse Rounds"));
        assertTrue(host.describe(), host.shows("Main Street Store"));

        host.click("btn_apply_filter");
        host.settle(1000);
        sites = (RecyclerView) host.view("rv_location_list");
        CheckBox all = sites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_selected);
        // The reopened list keeps the earlier choice, so Select all stays unticked while not every
        // site is chosen.
        assertFalse(all.isChecked());
        // Position 1 is Harbor Depot; ticking it adds that site to Main Street Store, and the task
        // comes back.
        sites.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_selected).performClick();
        host.click("floating_action_button");
        host.settle(2000);
        assertTrue(host.describe(), host.shows("Warehouse Rounds"));
    }

    /** Signs the worker in and opens today's schedule, which shows the task at Harbor Depot. */
    private static Host workersSchedule() throws Exception {
        // These are the seeded worker's sign-in details in the stub server.
        Host host = Host.signIn("worker@northwind.test", "worker-pass");
        host.click("ll_schedule");
        host.settle(2500);
        // This is asserted here so that both tests stop at once when the schedule did not load,
        // instead of failing at a later, less clear step.
        assertTrue(host.describe(), host.shows("Warehouse Rounds"));
        return host;
    }
}
