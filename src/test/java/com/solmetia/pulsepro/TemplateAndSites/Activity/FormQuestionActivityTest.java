/*
 * Edits a draft template's section questions through its screens. TemplateEditActivityTest.edit
 * opens the template, a section row opens FormQuestionActivity, and going back carries the changed
 * questions to the template editor. Only the editor's save writes them to the server. The form
 * returned by SignedIn.draft is the store's row, so its payload is read after that save to check
 * the questions.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of a list is laid out.
@Config(qualifiers = "h3000dp")
public class FormQuestionActivityTest {

    /** A39: a section's question list gets a new question, which comes back to the template and is saved with it. */
    @Test
    public void addsAQuestionToASection() throws Exception {
        // Seeds one section, id 90 and named "Counter", with no questions and no sub-sections.
        JsonObject form = SignedIn.draft("Canteen Check", "{\"section\": {\"id\": 90, \"name\": \"Counter\"}, \"visibility\": true,"
                + " \"form_questions\": [], \"form_sub_sections\": []}");
        Host host = TemplateEditActivityTest.edit("Canteen Check");
        SignedIn.clickInRow(host, "Counter", "lyt_parent");
        host.settle(1500);
        assertEquals(FormQuestionActivity.class, host.current().getClass());

        host.click("btn_add_new_question");
        host.settle(500);
        // The new-question sheet is the latest dialog shown; its name field is filled and saved.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_question_name)).setText("Is the counter clean?");
        sheet.findViewById(R.id.btn_save).performClick();
        host.settle(1000);
        // Going back returns the question list to the template editor, whose btn_save sends the
        // form.
        host.back();
        host.settle(1000);
        assertEquals(TemplateEditActivity.class, host.current().getClass());
        host.click("btn_save");
        host.settle(1500);

        JsonArray questions = form.getAsJsonObject("payload").getAsJsonArray("form_sections").get(0).getAsJsonObject()
                .getAsJsonArray("form_questions");
        // The empty section now holds exactly the one typed question.
        assertEquals(1, questions.size());
        assertEquals("Is the counter clean?", questions.get(0).getAsJsonObject().getAsJsonObject("question").get("name").getAsString());
    }

    /** A38: a question dragged below the next one comes back to the template in its new place and is saved so. */
    @Test
    public void reordersQuestionsByDrag() throws Exception {
        // The section holds two questions in order: 504 "Is the gate locked?", then 505 "Is the
        // fence whole?".
        JsonObject form = SignedIn.draft("Yard Check", "{\"section\": {\"id\": 503, \"name\": \"Gates\"}, \"visibility\": true, \"form_sub_sections\": [], \"form_questions\": ["
                + "{\"question\": {\"id\": 504, \"type\": \"textarea\", \"section_id\": 503, \"name\": \"Is the gate locked?\"}, \"required\": false, \"choices\": []},"
                + "{\"question\": {\"id\": 505, \"type\": \"textarea\", \"section_id\": 503, \"name\": \"Is the fence whole?\"}, \"required\": false, \"choices\": []}]}");
        Host host = TemplateEditActivityTest.edit("Yard Check");
        SignedIn.clickInRow(host, "Gates", "lyt_parent");
        host.settle(1500);
        // Dragging the first row down one place swaps the two questions.
        TemplateEditActivityTest.dragFirstRowDown(host);
        host.back();
        host.settle(1000);
        host.click("btn_save");
        host.settle(1500);

        JsonArray questions = form.getAsJsonObject("payload").getAsJsonArray("form_sections").get(0).getAsJsonObject()
                .getAsJsonArray("form_questions");
        // After the save, the payload lists 505 first and 504 second.
        assertEquals("Is the fence whole?", questions.get(0).getAsJsonObject().getAsJsonObject("question").get("name").getAsString());
        assertEquals("Is the gate locked?", questions.get(1).getAsJsonObject().getAsJsonObject("question").get("name").getAsString());
    }
}
