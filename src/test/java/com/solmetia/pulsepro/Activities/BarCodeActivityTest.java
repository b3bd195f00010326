/*
 * Tests a qrcode question from tap to saved answer. A seeded mission gets a qrcode question, and
 * tapping its row's answer icon opens BarCodeActivity. A QR code built with ZXing is written to a
 * PNG and aimed at the camera through the host. The decoded text is confirmed, and the form is
 * saved with next. NATIVE graphics mode makes Robolectric's bitmaps hold real pixels, so the image
 * can be decoded.
 */
package com.solmetia.pulsepro.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.solmetia.pulsepro.Mission.Activities.MissionActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivityTest;
import com.solmetia.pulsepro.Mission.Activities.QuestionListFillActivity;
import com.solmetia.pulsepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarCodeActivityTest {

    /** C1: the camera is pointed at a QR code; its text, confirmed, becomes the answer and is saved with the form. */
    @Test
    public void scanAnswersQuestion() throws Exception {
        MissionActivityTest.seedMissions();
        // The object that question(1, 0, 0) returns gets a qrcode question with id 11; the same
        // call reads the saved answer back at the end.
        MissionActivityTest.question(1, 0, 0).add("question", JsonParser.parseString("{\"id\": 11, \"type\": \"qrcode\", \"name\": \"Scan the fridge tag\", \"section_id\": 1}"));
        Host host = MissionActivityTest.open(MissionActivity.class, 1);
        MissionActivityTest.openFirstSection(host);
        // Camera permission is granted before the scan icon is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The row is found by its shown label, which is the question's name followed by "*".
        MissionActivityTest.row(host.view("rv_question"), "Scan the fridge tag*").findViewById(R.id.iv_ans).performClick();
        host.settle(1000);
        assertEquals(BarCodeActivity.class, host.current().getClass());

        // A 200 by 200 QR matrix that encodes "FRIDGE-7".
        BitMatrix code = new MultiFormatWriter().encode("FRIDGE-7", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // Set modules become black (0) and the rest white (0xffffff); TYPE_INT_RGB has no alpha,
        // so these are the full pixel values.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
        File picture = File.createTempFile("tag", ".png");
        ImageIO.write(image, "png", picture);
        host.aim(picture);
        // Tapping yes on the confirmation dialog accepts the decoded text as the answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.settle(1000);
        assertEquals(QuestionListFillActivity.class, host.current().getClass());
        // The answer is only checked after next, so the assertion covers the saved form and not
        // just the screen.
        host.click("btn_next");
        host.settle(2000);

        JsonObject answer = MissionActivityTest.question(1, 0, 0).getAsJsonObject("answer");
        // The scanned text is kept as the comment of the first entry in the answer's files array.
        assertEquals("FRIDGE-7", answer.getAsJsonArray("files").get(0).getAsJsonObject().get("comment").getAsString());
    }
}
