/*
 * Collects custom-field answers for a project location and sends them to start a mission. onCreate
 * picks a mode from the intent extras and starts a chain of requests: locations, then team users
 * and designations, then the editability flag, then either the project's questions (with countries
 * first when a question needs them) or the shop's prefilled questions. renderQuestions turns each
 * Question into a row and writes input back into the Question objects. Picking a location loads
 * its media fields and, when enabled, a read-only name row. The start button checks answers
 * against the loaded lists, runs the server check for open tasks, sends, and opens the mission
 * screen.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.api.LocationDataGroup;
import app.api.LocationItem;
import app.api.NamedItem;
import app.listener.FileDownloader;
import app.listener.FilterableListAdapter;
import app.model.ConditionResponse;
import model.CountrySearchRequest;
import app.model.DataResponse;
import app.model.EntityRef;
import app.model.FieldFlags;
import app.model.FieldValue;
import app.model.LocationCode;
import app.model.LocationQuestions;
import app.model3.LocationSearchRequest;
import app.model.LocationTag;
import app.model.Question;
import app.model.ScheduleTask;
import app.model.TaggedItem;
import app.model2.LocationResponse;

import network.ConditionsRequest;
import cc.ProjectResponse2;
import network.UserDesignationResponse;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.ImageFullscreenActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.FormResponse;

import dialogs.ConfirmDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import models.task.Mission;

/**
 * The mode is fixed by which object is set: openTask for an open task, scheduleTask for a
 * scheduled one, and neither when only shop and project ids came in; later branches test these two
 * for null to tell the modes apart.
 */
public class StartAuditActivity extends BaseActivity {
    private Toolbar toolbar;
    private LinearLayout customFieldsLayout, entityLayout, smartFormingLayout;
    private Button startButton;
    /**
     * Shared with every DateClickListener and DateSetListener on the screen: a pick changes it, so
     * the next picker opens on that date; it starts at the time the activity was created.
     */
    final Calendar calendar = Calendar.getInstance();

