/*
 * Finishes a successful submit on the UI thread. Without a completion listener and with the submit
 * action, it deletes the mission's stored form response, image records and question answers, sets
 * the step_2 flag and shows the server's message in a dialog that cannot be cancelled, whose OK
 * button closes the activity. With a listener, the local records are kept and control passes to
 * the listener.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.app.AlertDialog;

import api.SubmitResponse;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.QuestionAnswer;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;

import app.storage.ObjectBoxManager;

import java.util.List;

import retrofit2.Response;

class SubmitSuccessTask implements Runnable {
    final SubmitTask task;
    private final Response<SubmitResponse> response;

    SubmitSuccessTask(SubmitTask task, Response<SubmitResponse> response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null) {
            return;
        }
        // The local cleanup below runs even while the activity is finishing; only the dialogs are
        // skipped then.
        if (!task.activity.isFinishing()) {
            task.activity.uploadProgressDialog.dismiss();
        }
        // Submit-and-add passes a listener that opens the next open task, so the current mission's
        // records stay in the store.
        if (task.onComplete == null) {
            if (task.action.equalsIgnoreCase("submit")) {
                // Records are removed by the current mission id, which submit may have replaced
                // with the server's id after a sync.
                ObjectBoxManager.getStore()
                          .boxFor(FormResponse.class)
                          .remove(task.activity.findFormResponse(RepeatedTaskActivity.getMissionId(task.activity),
                                                                   task.activity.formResponse.is_sample_inspection));


                List<MissionImages> allImages = task.imageBox.query()
                                                        .equal(MissionImagesEntityInfo.missionIdProperty, RepeatedTaskActivity.getMissionId(task.activity))
                                                        .build()
                                                        .find();
                task.imageBox.remove(allImages);
                List<QuestionAnswer> questionAnswerList = task.activity.questionAnswerBox.query()
                                                                  .equal(QuestionAnswerEntityInfo.missionIdProperty, RepeatedTaskActivity.getMissionId(task.activity))
                                                                  .build()
                                                                  .find();
                task.activity.questionAnswerBox.remove(questionAnswerList);
                PulseApplication.getInstance()
                        .putBoolean("step_2", true);
                if (!task.activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
                    builder.setMessage(response.body().message);
                    // OK goes through DismissOkListener, which dismisses this dialog and finishes
                    // the activity.
                    builder.setPositiveButton(android.R.string.ok, new DismissOkListener(this));

                    task.activity.alertDialog = builder.create();
                    task.activity.alertDialog.setCancelable(false);

                    task.activity.alertDialog.show();
                }
            }

        } else {
            task.onComplete.onComplete();
        }


    }
}
