/*
 * Handles a successful reply to a submit or save on the UI thread. With a completion listener it
 * only calls that listener. A final submit deletes the mission's local form response, images and
 * answers, then opens the report (directly or after a confirmation) or shows the server's message.
 * A save stamps the local row with the sync time and current meta, then shows the server's
 * message, whose OK closes the screen.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.app.AlertDialog;

import api.SubmitResponse;

import com.google.gson.Gson;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;
import com.solmetia.pulsepro.objectbox.QuestionAnswer;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import app.storage.ObjectBoxManager;

import io.objectbox.Box;

import java.util.Date;
import java.util.List;

import models.task.ApplicationForm;

import retrofit2.Response;

import app.listener.PdfDownloader;

class SubmitResultRunnable implements Runnable {

    final InspectionSubmitTask task;
    /**
     * Raw Retrofit response whose body is a SubmitResponse, cast where it is read.
     */
    final Response response;

    SubmitResultRunnable(InspectionSubmitTask task, Response response) {
        this.task = task;
        this.response = response;
    }


    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null)
            return;
        // Once the screen is closing nothing more is shown, but a final submit the server
        // accepted still clears the local data below.
        boolean finishing = task.activity.isFinishing();
        // For example, a save or a preview arriving while the screen closes stops here, while a
        // final submit without a listener still clears the local data.
        if (finishing && (task.onComplete != null || !task.action.equalsIgnoreCase("submit")))
            return;
        if (!finishing) {
            task.activity.uploadProgressDialog.dismiss();
        }

        if (task.onComplete == null) {
            if (task.action.equalsIgnoreCase("submit")) {
                // Removes the stored row for this inspection, then every image and answer stored
                // under the same id, so no local copy of the submitted inspection remains.
                Box<FormResponse> formBox = ObjectBoxManager.getStore().boxFor(FormResponse.class);
                FormResponse res = task.activity.findFormResponse(MissionActivity.missionId, MissionActivity.formResponse.is_sample_inspection);
                formBox.remove(res);


                List<MissionImages> images = task.imageBox.query().equal(MissionImagesEntityInfo.missionIdProperty, MissionActivity.missionId).build().find();
                task.imageBox.remove(images);


                List<QuestionAnswer> questionAnswers = task.activity.questionAnswerBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, MissionActivity.missionId).build().find();
                task.activity.questionAnswerBox.remove(questionAnswers);
                PulseApplication.getInstance().putBoolean("step_2", true);
                if (finishing)
                    return;


                SubmitResponse responseBody = (SubmitResponse) response.body();
                // A reply with a report url opens the report, after the server's confirmation
                // message when one is required. Without a url, the server's message is shown and
                // OK closes the screen.
                if (responseBody.getUrl() != null) {
                    if (responseBody.isConfirmationRequired()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
                        builder.setMessage(responseBody.getConfirmMessage());

                        // add the buttons
                        builder.setPositiveButton(android.R.string.ok, new OpenReportOnClickListener(this));

                        task.activity.alertDialog = builder.create();
                        // Not cancelable, so the user has to press OK to continue.
                        task.activity.alertDialog.setCancelable(false);
                        task.activity.alertDialog.show();
                    } else {
                        new PdfDownloader(task.activity, responseBody.getUrl(), true, responseBody.getFileName(), MissionActivity.missionId, false, true);

                    }
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
                    builder.setMessage(responseBody.message);

                    // add the buttons
                    builder.setPositiveButton(android.R.string.ok, new ErrorDialogDismissListener(this));

                    task.activity.alertDialog = builder.create();
                    task.activity.alertDialog.setCancelable(false);
                    task.activity.alertDialog.show();

                }

            } else {

                // Re-read so the timestamps and meta are written onto the latest stored row.
                MissionActivity.formResponse = task.activity.findFormResponse(MissionActivity.missionId, MissionActivity.formResponse.is_sample_inspection);

                MissionActivity.formResponse.synced_at = new Date();
                MissionActivity.formResponse.updated_at = MissionActivity.formResponse.synced_at;


                // The stored check-in record gets the in-memory meta and is saved as JSON into the
                // form response's meta.
                ApplicationForm checkInRecord = task.activity.getMetaResponse(MissionActivity.missionId, MissionActivity.formResponse.is_sample_inspection);
                checkInRecord.setMeta(MissionActivity.getCurrentInspection());

                MissionActivity.formResponse.meta = new Gson().toJson(checkInRecord);
                task.activity.saveFormResponse(MissionActivity.formResponse);


                AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
                builder.setMessage(((SubmitResponse) response.body()).message);

                // add the buttons
                builder.setPositiveButton(android.R.string.ok, new SyncDialogDismissListener(this));

                task.activity.alertDialog = builder.create();
                task.activity.alertDialog.setCancelable(false);
                task.activity.alertDialog.show();
            }


        } else {
            // Listener path used by preview: no dialog and no local cleanup.
            task.onComplete.onComplete();
        }
    }
}
