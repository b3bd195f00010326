package com.solmetia.pulsepro.Utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GenericFileProviderTest {

    /**
     * A51: the files the app shares or hands to the camera (downloaded reports under external files, photos in the
     * cache) get content URIs of the app's declared FileProvider, which resolves them back to the files.
     */
    @Test
    public void appFilesAreServedThroughTheDeclaredFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File report = new File(app.getExternalFilesDir(null), "Pulse/report-7.pdf");
        File photo = new File(app.getCacheDir(), "photo-1.jpg");
        report.getParentFile().mkdirs();
        Files.write(report.toPath(), new byte[15]);
        Files.write(photo.toPath(), new byte[4]);

        for (File file : new File[]{report, photo}) {
            Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file);
            assertEquals("content", uri.getScheme());
            try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
                c.moveToFirst();
                assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
            }
        }
    }
}
