/*
 * Covers the templates area as reached from the home screen: its tabs, searches, the
 * sample-template inspection, a template's schedules, and the copy and delete row menu.
 * templates() signs in as the admin and opens the tabbed list. tab() selects a tab by index and
 * waits, and it works on any screen with a view named tab_layout, so the schedules screen uses it
 * too. Tests seed extra forms and projects into the stub server before the screen loads. They then
 * check both what the screen lists and what the store holds afterwards. Searches are typed
 * straight into the right pager fragment's views, because each page has its own search field with
 * the same ids.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Mission.Activities.MissionActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivityTest;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.template.ui.ArchivedTemplatesFragment2;
import app.template.ui.ScheduledTemplatesFragment;
import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of a list is laid out.
@Config(qualifiers = "h3000dp")
public class TemplateTabsActivityTest {

    /**
     * Uses Host.signIn directly, with no wait for the getting-started guide, and asserts the
     * templates tile leads to TemplateTabsActivity.
     */
    public static Host templates() throws Exception {
        Host host = Host.signIn("admin@northwind.test", "admin-pass");
        host.click("ll_projects");
        host.settle(1500);
        assertEquals(TemplateTabsActivity.class, host.current().getClass());
        return host;
    }

    /**
     * Index 0 is the first tab; these tests use 1 for archived and 2 for scheduled templates.
     */
    static void tab(Host host, int index) throws Exception {
        ((TabLayout) host.view("tab_layout")).getTabAt(index).select();
        host.settle(1500);
    }

    /** A35: the home screen's templates tile lists draft, archived and scheduled templates, each in its tab. */
    @Test
    public void browsesTemplatesByTab() throws Exception {
        Host host = templates();
        assertTrue(host.describe(), host.describe().contains("Fire Safety Check"));
        tab(host, 1);
        // row returns null when no row holds the text, so assertNotNull checks that the template
        // is listed on this tab.
        assertNotNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Kitchen Hygiene"));
        tab(host, 2);
        assertNotNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Warehouse Rounds"));

        // A search without matches empties the scheduled tab and keeps the user on it.
        for (Fragment page : ((TemplateTabsActivity) host.current()).getSupportFragmentManager().getFragments()) {
            // Every pager page can have an et_search, so the scheduled page is found by its
            // fragment class, and its own field and icon are used.
            if (page instanceof ScheduledTemplatesFragment) {
                ((EditText) page.getView().findViewById(R.id.et_search)).setText("zzz");
                page.getView().findViewById(R.id.iv_search_icon).performClick();
            }
        }
        host.settle(1500);
        // Item 2 means the search kept the pager on the scheduled tab rather than moving to
        // another one.
        assertEquals(2, ((ViewPager) host.view("view_pager")).getCurrentItem());
        assertNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Warehouse Rounds"));
    }

    /** A37: a template with questions, picked from the sample templates, opens its sample inspection, whose answers the server keeps. */
    @Test
    public void triesASampleInspection() throws Exception {
        // The draft takes a copy of form 1's first section as its only section, so the sample has
        // questions to answer.
        JsonObject form = SignedIn.draft("Pantry Check", StubServer.start().store.find("forms", 1).getAsJsonObject("payload")
                .getAsJsonArray("form_sections").get(0).toString());
        Host host = templates();
        host.click("floating_action_button");
        host.settle(1000);
        host.click("btn_sample_templates");
        host.settle(2000);
        SignedIn.clickInRow(host, "Pantry Check", "");
        host.settle(4000);
        assertEquals(host.describe(), MissionActivity.class, host.current().getClass());
        // A sample has no site: the check-in takes the device's position, and its one section's questions open next.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager manager = (android.location.LocationManager) host.current().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The permissions, an enabled GPS provider and a fix stamped with the current time give
        // the check-in a device position, since the sample has no site.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        host.click("rl_checkin");
        host.settle(2000);
        host.click("btn_checkin");
        host.settle(2000);
        // Answering Yes to the first question and going next is what makes the app send the sample
        // inspection to the server.
        SignedIn.find(host.view("rv_question"), android.widget.RadioButton.class, "Yes").performClick();
        host.click("btn_next");
        host.settle(2000);
        // The sample is found by the draft's form id, and its answer is read from the first
        // question of the first section in its meta.
        JsonObject sample = StubServer.start().store.where("sample_inspections", "form_id", form.get("id").getAsInt()).get(0);
        assertEquals("Yes", sample.getAsJsonObject("meta").getAsJsonArray("form_sections").get(0).getAsJsonObject()
                .getAsJsonArray("form_questions").get(0).getAsJsonObject().getAsJsonObject("answer").get("answer").getAsString());
    }

    /** A35: a template with several schedules opens their own tabs, drafts and archived. */
    @Test
    public void opensATemplatesSchedules() throws Exception {
        JsonObject form = SignedIn.draft("Lift Check", "");
        // Each status gets its own project named after it, Lift Drafts and Lift Archived, tied to
        // the draft by form_id, so each tab can be checked by name.
        for (String status : new String[]{"Drafts", "Archived"}) {
            SignedIn.insert("projects", "{\"customer\": 1, \"project\": \"Lift " + status + "\", \"project_status\": \"" + status + "\","
                    + " \"created_by\": \"Ada Admin\", \"form_id\": " + form.get("id") + ", \"location_ids\": [], \"groups\": []}");
        }
        Host host = templates();
        tab(host, 2);
        SignedIn.clickInRow(host, "Lift Check", "iv_edit_scheduling");
        host.settle(1500);
        // The scheduling icon on a scheduled template's row opens MultiInspectionTab, which lists
        // that template's projects.
        assertEquals(MultiInspectionTab.class, host.current().getClass());
        assertNotNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Lift Drafts"));
        tab(host, 1);
        assertNotNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Lift Archived"));

        // A term searched for in the tab narrows its list to the schedules whose name holds it.
        for (Fragment page : ((MultiInspectionTab) host.current()).getSupportFragmentManager().getFragments()) {
            // Only the archived page of this screen gets the search term, which matches neither
            // seeded name.
            if (page instanceof ArchivedTemplatesFragment2) {
                ((EditText) page.getView().findViewById(R.id.et_search)).setText("Dock");
                page.getView().findViewById(R.id.iv_search_icon).performClick();
            }
        }
        host.settle(1500);
        assertNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Lift Archived"));
    }

    /** A41: a scheduled template's row menu copies the template under a new name, then deletes its schedule. */
    @Test
    public void copiesThenDeletesASchedule() throws Exception {
        JsonObject form = SignedIn.draft("Loading Dock Check", "");
        // An Active project makes the draft appear on the scheduled tab, where the row menu is
        // used.
        JsonObject project = SignedIn.insert("projects", "{\"customer\": 1, \"project\": \"Dock rounds\", \"project_status\": \"Active\","
                + " \"form_id\": " + form.get("id") + ", \"location_ids\": [], \"groups\": []}");
        Host host = templates();
        tab(host, 2);

        SignedIn.clickInRow(host, "Loading Dock Check", "ib_popup_menu");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.iv_copy));
        // The copy item asks for a name in an AlertDialog; its only EditText takes the new name,
        // and the positive button confirms.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        SignedIn.find(ask.getWindow().getDecorView(), EditText.class, null).setText("Loading Dock Check v2");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);
        // Any form row with the new name sets copied to true, so the check passes when at least
        // one copy exists.
        boolean copied = false;
        for (JsonObject row : StubServer.start().store.where("forms", "form_name", "Loading Dock Check v2")) {
            copied = true;
        }
        assertTrue(copied);

        SignedIn.clickInRow(host, "Loading Dock Check", "ib_popup_menu");
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.iv_delete));
        // Deleting asks for confirmation in a dialog with a yes button, which must be clicked
        // before anything is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.settle(2000);
        // find returns null once the project is gone from the store. The next check shows that the
        // template's row left the scheduled list too.
        assertNull(StubServer.start().store.find("projects", project.get("id").getAsInt()));
        assertNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Loading Dock Check"));
    }
}
