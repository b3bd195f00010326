/*
 * Downloads a file from a URL into a Pulse folder under the app's external files directory, then
 * opens it. The constructor derives the file name and starts an AsyncTask at once. The task shows
 * a non-cancelable progress dialog, fetches the file only when no copy exists yet, and then opens
 * it. Names containing .pdf go to PdfViewActivity, and other files go to any app through a
 * FileProvider content URI. The static download method is shared with PdfDownloader.
 */
package app.listener;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.PdfViewActivity;
import com.solmetia.pulsepro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    private BaseActivity activity;
    /**
     * Set once in the constructor; the task uses it both for the local file and for the path
     * handed to the PDF viewer.
     */
    private String fileName = "";
    private ProgressDialog progressDialog;
    private String url;

    public FileDownloader(BaseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        // With no MIME type or Content-Disposition, the name comes from the URL path, so
        // .../docs/report.pdf gives report.pdf; two URLs with the same last segment share one
        // cached file.
        this.fileName = URLUtil.guessFileName(url, null, null);
        Log.e("Download File", this.fileName);
        // Construction starts the download immediately, so the constructor must run on the UI
        // thread with a live activity.
        new FileDownloadTask().execute(new Void[0]);
    }

    /**
     * Fetches the URL into the file. A status other than 200 is logged and thrown, so no error body
     * is written as the file; the streams and the connection are closed either way.
     */
    static void download(String address, File outputFile, String logTag) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(logTag, "Server returned HTTP " + responseCode + " " + connection.getResponseMessage());
                throw new IOException("HTTP " + responseCode);
            }
            // The file exists before any bytes arrive; if the copy fails, the tasks' catch blocks
            // delete it so an empty or partial file is not taken as cached.
            outputFile.createNewFile();
            Log.e(logTag, "File Created");
            try (FileOutputStream fos = new FileOutputStream(outputFile); InputStream is = connection.getInputStream()) {
                // A short read writes just the bytes received; read returns -1 only at end of
                // stream.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private class FileDownloadTask
    extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when the download fails, which tells onPostExecute to open nothing.
         */
        File outputFile = null;
        File pulseDir = null;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.downloading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void doInBackground(Void ... params) {
            try {
                ExternalStorage externalStorage = new ExternalStorage();
                if (externalStorage.isExternalStorageMounted()) {
                    this.pulseDir = new File(activity.getExternalFilesDir(null) + "/Pulse");
                } else {
                    activity.runOnUiThread(() -> Toast.makeText(activity, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show());
                }
                if (!this.pulseDir.exists()) {
                    this.pulseDir.mkdir();
                    Log.e("Download File", "Directory Created.");
                }
                // Only download when the file is not cached yet
                if (!(this.outputFile = new File(this.pulseDir, fileName)).exists()) {
                    download(FileDownloader.this.url, this.outputFile, "Download File");
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                // Removing the partial file keeps the existence check from treating it as cached
                // next time.
                if (this.outputFile != null) this.outputFile.delete();
                this.outputFile = null;
                Log.e("Download File", "Download Error Exception " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (this.outputFile != null) {
                    progressDialog.dismiss();
                    // A substring test, not a suffix test: report.pdf and report.pdf.zip both open
                    // in PdfViewActivity.
                    if (fileName.contains(".pdf")) {
                        Intent intent = new Intent(activity, PdfViewActivity.class);
                        intent.putExtra("path", activity.getExternalFilesDir(null) + "/Pulse/" + fileName);
                        activity.startActivity(intent);
                    } else {
                        // The authority, package name plus .provider, must match a FileProvider
                        // declared in the manifest, or getUriForFile throws and the catch below
                        // only dismisses the dialog.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", this.outputFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Without this flag the receiving app could not read the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                } else {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // Catches, for example, an ActivityNotFoundException when no app handles
                // ACTION_VIEW for this file type.
                e.printStackTrace();
                progressDialog.dismiss();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            super.onPostExecute(result);
        }
    }

}
