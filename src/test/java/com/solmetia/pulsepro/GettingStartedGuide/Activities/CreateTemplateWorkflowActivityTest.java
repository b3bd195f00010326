/*
 * Covers the three paths that the templates screen's add button offers: a blank template made by
 * name, a named template built from an uploaded file, and a sample template run as an inspection.
 * Each test starts from TemplateTabsActivityTest.templates() and taps the floating action button
 * to reach CreateTemplateWorkflowActivity. It then checks which screen the app ended on and which
 * rows the stub server's store gained. The tall-screen qualifier lets the final row lookups find
 * rows that a normal screen height would leave unlaid.
 */
package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import com.solmetia.pulsepro.SignedIn;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateTabsActivity;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateTabsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of a list is laid out.
@Config(qualifiers = "h3000dp")
public class CreateTemplateWorkflowActivityTest {

    /** A36: the templates screen's add button creates a blank template by name, which the drafts list then shows. */
    @Test
    public void createsABlankTemplate() throws Exception {
        Host host = TemplateTabsActivityTest.templates();
        host.click("floating_action_button");
        host.settle(1000);
        assertEquals(CreateTemplateWorkflowActivity.class, host.current().getClass());
        host.click("btn_create_template");
        // The name prompt is an AppCompat AlertDialog, so it is cast to that type to reach its
        // positive button; its title is matched against the create_template string resource.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(SignedIn.find(ask.getWindow().getDecorView(), TextView.class, host.current().getString(com.solmetia.pulsepro.R.string.create_template)));
        SignedIn.find(ask.getWindow().getDecorView(), EditText.class, null).setText("Boiler Room Check");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(2000);

        assertEquals(TemplateTabsActivity.class, host.current().getClass());
        // Exactly one form may carry the name, so a second form created by the same submission
        // would also fail the test.
        assertEquals(1, StubServer.start().store.where("forms", "form_name", "Boiler Room Check").size());
        // The new row is looked for in the decor view of the templates activity that the app
        // returned to.
        assertNotNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Boiler Room Check"));
    }

    /** A36: the file picker asks for the storage permission first; a template file from the device's storage, uploaded with a name, becomes a draft template on the server. */
    @Test
    public void uploadsATemplateFile() throws Exception {
        // Files.write needs the target directory to exist, and it creates the file or overwrites
        // it. The bytes are comma-separated text, but the assertions below check only the file
        // name shown and the stored form.
        File sheet = new File("target/forklift.xlsx");
        Files.write(sheet.toPath(), "Section,Question\nForks,Are the forks straight?\n".getBytes());
        Host host = TemplateTabsActivityTest.templates();
        host.click("floating_action_button");
        host.settle(1000);
        host.click("btn_upload_template");
        // An upload attempted before any name is typed must be refused with this message.
        host.click("btn_upload");
        assertTrue(host.shows("Please enter checklist name"));
        host.type("et_template_name", "Forklift Check");
        // The first tap on choose file only raises the permission request, which host.allow
        // grants; the second tap opens the picker, and host.answer returns the sheet to it.
        host.click("btn_choose_file");
        host.allow();
        host.click("btn_choose_file");
        host.answer(sheet, null, null);
        // Only the file's last path segment is shown, not the target/ path.
        assertEquals("forklift.xlsx", ((TextView) host.view("tv_file_name")).getText().toString());
        host.click("btn_upload");
        assertTrue(host.shows("Template uploaded successfully"));
        host.settle(3000);

        assertEquals(TemplateTabsActivity.class, host.current().getClass());
        JsonObject form = StubServer.start().store.where("forms", "form_name", "Forklift Check").get(0);
        // An uploaded template lands in the Drafts status, and its record carries an upload_file
        // field.
        assertEquals("Drafts", form.get("status").getAsString());
        assertTrue(form.has("upload_file"));
    }

    /** A37: the sample templates list opens from the same screen; a template with questions starts a sample inspection. */
    @Test
    public void browsesSamplesAndRunsOne() throws Exception {
        Host host = TemplateTabsActivityTest.templates();
        host.click("floating_action_button");
        host.settle(1000);
        host.click("btn_sample_templates");
        host.settle(1500);
        assertEquals(SampleTemplateActivity.class, host.current().getClass());
        SignedIn.clickInRow(host, "Fire Safety Check", "");
        host.settle(1000);
        // Fire Safety Check is form 1 in the stub store, so tapping its row must add exactly one
        // sample inspection for that form.
        assertEquals(1, StubServer.start().store.where("sample_inspections", "form_id", 1).size());
    }
}
