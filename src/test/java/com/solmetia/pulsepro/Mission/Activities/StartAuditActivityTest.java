package com.solmetia.pulsepro.Mission.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartAuditActivityTest {

    /** B3: a worker starts the open project at a site picked from its locations; the new mission opens with its fields. */
    @Test
    public void workerStartsOpenTaskAtPickedSite() throws Exception {
        Host host = startedAt("Harbor Depot");
        List<JsonObject> started = missionsAt("Harbor Depot");
        assertEquals(1, started.size());
        assertTrue(started.get(0).get("custom_fields").toString(), started.get(0).get("custom_fields").toString().contains("Sam Lead"));
        assertEquals(started.get(0).get("id").getAsInt(), host.current().getIntent().getIntExtra("mission_id", 0));
        // the open project's form: its two sections to fill
        assertEquals(2, started.get(0).getAsJsonObject("meta").getAsJsonArray("form_sections").size());
    }

    /** Starting the open project again at a site where it is started offers to continue, and continues the same mission. */
    @Test
    public void startingAgainAtSameSiteContinuesStartedTask() throws Exception {
        int first = startedAt("Airport Kiosk").current().getIntent().getIntExtra("mission_id", 0);
        // The app started again later, the worker still signed in.
        Host host = Host.launch();
        host.goHome();
        openTaskForm(host);
        pickSite(host, "Airport Kiosk");
        field(host, 1).setText("Sam Lead");
        host.click("btn_start_audit");
        host.settle(1500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()), Host.texts(confirm.getWindow().getDecorView()).contains("already started"));
        confirm.findViewById(com.solmetia.pulsepro.R.id.btn_yes).performClick();
        host.settle(2500);
        assertEquals(MissionActivity.class, host.current().getClass());
        assertEquals(first, host.current().getIntent().getIntExtra("mission_id", 0));
        assertEquals(1, missionsAt("Airport Kiosk").size());
    }

    /** B15: the custom fields of the open task just started are edited from its inspection screen and saved on the server. */
    @Test
    public void workerEditsCustomFieldsOfStartedTask() throws Exception {
        Host host = startedAt("Main Street Store");
        host.click("rl_custom_feild");
        host.settle(3000);
        assertEquals(StartAuditActivity.class, host.current().getClass());
        assertEquals("Main Street Store", field(host, 0).getText().toString());
        field(host, 1).setText("Kim Lead");
        host.click("btn_start_audit");
        host.settle(2000);
        assertEquals(MissionActivity.class, host.current().getClass());
        JsonObject mission = missionsAt("Main Street Store").get(0);
        assertTrue(mission.get("custom_fields").toString(), mission.get("custom_fields").toString().contains("Kim Lead"));
    }

    /** A required field left empty is named, and a site typed but not picked from the list is refused; nothing starts. */
    @Test
    public void requiredFieldAndUnpickedSiteAreRefused() throws Exception {
        Host host = openTaskForm();
        int missions = StubServer.start().store.table("missions").size();
        pickSite(host, "Airport Kiosk");
        host.click("btn_start_audit");
        assertTrue(host.describe(), host.shows("You must enter Shift lead"));
        field(host, 1).setText("Sam Lead");
        field(host, 0).setText("Harbor");
        host.click("btn_start_audit");
        assertTrue(host.describe(), host.shows("You must select a value from the list"));
        assertEquals(StartAuditActivity.class, host.current().getClass());
        assertEquals(missions, StubServer.start().store.table("missions").size());
    }

    /** Home's open tasks as the seeded worker, then the open project's custom fields. */
    public static Host openTaskForm() throws Exception {
        return openTaskForm(Host.signIn("worker@northwind.test", "worker-pass"));
    }

    static Host openTaskForm(Host host) throws Exception {
        host.click("ll_open");
        host.settle(2500);
        assertTrue(host.describe(), host.shows("Hygiene Anytime"));
        RecyclerView list = (RecyclerView) host.view("rv_open_tasks_list");
        list.getChildAt(0).performClick();
        host.settle(3000);
        assertEquals(StartAuditActivity.class, host.current().getClass());
        return host;
    }

    /** The open project started at the site with its fields filled, as a worker would: its inspection screen shows. */
    /** The open project's (Hygiene Anytime's) missions at the site; the seed has others there. */
    static List<JsonObject> missionsAt(String site) throws Exception {
        List<JsonObject> found = StubServer.start().store.where("missions", "location_name", site);
        found.removeIf(mission -> mission.get("project_id").getAsInt() != 5);
        return found;
    }

    public static Host startedAt(String site) throws Exception {
        Host host = openTaskForm();
        pickSite(host, site);
        field(host, 1).setText("Sam Lead");
        host.click("btn_start_audit");
        host.settle(3000);
        assertEquals(MissionActivity.class, host.current().getClass());
        return host;
    }

    public static AutoCompleteTextView field(Host host, int index) {
        ViewGroup row = (ViewGroup) ((LinearLayout) host.view("ll_custom_feilds")).getChildAt(index);
        return row.findViewById(com.solmetia.pulsepro.R.id.actv);
    }

    /** Types the site's name and picks it from the list that the typing narrows, as a user would. */
    public static void pickSite(Host host, String name) throws Exception {
        AutoCompleteTextView site = field(host, 0);
        site.setText(name);
        host.settle(500);
        for (int i = 0; i < site.getAdapter().getCount(); i++) {
            if (site.getAdapter().getItem(i).toString().equals(name)) site.getOnItemClickListener().onItemClick(null, null, i, i);
        }
        host.settle(1000);
    }
}