    /**
     * Filled by loadQuestions or loadShopInfo and rendered by renderQuestions; each Question
     * carries its own answer and answer id, which the listeners update as the user types or picks.
     */
    ArrayList<Question> questions = new ArrayList<>();
    /**
     * Set by DateSetListener to the text of the last picked date.
     */
    String auditDate;
    Mission openTask;
    LocationQuestions auditRequest;
    /**
     * Lists for the location code, location tag and country fields; a pick in one of these fields
     * fetches the next list and re-renders all rows.
     */
    ArrayList<LocationCode> locationCodes = new ArrayList<>();
    ArrayList<LocationTag> locationTags = new ArrayList<>();
    ArrayList<TaggedItem> countries = new ArrayList<>();
    /**
     * Filled by loadUsers before any question is rendered, because the users and designation
     * fields and the start button's name checks read them.
     */
    ArrayList<NamedItem> users, designations;
    ArrayList<FieldValue> entities = new ArrayList<>();
    /**
     * Project locations from loadProjectLocations, later refilled in place by a location code
     * pick; the locations field lists them and the start button matches typed names against them.
     */
    ArrayList<LocationItem> locations;
    /**
     * The question whose answer identifies the location; it stays null until renderQuestions meets
     * a hidden field or a locations field, and the start button refuses to go on while it is null.
     */
    Question searchableField = null;
    /**
     * Non-null only while the location is confirmed: set by a hidden field, a dropdown pick, the
     * single-location auto-fill or a prefilled answer, and reset to null whenever the user types
     * in the locations field.
     */
    String selectedLocation;
    ScheduleTask scheduleTask;
    /**
     * Read from the shop_id extra, 0 when absent; it is sent in the prefilled save and passed as
     * the mission id for a scheduled task.
     */
    Integer shopId;
    Integer projectId;
    /**
     * Turned off when the server marks date and time fields non-editable; renderQuestions then
     * attaches no picker to those rows.
     */
    Boolean editable = true;
    /**
     * Set from the matched location during start-button validation, before runSmartFormingCheck
     * and the saved FormResponse read it.
     */
    int locationId;
    /**
     * Location name from loadSmartFormingRow; when non-empty it replaces the typed answer as the
     * saved mission's shop title.
     */
    String shopTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mission_activity_start_audit);
        rootView = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        // Both task modes get the enter-fields title; the plain shop and project mode gets the
        // other one.
        if (getIntent().hasExtra("open_task") || getIntent().hasExtra("schedule_task")) {
            toolbar.setTitle(getString(R.string.enter_custom_fields));
        } else {
            toolbar.setTitle(getString(R.string.custom_fields));
        }
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(findViewById(R.id.ll_main));

        customFieldsLayout = findViewById(R.id.ll_custom_feilds);
        entityLayout = findViewById(R.id.ll_custom_fields_entity);
        smartFormingLayout = findViewById(R.id.ll_smart_forming);
        startButton = findViewById(R.id.btn_start_audit);

        // Each branch sets projectId before loadProjectLocations, because the location request
        // reads it.
        if (getIntent().hasExtra("open_task")) {
            // The task arrives as a JSON string extra and is parsed with the application's Gson
            // instance.
            openTask = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("open_task"), Mission.class);
            projectId = openTask.getId();
            loadProjectLocations();

        } else if (getIntent().hasExtra("schedule_task")) {
            scheduleTask = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("schedule_task"), ScheduleTask.class);
            projectId = scheduleTask.getId();
            shopId = getIntent().getIntExtra("shop_id", 0);
            loadProjectLocations();
            // Only open-task mode keeps the layout's own button label; both other modes show the
            // save label.
            startButton.setText(getString(R.string.save));

        } else {
            startButton.setText(getString(R.string.save));

            shopId = getIntent().getIntExtra("shop_id", 0);
            projectId = getIntent().getIntExtra("project_id", 0);
            loadProjectLocations();
        }


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a location question there is nothing to tie the answers to, so the click
                // stops here.
                if (searchableField == null) {
                    showMessage(getString(R.string.please_create_atleast_one_searchable));
                    return;
                }
                // A new request is built on each click; its location id starts as the searchable
                // field's answer id and may be replaced by a name match below.
                auditRequest = new LocationQuestions();
                auditRequest.setLocationId(searchableField.getAnswerId());
                boolean canUpload = true;
                // A missing required answer only clears canUpload, so the loop goes on; it can
                // still stop early when a searchable field has no match.
                for (Question question : questions) {
                    if (question.getRequired() && question.getAnswer().length() == 0) {

                        showMessage(getString(R.string.you_must_enter) + question.getFieldName());
                        canUpload = false;
                    }

                    if (question.getFieldType().equalsIgnoreCase("searchable_text")) {

                        // Typed text must equal an entry of the loaded list, ignoring case; the
                        // matched id becomes the answer id, and a failed match stops the click
                        // with a message.
                        switch (question.getSearchableText().toLowerCase()) {
                            case "locations":
                                // Null entries are skipped; because the loop does not break, the
                                // last entry with an equal name wins. The matched location's
                                // locationId feeds runSmartFormingCheck and the saved mission.
                                for (LocationItem item : locations) {
                                    if (item == null)
                                        continue;

                                    if (item.getItemName().equalsIgnoreCase(question.getAnswer())) {
                                        question.setAnswerId(item.getId());
                                        auditRequest.setLocationId(item.getId());
                                        locationId = item.getLocationId();
                                    }
                                }
                                if (question.getAnswerId() == null) {
                                    showMessage(getString(R.string.you_must_select) + question.getFieldName());
                                    return;
                                }
                                break;
                            case "users":
                                // The id is cleared first, so an id from an earlier pick cannot
                                // pass when the text no longer matches any user.
                                question.setAnswerId(null);
                                for (NamedItem item : users) {
                                    if (item.getItemName().equalsIgnoreCase(question.getAnswer())) {
                                        question.setAnswerId(item.getId());
                                    }
                                }
                                if (question.getAnswerId() == null) {
                                    showMessage(getString(R.string.you_must_select) + question.getFieldName());
                                    return;
                                }
                                break;

                            case "designation":
                                // Cleared first for the same reason as for users.
                                question.setAnswerId(null);
                                for (NamedItem item : designations) {
                                    if (item.getItemName().equalsIgnoreCase(question.getAnswer())) {
                                        question.setAnswerId(item.getId());
                                    }
                                }
                                if (question.getAnswerId() == null) {
                                    showMessage(getString(R.string.you_must_select) + question.getFieldName());
                                    return;
                                }
                                break;
                        }
                    }
                }
                // The questions list itself is attached, so the request carries every answer and
                // answer id set above.
                auditRequest.setQuestions(questions);
                // An empty location answer, or a location typed instead of picked (which leaves
                // selectedLocation null), blocks the save even when every other field is filled.
                if (searchableField.getAnswer().length() == 0 || selectedLocation == null) {
                        showMessage(getString(R.string.you_must_select_question));
                } else {
                    if (canUpload) {
                        // One callback serves both save calls; on success it records the started
                        // mission as a FormResponse and opens it.
                        Callback<ProjectResponse2> callback = new Callback<ProjectResponse2>() {
                            @Override
                            public void onFailure(Call<ProjectResponse2> call, Throwable t) {
                                dismissProgressDialog();
                                showMessageDialog(getString(R.string.check_internet_connection));
                            }

                            @Override
                            public void onResponse(Call<ProjectResponse2> call, Response<ProjectResponse2> response) {
                                dismissProgressDialog();
                                if (response.isSuccessful()) {
                                    // apply_date uses the full month name in the default locale,
                                    // unlike the dd/MM/yyyy form of the date answers.
                                    DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

                                    FormResponse item = new FormResponse();
                                    item.user_id = userSession.getUserId();
                                    item.is_open_task = true;
                                    item.application_status = "Assigned";
                                    item.apply_date = dateFormat.format(new Date());
                                    item.project_id = projectId;
                                    item.shop_title = searchableField.getAnswer();
                                    if (shopTitle != null && shopTitle.length() > 0) {
                                        item.shop_title = shopTitle;
                                    }
                                    item.location_id = locationId;

                                    // Open task: the server's mission id is used, and the
                                    // repeated-inspection flag chooses the next screen. Scheduled
                                    // task: shopId is passed as the mission id, and the mission
                                    // screen always opens.
                                    if (openTask != null) {
                                        item.mission_id = response.body().getMissionId();
                                        item.project_name = openTask.getProjectName();
                                        item.shop_logo = openTask.getShopLogo();
                                        item.is_repeated_inspection = openTask.getRepeatedInspection();
                                        Intent intent;
                                        if (item.is_repeated_inspection) {
                                            intent = new Intent(StartAuditActivity.this, RepeatedTaskActivity.class);
                                        } else {
                                            intent = new Intent(StartAuditActivity.this, MissionActivity.class);
                                        }
                                        intent.putExtra("mission_id", response.body().getMissionId());
                                        intent.putExtra("project_id", projectId);
                                        intent.putExtra("isOpenTask", true);
                                        String data = new Gson().toJson(item);
                                        intent.putExtra("formResponse", data);
                                        startActivity(intent);

                                    } else if (scheduleTask != null) {
                                        item.mission_id = shopId;
                                        item.project_name = scheduleTask.getProjectName();
                                        item.shop_logo = scheduleTask.getShopLogo();

                                        Intent intent = new Intent(StartAuditActivity.this, MissionActivity.class);
                                        intent.putExtra("mission_id", shopId);
                                        intent.putExtra("project_id", projectId);
                                        intent.putExtra("isOpenTask", true);
                                        String data = new Gson().toJson(item);
                                        intent.putExtra("formResponse", data);
                                        startActivity(intent);
                                    }
                                    // Reached on every successful save, so in plain shop mode,
                                    // which opens no screen, the activity simply closes.
                                    finish();

                                } else if (response.code() > 500) {
                                    // A refusal's own message is shown by AuthInterceptor; any
                                    // other unsuccessful status shows its status line.
                                    showMessageDialog(response.code() + " " + response.message());
                                }
                            }
                        };

                        // Open tasks first pass runSmartFormingCheck, which reads the locationId
                        // set above, and then send with the project id; other modes send at once
                        // with shopId. The progress dialog shows only when a request is actually
                        // sent.
                        ConditionsRequest request = new ConditionsRequest();
                        if (openTask != null) {
                            runSmartFormingCheck(new BooleanCallback() {
                                @Override
                                public void onResult(Boolean result) {
                                    // A false result means the user cancelled or an already
                                    // started mission was opened instead, so nothing is sent.
                                    if (result) {
                                        showProgressDialog();
                                        request.setProjectId(openTask.getId());
                                        request.setLocationQuestions(auditRequest);

                                        apiService.saveCustomFields(request).enqueue(callback);
                                    }
                                }
                            });
                        } else {
                            showProgressDialog();
                            request.setShopId(shopId);
                            request.setLocationQuestions(auditRequest);

                            apiService.savePrefilledCustomFields(request).enqueue(callback);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fourth step of the load chain: reads whether date and time fields are editable, then loads
     * the project's questions for an open task or the shop's prefilled answers otherwise. A failed
     * request leaves the screen without questions.
     */
    private void loadPermissions() {
        apiService.getDateTimeCustomFieldsVisibility().enqueue(new Callback<FieldFlags>() {
            @Override
            public void onFailure(Call<FieldFlags> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<FieldFlags> call, Response<FieldFlags> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    editable = !response.body().getDateTimeCustomFieldsNonEditable();
                    if (openTask != null) {
                        loadQuestions();
                    } else {
                        loadShopInfo();
                    }
                }
            }
        });
    }

    /**
     * Fetches the media fields attached to a location entity and shows them in the entity area;
     * when the smart-forming setting is on, it also shows the location's name row.
     */
    private void loadLocationFields(int locationId) {
        EntityRef request = new EntityRef();
        request.setEntityId(locationId);
        request.setEntityType("location");

        showProgressDialog();

        apiService.getEntityCustomFields(request).enqueue(new Callback<DataResponse>() {
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    // The new list replaces the old one, so rows from a previously picked location
                    // disappear on the next render.
                    entities = response.body().getData();
                    Log.i("h", "size=" + entities.size());
                    renderEntities();

                    // The location id is passed on as the id whose details loadSmartFormingRow
                    // fetches.
                    if (PulseApplication.getInstance().getBoolean("SMART_FORMING_CONDITIONS_ENABLED")) {
                        loadSmartFormingRow(locationId);
                    }
                }
            }
        });
    }

    /**
     * First step of the load chain started in onCreate: fetches the project's locations, then
     * continues with loadUsers. A failed or unsuccessful call ends the chain, so no questions are
     * shown.
     */
    private void loadProjectLocations() {
        showProgressDialog();
        apiService.getProjectLocationListForReportFillById(projectId).enqueue(new Callback<LocationDataGroup>() {
            @Override
            public void onFailure(Call<LocationDataGroup> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<LocationDataGroup> call, Response<LocationDataGroup> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    locations = response.body().getLocations();
                    ArrayAdapter<LocationItem> adapter = new ArrayAdapter<>(StartAuditActivity.this, android.R.layout.select_dialog_item, locations);

                    loadUsers();
                }
            }
        });
    }

    /**
     * Replaces the smart-forming area with one disabled text row holding the location's name, and
     * keeps that name in shopTitle for the saved mission.
     */
    private void loadSmartFormingRow(Integer shopId) {
        showProgressDialog();
        apiService.getLocationDetailsFromId(shopId).enqueue(new Callback<LocationResponse>() {
            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    // Cleared first, so picking another location does not add a second row.
                    smartFormingLayout.removeAllViews();

                    // Reuses the custom-field row layout, hiding every part and then showing only
                    // the text part.
                    View formLayout = getLayoutInflater().inflate(R.layout.row_custom_feilds, null);
                    LinearLayout dateLayout = formLayout.findViewById(R.id.ll_date);
                    LinearLayout autoCompleteLayout = formLayout.findViewById(R.id.ll_actv);
                    LinearLayout timeLayout = formLayout.findViewById(R.id.ll_time);

                    dateLayout.setVisibility(View.GONE);
                    autoCompleteLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);

                    TextView autoLabel = formLayout.findViewById(R.id.label_actv);
                    AutoCompleteTextView autoTextView = formLayout.findViewById(R.id.actv);

                    autoCompleteLayout.setVisibility(View.VISIBLE);
                    autoLabel.setText(getString(R.string.hotel_name));
                    shopTitle = response.body().getData().getLocationName();
                    autoTextView.setText(response.body().getData().getLocationName());
                    autoTextView.setEnabled(false);
                    smartFormingLayout.addView(formLayout);
                }
            }
        });
    }

    /**
     * Rebuilds the entity area from entities: one labelled strip per field and one thumbnail per
     * URL, and each thumbnail opens its file according to the mime type when tapped.
     */
    private void renderEntities() {
        entityLayout.removeAllViews();
        for (final FieldValue field : entities) {
            View formLayout = getLayoutInflater().inflate(R.layout.row_custom_field_entity, null);
            TextView labelText = formLayout.findViewById(R.id.tv_label);
            LinearLayout layout = formLayout.findViewById(R.id.ll_media);

            labelText.setText(field.getFieldName());
            for (final String url : field.getFieldValues()) {

                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.row_images, null, false);

                final ImageView mainImage = view.findViewById(R.id.iv_image);
                final TextView countText = view.findViewById(R.id.tv_count);
                final ProgressBar progressBar = view.findViewById(R.id.progress_bar);

                countText.setText("");
                countText.setVisibility(View.GONE);
                mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The file name guessed from the URL decides the PDF case before the mime type is
                // looked at.
                String path = URLUtil.guessFileName(url, null, null);
                // Order matters: the null check comes first, so the later contains calls never see
                // null, and a name containing .pdf gets the PDF icon whatever its mime type. Icons
                // are tinted with the accent colour; only images load the URL itself.
                if (field.getMimeType() == null) {
                    application.imageLoader.load(2131231687).into(mainImage);
                    mainImage.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);

                } else if (path.contains(".pdf")) {
                    mainImage.setImageResource(R.drawable.pdf_icon);
                    mainImage.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);

                } else if (field.getMimeType().contains("video")) {
                    application.imageLoader.load(R.drawable.baseline_play_circle_filled_black_48dp).into(mainImage);
                    mainImage.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);

                } else if (field.getMimeType().contains("audio")) {
                    application.imageLoader.load(R.drawable.baseline_audiotrack_black_48dp).into(mainImage);
                    mainImage.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);

                } else if (field.getMimeType().contains("image")) {
                    application.imageLoader.load(url).into(mainImage);

                } else {
                    application.imageLoader.load(R.drawable.baseline_description_black_48dp).into(mainImage);
                    mainImage.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
                }

                progressBar.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Images open full screen, other files with a mime type go to
                        // FileDownloader, and files without one go to any app that can view the
                        // URL; when no such app exists the error is only logged.
                        if (field.getMimeType() != null && field.getMimeType().contains("image")) {
                            Intent intent = new Intent(StartAuditActivity.this, ImageFullscreenActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else if (field.getMimeType() != null) {
                            new FileDownloader(StartAuditActivity.this, url);

                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                layout.addView(view);
            }
            entityLayout.addView(formLayout);
        }
    }

    /**
     * Rebuilds every visible question row from questions. Answers are kept in the Question
     * objects, so calling it again after a list changes restores each stored answer. Along the way
     * it sets searchableField and selectedLocation whenever it meets a location question.
     */
    private void renderQuestions() {
        customFieldsLayout.removeAllViews();

        for (final Question question : questions) {

            // Hidden fields are not shown and are answered with their default location
            if (question.getHideField()) {
                // A hidden field counts as a confirmed pick: answer text and answer id both come
                // from its default location id, and it becomes searchableField until a later
                // location question takes that role.
                question.setAnswer("" + question.getDefaultLocationId());
                question.setAnswerId(question.getDefaultLocationId());
                selectedLocation = question.getAnswer();
                searchableField = question;
                continue;
            }
            View formLayout = getLayoutInflater().inflate(R.layout.row_custom_feilds, null);
            LinearLayout dateLayout = formLayout.findViewById(R.id.ll_date);
            LinearLayout autoCompleteLayout = formLayout.findViewById(R.id.ll_actv);
            LinearLayout timeLayout = formLayout.findViewById(R.id.ll_time);

            // All three parts start hidden; each field type below shows only its own part.
            dateLayout.setVisibility(View.GONE);
            autoCompleteLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);

            TextView autoLabel = formLayout.findViewById(R.id.label_actv);
            final AutoCompleteTextView autoTextView = formLayout.findViewById(R.id.actv);

            autoTextView.setTag(question.getId());
            autoTextView.setHint(question.getHint());
            // A field type not listed here still gets a row, with every part hidden.
            switch (question.getFieldType()) {
                case "number":
                case "short_text":
                case "long_text":
                case "auditor_name":
                case "searchable_text":
                    // Number fields accept digits with a decimal point.
                    if (question.getFieldType().equalsIgnoreCase("number")) {
                        autoTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    if (question.getFieldType().equalsIgnoreCase("auditor_name")) {
                        // An empty auditor name is filled with the signed-in user's first and last
                        // name before the text is copied into the view.
                        if (question.getAnswer().length() == 0) {
                            question.setAnswer(userSession.getFirstName() + " " + userSession.getLastName());
                        }
                    }
                    autoCompleteLayout.setVisibility(View.VISIBLE);
                    autoLabel.setText(question.getFieldName());

                    if (question.getRequired()) {
                        // The asterisk is the last character, so the span from length - 1 to
                        // length colours only it red; for Store it covers index 5 to 6 of Store*.
                        SpannableString redSpannable = new SpannableString(question.getFieldName() + "*");
                        redSpannable.setSpan(new ForegroundColorSpan(Color.RED),
                                redSpannable.length() - 1, redSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        autoLabel.setText(redSpannable);
                    }
                    // The text watcher is attached only after this call and after the
                    // single-location fill below, so these programmatic setText calls do not clear
                    // selectedLocation or rewrite the answer.
                    autoTextView.setText(question.getAnswer());
                    // Combined with a threshold of 0, focusing the field drops down the full list
                    // without any typing, for fields that have an adapter.
                    autoTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                autoTextView.showDropDown();
                            }
                        }
                    });

                    if (question.getFieldType().equalsIgnoreCase("searchable_text")) {
                            String value = question.getSearchableText();
                            switch (value.toLowerCase()) {

                                case "locations":
                                    // Open task: the user picks from the project locations, and
                                    // each pick loads that location's fields.
                                    if (openTask != null) {
                                        final FilterableListAdapter adapter = new FilterableListAdapter<>(this, android.R.layout.select_dialog_item, locations);

                                        autoTextView.setThreshold(0);
                                        autoTextView.setAdapter(adapter);

                                        autoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // A pick confirms the location text; at submit the
                                                // name check then fills in the answer id.
                                                selectedLocation = adapter.getItem(position).toString();

                                                loadLocationFields(((LocationItem) adapter.getItem(position)).getLocationId());
                                            }
                                        });
                                        // searchableField is set before any pick, so the button's
                                        // first check passes and the empty-answer check reports
                                        // the missing location instead.
                                        searchableField = question;

                                        // When there is exactly one location it is chosen
                                        // automatically, filling the answer, the answer id and the
                                        // location fields just as a pick would.
                                        if (adapter.getCount() == 1) {
                                            selectedLocation = adapter.getItem(0).toString();

                                            searchableField.setAnswer(selectedLocation);
                                            searchableField.setAnswerId(locations.get(0).getId());
                                            loadLocationFields(((LocationItem) adapter.getItem(0)).getLocationId());

                                            autoTextView.setText(selectedLocation);
                                        }
                                    } else {
                                        // Other modes show the prefilled location read-only and
                                        // load the fields of the location whose id equals the
                                        // stored answer id; when none matches, nothing is loaded.
                                        autoTextView.setEnabled(false);
                                        searchableField = question;
                                        selectedLocation = question.getAnswer();
                                        for (LocationItem item : locations) {
                                            if (item.getId().equals(searchableField.getAnswerId())) {
                                                loadLocationFields(item.getLocationId());
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                // Picking a country records its name as the answer, fetches that
                                // country's location tags and re-renders, so the location tag
                                // field lists them.
                                case "country":
                                    ArrayAdapter<TaggedItem> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, countries);
                                    autoTextView.setThreshold(0);
                                    autoTextView.setAdapter(adapter);

                                    autoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {
                                            showProgressDialog();
                                            CountrySearchRequest request = new CountrySearchRequest();
                                            request.getCountryIds().add(adapter.getItem(position).getId());

                                            question.setAnswer(adapter.getItem(position).getItemName());
                                            apiService.getTagsForDropdownByCountry(request).enqueue(new Callback<ArrayList<LocationTag>>() {
                                                @Override
                                                public void onFailure(Call<ArrayList<LocationTag>> call, Throwable t) {
                                                    dismissProgressDialog();
                                                }

                                                @Override
                                                public void onResponse(Call<ArrayList<LocationTag>> call, Response<ArrayList<LocationTag>> response) {
                                                    dismissProgressDialog();
                                                    // A failed response leaves an empty tag list,
                                                    // so the field never lists a null list.
                                                    locationTags = response.isSuccessful() ? response.body() : new ArrayList<>();
                                                    renderQuestions();
                                                }
                                            });
                                        }
                                    });
                                    break;
                                // Picking a code records its name, reloads the open task's
                                // locations filtered by that code and re-renders, so the locations
                                // field lists only those.
                                case "location code":
                                    ArrayAdapter<LocationCode> codeAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, locationCodes);

                                    autoTextView.setThreshold(0);
                                    autoTextView.setAdapter(codeAdapter);

                                    autoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {

                                            showProgressDialog();
                                            question.setAnswer(codeAdapter.getItem(position).getItemName());
                                            LocationSearchRequest request = new LocationSearchRequest();
                                            request.getLocationCodeIds().add(codeAdapter.getItem(position).getId());

                                            apiService.getProjectLocationListForReportFill(request, openTask.getId()).enqueue(new Callback<LocationDataGroup>() {
                                                @Override
                                                public void onFailure(Call<LocationDataGroup> call, Throwable t) {
                                                    dismissProgressDialog();
                                                }

                                                @Override
                                                public void onResponse(Call<LocationDataGroup> call, Response<LocationDataGroup> response) {
                                                    dismissProgressDialog();
                                                    locations.clear();
                                                    locations.addAll(response.body().getLocations());
                                                    renderQuestions();
                                                }
                                            });
                                        }
                                    });
                                    break;

                                // Picking a tag records its name, fetches the location codes for
                                // that tag with the country and region filters set to null, and
                                // re-renders, so the location code field lists them.
                                case "location tag":
                                    final ArrayAdapter<LocationTag> tagAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, locationTags);

                                    autoTextView.setThreshold(0);
                                    autoTextView.setAdapter(tagAdapter);

                                    autoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {

                                            showProgressDialog();

                                            question.setAnswer(tagAdapter.getItem(position).getItemName());

                                            LocationSearchRequest request = new LocationSearchRequest();
                                            request.setCountryIds(null);
                                            request.setRegionIds(null);
                                            request.getLocationTagIds().add(tagAdapter.getItem(position).getId());

                                            apiService.getAllCustomerLocationCodesByTags(request).enqueue(new Callback<ArrayList<LocationCode>>() {
                                                @Override
                                                public void onFailure(Call<ArrayList<LocationCode>> call, Throwable t) {
                                                    dismissProgressDialog();
                                                }

                                                @Override
                                                public void onResponse(Call<ArrayList<LocationCode>> call, Response<ArrayList<LocationCode>> response) {
                                                    dismissProgressDialog();
                                                    // A failed response leaves an empty code list,
                                                    // so the field never lists a null list.
                                                    locationCodes = response.isSuccessful() ? response.body() : new ArrayList<>();
                                                    renderQuestions();
                                                }
                                            });
                                        }
                                    });
                                    break;

                                case "users":
                                case "designation":
                                    // Only the text Users, ignoring case, selects the users list;
                                    // designation uses the designations list. There is no item
                                    // listener: the typed or picked text is matched by name when
                                    // the start button is pressed.
                                    ArrayAdapter<NamedItem> namedAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, value.equalsIgnoreCase("Users") ? users : designations);
                                    autoTextView.setThreshold(0);
                                    autoTextView.setAdapter(namedAdapter);

                            }
                    }

                    // Writes typed text back into the question. Among searchable kinds only
                    // locations, users and designation record it; country, location code and
                    // location tag answers change only through a pick.
                    autoTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (question.getFieldType().equalsIgnoreCase("searchable_text")) {
                                switch (question.getSearchableText().toLowerCase()) {
                                    case "locations":
                                        // Typing after a pick means the location is no longer
                                        // confirmed until it is picked again.
                                        selectedLocation = null;
                                        question.setAnswer(s.toString());
                                        break;
                                    case "users":
                                    case "designation":
                                        question.setAnswer(s.toString());
                                        break;
                                }
                            } else {
                                question.setAnswer(s.toString());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    break;

                case "date":
                    dateLayout.setVisibility(View.VISIBLE);
                    RelativeLayout dateLayoutClick = formLayout.findViewById(R.id.rl_date);
                    TextView dateText = formLayout.findViewById(R.id.tv_date);
                    TextView dateLabel = formLayout.findViewById(R.id.label_date);

                    dateText.setHint(question.getHint());
                    dateLabel.setText(question.getFieldName());
                    @SuppressLint("SimpleDateFormat")
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                    // An empty date answer defaults to today in dd/MM/yyyy, the same form
                    // DateSetListener writes, and is stored at once so it is sent even if the
                    // field is never touched.
                    if (question.getAnswer().length() == 0) {
                        dateText.setText(dateFormat.format(new Date()));
                        question.setAnswer(dateText.getText().toString());
                    } else {
                        dateText.setText(question.getAnswer());
                    }
                    // When the server marks dates non-editable, the row shows the value but opens
                    // no picker.
                    if (editable)
                        dateLayoutClick.setOnClickListener(new DateClickListener(this, dateText, question));

                    break;

                case "time":

                    timeLayout.setVisibility(View.VISIBLE);
                    RelativeLayout timeLayoutClick = formLayout.findViewById(R.id.rl_time);
                    TextView timeText = formLayout.findViewById(R.id.tv_time);
                    TextView timeLabel = formLayout.findViewById(R.id.label_time);

                    timeText.setHint(question.getHint());
                    timeLabel.setText(question.getFieldName());
                    // hh:mm a with Locale.US gives text such as 01:05 PM, the same form
                    // TimeSetListener builds.
                    @SuppressLint("SimpleDateFormat") DateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);

                    // An empty time answer defaults to the current time and is stored at once, as
                    // for dates.
                    if (question.getAnswer().length() == 0) {
                        timeText.setText(timeFormat.format(new Date()));
                        question.setAnswer(timeText.getText().toString());
                    } else {
                        timeText.setText(question.getAnswer());
                    }

                    if (editable)
                        timeLayoutClick.setOnClickListener(new TimeClickListener(StartAuditActivity.this, timeText, question));

                    break;
            }
            customFieldsLayout.addView(formLayout);
        }
    }

    /**
     * Opens the mission screen for an existing or newly built FormResponse, choosing the
     * repeated-task screen by its flag, and closes this screen.
     */
    private void openMission(FormResponse item) {
        Intent intent;
        if (item.is_repeated_inspection) {
            intent = new Intent(StartAuditActivity.this, RepeatedTaskActivity.class);
        } else {
            intent = new Intent(StartAuditActivity.this, MissionActivity.class);
        }
        // meta is cleared before serialising, so Gson leaves it out of the JSON extra.
        item.meta = null;
        intent.putExtra("mission_id", item.mission_id);
        intent.putExtra("project_id", projectId);
        intent.putExtra("isOpenTask", true);
        String data = new Gson().toJson(item);
        intent.putExtra("formResponse", data);
        startActivity(intent);
        finish();
    }

    /**
     * Asks the server whether the task may start for projectId and locationId. The callback gets
     * true to send or false to stop; a failed call never reaches the callback and shows the
     * connection message.
     */
    private void runSmartFormingCheck(final BooleanCallback callback) {
        showProgressDialog();

        apiService.checkRepeatedOpenTask(projectId, locationId).enqueue(new Callback<ConditionResponse>() {
            @Override
            public void onFailure(Call<ConditionResponse> call, Throwable t) {
                dismissProgressDialog();
                showMessageDialog(getString(R.string.check_internet_connection));
            }

            @Override
            public void onResponse(Call<ConditionResponse> call, Response<ConditionResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // When neither flag is set, the task can start straight away and the save goes
                    // ahead without asking.
                    if (!response.body().canContinue() && !response.body().isMissionStarted()) {
                        callback.onResult(true);
                    } else {
                        // Otherwise the server's message is shown for confirmation, and cancelling
                        // sends nothing.
                        new ConfirmDialog(StartAuditActivity.this, "", response.body().getMessage(), 0, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel() {
                                callback.onResult(false);
                            }

                            @Override
                            public void onConfirm() {
                                // A mission that has already started is opened instead of being
                                // saved: the response found by findFormResponse for its id if
                                // there is one, otherwise a new one built from the open task.
                                if (response.body().isMissionStarted()) {
                                    callback.onResult(false);

                                    final FormResponse existing = findFormResponse(response.body().getMissionId(), false);
                                    if (existing != null) {

                                        openMission(existing);
                                    } else {
                                        Integer missionId = response.body().getMissionId();

                                        FormResponse item = new FormResponse();
                                        item.user_id = userSession.getUserId();
                                        item.mission_id = missionId;
                                        item.is_open_task = true;
                                        item.application_status = "Assigned";
                                        item.project_id = projectId;
                                        item.shop_title = searchableField.getAnswer();
                                        if (shopTitle != null && shopTitle.length() > 0) {
                                            item.shop_title = shopTitle;
                                        }
                                        item.location_id = locationId;
                                        item.project_name = openTask.getProjectName();
                                        item.shop_logo = openTask.getShopLogo();
                                        item.is_repeated_inspection = openTask.getRepeatedInspection();
                                        openMission(item);
                                    }
                                } else if (response.body().canContinue()) {
                                    callback.onResult(true);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Second step of the load chain: fetches the team's users and designations, then calls
     * loadPermissions. A failed or unsuccessful call ends the chain.
     */
    private void loadUsers() {
        showProgressDialog();
        apiService.getTeamListForReportFill().enqueue(new Callback<UserDesignationResponse>() {
            @Override
            public void onFailure(Call<UserDesignationResponse> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<UserDesignationResponse> call, Response<UserDesignationResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    users = new ArrayList<>();
                    for (NamedItem item : response.body().getUsers()) {
                        users.add(item);
                    }

                    designations = response.body().getDesignations();

                    loadPermissions();
                }
            }
        });
    }

    /**
     * The questions are rendered whether or not the countries arrive.
     */
    private void loadCountries() {
        showProgressDialog();
        apiService.getAllCustomerCountries().enqueue(new Callback<ArrayList<TaggedItem>>() {
            @Override
            public void onFailure(Call<ArrayList<TaggedItem>> call, Throwable t) {
                dismissProgressDialog();
                renderQuestions();
            }

            @Override
            public void onResponse(Call<ArrayList<TaggedItem>> call, Response<ArrayList<TaggedItem>> response) {
                dismissProgressDialog();

                // A failed response still goes to renderQuestions, keeping the current countries list.
                if (response.isSuccessful()) {
                    countries = response.body();
                }

                renderQuestions();
            }
        });
    }

    /**
     * For open tasks: appends the project's custom fields to questions and renders them, loading
     * countries first when any question is a Country searchable field.
     */
    private void loadQuestions() {
        showProgressDialog();
        apiService.getCustomFieldList(projectId).enqueue(new Callback<ArrayList<Question>>() {
            @Override
            public void onFailure(Call<ArrayList<Question>> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ArrayList<Question>> call, Response<ArrayList<Question>> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    // addAll appends to whatever questions are already held.
                    questions.addAll(response.body());

                    boolean isC = false;
                    for (Question q : questions) {
                        // Country is matched ignoring case, and questions without searchable text
                        // are skipped.
                        if (q.getSearchableText() != null && q.getSearchableText().equalsIgnoreCase("Country")) {
                            isC = true;
                        }
                    }
                    if (isC) {
                        loadCountries();
                    } else {
                        renderQuestions();
                    }
                }
            }
        });
    }

    /**
     * For other modes: keeps the shop's prefilled request as auditRequest and renders its
     * questions; the start button later builds a new auditRequest anyway.
     */
    private void loadShopInfo() {
        apiService.getPrefilledCustomFields(shopId).enqueue(new Callback<LocationQuestions>() {
            @Override
            public void onFailure(Call<LocationQuestions> call, Throwable t) {
                dismissProgressDialog();
                showMessageDialog(getString(R.string.check_internet_connection));
            }

            @Override
            public void onResponse(Call<LocationQuestions> call, Response<LocationQuestions> response) {
                if (response.isSuccessful()) {

                    auditRequest = response.body();
                    questions.addAll(response.body().getQuestions());
                    renderQuestions();
                } else if (response.code() > 500) {
                    // A refusal's own message is shown by AuthInterceptor; any other unsuccessful
                    // status shows its status line.
                    showMessageDialog(response.code() + " " + response.message());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
