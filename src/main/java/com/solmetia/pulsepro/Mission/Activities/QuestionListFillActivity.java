/*
 * Drives the filling of one mission's form, one section at a time, with the whole form held in the
 * static formPayload and the visible section chosen by the static currentIndex. Each section is
 * shown by building a fresh QuestionListAdapter, and progress is counted from stored
 * QuestionAnswer rows. Attachments and edits come back as activity results: the launcher methods
 * first persist the payload and record questionIndex, and onActivityResult then writes into that
 * question's answer, saves it and records a MissionImages row for upload. Navigation, back and
 * stop each persist the payload locally, and navigation and stop also try a server save through
 * saveChanges.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.checklist.fill.QuestionListAdapter;
import app.listener.BitmapUtils;
import app.listener.ConnectivityUtils;
import app.listener.FileUtils;
import app.listener.MissionImageSync;
import app.model.AnswerModel;
import app.model.FileAttachment;
import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.FormSection;

import api.SubmitResponse;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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
import com.solmetia.pulsepro.objectbox.QuestionAnswer;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import app.storage.ObjectBoxManager;

import dialogs.MessageSnackbar;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import models.task.ApplicationForm;
import models.task.FilePathResponse;

/**
 * The members used here but not declared in this class (apiService, questionAnswerBox, rootView,
 * getMetaResponse, findFormResponse, updateMetaResponse, saveQuestionAnswer, saveFormResponse,
 * enqueueImageSync) are inherited from BaseActivity or its ancestors.
 */
