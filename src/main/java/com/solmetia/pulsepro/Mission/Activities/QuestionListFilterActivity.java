/*
 * Shows the questions of one mission form that match a filter passed in the launching intent, and
 * lets the user add attachments, barcodes and actions from that filtered list. onCreate reads the
 * mission id and the stored form, then loadQuestions builds a flat list of section headers and
 * matching questions on a background thread and hands it to a FormAdapter. Adapter callbacks
 * record the tapped list position in selectedIndex and start another activity. onActivityResult
 * uses that position to update the question's answer, store it and add MissionImages rows. The
 * form is written back through updateMetaResponse before each launch, after each result, on back
 * and on stop, and onStop also tries to send it to the server.
 */
package com.solmetia.pulsepro.Mission.Activities;

import app.adapters.FormAdapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.BitmapUtils;
import app.listener.ConnectivityUtils;
import app.listener.FileUtils;
import app.listener.MissionImageSync;

import app.model.AnswerModel;
import app.model.FileAttachment;

import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.FormSection;
import app.model2.Question;

import app.storage.ObjectBoxManager;

import api.SubmitResponse;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.BarCodeActivity;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Inspection.Activites.CameraActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;

import dialogs.MessageSnackbar;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import models.task.ApplicationForm;
import models.task.FilePathResponse;

