/*
 * Handles the Upload button of the template dialog. With a non-empty template name, it sends the
 * name as the form_name part and the chosen file as the upload_file part, opens the progress
 * dialog and queues the upload. TemplateUploadCallback handles the result through this listener's
 * fields. With an empty name, it only shows a prompt and sends nothing.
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

class TemplateUploadClickListener implements View.OnClickListener {
    final TemplateUploadDialog dialog;
    final BaseActivity activity;
    final OnCompleteListener2 listener;

    TemplateUploadClickListener(TemplateUploadDialog dialog, BaseActivity activity, OnCompleteListener2 listener) {
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only emptiness is checked, so a name made of spaces passes and is sent as typed.
        if (!dialog.templateNameInput.getText().toString().isEmpty()) {
            try {
                // filePath stays null until an accepted file is picked, so pressing Upload with a
                // name but no file throws here and ends in the generic error below.
                dialog.selectedFile = new File(dialog.filePath);
                HashMap<String, RequestBody> map = new HashMap<>();
                // Passing null as the media type leaves this part without a content type.
                RequestBody templateName = RequestBody.create(null, dialog.templateNameInput.getText().toString() + "");
                map.put("form_name", templateName);

                // The file part is labeled as an xlsx spreadsheet whatever suffix the chosen file
                // has.
                RequestBody file = RequestBody.create(MediaType.parse("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"), dialog.selectedFile);
                MultipartBody.Part fileBody = MultipartBody.Part.createFormData("upload_file", dialog.selectedFile.getName(), file);
                // The progress dialog opens just before queuing; TemplateUploadCallback closes it
                // on both success and failure.
                activity.showProgressDialog();
                PulseApplication.getInstance().getApiService().uploadForm(fileBody, map).enqueue(new TemplateUploadCallback(this));
            } catch (Exception e) {
                // Any exception while building or queuing is recorded in Crashlytics and shown as
                // the generic error, and the dialog stays open.
                FirebaseCrashlytics.getInstance().recordException(e);
                activity.dismissProgressDialog();
                new MessageSnackbar(activity, dialog.getContext().getString(R.string.something_went_wrong));
            }

        } else {
            // The prompt goes through the activity, and the dialog stays open for a name to be
            // entered.
            activity.showMessage(dialog.getContext().getString(R.string.please_enter_checklist_name));

        }
    }
}
