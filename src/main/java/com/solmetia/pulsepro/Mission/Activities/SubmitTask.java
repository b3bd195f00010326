/*
 * Runs a form submission off the UI thread, started by the activity's submit with the mission's
 * unsynced image records and the image box. It first sends any pending offline check-in, then
 * uploads the images one at a time, marking each uploaded record synced in the box and advancing
 * the progress bar. If any image of the mission is still unsynced afterwards, it reports that and
 * stops; otherwise it stores the upload answers, posts the form with the given action to the
 * endpoint for the inspection type and passes the outcome to the success, error or failure
 * runnable. Every UI change goes through runOnUiThread, and those runnables read activity state
 * through this task's fields.
 */
package com.solmetia.pulsepro.Mission.Activities;

import app.listener.BitmapUtils;
import app.listener.MissionImageSync;
import app.listener.OnCompleteListener2;

import app.model2.FormQuestion;
import app.model2.FormSection;

import api.SubmitResponse;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;

import io.objectbox.Box;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;

import models.task.ApplicationForm;
import models.task.FilePathResponse;
import models.task.GeoAction;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

class SubmitTask implements Runnable {
    final RepeatedTaskActivity activity;
    /**
     * Unsynced MissionImages records for the mission, queried by submit just before this task
     * starts; the raw type is cast back in the upload loop.
     */
    final List pendingImages;
    final Box imageBox;
    final String action;
    /**
     * Null for a plain submit; for submit-and-add, SubmitSuccessTask calls it in place of the
     * local cleanup and success dialog.
     */
    final OnCompleteListener2 onComplete;

