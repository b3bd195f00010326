/*
 * Sends the file chosen in UploadCsvDialog as a multipart upload; UploadCallback then dismisses
 * the progress dialog and reports the outcome.
 */
package team.dialogs;

import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.io.File;
import java.util.HashMap;

import app.listener.OnCompleteListener2;

import dialogs.MessageSnackbar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class UploadClickListener implements View.OnClickListener {
    final UploadCsvDialog dialog;
    final BaseActivity activity;
    final OnCompleteListener2 listener;

    UploadClickListener(UploadCsvDialog uploadCsvDialog, BaseActivity activity, OnCompleteListener2 listener) {
        dialog = uploadCsvDialog;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        try {
            // filePath is read at press time; if no file was accepted it is still null, new File
            // throws NullPointerException, and the catch below shows the generic error.
            dialog.selectedFile = new File(dialog.filePath);
            HashMap<String, RequestBody> map = new HashMap<>();
            RequestBody teamFile = RequestBody.create(MediaType.parse("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"), dialog.selectedFile);
            // The server receives the file under the form field "csv", named as it is on the
            // device.
            MultipartBody.Part csvMember = MultipartBody.Part.createFormData("csv", dialog.selectedFile.getName(), teamFile);
            // Progress is shown only once the request part is built, right before enqueueing.
            activity.showProgressDialog();
            PulseApplication.getInstance().getApiService().uploadTeamListCsv(csvMember).enqueue(new UploadCallback(this));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Dismiss runs even when the progress dialog was never shown, since the failure can
            // come before it.
            activity.dismissProgressDialog();
            new MessageSnackbar(activity, dialog.getContext().getString(R.string.something_went_wrong));
        }
    }
}
