/*
 * Covers corrective actions, which are opened from a question row's action icon in the seeded
 * mission. The MissionActivityTest helpers reset the missions, sign in the worker and open the
 * first section. An action is filled in a dialog sheet that has a nested deadline dialog. After
 * the sheet is saved, the test backs out to the question list and presses next, which saves the
 * form. It then reads the action from the server's copy of the first question's answer.
 */
package com.solmetia.pulsepro.Mission.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActionsActivityTest {

    /** B9: a corrective action needs a title; once complete it is kept with the answer and saved with the form. */
    @Test
    public void actionIsRecordedAgainstAnswer() throws Exception {
        // Reseeding the missions means the answer starts with no actions left over from earlier
        // tests.
        Host host = MissionActivityTest.openSeededMission();
        MissionActivityTest.openFirstSection(host);
        MissionActivityTest.row(host.view("rv_question"), "Is the floor clean?*").findViewById(R.id.iv_action).performClick();
        host.settle(1000);
        assertEquals(ActionsActivity.class, host.current().getClass());

        host.click("floating_action_button");
        host.settle(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Saving an empty sheet must keep it open and show the title message.
        sheet.findViewById(R.id.btn_save).performClick();
        host.settle(300);
        assertTrue(host.describe().contains("Please enter action title"));

        ((EditText) sheet.findViewById(R.id.et_title)).setText("Mop the floor");
        ((EditText) sheet.findViewById(R.id.et_description)).setText("Wet floor near the sink");
        // The deadline field opens its own dialog, so getLatestDialog now returns that dialog
        // while sheet still refers to the outer one.
        sheet.findViewById(R.id.tv_deadline_date).performClick();
        host.settle(300);
        Dialog deadline = ShadowDialog.getLatestDialog();
        ((EditText) deadline.findViewById(R.id.et_hours)).setText("4");
        deadline.findViewById(R.id.btn_save).performClick();
        host.settle(300);
        // the group's members (the seed's group_members) are the assignees: the worker is picked
        AutoCompleteTextView group = sheet.findViewById(R.id.sd_group);
        // Choosing group 0 fills the assignee list with that group's members.
        group.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AutoCompleteTextView assignee = sheet.findViewById(R.id.sd_assignee);
        assertEquals("Wanda Worker", assignee.getAdapter().getItem(1).toString());
        // Entry 1 is the worker. The saved assignee id of 3 below matches the user signedIn()
        // signs in by default.
        assignee.getOnItemClickListener().onItemClick(null, null, 1, 1);
        sheet.findViewById(R.id.btn_save).performClick();
        host.settle(300);
        // Going back leaves the actions screen, and the action is held with the answer until the
        // section is saved.
        host.back();
        host.settle(1000);
        assertEquals(QuestionListFillActivity.class, host.current().getClass());
        // Next saves the section, which is when the server receives the action.
        host.click("btn_next");
        host.settle(2000);

        JsonObject answer = MissionActivityTest.question(1, 0, 0).getAsJsonObject("answer");
        JsonObject action = answer.getAsJsonArray("actions").get(0).getAsJsonObject();
        assertEquals("Mop the floor", action.get("title").getAsString());
        // The deadline hours are sent as the string "4", not as a number.
        assertEquals("4", action.get("deadline_hours").getAsString());
        assertEquals(3, action.get("assignee").getAsInt());
    }

    /** B9: an action saved as in progress opens again in progress, and saving it again keeps that status. */
    @Test
    public void reopenedActionKeepsItsStatus() throws Exception {
        Host host = MissionActivityTest.openSeededMission();
        MissionActivityTest.openFirstSection(host);
        MissionActivityTest.row(host.view("rv_question"), "Is the floor clean?*").findViewById(R.id.iv_action).performClick();
        host.settle(1000);
        host.click("floating_action_button");
        host.settle(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_title)).setText("Mop the floor");
        ((EditText) sheet.findViewById(R.id.et_description)).setText("Wet floor near the sink");
        sheet.findViewById(R.id.tv_deadline_date).performClick();
        host.settle(300);
        Dialog deadline = ShadowDialog.getLatestDialog();
        ((EditText) deadline.findViewById(R.id.et_hours)).setText("4");
        deadline.findViewById(R.id.btn_save).performClick();
        host.settle(300);
        ((Spinner) sheet.findViewById(R.id.sp_status)).setSelection(1);
        sheet.findViewById(R.id.btn_save).performClick();
        host.settle(300);

        // the action's row opens it again: its status is shown as saved, and saving keeps it
        SignedIn.clickInRow(host, "Mop the floor", "");
        host.settle(300);
        sheet = ShadowDialog.getLatestDialog();
        // The spinner must show the saved status, not the default one.
        assertEquals("In progress", ((Spinner) sheet.findViewById(R.id.sp_status)).getSelectedItem().toString());
        sheet.findViewById(R.id.btn_save).performClick();
        host.settle(300);
        assertEquals("In progress", ((TextView) SignedIn.row(host, "rv_actions", "Mop the floor").findViewById(R.id.tv_status)).getText().toString());
        host.back();
        host.settle(1000);
        host.click("btn_next");
        host.settle(2000);

        JsonObject answer = MissionActivityTest.question(1, 0, 0).getAsJsonObject("answer");
        // The server holds "In Progress" with a capital P while the spinner shows "In progress",
        // so saving maps the label to a different stored value.
        assertEquals("In Progress", answer.getAsJsonArray("actions").get(0).getAsJsonObject().get("status").getAsString());
    }
}
