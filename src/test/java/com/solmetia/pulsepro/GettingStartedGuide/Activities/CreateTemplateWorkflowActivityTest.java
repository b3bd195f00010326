package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.solmetia.pulsepro.TemplateAndSites.Activity.SignedIn;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateTabsActivity;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateTabsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of a list is laid out.
@Config(qualifiers = "h3000dp")
public class CreateTemplateWorkflowActivityTest {

    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A36: the templates screen's add button creates a blank template by name, which the drafts list then shows. */
    @Test
    public void createsABlankTemplate() throws Exception {
        Host host = TemplateTabsActivityTest.templates();
        host.click("floating_action_button");
        host.settle(1000);
        assertEquals(CreateTemplateWorkflowActivity.class, host.current().getClass());
        host.click("btn_create_template");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(ask.getWindow().getDecorView()).setText("Boiler Room Check");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(2000);

        assertEquals(TemplateTabsActivity.class, host.current().getClass());
        assertEquals(1, StubServer.start().store.where("forms", "form_name", "Boiler Room Check").size());
        assertNotNull(host.describe(), SignedIn.row(host.current().getWindow().getDecorView(), "Boiler Room Check"));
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
        assertEquals(1, StubServer.start().store.where("sample_inspections", "form_id", 1).size());
    }
}
