package com.solmetia.pulsepro.Mission.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Inspection.Activites.CameraActivity;
import com.solmetia.pulsepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionListFillActivityTest {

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
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.answer(photo, null, null);
        host.settle(3000);
        assertEquals(QuestionListFillActivity.class, host.current().getClass());

        List<JsonObject> uploads = StubServer.start().store.where("attachments", "question_id", 11);
        assertEquals(1, uploads.size());
        assertEquals("1", uploads.get(0).get("shop_id").getAsString());
        assertTrue(uploads.get(0).get("url").getAsString().endsWith(".jpg"));
    }
}
