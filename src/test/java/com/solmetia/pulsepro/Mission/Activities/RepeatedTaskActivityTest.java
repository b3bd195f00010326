package com.solmetia.pulsepro.Mission.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RepeatedTaskActivityTest {

    /** B14: a repeated inspection is answered on one list; "submit and add another" submits it and opens a new one. */
    @Test
    public void submitAndAddAnother() throws Exception {
        JsonObject mission = StubServer.start().store.find("missions", 1).deepCopy();
        mission.addProperty("is_repeated_inspection", true);
        mission.addProperty("is_open_task", true);
        StubServer.start().store.insert("missions", mission);
        int id = mission.get("id").getAsInt();
        Host host = MissionActivityTest.open(RepeatedTaskActivity.class, id);
        assertEquals(RepeatedTaskActivity.class, host.current().getClass());
        // Required questions unanswered: the app's message, and nothing is sent.
        host.click("btn_submit_add");
        assertTrue(host.shows("Please answer all questions before you submit"));

        RecyclerView list = (RecyclerView) host.view("rv_question");
        SignedIn.find(MissionActivityTest.row(list, "Is the floor clean?*"), RadioButton.class, "Yes").performClick();
        host.settle(300);
        // The temperature's row, scrolled to, is typed into as the start command types: the field takes focus, then the text.
        MissionActivityTest.row(list, "Fridge temperature*");
        host.type("Answer", "4");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle(300);
        SignedIn.find(MissionActivityTest.row(list, "Are shelves labelled?*"), RadioButton.class, "No").performClick();
        host.settle(300);
        host.click("btn_submit_add");
        host.settle(4000);

        JsonObject submitted = StubServer.start().store.find("missions", id);
        assertEquals("completed", submitted.get("status").getAsString());
        assertEquals("No", MissionActivityTest.question(id, 1, 0).getAsJsonObject("answer").get("answer").getAsString());
        List<JsonObject> missions = StubServer.start().store.table("missions");
        JsonObject added = missions.get(missions.size() - 1);
        assertEquals(id + 1, added.get("id").getAsInt());
        assertEquals("assigned", added.get("status").getAsString());
        assertEquals(RepeatedTaskActivity.class, host.current().getClass());
        assertEquals(id + 1, host.current().getIntent().getIntExtra("mission_id", 0));
        assertTrue(host.describe().contains("Lights on?"));
    }

    /** B14: the inspection of the seed's repeated project opens from the worker's incomplete list on the one scrolling list. */
    @Test
    public void repeatedProjectOpensFromIncompleteList() throws Exception {
        Host host = MissionActivityTest.signedIn();
        host.click("ll_incomplete");
        host.settle(2500);
        host.type("et_search", "handover");
        host.click("iv_search_icon");
        host.settle(1500);
        SignedIn.clickInRow(host, "Shift Handover Log", "");
        host.settle(3000);
        assertEquals(RepeatedTaskActivity.class, host.current().getClass());
        assertEquals(9, host.current().getIntent().getIntExtra("mission_id", 0));
    }
}
