/*
 * Drives the project list screen through the app's own screens against the stub server. Each test
 * seeds a draft schedule that has every step done, using ProjectVerticalStepperTest.readySchedule.
 * It then launches that schedule from its checklist to reach ProjectActivity, works the tabs, row
 * icons and dialogs there, and checks the result in the server's store. Every action is followed
 * by host.settle before the screen or the store is read.
 */
package com.solmetia.pulsepro.Project.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import app.ui.HighlightView;
import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of a list is laid out.
@Config(qualifiers = "h3000dp")
public class ProjectActivityTest {
    /**
     * The server's store is shared by all tests, so this rule copies the projects table before
     * each test and puts it back afterwards; without it, the projects inserted, activated or
     * deleted here would reach later tests. Other tables, such as forms and custom_fields, are not
     * put back.
     */
    @Rule
    public final TestRule kept = SignedIn.kept("projects");

    /** A42: after a launch the project list shows active and archived projects by tab, and one is deleted. */
    @Test
    public void browsesByStatusAndDeletes() throws Exception {
        // Index 1 of the returned pair is the project row; index 0 is the draft form it schedules.
        JsonObject project = ProjectVerticalStepperTest.readySchedule("Quay Survey")[1];
        Host host = ProjectVerticalStepperTest.launched("Quay Survey");
        // The default tab lists the active projects, among them the seeded "Warehouse Rounds".
        assertNotNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Warehouse Rounds"));

        ((TabLayout) host.view("tab_layout")).getTabAt(2).select();
        // Tab 2 is the one that lists archived projects, and the seeded "Summer Promotion" is
        // expected there.
        host.settle(1500);
        assertNotNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Summer Promotion"));

        ((TabLayout) host.view("tab_layout")).getTabAt(0).select();
        host.settle(1000);
        // readySchedule names the project "<name> rounds"; the delete icon in that row opens a
        // confirmation dialog, whose yes button is pressed next.
        SignedIn.clickInRow(host, "Quay Survey rounds", "iv_delete_project");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.settle(1500);
        // The deletion is proved on the server: the store no longer finds a project with the
        // launched row's id.
        assertNull(StubServer.start().store.find("projects", project.get("id").getAsInt()));
    }

    /** A42: a full first page of ten active projects stays listed when the list, scrolled to its end, finds no next page. */
    @Test
    public void keepsAFullPageAtTheEnd() throws Exception {
        // Only the schedule is seeded here; its project becomes active when launched() presses
        // launch.
        ProjectVerticalStepperTest.readySchedule("Dock Walk");
        // With the seeded active project and this launch, ten active projects.
        for (int i = 1; i <= 8; i++) {
            SignedIn.insert("projects", "{\"customer\": 1, \"project\": \"Dock Walk " + i + "\", \"description\": \"\", \"project_status\": \"Active\","
                    + " \"created_by\": \"Ada Admin\", \"start_date\": \"01/12/2026\", \"end_date\": \"28/02/2027\"}");
        }
        Host host = ProjectVerticalStepperTest.launched("Dock Walk");
        // The count is derived as 1 seeded active project + 8 inserted + the launched "Dock Walk
        // rounds" = 10, which is one full page.
        assertEquals(10, StubServer.start().store.where("projects", "project_status", "Active").size());
        RecyclerView list = (RecyclerView) host.view("rv_active_project");
        // Scrolling to the last item makes the list ask for the next page, which the server does
        // not have.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle(1500);
        // The ten projects and the footer row.
        assertEquals(11, list.getAdapter().getItemCount());
        // The empty view on the active page stays hidden, so finding no next page did not clear
        // the full first page.
        assertEquals(View.GONE, SignedIn.onPage(host, "rv_active_project", "ll_empty_view").getVisibility());
    }

    /** C5 and A45: the custom-field button first shows its tooltip over a dimmed screen, then opens the fields, where one is added. */
    @Test
    public void tooltipThenCustomFields() throws Exception {
        JsonObject project = ProjectVerticalStepperTest.readySchedule("Gate Audit")[1];
        Host host = ProjectVerticalStepperTest.launched("Gate Audit");
        ProjectActivity projects = (ProjectActivity) host.current();
        // The first click on the custom-field icon only shows the tooltip; it does not open the
        // fields.
        SignedIn.clickInRow(host, "Gate Audit rounds", "iv_custom_project");
        host.settle(300);
        assertTrue(projects.tooltip.isShowing());
        boolean dimmed = false;
        // The dim overlay lives in a window of its own, so the root views of every window are read
        // from WindowManagerGlobal's private mViews list by reflection.
        Class<?> windows = Class.forName("android.view.WindowManagerGlobal");
        Field views = windows.getDeclaredField("mViews");
        views.setAccessible(true);
        // The |= keeps dimmed true once any window holds a HighlightView.
        for (Object window : (List<?>) views.get(windows.getMethod("getInstance").invoke(null))) dimmed |= SignedIn.find((View) window, HighlightView.class, null) != null;
        assertTrue(dimmed);

        // The second click on the same icon, with the tooltip already shown, opens
        // CustomFieldActivity.
        SignedIn.clickInRow(host, "Gate Audit rounds", "iv_custom_project");
        host.settle(1500);
        assertEquals(CustomFieldActivity.class, host.current().getClass());
        host.click("fab_add_custom_field");
        host.settle(1000);
        assertEquals(CustomFieldActionActivity.class, host.current().getClass());
        // Saving with an empty name only shows a message and stays on the action screen.
        host.click("btn_save");
        host.settle(300);
        assertTrue(host.describe(), host.describe().contains("Please fill field name"));
        host.type("et_field_name", "Gate number");
        host.click("btn_save");
        host.settle(2000);
        assertEquals(CustomFieldActivity.class, host.current().getClass());
        // Exactly one custom_fields row is tied to the project's id after the save.
        assertEquals(1, StubServer.start().store.where("custom_fields", "project", project.get("id").getAsInt()).size());
        assertNotNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Gate number"));
    }
}
