/*
 * Handles the Upload button of the location-file dialog. It wraps the file at the dialog's chosen
 * path as a multipart part named "csv", opens the progress dialog and queues the upload, and
 * CsvUploadCallback handles the result. The callback holds this listener and reads the dialog,
 * activity and completion listener from its fields, which are set once in the constructor.
 */
package app.dialog;

import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.io.File;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import app.listener.OnCompleteListener2;

import dialogs.MessageSnackbar;

class CsvUploadClickListener implements View.OnClickListener {
    final CsvUploadDialog dialog;
    final BaseActivity activity;
    final OnCompleteListener2 listener;

    CsvUploadClickListener(CsvUploadDialog dialog, BaseActivity activity, OnCompleteListener2 listener) {
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        try {
            // filePath stays null until an accepted file is picked, so pressing Upload first
            // throws here and the catch below reports the generic error.
            dialog.selectedFile = new File(dialog.filePath);
            HashMap<String, RequestBody> map = new HashMap<>();

            RequestBody file = RequestBody.create(MediaType.parse("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"), dialog.selectedFile);
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("csv", dialog.selectedFile.getName(), file);
            // The progress dialog opens only once the request body is built, just before the call
            // is queued; CsvUploadCallback closes it on either outcome.
            activity.showProgressDialog();
            PulseApplication.getInstance().getApiService().uploadLocationFile(fileBody).enqueue(new CsvUploadCallback(this));
        } catch (Exception e) {
            // Any exception while building or queuing the request is recorded in Crashlytics and
            // shown as the generic error, and the dialog stays open for another try.
            FirebaseCrashlytics.getInstance().recordException(e);
            activity.dismissProgressDialog();
            new MessageSnackbar(activity, dialog.getContext().getString(R.string.something_went_wrong));
        }
    }
}