    SubmitTask(RepeatedTaskActivity activity, List pendingImages, Box imageBox, String action, OnCompleteListener2 onComplete) {
        this.activity = activity;
        this.pendingImages = pendingImages;
        this.imageBox = imageBox;
        this.action = action;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {
        // The stored response is reloaded because submit may have changed the mission id after a
        // sync, and the check-in step below updates one of its flags.
        activity.formResponse = activity.findFormResponse(RepeatedTaskActivity.getMissionId(activity),
                                                                 activity.formResponse.is_sample_inspection);

        // An offline check-in is sent only for regular missions; on success the flag is cleared
        // and saved so a later submit does not send it again. A failure is only logged and the
        // submit goes on.
        if (activity.formResponse.is_offline_checkin && !activity.formResponse.is_sample_inspection) {
            try {
                GeoAction geoAction = new GeoAction();
                geoAction.setAction("Check_in");
                geoAction.setLatitude(activity.formResponse.latitude);
                geoAction.setLongitude(activity.formResponse.longitude);
                Response<GeoAction> checkInResponse = activity.apiService.saveCheckinCheckoutData(RepeatedTaskActivity.getMissionId(activity), geoAction)
                                                           .execute();
                if (checkInResponse.isSuccessful()) {
                    activity.formResponse.is_offline_checkin = false;
                    activity.saveFormResponse(activity.formResponse);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance()
                          .recordException(e);
                e.printStackTrace();
            }
        }

        // Each image has its own try, so a failed upload is logged and the loop moves on; that
        // record stays unsynced and is caught by the check after the loop.
        for (MissionImages images : (List<MissionImages>) pendingImages) {
            try {
                RequestBody requestFile;
                HashMap<String, RequestBody> data = new HashMap<>();
                data.put("question_id", RequestBody.create(null, images.question_id + ""));
                data.put("timestamp", RequestBody.create(null, images.timestamp + ""));
                File file = new File(images.local_path);
                // Images are compressed again before upload and sent as PNG or JPG according to
                // the compressed file's name; other files go with their stored MIME type. Example:
                // a record with image/jpg whose compressed file is x.jpg is sent as image/jpg.
                if (images.mimetype.contains("image")) {
                    String path = BitmapUtils.compressBitmap(activity, file.getAbsolutePath(), file.getName());
                    file = new File(path);
                    if (file.getName()
                                .contains(".png")) {
                        requestFile = RequestBody.create(MediaType.parse("image/png"), file);
                    } else {
                        requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
                    }
                } else {
                    requestFile = RequestBody.create(MediaType.parse(images.mimetype), file);
                }

                MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                Call<FilePathResponse> pendingCall;
                // Regular missions tag the upload with the mission id as shop_id; sample
                // inspections tag it with their sample inspection id and use their own endpoint.
                if (!activity.formResponse.is_sample_inspection) {
                    data.put("shop_id", RequestBody.create(null, activity.formResponse.mission_id + ""));
                    pendingCall = PulseApplication.getInstance()
                                          .getApiService()
                                          .uploadAttachments(data, body);
                } else {
                    data.put("sample_inspection_id", RequestBody.create(null, activity.formResponse.sample_inspection_id + ""));
                    pendingCall = PulseApplication.getInstance()
                                          .getApiService()
                                          .uploadAttachmentsSampleInspection(data, body);
                }

                // The record is marked synced and saved only after the server returns a file path;
                // a call that throws, or a null body, leaves it unsynced.
                images.url = pendingCall.execute()
                                     .body()
                                     .getFilePath();
                images.synced = true;
                imageBox.put(images);
                activity.runOnUiThread(new ProgressIncrementTask(this));


            } catch (Exception e) {
                FirebaseCrashlytics.getInstance()
                          .recordException(e);
                e.printStackTrace();
            }
        }

        // MissionImageSync runs for each section, and the meta is saved, before the unsynced query
        // below.
        for (FormSection section : activity.formData.getFormSections()) {
            MissionImageSync.syncMissionImagesWithActivity(section, activity.formData, RepeatedTaskActivity.getMissionId(activity), activity);
        }
        activity.updateMetaResponse(RepeatedTaskActivity.getMissionId(activity), activity.formData, activity.sampleInspection);
        List<MissionImages> unsyncedImages = imageBox.query()
                                                     .equal(MissionImagesEntityInfo.missionIdProperty, RepeatedTaskActivity.getMissionId(activity))
                                                     .equal(MissionImagesEntityInfo.syncedProperty, false)
                                                     .build()
                                                     .find();

        // Any unsynced record left for the mission, including ones not in this task's list, stops
        // the submit and shows the failed-images message instead.
        if (unsyncedImages.size() > 0) {

            activity.runOnUiThread(new ImageFailureTask(this));

            return;
        }
        activity.runOnUiThread(new WaitConfirmationTask(this));
        // For upload, barcode and qrcode questions with at least one file, the first file's URL is
        // passed to saveAnswerAndNavigate, first for top-level questions and then for each
        // subsection's questions.
        for (FormSection section : activity.formData.getFormSections()) {
            for (FormQuestion question : section.getFormQuestions()) {
                if ((question.getQuestion()
                             .getType()
                             .equalsIgnoreCase("upload") || question.getQuestion()
                                                                     .getType()
                                                                     .equalsIgnoreCase("barcode") || question.getQuestion()
                                                                     .getType()
                                                                     .equalsIgnoreCase("qrcode")) && question.getAnswer()
                                                                                                               .getFiles()
                                                                                                               .size() > 0) {
                    question.getAnswer().saveAnswerAndNavigate(question.getAnswer()
                                                                       .getFiles()
                                                                       .get(0)
                                                                       .getUrl(),
                                                                      activity,
                                                                      RepeatedTaskActivity.getMissionId(activity),
                                                                      question);


                }
            }

            for (FormSection subsection : section.getFormSubSections()) {
                for (FormQuestion question : subsection.getFormQuestions()) {
                    if ((question.getQuestion()
                                 .getType()
                                 .equalsIgnoreCase("upload") || question.getQuestion()
                                                                         .getType()
                                                                         .equalsIgnoreCase("barcode") || question.getQuestion()
                                                                         .getType()
                                                                         .equalsIgnoreCase("qrcode")) && question.getAnswer()
                                                                                                                   .getFiles()
                                                                                                                   .size() > 0) {
                        question.getAnswer().saveAnswerAndNavigate(question.getAnswer()
                                                                           .getFiles()
                                                                           .get(0)
                                                                           .getUrl(),
                                                                          activity,
                                                                          RepeatedTaskActivity.getMissionId(activity),
                                                                          question);


                    }
                }
            }
        }

        Response<SubmitResponse> response = null;

        ApplicationForm applicationForm = new ApplicationForm();
        applicationForm.setMeta(activity.formData);
        applicationForm.setAction(action);
        applicationForm.setMailContent(null);
        try {
            // The endpoint follows the stored response: sample inspections go by their sample
            // inspection id, past tasks and other tasks by the current mission id.
            if (activity.formResponse.is_sample_inspection) {
                response = activity.apiService.submitSampleInspection(applicationForm,
                                                                          activity.formResponse.sample_inspection_id)
                                   .execute();
            } else if (activity.formResponse.is_past_task) {
                response = activity.apiService.submitPastTask(applicationForm, RepeatedTaskActivity.getMissionId(activity))
                                   .execute();
            } else {
                response = activity.apiService.submitTask(applicationForm, RepeatedTaskActivity.getMissionId(activity))
                                   .execute();
            }
            // A non-2xx reply goes to SubmitErrorTask, while an exception such as a network error
            // goes to SubmitFailureTask, which also closes any open alert.
            if (response.isSuccessful()) {

                activity.runOnUiThread(new SubmitSuccessTask(this, response));
            } else {
                activity.runOnUiThread(new SubmitErrorTask(this));


            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance()
                      .recordException(e);
            e.printStackTrace();

            activity.runOnUiThread(new SubmitFailureTask(this));

        }


    }
}
