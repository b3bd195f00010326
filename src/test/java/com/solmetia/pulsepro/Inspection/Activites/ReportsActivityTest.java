/*
 * Drives the reports screen for a signed-in user. It starts ReportsActivity over the current
 * screen and checks that the submitter's name appears in the rendered text. It then taps the
 * download icon on one report row and expects the PDF viewer to open with a matching file path.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solmetia.pulsepro.Activities.PdfViewActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivityTest;
import com.solmetia.pulsepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

    /** B17: the super admin sees the customer's submitted reports, with who submitted them, and opens one. */
    @Test
    public void allReportsListAndDownload() throws Exception {
        Host host = MissionActivityTest.signedIn(1);
        // The host comes from the mission test's sign-in helper, and the reports screen is stacked
        // above its current activity; request code 100 is not checked afterwards.
        host.current().startActivityForResult(new Intent(host.current(), ReportsActivity.class), 100);
        host.settle(3000);
        assertEquals(ReportsActivity.class, host.current().getClass());
        String shown = host.describe();
        assertTrue(shown, shown.contains("Wanda Worker"));
        MissionActivityTest.row(host.view("rv_report_list"), "Office safety").findViewById(R.id.iv_download_pdf).performClick();
        host.settle(3000);
        assertEquals(PdfViewActivity.class, host.current().getClass());
        // The viewer gets the file location in the path extra, and only its ending is compared, so
        // the directory part before /Pulse is not pinned.
        assertTrue(host.current().getIntent().getStringExtra("path").endsWith("/Pulse/2.pdf"));
    }
}
