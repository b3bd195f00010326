/*
 * Uploads the signed-in user's inspection forms that were submitted offline, one stored record at
 * a time. A record whose task was never created gets it created first, and its local images,
 * answers and form are moved to the server mission id. Then any pending check-in is sent, unsynced
 * attachments are uploaded, and the updated payload is stored back into the record. The form is
 * submitted only when no attachment for that mission is still unsynced. After a successful submit,
 * the local records are deleted. Failures leave records in place for a later run, and the worker
 * reports success either way.
 */
package com.solmetia.pulsepro.Workers;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.model.FileAttachment;
import app.model.LocationQuestions;

import network.ConditionsRequest;
import cc.ProjectResponse2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.FormResponseEntityInfo;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;
import com.solmetia.pulsepro.objectbox.QuestionAnswer;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import app.storage.ObjectBoxManager;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.api2.ApiService;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.FormSection;

import models.task.ApplicationForm;
import models.task.FilePathResponse;
import models.task.GeoAction;

import app.listener.BitmapUtils;
import app.listener.ConnectivityUtils;
import app.listener.MissionImageSync;

public class InspectionSubmitWorker extends Worker {

    Context context;
    WorkerParameters workerParams;

    public InspectionSubmitWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.workerParams = workerParams;
    }

    /**
     * Runs on the worker's background thread, so the Retrofit calls use blocking execute.
     */
    @Override
    public ListenableWorker.Result doWork() {
        Log.i("upload", "submitWorkerCalled="+new Date().getTime());
        // Without a network nothing is attempted, and the result is still success.
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            ApiService mApiService = PulseApplication.getInstance().getApiService();
            Box<FormResponse> formResponseBox = ObjectBoxManager.getStore().boxFor(FormResponse.class);
            Box<QuestionAnswer> questionAnswersBox = ObjectBoxManager.getStore().boxFor(QuestionAnswer.class);
            // Selects only this user's records that carry the offline-submitted flag.
            Query<FormResponse> query = formResponseBox.query()
                    .equal(FormResponseEntityInfo.userIdProperty, PulseApplication.getInstance().getSession().getUserId().intValue())
                    .equal(FormResponseEntityInfo.offlineSubmittedProperty, true)
                    .build();

            List<FormResponse> list = query.find();
            for (FormResponse it : list) {
                //Task Creation
                int mission_id = it.mission_id;
                try {
                    // Unsynced means the task has not been created on the server yet, and
                    // mission_id still holds the local id.
                    if (!it.synced) {
                        ConditionsRequest conditionsRequest = new ConditionsRequest();
                        conditionsRequest.setProjectId(it.project_id);
                        // The stored custom-field answers are a JSON string that becomes the
                        // request body.
                        LocationQuestions customFieldsResponse = new Gson().fromJson(it.customFieldsResponse, LocationQuestions.class);
                        conditionsRequest.setCustomFieldsResponse(customFieldsResponse);
                        Response<ProjectResponse2> response = mApiService.saveCustomFields(conditionsRequest).execute();
                        if (response.isSuccessful()) {
                            Box<MissionImages> missionImages = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                            // Children are looked up by the old it.mission_id, so this must happen
                            // before it.mission_id is overwritten below.
                            List<MissionImages> localImages = missionImages.query().equal(MissionImagesEntityInfo.missionIdProperty, it.mission_id).build().find();
                            for (MissionImages missionImage : localImages) {
                                missionImage.mission_id = response.body().getMissionId();
                            }
                            missionImages.put(localImages);

                            Box<QuestionAnswer> questionAnswers = ObjectBoxManager.getStore().boxFor(QuestionAnswer.class);
                            List<QuestionAnswer> localAnswers = questionAnswers.query()
                                    .equal(QuestionAnswerEntityInfo.missionIdProperty, it.mission_id).build().find();
                            for (QuestionAnswer answer : localAnswers) {
                                answer.mission_id = response.body().getMissionId();
                            }
                            questionAnswers.put(localAnswers);
                            it.mission_id = response.body().getMissionId();
                            it.synced = true;
                            formResponseBox.put(it);

                            // From here on the local variable carries the server id for uploads,
                            // check-in and submission.
                            mission_id = it.mission_id;

                        } else {
                            // If task creation fails, the record is skipped and stays unsynced, so
                            // the next run retries it.
                            continue;
                        }
                    }
                    //Task Submission
                    FormPayload formPayload = new Gson().fromJson(it.meta, ApplicationForm.class).getMeta();
                    Box<MissionImages> missionImages = ObjectBoxManager.getStore().boxFor(MissionImages.class);

                    // Called with the same arguments before the unsynced query and again after the
                    // upload loop.
                    for (FormSection section : formPayload.getFormSections()) {
                        MissionImageSync.syncMissionImages(section, formPayload, mission_id);
                    }

                    missionImages.query().equal(MissionImagesEntityInfo.missionIdProperty, mission_id).build().find().size();
                    List<MissionImages> unsyncedImages = missionImages.query()
                            .equal(MissionImagesEntityInfo.missionIdProperty, mission_id)
                            .equal(MissionImagesEntityInfo.syncedProperty, false).build().find();

                    // A check-in is sent only for offline check-ins that are not sample
                    // inspections. Clearing the flag on success stops it being resent; a failure
                    // is recorded and the upload still proceeds.
                    if (it.is_offline_checkin && !it.is_sample_inspection) {
                        try {
                            GeoAction checkIn = new GeoAction();
                            checkIn.setAction("Check_in");
                            checkIn.setLatitude(it.latitude);
                            checkIn.setLongitude(it.longitude);
                            Response<?> response = mApiService
                                    .saveCheckinCheckoutData(mission_id, checkIn).execute();
                            if (response.isSuccessful()) {
                                it.is_offline_checkin = false;
                                formResponseBox.put(it);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                    // Each attachment has its own try block, so a failed upload leaves its synced
                    // flag false. That later blocks this record's submission without stopping the
                    // other uploads.
                    for (MissionImages m : unsyncedImages) {
                        try {
                            HashMap<String, RequestBody> partMap = new HashMap<String, RequestBody>();
                            partMap.put("question_id",
                                    RequestBody.create(null, m.question_id + ""));
                            partMap.put("timestamp",
                                    RequestBody.create(null, m.timestamp + ""));
                            MultipartBody.Part fileToUpload;
                            RequestBody filePart;
                            File file = new File(m.local_path);
                            // Images are compressed first, and their type is chosen from the
                            // compressed file's name: png if the name contains .png, otherwise
                            // jpg. Other files use their stored mime type.
                            if (m.mimetype.contains("image")) {
                                file = new File(BitmapUtils.compressBitmap(context,
                                        file.getAbsolutePath(), file.getName()));
                                if (file.getName().contains(".png")) {
                                    filePart =
                                            RequestBody
                                                    .create(MediaType.parse("image/png"),
                                                            file);
                                } else {
                                    filePart = RequestBody
                                            .create(MediaType.parse("image/jpg"),
                                                    file);
                                }
                            } else {
                                filePart = RequestBody
                                        .create(MediaType.parse(m.mimetype),
                                                file);
                            }
                            fileToUpload = MultipartBody.Part.createFormData("file",
                                    file.getName(), filePart);
                            Call<FilePathResponse> fileUpload;
                            // Sample inspections key the upload by sample_inspection_id; other
                            // uploads use shop_id, which holds the mission id.
                            if (it.is_sample_inspection) {
                                partMap.put("sample_inspection_id",
                                        RequestBody.create(null, it.sample_inspection_id + ""));
                                fileUpload = PulseApplication.getInstance().getApiService()
                                        .uploadAttachmentsSampleInspection(partMap, fileToUpload);
                            } else {
                                partMap.put("shop_id",
                                        RequestBody.create(null, it.mission_id + ""));
                                fileUpload = PulseApplication.getInstance().getApiService()
                                        .uploadAttachments(partMap, fileToUpload);
                            }
                            // An error response has a null body, so the exception is caught below
                            // and the attachment stays unsynced.
                            m.url = fileUpload.execute().body().getFilePath();
                            m.synced = true;
                            missionImages.put(m);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }

                    for (FormSection section : formPayload.getFormSections()) {
                        MissionImageSync.syncMissionImages(section, formPayload, mission_id);
                    }
                    // The meta is re-parsed so the other ApplicationForm fields are kept while the
                    // payload is replaced. It is saved before the unsynced check, so progress
                    // persists even when submission waits.
                    ApplicationForm applicationModelJson = new Gson().fromJson(it.meta, ApplicationForm.class);
                    applicationModelJson.setMeta(formPayload);
                    it.meta = new Gson().toJson(applicationModelJson);
                    formResponseBox.put(it);

                    // submit only when no image is left to upload for this mission
                    unsyncedImages = missionImages.query()
                            .equal(MissionImagesEntityInfo.missionIdProperty, mission_id)
                            .equal(MissionImagesEntityInfo.syncedProperty, false).build().find();

                    // Any unsynced attachment defers this record's submission to a later run.
                    if (unsyncedImages.size() != 0) {
                        continue;
                    }

                    // For upload, barcode and QR code questions in sections and subsections, only
                    // the first file's URL is saved as the answer.
                    for (FormSection section : formPayload.getFormSections()) {
                        for (FormQuestion question : section.getFormQuestions()) {
                            if (question.getQuestion().getType().equalsIgnoreCase("upload") || question.getQuestion().getType().equalsIgnoreCase("barcode") || question.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                                if (question.getAnswer().getFiles().size() > 0) {
                                    question.getAnswer().saveAnswer(((FileAttachment) question.getAnswer().getFiles().get(0)).getUrl(), mission_id, question);
                                }
                            }
                        }
                        for (FormSection subSection : section.getFormSubSections()) {
                            for (FormQuestion question : subSection.getFormQuestions()) {
                                if (question.getQuestion().getType().equalsIgnoreCase("upload") || question.getQuestion().getType().equalsIgnoreCase("barcode") || question.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                                    if (question.getAnswer().getFiles().size() > 0) {
                                        question.getAnswer().saveAnswer(((FileAttachment) question.getAnswer().getFiles().get(0)).getUrl(), mission_id, question);
                                    }
                                }
                            }

                        }
                    }
                    // A fresh form is built carrying only the payload and the submit action.
                    ApplicationForm submitForm = new ApplicationForm();
                    submitForm.setMeta(formPayload);
                    submitForm.setAction("submit");
                    try {
                        Call<?> submissionCall;
                        // Sample inspection takes priority over past task; otherwise the regular
                        // task endpoint is used.
                        if (it.is_sample_inspection) {
                            submissionCall = mApiService
                                    .submitSampleInspection(submitForm, it.sample_inspection_id);
                        } else if (it.is_past_task) {
                            submissionCall = mApiService
                                    .submitPastTask(submitForm, mission_id);
                        } else {
                            submissionCall = mApiService.submitTask(submitForm, mission_id);
                        }

                        Response<?> submissionResponse = submissionCall.execute();
                        // After a successful submit, the form, images and answers for the mission
                        // are deleted and the step_2 flag is set. A failure keeps everything for
                        // resubmission.
                        if (submissionResponse.isSuccessful()) {
                            formResponseBox.remove(it);
                            List<MissionImages> imagesList = missionImages.query().equal(MissionImagesEntityInfo.missionIdProperty, mission_id).build().find();
                            missionImages.remove(imagesList);
                            List<QuestionAnswer> answerList = questionAnswersBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, mission_id).build().find();
                            questionAnswersBox.remove(answerList);
                            PulseApplication.getInstance().putBoolean("step_2", true);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // This outer catch only prints the error; the record is left as it was, and
                    // the loop moves on to the next one.
                    e.printStackTrace();
                }
            }
            // The query is closed once, after every record has been handled.
            query.close();

        }

        Log.i("upload", "submitWorkerCalledEnd="+new Date().getTime());
        // Success is returned even when records failed, so WorkManager does not retry this run.
        return ListenableWorker.Result.success();
    }
}
