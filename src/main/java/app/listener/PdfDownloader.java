/*
 * Downloads a document's PDF into the Pulse folder also used by FileDownloader and opens it in
 * PdfViewActivity, optionally finishing the calling activity. Each constructor sets the flags,
 * names the file after the document id and starts a PdfDownloadTask at once. The task reuses a
 * cached file unless preview or reload mode asks for a new copy, and it leaves outputFile null on
 * failure. onPostExecute then opens the viewer, first through a review request or rating dialog
 * when the flags call for it. Otherwise it shows a confirm dialog, and confirming builds a new
 * PdfDownloader with the same arguments.
 */
package app.listener;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.PdfViewActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import dialogs.ConfirmDialog;
import dialogs.RatingDialog;

import java.io.File;

public class PdfDownloader {

    private BaseActivity activity;
    /**
     * When true, the calling activity is finished after the viewer starts, or when the user
     * cancels a failure dialog.
     */
    private Boolean finishOnOpen;
    /**
     * Only the seven-argument constructor sets it; when true, opening waits for requestReview to
     * call back.
     */
    private Boolean forceDownload;
    private String fileName = "";
    private int documentId;
    private String url;
    /**
     * Switches the file name to the _preview suffix and forces a new download on every run.
     */
    private Boolean previewMode;
    /**
     * When true the file is fetched again even if a cached copy exists.
     */
    private Boolean reloadOnDemand;
    private ProgressDialog progressDialog;

    /**
     * Sets all three flags to false, so an existing 42.pdf for document 42 is reused.
     */
    public PdfDownloader(BaseActivity activity, String url, Boolean finishOnOpen, int documentId) {
        this.forceDownload = Boolean.FALSE;
        this.previewMode = Boolean.FALSE;
        this.reloadOnDemand = Boolean.FALSE;
        this.activity = activity;
        this.url = url;
        this.finishOnOpen = finishOnOpen;
        this.documentId = documentId;
        this.fileName = documentId + ".pdf";
        Log.e("Download Task", this.fileName);
        // The task starts from the constructor, so creating the object is the whole call.
        new PdfDownloadTask().execute(new Void[0]);
    }
    /**
     * Preview mode names the file 42_preview.pdf for document 42, keeping it apart from the full
     * copy, and always refetches it.
     */
    public PdfDownloader(BaseActivity activity, String url, Boolean finishOnOpen, int documentId, boolean previewMode, boolean reloadOnDemand) {
        this.forceDownload = Boolean.FALSE;
        this.previewMode = previewMode;
        this.activity = activity;
        this.url = url;
        this.finishOnOpen = finishOnOpen;
        this.documentId = documentId;
        this.fileName = documentId + ".pdf";
        if (previewMode) {
            this.fileName = documentId + "_preview.pdf";
        }
        Log.e("Download Task", this.fileName);
        this.reloadOnDemand = reloadOnDemand;
        new PdfDownloadTask().execute(new Void[0]);
    }

