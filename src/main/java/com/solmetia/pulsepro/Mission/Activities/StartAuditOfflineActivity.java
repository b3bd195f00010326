/*
 * Collects custom-field answers for a project before an audit mission starts, using project
 * settings read from the local ObjectBox store. onCreate picks one of three entry modes from the
 * intent extras: open task, scheduled task, or plain shop and project ids. It then calls
 * loadProjectMeta. applyProjectMeta either takes the form fields from the settings (open task) or
 * fetches prefilled fields for the shop from the server; both routes end in renderFormFields.
 * renderFormFields builds one row per visible question, and its listeners write input straight
 * back into the shared Question objects, with the location field tracked through searchableField
 * and selectedValue. On submit the answers are validated and searchable answers are resolved to
 * ids, then saved through the API or, for an offline open task, stored as a FormResponse, before
 * the mission or repeated-task screen opens.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import app.api.LocationItem;
import app.api.NamedItem;
import app.listener.ConnectivityUtils;
import app.listener.FileDownloader;
import app.listener.FilterableListAdapter;
import app.model.ConditionResponse;
import app.model.FieldValue;
import app.model.GroupList;
import app.model.LocationCode;
import app.model.LocationQuestions;
import app.model.LocationTag;
import app.model.ProjectSettings;
import app.model.Question;
import app.model.ScheduleTask;
import app.model.TaggedItem;
import app.model2.DataResponse;

import network.ConditionsRequest;
import cc.ProjectResponse2;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.ImageFullscreenActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.ProjectMeta;
import com.solmetia.pulsepro.objectbox.ProjectMetaEntityInfo;

import dialogs.ConfirmDialog;

import app.storage.ObjectBoxManager;

import io.objectbox.Box;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import models.task.ApplicationForm;
import models.task.Mission;

/**
 * Every row, listener and submit step reads and writes the fields below, so their contents at
 * submit time reflect whatever the rendered rows last wrote.
 */
public class StartAuditOfflineActivity extends BaseActivity {
    /**
     * Locations offered by the location field. applyProjectMeta replaces the list only when the
     * settings carry locations. Picking a location code clears and refills this same list in
     * place.
     */
    ArrayList<LocationItem> locationsList = new ArrayList<>();

    /**
     * auditDate is written only by the date picker. selectedValue holds the chosen location text;
     * null means no location is currently chosen, and submit is then refused.
     */
    String auditDate,selectedValue;
    /**
     * Shared by every date row. onDateSet writes the picked date back here, so the next picker
     * opens on the last chosen date rather than today.
     */
    final Calendar calendar = Calendar.getInstance();

    private Toolbar toolbar;
    private LinearLayout customFieldsContainer,customFieldEntitiesContainer,smartFormingContainer;
    private Button startAuditButton;
    /**
     * shopId is passed to the prefilled-fields endpoints and doubles as the mission id for a
     * scheduled task. It stays null in open-task mode. projectId is the key for the stored
     * ProjectMeta lookup.
     */
    Integer shopId, projectId;
    /**
     * Taken from the matched LocationItem during submit. It is sent to checkRepeatedOpenTask and
     * stored on every FormResponse built here.
     */
    int locationId;
    /**
     * Set only by applyLocationDetails when smart forming shows a location name. When non-empty,
     * it replaces the searchable answer as the record's shop_title.
     */
    String shopTitle;
    /**
     * Questions that are both rendered and submitted. Listeners edit these objects in place, so
     * re-rendering keeps the answers already given.
     */
    ArrayList<Question> formFields = new ArrayList<>();

    /**
     * Filled from project settings in applyProjectMeta and used both as dropdown data and for
     * name-to-id matching on submit.
     */
    ArrayList<NamedItem> usersList, designationList;
    ArrayList<FieldValue> customFieldEntities = new ArrayList<>();

    /**
     * Rebuilt on every submit click. fetchShopDetails also assigns the server response here, but
     * the click handler replaces it before sending.
     */
    LocationQuestions customFieldsPayload;

    Mission openTask;
    ScheduleTask scheduleTask;
    /**
     * The question that carries the location. It is set by renderFormFields for hidden fields and
     * for location fields. While it is null, submit only shows a toast.
     */
    Question searchableField = null;
    /**
     * Becomes false when the project settings are locked; date and time rows then get no picker
     * listener and keep their shown values.
     */
    Boolean editable = true;
    /**
     * These lists feed cascading dropdowns: a chosen country supplies the tags, a tag supplies the
     * location codes, and a code supplies the locations.
     */
    ArrayList<LocationTag> locationTagList = new ArrayList<>();
    ArrayList<LocationCode> locationCodeList = new ArrayList<>();
    /**
     * Tag mapping of the chosen location. It is copied into the offline FormResponse only when
     * non-null.
     */
    DataResponse tagMapping;

