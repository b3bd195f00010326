/*
 * Shows a mission's question form, fills it from stored or server data, collects answers and
 * attachments, and submits it. onCreate reads the launching extras and calls initializeForm, which
 * takes the stored meta or fetches the form, checks which device holds it, and then calls
 * loadQuestionList to save each answer and build the rows and adapter. The adapter's callbacks
 * record the chosen row in selectedIndex and start another screen with a request code;
 * onActivityResult uses that code and row to update the question's answer, save records and queue
 * image sync. submit shows upload progress and hands the uploads and form post to SubmitTask,
 * whose runnables read this activity's package-level fields.
 */
package com.solmetia.pulsepro.Mission.Activities;

import app.adapters.FormAdapter;

import app.listener.BitmapUtils;
import app.listener.ConnectivityUtils;
import app.listener.FileUtils;
import app.listener.MissionImageSync;
import app.listener.OnCompleteListener2;

import app.model.AnswerModel;
import app.model.FileAttachment;
import app.model.GroupList;
import app.model.LocationQuestions;

import app.model2.DeviceInfo;
import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.FormSection;

import network.ConditionsRequest;
import cc.ProjectResponse2;
import api.SubmitResponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import app.storage.ObjectBoxManager;

import dialogs.ConfirmDialog;
import dialogs.MessageSnackbar;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import models.task.ApplicationForm;
import models.task.FilePathResponse;

/**
 * Handles its two submit buttons itself in onClick; the task classes of this package read its
 * fields and its static accessors.
 */