    /**
     * The only constructor that sets forceDownload; every retry dialog calls it with the current
     * fields, so a retry keeps the same file name and flags. Example: a download started with the
     * first constructor retries with forceDownload, previewMode and reloadOnDemand all false, and
     * the name stays 42.pdf.
     */
    public PdfDownloader(BaseActivity activity, String url, Boolean finishOnOpen, Boolean forceDownload, int documentId, boolean previewMode, boolean reloadOnDemand) {
        this.previewMode = Boolean.FALSE;
        this.reloadOnDemand = Boolean.FALSE;
        this.activity = activity;
        this.url = url;
        this.finishOnOpen = finishOnOpen;
        this.forceDownload = forceDownload;
        this.previewMode = previewMode;
        this.documentId = documentId;
        this.fileName = documentId + ".pdf";
        if (previewMode) {
            this.fileName = documentId + "_preview.pdf";
        }
        Log.e("Download Task", this.fileName);
        this.reloadOnDemand = reloadOnDemand;
        new PdfDownloadTask().execute(new Void[0]);
    }
    private class PdfDownloadTask extends AsyncTask
    <Void, Void, Void> {
        File outputFile = null;
        File pulseDir = null;

        protected void onPreExecute() {
            super.onPreExecute();
            // Replaced on each run; every path through onPostExecute dismisses it.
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
                    // mkdir is enough here because getExternalFilesDir has already created the
                    // parent directory.
                    this.pulseDir.mkdir();
                    Log.e("Download Task", "Directory Created.");
                }
                // Download when missing, or when preview/reload asks for a fresh copy
                if (!(this.outputFile = new File(this.pulseDir, fileName)).exists() || previewMode || reloadOnDemand) {
                    // Uses FileDownloader's shared fetch, so a non-200 status becomes an exception
                    // and lands in the catch below.
                    FileDownloader.download(PdfDownloader.this.url, this.outputFile, "Download Task");
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                // Tells onPostExecute to show the failure dialog instead of opening the file; an
                // empty or partial file is not kept as the cached copy.
                if (this.outputFile != null) this.outputFile.delete();
                this.outputFile = null;
                Log.e("Download Task", "Download Error Exception " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (this.outputFile != null) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(activity, PdfViewActivity.class);
                    // Same location as pulseDir plus fileName.
                    intent.putExtra("path", activity.getExternalFilesDir(null) + "/Pulse/" + fileName);
                    try {
                        if (forceDownload.booleanValue()) {
                            // The viewer starts from onDone, after the review request reports
                            // completion.
                            activity.requestReview(new BaseActivity.DoneCallback(){

                                public void onDone() {
                                    activity.startActivity(intent);
                                    if (finishOnOpen.booleanValue()) {
                                        activity.finish();
                                    }
                                }

                            });
                        } else if (PulseApplication.getInstance().getBoolean("SMART_FORMING_CONDITIONS_ENABLED")) {
                            // Reached when SMART_FORMING_CONDITIONS_ENABLED is set; only a run
                            // that finishes the activity goes through the rating dialog first.
                            if (finishOnOpen.booleanValue()) {
                                // Opening the viewer is deferred to the dialog's onComplete.
                                RatingDialog ratingDialog = new RatingDialog(activity, "", new OnCompleteListener2(){

                                    public void onComplete() {
                                        activity.startActivity(intent);
                                        if (finishOnOpen.booleanValue()) {
                                            activity.finish();
                                        }
                                    }

                                });
                            } else {
                                activity.startActivity(intent);
                                if (finishOnOpen.booleanValue()) {
                                    activity.finish();
                                }
                            }
                        } else {
                            activity.startActivity(intent);
                            if (finishOnOpen.booleanValue()) {
                                activity.finish();
                            }
                        }
                    }
                    catch (ActivityNotFoundException e) {
                        // Shown when no activity can handle the intent; confirming runs the whole
                        // download and open again.
                        new ConfirmDialog(activity, "", activity.getString(R.string.pdf_activity_not_found), 0, new ConfirmDialog.ConfirmListener(){

                            public void onCancel() {
                                if (finishOnOpen.booleanValue()) {
                                    activity.finish();
                                }
                            }

                            public void onConfirm() {
                                // The new task checks the cache again, so with preview and reload
                                // off it reopens the stored file without fetching.
                                new PdfDownloader(activity, url, finishOnOpen, forceDownload, documentId, previewMode, reloadOnDemand);
                            }

                        });
                    }
                } else {
                    progressDialog.dismiss();
                    // Failure path: outputFile is null because the download threw.
                    new ConfirmDialog(activity, "", activity.getString(R.string.download_report_failure_message), 0, new ConfirmDialog.ConfirmListener(){

                        public void onCancel() {
                            if (finishOnOpen.booleanValue()) {
                                activity.finish();
                            }
                        }

                        public void onConfirm() {
                            new PdfDownloader(activity, url, finishOnOpen, forceDownload, documentId, previewMode, reloadOnDemand);
                        }

                    });
                }
            }
            catch (Exception e) {
                // Any unexpected error while opening falls back to the same retry dialog as a
                // failed download.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                progressDialog.dismiss();
                progressDialog.dismiss();
                new ConfirmDialog(activity, "", activity.getString(R.string.download_report_failure_message), 0, new ConfirmDialog.ConfirmListener(){

                    public void onCancel() {
                        if (finishOnOpen.booleanValue()) {
                            activity.finish();
                        }
                    }

                    public void onConfirm() {
                        new PdfDownloader(activity, url, finishOnOpen, forceDownload, documentId, previewMode, reloadOnDemand);
                    }

                });
            }
            super.onPostExecute(result);
        }
    }
}