    /**
     * Kept for the offline save, which copies its meta question, flags and action groups into the
     * stored record.
     */
    ProjectSettings projectSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mission_activity_start_audit);
        rootView = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        // Either task extra gives the "enter" title; the shop/project mode gets the plain title.
        if (getIntent().hasExtra("open_task") || getIntent().hasExtra("schedule_task")) {
            toolbar.setTitle(getString(R.string.enter_custom_fields));

        } else {
            toolbar.setTitle(getString(R.string.custom_fields));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(findViewById(R.id.ll_main));

        customFieldsContainer = findViewById(R.id.ll_custom_feilds);
        customFieldEntitiesContainer = findViewById(R.id.ll_custom_fields_entity);
        smartFormingContainer = findViewById(R.id.ll_smart_forming);
        startAuditButton = findViewById(R.id.btn_start_audit);

        // Entry mode is chosen by extras in this order. With an open task, the task's own id
        // serves as the project id.
        if (getIntent().hasExtra("open_task")) {
            openTask = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("open_task"), Mission.class);
            projectId = openTask.getId();
            // loadProjectMeta may close the screen when no settings are stored for this project.
            loadProjectMeta();

        } else if (getIntent().hasExtra("schedule_task")) {
            scheduleTask = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("schedule_task"), ScheduleTask.class);
            projectId = scheduleTask.getProjectId();
            shopId = getIntent().getIntExtra("shop_id", 0);
            loadProjectMeta();
            // Scheduled and shop modes label the button Save; open-task mode keeps the layout's
            // default text.
            startAuditButton.setText(getString(R.string.save));

        } else {
            startAuditButton.setText(getString(R.string.save));
            shopId = getIntent().getIntExtra("shop_id", 0);
            projectId = getIntent().getIntExtra("project_id", 0);
            loadProjectMeta();

        }
        // Submit handler: checks for a location field, validates answers, resolves names to ids,
        // then chooses the save route.
        startAuditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                // Without a location question there is no location id to send, so nothing is
                // attempted.
                if(searchableField == null){
                    showToast(getString(R.string.please_create_atleast_one_searchable));
                    return;
                }
                // A fresh payload on each click. Its location id starts from the searchable
                // field's answer id and is replaced below when a typed location name matches.
                customFieldsPayload = new LocationQuestions();
                customFieldsPayload.setLocationId(searchableField.getAnswerId());
                boolean isValidate = true;
                // A missing required answer only shows a toast and clears isValidate, and the loop
                // goes on to the next question. A searchable answer that cannot be resolved
                // returns at once, so no save happens.
                for (final Question q : formFields) {
                    if (q.getRequired() && q.getAnswer().length() == 0) {
                        showToast(getString(R.string.you_must_enter) + q.getFieldName());
                        isValidate = false;
                    }
                    // Typed text is matched to list items by case-insensitive name. When several
                    // items share a name, the last one wins.
                    if (q.getFieldType().equalsIgnoreCase("searchable_text")) {
                        switch (q.getSearchableText().toLowerCase()) {
                            case "locations": {
                                // For example, an answer of "north store" matches an item named
                                // "North Store". That item's id becomes the answer id and the
                                // payload location id, and its location id and tag mapping are
                                // kept for the save.
                                for (LocationItem i : locationsList) {
                                    if (i != null && i.getItemName().equalsIgnoreCase(q.getAnswer())) {
                                        q.setAnswerId(i.getId());

                                        customFieldsPayload.setLocationId(i.getId());
                                        locationId = i.getLocationId();
                                        tagMapping = i.getTagMappingResponse();


                                    }


                                }
                                // Here the answer id is not cleared before matching, so an id set
                                // earlier (by a hidden default or a single-location pre-selection)
                                // still passes when no name matches.
                                if (q.getAnswerId() == null) {
                                    showToast(getString(R.string.you_must_select) + q.getFieldName());
                                    return;
                                }

                                break;
                            }
                            case "users": {
                                // Cleared first so that an id left from an earlier submit cannot
                                // satisfy the check after the text has changed.
                                q.setAnswerId(null);
                                for (NamedItem i : usersList) {
                                    if (i.getItemName().equalsIgnoreCase(q.getAnswer())) {
                                        q.setAnswerId(i.getId());
                                    }
                                }
                                if (q.getAnswerId() == null) {
                                    showToast(getString(R.string.you_must_select) + q.getFieldName());
                                    return;
                                }
                                break;
                            }
                            case "designation": {
                                q.setAnswerId(null);
                                for (NamedItem i : designationList) {
                                    if (i.getItemName().equalsIgnoreCase(q.getAnswer())) {
                                        q.setAnswerId(i.getId());
                                    }
                                }
                                if (q.getAnswerId() == null) {
                                    showToast(getString(R.string.you_must_select) + q.getFieldName());
                                    return;
                                }
                                break;
                            }
                        }


                    }
                }

                // The payload carries the same Question objects, with their resolved answer ids.
                customFieldsPayload.setQuestions(formFields);
                // Typing in the location field resets selectedValue to null, so only a picked,
                // prefilled or auto-selected location gets past this check.
                if (searchableField.getAnswer().length() == 0 || selectedValue == null) {
                    showToast(getString(R.string.you_must_select_question));

                } else {

                    // One callback serves both save endpoints. On success it builds a FormResponse
                    // only to pass to the next screen; nothing is stored locally.
                    final Callback<ProjectResponse2> projectResponseCallback = new Callback<ProjectResponse2>() {
                        @Override
                        public void onResponse(Call<ProjectResponse2> call, Response<ProjectResponse2> response) {
                            dismissProgressDialog();
                            if (response.isSuccessful()){
                                // The pattern gives year, full month name, day and 12-hour time
                                // with AM/PM, using the device's default locale.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy, MMMM dd, hh:mm a");
                                FormResponse formResponse = new FormResponse();
                                formResponse.user_id = userSession.getUserId();
                                formResponse.is_open_task = true;
                                formResponse.application_status = "Assigned";
                                formResponse.apply_date = sdf.format(new Date());
                                formResponse.project_id = projectId;
                                formResponse.shop_title = searchableField.getAnswer();
                                if (shopTitle != null && shopTitle.length() > 0) {
                                    formResponse.shop_title = shopTitle;
                                }
                                formResponse.location_id = locationId;

                                // An open task takes its mission id from the server reply. Its
                                // repeated-inspection flag decides between RepeatedTaskActivity
                                // and MissionActivity.
                                if (openTask != null) {

                                    formResponse.mission_id = response.body().getMissionId();
                                    formResponse.project_name = openTask.getProjectName();
                                    formResponse.shop_logo = openTask.getShopLogo();
                                    Intent intent = null;
                                    formResponse.is_repeated_inspection = openTask.getRepeatedInspection();
                                    if (formResponse.is_repeated_inspection) {
                                        intent = new Intent(StartAuditOfflineActivity.this, RepeatedTaskActivity.class);
                                    } else {
                                        intent = new Intent(StartAuditOfflineActivity.this, MissionActivity.class);
                                    }
                                    intent.putExtra("mission_id", response.body().getMissionId());
                                    intent.putExtra("project_id", projectId);
                                    intent.putExtra("isOpenTask", true);
                                    intent.putExtra("formResponse", new Gson().toJson(formResponse));
                                    startActivity(intent);
                                } else if (scheduleTask != null) {
                                    formResponse.mission_id = shopId;
                                    formResponse.project_name = scheduleTask.getProjectName();
                                    formResponse.shop_logo = scheduleTask.getShopLogo();
                                    Intent intent = new Intent(StartAuditOfflineActivity.this, MissionActivity.class);
                                    intent.putExtra("mission_id", shopId);
                                    intent.putExtra("project_id", projectId);
                                    intent.putExtra("isOpenTask", true);
                                    intent.putExtra("formResponse", new Gson().toJson(formResponse));
                                    startActivity(intent);

                                }
                                // Runs on every success, including the shop-only mode, which
                                // starts no new screen and simply closes.
                                finish();
                            } else if (response.code() > 500) {
                                // A refusal's own message is shown by AuthInterceptor; any other
                                // unsuccessful status shows its status line.
                                showMessageDialog(response.code() + " " + response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<ProjectResponse2> call, Throwable t) {
                            // A transport failure shows the connection message, and the screen
                            // stays open for a retry.
                            dismissProgressDialog();
                            showMessageDialog(getString(R.string.check_internet_connection));
                        }
                    };


                    // When validation failed, nothing is sent; the toasts above have already
                    // explained why.
                    if (isValidate) {
                        final ConditionsRequest conditionsRequest = new ConditionsRequest();

                        // Only open tasks have the smart-forming check and the offline fallback.
                        // Other modes go straight to the prefilled endpoint.
                        if (openTask != null) {
                            // When smart forming is on, the condition check runs before any
                            // connectivity test and needs the network itself.
                            if (PulseApplication.getInstance().getBoolean("SMART_FORMING_CONDITIONS_ENABLED")) {
                                checkSmartFormingConditions(new BooleanCallback() {
                                    @Override
                                    public void onResult(Boolean isAllowed) {
                                        // false means the user cancelled, or that an existing
                                        // duplicate mission was opened instead of saving a new
                                        // one.
                                        if (isAllowed) {
                                            showProgressDialog();
                                            conditionsRequest.setMissionId(openTask.getId());
                                            conditionsRequest.setCustomFields(customFieldsPayload);
                                            apiService.saveCustomFields(conditionsRequest).enqueue(projectResponseCallback);
                                        }
                                    }
                                });

                            } else if (ConnectivityUtils.isNetworkAvailable(StartAuditOfflineActivity.this)) {
                                // Online open-task save, keyed by the task's id.
                                showProgressDialog();
                                conditionsRequest.setMissionId(openTask.getId());
                                conditionsRequest.setCustomFields(customFieldsPayload);
                                apiService.saveCustomFields(conditionsRequest).enqueue(projectResponseCallback);

                            } else {
                                // Offline save is allowed only when the OPEN_TASK_OFFLINE_ENABLED
                                // flag is on; otherwise the user sees the connection message.
                                if (PulseApplication.getInstance().getBoolean("OPEN_TASK_OFFLINE_ENABLED")) {

                                    // The offline record holds everything the mission screen needs
                                    // without the server: the custom fields as JSON, meta built
                                    // from the stored settings with check-in already marked done,
                                    // the action groups and the tag mapping.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy, MMMM dd, hh:mm a");
                                    FormResponse formResponse = new FormResponse();
                                    formResponse.user_id = userSession.getUserId();
                                    formResponse.is_open_task = true;
                                    formResponse.application_status = "Assigned";
                                    formResponse.apply_date = sdf.format(new Date());
                                    formResponse.project_id = projectId;
                                    formResponse.is_sample_inspection = false;
                                    formResponse.customFieldsResponse = new Gson().toJson(customFieldsPayload);
                                    formResponse.shop_title = searchableField.getAnswer();
                                    if (shopTitle != null && shopTitle.length() > 0) {
                                        formResponse.shop_title = shopTitle;
                                    }
                                    formResponse.location_id = locationId;
                                    // Stored as not yet synced.
                                    formResponse.synced = false;
                                    formResponse.project_name = openTask.getProjectName();
                                    formResponse.shop_logo = openTask.getShopLogo();
                                    formResponse.is_repeated_inspection = openTask.getRepeatedInspection();

                                    ApplicationForm applicationForm = new ApplicationForm();
                                    // projectSettings was set by applyProjectMeta, which runs
                                    // before any submit can happen.
                                    applicationForm.setMeta(projectSettings.getMetaQuestion());
                                    applicationForm.setCameraOnly(projectSettings.isCameraOnly());
                                    applicationForm.setDocumentUploadEnabled(projectSettings.isDocumentUploadEnabled());
                                    applicationForm.setReportPreviewShow(projectSettings.isReportPreviewShow());
                                    applicationForm.setGeoFencingEnabled(projectSettings.isGeoFencingEnabled());
                                    applicationForm.setCheckinDone(true);
                                    formResponse.meta = new Gson().toJson(applicationForm);
                                    GroupList groupList = new GroupList();
                                    // Action groups are wrapped in a GroupList so they are
                                    // serialized as a single JSON object.
                                    groupList.getGroups().addAll(projectSettings.getActionGroups());
                                    if (tagMapping != null) {
                                        formResponse.tagMappingResponse = new Gson().toJson(tagMapping);
                                    }

                                    formResponse.actionGroupResponse = new Gson().toJson(groupList);

                                    Intent intent = null;
                                    if (formResponse.is_repeated_inspection) {
                                        intent = new Intent(StartAuditOfflineActivity.this, RepeatedTaskActivity.class);
                                    } else {
                                        intent = new Intent(StartAuditOfflineActivity.this, MissionActivity.class);
                                    }
                                    // The record is saved twice: the first put assigns the id, and
                                    // the second stores that id as the mission id.
                                    Box<FormResponse> formResponseBox = ObjectBoxManager.getStore().boxFor(FormResponse.class);
                                    // the stored id doubles as the local mission id, so the entry is saved again with it
                                    int index = (int) formResponseBox.put(formResponse);
                                    // For example, if the first put returns 17, mission_id and id
                                    // both become 17, and the second put updates the same entity
                                    // instead of adding a new one.
                                    formResponse.mission_id = index;
                                    formResponse.id=index;
                                    formResponseBox.put(formResponse);

                                    // The next screen gets the local id as its mission id, plus
                                    // the full record as JSON.
                                    intent.putExtra("mission_id", formResponse.mission_id);
                                    intent.putExtra("project_id", projectId);
                                    intent.putExtra("isOpenTask", true);
                                    intent.putExtra("formResponse", new Gson().toJson(formResponse));
                                    startActivity(intent);
                                    finish();

                                } else {
                                    showMessageDialog(getResources().getString(R.string.check_internet_connection));
                                }
                            }
                        } else {
                            // Scheduled and shop modes always call the server, with no
                            // connectivity check or offline path; the shop id identifies the
                            // record.
                            showProgressDialog();
                            conditionsRequest.setShopId(shopId);
                            conditionsRequest.setCustomFields(customFieldsPayload);
                            apiService.savePrefilledCustomFields(conditionsRequest).enqueue(projectResponseCallback);
                        }
                    }

                }
            }
        });

    }


    /**
     * The toolbar's up arrow behaves like the back button; the superclass still receives the item
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server about the current project and location. When neither blocked nor duplicate,
     * the callback gets true. When one of them is set, the server message is shown and the outcome
     * waits on the user. On an error reply or a failure, the callback is never called; a failure
     * shows the connection message.
     */
    private void checkSmartFormingConditions(final BooleanCallback callback) {
        // The progress dialog is dismissed in both onResponse and onFailure.
        showProgressDialog();

        Callback<ConditionResponse> conditionsCallback = new Callback<ConditionResponse>() {

            @Override
            public void onResponse(Call<ConditionResponse> call, Response<ConditionResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // When the server flags either condition, its message is shown in a confirm
                    // dialog, and the outcome is decided by the user's choice.
                    if (response.body().isBlocked() || response.body().isDuplicate()) {
                        new ConfirmDialog(StartAuditOfflineActivity.this,
                                "", response.body().getMessage(), 0, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The duplicate check comes first, so a reply flagged both blocked
                                // and duplicate is treated as a duplicate. The caller is told
                                // false so it does not save, and the existing mission opens
                                // instead.
                                if (response.body().isDuplicate()) {

                                    callback.onResult(false);
                                    // When the lookup finds a record for the server's mission id,
                                    // that record is opened as it is.
                                    FormResponse formResponse = findFormResponse(response.body().getMissionId(), false);
                                    if (formResponse != null) {
                                        openMissionScreen(formResponse);
                                    } else {
                                        // Otherwise a minimal record is built from the server
                                        // mission id and the open task. It has no meta or custom
                                        // fields, and the only caller runs in open-task mode, so
                                        // openTask is set.
                                        Integer missionId = response.body().getMissionId();
                                        FormResponse newFormResponse = new FormResponse();
                                        newFormResponse.user_id = userSession.getUserId();
                                        newFormResponse.mission_id = missionId;
                                        newFormResponse.is_open_task = true;
                                        newFormResponse.application_status = "Assigned";
                                        newFormResponse.project_id = projectId;
                                        newFormResponse.shop_title = searchableField.getAnswer();
                                        if (shopTitle != null && shopTitle.length() > 0) {
                                            newFormResponse.shop_title = shopTitle;
                                        }
                                        newFormResponse.location_id = locationId;
                                        newFormResponse.project_name = openTask.getProjectName();
                                        newFormResponse.shop_logo = openTask.getShopLogo();
                                        newFormResponse.is_repeated_inspection = openTask.getRepeatedInspection();
                                        openMissionScreen(newFormResponse);
                                    }

                                } else if (response.body().isBlocked()) {
                                    callback.onResult(true);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the dialog stops the save in both cases.
                                callback.onResult(false);
                            }
                        });
                    } else {
                        // Neither flag is set, so the save proceeds without asking.
                        callback.onResult(true);

                    }
                }
            }

            @Override
            public void onFailure(Call<ConditionResponse> call, Throwable t) {
                dismissProgressDialog();
                showMessageDialog(getString(R.string.check_internet_connection));

            }
        };
        // locationId comes from the submit loop, which runs before this check, so it reflects the
        // location just matched.
        apiService.checkRepeatedOpenTask(projectId, locationId).enqueue(conditionsCallback);


    }

    /**
     * Loads the shop's prefilled questions, appends them to formFields and renders them.
     * Non-success replies up to 500 show nothing.
     */
    private void fetchShopDetails() {
        apiService.getPrefilledCustomFields(shopId).enqueue(new Callback<LocationQuestions>() {
            @Override
            public void onResponse(Call<LocationQuestions> call, Response<LocationQuestions> response) {
                if (response.isSuccessful()) {
                    // Replaced by the submit handler before it sends anything, so only the
                    // appended questions matter later.
                    customFieldsPayload = response.body();
                    formFields.addAll(response.body().getQuestions());
                    renderFormFields();

                } else if (response.code() > 500) {
                    // A refusal's own message is shown by AuthInterceptor; any other unsuccessful
                    // status shows its status line.
                    showMessageDialog(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<LocationQuestions> call, Throwable t) {
                dismissProgressDialog();
                showMessageDialog(getString(R.string.check_internet_connection));
            }
        });
    }

    /**
     * Shows the chosen location's custom field entities. With smart forming on and location data
     * present, it also adds a read-only row showing the location name and records that name as
     * shopTitle.
     */
    private void applyLocationDetails(LocationItem i) {

        // Replaces the current entities entirely; renderCustomFieldEntities then rebuilds their
        // views from this list.
        customFieldEntities = i.getCustomFields();
        Log.i("h", "size=" + customFieldEntities.size());
        renderCustomFieldEntities();
        if (PulseApplication.getInstance().getBoolean("SMART_FORMING_CONDITIONS_ENABLED")) {
            if (i.getData() != null) {
                // Clearing first makes a later pick replace the location-name row instead of
                // adding a second one.
                smartFormingContainer.removeAllViews();
                View customFieldsView = getLayoutInflater().inflate(R.layout.row_custom_feilds, null);
                LinearLayout llDate = customFieldsView.findViewById(R.id.ll_date);
                LinearLayout llActv = customFieldsView.findViewById(R.id.ll_actv);
                LinearLayout llTime = customFieldsView.findViewById(R.id.ll_time);

                // The row layout has date, text and time sections; all are hidden and then only
                // the text section is shown.
                llDate.setVisibility(View.GONE);
                llActv.setVisibility(View.GONE);
                llTime.setVisibility(View.GONE);

                TextView labelActv = customFieldsView.findViewById(R.id.label_actv);
                final AutoCompleteTextView actvCustomField = customFieldsView.findViewById(R.id.actv);

                llActv.setVisibility(View.VISIBLE);
                labelActv.setText(getString(R.string.hotel_name));

                shopTitle = i.getData().getLocationName();
                actvCustomField.setText(i.getData().getLocationName());
                // Disabled so the name cannot be edited; shopTitle keeps the value that was set.
                actvCustomField.setEnabled(false);

                smartFormingContainer.addView(customFieldsView);
            }
        }


    }

    /**
     * Project settings are read only from the local ObjectBox store by project id; a project with
     * no stored entry cannot start offline, so the screen says so and closes.
     */
    private void loadProjectMeta() {
        // Looks up the first stored ProjectMeta whose project id equals projectId.
        Log.i("timestamp", "time=" + new Date().getTime());
        ProjectMeta entry = ObjectBoxManager.getStore().boxFor(ProjectMeta.class).query().equal(ProjectMetaEntityInfo.projectIdProperty,
                projectId)
                .build().findFirst();
        // Closes the screen before anything is rendered, so no field depends on missing settings.
        if (entry == null) {
            showToast(getString(R.string.check_internet_connection));
            finish();
            return;
        }

        // Settings are kept as JSON in the entity's meta field and parsed here.
        ProjectSettings projectSettings = new Gson().fromJson(entry.meta, ProjectSettings.class);
        applyProjectMeta(projectSettings);
    }

    /**
     * Copies the lists and the locked flag out of the settings, then either renders the project's
     * form fields (open task) or fetches the shop's prefilled ones.
     */
    private void applyProjectMeta(ProjectSettings projectSettings) {

        this.projectSettings = projectSettings;
        //locations
        if (projectSettings.getLocations() != null)
            locationsList = projectSettings.getLocations();

        ArrayAdapter<LocationItem> locationsAdapter = new ArrayAdapter<LocationItem>(this,
                android.R.layout.select_dialog_item, locationsList);

        //users
       usersList = new ArrayList<>();
        // Copies the users into a new list; getUsers must not return null here.
        for (NamedItem i : projectSettings.getUsers()) {
            usersList.add(i);
        }

        //designation
        designationList=projectSettings.getDesignations();

        // A locked project makes date and time rows read-only.
        editable = !projectSettings.isLocked();

        // Only open tasks use the project's form fields; the other modes get their questions from
        // the server.
        if (openTask != null) {
            formFields.addAll(projectSettings.getFormFields());
            boolean hasCountry = false;
            // Any searchable field of type Country, matched without regard to case, loads the
            // country list before rendering so that its dropdown has data.
            for (Question q : formFields) {
                if (q.getSearchableText() != null && q.getSearchableText().equalsIgnoreCase("Country"))
                    hasCountry = true;
            }
            if (hasCountry)
                loadCountryFields();
            else
                renderFormFields();

        } else {
            fetchShopDetails();

        }
    }

    /**
     * Remains null unless loadCountryFields has run.
     */
    ArrayList<TaggedItem> countryList;

    /**
     * Takes the countries from the stored settings and renders the rows.
     */
    private void loadCountryFields() {
        countryList = projectSettings.getCountries();


        renderFormFields();
    }

    /**
     * Rebuilds one labelled block per entity, with one thumbnail per value URL.
     */
    private void renderCustomFieldEntities() {
        customFieldEntitiesContainer.removeAllViews();
        for (final FieldValue field : customFieldEntities) {
            View customFieldEntityView = getLayoutInflater().inflate(R.layout.row_custom_field_entity, null);
            TextView labelTextView = customFieldEntityView.findViewById(R.id.tv_label);

            ViewGroup allImagesLayout = customFieldEntityView.findViewById(R.id.ll_media);
            labelTextView.setText(field.getFieldName());

            for (String url : field.getFieldValues()) {
                View imageView = LayoutInflater.from(this).inflate(R.layout.row_images, null, false);
                ImageView ivImage = imageView.findViewById(R.id.iv_image);
                TextView tvImageCount = imageView.findViewById(R.id.tv_count);
                ProgressBar progressBar = imageView.findViewById(R.id.progress_bar);
                tvImageCount.setText("");
                tvImageCount.setVisibility(View.GONE);
                ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The file name is guessed from the URL alone and is used only for the PDF test.
                String fileName = URLUtil.guessFileName(url, null, null);

                // Checks run in this order: a null MIME type gets the broken-image icon, a ".pdf"
                // in the file name gets the PDF icon, then video, audio and image are matched by
                // MIME substring, and anything else gets a document icon. Every icon except a real
                // image is tinted with the accent color.
                if (field.getMimeType() == null) {
                    application.imageLoader.load(R.drawable.baseline_broken_image_black_48dp).into(ivImage);
                    ivImage.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
                } else if (fileName.contains(".pdf")) {
                    ivImage.setImageResource(R.drawable.pdf_icon);
                    ivImage.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);

                } else if (field.getMimeType().contains("video")) {
                    application.imageLoader.load(R.drawable.baseline_play_circle_filled_black_48dp).into(ivImage);
                    ivImage.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);

                } else if (field.getMimeType().contains("audio")) {
                    application.imageLoader.load(R.drawable.baseline_audiotrack_black_48dp).into(ivImage);
                    ivImage.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);

                } else if (field.getMimeType().contains("image")) {
                    // Only image entries load the actual URL; all other types show a local
                    // drawable.
                    application.imageLoader.load(url).into(ivImage);
                } else {
                    application.imageLoader.load(R.drawable.baseline_description_black_48dp).into(ivImage);
                    ivImage.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);

                }
                // Images are loaded through the image loader, so the row's progress bar is hidden
                // straight away.
                progressBar.setVisibility(View.GONE);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Image entries open full screen. Other entries with a MIME type hand the
                        // URL to FileDownloader. Entries without a type try a VIEW intent, and if
                        // no app can handle it the error is only logged.
                        if (field.getMimeType() != null && field.getMimeType().contains("image")) {
                            Intent intent = new Intent(StartAuditOfflineActivity.this, ImageFullscreenActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else if (field.getMimeType() != null) {
                            FileDownloader fd = new FileDownloader(StartAuditOfflineActivity.this, url);
                        } else {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException anf) {
                                anf.printStackTrace();
                            }
                        }
                    }
                });

                // Thumbnails are added in the order of the field's values.
                allImagesLayout.addView(imageView);
            }
            customFieldEntitiesContainer.addView(customFieldEntityView);
        }

    }

    /**
     * Rebuilds every row from formFields. Dropdown picks call this again, and answers survive
     * because they live in the Question objects, not the views.
     */
    private void renderFormFields() {
        customFieldsContainer.removeAllViews();
        for (final Question question : formFields) {
            // A hidden field gets no row and becomes the location field. For example, a default
            // location id of 42 gives the answer "42" and the answer id 42.
            if (question.getHideField()) {
                // hidden fields are answered with their default location
                question.setAnswer("" + question.getDefaultLocationId());
                question.setAnswerId(question.getDefaultLocationId());
                // selectedValue is non-null here, so submit can pass without a visible location
                // pick.
                selectedValue = question.getAnswer();
                searchableField = question;
            } else {
                // Each visible question gets a new row whose three sections start hidden; the
                // field type then reveals one of them.
                final View customFieldsView = getLayoutInflater().inflate(R.layout.row_custom_feilds, null);
                LinearLayout llDate = customFieldsView.findViewById(R.id.ll_date);
                LinearLayout llActv = customFieldsView.findViewById(R.id.ll_actv);
                LinearLayout llTime = customFieldsView.findViewById(R.id.ll_time);

                llDate.setVisibility(View.GONE);
                llActv.setVisibility(View.GONE);
                llTime.setVisibility(View.GONE);

                TextView labelActv = customFieldsView.findViewById(R.id.label_actv);
                final AutoCompleteTextView actvCustomField = customFieldsView.findViewById(R.id.actv);
                // The row's text field is tagged with the question id.
                actvCustomField.setTag(question.getId());
                actvCustomField.setHint(question.getHint());
                final FilterableListAdapter<LocationItem> autoCompleteAdapter;
                // Types not listed here still get a row, but with every section hidden.
                switch (question.getFieldType()) {
                    case "short_text":
                    case "auditor_name":
                    case "number":
                    case "long_text":
                    case "searchable_text": {
                        // Number fields take decimal input; the other text types keep the default
                        // keyboard.
                        if (question.getFieldType().equalsIgnoreCase("number")) {
                            actvCustomField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                        // An empty auditor-name field defaults to the signed-in user's first and
                        // last name.
                        if (question.getFieldType().equalsIgnoreCase("auditor_name")) {
                            if (question.getAnswer().length() == 0)
                                question.setAnswer(userSession.getFirstName() + " " + userSession.getLastName());
                        }
                        llActv.setVisibility(View.VISIBLE);
                        labelActv.setText(question.getFieldName());
                        // Required fields get a red asterisk; for "Store" the label becomes
                        // "Store*", with only the last character colored.
                        if (question.getRequired()) {

                            SpannableString requiredLabel = new SpannableString(question.getFieldName() + "*");
                            requiredLabel.setSpan(new ForegroundColorSpan(Color.RED), requiredLabel.length() - 1, requiredLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            labelActv.setText(requiredLabel);
                        }
                        // The text is set before the TextWatcher below is attached, so pre-filled
                        // answers do not clear selectedValue.
                        actvCustomField.setText(question.getAnswer());
                        // With a threshold of 0 set below, showing the dropdown on focus lists
                        // every option even while the field is empty.
                        actvCustomField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus)
                                    actvCustomField.showDropDown();
                            }
                        });

                        if (question.getFieldType().equalsIgnoreCase("searchable_text")) {
                            // The comparison ignores case, so "Location Tag" matches "location
                            // tag".
                            switch (question.getSearchableText().toLowerCase()) {

                                case "designation": {
                                    ArrayAdapter<NamedItem> adapter = new ArrayAdapter<NamedItem>(this, android.R.layout.select_dialog_item, designationList);
                                    actvCustomField.setThreshold(0);
                                    actvCustomField.setAdapter(adapter);
                                    break;
                                }

                                case "users": {
                                    ArrayAdapter<NamedItem> adapter = new ArrayAdapter<NamedItem>(this, android.R.layout.select_dialog_item, usersList);
                                    actvCustomField.setThreshold(0);
                                    actvCustomField.setAdapter(adapter);
                                    break;
                                }
                                case "location code": {
                                    final ArrayAdapter<LocationCode> locationCodeAdapter = new ArrayAdapter<LocationCode>(this,
                                            android.R.layout.select_dialog_item, locationCodeList);


                                    actvCustomField.setThreshold(0);
                                    actvCustomField.setAdapter(locationCodeAdapter);
                                    // Picking a code stores the code, swaps the locations list
                                    // contents in place and re-renders, so the location row then
                                    // offers only that code's locations.
                                    actvCustomField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            question.setAnswer(locationCodeAdapter.getItem(position).getCode());
                                            locationsList.clear();
                                            locationsList.addAll(locationCodeAdapter.getItem(position).getLocations());
                                            renderFormFields();

                                        }
                                    });
                                    break;
                                }
                                case "location tag": {

                                    final ArrayAdapter<LocationTag> locationTagAdapter = new ArrayAdapter<LocationTag>(this,
                                            android.R.layout.select_dialog_item, locationTagList);

                                    actvCustomField.setThreshold(0);
                                    actvCustomField.setAdapter(locationTagAdapter);
                                    // Picking a tag replaces the code list and re-renders, so the
                                    // code row's new adapter uses it.
                                    actvCustomField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            question.setAnswer(locationTagAdapter.getItem(position).getName());
                                            locationCodeList = locationTagAdapter.getItem(position).getLocationCodes();
                                            renderFormFields();

                                        }
                                    });
                                    break;

                                }
                                case "country": {

                                    final ArrayAdapter<TaggedItem> locationTagAdapter = new ArrayAdapter<TaggedItem>(this,
                                            android.R.layout.select_dialog_item, countryList);

                                    actvCustomField.setThreshold(0);
                                    actvCustomField.setAdapter(locationTagAdapter);
                                    // Picking a country replaces the tag list and re-renders,
                                    // which starts the cascade.
                                    actvCustomField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            question.setAnswer(locationTagAdapter.getItem(position).getItemName());
                                            locationTagList = locationTagAdapter.getItem(position).getTags();
                                            renderFormFields();

                                        }
                                    });
                                    break;

                                }
                                case "locations": {
                                    // Outside open-task mode the location comes prefilled and is
                                    // locked. Its answer id is matched against the list to show
                                    // that location's details.
                                    if (openTask == null) {
                                        actvCustomField.setEnabled(false);
                                        searchableField = question;
                                        selectedValue = question.getAnswer();

                                        for (LocationItem i : locationsList) {
                                            // Comparison uses equals on the ids, so a null answer
                                            // id matches no item.
                                            if (i.getId().equals(searchableField.getAnswerId())) {
                                                applyLocationDetails(i);
                                                break;
                                            }
                                        }
                                        break;
                                    } else {

                                        // Open tasks get a filterable dropdown of the current
                                        // locations list.
                                        autoCompleteAdapter = new FilterableListAdapter<LocationItem>(
                                                this, android.R.layout.select_dialog_item, locationsList);
                                        actvCustomField.setThreshold(0);
                                        actvCustomField.setAdapter(autoCompleteAdapter);
                                        actvCustomField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view,
                                                                    int position, long id) {
                                                // A pick records the item's text as selectedValue
                                                // along with its tag mapping; later typing resets
                                                // selectedValue through the watcher.
                                                selectedValue = autoCompleteAdapter.getItem(position).toString();
                                                tagMapping = autoCompleteAdapter.getItem(position).getTagMappingResponse();
                                                applyLocationDetails(autoCompleteAdapter.getItem(position));
                                            }
                                        });

                                        searchableField = question;

                                        // With exactly one location it is chosen automatically,
                                        // with its answer, id, details and field text filled in,
                                        // so the user does not have to pick it.
                                        if (autoCompleteAdapter.getCount() == 1) {
                                            selectedValue = autoCompleteAdapter.getItem(0).toString();
                                            searchableField.setAnswer(selectedValue);
                                            // The id comes from locationsList, which is the list
                                            // the adapter holds, so index 0 is the same item.
                                            searchableField.setAnswerId(locationsList.get(0).getId());
                                            applyLocationDetails(autoCompleteAdapter.getItem(0));
                                            actvCustomField.setText(selectedValue);

                                        }
                                        break;
                                    }
                                }
                            }

                        }

                        // Every edit is written back into the question. Location fields also clear
                        // selectedValue, so a pick is needed again after typing.
                        actvCustomField.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                // Only locations, users and designation searchable fields take
                                // typed text; tag, code and country answers change only through
                                // picks.
                                if (question.getFieldType().equalsIgnoreCase("searchable_text")) {
                                    switch (question.getSearchableText().toLowerCase()) {
                                        case "locations": {
                                            selectedValue = null;
                                            question.setAnswer(s.toString());

                                            break;
                                        }

                                        case "designation":
                                        case "users": {
                                            question.setAnswer(s.toString());


                                            break;
                                        }
                                    }
                                } else {
                                    question.setAnswer(s.toString()); //sets the field value as user provided
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });


                        break;
                    }

                    // An empty date answer defaults to today in dd/MM/yyyy with the US locale, and
                    // that default is saved as the answer.
                    case "date": {
                        llDate.setVisibility(View.VISIBLE);
                        final RelativeLayout rlDate = customFieldsView.findViewById(R.id.rl_date);
                        final TextView tvDate = customFieldsView.findViewById(R.id.tv_date);
                        final TextView labelTextView = customFieldsView.findViewById(R.id.label_date);

                        tvDate.setHint(question.getHint());
                        labelTextView.setText(question.getFieldName());

                        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                        if (question.getAnswer().length() == 0) {
                            tvDate.setText(sdf.format(new Date()));
                            question.setAnswer(tvDate.getText().toString());

                        } else {
                            tvDate.setText(question.getAnswer());


                        }
                        // Without a listener, a locked project keeps the shown date fixed.
                        if (editable) {
                            rlDate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DatePickerDialog.OnDateSetListener dateSet = new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int _year, int _month, int day) {
                                            // The picked date is written into the shared calendar
                                            // before formatting, so every date row's next picker
                                            // opens on it.
                                            calendar.set(Calendar.YEAR, _year);
                                            calendar.set(Calendar.MONTH, _month);
                                            calendar.set(Calendar.DAY_OF_MONTH, day);
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                            tvDate.setText(sdf.format(calendar.getTime()));
                                            question.setAnswer(tvDate.getText().toString());
                                            auditDate = tvDate.getText().toString();
                                        }
                                    };
                                    DatePickerDialog dialog = new DatePickerDialog(StartAuditOfflineActivity.this, R.style.DialogTheme, dateSet, calendar
                                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                            calendar.get(Calendar.DAY_OF_MONTH));
                                    // The maximum is the current time, so future dates cannot be
                                    // picked.
                                    dialog.getDatePicker().setMaxDate(new Date().getTime());
                                    dialog.show();

                                }

                            });
                        }

                        break;
                    }

                    // Time rows follow the same pattern as date rows, using the hh:mm a format.
                    case "time": {
                        llTime.setVisibility(View.VISIBLE);

                        final RelativeLayout rlTime = customFieldsView.findViewById(R.id.rl_time);
                        final TextView tvTime = customFieldsView.findViewById(R.id.tv_time);
                        final TextView labelTextView = customFieldsView.findViewById(R.id.label_time);

                        tvTime.setHint(question.getHint());
                        labelTextView.setText(question.getFieldName());

                        // For example, 9:05 in the morning formats as "09:05 AM".
                        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);


                        if (question.getAnswer().length() == 0) {
                            tvTime.setText(sdf.format(new Date()));
                            question.setAnswer(tvTime.getText().toString());

                        } else {
                            tvTime.setText(question.getAnswer());

                        }
                        if (editable) {
                            rlTime.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The picker opens at 00:00 in 12-hour mode, whatever the
                                    // current answer is.
                                    TimePickerDialog dialog = new TimePickerDialog(StartAuditOfflineActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                            String hour, minute, sTime = "";
                                            // The manual formatting matches the default pattern.
                                            // Hour 13, minute 5 gives "01:05 PM"; hour 12 stays
                                            // "12 PM"; hour 0 becomes "12 AM".
                                            if (hourOfDay >= 12) {
                                                hour = "" + (hourOfDay - 12);
                                                if (hourOfDay == 12)
                                                    hour = "12";
                                                minute = "" + minuteOfHour;
                                                if (hour.length() == 1) {
                                                    hour = "0" + hour;
                                                }
                                                if (minute.length() == 1) {
                                                    minute = "0" + minute;
                                                }
                                                sTime = hour + ":" + minute + " PM";
                                            } else {
                                                hour = "" + hourOfDay;
                                                if (hourOfDay == 0) {
                                                    hour = "12";
                                                }
                                                minute = "" + minuteOfHour;
                                                if (hour.length() == 1) {
                                                    hour = "0" + hour;
                                                }
                                                if (minute.length() == 1) {
                                                    minute = "0" + minute;
                                                }
                                                sTime = hour + ":" + minute + " AM";

                                            }
                                            tvTime.setText(sTime);
                                            question.setAnswer(tvTime.getText().toString());

                                        }
                                    }, 0, 0, false);
                                    // The title is a fixed string, not a resource.
                                    dialog.setTitle("Select Time");
                                    dialog.show();
                                }
                            });
                        }

                        break;
                    }

                }

                //add each view to the linear layout
                customFieldsContainer.addView(customFieldsView);
            }
        }
    }

    /**
     * Opens the repeated-task or mission screen for a record, passing it as JSON, and closes this
     * screen.
     */
    private void openMissionScreen(FormResponse newFormResponse) {
        Intent intent = null;
        if (newFormResponse.is_repeated_inspection) {
            intent = new Intent(StartAuditOfflineActivity.this, RepeatedTaskActivity.class);
        } else {
            intent = new Intent(StartAuditOfflineActivity.this, MissionActivity.class);
        }
        // The passed record carries no meta, whether it was found or built by the caller.
        newFormResponse.meta = null;
        intent.putExtra("mission_id", newFormResponse.mission_id);
        intent.putExtra("project_id", projectId);
        intent.putExtra("isOpenTask", true);
        intent.putExtra("formResponse", new Gson().toJson(newFormResponse));
        startActivity(intent);
        finish();
    }
}
