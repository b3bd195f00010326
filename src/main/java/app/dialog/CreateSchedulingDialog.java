/*
 * Runs entirely from its constructor. The trimmed name goes in a ScheduleRequest to
 * createScheduleFromTemplateWithData for formId. The returned ProjectBrief supplies the id and
 * name passed as extras to ProjectVerticalStepper, which is why success needs a non-null body. The
 * caller's listener runs only after that launch.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Project.Activites.ProjectVerticalStepper;
import com.solmetia.pulsepro.R;

import app.api.ProjectBrief;
import app.listener.OnCompleteListener2;
import app.model4.ScheduleRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for a schedule name and creates a schedule from the template, then opens the new
 * schedule's setup stepper. The listener runs after a successful create.
 */
public class CreateSchedulingDialog {

    public CreateSchedulingDialog(final BaseActivity activity, final Integer formId, final OnCompleteListener2 listener) {
        final EditText nameInput = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setView(nameInput)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameInput.getText().toString().trim();
                        // Blank input returns before the progress dialog is shown, so there is
                        // nothing to dismiss and no request is made.
                        if (name.length() == 0) {
                            return;
                        }
                        ScheduleRequest request = new ScheduleRequest();
                        request.setScheduleName(name);
                        activity.showProgressDialog();
                        activity.apiService.createScheduleFromTemplateWithData(request, formId).enqueue(new Callback<ProjectBrief>() {
                            @Override
                            public void onResponse(Call<ProjectBrief> call, Response<ProjectBrief> response) {
                                activity.dismissProgressDialog();
                                // Beyond a 2xx status this also needs a body, because the next
                                // lines read getId and getProject from it; a 2xx with no body
                                // shows the error instead.
                                if (response.isSuccessful() && response.body() != null) {
                                    Intent intent = new Intent(activity, ProjectVerticalStepper.class);
                                    // These keys are how the new schedule's id and name reach
                                    // ProjectVerticalStepper, so a change to either string must be
                                    // matched on the reading side.
                                    intent.putExtra("project_id", response.body().getId());
                                    intent.putExtra("project_name", response.body().getProject());
                                    activity.startActivity(intent);
                                    // Reached only on success, after the stepper is launched;
                                    // every failure path shows the error text and leaves the
                                    // listener uncalled.
                                    listener.onComplete();
                                } else {
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                }
                            }

                            @Override
                            public void onFailure(Call<ProjectBrief> call, Throwable t) {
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
