package com.solmetia.pulsepro.Inspection.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solmetia.pulsepro.Activities.PdfViewActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivityTest;
import com.solmetia.pulsepro.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import host.Host;

/** The PDF screen draws its pages into bitmaps: native graphics, as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PastTasksActivityTest {

    /** B16: my completed inspections are listed, and a report downloads from the server and opens. */
    @Test
    public void completedInspectionReportDownloads() throws Exception {
        Host host = MissionActivityTest.signedIn();
        host.current().startActivity(new Intent(host.current(), PastTasksActivity.class));
        host.settle(3000);
        assertEquals(PastTasksActivity.class, host.current().getClass());
        View row = MissionActivityTest.row(host.view("rv_history"), "Office safety");
        row.findViewById(R.id.iv_download_pdf).performClick();
        host.settle(3000);
        assertEquals(PdfViewActivity.class, host.current().getClass());
        byte[] pdf = Files.readAllBytes(new File(host.current().getIntent().getStringExtra("path")).toPath());
        String text = new String(pdf, "ISO-8859-1");
        assertTrue(text.startsWith("%PDF"));
        assertTrue(text.contains("Fire exits clear?: Yes"));
        // The PDF screen shows the report's text: its page has a row of dark print for each line of the report.
        ViewGroup pages = (ViewGroup) ((ViewGroup) host.view("pdfView")).getChildAt(0);
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        int rows = 0;
        boolean inRow = false;
        for (int y = 0; y < page.getHeight(); y++) {
            boolean ink = false;
            for (int x = 0; x < page.getWidth() && !ink; x++) ink = Color.red(page.getPixel(x, y)) < 128;
            if (ink && !inRow) rows++;
            inRow = ink;
        }
        assertEquals(new PDFTextStripper().getText(Loader.loadPDF(pdf)).trim().split("\n").length, rows);
    }
}
