/*
 * Builds and shows its prompt from the constructor, so creating the object is the whole use. On OK
 * the trimmed name goes into a new InspectionForm sent through addForm. On every reply the
 * progress dialog is dismissed first, then either the listener or the error message runs.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.listener.OnCompleteListener2;
import app.model3.FormCreateResponse;
import app.model4.InspectionForm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for a template name and creates an empty template with it. The listener runs after a
 * successful create so the caller can reload its list.
 */
public class CreateFormDialog {

    public CreateFormDialog(final BaseActivity activity, final OnCompleteListener2 listener) {
        final EditText nameInput = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.create_template)
                .setView(nameInput)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameInput.getText().toString().trim();
                        // An empty or all-space name returns before any request and before the
                        // progress dialog is shown; the prompt still closes, so nothing is created
                        // and no error appears.
                        if (name.length() == 0) {
                            return;
                        }
                        InspectionForm form = new InspectionForm();
                        form.setFormName(name);
                        activity.showProgressDialog();
                        activity.apiService.addForm(form).enqueue(new Callback<FormCreateResponse>() {
                            @Override
                            public void onResponse(Call<FormCreateResponse> call, Response<FormCreateResponse> response) {
                                activity.dismissProgressDialog();
                                // Only the HTTP status is checked; the FormCreateResponse body is
                                // never read, so any 2xx reply counts as success and triggers the
                                // listener.
                                if (response.isSuccessful()) {
                                    listener.onComplete();
                                } else {
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                }
                            }

                            @Override
                            public void onFailure(Call<FormCreateResponse> call, Throwable t) {
                                // A network or parsing failure gets the same generic message as an
                                // HTTP error, and the listener is not called.
                                activity.dismissProgressDialog();
                                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
