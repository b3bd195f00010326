/*
 * Tests attachments and a cash-count row in the seeded mission's first section. Each test opens
 * the mission through MissionActivityTest and acts on question rows. Files come back to the app
 * through host.answer, as the result of the picker or camera screen it started. The photo test
 * checks the store's attachments table after the background upload. The cash test edits the
 * server's copy of the mission before opening it and reseeds the missions afterwards.
 */
package com.solmetia.pulsepro.Mission.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmetia.pulsepro.Inspection.Activites.CameraActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionListFillActivityTest {

    /**
     * Every test is wrapped by SignedIn.kept for "attachments", which is the store table read in
     * the photo test.
     */
    @Rule
    public final TestRule kept = SignedIn.kept("attachments");

    /** B8 and A50: a photo taken for an answer is attached to it and uploaded to the server in the background. */
    @Test
    public void photoIsAttachedAndUploaded() throws Exception {
        Host host = MissionActivityTest.openSeededMission();
        MissionActivityTest.openFirstSection(host);
        MissionActivityTest.row(host.view("rv_question"), "Is the floor clean?*").findViewById(R.id.iv_upload).performClick();
        host.settle(300);
        // The user picks the camera and allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(500);
        assertEquals(CameraActivity.class, host.current().getClass());

        File photo = File.createTempFile("floor", ".jpg");
        // A 40×30 green bitmap saved as a JPEG at quality 90 gives a real image file to return as
        // the photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.answer(photo, null, null);
        // The long settle leaves time for the background upload to reach the server.
        host.settle(3000);
        assertEquals(QuestionListFillActivity.class, host.current().getClass());

        // Question 11 is the row with the photo. Exactly one upload is expected, with shop_id kept
        // as the string "1".
        List<JsonObject> uploads = StubServer.start().store.where("attachments", "question_id", 11);
        assertEquals(1, uploads.size());
        assertEquals("1", uploads.get(0).get("shop_id").getAsString());
        assertTrue(uploads.get(0).get("url").getAsString().endsWith(".jpg"));
    }

    /** B8: a picked document that no installed app opens is offered for viewing, and the form stays. */
    @Test
    public void documentThatNoAppOpensKeepsTheForm() throws Exception {
        Host host = MissionActivityTest.openSeededMission();
        MissionActivityTest.openFirstSection(host);
        View row = MissionActivityTest.row(host.view("rv_question"), "Is the floor clean?*");
        row.findViewById(R.id.iv_document).performClick();
        File notes = File.createTempFile("notes", ".txt");
        Files.write(notes.toPath(), "Sink checked.".getBytes());
        // The text file is returned as the picked document and shows up as the row's first entry
        // in ll_images.
        host.answer(notes, null, null);
        host.settle(2000);
        // The row is looked up again because the list may have rebound after the attachment was
        // added.
        row = MissionActivityTest.row(host.view("rv_question"), "Is the floor clean?*");
        ((ViewGroup) row.findViewById(R.id.ll_images)).getChildAt(0).performClick();
        // With checkActivities on, Robolectric's startActivity throws when no activity resolves
        // the intent, which is the no-app case being tested.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(500);
        // After the offer dialog is accepted, the form must still be on screen.
        assertEquals(QuestionListFillActivity.class, host.current().getClass());
    }

    /** B8: a form that is not camera-only offers the document picker on the one-question screen too. */
    @Test
    public void oneQuestionScreenOffersDocuments() throws Exception {
        Host host = MissionActivityTest.openSeededMission();
        MissionActivityTest.openFirstSection(host);
        // rb_single switches the list to the mode in which tapping a question opens the
        // one-question screen.
        host.click("rb_single");
        host.settle(1000);
        MissionActivityTest.row(host.view("rv_question"), "Is the floor clean?").findViewById(R.id.txt_ques).performClick();
        host.settle(1500);
        assertEquals(SingleQuestionViewActivity.class, host.current().getClass());
        assertEquals(View.VISIBLE, host.view("iv_document").getVisibility());
    }

    /** B7: a cash row's − button leaves a count that was never set empty. */
    @Test
    public void cashRowMinusLeavesAnUnsetCountEmpty() throws Exception {
        MissionActivityTest.seedMissions();
        JsonArray questions = StubServer.start().store.find("missions", 1).getAsJsonObject("meta").getAsJsonArray("form_sections")
                .get(0).getAsJsonObject().getAsJsonArray("form_questions");
        // Adds an optional cash_audit question with id 13 and a single note choice to the server's
        // first section, so the app loads it when the mission opens.
        questions.add(JsonParser.parseString("{\"question\": {\"id\": 13, \"type\": \"cash_audit\", \"name\": \"Till count\", \"currency\": \"usd\","
                + " \"section_id\": 1}, \"required\": false, \"visibility\": true, \"choices\": [{\"id\": \"1\", \"name\": \"20\", \"type\": \"note\"}]}"));
        // The finally block reseeds the missions even when the assertion fails, so the added
        // question never reaches later tests.
        try {
            Host host = MissionActivityTest.open(MissionActivity.class, 1);
            MissionActivityTest.openFirstSection(host);
            View cash = MissionActivityTest.row(host.view("rv_question"), "Till count");
            cash.findViewById(R.id.ib_remove).performClick();
            // Pressing minus on a count that was never set must leave the field empty, not show a
            // number.
            assertEquals("", ((EditText) cash.findViewById(R.id.et_count)).getText().toString());
        } finally {
            // The server runs once per JVM: the next tests get the seeded mission.
            MissionActivityTest.seedMissions();
        }
    }
}