public class RepeatedTaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The form meta being edited: answers and attachments are written into it, updateMetaResponse
     * stores it and SubmitTask sends it. It is null until initializeForm obtains it, and onClick
     * ignores both submit buttons while it is null.
     */
    public FormPayload formData;
    RecyclerView recyclerView;
    FormAdapter adapter;
    /**
     * Rows shown by the adapter, with each section header followed by its top-level questions.
     * Every index from an adapter callback is read back from this list and cast to FormQuestion,
     * so it has to point at a question row.
     */
    ArrayList<Object> items = new ArrayList<>();
    private Toolbar toolbar;
    private int missionId;
    private String filePath;
    /**
     * Cancelled in onDestroy when it has been set.
     */
    Call<FilePathResponse> pendingCall;
    /**
     * The mission's stored form response, parsed from the formResponse extra and reloaded from the
     * store before syncing and submitting; its flags choose the sample, past-task and open-task
     * paths.
     */
    FormResponse formResponse;
    /**
     * Row in items of the question whose picker, camera, scanner or actions screen is open; it is
     * set before each startActivityForResult and read when the result returns.
     */
    private int selectedIndex;
    /**
     * Created by submit and read by the task runnables, which skip their work while it is null or
     * the activity is finishing.
     */
    ProgressDialog uploadProgressDialog;
    AlertDialog alertDialog;
    /**
     * Taken from the isSampleInspection extra and used when storing meta and drafts, while the
     * load and submit paths read formResponse.is_sample_inspection instead.
     */
    boolean sampleInspection = false;
    /**
     * The form as returned by the server or read from stored meta, also consulted for
     * getCameraOnly; null until initializeForm sets it.
     */
    private ApplicationForm formRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mission_activity_repeated_task);
        selectedIndex = 0;
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        // Without extras formResponse stays null, but initializeForm reads it, so the activity has
        // to be started with the formResponse extra.
        if (getIntent().getExtras() != null) {
            // The response arrives as JSON and is parsed with Gson; a missing mission_id gives 0.
            formResponse = new Gson().fromJson(getIntent().getStringExtra("formResponse"), FormResponse.class);
            missionId = getIntent().getExtras().getInt("mission_id", 0);
            sampleInspection = getIntent().getBooleanExtra("isSampleInspection", false);

        }
        getSupportActionBar().setTitle(getString(R.string.start_inspection));
        boolean onBackPressedCallback = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(onBackPressedCallback);
        recyclerView = findViewById(R.id.rv_question);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Both submit buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_submit_add).setOnClickListener(this);

        // Runs last, once the list view and its layout manager exist, because loadQuestionList
        // later sets the adapter on that view.
        initializeForm();
    }

    /**
     * Starts the next open task for the same project after a submit-and-add. It fetches the
     * mission's prefilled custom fields, posts them with the project id from the intent, and uses
     * the mission id in that reply to build a new stored response, which it passes as JSON to a
     * fresh instance of this activity before finishing this one. The progress dialog is dismissed
     * on each failure and on the final reply.
     */
    private void startOpenTask() {
        showProgressDialog();
        apiService.getPrefilledCustomFields(missionId).enqueue(new Callback<LocationQuestions>() {

            @Override
            public void onFailure(Call<LocationQuestions> call, Throwable throwable) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<LocationQuestions> call,
                          Response<LocationQuestions> response) {
                if (response.isSuccessful()) {
                    LocationQuestions locationQuestions = response.body();
                    ConditionsRequest conditionsRequest = new ConditionsRequest();

                    // A missing project_id extra gives 0 here and in the new response below.
                    conditionsRequest.setProjectId(getIntent().getIntExtra("project_id", 0));
                    conditionsRequest.setLocationQuestions(locationQuestions);

                    Callback<ProjectResponse2> callback = new Callback<ProjectResponse2>() {

                        @Override
                        public void onFailure(Call<ProjectResponse2> call,
                                      Throwable throwable) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onResponse(Call<ProjectResponse2> call,
                                      Response<ProjectResponse2> response) {
                            dismissProgressDialog();
                            if (response.isSuccessful()) {
                                // Apply date pattern: full month name, two-digit day and
                                // four-digit year, in the device default locale.
                                DateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");

                                FormResponse formResponse = new FormResponse();
                                // Shop title, project name and logo are copied from the current
                                // response; the new response is marked assigned, open and
                                // repeated.
                                formResponse.user_id = userSession.getUserId();


                                formResponse.is_open_task = true;
                                formResponse.application_status = "Assigned";
                                formResponse.apply_date = simpleDateFormat.format(new Date());
                                formResponse.project_id = getIntent().getIntExtra("project_id", 0);
                                formResponse.shop_title = RepeatedTaskActivity.this.formResponse.shop_title;
                                formResponse.mission_id = response.body().getMissionId();
                                formResponse.project_name = RepeatedTaskActivity.this.formResponse.project_name;
                                formResponse.shop_logo = RepeatedTaskActivity.this.formResponse.shop_logo;
                                formResponse.is_repeated_inspection = true;
                                Intent intent = new Intent(RepeatedTaskActivity.this, RepeatedTaskActivity.class);
                                intent.putExtra("mission_id", response.body().getMissionId());
                                intent.putExtra("project_id", getIntent().getIntExtra("project_id", 0));
                                intent.putExtra("isOpenTask", true);
                                // The response goes as JSON under the same extra name that
                                // onCreate parses.
                                intent.putExtra("formResponse", new Gson().toJson(formResponse));
                                startActivity(intent);
                                finish();


                            }
                        }
                    };


                    // The second callback, which builds and launches the next task, runs only
                    // after the custom fields are saved.
                    apiService.saveCustomFields(conditionsRequest)
                             .enqueue(callback);
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }


    /**
     * Saves every question's answer in the background, then rebuilds the rows. Each question of
     * each section and subsection is saved with its own section's id, but the rows hold only
     * top-level questions, with the section header placed before them when the section has any.
     * Example: section A with two questions and section B with none give rows A, qA1, qA2. The
     * adapter is rebuilt on the UI thread, and fetchInspectionData runs after that.
     */
    private void loadQuestionList() {
        showProgressDialog();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Checked once before the work starts, so a finish that happens during the loops
                // does not stop it.
                if (!isFinishing()) {
                    for (FormSection section : formData.getFormSections()) {

                        for (FormQuestion question : section.getFormQuestions()) {

                            saveQuestionAnswer(missionId, question.getQuestion().getId(), question, section.getSection().getId());

                        }

                        for (FormSection subsection : section.getFormSubSections()) {
                            for (FormQuestion question : subsection.getFormQuestions()) {

                                saveQuestionAnswer(missionId, question.getQuestion().getId(), question, subsection.getSection().getId());

                            }
                        }
                    }


                    final ArrayList<Object> newItems = new ArrayList<>();
                    for (FormSection formSection : formData.getFormSections()) {
                        ArrayList<FormQuestion> filteredQuestions = new ArrayList<>();
                        for (FormQuestion question : formSection.getFormQuestions()) {

                            filteredQuestions.add(question);


                        }

                        // A section with no top-level questions adds neither a header nor rows,
                        // even when its subsections hold questions.
                        if (filteredQuestions.size() > 0) {
                            newItems.add(formSection.getSection());
                        }
                        newItems.addAll(filteredQuestions);
                    }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // items is replaced only on the UI thread; the adapter is built over
                            // this same list object, so later edits to it appear after
                            // notifyDataSetChanged.
                            items.clear();
                            items.addAll(newItems);
                            // Each callback passes a row index that the handler it calls stores in
                            // selectedIndex.
                            adapter = new FormAdapter(RepeatedTaskActivity.this, missionId, items, false, sampleInspection, formData, formRequest, new FormAdapter.FormCallback() {


                                @Override
                                public void onAttachFile(int index, FileAttachment attachment, Integer position) {
                                    onPickFile(index, attachment, position);
                                }

                                @Override
                                public void onScanBarcode(int index) {
                                    onBarcodeRequested(index);
                                }

                                @Override
                                public void onPickImage(int index, FileAttachment attachment, Integer position) {
                                    onImageUploadRequested(index, attachment, position);
                                }

                                @Override
                                public void onTakePhoto(int index, FileAttachment attachment, Integer position) {
                                    onCameraRequested(index, attachment, position);
                                }

                                @Override
                                public void onOpenActions(int index, FormQuestion question) {
                                    onActionsRequested(index, question);
                                }
                            });
                            recyclerView.setAdapter(adapter);
                            Log.i("Repeated", "onactivityresult called" + formData);
                            // Runs each time the rows are rebuilt, after the adapter is in place.
                            fetchInspectionData();


                        }
                    });


                }
            }
        });


    }

    /**
     * Only when connected, fetches the mission's group list and passes a successful body to
     * saveActionGroupResponse; offline it does nothing and shows no dialog.
     */
    private void fetchInspectionData() {
        if (ConnectivityUtils.isConnected(this)) {
            showProgressDialog();
            apiService.getGroupListByShopId(missionId)
                     .enqueue(new Callback<GroupList>() {
                         @Override
                         public void onFailure(Call<GroupList> call, Throwable throwable) {
                             dismissProgressDialog();
                         }

                         @Override
                         public void onResponse(Call<GroupList> call,
                                       Response<GroupList> response) {
                             dismissProgressDialog();
                             if (response.isSuccessful()) {
                                 saveActionGroupResponse(missionId, response.body(), formResponse.is_sample_inspection);
                             }
                         }
                     });
        }
    }

    /**
     * Obtains the form and then starts loadQuestionList. Regular missions use stored meta when
     * there is any, while sample inspections always fetch. Stored meta whose response is unsynced
     * is synced first, after which the server's mission id replaces the current one; if that sync
     * fails the stored meta is still used.
     */
    private void initializeForm() {


        if (!formResponse.is_sample_inspection) {
            formRequest = getMetaResponse(missionId, formResponse.is_sample_inspection);
        } else {

            formRequest = null;
        }
        if (formRequest == null) {
            // Saves the response from the intent only when findFormResponse returns none for this
            // mission, so an existing record is not replaced.
            if (findFormResponse(missionId, formResponse.is_sample_inspection) == null) saveFormResponse(formResponse);
            showProgressDialog();
            Callback<ApplicationForm> callback = new Callback<ApplicationForm>() {
                @Override
                public void onFailure(Call<ApplicationForm> call, Throwable throwable) {
                    throwable.printStackTrace();
                    // A failed fetch shows the connection message, and its action closes the
                    // activity.
                    new MessageSnackbar(RepeatedTaskActivity.this, getString(R.string.check_internet_connection),
                                               new OnCompleteListener2() {
                                                   @Override
                                                   public void onComplete() {
                                                       finish();
                                                   }
                                               });

                    dismissProgressDialog();
                }

                @Override
                public void onResponse(Call<ApplicationForm> call, Response<ApplicationForm> response) {
                    if (response.isSuccessful()) {
                        formRequest = response.body();
                        // A formData that is already set takes priority over the fetched meta.
                        if (formData == null) {
                            formData = formRequest.getMeta();
                        }
                        // The device id stored under the UUID preference is compared with the id
                        // recorded in the form meta to decide which device holds the form.
                        String deviceId = PulseApplication.getInstance().getStringPref("UUID");

                        // No holder yet: this device claims the form, a history entry is appended
                        // at the end, the meta is saved and the rows load.
                        if (formData.getDeviceId() == null) {
                            formData.setDeviceId(deviceId);
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setDeviceId(formData.getDeviceId());
                            deviceInfo.setTimestamp(new Date());
                            formData.getDeviceHistory()
                                       .add(deviceInfo);
                            saveMetaResponse(missionId, formRequest, formResponse.is_sample_inspection);
                            loadQuestionList();
                        } else if (!formData.getDeviceId()
                                            .equalsIgnoreCase(deviceId)) {
                            // Another device holds the form (compared ignoring case): the user
                            // either closes this screen or takes the form over, and taking over
                            // records this device and puts its history entry first.
                            new ConfirmDialog(RepeatedTaskActivity.this, "", getString(R.string.login_other_device),
                                                     0,
                                                     new ConfirmDialog.ConfirmListener() {
                                                         @Override
                                                         public void onCancel() {
                                                             dismissProgressDialog();
                                                             finish();
                                                         }

                                                         @Override
                                                         public void onConfirm() {
                                                             formData.setDeviceId(deviceId);
                                                             DeviceInfo deviceInfo = new DeviceInfo();
                                                             deviceInfo.setDeviceId(formData.getDeviceId());
                                                             deviceInfo.setTimestamp(new Date());
                                                             formData.getDeviceHistory()
                                                                        .add(0, deviceInfo);
                                                             saveMetaResponse(missionId, formRequest, formResponse.is_sample_inspection);
                                                             loadQuestionList();

                                                         }
                                                     });
                        } else {
                            // Same device: the meta is saved as fetched and the rows load.
                            saveMetaResponse(missionId, formRequest, formResponse.is_sample_inspection);
                            loadQuestionList();
                        }
                    } else {
                        dismissProgressDialog();
                        new MessageSnackbar(RepeatedTaskActivity.this, getString(R.string.check_internet_connection),
                                                   new OnCompleteListener2() {
                                                       @Override
                                                       public void onComplete() {
                                                           finish();
                                                       }
                                                   });

                    }
                }
            };
            // Both fetches share one callback; sample inspections are fetched by their sample
            // inspection id and other missions by mission id.
            if (formResponse.is_sample_inspection) {
                apiService.getSampleInspectionForm(formResponse.sample_inspection_id)
                         .enqueue(callback);
            } else {
                apiService.getFormResponseData(missionId)
                         .enqueue(callback);
            }

        } else {
            // Stored meta exists: an unsynced response is reloaded and synced before the form
            // loads; a synced one loads the stored meta directly.
            if (!formResponse.synced) {
                formResponse = findFormResponse(formResponse.mission_id,
                                                       formResponse.is_sample_inspection);


                syncFormResponse(formResponse, missionId, new SyncCallback() {

                    @Override
                    public void onFailure() {

                        formData = formRequest.getMeta();
                        loadQuestionList();
                    }

                    @Override
                    public void onSuccess(int missionId) {
                        // After a sync the server's mission id replaces the local one, and the
                        // response and meta are read again under that id.
                        RepeatedTaskActivity.this.missionId = missionId;
                        formResponse = findFormResponse(missionId,
                                                               formResponse.is_sample_inspection);


                        formRequest = getMetaResponse(missionId, formResponse.is_sample_inspection);
                        formData = formRequest.getMeta();
                        loadQuestionList();
                    }
                });


            } else {
                formData = formRequest.getMeta();
                loadQuestionList();
            }

        }


    }

    /**
     * Applies the result of the screen started for selectedIndex, chosen by request code: 100
     * camera or image edit, 101 gallery, 102 actions, 103 barcode, 105 file picker and 1006 the
     * failed-images list. Each new attachment is added to the question's answer, the answer is
     * saved with section id 0, and a new unsynced MissionImages record is stored for upload. The
     * meta is saved after the switch unless a branch returned early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    // An index other than -1 comes from the edit screen and names the file being
                    // replaced, which was snapIndex - 1 when that screen opened; -1 means a new
                    // photo to append.
                    if (data.getIntExtra("index", -1) != -1) {
                        // An index past the end of the question's files makes the result be
                        // ignored. Example: with 2 files, index 2 is ignored and index 1 replaces
                        // the second file.
                        if (((FormQuestion) items.get(selectedIndex)).getAnswer().getFiles().size() <= data.getIntExtra("index", -1)) {
                            break;
                        }
                        Box<MissionImages> imageBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                        FileAttachment attachment = ((FormQuestion) items.get(selectedIndex)).getAnswer().getFiles().get(data.getIntExtra("index", -1));
                        // Drops every image record whose server URL or local path equals the old
                        // attachment's URL, ignoring case, so SubmitTask no longer finds it.
                        imageBox.remove(imageBox.query().equal(MissionImagesEntityInfo.urlProperty, attachment.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).or().equal(MissionImagesEntityInfo.localPathProperty, attachment.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find());

                        ((FormQuestion) items.get(selectedIndex)).getAnswer().getFiles().remove(data.getIntExtra("index", -1));
                        saveQuestionAnswer(missionId, ((FormQuestion) items.get(selectedIndex)).getQuestion().getId(),
                                                  ((FormQuestion) items.get(selectedIndex)),
                                                  0);

                        // A delete result leaves the file removed; any other result puts the
                        // edited file back at the same index and stores a new record for it.
                        if (data.hasExtra("action") && data.getStringExtra("action").equalsIgnoreCase("delete")) {
                            //Do Nothing

                        } else {
                            FileAttachment editedAttachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);

                            filePath = editedAttachment.getUrl();
                            ((FormQuestion) items.get(selectedIndex)).getAnswer().getFiles().add(data.getIntExtra("index", -1), editedAttachment);
                            saveQuestionAnswer(missionId,
                                                      ((FormQuestion) items.get(selectedIndex)).getQuestion().getId(),
                                                      ((FormQuestion) items.get(selectedIndex)),
                                                      0);
                            // The record keeps the local path and stays unsynced until SubmitTask
                            // uploads it and stores the server path.
                            MissionImages images = new MissionImages();
                            images.local_path = editedAttachment.getUrl();
                            images.mimetype = editedAttachment.getMimeType();
                            images.mission_id = missionId;
                            images.question_id = ((FormQuestion) items.get(selectedIndex)).getQuestion()
                                                         .getId();
                            images.synced = false;
                            images.timestamp = editedAttachment.getTimestamp();
                            images.isFailed = false;
                            imageBox.put(images);


                            enqueueImageSync();
                        }

                    } else {
                        // A new photo from the camera is appended after the existing files.
                        FileAttachment attachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);

                        filePath = attachment.getUrl();
                        ((FormQuestion) items.get(selectedIndex)).getAnswer().getFiles().add(attachment);
                        saveQuestionAnswer(missionId, ((FormQuestion) items.get(selectedIndex)).getQuestion().getId(),
                                                  ((FormQuestion) items.get(selectedIndex)),
                                                  0);
                        MissionImages images = new MissionImages();
                        images.local_path = attachment.getUrl();
                        images.mimetype = attachment.getMimeType();
                        images.mission_id = missionId;
                        images.question_id = ((FormQuestion) items.get(selectedIndex)).getQuestion()
                                                     .getId();
                        images.synced = false;
                        images.timestamp = attachment.getTimestamp();
                        images.isFailed = false;
                        ObjectBoxManager.getStore().boxFor(MissionImages.class)
                               .put(images);

                        enqueueImageSync();
                    }
                    // Refreshes the rows for both the replace and the append paths; a cancelled
                    // result skips it.
                    adapter.notifyDataSetChanged();
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        Bitmap bitmap;
                        // Several picks arrive as ClipData and a single pick through getData; more
                        // than 5 items are refused with a message before anything is saved.
                        if (data.getClipData() != null) {
                            if (data.getClipData()
                                        .getItemCount() > 5) {
                                new AlertDialog.Builder(this).setMessage(getString(R.string.maximum_5_images))
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();
                                return;
                            }
                            for (int i = 0; i < data.getClipData()
                                                        .getItemCount(); i++) {

                                Uri contentURI = data.getClipData()
                                                         .getItemAt(i)
                                                         .getUri();
                                // A null URI stops the loop and returns, so earlier items stay
                                // saved, but enqueueImageSync and the meta save after the switch
                                // do not run.
                                if (contentURI == null) {
                                    return;
                                }
                                bitmap = MediaStore.Images.Media.getBitmap(
                                          this.getContentResolver(), contentURI);

                                // The bitmap is rotated by the source's EXIF angle before it is
                                // written out.
                                bitmap = BitmapUtils.rotateBitmap(bitmap, BitmapUtils.getExifRotationFromUri(this, contentURI));
                                // Create filename
                                String pattern = "ddMMyyyyHHmmss";
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());

                                String format = simpleDateFormat.format(Calendar.getInstance()
                                                                                .getTime());
                                // The name joins the time to the second with the item index, so
                                // items picked in the same second still get distinct names.
                                // Example: items 0 and 1 in the same second end in 0.jpg and 1.jpg
                                // after the same time string.
                                File imageFile = new File(getExternalFilesDir(null) + File.separator + format + i + ".jpg");
                                filePath = imageFile.getAbsolutePath();

                                try {
                                    FileOutputStream outputStream = new FileOutputStream(filePath);
                                    // The full bitmap is written to that path, then compressBitmap
                                    // writes a second copy whose path becomes the attachment URL.
                                    bitmap.compress(Bitmap.CompressFormat.PNG,
                                                            100,
                                                            outputStream);
                                    outputStream.close();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                File compressedFile = new File(filePath);
                                String path = BitmapUtils.compressBitmap(this, compressedFile.getAbsolutePath(), compressedFile.getName());
                                compressedFile = new File(path);


                                FileAttachment attachment = new FileAttachment();

                                attachment.setUrl(compressedFile.getAbsolutePath());
                                // The path built above always ends in .jpg, so this first branch
                                // sets image/jpg.
                                if (filePath.contains(".jpg")) {
                                    attachment.setMimeType("image/jpg");

                                } else if (filePath.contains(".png")) {
                                    attachment.setMimeType("image/png");
                                } else if (filePath.contains(".jpeg")) {
                                    attachment.setMimeType("image/jpeg");
                                }

                                ((FormQuestion) items.get(selectedIndex)).getAnswer().getFiles().add(attachment);
                                saveQuestionAnswer(missionId,
                                                          ((FormQuestion) items.get(selectedIndex)).getQuestion()
                                                                   .getId(),
                                                          ((FormQuestion) items.get(selectedIndex)),
                                                          0);
                                // filePath is cleared once the attachment is saved, and the rows
                                // refresh after each item.
                                filePath = null;
                                adapter.notifyDataSetChanged();


                                MissionImages images = new MissionImages();
                                images.local_path = attachment.getUrl();
                                images.mimetype = attachment.getMimeType();
                                images.mission_id = missionId;
                                images.question_id = ((FormQuestion) items.get(selectedIndex)).getQuestion()
                                                             .getId();
                                images.synced = false;
                                images.timestamp = attachment.getTimestamp();
                                images.isFailed = false;
                                ObjectBoxManager.getStore().boxFor(MissionImages.class)
                                       .put(images);


                            }


                        } else {
                            // A single pick follows the same steps as each ClipData item, with a
                            // name that has no index.
                            Uri contentURI = data.getData();
                            if (contentURI == null) {
                                return;
                            }
                            bitmap =
                                      MediaStore.Images.Media.getBitmap(
                                                this.getContentResolver(), contentURI);
                            bitmap = BitmapUtils.rotateBitmap(bitmap, BitmapUtils.getExifRotationFromUri(this, contentURI));

                            // Create filename
                            String pattern = "ddMMyyyyHHmmss";
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());

                            String format = simpleDateFormat.format(Calendar.getInstance()
                                                                            .getTime());
                            File imageFile = new File(getExternalFilesDir(null) + File.separator + format + ".jpg");
                            filePath = imageFile.getAbsolutePath();
                            try {
                                FileOutputStream outputStream = new FileOutputStream(filePath);
                                bitmap.compress(Bitmap.CompressFormat.PNG,
                                                        100,
                                                        outputStream);
                                outputStream.close();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            File compressedFile = new File(filePath);
                            String path = BitmapUtils.compressBitmap(this, compressedFile.getAbsolutePath(), compressedFile.getName());
                            compressedFile = new File(path);


                            FileAttachment attachment = new FileAttachment();

                            attachment.setUrl(compressedFile.getAbsolutePath());
                            if (filePath.contains(".jpg")) {
                                attachment.setMimeType("image/jpg");

                            } else if (filePath.contains(".png")) {
                                attachment.setMimeType("image/png");
                            } else if (filePath.contains(".jpeg")) {
                                attachment.setMimeType("image/jpeg");
                            }

                            ((FormQuestion) items.get(selectedIndex)).getAnswer().getFiles().add(attachment);
                            saveQuestionAnswer(missionId,
                                                      ((FormQuestion) items.get(selectedIndex)).getQuestion()
                                                               .getId(),
                                                      ((FormQuestion) items.get(selectedIndex)),
                                                      0);
                            filePath = null;
                            adapter.notifyDataSetChanged();

                            MissionImages images = new MissionImages();
                            images.local_path = attachment.getUrl();
                            images.mimetype = attachment.getMimeType();
                            images.mission_id = missionId;
                            images.question_id = ((FormQuestion) items.get(selectedIndex)).getQuestion()
                                                         .getId();
                            images.synced = false;
                            images.timestamp = attachment.getTimestamp();
                            images.isFailed = false;
                            ObjectBoxManager.getStore().boxFor(MissionImages.class)
                                   .put(images);

                        }

                        enqueueImageSync();
                        selectedIndex = 0;


                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance()
                                  .recordException(e);
                        e.printStackTrace();
                        new AlertDialog.Builder(this).setMessage(getString(R.string.ensure_image_present))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }


                }


                break;
            case 102:
                // An OK result replaces the whole answer with the one returned by the actions
                // screen; the rows refresh even when the result is not OK.
                if (resultCode == Activity.RESULT_OK) {
                    ((FormQuestion) items.get(selectedIndex)).setAnswer(PulseApplication.getInstance().gson.fromJson(data.getStringExtra("answer"), AnswerModel.class));

                }
                adapter.notifyDataSetChanged();
                break;
            case 103: {
                if (resultCode == Activity.RESULT_OK) {

                    FileAttachment attachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);

                    filePath = attachment.getUrl();
                    ((FormQuestion) items.get(selectedIndex)).getAnswer().getFiles().clear();
                    ((FormQuestion) items.get(selectedIndex)).getAnswer().getFiles().add(attachment);
                    saveQuestionAnswer(missionId, ((FormQuestion) items.get(selectedIndex)).getQuestion().getId(),
                                              ((FormQuestion) items.get(selectedIndex)),
                                              0);

                    adapter.notifyDataSetChanged();

                    MissionImages images = new MissionImages();
                    images.local_path = attachment.getUrl();
                    images.mimetype = attachment.getMimeType();
                    images.mission_id = missionId;
                    images.question_id = ((FormQuestion) items.get(selectedIndex)).getQuestion()
                                                 .getId();
                    images.synced = false;
                    images.timestamp = attachment.getTimestamp();
                    images.isFailed = false;
                    ObjectBoxManager.getStore().boxFor(MissionImages.class)
                           .put(images);

                    enqueueImageSync();
                }
                break;

            }

            // Returning from the failed-images list, whatever the result code, reloads the stored
            // meta and runs initializeForm again to rebuild the form from it.
            case 1006: {
                formRequest = getMetaResponse(missionId, formResponse.is_sample_inspection);
                formData = formRequest.getMeta();

                if (formData != null) {
                    initializeForm();
                }

                break;
            }

            case 105:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    try {
                        // The picked file is copied into the external files directory under its
                        // own name; if that name is taken, the current time in milliseconds and an
                        // underscore are put in front, as in <millis>_report.pdf.
                        File f = resolveInFilesDir(FileUtils.getFileName(data.getData(), this));
                        if (f.exists()) {
                            f = resolveInFilesDir(System.currentTimeMillis() + "_" + f.getName());
                        }
                        FileUtils.copyUriToFile(data.getData(), f, this);

                        // The MIME type comes from the content resolver for the source URI and is
                        // null when the provider gives none.
                        String mimeType = getContentResolver().getType(data.getData());
                        filePath = f.getAbsolutePath();
                        FileAttachment attachment = new FileAttachment();
                        attachment.setMimeType(mimeType);
                        attachment.setUrl(f.getAbsolutePath());

                        ((FormQuestion) items.get(selectedIndex)).getAnswer().getFiles().add(attachment);
                        saveQuestionAnswer(missionId, ((FormQuestion) items.get(selectedIndex)).getQuestion().getId(),
                                                  ((FormQuestion) items.get(selectedIndex)),
                                                  0);
                        filePath = null;
                        adapter.notifyDataSetChanged();

                        MissionImages images = new MissionImages();
                        images.local_path = attachment.getUrl();
                        images.mimetype = attachment.getMimeType();
                        images.mission_id = missionId;
                        images.question_id = ((FormQuestion) items.get(selectedIndex)).getQuestion()
                                                     .getId();
                        images.synced = false;
                        images.timestamp = attachment.getTimestamp();
                        images.isFailed = false;
                        ObjectBoxManager.getStore().boxFor(MissionImages.class)
                               .put(images);
                        enqueueImageSync();
                        selectedIndex = 0;


                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance()
                                  .recordException(e);
                        new AlertDialog.Builder(this).setMessage(getString(R.string.ensure_file_present))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }

                }

                break;

        }
        // Runs after every case, cancelled results included, so the stored meta matches formData.
        updateMetaResponse(missionId, formData, sampleInspection);


    }

    /**
     * Maps a file name to a path directly inside the external files directory. Only the last path
     * element is kept, and the canonical check throws IOException when the result would still
     * leave that directory. Example: ../x.pdf becomes x.pdf inside the directory, while .. alone
     * resolves to its parent and throws. A null name gives a file named null, and the check is
     * skipped when the directory is unavailable.
     */
    private File resolveInFilesDir(String name) throws IOException {
        File base = this.getExternalFilesDir(null);
        String fileName = name == null ? null : new File(name).getName();
        File f = new File(base + File.separator + fileName);
        if (base != null && !f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return f;
    }

    @Override
    public void onBackPressed() {
        // Stores the current meta before the screen closes, as each picker handler also does
        // before leaving.
        updateMetaResponse(missionId, formData, sampleInspection);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Both buttons need a connection and a loaded form; offline the user is told that
        // submitting needs internet.
        if (!ConnectivityUtils.isConnected(this)) {
            new MessageSnackbar(this, getResources().getString(R.string.no_active_internet_connection_to_submit_inspection));
            return;
        }
        if (formData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_submit: {
                submit("submit", null);
                break;
            }
            case R.id.btn_submit_add: {
                // Submit-and-add passes a listener that SubmitSuccessTask calls in place of its
                // cleanup and dialog, which opens the next open task.
                submit("submit", new OnCompleteListener2() {
                    @Override
                    public void onComplete() {

                        startOpenTask();

                    }
                });
                break;
            }
        }
    }


    /**
     * Checks that every question is answered, makes sure the stored response is synced, then opens
     * a horizontal progress dialog and starts SubmitTask in the background. The bar counts all
     * image records of the mission and starts at those already synced. Example: 5 records with 2
     * synced give a maximum of 5, a start of 2, and 3 records passed to the task.
     */
    private void submit(final String action, final OnCompleteListener2 onCompleteListener) {
        boolean hasNoPendingRecords = formData.hasNoPendingRecords(this, missionId);


        // Only the submit action needs complete answers; any other action skips this check.
        if (!hasNoPendingRecords && action.equalsIgnoreCase("submit")) {
            new MessageSnackbar(this, getResources().getString(R.string.error_please_complete_all_questions));
            return;
        }

        // Reloaded so that the synced flag checked next is the stored one.
        formResponse = findFormResponse(formResponse.mission_id,
                                               formResponse.is_sample_inspection);

        if (!formResponse.synced) {
            // Submission waits until the local response has synced, and then restarts with the
            // mission id the server returned. If the sync fails, it shows its message and nothing
            // is submitted.
            syncFormResponse(formResponse, missionId, new SyncCallback() {


                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess(int missionId) {

                    setMissionId(RepeatedTaskActivity.this,
                                        missionId);
                    formResponse = findFormResponse(missionId,
                                                           formResponse.is_sample_inspection);


                    setFormRequest(RepeatedTaskActivity.this,
                                          getMetaResponse(missionId, formResponse.is_sample_inspection));
                    // After the sync, submit runs again with the server's mission id and the meta
                    // stored under it.
                    submitStatic(RepeatedTaskActivity.this, action, onCompleteListener);
                }
            });
            return;

        }
        Box<MissionImages> imageBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);


        // Image sync runs for each section before the image records are queried.
        for (FormSection section : formData.getFormSections()) {
            MissionImageSync.syncMissionImagesWithActivity(section, formData, missionId, this);
        }
        List<MissionImages> allPendingImages = imageBox.query()
                                                       .equal(MissionImagesEntityInfo.missionIdProperty, missionId)

                                                       .build()
                                                       .find();

        final int totalSize = allPendingImages.size();

        List<MissionImages> pendingImages = imageBox.query()
                                                    .equal(MissionImagesEntityInfo.missionIdProperty, missionId)
                                                    .equal(MissionImagesEntityInfo.syncedProperty, false)
                                                    .build()
                                                    .find();
        int syncedImages = allPendingImages.size() - pendingImages.size();

        // A new dialog replaces any earlier one; the task runnables use this field to update or
        // close it.
        uploadProgressDialog = new ProgressDialog(this);
        uploadProgressDialog.setMessage(getString(R.string.wait_while_we_are_uploading_images));
        uploadProgressDialog.setMax(totalSize);
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadProgressDialog.show();
        uploadProgressDialog.setProgress(syncedImages);


        // The task receives the unsynced records queried here; images added while it runs are not
        // in that list but are caught by its final unsynced check.
        AsyncTask.execute(new SubmitTask(this, pendingImages, imageBox, action, onCompleteListener));

    }

    // Accessors used by the submit task classes of this package.
    static ApplicationForm getFormRequest(RepeatedTaskActivity activity) {
        return activity.formRequest;
    }

    static int getMissionId(RepeatedTaskActivity activity) {
        return activity.missionId;
    }

    static void setFormRequest(RepeatedTaskActivity activity, ApplicationForm formRequest) {
        activity.formRequest = formRequest;
    }

    static void setMissionId(RepeatedTaskActivity activity, int missionId) {
        activity.missionId = missionId;
    }

    /**
     * Lets the sync callback in submit start the submission again.
     */
    static void submitStatic(RepeatedTaskActivity activity, String action, OnCompleteListener2 onCompleteListener) {
        activity.submit(action, onCompleteListener);
    }

    /**
     * Sends the form as a save action when connected, not finishing and the stored response is
     * synced, so no unsynced draft is posted. The endpoint follows the stored flags: sample
     * inspection, past task or regular task. A successful reply writes formData into the stored
     * meta and stamps the response's updated and synced times with the same instant. Failed calls
     * are ignored.
     */
    private void saveDraft() {
        if (ConnectivityUtils.isConnected(this)) {
            if (isFinishing()) {
                return;
            }

            FormResponse storedResponse = findFormResponse(missionId, sampleInspection);
            if (!storedResponse.synced) {
                return;
            }
            for (FormSection section : formData.getFormSections()) {
                MissionImageSync.syncMissionImagesWithActivity(section, formData, missionId, this);
            }
            ApplicationForm applicationForm = new ApplicationForm();
            applicationForm.setMeta(formData);
            applicationForm.setAction("save");

            Callback<SubmitResponse> callback = new Callback<SubmitResponse>() {

                @Override
                public void onFailure(Call<SubmitResponse> call, Throwable throwable) {

                }

                @Override
                public void onResponse(Call<SubmitResponse> call,
                              Response<SubmitResponse> response) {
                    if (response.isSuccessful()) {

                        // The reply can arrive after the screen has started finishing; then
                        // nothing is stored or refreshed.
                        if (isFinishing()) {
                            return;
                        }
                        // The stored meta is refreshed with formData and written into the response
                        // as JSON together with the timestamps.
                        ApplicationForm meta =
                                  getMetaResponse(getMissionId(RepeatedTaskActivity.this), sampleInspection);
                        meta.setMeta(formData);
                        FormResponse syncedResponse = findFormResponse(getMissionId(RepeatedTaskActivity.this),
                                                                             sampleInspection);
                        syncedResponse.updated_at = new Date();
                        syncedResponse.synced_at = syncedResponse.updated_at;
                        syncedResponse.meta = new Gson().toJson(meta);
                        saveFormResponse(syncedResponse);
                        adapter.notifyDataSetChanged();
                    }
                }
            };
            if (!sampleInspection) {

                FormResponse taskResponse = findFormResponse(missionId, sampleInspection);
                if (taskResponse.is_past_task) {
                    apiService.submitPastTask(applicationForm, missionId)
                             .enqueue(callback);
                } else {
                    apiService.submitTask(applicationForm, missionId)
                             .enqueue(callback);
                }

            } else {
                apiService.submitSampleInspection(applicationForm, missionId)
                         .enqueue(callback);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending call only when one was set.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow takes the same path as back, so the meta is saved first.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        // On stop, when stored meta exists, the meta is saved locally and then a draft is sent to
        // the server.
        if (getMetaResponse(missionId, sampleInspection) != null) {
            updateMetaResponse(missionId, formData, sampleInspection);
            saveDraft();


        }
        super.onStop();
    }

    /**
     * Opens a chooser for any file type; the result returns under request code 105 for the row in
     * selectedIndex.
     */
    public void onPickFile(int index, FileAttachment attachment, Integer snapIndex) {
        updateMetaResponse(missionId, formData, sampleInspection);
        selectedIndex = index;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("*/*");

        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 105);
    }

    /**
     * With no attachment the camera opens for a new photo; with one, the edit screen opens with
     * the file and index snapIndex - 1, which onActivityResult uses to replace that file. Both
     * return under code 100.
     */
    public void onCameraRequested(int index, FileAttachment attachment, Integer snapIndex) {
        updateMetaResponse(missionId, formData, sampleInspection);
        selectedIndex = index;
        Intent intent = new Intent(this, CameraActivity.class);
        if (attachment != null) {
            intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("file", PulseApplication.getInstance().gson.toJson(attachment));
            intent.putExtra("index", snapIndex - 1);
        }

        startActivityForResult(intent, 100);
    }

    public void onImageUploadRequested(int index, FileAttachment attachment, Integer snapIndex) {
        updateMetaResponse(missionId, formData, sampleInspection);
        selectedIndex = index;
        // The gallery choice is offered unless the form is camera-only. Otherwise the camera opens
        // directly.
        if (!formRequest.getCameraOnly()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.how_do_you_want_to_upload));


            builder.setNegativeButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The gallery allows several picks; onActivityResult accepts at most 5 and
                        // handles them under code 101.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        startActivityForResult(intent, 101);
                    } catch (ActivityNotFoundException e) {
                        new MessageSnackbar(RepeatedTaskActivity.this, getString(R.string.gallery_application_not_found));
                    }
                }
            });
            builder.setPositiveButton(getString(R.string.camera_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // Same camera or edit choice as onCameraRequested.
                    Intent intent = new Intent(RepeatedTaskActivity.this, CameraActivity.class);
                    if (attachment != null) {
                        intent = new Intent(RepeatedTaskActivity.this, EditImageActivity.class);
                        intent.putExtra("file", PulseApplication.getInstance().gson.toJson(attachment));
                        intent.putExtra("index", snapIndex - 1);
                    }
                    startActivityForResult(intent, 100);
                }
            });
            builder.show();
        } else {


            Intent intent = new Intent(this, CameraActivity.class);
            if (attachment != null) {
                intent = new Intent(this, EditImageActivity.class);
                intent.putExtra("file", PulseApplication.getInstance().gson.toJson(attachment));
                intent.putExtra("index", snapIndex - 1);
            }
            startActivityForResult(intent, 100);

        }

    }


    /**
     * Passes the question's answer as JSON and the mission id as shop_id; code 102 returns the
     * updated answer.
     */
    public void onActionsRequested(int index, FormQuestion question) {
        updateMetaResponse(missionId, formData, sampleInspection);
        selectedIndex = index;
        Intent intent = new Intent(this, ActionsActivity.class);
        intent.putExtra("answer", PulseApplication.getInstance().gson.toJson(question.getAnswer()));
        intent.putExtra("shop_id", missionId);

        startActivityForResult(intent, 102);

    }


    public void onBarcodeRequested(int index) {
        updateMetaResponse(missionId, formData, sampleInspection);
        selectedIndex = index;
        Intent intent = new Intent(this, BarCodeActivity.class);
        // The question's type goes to the scanner, and code 103 returns one attachment that
        // replaces the question's files.
        intent.putExtra("type", ((FormQuestion) items.get(selectedIndex)).getQuestion()
                                        .getType());
        startActivityForResult(intent, 103);

    }


}
