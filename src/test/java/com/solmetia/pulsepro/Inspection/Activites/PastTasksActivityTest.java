package com.solmetia.pulsepro.Inspection.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.solmetia.pulsepro.Activities.PdfViewActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivityTest;
import com.solmetia.pulsepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PastTasksActivityTest {

    /** B16: my completed inspections are listed, and a report downloads from the server and opens. */
    @Test
    public void completedInspectionReportDownloads() throws Exception {
        Host host = MissionActivityTest.signedIn();
        host.current().startActivity(new Intent(host.current(), PastTasksActivity.class));
        host.settle(3000);
        assertEquals(PastTasksActivity.class, host.current().getClass());
        assertTrue(host.describe().contains("Office safety"));
        View row = MissionActivityTest.row(host.view("rv_history"), "Office safety");
        row.findViewById(R.id.iv_download_pdf).performClick();
        host.settle(3000);
        assertEquals(PdfViewActivity.class, host.current().getClass());
        byte[] pdf = Files.readAllBytes(new File(host.current().getIntent().getStringExtra("path")).toPath());
        String text = new String(pdf, "ISO-8859-1");
        assertTrue(text.startsWith("%PDF"));
        assertTrue(text.contains("Fire exits clear?: Yes"));
    }
}
