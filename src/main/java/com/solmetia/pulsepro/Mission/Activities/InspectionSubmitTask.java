/*
 * Background job behind an inspection submit or save. It runs off the UI thread and reports back
 * only through runnables posted with runOnUiThread. First it replays an offline check-in, then
 * uploads each unsynced image or file, marks it synced and refreshes the stored meta. If any image
 * of the mission is still unsynced it stops there. Otherwise it uploads the optional report, adds
 * its url to the mail batch, re-saves file answers and sends the form. It reads and writes
 * MissionActivity's static mission id, form response and current inspection, so those must
 * describe this inspection before it starts.
 */
package com.solmetia.pulsepro.Mission.Activities;

import api.MailBatch;
import api.SubmitResponse;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;

import app.model2.FormQuestion;
import app.model2.FormSection;

import io.objectbox.Box;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import models.task.ApplicationForm;
import models.task.FilePathResponse;
import models.task.GeoAction;

import retrofit2.Call;
import retrofit2.Response;

import app.listener.BitmapUtils;
import app.listener.MissionImageSync;
import app.listener.OnCompleteListener2;

class InspectionSubmitTask implements Runnable {

    final MissionActivity activity;
    /**
     * The mission's unsynced MissionImages rows, found before the task starts; each is cast to
     * MissionImages when read.
     */
    final List missionImages;
    /**
     * ObjectBox box for MissionImages, used to save each uploaded image and to count what is still
     * unsynced.
     */
    final Box imageBox;
    /**
     * Optional report file chosen in the mail dialog; null when none was given.
     */
    final File reportFile;
    /**
     * May be null when no mail dialog was shown; it is only touched below when a report file
     * exists.
     */
    final MailBatch mailBatch;
    /**
     * "submit" or "save"; it is sent to the server and also decides what SubmitResultRunnable does
     * with a success.
     */
    final String action;
    /**
     * When non-null, a successful reply only calls this instead of the usual dialogs and cleanup
     * (the preview path).
     */
    final OnCompleteListener2 onComplete;

