/*
 * Walks the steps of a schedule's setup screen, ProjectSetUpActivity, from its checklist. The
 * steps are info, frequency, locations and workforce. Each step is advanced with
 * StepperLayout.proceed, and the saved values are checked on the project row that readySchedule
 * returned. That row is the same JsonObject the stub store holds, so a save shows on it without
 * reading it again. One test calls the frequency fragment's monthly overlap check directly, with
 * no screen at all.
 */
package com.solmetia.pulsepro.Project.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.R;
import com.stepstone.stepper.StepperLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.solmetia.pulsepro.SignedIn;

import app.api.FrequencyTimeSlot;
import app.frequency.ProjectFrequencyFragment;
import host.Host;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of a list is laid out.
@Config(qualifiers = "h3000dp")
public class ProjectSetUpActivityTest {

    /** A43: the checklist's info step renames the schedule (an empty title only gets its message) and returns to it. */
    @Test
    public void infoStepRenamesTheSchedule() throws Exception {
        JsonObject project = ProjectVerticalStepperTest.readySchedule("Roof Check")[1];
        // stepper opens the schedule's checklist, ProjectVerticalStepper, from the template list.
        Host host = ProjectVerticalStepperTest.stepper("Roof Check");
        host.click("ll_project_info");
        host.settle(1500);
        assertEquals(ProjectSetUpActivity.class, host.current().getClass());
        StepperLayout stepper = host.current().findViewById(R.id.stepper_layout);

        // An empty title must stop proceed: the message shows and the screen stays on the info
        // step.
        host.type("et_project_title", "");
        stepper.proceed();
        host.settle(300);
        assertTrue(host.describe(), host.describe().contains("Enter title of project"));
        assertEquals(ProjectSetUpActivity.class, host.current().getClass());

        host.type("et_project_title", "Roof Check weekly");
        stepper.proceed();
        host.settle(2000);
        assertEquals(ProjectVerticalStepper.class, host.current().getClass());
        // The row is the store's own object, so the rename is visible on it directly.
        assertEquals("Roof Check weekly", project.get("project").getAsString());
    }

    /** A43: the info step saves the typed description and the camera-only switch turned on. */
    @Test
    public void infoStepSavesDescriptionAndCameraOnly() throws Exception {
        JsonObject project = ProjectVerticalStepperTest.readySchedule("Dock Check")[1];
        Host host = ProjectVerticalStepperTest.stepper("Dock Check");
        host.click("ll_project_info");
        host.settle(1500);
        host.type("et_project_description", "Check the crane hooks");
        // The seeded project has no is_camera_only value; a single click turns the switch on,
        // which is what the assertion below expects.
        host.click("switch1");
        ((StepperLayout) host.current().findViewById(R.id.stepper_layout)).proceed();
        host.settle(2000);
        assertEquals(ProjectVerticalStepper.class, host.current().getClass());
        assertEquals("Check the crane hooks", project.get("description").getAsString());
        assertTrue(project.get("is_camera_only").getAsBoolean());
    }

    /** A43: the frequency step opens with the schedule's frequency, for a seeded daily schedule and for one made from a template. */
    @Test
    public void frequencyStepOpensSeededAndNewSchedules() throws Exception {
        // "Store Opening Audit" has a seeded daily schedule, while "Fire Safety Check" gets a new
        // schedule from its template, shown as Adhoc. Each round signs the admin in again on a
        // fresh Host.
        for (String template : new String[]{"Store Opening Audit", "Fire Safety Check"}) {
            Host host = SignedIn.launch("admin@northwind.test");
            host.click("ll_projects");
            host.settle(1500);
            // The edit-scheduling icon in the template's row opens its checklist, where the
            // frequency item is then clicked.
            SignedIn.clickInRow(host, template, "iv_edit_scheduling");
            host.settle(2000);
            host.click("ll_project_frequency");
            host.settle(1500);
            assertEquals(ProjectSetUpActivity.class, host.current().getClass());
            String shown = ((android.widget.Spinner) host.view("sp_select_type")).getSelectedItem().toString();
            assertEquals(template.startsWith("Store") ? "Daily" : "Adhoc", shown);
        }
    }

    /** A43: the frequency step saves the schedule's dates and runs on through the locations step to the workforce step, which saves it. */
    @Test
    public void frequencyLocationsAndWorkforceSteps() throws Exception {
        JsonObject project = ProjectVerticalStepperTest.readySchedule("Yard Check")[1];
        // Adds a location for customer 1 before the locations step opens.
        SignedIn.insert("locations", "{\"customer\": 1, \"name\": \"Harbor Depot\", \"city\": \"Springfield\"}");
        Host host = ProjectVerticalStepperTest.stepper("Yard Check");
        host.click("ll_project_frequency");
        host.settle(1500);
        assertEquals(ProjectSetUpActivity.class, host.current().getClass());
        StepperLayout stepper = host.current().findViewById(R.id.stepper_layout);

        // The first proceed saves the frequency step and moves to the fragment tagged step_2, the
        // locations step.
        stepper.proceed();
        host.settle(1500);
        // readySchedule seeded the frequency as Adhoc, and saving without a change keeps it.
        assertEquals("Adhoc", project.get("frequency").getAsString());
        assertTrue(host.describe(), ((ProjectSetUpActivity) host.current()).getSupportFragmentManager().findFragmentByTag("step_2") != null);

        stepper.proceed();
        host.settle(1500);
        assertTrue(host.describe(), ((ProjectSetUpActivity) host.current()).getSupportFragmentManager().findFragmentByTag("step_3") != null);
        // The third proceed, on the workforce step (step_3), saves it and returns to the
        // checklist.
        stepper.proceed();
        host.settle(1500);
        assertEquals(ProjectVerticalStepper.class, host.current().getClass());
    }

    /** A43: monthly slots clash only with slots on their own date of the month. */
    @Test
    public void monthlySlotsClashOnlyOnTheirOwnDate() {
        // Dates 1 and 15 each get 09:00–10:00 and 11:00–12:00. Equal times on different dates do
        // not clash, so the first check passes.
        ArrayList<FrequencyTimeSlot> slots = new ArrayList<>();
        for (int date : new int[]{1, 15}) {
            slots.add(slot(date, "09:00 AM", "10:00 AM"));
            slots.add(slot(date, "11:00 AM", "12:00 PM"));
        }
        assertTrue(ProjectFrequencyFragment.hasNoOverlapMonthly(slots));
        // 09:30–10:30 on the 15th overlaps that date's 09:00–10:00 slot, so the check now fails.
        slots.add(slot(15, "09:30 AM", "10:30 AM"));
        assertFalse(ProjectFrequencyFragment.hasNoOverlapMonthly(slots));
    }

    /**
     * Builds a specific_time slot on the given day of the month, with the start and expiry written
     * as 12-hour "hh:mm AM/PM" text.
     */
    private static FrequencyTimeSlot slot(int date, String start, String end) {
        FrequencyTimeSlot slot = new FrequencyTimeSlot();
        slot.setDateOfMonth(date);
        slot.setFrequencyType("specific_time");
        slot.setStartTime(start);
        slot.setExpiryTime(end);
        return slot;
    }
}