public class QuestionListFilterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so every instance and any code reading QuestionListFilterActivity.formData sees the
     * same form. onCreate replaces it with the stored meta for the current mission, and every
     * answer edit here changes it in place before it is stored.
     */
    public static FormPayload formData = new FormPayload();
    /**
     * Flat list of section header objects and FormQuestion entries in display order. Adapter
     * positions index into it, so every cast of an entry to FormQuestion relies on the position
     * pointing at a question rather than a header.
     */
    ArrayList<Object> visibleItems = new ArrayList<>();
    RecyclerView questionRecycler;
    private Toolbar toolbar;
    /**
     * Static list position of the question whose external activity is pending. Each launcher sets
     * it just before startActivityForResult and onActivityResult reads it, so only one launch at a
     * time can be tracked. It is reset to 0 after gallery and file results.
     */
    private static int selectedIndex;
    FormAdapter adapter;
    /**
     * Path of the attachment handled by the latest result. It is set per result and cleared to
     * null once gallery and file attachments are recorded.
     */
    private String currentFilePath;
    Call<FilePathResponse> pendingCall;
    private boolean hasPendingResult;
    private int pendingRequestCode;
    private int pendingResultCode;
    private Intent pendingResultData;
    /**
     * Stored ApplicationForm for this mission, loaded in onCreate and handed to the adapter
     * together with formData.
     */
    ApplicationForm formRecord;
    /**
     * Selects which stored form record is read and written, and in saveAndSyncAnswers it selects
     * the sample-inspection endpoint. It is read from the intent in onCreate.
     */
    boolean isSampleInspection = false;
    /**
     * Static mission id read in onCreate. It keys every stored form, answer and MissionImages row
     * written here.
     */
    private static int missionId;

    /**
     * Package-visible accessor, so other classes in this package read the value set by the latest
     * onCreate.
     */
    static int getMissionId() {
        return missionId;
    }

    /**
     * Builds visibleItems from formData according to the intent's filter extra, off the main
     * thread. Then, on the main thread, it dismisses the progress dialog and attaches a new
     * FormAdapter. It appends without clearing visibleItems, so a second call would add duplicate
     * entries. formData and questionRecycler must already be set, as onCreate does before calling
     * it.
     */
    private void loadQuestions() {
        showProgressDialog();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Each section's matches are gathered in tempQuestions first, so its header is
                // emitted only when at least one question passes.
                for (FormSection section : formData.getFormSections()) {
                    ArrayList<FormQuestion> tempQuestions = new ArrayList<>();
                    for (FormQuestion question : section.getFormQuestions()) {
                        // The filter extra is a string resource id. It serves both as the case
                        // label and, for yes and n/a, as the text that answers are compared with.
                        // R.string.others and any unknown value fall to the default case.
                        switch (getIntent().getIntExtra("filter", 0)) {
                            // Pending lists only required questions. A complete one is still
                            // listed when a required image or comment is missing, either on the
                            // question or on the chosen choice. An incomplete one is always
                            // listed, unless it is an upload, barcode or qrcode question that
                            // already has files and no empty required comment.
                            case R.string.pending:
                                if (question.getRequired()) {
                                    if (question.isComplete()) {
                                        if (question.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                            tempQuestions.add(question);
                                        } else if (question.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                            tempQuestions.add(question);
                                        } else {

                                            // shouldAdd starts true and is cleared when the choice
                                            // matching the answer lacks its required image or
                                            // comment; the question is listed when the flag was
                                            // cleared. Example: the answer is No, the No choice
                                            // requires a comment and the comment is empty, so
                                            // shouldAdd becomes false and the question shows as
                                            // pending.
                                            boolean shouldAdd = true;

                                            // Every choice is checked. Any choice that
                                            // matchesAnswer accepts and whose requirement is unmet
                                            // clears the flag.
                                            for (Question questionsForValue : question.getChoices()) {
                                                if (question.getAnswer().matchesAnswer(questionsForValue.getLabel())) {
                                                    if (questionsForValue.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                                        shouldAdd = false;
                                                    }
                                                    if (questionsForValue.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                                        shouldAdd = false;
                                                    }
                                                }
                                            }
                                            if (!shouldAdd) tempQuestions.add(question);
                                        }
                                    } else {
                                        if (question.getQuestion().getType().equalsIgnoreCase("upload")
                                                || question.getQuestion().getType().equalsIgnoreCase("barcode")
                                                || question.getQuestion().getType().equalsIgnoreCase("qrcode")) {

                                            if (question.getAnswer().getFiles().size() == 0) {
                                                tempQuestions.add(question);
                                            } else if (question.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                                tempQuestions.add(question);
                                            } else if (question.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                                tempQuestions.add(question);

                                            }
                                        } else {
                                            // Any other required, incomplete question type is
                                            // always pending.
                                            tempQuestions.add(question);
                                        }
                                    }
                                }
                                break;
                            // Yes and n/a share one rule: the answer text must equal the filter's
                            // own label (getString of the filter id) or, for n/a, the literal na, ignoring
                            // case. Such a question is then listed only when every image and
                            // comment requirement is met, on the question and on the matching
                            // choice. This is the opposite of the pending rule.
                            case R.string.yes:
                            case R.string.na:
                                boolean shouldAdd = true;
                                // An answer equal to the filter label in any letter case matches.
                                // An answer of na matches under the n/a filter only.
                                if (question.getAnswer().getAnswerText().equalsIgnoreCase(getString(getIntent().getIntExtra("filter", 0))) || (getIntent().getIntExtra("filter", 0) == R.string.na && question.getAnswer().getAnswerText().equalsIgnoreCase("na"))) {
                                    if (question.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                        shouldAdd = false;
                                    } else if (question.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                        shouldAdd = false;
                                    } else {

                                        for (Question questionsForValue : question.getChoices()) {
                                            if (question.getAnswer().matchesAnswer(questionsForValue.getLabel())) {
                                                if (questionsForValue.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                                    shouldAdd = false;
                                                }
                                                if (questionsForValue.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                                    shouldAdd = false;
                                                }
                                            }
                                        }
                                        if (shouldAdd) tempQuestions.add(question);
                                    }
                                }
                                break;
                            // No accepts three answer labels, no, no_minor and no_major, and
                            // checks each with the same requirement test as yes and n/a. An answer
                            // matching none of them is not listed.
                            case R.string.no:
                                // The shouldAdd declared in the yes/na case is in scope here
                                // because all cases share one switch block. Its initializer only
                                // runs on that path, so it must be assigned again before use.
                                shouldAdd = true;
                                if (question.getAnswer().getAnswerText().equalsIgnoreCase(getString(R.string.no))) {
                                    if (question.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                        shouldAdd = false;
                                    } else if (question.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                        shouldAdd = false;
                                    } else {
                                        for (Question questionsForValue : question.getChoices()) {
                                            if (question.getAnswer().matchesAnswer(questionsForValue.getLabel())) {
                                                if (questionsForValue.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                                    shouldAdd = false;
                                                }
                                                if (questionsForValue.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                                    shouldAdd = false;
                                                }
                                            }
                                        }
                                        if (shouldAdd) tempQuestions.add(question);
                                    }
                                } else if (question.getAnswer().getAnswerText().equalsIgnoreCase(getString(R.string.no_minor))) {
                                    if (question.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                        shouldAdd = false;
                                    } else if (question.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                        shouldAdd = false;
                                    } else {
                                        for (Question questionsForValue : question.getChoices()) {
                                            if (question.getAnswer().matchesAnswer(questionsForValue.getLabel())) {
                                                if (questionsForValue.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                                    shouldAdd = false;
                                                }
                                                if (questionsForValue.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                                    shouldAdd = false;
                                                }
                                            }
                                        }
                                        if (shouldAdd) tempQuestions.add(question);
                                    }
                                } else if (question.getAnswer().getAnswerText().equalsIgnoreCase(getString(R.string.no_major))) {
                                    if (question.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                        shouldAdd = false;
                                    } else if (question.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                        shouldAdd = false;
                                    } else {
                                        for (Question questionsForValue : question.getChoices()) {
                                            if (question.getAnswer().matchesAnswer(questionsForValue.getLabel())) {
                                                if (questionsForValue.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                                    shouldAdd = false;
                                                }
                                                if (questionsForValue.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                                    shouldAdd = false;
                                                }
                                            }
                                        }
                                        if (shouldAdd) tempQuestions.add(question);
                                    }
                                }
                                break;
                            case R.string.questions_with_failed_images:

                                if (question.getQuestion().getType().equalsIgnoreCase("signature")) {
                                    if (question.getAnswer().getAnswerText().length() > 0 && !question.getAnswer().getAnswerText().contains("https://")) {
                                        tempQuestions.add(question);
                                    }
                                } else {

                                    if (question.getAnswer().getFiles().size() > 0) {
                                        boolean isImageFailed = false;

                                        for (FileAttachment image : question.getAnswer().getFiles()) {
                                            // The loop stops at the first such file, since one is
                                            // enough to list the question. Empty urls are ignored.
                                            if (image.getUrl().length() > 0 && !image.getUrl().contains("https://")) {
                                                isImageFailed = true;
                                                break;
                                            }
                                        }
                                        if (isImageFailed) tempQuestions.add(question);
                                    }
                                }
                                break;
                            // Used for the pending-questions title and for others. It only looks
                            // at required questions and splits them on whether they are visible
                            // for this mission and incomplete.
                            default:
                                if (question.getRequired()) {

                                    // isVisibleFor receives the mission id, this activity, true
                                    // and the form's hardcoded-logic fields. This branch runs only
                                    // when it returns true and the question is incomplete.
                                    if (question.isVisibleFor(getMissionId(), QuestionListFilterActivity.this, true, QuestionListFilterActivity.formData.getHardcodedLogic(), QuestionListFilterActivity.formData.getHasHardcodedLogic()) && !question.isComplete()) {
                                        // In this branch only upload, barcode and qrcode questions
                                        // can be listed, and only when they already have files and
                                        // no required comment is empty. Other visible, incomplete
                                        // types are not listed.
                                        if (question.getQuestion().getType().equalsIgnoreCase("upload") || question.getQuestion().getType().equalsIgnoreCase("barcode") || question.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                                            if (question.getAnswer().getFiles().size() > 0) {
                                                if (question.getImageRequired() && question.getAnswer().getFiles().size() == 0) {

                                                } else
                                                    if (question.getCommentRequired() && question.getAnswer().getComment().length() == 0) {

                                                    } else {
                                                        tempQuestions.add(question);
                                                    }
                                            }
                                        }
                                    } else {
                                        // The else branch covers questions that are either not
                                        // visible or already complete. Grid questions here are
                                        // listed only when complete. The break then leaves the
                                        // switch for this question and skips the answer-text test
                                        // below.
                                        if (question.getQuestion().getType().equalsIgnoreCase("grid_checkbox_group") || question.getQuestion().getType().equalsIgnoreCase("grid_radiobutton_group")) {
                                            if (question.isComplete()) {
                                                tempQuestions.add(question);
                                            }
                                            break;
                                        }


                                        // An answer text that is none of yes, no, n/a or na,
                                        // ignoring case, passes, and an empty answer text passes
                                        // as well. The question is then listed unless a required
                                        // image or comment is missing.
                                        if (!question.getAnswer().getAnswerText().equalsIgnoreCase("yes") && !question.getAnswer().getAnswerText().equalsIgnoreCase("no") && !question.getAnswer().getAnswerText().equalsIgnoreCase("n/a") && !question.getAnswer().getAnswerText().equalsIgnoreCase("na")) {
                                            // Questions answered yes, no or n/a are skipped

                                            if (question.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                            } else if (question.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                            } else {
                                                tempQuestions.add(question);
                                            }

                                        }
                                    }
                                }
                                break;

                        }
                    }

                    if (tempQuestions.size() > 0) {
                        visibleItems.add(section.getSection());
                    }
                    visibleItems.addAll(tempQuestions);
                }

                // Adapter creation and setAdapter run on the main thread because views may only be
                // touched there. The list is already complete at this point.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // The adapter receives visibleItems, formData and formRecord themselves,
                        // so its edits reach the same objects this activity stores. Its callbacks
                        // route each user action to the launcher that records the position and
                        // starts the matching activity.
                        adapter = new FormAdapter(QuestionListFilterActivity.this, getMissionId(), visibleItems, false, isSampleInspection, formData, formRecord, new FormAdapter.FormCallback() {
                            @Override
                            public void onAttachFile(int index, FileAttachment fileAttachment, Integer attachmentPosition) {
                                openFilePicker(index, fileAttachment, attachmentPosition);
                            }

                            @Override
                            public void onScanBarcode(int index) {
                                openBarcodeScanner(index);
                            }

                            @Override
                            public void onPickImage(int index, FileAttachment fileAttachment, Integer attachmentPosition) {
                                showImagePickOptions(index, fileAttachment, attachmentPosition);
                            }

                            @Override
                            public void onTakePhoto(int index, FileAttachment fileAttachment, Integer attachmentPosition) {
                                openCamera(index, fileAttachment, attachmentPosition);
                            }

                            @Override
                            public void onOpenActions(int index, FormQuestion question) {
                                openActions(index, question);
                            }
                        });

                        questionRecycler.setAdapter(adapter);
                        if (hasPendingResult) {
                            hasPendingResult = false;
                            onActivityResult(pendingRequestCode, pendingResultCode, pendingResultData);
                        }

                    }
                });
            }
        });


    }

    /**
     * Sends formData to the server only when the network is available, the activity isn't
     * finishing and the stored FormResponse for this mission is marked synced. Otherwise nothing
     * is sent and the local copy stored by updateMetaResponse stays as it is.
     */
    private void saveAndSyncAnswers() {
        //To check for sync answers
        if (ConnectivityUtils.isNetworkAvailable(QuestionListFilterActivity.this)) {
            if (!isFinishing()) {
                FormResponse formResponse = findFormResponse(getMissionId(), isSampleInspection);
                if (formResponse.synced) {

                    for (FormSection section : formData.getFormSections()) {
                        // Mission images are passed to MissionImageSync one section at a time,
                        // before the form itself is enqueued.
                        MissionImageSync.syncMissionImagesWithActivity(section, formData, getMissionId(), QuestionListFilterActivity.this);

                    }


                    ApplicationForm applicationForm = new ApplicationForm();
                    applicationForm.setMeta(formData);
                    applicationForm.setAction("save");
                    // Failures are ignored, so the stored response keeps its old synced_at. When
                    // response.isSuccessful() holds and the activity is still running, the stored meta is
                    // refreshed from formData and both timestamps are set to the same instant.
                    Callback<SubmitResponse> updateResponse = new Callback<SubmitResponse>() {
                        @Override
                        public void onFailure(Call<SubmitResponse> call, Throwable t) {

                        }

                        @Override
                        public void onResponse(Call<SubmitResponse> call, Response<SubmitResponse> response) {
                            if (response.isSuccessful()) {
                                if (!isFinishing()) {

                                    // Reloads the stored ApplicationForm and swaps in the current
                                    // formData. The JSON written to meta therefore keeps the
                                    // stored record's other fields.
                                    ApplicationForm form = getMetaResponse(getMissionId(), isSampleInspection);
                                    form.setMeta(formData);
                                    FormResponse formResponse = findFormResponse(getMissionId(), isSampleInspection);
                                    formResponse.updated_at = formResponse.synced_at = new Date();
                                    formResponse.meta = new Gson().toJson(form);
                                    saveFormResponse(formResponse);
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        }
                    };

                    // Sample inspections use saveSampleInspectionForm. For other forms, the stored
                    // is_past_task flag chooses between savePastMissionForm and saveMissionForm.
                    // Each endpoint receives the same form, with action save, and the mission id.
                    if (!isSampleInspection) {
                        boolean isMissionPastMission = findFormResponse(getMissionId(), isSampleInspection).is_past_task;

                        if (isMissionPastMission) {
                            apiService.saveFormResponseDataVersion(applicationForm, getMissionId()).enqueue(updateResponse);

                        } else {
                            apiService.saveFormResponseWithDynamicFields(applicationForm, getMissionId()).enqueue(updateResponse);

                        }
                    } else {
                        apiService.saveSampleInspectionForm(applicationForm, getMissionId()).enqueue(updateResponse);
                    }
                }
            }
        }


    }

    /**
     * Stores the form, records the tapped position and opens a system chooser for any content
     * type. The result arrives as request code 105.
     */
    public void openFilePicker(int index, FileAttachment attachment, Integer attachmentPosition) {
        updateMetaResponse(getMissionId(), formData, isSampleInspection);
        selectedIndex = index;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 105);

    }

    /**
     * Starts CameraActivity for a new photo, or EditImageActivity when an existing attachment is
     * passed; both use request code 100. For an edit, the attachment is sent as JSON and the index
     * as attachmentPosition minus one, so position 2 becomes index 1, the second file.
     * onActivityResult treats a missing index, read as -1, as a new capture.
     */
    public void openCamera(int index, FileAttachment attachment, Integer attachmentPosition) {
        updateMetaResponse(getMissionId(), formData, isSampleInspection);

        selectedIndex = index;
        Intent intent = new Intent(this, CameraActivity.class);
        if (attachment != null) {
            intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("file", PulseApplication.getInstance().gson.toJson(attachment));
            intent.putExtra("index", attachmentPosition - 1);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * When the intent's allow_galery extra is true, a dialog offers two choices. The first
     * listener starts a gallery pick (request 101, multiple selection allowed) and the second
     * starts the camera or editor (request 100). Without the extra, it goes straight to the same
     * camera or editor path as openCamera. The form is stored first in both cases.
     */
    public void showImagePickOptions(int index, FileAttachment attachment, Integer attachmentPosition) {
        updateMetaResponse(getMissionId(), formData, isSampleInspection);

        selectedIndex = index;

        if (getIntent().getBooleanExtra("allow_galery", false)) {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.how_do_you_want_to_upload));

            alertDialog.setNegativeButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // GALLERY IMAGE
                    try {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        // Gallery results may carry several images in ClipData. The 101 handler
                        // rejects more than five.
                        startActivityForResult(photoPickerIntent, 101);
                    } catch (ActivityNotFoundException e) {
                        // When no app can handle ACTION_PICK, a snackbar is shown instead of
                        // letting the exception escape.
                        new MessageSnackbar(QuestionListFilterActivity.this, getString(R.string.gallery_application_not_found));
                    }


                }
            });


            alertDialog.setPositiveButton(getString(R.string.camera_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent cameraIntent = new Intent(QuestionListFilterActivity.this, CameraActivity.class);
                    if (attachment != null) {
                        cameraIntent = new Intent(QuestionListFilterActivity.this, EditImageActivity.class);
                        cameraIntent.putExtra("file", PulseApplication.getInstance().gson.toJson(attachment));
                        cameraIntent.putExtra("index", attachmentPosition - 1);
                    }


                    startActivityForResult(cameraIntent, 100);
                }
            });


            alertDialog.show();
        } else {
            Intent intent = new Intent(this, CameraActivity.class);
            if (attachment != null) {
                intent = new Intent(this, EditImageActivity.class);
                intent.putExtra("file", PulseApplication.getInstance().gson.toJson(attachment));
                intent.putExtra("index", attachmentPosition - 1);
            }
            startActivityForResult(intent, 100);
        }

    }

    /**
     * Sends the question's current answer as JSON and the mission id under the shop_id key.
     * Request 102 returns a complete replacement answer.
     */
    public void openActions(int index, FormQuestion question) {
        updateMetaResponse(getMissionId(), formData, isSampleInspection);

        selectedIndex = index;
        Intent intent = new Intent(this, ActionsActivity.class);
        intent.putExtra("answer", PulseApplication.getInstance().gson.toJson(question.getAnswer()));
        intent.putExtra("shop_id", getMissionId());
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapter == null) {
            hasPendingResult = true;
            pendingRequestCode = requestCode;
            pendingResultCode = resultCode;
            pendingResultData = data;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        // -1, meaning no index extra, is a new capture appended to the question.
                        // Any other value is the zero-based position of the file being edited or
                        // deleted.
                        int imagePosition = data.getIntExtra("index", -1);
                        if (imagePosition == -1) {
                            FileAttachment attachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);
                            currentFilePath = attachment.getUrl();
                            ((FormQuestion) visibleItems.get(selectedIndex)).getAnswer().getFiles().add(attachment);
                            // The answer is stored, keyed by the question's display label, as soon
                            // as the file list changes.
                            saveQuestionAnswer(getMissionId(), ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId(), (FormQuestion) visibleItems.get(selectedIndex), 0);
                            // Each new attachment also gets a MissionImages row keyed by mission
                            // id and the question's display label, marked unsynced and not failed,
                            // and then enqueueImageSync is called.
                            Box<MissionImages> boxImage = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                            MissionImages image = new MissionImages();
                            image.local_path = attachment.getUrl();
                            image.mimetype = attachment.getMimeType();
                            image.mission_id = getMissionId();
                            image.question_id = ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId();
                            image.synced = false;
                            image.timestamp = attachment.getTimestamp();
                            image.isFailed = false;

                            boxImage.put(image);
                            enqueueImageSync();

                        } else {
                            //For edit scenario
                            if (((FormQuestion) visibleItems.get(selectedIndex)).getAnswer().getFiles().size() > imagePosition) {
                                // The edit path runs only when the index lies inside the file
                                // list. It removes the old file's MissionImages rows, matched
                                // against the url and local-path properties case-insensitively. It
                                // then drops the file from the answer and stores the answer.
                                Box<MissionImages> boxImage = ObjectBoxManager.getStore().boxFor(MissionImages.class);

                                FileAttachment attachment = (FileAttachment) ((FormQuestion) visibleItems.get(selectedIndex)).getAnswer().getFiles().get(imagePosition);

                                boxImage.remove(boxImage.query().equal(MissionImagesEntityInfo.urlProperty, attachment.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).or().equal(MissionImagesEntityInfo.localPathProperty, attachment.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find());

                                ((FormQuestion) visibleItems.get(selectedIndex)).getAnswer().getFiles().remove(imagePosition);
                                saveQuestionAnswer(getMissionId(), ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId(), (FormQuestion) visibleItems.get(selectedIndex), 0);

                                // A delete action stops after the removal. Otherwise the edited
                                // file is inserted back at the same index, so the order is kept:
                                // files a, b, c with index 1 become a, b', c.
                                if (data.hasExtra("action") && data.getStringExtra("action").equalsIgnoreCase("delete")) {

                                } else {
                                    FileAttachment attachmentEdit = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);
                                    currentFilePath = attachmentEdit.getUrl();
                                    ((FormQuestion) visibleItems.get(selectedIndex)).getAnswer().getFiles().add(imagePosition, attachmentEdit);
                                    saveQuestionAnswer(getMissionId(), ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId(), (FormQuestion) visibleItems.get(selectedIndex), 0);
                                    MissionImages image = new MissionImages();
                                    image.local_path = attachmentEdit.getUrl();
                                    image.mimetype = attachmentEdit.getMimeType();
                                    image.mission_id = getMissionId();
                                    image.question_id = ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId();
                                    image.synced = false;
                                    image.timestamp = attachmentEdit.getTimestamp();
                                    image.isFailed = false;

                                    boxImage.put(image);
                                    enqueueImageSync();
                                }

                            } else {
                                // An index past the end of the list leaves the switch without
                                // refreshing the adapter. The form is still stored after the
                                // switch.
                                break;
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }


                }
                break;
            // Several images arrive in ClipData, a single one in getData. Each image is decoded,
            // rotated by its EXIF orientation, written to the app's external files directory,
            // compressed by BitmapUtils, attached to the question and given an unsynced
            // MissionImages row. enqueueImageSync runs once after all of them.
            case 101: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        try {
                            if (data.getClipData() != null) {
                                // More than five picked images shows a dialog and adds nothing.
                                // The return also skips the final form store.
                                if (data.getClipData().getItemCount() > 5) {
                                    new AlertDialog.Builder(this).setMessage(getString(R.string.maximum_5_images)).setPositiveButton(android.R.string.ok, null).show();
                                    return;

                                } else {
                                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {

                                        Uri uri = data.getClipData().getItemAt(i).getUri();
                                        // A null uri returns at once. Images from earlier
                                        // iterations stay attached and stored, but the adapter
                                        // refresh, index reset and image sync below are skipped.
                                        if (uri == null) {
                                            return;
                                        }
                                        Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                        Bitmap rotatedBitmap = BitmapUtils.rotateBitmap(imageBitmap, BitmapUtils.getExifRotationFromUri(this, uri));
                                        // The name is a timestamp to the second plus the item
                                        // index. Images from one pick usually share the timestamp,
                                        // and the index keeps their names apart, ending in 0.jpg,
                                        // 1.jpg and so on.
                                        String fileName = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                                        File mediaFile = new File(getExternalFilesDir(null) + File.separator + fileName + i + ".jpg");
                                        currentFilePath = mediaFile.getAbsolutePath();
                                        try (FileOutputStream fileOutputStream = new FileOutputStream(currentFilePath)) {
                                            // The bitmap is encoded as PNG at quality 100 into the
                                            // .jpg-named file. Because this path always contains
                                            // .jpg, the mime-type test below always yields
                                            // image/jpg here.
                                            rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            throw e;
                                        }
                                        File initialFile = new File(currentFilePath);
                                        // The attachment points at the path returned by
                                        // compressBitmap, not at the file just written.
                                        File compressedFile = new File(BitmapUtils.compressBitmap(this, initialFile.getAbsolutePath(), initialFile.getName()));

                                        FileAttachment selectedFile = new FileAttachment();
                                        selectedFile.setUrl(compressedFile.getAbsolutePath());
                                        if (currentFilePath.contains(".jpg"))
                                            selectedFile.setMimeType("image/jpg");
                                        else if (currentFilePath.contains(".png"))
                                            selectedFile.setMimeType("image/png");
                                        else if (currentFilePath.contains(".jpeg"))
                                            selectedFile.setMimeType("image/jpeg");
                                        ((FormQuestion) visibleItems.get(selectedIndex)).getAnswer().getFiles().add(selectedFile);
                                        saveQuestionAnswer(getMissionId(), ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId(), (FormQuestion) visibleItems.get(selectedIndex), 0);

                                        Box<MissionImages> boxImage = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                                        MissionImages image = new MissionImages();
                                        image.local_path = selectedFile.getUrl();
                                        image.mimetype = selectedFile.getMimeType();
                                        image.mission_id = getMissionId();
                                        image.question_id = ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId();
                                        image.synced = false;
                                        image.timestamp = selectedFile.getTimestamp();
                                        image.isFailed = false;

                                        boxImage.put(image);

                                        currentFilePath = null;
                                    }
                                }
                            } else {
                                Uri uri = data.getData();
                                if (uri == null) {
                                    return;
                                }
                                Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                Bitmap rotatedBitmap = BitmapUtils.rotateBitmap(imageBitmap, BitmapUtils.getExifRotationFromUri(this, uri));
                                String fileName = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                                File mediaFile = new File(getExternalFilesDir(null) + File.separator + fileName + ".jpg");
                                currentFilePath = mediaFile.getAbsolutePath();
                                try (FileOutputStream fileOutputStream = new FileOutputStream(currentFilePath)) {
                                    rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    throw e;
                                }
                                File initialFile = new File(currentFilePath);
                                File compressedFile = new File(BitmapUtils.compressBitmap(this, initialFile.getAbsolutePath(), initialFile.getName()));


                                FileAttachment selectedFile = new FileAttachment();
                                selectedFile.setUrl(compressedFile.getAbsolutePath());
                                if (currentFilePath.contains(".jpg"))
                                    selectedFile.setMimeType("image/jpg");
                                else if (currentFilePath.contains(".png"))
                                    selectedFile.setMimeType("image/png");
                                else if (currentFilePath.contains(".jpeg"))
                                    selectedFile.setMimeType("image/jpeg");
                                ((FormQuestion) visibleItems.get(selectedIndex)).getAnswer().getFiles().add(selectedFile);
                                saveQuestionAnswer(getMissionId(), ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId(), (FormQuestion) visibleItems.get(selectedIndex), 0);

                                Box<MissionImages> boxImage = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                                MissionImages image = new MissionImages();
                                image.local_path = selectedFile.getUrl();
                                image.mimetype = selectedFile.getMimeType();
                                image.mission_id = getMissionId();
                                image.question_id = ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId();
                                image.synced = false;
                                image.timestamp = selectedFile.getTimestamp();
                                image.isFailed = false;

                                boxImage.put(image);

                                currentFilePath = null;
                            }
                            adapter.notifyDataSetChanged();

                            // selectedIndex returns to 0 only after all picked images are attached
                            // to the same question.
                            selectedIndex = 0;
                            enqueueImageSync();


                        } catch (Exception e) {
                            // Any failure while decoding, writing or storing lands here. It is
                            // recorded with Crashlytics and the user is asked to make sure the
                            // image exists. Images handled before the failure stay attached.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            new AlertDialog.Builder(this).setMessage(getString(R.string.ensure_image_present)).setPositiveButton(android.R.string.ok, null).show();
                        }
                    }

                }
            }
            break;
            // A barcode or QR result replaces all existing files with the single returned
            // attachment, so such a question holds one file after a scan. The adapter is refreshed
            // before the MissionImages row is stored.
            case 103:
                if (resultCode == RESULT_OK) {
                    FileAttachment attachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);
                    currentFilePath = attachment.getUrl();
                    ((FormQuestion) visibleItems.get(selectedIndex)).getAnswer().getFiles().clear();
                    ((FormQuestion) visibleItems.get(selectedIndex)).getAnswer().getFiles().add(attachment);
                    saveQuestionAnswer(getMissionId(), ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId(), (FormQuestion) visibleItems.get(selectedIndex), 0);

                    adapter.notifyDataSetChanged();

                    Box<MissionImages> boxImage = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                    MissionImages image = new MissionImages();
                    image.local_path = attachment.getUrl();
                    image.mimetype = attachment.getMimeType();
                    image.mission_id = getMissionId();
                    image.question_id = ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId();
                    image.synced = false;
                    image.timestamp = attachment.getTimestamp();
                    image.isFailed = false;

                    boxImage.put(image);
                    enqueueImageSync();
                }
                break;
            // The actions screen returns a whole answer, which replaces the question's answer. The
            // adapter is refreshed whatever the result code is.
            case 102:
                if (resultCode == RESULT_OK) {
                    AnswerModel answerModel = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("answer"), AnswerModel.class);
                    ((FormQuestion) visibleItems.get(selectedIndex)).setAnswer(answerModel);
                }
                adapter.notifyDataSetChanged();
                break;
            // The picked content is copied into the app's external files directory and attached
            // with an unsynced MissionImages row. enqueueImageSync then runs and selectedIndex
            // returns to 0.
            case 105:

                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        try {

                            File baseDir = getExternalFilesDir(null);
                            // The target file is named after the picked document and placed in the
                            // external files directory. Its canonical path must lie strictly
                            // inside that directory. A name such as ../x resolves outside it,
                            // throws IOException and ends in the error dialog without any copy.
                            File file = new File(baseDir + File.separator + FileUtils.getFileName(data.getData(), this));
                            String basePath = new File(String.valueOf(baseDir)).getCanonicalPath();
                            if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                                throw new IOException("Invalid file name");
                            }
                            // A name already taken gets a time prefix, so an earlier attachment
                            // with the same name is not overwritten before it is uploaded.
                            if (file.exists()) {
                                file = new File(baseDir + File.separator + System.currentTimeMillis() + "_" + file.getName());
                            }
                            FileUtils.copyUriToFile(data.getData(), file, this);
                            // The mime type comes from the content resolver for the picked uri,
                            // not from the file name, so non-image documents keep their own type.
                            String mimeType = getContentResolver().getType(data.getData());
                            currentFilePath = file.getAbsolutePath();
                            FileAttachment attachment = new FileAttachment();
                            attachment.setMimeType(mimeType);
                            attachment.setUrl(file.getAbsolutePath());
                            ((FormQuestion) visibleItems.get(selectedIndex)).getAnswer().getFiles().add(attachment);
                            saveQuestionAnswer(getMissionId(), ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId(), (FormQuestion) visibleItems.get(selectedIndex), 0);
                            currentFilePath = null;


                            adapter.notifyDataSetChanged();

                            Box<MissionImages> boxImage = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                            MissionImages image = new MissionImages();
                            image.local_path = attachment.getUrl();
                            image.mimetype = attachment.getMimeType();
                            image.mission_id = getMissionId();
                            image.question_id = ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getId();
                            image.synced = false;
                            image.timestamp = attachment.getTimestamp();
                            image.isFailed = false;

                            boxImage.put(image);
                            enqueueImageSync();
                            selectedIndex = 0;
                        } catch (Exception e) {
                            // Any failure in this branch is recorded and the user is asked to
                            // check the file. Steps completed before the failure are not undone.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            new AlertDialog.Builder(this).setMessage(getString(R.string.ensure_file_present)).setPositiveButton(android.R.string.ok, null).show();
                        }

                    }

                }
                break;
            default:
        }
        // Runs for every request code and result code, storing formData after the in-memory edits
        // above.
        updateMetaResponse(getMissionId(), formData, isSampleInspection);
    }

    @Override
    public void onBackPressed() {
        updateMetaResponse(getMissionId(), formData, isSampleInspection);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mission_activity_question_list_filter);
        formData = new FormPayload();

        // selectedIndex is static and may hold a value from an earlier instance, so it is reset,
        // unless the activity is recreated, when the saved position is restored.
        selectedIndex = savedInstanceState != null ? savedInstanceState.getInt("selectedIndex", 0) : 0;

        rootView = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getIntent().getExtras() != null) {
            // Without any extras, missionId keeps its previous static value. With extras but no
            // mission_id key, it becomes 0.
            missionId = getIntent().getExtras().getInt("mission_id", 0);
            isSampleInspection = getIntent().getBooleanExtra("isSampleInspection", false);
        }
        formRecord = getMetaResponse(missionId, isSampleInspection);

        // The title follows the same filter extra that loadQuestions switches on. Others and
        // unknown values get their own titles here but share the default filtering.
        switch (getIntent().getIntExtra("filter", 0)) {
            case R.string.yes:
                getSupportActionBar().setTitle(getString(R.string.quetion_marked_with_yes));
                break;
            case R.string.no:
                getSupportActionBar().setTitle(getString(R.string.question_marked_with_no));
                break;
            case R.string.na:
                getSupportActionBar().setTitle(getString(R.string.question_marked_with_na));
                break;
            case R.string.others:
                getSupportActionBar().setTitle(getString(R.string.get_all_questions));
                break;
            case R.string.questions_with_failed_images:
                getSupportActionBar().setTitle(R.string.questions_with_failed_images);
                break;
            default:
                getSupportActionBar().setTitle(getString(R.string.pending_questions));
                break;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The stored meta replaces the empty FormPayload set above, and it must be in place before
        // loadQuestions reads it.
        formData = getMetaResponse(getMissionId(), isSampleInspection).getMeta();
        questionRecycler = findViewById(R.id.rv_question);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        questionRecycler.setLayoutManager(layoutManager);
        loadQuestions();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedIndex", selectedIndex);
    }

    @Override
    public void onDestroy() {
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);


    }

    @Override
    public void onStop() {
        updateMetaResponse(getMissionId(), formData, isSampleInspection);
        saveAndSyncAnswers();
        super.onStop();
    }

    /**
     * Sends the question's type under the type key. The result returns as request 103, which
     * replaces the question's files. The position must point at a FormQuestion entry, since it is
     * cast without a check.
     */
    public void openBarcodeScanner(int index) {
        updateMetaResponse(getMissionId(), formData, isSampleInspection);
        selectedIndex = index;
        Intent intent = new Intent(this, BarCodeActivity.class);
        intent.putExtra("type", ((FormQuestion) visibleItems.get(selectedIndex)).getQuestion().getType());
        startActivityForResult(intent, 103);

    }
}
