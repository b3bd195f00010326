package com.solmetia.pulsepro.Project.Activites;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.SignedIn;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateTabsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of a list is laid out.
@Config(qualifiers = "h3000dp")
public class ProjectVerticalStepperTest {

    /** A draft template whose schedule has every step done, scheduled from the drafts list: its checklist opens. */
    static JsonObject[] readySchedule(String name) throws Exception {
        JsonObject form = SignedIn.draft(name, "");
        JsonObject project = SignedIn.insert("projects", "{\"customer\": 1, \"project\": \"" + name + " rounds\", \"description\": \"\","
                + " \"project_status\": \"Drafts\", \"created_by\": \"Ada Admin\", \"form_id\": " + form.get("id") + ","
                + " \"start_date\": \"01/12/2026\", \"end_date\": \"28/02/2027\", \"frequency\": \"Adhoc\", \"workforce\": \"PRIVATE\","
                + " \"applicant_setting\": \"APPROVAL_TYPE_NO_APPROVAL\", \"location_ids\": [1],"
                + " \"groups\": [{\"group_id\": 1, \"is_action_group\": false, \"is_invited_group\": true}]}");
        return new JsonObject[]{form, project};
    }

    static Host stepper(String name) throws Exception {
        Host host = TemplateTabsActivityTest.templates();
        SignedIn.clickInRow(host, name, "iv_edit_scheduling");
        host.settle(2000);
        assertEquals(ProjectVerticalStepper.class, host.current().getClass());
        return host;
    }

    /** Launches from the checklist and goes on from the completion screen to the project list. */
    static Host launched(String name) throws Exception {
        Host host = stepper(name);
        host.click("btn_launch");
        host.settle(3500);
        assertEquals(host.describe(), ProjectLaunchCompletionActivity.class, host.current().getClass());
        host.click("btn_ok");
        host.settle(2000);
        assertEquals(ProjectActivity.class, host.current().getClass());
        return host;
    }

    /** A44: a schedule with every step done is launched: it becomes active and the completion screen shows. */
    @Test
    public void launchesASchedule() throws Exception {
        JsonObject project = readySchedule("Pier Inspection")[1];
        Host host = stepper("Pier Inspection");
        assertEquals(View.VISIBLE, host.view("btn_launch").getVisibility());
        host.click("btn_launch");
        host.settle(3500);
        assertEquals(host.describe(), ProjectLaunchCompletionActivity.class, host.current().getClass());
        assertEquals("Active", project.get("project_status").getAsString());
    }
}
