package com.solmetia.pulsepro.Mission.Activities;

import static com.solmetia.pulsepro.SignedIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.Network;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.PdfViewActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.objectbox.FormResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MissionActivityTest {

    /** A signed-in worker on the launcher's screen, with the session SignInActivity stores. */
    public static Host signedIn() throws Exception {
        return signedIn(3);
    }

    /** The seeded user with that id, signed in. */
    public static Host signedIn(int userId) throws Exception {
        JsonObject user = StubServer.start().store.find("users", userId);
        return Host.signIn(user.get("email").getAsString(), user.get("password").getAsString());
    }

    /** Opens the seeded mission as the assigned-task list opens a row. */
    public static Host openSeededMission() throws Exception {
        seedMissions();
        return open(MissionActivity.class, 1);
    }

    /** Opens the worker's mission with that id (of the seeded project) on the given fill screen, as a task list does. */
    public static Host open(Class<?> screen, int missionId) throws Exception {
        Host host = signedIn();
        FormResponse response = new FormResponse();
        response.user_id = 3;
        response.mission_id = missionId;
        response.project_id = 1;
        response.shop_title = "Kitchen hygiene";
        response.is_repeated_inspection = screen == RepeatedTaskActivity.class;
        Intent intent = new Intent(host.current(), screen);
        intent.putExtra("mission_id", missionId);
        intent.putExtra("project_id", 1);
        intent.putExtra("isOpenTask", false);
        intent.putExtra("formResponse", new Gson().toJson(response));
        host.current().startActivity(intent);
        host.settle(3000);
        return host;
    }

    /** Puts the missions back as seeded: the server runs once per JVM, and an earlier test may have submitted them. */
    public static void seedMissions() throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "seed.json")), StandardCharsets.UTF_8);
        List<JsonObject> missions = StubServer.start().store.table("missions");
        missions.clear();
        for (JsonElement row : JsonParser.parseString(seed).getAsJsonObject().getAsJsonArray("missions")) missions.add(row.getAsJsonObject());
    }

    /** The server's copy of a question of a mission, by section and place. */
    public static JsonObject question(int missionId, int section, int place) throws Exception {
        return StubServer.start().store.find("missions", missionId).getAsJsonObject("meta").getAsJsonArray("form_sections")
                .get(section).getAsJsonObject().getAsJsonArray("form_questions").get(place).getAsJsonObject();
    }

    /** The row of a question list that shows the given question, scrolling down to it where it does not fit. */
    public static View row(View list, String question) {
        for (int turn = 0; turn < 40; turn++) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View row = ((ViewGroup) list).getChildAt(i);
                if (find(row, TextView.class, question) != null) return row;
            }
            if (!list.canScrollVertically(1)) break;
            list.scrollBy(0, list.getHeight() / 2);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        throw new AssertionError("No row for " + question);
    }

    /** Checks in to the seeded mission and opens its first section's questions from the section list. */
    public static void openFirstSection(Host host) throws Exception {
        host.click("rl_checkin");
        host.settle(1500);
        ExpandableListView sections = (ExpandableListView) host.view("lvExp");
        sections.performItemClick(sections.getChildAt(0), 0, 0);
        host.settle(1500);
    }

    /** Answers every question of the seeded mission and comes back to the mission screen. */
    public static void answerAll(Host host) throws Exception {
        openFirstSection(host);
        find(host.view("rv_question"), RadioButton.class, "Yes").performClick();
        ((RecyclerView) host.view("rv_question")).scrollToPosition(1);
        host.settle(300);
        ((EditText) row(host.view("rv_question"), "Fridge temperature*").findViewById(R.id.et_ans)).setText("4");
        host.click("btn_next");
        host.settle(1000);
        find(host.view("rv_question"), RadioButton.class, "No").performClick();
        host.click("btn_next");
        host.settle(1500);
        if (host.current() instanceof SectionSubSectionActivity) {
            host.back();
            host.settle(1500);
        }
    }

    /** B7: open the first section from the section list, answer its questions, and move on: the answers are saved and the section's header counts them. */
    @Test
    public void answerChecklist() throws Exception {
        Host host = openSeededMission();
        assertEquals(MissionActivity.class, host.current().getClass());
        host.click("rl_checkin");
        host.settle(1500);
        assertEquals(SectionSubSectionActivity.class, host.current().getClass());
        ExpandableListView sections = (ExpandableListView) host.view("lvExp");
        sections.performItemClick(sections.getChildAt(0), 0, 0);
        host.settle(1500);
        assertEquals(QuestionListFillActivity.class, host.current().getClass());
        View list = host.view("rv_question");
        find(list, RadioButton.class, "Yes").performClick();
        host.settle(300);
        ((RecyclerView) list).scrollToPosition(1);
        host.settle(300);
        row(list, "Fridge temperature*").findViewById(R.id.et_ans).performClick();
        ((EditText) row(list, "Fridge temperature*").findViewById(R.id.et_ans)).setText("4");
        host.settle(300);
        host.click("btn_next");
        host.settle(2000);
        assertEquals("Yes", question(1, 0, 0).getAsJsonObject("answer").get("answer").getAsString());
        assertEquals("4", question(1, 0, 1).getAsJsonObject("answer").get("answer").getAsString());
        if (!(host.current() instanceof SectionSubSectionActivity)) host.back();
        host.settle(1500);
        assertTrue(host.describe(), host.describe().contains("2/2"));
    }

    /**
     * B10: submit shows only once every required answer is given; submitted online, with the e-mail the customer sends
     * after a report and a file attached to it, the server completes the mission, keeps the file, and its PDF report opens.
     */
    @Test
    public void submitOnlineOpensReport() throws Exception {
        Host host = openSeededMission();
        assertEquals(View.GONE, host.view("btn_submit").getVisibility());
        answerAll(host);
        assertEquals(MissionActivity.class, host.current().getClass());
        assertEquals(View.VISIBLE, host.view("btn_submit").getVisibility());
        host.click("btn_submit");
        host.settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.settle(500);
        android.app.Dialog mail = ShadowDialog.getLatestDialog();
        ((com.hootsuite.nachos.NachoTextView) mail.findViewById(R.id.et_tag_to)).setText(java.util.Collections.singletonList("ops@northwind.test"));
        mail.findViewById(R.id.iv_attachment).performClick();
        java.io.File note = java.io.File.createTempFile("note", ".txt");
        Files.write(note.toPath(), "Keys are with the guard".getBytes(StandardCharsets.UTF_8));
        host.answer(note, null, null);
        host.settle(300);
        mail.findViewById(R.id.btn_submit).performClick();
        host.settle(4000);
        String attached = StubServer.start().store.find("missions", 1).getAsJsonObject("mail_content").getAsJsonArray("recipients")
                .get(0).getAsJsonObject().getAsJsonArray("attachments").get(0).getAsString();
        assertEquals("Keys are with the guard", new String(Files.readAllBytes(StubServer.start().store.files.resolve(
                attached.substring(attached.lastIndexOf('/') + 1))), StandardCharsets.UTF_8));
        // The rating dialog comes first; a rating opens the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_very_satisfied).performClick();
        host.settle(1500);
        JsonObject mission = StubServer.start().store.find("missions", 1);
        assertEquals("completed", mission.get("status").getAsString());
        assertTrue(mission.get("pdf_file_path").getAsString().endsWith(".pdf"));
        assertEquals(PdfViewActivity.class, host.current().getClass());
    }

    /** B13: preview saves the answers and opens the report PDF the server builds from them, without submitting. */
    @Test
    public void previewOpensReportWithoutSubmitting() throws Exception {
        Host host = openSeededMission();
        host.menu("action_preview");
        host.settle(4000);
        assertEquals(PdfViewActivity.class, host.current().getClass());
        assertTrue(host.current().getIntent().getStringExtra("path").endsWith("_preview.pdf"));
        assertEquals("assigned", StubServer.start().store.find("missions", 1).get("status").getAsString());

        // B30: the viewer shares the PDF through the app's file provider.
        host.menu("action_share");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(pdf.getPath().endsWith("_preview.pdf"));
        try (InputStream in = host.current().getContentResolver().openInputStream(pdf)) {
            assertEquals("%PDF", new String(in.readNBytes(4), StandardCharsets.ISO_8859_1));
        }
    }

    /** B13: when the network drops the sync of an inspection started offline, preview says so and opens nothing. */
    @Test
    public void droppedSyncBeforePreviewIsReported() throws Exception {
        Host host = openSeededMission();
        MissionActivity mission = (MissionActivity) host.current();
        FormResponse stored = mission.findFormResponse(1, false);
        stored.synced = false;
        mission.saveFormResponse(stored);
        SignedIn.drop("customer/save_custom_fields/", mission);
        host.said();
        host.menu("action_preview");
        host.settle(2000);
        assertEquals(MissionActivity.class, host.current().getClass());
        assertTrue(host.said().contains("Something went wrong"));
    }

    /**
     * B11 and A48: submitted with no network, the inspection waits on the device, queued; when the network returns, the
     * queued work submits it.
     */
    @Test
    public void offlineSubmitSyncsLater() throws Exception {
        Host host = openSeededMission();
        answerAll(host);
        ConnectivityManager connectivity = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        Network network = connectivity.getActiveNetwork();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MissionActivity mission = (MissionActivity) host.current();
        host.click("btn_submit");
        host.settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.settle(500);
        assertTrue(mission.isFinishing());
        assertTrue(mission.findFormResponse(1, false).offline_submitted);
        assertEquals("assigned", StubServer.start().store.find("missions", 1).get("status").getAsString());
        List<WorkInfo> queued = WorkManager.getInstance(mission).getWorkInfosForUniqueWork("inspection_submit_sync").get();
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());

        // The network returns, as the system tells its listeners.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(connectivity).setNetworkCapabilities(network, connectivity.getNetworkCapabilities(network));
        host.settle(3000);
        assertEquals("completed", StubServer.start().store.find("missions", 1).get("status").getAsString());
    }
}