    InspectionSubmitTask(MissionActivity activity, List list, Box box, File file, MailBatch mailBatch, String action, OnCompleteListener2 onComplete) {
        this.activity = activity;
        this.missionImages = list;
        this.imageBox = box;
        this.reportFile = file;
        this.mailBatch = mailBatch;
        this.action = action;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {

        // Reloads the stored row so flags written elsewhere, such as the offline check-in flag,
        // are current.
        MissionActivity.formResponse = activity.findFormResponse(MissionActivity.missionId, MissionActivity.formResponse.is_sample_inspection);

        // A check-in recorded offline is sent first. Only a successful reply clears the flag, so a
        // failure leaves it for the next attempt and does not stop the upload.
        if (MissionActivity.formResponse.is_offline_checkin && !MissionActivity.formResponse.is_sample_inspection) {
            try {
                GeoAction request = new GeoAction();
                request.setAction("Check_in");
                request.setLatitude(MissionActivity.formResponse.latitude);
                request.setLongitude(MissionActivity.formResponse.longitude);

                if (activity.apiService.saveCheckinCheckoutData(MissionActivity.missionId, request).execute().isSuccessful()) {
                    MissionActivity.formResponse.is_offline_checkin = false;
                    activity.saveFormResponse(MissionActivity.formResponse);

                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        // Each file is uploaded on its own. An exception for one is logged and the loop moves on,
        // leaving that row unsynced so the pending count below catches it.
        for (int i = 0; i < missionImages.size(); i++) {
            try {
                MissionImages missionImage = (MissionImages) this.missionImages.get(i);
                HashMap<String, RequestBody> map = new HashMap<>();
                // A null media type sends the value as a plain multipart form field.
                RequestBody questionIdBody = RequestBody.create(null, missionImage.question_id + "");
                RequestBody timestampBody = RequestBody.create(null, missionImage.timestamp + "");
                MultipartBody.Part fileToUpload;
                RequestBody filePart;
                File file = new File(missionImage.local_path);
                // Images are compressed first and sent as png or jpg depending on the compressed
                // file's name. Other attachments go unchanged with their stored mime type.
                if (missionImage.mimetype.contains("image")) {
                    String targetPath = BitmapUtils.compressBitmap(activity, file.getAbsolutePath(), file.getName());
                    file = new File(targetPath);
                    if (file.getName().contains(".png"))
                        filePart = RequestBody.create(MediaType.parse("image/png"), file);
                    else
                        filePart = RequestBody.create(MediaType.parse("image/jpg"), file);
                } else {
                    filePart = RequestBody.create(MediaType.parse(missionImage.mimetype), file);

                }
                // The server reads the upload from the "file" form field.
                fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), filePart);
                // Sample inspections upload to their own endpoint keyed by sample_inspection_id.
                // Others are keyed by shop_id, which carries the mission id.
                if (MissionActivity.formResponse.is_sample_inspection) {
                    RequestBody sampleInspectionIdBody = RequestBody.create(null, MissionActivity.formResponse.sample_inspection_id + "");
                    map.put("sample_inspection_id", sampleInspectionIdBody);
                    map.put("question_id", questionIdBody);
                    map.put("timestamp", timestampBody);

                    Call<FilePathResponse> call = PulseApplication.getInstance().getApiService().uploadAttachmentsSampleInspection(map, fileToUpload);
                    missionImage.url = call.execute().body().getFilePath();
                } else {
                    RequestBody shopIdBody = RequestBody.create(null, MissionActivity.formResponse.mission_id + "");
                    map.put("shop_id", shopIdBody);
                    map.put("question_id", questionIdBody);
                    map.put("timestamp", timestampBody);
                    Call<FilePathResponse> call = PulseApplication.getInstance().getApiService().uploadAttachments(map, fileToUpload);
                    missionImage.url = call.execute().body().getFilePath();

                }
                // Marking and saving right after each upload means a later retry skips this file
                // even if the rest of the submit fails.
                missionImage.synced = true;
                imageBox.put(missionImage);
                // Moves the progress bar by one for each successful upload.
                activity.runOnUiThread(new ProgressIncrementRunnable(this));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }

        // Links the uploaded urls into each section's answers before the meta is stored and sent.
        for (FormSection section : MissionActivity.getCurrentInspection().getFormSections()) {

            MissionImageSync.syncMissionImagesWithActivity(section, MissionActivity.getCurrentInspection(), MissionActivity.missionId, activity);

        }


        activity.updateMetaResponse(MissionActivity.missionId, MissionActivity.getCurrentInspection(), MissionActivity.formResponse.is_sample_inspection);
        // Counts every image of the mission still unsynced, including the ones that failed above.
        // Any remaining image stops the submit, so the form is never sent with missing files.
        long pendingCount = imageBox.query().equal(MissionImagesEntityInfo.missionIdProperty, MissionActivity.missionId).equal(MissionImagesEntityInfo.syncedProperty, false).build().find().size();
        if (pendingCount > 0) {
            activity.runOnUiThread(new ImagesFailedRunnable(this));
            return;

        }

        // From here the dialog switches to an indeterminate wait while the report and form go up.
        activity.runOnUiThread(new WaitForPdfRunnable(this));
        // The report is uploaded with the mission id as shop_id, and its url is added to the first
        // recipient's attachments. A failure is logged and the form is still sent without it.
        if (reportFile != null) {
            HashMap<String, RequestBody> params = new HashMap<>();
            RequestBody shopIdBody = RequestBody.create(null, MissionActivity.missionId + "");
            params.put("shop_id", shopIdBody);
            RequestBody requestBody = RequestBody.create(MediaType.parse(MissionActivity.getMimeType(reportFile.getAbsolutePath())), reportFile);
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", reportFile.getName(), requestBody);
            try {
                String url = PulseApplication.getInstance().getApiService().uploadFilesToServer(params, fileToUpload).execute().body().getFilePath();
                mailBatch.getRecipients().get(0).getAttachments().add(url);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }


        }

        // For upload, barcode and qrcode questions that have at least one file, the first file's
        // url is saved as the answer. This covers sections and one level of subsections.
        for (FormSection section : MissionActivity.getCurrentInspection().getFormSections()) {
            for (FormQuestion fq : section.getFormQuestions()) {
                if (fq.getQuestion().getType().equalsIgnoreCase("upload") || fq.getQuestion().getType().equalsIgnoreCase("barcode") || fq.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                    if (fq.getAnswer().getFiles().size() > 0) {
                        fq.getAnswer().saveAnswerAndNavigate(fq.getAnswer().getFiles().get(0).getUrl(), activity, MissionActivity.missionId, fq);

                    }

                }
            }
            for (FormSection subSection : section.getFormSubSections()) {
                for (FormQuestion fq : subSection.getFormQuestions()) {
                    if (fq.getQuestion().getType().equalsIgnoreCase("upload") || fq.getQuestion().getType().equalsIgnoreCase("barcode") || fq.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                        if (fq.getAnswer().getFiles().size() > 0) {
                            fq.getAnswer().saveAnswerAndNavigate(fq.getAnswer().getFiles().get(0).getUrl(), activity, MissionActivity.missionId, fq);

                        }

                    }
                }
            }
        }


        // The payload carries the whole current meta, the action and the mail batch, which may be
        // null.
        ApplicationForm submitData = new ApplicationForm();
        submitData.setMeta(MissionActivity.getCurrentInspection());
        submitData.setAction(action);
        submitData.setMailContent(mailBatch);
        try {
            Response<SubmitResponse> response = null;
            // Endpoint choice: sample inspections by their sample id, past tasks through the
            // versioned save, all others through the dynamic-fields save by mission id.
            if (MissionActivity.formResponse.is_sample_inspection) {
                response = activity.apiService.submitSampleInspection(submitData, MissionActivity.formResponse.sample_inspection_id).execute();

            } else if (MissionActivity.formResponse.is_past_task) {
                response = activity.apiService.saveFormResponseDataVersion(submitData, MissionActivity.missionId).execute();

            } else {
                response = activity.apiService.saveFormResponseWithDynamicFields(submitData, MissionActivity.missionId).execute();
            }
            // A non-2xx reply is logged with its error body and shown as a generic error. An
            // exception while sending shows the failure message instead.
            if (response.isSuccessful()) {
                activity.runOnUiThread(new SubmitResultRunnable(this, response));
            } else {
                FirebaseCrashlytics.getInstance().recordException(new Exception(response.errorBody().string()));
                activity.runOnUiThread(new SubmitErrorRunnable(this));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            activity.runOnUiThread(new SubmitFailureRunnable(this));
        }


    }
}
