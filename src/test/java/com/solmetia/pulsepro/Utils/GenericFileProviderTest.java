/*
 * Follows a report from the reports list into the PDF screen and checks what its share action
 * hands out. That must be an ACTION_SEND intent of type application/pdf whose stream is a content
 * URI under the package name plus '.provider'. The URI is then resolved through the content
 * resolver. Its display name must be the file name of the path the PDF screen was started with,
 * and its bytes must equal that file's bytes.
 */
package com.solmetia.pulsepro.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.solmetia.pulsepro.Activities.PdfViewActivity;
import com.solmetia.pulsepro.Inspection.Activites.ReportsActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivityTest;
import com.solmetia.pulsepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class GenericFileProviderTest {

    /** A51: a downloaded report is shared from the PDF screen as a content URI of the app's FileProvider. */
    @Test
    public void aReportIsSharedThroughTheAppsFileProvider() throws Exception {
        Host host = MissionActivityTest.signedIn(1);
        // Opens ReportsActivity directly from the activity that is current after sign-in, not
        // through a menu.
        host.current().startActivity(new Intent(host.current(), ReportsActivity.class));
        host.settle(3000);
        MissionActivityTest.row(host.view("rv_report_list"), "Office safety").findViewById(R.id.iv_download_pdf).performClick();
        host.settle(3000);
        assertEquals(PdfViewActivity.class, host.current().getClass());
        String path = host.current().getIntent().getStringExtra("path");

        host.menu("action_share");
        // getNextStartedActivity takes the intent the share action started off Robolectric's
        // queue, so it can be read only once.
        Intent share = shadowOf(host.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(host.current().getPackageName() + ".provider", uri.getAuthority());
        try (Cursor c = host.current().getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(Paths.get(path).getFileName().toString(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try (InputStream in = host.current().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(Paths.get(path)), in.readAllBytes());
        }
    }
}
