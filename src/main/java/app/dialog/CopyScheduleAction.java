/*
 * All the work starts in the constructor, which shows the name prompt at once, so creating the
 * object is the whole use. The two network calls are chained: the save is queued only inside the
 * fetch's success callback. One progress dialog spans both calls, and each exit path (fetch
 * failure, bad fetch reply, save reply, save failure) dismisses it once before anything else runs.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.listener.OnCompleteListener2;
import app.model2.FormCopyRequest;
import app.model2.FormPayload;
import app.model2.FormResponse2;
import dialogs.SuccessDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Copies a template under a new name: asks for the name, loads the template, then saves it as
 * another version. The listener runs once the success message is dismissed.
 */
public class CopyScheduleAction {
    private final BaseActivity activity;
    private final Integer formId;
    private final OnCompleteListener2 listener;

    public CopyScheduleAction(BaseActivity activity, Integer formId, OnCompleteListener2 listener) {
        this.activity = activity;
        this.formId = formId;
        this.listener = listener;

        final EditText nameInput = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setView(nameInput)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A name of only spaces trims to length zero, so OK just closes the prompt
                        // without copying; the name passed on is trimmed, e.g. "  Weekly " becomes
                        // "Weekly".
                        if (nameInput.getText().toString().trim().length() > 0) {
                            copy(nameInput.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Fetches the full template for formId, then sends it back with the new name as the body of a
     * save-as-another-version call for the same formId.
     */
    private void copy(final String newName) {
        activity.showProgressDialog();
        activity.apiService.getForm(formId).enqueue(new Callback<FormPayload>() {
            @Override
            public void onResponse(Call<FormPayload> call, Response<FormPayload> response) {
                // An HTTP error or an empty body stops here, before the save is queued, since
                // there is no template data to copy.
                if (!response.isSuccessful() || response.body() == null) {
                    activity.dismissProgressDialog();
                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                    return;
                }
                FormCopyRequest request = new FormCopyRequest();
                // The fetched payload is passed through unchanged as the metadata of the copy.
                request.setMetaData(response.body());
                request.setNewFormName(newName);
                activity.apiService.saveAsAnotherVersion(request, formId).enqueue(new Callback<FormResponse2>() {
                    @Override
                    public void onResponse(Call<FormResponse2> call, Response<FormResponse2> response) {
                        activity.dismissProgressDialog();
                        if (response.isSuccessful() && response.body() != null) {
                            // The listener is handed to SuccessDialog rather than called here, so
                            // the caller hears of the copy only through that dialog; the failure
                            // paths never reach it.
                            new SuccessDialog(activity, response.body().message, listener);
                        } else {
                            activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onFailure(Call<FormResponse2> call, Throwable t) {
                        activity.dismissProgressDialog();
                        activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                    }
                });
            }

            @Override
            public void onFailure(Call<FormPayload> call, Throwable t) {
                activity.dismissProgressDialog();
                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
            }
        });
    }
}
