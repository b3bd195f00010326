/*
 * Drives the template edit screen through the running app against the stub server, then checks the
 * rows the server holds. Each test makes or picks a template, opens it with edit (which reuses the
 * templates list from TemplateTabsActivityTest), acts on the screen, then calls host.settle so
 * requests and redraws finish before the store is read. The checks read the JsonObject that
 * SignedIn.draft returned after the screen has saved. They therefore expect that object to be the
 * very row the server updates. dragFirstRowDown is shared with other tests that reorder lists by a
 * handle.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Project.Activites.ProjectVerticalStepper;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of a list is laid out.
@Config(qualifiers = "h3000dp")
public class TemplateEditActivityTest {

    /** A38: a draft template is renamed (an empty name only gets its message), gets a section and is saved. */
    @Test
    public void renamesAddsASectionAndSaves() throws Exception {
        // An empty section string gives a draft with no sections, so exactly one section should
        // exist after the save.
        JsonObject form = SignedIn.draft("Night Shift Check", "");
        Host host = edit("Night Shift Check");
        assertEquals(TemplateEditActivity.class, host.current().getClass());

        // Clearing the name first shows that saving an empty name only brings up the message and
        // leaves the form's name as it was.
        host.type("et_checklist_name", "");
        host.click("iv_save_checklist_name");
        host.settle(300);
        assertTrue(host.describe(), host.describe().contains("Please enter checklist name"));
        host.type("et_checklist_name", "Night Shift Walk");
        host.click("iv_save_checklist_name");
        host.settle(1000);
        assertEquals("Night Shift Walk", form.get("form_name").getAsString());

        host.click("btn_add_section");
        host.settle(500);
        // Adding a section opens a dialog, so its fields are reached through the latest dialog,
        // not through the activity's views.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_section_name)).setText("Doors");
        sheet.findViewById(R.id.bt_save).performClick();
        host.settle(1000);
        host.click("btn_save");
        host.settle(1500);
        JsonArray sections = form.getAsJsonObject("payload").getAsJsonArray("form_sections");
        assertEquals(1, sections.size());
        assertEquals("Doors", sections.get(0).getAsJsonObject().getAsJsonObject("section").get("name").getAsString());
    }

    /** A38: a section dragged by its handle below the next one keeps its new place in the form the save sends. */
    @Test
    public void reordersSectionsByDrag() throws Exception {
        // The two sections are joined into the draft's section list in this order, Doors then
        // Ramps, so a swap is easy to see after the save.
        JsonObject form = SignedIn.draft("Dock Check", "{\"section\": {\"id\": 501, \"name\": \"Doors\"}, \"form_questions\": []},"
                + "{\"section\": {\"id\": 502, \"name\": \"Ramps\"}, \"form_questions\": []}");
        Host host = edit("Dock Check");

        dragFirstRowDown(host);
        host.click("btn_save");
        host.settle(1500);

        JsonArray sections = form.getAsJsonObject("payload").getAsJsonArray("form_sections");
        // After the drag, index 0 must hold the section that started second, which shows the new
        // order went into the payload the save sent.
        assertEquals("Ramps", sections.get(0).getAsJsonObject().getAsJsonObject("section").get("name").getAsString());
        assertEquals("Doors", sections.get(1).getAsJsonObject().getAsJsonObject("section").get("name").getAsString());
    }

    /** Opens the template's edit screen from the templates list. */
    static Host edit(String name) throws Exception {
        Host host = TemplateTabsActivityTest.templates();
        // Taps the edit icon in the row whose text holds the template's name.
        SignedIn.clickInRow(host, name, "iv_edit_template");
        host.settle(1500);
        return host;
    }

    /** Drags the list's first row by its move handle below the second, a frame between the finger's moves. */
    static void dragFirstRowDown(Host host) throws Exception {
        RecyclerView list = (RecyclerView) host.view("recyclerView");
        // Only the first row's handle is pressed, so the list must have at least two laid-out
        // children; the tall screen set on the class ensures this.
        View handle = list.getChildAt(0).findViewById(R.id.bt_move);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Subtracting the list's window position turns the handle's window position into the
        // list's own coordinates, which dispatchTouchEvent on the list expects. Aiming at the
        // handle's centre keeps the touch inside it.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // The target is the second row's height plus 5 px below the start. For example, a start at
        // y 40 with a 120 px second row gives 165, so the path is 40, 50, 165, 165.
        float to = y + list.getChildAt(1).getHeight() + 5;
        float[] path = {y, y + 10, to, to};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i++) {
            // The first point is the press, the last the release, and every point between is a
            // move. All events share down time t, and their event times are 100 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, action, x, path[i], 0));
            host.settle(200);
        }
    }

    /** A40: the edit screen's menu schedules the template: a draft schedule is made and its checklist opens, not yet launchable. */
    @Test
    public void schedulesATemplate() throws Exception {
        Host host = edit("Fire Safety Check");
        host.click("iv_menu");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called directly with the item whose id is iv_share; that
        // item is the one that schedules.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.iv_share));
        host.settle(2000);

        assertEquals(ProjectVerticalStepper.class, host.current().getClass());
        // The first project with form_id 1 is taken as the schedule the menu made.
        JsonObject schedule = StubServer.start().store.where("projects", "form_id", 1).get(0);
        assertEquals("Drafts", schedule.get("project_status").getAsString());
        // The default of 0 makes a missing extra fail the check against the new row's id.
        assertEquals(schedule.get("id").getAsInt(), host.current().getIntent().getIntExtra("project_id", 0));
        assertEquals(View.GONE, host.view("btn_launch").getVisibility());
    }
}