public class QuestionListFillActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for openActionsActivity, whose result replaces the edited question's answer.
     */
    private static final int REQUEST_EDIT = 102;
    /**
     * Request code for openBarcodeScanner, whose result replaces the question's files with one
     * scanned file.
     */
    private static final int REQUEST_SCAN_BARCODE = 103;
    /**
     * Request code for startFilePicker. The camera and edit flows use the literal 100, the gallery
     * uses 101, and 104 is handled without a launcher in this class.
     */
    private static final int REQUEST_FILE = 105;
    /**
     * Shared across instances because it is static. It is reassigned in onCreate and on result
     * 104, and the same object is handed to every adapter, so adapter edits and result handling
     * work on one tree of sections, questions and answers.
     */
    public static FormPayload formPayload = new FormPayload();
    /**
     * Index into formPayload's sections. It is static, so onCreate resets it before looking up the
     * requested section, and onClick keeps it between 0 and the last section index.
     */
    public static int currentIndex = 0;
    /**
     * Taken from the "mission_id" extra, defaulting to 0. It keys every local query, stored record
     * and API call in this class.
     */
    static int missionId;
    /**
     * Replaced on every loadCurrentQuestion call. Result handling calls notifyDataSetChanged on
     * it, so results assume a section has already been loaded.
     */
    QuestionListAdapter adapter;
    /**
     * Cancelled in onDestroy whenever it is non-null.
     */
    Call<FilePathResponse> pendingCall;
    /**
     * Loaded once in onCreate. Its synced flag decides whether saveChanges contacts the server at
     * all.
     */
    FormResponse formResponse;
    RadioGroup viewModeGroup;
    /**
     * Read from the "isSampleInspection" extra. It selects which stored form is read and written
     * and which save endpoint is called.
     */
    boolean isSampleInspection = false;
    /**
     * Starts from the app-wide "show_question_one_by_one" setting and is written back to it when
     * the radio group changes.
     */
    public boolean showOneByOne = false;
    /**
     * Static bridge used by the radio-group listener to rebuild the current section's list.
     */
    static void reloadQuestion(QuestionListFillActivity activity) {
        activity.loadCurrentQuestion();
    }
    RecyclerView recyclerView;
    private Toolbar toolbar;
    private String imagePath;
    /**
     * Position, within the current section, of the question being answered by another activity.
     * Each launcher sets it before startActivityForResult, and every result branch indexes with
     * it. The gallery and file branches reset it to 0 afterwards.
     */
    private int questionIndex;
    ApplicationForm applicationForm;
    private View prevButton;
    private ProgressBar progressBar;
    /**
     * Requires currentIndex to be in range and prevButton and recyclerView to be assigned, which
     * onCreate does before its first call.
     */
    private void loadCurrentQuestion() {
        // This plain section name is replaced almost at once, because updateProgress at the end of
        // this method sets the title again with the answered/required counts.
        getSupportActionBar().setTitle(formPayload.getFormSections().get(currentIndex).getSection().getName());

        // The previous button is hidden on the first section, which matches onClick ignoring
        // "previous" when currentIndex is 0.
        if (currentIndex == 0) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

        // A new adapter is built every time, so switching section or view mode replaces the list
        // wholesale instead of patching the old adapter.
        adapter = new QuestionListAdapter(this, missionId, formPayload.getFormSections().get(currentIndex).getFormQuestions(), false, getIntent().getBooleanExtra("allow_galery", false), formPayload, isSampleInspection, applicationForm);
        recyclerView.setAdapter(adapter);
        updateProgress();
    }

    /**
     * Runs only when the network is available, the activity is not finishing and the stored
     * response is marked synced. It starts image sync for every section, then posts the current
     * payload with action "save". Only a successful response updates the stored copy. On failure
     * nothing is written, so the stored timestamps stay as they were.
     */
    private void saveChanges() {
        if (ConnectivityUtils.isNetworkAvailable(this) && !isFinishing() && formResponse.synced) {

            // Image sync is started for every section, not just the visible one, because the
            // payload sent below covers the whole form.
            for (int i = 0; i < formPayload.getFormSections().size(); i++) {
                MissionImageSync.syncMissionImagesWithActivity(formPayload.getFormSections().get(i), formPayload, missionId, QuestionListFillActivity.this);
            }

            // A separate form object is sent; the stored response is only updated after a successful call
            ApplicationForm applicationForm = new ApplicationForm();
            // The request body carries the in-memory payload, including edits not yet present in
            // the stored form.
            applicationForm.setMeta(formPayload);
            applicationForm.setAction("save");

            // One callback serves all three endpoints below.
            Callback<SubmitResponse> callback = new Callback<SubmitResponse>() {
                @Override
                public void onFailure(Call<SubmitResponse> call, Throwable t) {

                }

                @Override
                public void onResponse(Call<SubmitResponse> call, Response<SubmitResponse> response) {
                    // The isFinishing check keeps a response that arrives after the activity
                    // starts closing from writing to storage or touching the adapter.
                    if (response.isSuccessful() && !isFinishing()) {
                        // The stored form is read again and only its meta is replaced, so its
                        // other fields keep their stored values instead of those of the request
                        // object.
                        ApplicationForm applicationForm = getMetaResponse(missionId, isSampleInspection);
                        applicationForm.setMeta(formPayload);

                        FormResponse formResponse = findFormResponse(missionId, isSampleInspection);
                        // Both timestamps get the same Date instance, marking the local copy as
                        // matching the server at this moment.
                        formResponse.updated_at = formResponse.synced_at = new Date();
                        // The whole ApplicationForm is kept as Gson JSON in the response's meta
                        // field.
                        formResponse.meta = new Gson().toJson(applicationForm);

                        saveFormResponse(formResponse);
                        adapter.notifyDataSetChanged();
                    }
                }
            };

            // Endpoint choice: a sample inspection uses saveSampleInspectionForm. Otherwise a
            // stored response with is_past_task set uses saveFormResponseDataVersion, and any
            // other response uses saveFormResponseWithDynamicFields.
            if (!isSampleInspection) {
                // Reads is_past_task from a fresh lookup of the stored response rather than from
                // the formResponse field.
                if (findFormResponse(missionId, isSampleInspection).is_past_task) {
                    apiService.saveFormResponseDataVersion(applicationForm, missionId).enqueue(callback);
                } else {
                    apiService.saveFormResponseWithDynamicFields(applicationForm, missionId).enqueue(callback);
                }
            } else {
                apiService.saveSampleInspectionForm(applicationForm, missionId).enqueue(callback);
            }
        }
    }

    /**
     * Persists the payload before the chooser opens, so the stored form matches memory while
     * another activity is in front. Any MIME type is accepted, and the pick returns under
     * REQUEST_FILE.
     */
    public void startFilePicker(int questionIndex, FileAttachment fileAttachment, Integer fileAttachmentIndex) {
        updateMetaResponse(missionId, formPayload, isSampleInspection);
        this.questionIndex = questionIndex;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), REQUEST_FILE);
    }

    /**
     * With no attachment, this opens the camera for a new photo. With an attachment, it opens the
     * image editor and passes the attachment as JSON and its position as fileAttachmentIndex - 1;
     * for example, 1 becomes 0. Both return under request code 100.
     */
    public void launchCamera(int questionIndex, FileAttachment fileAttachment, Integer fileAttachmentIndex) {
        updateMetaResponse(missionId, formPayload, isSampleInspection);
        this.questionIndex = questionIndex;
        Intent intent = new Intent(this, CameraActivity.class);
        if (fileAttachment != null) {
            intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("file", PulseApplication.getInstance().gson.toJson(fileAttachment));
            // fileAttachmentIndex is unboxed here, so it must be non-null whenever fileAttachment
            // is non-null.
            intent.putExtra("index", fileAttachmentIndex - 1);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * When the "allow_galery" extra is true, a dialog offers gallery or camera. Otherwise it
     * behaves like launchCamera, but without a second payload save.
     */
    public void chooseImageSource(int questionIndex, FileAttachment fileAttachment, Integer fileAttachmentIndex) {
        updateMetaResponse(missionId, formPayload, isSampleInspection);
        this.questionIndex = questionIndex;

        if (getIntent().getBooleanExtra("allow_galery", false)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.how_do_you_want_to_upload));
            builder.setNegativeButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Multiple selection means the result may come as ClipData, which result
                        // 101 limits to 5 items.
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        startActivityForResult(intent, 101);
                    } catch (ActivityNotFoundException e) {
                        new MessageSnackbar(QuestionListFillActivity.this, QuestionListFillActivity.this.getString(R.string.gallery_application_not_found));
                    }
                }
            });
            builder.setPositiveButton(getString(R.string.camera_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(QuestionListFillActivity.this, CameraActivity.class);

                    // Same camera/editor choice as in launchCamera, returning under request code
                    // 100.
                    if (fileAttachment != null) {
                        intent = new Intent(QuestionListFillActivity.this, EditImageActivity.class);
                        intent.putExtra("file", PulseApplication.getInstance().gson.toJson(fileAttachment));
                        intent.putExtra("index", fileAttachmentIndex - 1);
                    }

                    startActivityForResult(intent, 100);
                }
            });
            builder.show();
        } else {
            Intent intent = new Intent(this, CameraActivity.class);

            if (fileAttachment != null) {
                intent = new Intent(this, EditImageActivity.class);
                intent.putExtra("file", PulseApplication.getInstance().gson.toJson(fileAttachment));
                intent.putExtra("index", fileAttachmentIndex - 1);
            }

            startActivityForResult(intent, 100);
        }
    }

    /**
     * The title counts answered required questions in the current section. For example, 8 visible
     * required rows with 3 still incomplete gives "Name (5/8) ". The progress bar uses the same
     * rule across every section of the mission.
     */
    public void updateProgress() {

        FormSection section = formPayload.getFormSections().get(currentIndex);

        // Counts rows for this mission and section that are visible and required.
        Query<QuestionAnswer> questionAnswerQuery = questionAnswerBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, missionId).equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                .equal(QuestionAnswerEntityInfo.sectionIdProperty, section.getSection().getId()).equal(QuestionAnswerEntityInfo.isRequiredProperty, true).build();

        // Same filters, plus isCompleted false, so the difference from the query above is the
        // number answered.
        Query<QuestionAnswer> completeQuestionAnswerQuery = questionAnswerBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, missionId).equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                .equal(QuestionAnswerEntityInfo.sectionIdProperty, section.getSection().getId()).equal(QuestionAnswerEntityInfo.isCompletedProperty, false).equal(QuestionAnswerEntityInfo.isRequiredProperty, true).build();

        getSupportActionBar().setTitle(section.getSection().getName() + " (" + (questionAnswerQuery.count() - completeQuestionAnswerQuery.count()) + "/" + questionAnswerQuery.count() + ") ");

        // No section filter here, so the bar reflects the whole mission rather than the visible
        // section.
        Query<QuestionAnswer> sectionTotalObjectsQuery = questionAnswerBox
                .query().equal(QuestionAnswerEntityInfo.missionIdProperty, missionId).equal(QuestionAnswerEntityInfo.visibilityProperty, true).equal(QuestionAnswerEntityInfo.isRequiredProperty, true).build();
        Query<QuestionAnswer> sectionIncompleteObjectsQuery = questionAnswerBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, missionId).equal(QuestionAnswerEntityInfo.visibilityProperty, true).equal(QuestionAnswerEntityInfo.isCompletedProperty, false).equal(QuestionAnswerEntityInfo.isRequiredProperty, true).build();

        // The long counts are cast to int. For example, 20 required and 6 incomplete gives max 20
        // and progress 14.
        progressBar.setMax((int) sectionTotalObjectsQuery.count());
        progressBar.setProgress((int) (sectionTotalObjectsQuery.count() - sectionIncompleteObjectsQuery.count()));
    }

    /**
     * Writes the bitmap to path as a JPEG. A write failure is thrown on, so the caller attaches
     * nothing; a failure to close the stream is only printed.
     */
    private void writeJpeg(Bitmap bitmap, String path) throws IOException {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(path);
            // Quality 100 is the top of Bitmap.compress's 0–100 range. The callers name these
            // files with ".jpg", which their MIME checks depend on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every branch writes to the question at formPayload section currentIndex, question
     * questionIndex, so questionIndex must still hold the value set by the launcher. After the
     * switch, the payload is always persisted, even for cancelled or unknown results. The early
     * returns in case 101 skip that final save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the in-memory answer is replaced here. It reaches storage through the
            // updateMetaResponse call after the switch.
            case REQUEST_EDIT: {
                if (resultCode == RESULT_OK) {
                    AnswerModel answerModel = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("answer"), AnswerModel.class);

                    formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).setAnswer(answerModel);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            // A scan replaces any earlier files on the question: the list is cleared before the
            // single scanned file is added.
            case REQUEST_SCAN_BARCODE: {
                if (resultCode == RESULT_OK) {
                    FileAttachment fileAttachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);
                    imagePath = fileAttachment.getUrl();

                    formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getAnswer().getFiles().clear();
                    formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getAnswer().getFiles().add(fileAttachment);

                    saveQuestionAnswer(missionId, formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId(), formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex), 0);
                    adapter.notifyDataSetChanged();
                    updateProgress();

                    // Registers the file for upload. synced and isFailed are set to false so the
                    // queue started by enqueueImageSync sees it as not yet uploaded.
                    MissionImages mi = new MissionImages();
                    mi.local_path = fileAttachment.getUrl();
                    mi.mimetype = fileAttachment.getMimeType();
                    mi.mission_id = missionId;
                    mi.question_id = formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId();
                    mi.synced = false;
                    mi.timestamp = fileAttachment.getTimestamp();
                    mi.isFailed = false;
                    ObjectBoxManager.getStore().boxFor(MissionImages.class).put(mi);

                    enqueueImageSync();
                }
                break;
            }
            // Results from CameraActivity and EditImageActivity, which both launcher methods start
            // with request code 100.
            case 100: {
                if (resultCode == RESULT_OK && data != null) {
                    // Stops before any index lookup when no payload is loaded. The final
                    // updateMetaResponse still runs.
                    if (formPayload == null)
                        break;

                    // -1, which is also the value when the extra is absent, means a new file to
                    // append. Any other value is the position of an existing attachment that was
                    // edited or deleted.
                    int index = data.getIntExtra("index", -1);

                    if (index == -1) {
                        FileAttachment fileAttachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);
                        if (fileAttachment != null) {
                            imagePath = fileAttachment.getUrl();

                            formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getAnswer().getFiles().add(fileAttachment);
                            saveQuestionAnswer(missionId, formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId(), formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex), 0);

                            MissionImages mi = new MissionImages();
                            mi.local_path = fileAttachment.getUrl();
                            mi.mimetype = fileAttachment.getMimeType();
                            mi.mission_id = missionId;
                            mi.question_id = formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId();
                            mi.synced = false;
                            mi.timestamp = fileAttachment.getTimestamp();
                            mi.isFailed = false;
                            ObjectBoxManager.getStore().boxFor(MissionImages.class).put(mi);

                            enqueueImageSync();
                        }
                    } else {
                        // Checks that the section index and the attachment position are both in
                        // range. If not, the break skips the adapter refresh but still reaches the
                        // final payload save.
                        if (formPayload.getFormSections().size() > currentIndex && formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getAnswer().getFiles().size() > index) {
                            Box<MissionImages> missionImagesObjectBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);

                            FileAttachment fa = formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getAnswer().getFiles().get(index);
                            // Finds upload rows whose url or local_path equals the attachment's
                            // URL, ignoring case, so that a replaced or deleted file's old upload
                            // record is dropped.
                            List<MissionImages> missionImages = missionImagesObjectBox.query().equal(MissionImagesEntityInfo.urlProperty, fa.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).or().equal(MissionImagesEntityInfo.localPathProperty, fa.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();

                            missionImagesObjectBox.remove(missionImages);

                            // index is an int, so List.remove(int) removes by position, not by
                            // matching the object.
                            formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getAnswer().getFiles().remove(index);

                            saveQuestionAnswer(missionId, formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId(), formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex), 0);
                            Log.i("images", new Gson().toJson(missionImages));

                            // For a delete, the removal above is the whole change and no
                            // replacement is added.
                            if (data.hasExtra("action") && data.getStringExtra("action").equalsIgnoreCase("delete")) {
                                //nothing to do, data is already deleted
                            } else {
                                FileAttachment fileAttachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);
                                if (fileAttachment != null) {
                                    imagePath = fileAttachment.getUrl();

                                    // The edited file is inserted back at the same position to
                                    // keep the order. For example, [a, b, c] with index 1 becomes
                                    // [a, b', c].
                                    formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getAnswer().getFiles().add(index, fileAttachment);
                                    saveQuestionAnswer(missionId, formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId(), formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex), 0);

                                    MissionImages mi = new MissionImages();
                                    mi.local_path = fileAttachment.getUrl();
                                    mi.mimetype = fileAttachment.getMimeType();
                                    mi.mission_id = missionId;
                                    mi.question_id = formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId();
                                    mi.synced = false;
                                    mi.timestamp = fileAttachment.getTimestamp();
                                    mi.isFailed = false;
                                    missionImagesObjectBox.put(mi);

                                    enqueueImageSync();
                                }
                            }
                        } else {
                            break;
                        }
                    }

                    // One refresh covers both the append branch and the edit branch.
                    adapter.notifyDataSetChanged();
                    updateProgress();
                }
                break;
            }
            // Gallery results from chooseImageSource. Each picked image is decoded, turned
            // upright, rewritten as a JPEG in app storage and attached.
            case 101:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // Multiple selection arrives as ClipData. A single pick may arrive only as
                        // getData, which the else branch handles.
                        if (data.getClipData() != null) {
                            // More than 5 items are rejected as a whole. For example, picking 6
                            // attaches none of them.
                            if (data.getClipData().getItemCount() > 5) {
                                new AlertDialog.Builder(this)
                                        .setMessage(getString(R.string.maximum_5_images))
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();
                                return;
                            }
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                Uri uri = data.getClipData().getItemAt(i).getUri();

                                // Returning here leaves any images attached by earlier iterations
                                // in place, but skips the refresh, sync and final save that follow
                                // the loop.
                                if (uri == null)
                                    return;

                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                // The bitmap is rotated by the EXIF orientation before saving,
                                // because the re-encoded JPEG carries none of the source metadata.
                                int orientation = BitmapUtils.getExifRotationFromUri(this, uri);
                                bitmap = BitmapUtils.rotateBitmap(bitmap, orientation);


                                // The format resolves only to the second, so the loop index is
                                // appended to keep names apart within one batch. For example, item
                                // 2 is saved as "<timestamp>2.jpg".
                                SimpleDateFormat timeStampFormat = new SimpleDateFormat("ddMMyyyyHHmmss",
                                        Locale.getDefault());
                                String timestamp = timeStampFormat.format(Calendar.getInstance().getTime());

                                File file = new File(getExternalFilesDir(null)
                                        + File.separator + timestamp + i + ".jpg");
                                imagePath = file.getAbsolutePath();
                                writeJpeg(bitmap, imagePath);

                                File photoFile = new File(imagePath);

                                FileAttachment fileAttachment = new FileAttachment();
                                // The generated name always ends in ".jpg", so this first test
                                // always matches and the mime type is "image/jpg".
                                if (imagePath.contains(".jpg")) {
                                    fileAttachment.setMimeType("image/jpg");
                                } else if (imagePath.contains(".png")) {
                                    fileAttachment.setMimeType("image/png");
                                } else if (imagePath.contains(".jpeg")) {
                                    fileAttachment.setMimeType("image/jpeg");
                                }
                                fileAttachment.setUrl(photoFile.getAbsolutePath());
                                formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getAnswer().getFiles().add(fileAttachment);
                                saveQuestionAnswer(missionId, formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId(), formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex), 0);
                                // Cleared after each image so the field does not keep pointing at
                                // a file that is already attached.
                                imagePath = null;

                                MissionImages mi = new MissionImages();
                                mi.local_path = fileAttachment.getUrl();
                                mi.mimetype = fileAttachment.getMimeType();
                                mi.mission_id = missionId;
                                mi.question_id = formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId();
                                mi.synced = false;
                                mi.timestamp = fileAttachment.getTimestamp();
                                mi.isFailed = false;
                                ObjectBoxManager.getStore().boxFor(MissionImages.class).put(mi);

                            }
                        } else {
                            Uri uri = data.getData();

                            if (uri == null)
                                return;

                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            int orientation = BitmapUtils.getExifRotationFromUri(this, uri);
                            bitmap = BitmapUtils.rotateBitmap(bitmap, orientation);

                            SimpleDateFormat timeStampFormat = new SimpleDateFormat("ddMMyyyyHHmmss",
                                    Locale.getDefault());
                            String timestamp = timeStampFormat.format(Calendar.getInstance().getTime());

                            File file = new File(getExternalFilesDir(null)
                                    + File.separator + timestamp + ".jpg");
                            imagePath = file.getAbsolutePath();
                            writeJpeg(bitmap, imagePath);

                            File photoFile = new File(imagePath);

                            FileAttachment fileAttachment = new FileAttachment();
                            if (imagePath.contains(".jpg")) {
                                fileAttachment.setMimeType("image/jpg");
                            } else if (imagePath.contains(".png")) {
                                fileAttachment.setMimeType("image/png");
                            } else if (imagePath.contains(".jpeg")) {
                                fileAttachment.setMimeType("image/jpeg");
                            }
                            fileAttachment.setUrl(photoFile.getAbsolutePath());
                            formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getAnswer().getFiles().add(fileAttachment);
                            saveQuestionAnswer(missionId, formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId(), formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex), 0);
                            imagePath = null;

                            MissionImages mi = new MissionImages();
                            mi.local_path = fileAttachment.getUrl();
                            mi.mimetype = fileAttachment.getMimeType();
                            mi.mission_id = missionId;
                            mi.question_id = formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId();
                            mi.synced = false;
                            mi.timestamp = fileAttachment.getTimestamp();
                            mi.isFailed = false;
                            ObjectBoxManager.getStore().boxFor(MissionImages.class).put(mi);

                        }
                        // A single refresh, sync request and questionIndex reset covers the whole
                        // batch.
                        adapter.notifyDataSetChanged();
                        updateProgress();
                        enqueueImageSync();

                        questionIndex = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.ensure_image_present))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                }
                break;
            // Copies the picked document into the app's external files directory under its own
            // name, then attaches it like an image.
            case REQUEST_FILE:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        File baseDirectory = new File(String.valueOf(getExternalFilesDir(null)));
                        // fileNameOnly keeps only the last path segment of the display name. For
                        // example, "../x.pdf" becomes "x.pdf".
                        File filesDirectory = new File(getExternalFilesDir(null)
                                + File.separator + fileNameOnly(FileUtils.getFileName(data.getData(), this)));

                        // The target's canonical path must lie inside the base directory. A name
                        // of "..", for example, resolves to the parent, fails this check and ends
                        // in the catch below.
                        if (!filesDirectory.getCanonicalPath().startsWith(baseDirectory.getCanonicalPath() + File.separator)) {
                            throw new IOException("Invalid file name");
                        }
                        // A name already taken gets a time prefix, so an earlier attachment with the
                        // same name is not overwritten before it is uploaded.
                        if (filesDirectory.exists()) {
                            // For example, an existing "report.pdf" leads to "<millis>_report.pdf"
                            // for the new copy.
                            filesDirectory = new File(getExternalFilesDir(null)
                                    + File.separator + System.currentTimeMillis() + "_" + filesDirectory.getName());
                        }

                        FileUtils.copyUriToFile(data.getData(), filesDirectory, this);

                        File photoFile = filesDirectory;
                        // The MIME type comes from the content resolver for the source URI, not
                        // from the copied file's name.
                        String type = getContentResolver().getType(data.getData());

                        imagePath = filesDirectory.getAbsolutePath();

                        FileAttachment fileAttachment = new FileAttachment();
                        fileAttachment.setMimeType(type);
                        fileAttachment.setUrl(photoFile.getAbsolutePath());
                        formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getAnswer().getFiles().add(fileAttachment);
                        saveQuestionAnswer(missionId, formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId(), formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex), 0);
                        imagePath = null;

                        adapter.notifyDataSetChanged();
                        updateProgress();

                        MissionImages mi = new MissionImages();
                        mi.local_path = fileAttachment.getUrl();
                        mi.mimetype = fileAttachment.getMimeType();
                        mi.mission_id = missionId;
                        mi.question_id = formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getId();
                        mi.synced = false;
                        mi.timestamp = fileAttachment.getTimestamp();
                        mi.isFailed = false;
                        ObjectBoxManager.getStore().boxFor(MissionImages.class).put(mi);

                        enqueueImageSync();

                        // Reset once the result has been applied, as in the gallery branch.
                        questionIndex = 0;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.ensure_file_present))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                }
                break;
            // Handled whatever the resultCode is: the payload is reloaded from storage and the
            // current section is rebuilt. The activity then closes if the "end_reached" extra is
            // true.
            case 104:
                formPayload = getMetaResponse(missionId, isSampleInspection).getMeta();
                loadCurrentQuestion();
                if (data != null && data.hasExtra("end_reached") && data.getBooleanExtra("end_reached", false)) {
                    finish();
                }
                break;
        }

        // Persists the payload after every result, including cancelled ones, so storage follows
        // whatever changed above.
        updateMetaResponse(missionId, formPayload, isSampleInspection);
    }

    @Override
    public void onBackPressed() {
        // Persists the payload before leaving, so in-memory edits are not lost when the activity
        // closes.
        updateMetaResponse(missionId, formPayload, isSampleInspection);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Both the local save and the server save happen before the section changes, so they cover
        // the section being left.
        updateMetaResponse(missionId, formPayload, isSampleInspection);
        saveChanges();

        switch (v.getId()) {
            case R.id.btn_next:
                if (currentIndex < formPayload.getFormSections().size() - 1) {
                    currentIndex++;
                    loadCurrentQuestion();
                } else {
                    // The result is set before going back so the caller receives RESULT_OK when
                    // "next" is pressed on the last section.
                    setResult(RESULT_OK);
                    onBackPressed();
                }
                break;
            case R.id.btn_prev:
                // On the first section "previous" does nothing, matching the hidden button.
                if (currentIndex > 0) {
                    currentIndex--;
                    loadCurrentQuestion();
                }
                break;
        }
    }

    /**
     * The order matters: the stored form is loaded before the section lookup, and prevButton and
     * recyclerView are assigned before loadCurrentQuestion uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mission_activity_question_list_fill);

        // currentIndex is static and can still hold a value from an earlier instance, so it is
        // reset before the section lookup.
        currentIndex = 0;
        showOneByOne = PulseApplication.getInstance().getBoolean("show_question_one_by_one");
        rootView = findViewById(android.R.id.content);

        progressBar = findViewById(R.id.pb_audit);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(" " + getIntent().getStringExtra("sectionName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        YoYo.with(Techniques.FadeIn).duration(1500).playOn(findViewById(R.id.rv_question));

        missionId = getIntent().getIntExtra("mission_id", 0);
        isSampleInspection = getIntent().getBooleanExtra("isSampleInspection", false);
        applicationForm = getMetaResponse(missionId, isSampleInspection);
        formResponse = findFormResponse(missionId, isSampleInspection);

        // Without a stored form there is nothing to show, so the activity closes before any
        // payload access.
        if (applicationForm == null) {
            finish();
            return;
        }

        formPayload = applicationForm.getMeta();

        // The last section whose id equals the "sectionId" extra wins. With no match, the form
        // opens at the first section.
        for (int i = 0; i < formPayload.getFormSections().size(); i++) {
            if (formPayload.getFormSections().get(i).getSection().getId() == getIntent().getIntExtra("sectionId", 0)) {
                currentIndex = i;
            }
        }

        prevButton = findViewById(R.id.btn_prev);

        viewModeGroup = findViewById(R.id.rg_question_view);

        if (showOneByOne) {
            viewModeGroup.check(R.id.rb_single);
        } else {
            viewModeGroup.check(R.id.rb_list);
        }

        // The listener is attached after the initial check() call, so setting the starting mode
        // does not trigger a reload before recyclerView exists.
        viewModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_list:
                        showOneByOne = false;
                        break;
                    case R.id.rb_single:
                        showOneByOne = true;
                        break;
                }

                // Saved app-wide, so the next opening of this screen starts in the same mode.
                PulseApplication.getInstance().putBoolean("show_question_one_by_one", showOneByOne);

                reloadQuestion(QuestionListFillActivity.this);
            }
        });
        recyclerView = findViewById(R.id.rv_question);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        loadCurrentQuestion();
        findViewById(R.id.btn_prev).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Stops an outstanding request so its callback does not run against a destroyed activity.
        if (pendingCall != null) {
            pendingCall.cancel();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so it also persists the payload.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_info) {

            // A non-empty instructions list opens InstructionsActivity with the list as JSON.
            // Otherwise the section's description is shown in a simple dialog.
            if (formPayload.getFormSections().get(currentIndex).getSection().getInstructions() != null && formPayload.getFormSections().get(currentIndex).getSection().getInstructions().size() > 0) {
                Intent intent = new Intent(this, InstructionsActivity.class);
                intent.putExtra("instructions", new Gson().toJson(formPayload.getFormSections().get(currentIndex).getSection().getInstructions()));
                startActivity(intent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.info));
                builder.setMessage(formPayload.getFormSections().get(currentIndex).getSection().getDescription());
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        // Runs whenever the activity leaves the foreground, so both the local save and the server
        // save also happen when another activity, such as the camera, opens.
        updateMetaResponse(missionId, formPayload, isSampleInspection);
        saveChanges();
        super.onStop();
    }

    /**
     * Sends the question's current answer as JSON, with missionId under "shop_id". The returned
     * answer replaces it under REQUEST_EDIT.
     */
    public void openActionsActivity(int questionIndex, FormQuestion formQuestion) {
        updateMetaResponse(missionId, formPayload, isSampleInspection);
        this.questionIndex = questionIndex;
        Intent intent = new Intent(this, ActionsActivity.class);
        intent.putExtra("answer", PulseApplication.getInstance().gson.toJson(formQuestion.getAnswer()));
        intent.putExtra("shop_id", missionId);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * String.valueOf turns a null name into "null", so a missing display name still gives a usable
     * file name.
     */
    private static String fileNameOnly(String name) {
        return new File(String.valueOf(name)).getName();
    }

    /**
     * Passes the question's type to the scanner under "type". The scanned file replaces the
     * question's files under REQUEST_SCAN_BARCODE.
     */
    public void openBarcodeScanner(int questionIndex) {
        updateMetaResponse(missionId, formPayload, isSampleInspection);
        this.questionIndex = questionIndex;
        Intent intent = new Intent(this, BarCodeActivity.class);
        intent.putExtra("type", formPayload.getFormSections().get(currentIndex).getFormQuestions().get(questionIndex).getQuestion().getType());
        startActivityForResult(intent, REQUEST_SCAN_BARCODE);
    }
}
