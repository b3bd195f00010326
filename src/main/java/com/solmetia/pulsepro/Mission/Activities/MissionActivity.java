/*
 * Screen that opens one inspection (a mission or a sample inspection), loads its form and related
 * data, charts its progress and submits it. On create, loadInspectionData starts a callback chain:
 * form fetch or sync, checkFormSyncRequired, loadInstructions, checkMailPopup,
 * fetchLocationDetails, fetchSmartFormingConditions and saveAllAnswers, ending in updateCheckInUi.
 * Most steps continue even when their request fails. The id, form response, meta and check-in
 * record live in static fields shared with the helper runnables and listeners. Offline submits are
 * handed to a background worker; online ones go to InspectionSubmitTask.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.common.BaseModel;
import api.MailBatch;
import app.model3.MailSettingResponse;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Workers.InspectionSubmitWorker;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;
import com.solmetia.pulsepro.objectbox.QuestionAnswer;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import app.storage.ObjectBoxManager;

import dialogs.ConfirmDialog;
import dialogs.MailDialog;
import dialogs.MessageSnackbar;

import app.model2.DataResponse;
import app.model2.DeviceInfo;
import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.FormSection;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.api.LocationDataGroup;
import app.api.LocationItem;

import app.model.AuditData;
import app.model.GroupList;
import app.model.InstructionSet;
import app.model.LocationQuestions;
import app.model.SyncStatusResponse;

import models.task.ApplicationForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.listener.ConnectivityUtils;
import app.listener.FileUtils;
import app.listener.MissionImageSync;
import app.listener.OnCompleteListener2;
import app.listener.PdfDownloader;

public class MissionActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {

    private Toolbar toolbar;
    private ImageView checkinIcon, locationIcon;
    private View checkinRow, instructionsRow;
    private TextView continueText;
    private Button submitButton;
    /**
     * Holds the sample inspection id for sample inspections and the mission id otherwise. A
     * successful form sync may replace it with the id the sync returns.
     */
    static Integer missionId = 0;
    /**
     * Request code for child screens whose result reloads the meta and refreshes this screen.
     */
    private int inspectionRequestCode = 1006;
    /**
     * A result arriving with this code closes this screen with RESULT_OK.
     */
    private int finishRequestCode = 1007;
    /**
     * checkedIn reflects a stored check-in or disabled GPS. hasAnswers is true once no required
     * record is pending. Both gate a final submit.
     */
    private boolean checkedIn = false, hasAnswers = false;
    private AuditData auditData;
    /**
     * Whether submit shows the mail dialog. It comes from the customer setting online, or from the
     * value cached on the form response offline.
     */
    Boolean showMailPopup = false;
    /**
     * The inverse of the form's camera-only flag, passed to question screens.
     */
    Boolean allowGallery = false;
    /**
     * Kept so a file picked with request code 0 can be attached to the open mail dialog.
     */
    MailDialog signatureDialog;
    /**
     * Result dialog created by the submit runnables and dismissed by their button listeners.
     */
    AlertDialog alertDialog;
    /**
     * Upload progress for a submit. The UI runnables check it for null and check the finishing
     * state before touching it.
     */
    ProgressDialog uploadProgressDialog;
    /**
     * Null until the menu is inflated online; offline there is no preview item.
     */
    MenuItem previewMenuItem;


    /**
     * Form meta being shown and edited. It is reset to null on create and then taken from the
     * check-in record.
     */
    private static FormPayload currentInspection;
    PieChart pieChart;


    /**
     * Server record holding check-in state and meta. It is null for sample inspections until
     * fetched.
     */
    private static ApplicationForm checkInRecord;
    /**
     * Cached for the instructions screen opened from the instructions row.
     */
    static InstructionSet instructionSet;



    /**
     * Locally stored row for this inspection. It is re-read before most writes because background
     * code may have saved a newer copy.
     */
    static FormResponse formResponse;


    /**
     * Asks the server whether its form data must be synced into this response. Only a successful
     * reply that says a sync is required asks the user. A confirmed sync refetches the form
     * whether the sync call succeeds or fails. Cancelling, an error reply or a network failure
     * uses the stored meta and continues to instructions.
     */
    private void checkFormSyncRequired() {
        showProgressDialog();
        apiService.getRuleValue("form_sync_required", checkInRecord.getFormResponseId()).enqueue(new Callback<SyncStatusResponse>() {
            @Override
            public void onFailure(Call<SyncStatusResponse> call, Throwable t) {
                dismissProgressDialog();
                currentInspection = checkInRecord.getMeta();
                loadInstructions();
            }

            @Override
            public void onResponse(Call<SyncStatusResponse> call, Response<SyncStatusResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().isSyncRequired()) {
                        new ConfirmDialog(MissionActivity.this, "", getResources().getString(R.string.sync_form_response_message), 0, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showProgressDialog();
                                apiService.syncFormResponseData(missionId).enqueue(new Callback<BaseModel>() {
                                    @Override
                                    public void onFailure(Call<BaseModel> call, Throwable t) {
                                        dismissProgressDialog();
                                        fetchInspectionData();
                                    }

                                    @Override
                                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                                        dismissProgressDialog();
                                        fetchInspectionData();
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                currentInspection = checkInRecord.getMeta();
                                loadInstructions();
                            }
                        });
                    } else {
                        currentInspection = checkInRecord.getMeta();
                        loadInstructions();
                    }
                } else {
                    currentInspection = checkInRecord.getMeta();
                    loadInstructions();
                }
            }
        });

    }


    /**
     * Asks to enable location only before check-in; once checked in, the row works without it.
     * Does nothing until a check-in record has been loaded.
     */
    private void handleCheckInClick() {
        if (!ConnectivityUtils.isLocationEnabled(this) && !checkedIn) {
            showLocationSettingsDialog();
        } else {
            if (MissionActivity.checkInRecord != null) {
                startCheckInFlow(1);
            }
        }
    }

    /**
     * A finished check-in goes straight to the section list. Otherwise the check-in screen opens,
     * and its result comes back through inspectionRequestCode.
     */
    private void startCheckInFlow(int whichFlow) {
        if (checkInRecord.getCheckinDone()) {
            openSectionList(missionId);
        } else {
            Intent intent = new Intent(this, StartCheckInActivity.class);
            intent.putExtra("isSampleInspection", formResponse.is_sample_inspection);
            intent.putExtra("mission_id", missionId);
            startActivityForResult(intent, inspectionRequestCode);
        }
    }

    /**
     * Writes every question's answer of the current inspection to the local store on a background
     * thread. Subsection questions are keyed by the subsection's own id. It then refreshes the
     * check-in row and chart on the UI thread, ending the load chain.
     */
    private void saveAllAnswers() {
        showProgressDialog();
        AsyncTask.execute(() -> {
            // Skips the writes if the screen closed while the chain was still running.
            if (isFinishing()) return;

            for (FormSection section : getCurrentInspection().getFormSections()) {
                for (FormQuestion fq : section.getFormQuestions()) {
                    saveQuestionAnswer(missionId, fq.getQuestion().getId(), fq, section.getSection().getId());
                }
                for (FormSection subSection : section.getFormSubSections()) {
                    for (FormQuestion fq : subSection.getFormQuestions()) {
                        saveQuestionAnswer(missionId, fq.getQuestion().getId(), fq, subSection.getSection().getId());
                    }
                }
            }

            runOnUiThread(() -> {
                dismissProgressDialog();
                updateCheckInUi();
            });
        });
    }

    /**
     * Decides whether submit shows the mail dialog. Offline it uses the value cached on the form
     * response. Online it asks the customer setting and caches a successful answer. Every path
     * continues with fetchLocationDetails.
     */
    private void checkMailPopup() {

        allowGallery = !checkInRecord.getCameraOnly();

        // Reloads the stored row so the cached flag read below is the latest one.
        formResponse = findFormResponse(missionId, formResponse.is_sample_inspection);
        if (!ConnectivityUtils.isOnline(this)) {
            showMailPopup = formResponse.show_mail_popup;
            fetchLocationDetails();
        } else {
            apiService.getCustomerSettings("isMailSendAfterSubmitReport").enqueue(new Callback<MailSettingResponse>() {
                @Override
                public void onFailure(Call<MailSettingResponse> call, Throwable t) {
                    fetchLocationDetails();
                }

                @Override
                public void onResponse(Call<MailSettingResponse> call, Response<MailSettingResponse> response) {
                    // A non-successful response continues without caching the server setting.
                    if (response.isSuccessful()) {
                        // Re-read right before writing so the save keeps fields other steps stored
                        // meanwhile.
                        formResponse = findFormResponse(missionId, formResponse.is_sample_inspection);
                        showMailPopup = response.body().getValue();
                        formResponse.show_mail_popup = showMailPopup;
                        saveFormResponse(formResponse);

                        fetchLocationDetails();

                    } else {
                        fetchLocationDetails();
                    }
                }
            });
        }
    }

    /**
     * Start of the load chain. Sample inspections always fetch from the server. A mission with no
     * stored meta saves its form response if no row exists and then fetches. An unsynced stored
     * response is synced first: success reloads with the possibly new id, while failure uses the
     * stored meta and jumps to saving answers. A synced response refetches only when online and
     * the record has no form response id; otherwise it checks whether a form sync is needed.
     */
    private void loadInspectionData() {
        if (!formResponse.is_sample_inspection) {
            checkInRecord = getMetaResponse(missionId, formResponse.is_sample_inspection);
        } else {
            checkInRecord = null;
        }

        if (checkInRecord == null) {
            // Stores the intent's form response only when no row exists yet, so an existing row is
            // not replaced.
            if (findFormResponse(missionId, formResponse.is_sample_inspection) == null) saveFormResponse(formResponse);
            fetchInspectionData();
        } else {

            if (!formResponse.synced) {
                formResponse = findFormResponse(formResponse.mission_id, formResponse.is_sample_inspection);
                syncFormResponse(formResponse, missionId, new SyncCallback() {
                    @Override
                    public void onSuccess(int missionId) {
                        MissionActivity.missionId = missionId;
                        formResponse = findFormResponse(missionId, formResponse.is_sample_inspection);
                        checkInRecord = getMetaResponse(missionId, formResponse.is_sample_inspection);
                        currentInspection = checkInRecord.getMeta();
                        loadInstructions();
                    }

                    @Override
                    public void onFailure() {
                        // This path skips instructions, the mail setting, the location lookup and
                        // tag mappings.
                        currentInspection = checkInRecord.getMeta();
                        saveAllAnswers();
                    }
                });

            } else {
                if (ConnectivityUtils.isOnline(this) && checkInRecord.getFormResponseId() == null) {
                    fetchInspectionData();
                } else {
                    checkFormSyncRequired();
                }
            }
        }
    }

    /**
     * Loads the form from the server into the static check-in record and current meta. The device
     * id in the meta picks the next step. With no id, this device claims it and a history entry is
     * appended. With a different id, the user chooses: confirming claims it with the entry put
     * first, cancelling closes the screen. With the same id, it just saves. Accepted paths store
     * the meta and continue to checkFormSyncRequired; an error reply or network failure shows a
     * message that closes the screen.
     */
    private void fetchInspectionData() {

        showProgressDialog();
        Callback<ApplicationForm> callback = new Callback<ApplicationForm>() {
            @Override
            public void onResponse(Call<ApplicationForm> call, Response<ApplicationForm> response) {
                if (response.isSuccessful()) {
                    MissionActivity.checkInRecord = response.body();
                    currentInspection = checkInRecord.getMeta();
                    // The stored UUID preference identifies this device in the meta.
                    String uuid = PulseApplication.getInstance().getStringPref("UUID");

                    if (currentInspection.getDeviceId() == null) {
                        currentInspection.setDeviceId(uuid);
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setDeviceId(currentInspection.getDeviceId());
                        deviceInfo.setTimestamp(new Date());
                        currentInspection.getDeviceHistory().add(deviceInfo);

                        saveMetaResponse(missionId, checkInRecord, formResponse.is_sample_inspection);

                        checkFormSyncRequired();


                    } else if (!currentInspection.getDeviceId().equalsIgnoreCase(uuid)) {
                        new ConfirmDialog(MissionActivity.this, "", MissionActivity.this.getString(R.string.login_other_device), 0, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel() {
                                dismissProgressDialog();
                                finish();
                            }

                            @Override
                            public void onConfirm() {
                                currentInspection.setDeviceId(uuid);
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setDeviceId(currentInspection.getDeviceId());
                                deviceInfo.setTimestamp(new Date());
                                currentInspection.getDeviceHistory().add(0, deviceInfo);

                                saveMetaResponse(missionId, checkInRecord, formResponse.is_sample_inspection);


                                checkFormSyncRequired();
                            }
                        });
                    } else {
                        saveMetaResponse(missionId, checkInRecord, formResponse.is_sample_inspection);
                        checkFormSyncRequired();
                    }
                } else {

                    dismissProgressDialog();
                    new MessageSnackbar(MissionActivity.this, getString(R.string.check_internet_connection), new OnCompleteListener2() {
                        @Override
                        public void onComplete() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApplicationForm> call, Throwable t) {
                t.printStackTrace();
                new MessageSnackbar(MissionActivity.this, getString(R.string.check_internet_connection), new OnCompleteListener2() {
                    @Override
                    public void onComplete() {
                        finish();
                    }
                });
                dismissProgressDialog();
            }
        };

        // Sample inspections use their own endpoint keyed by the sample id.
        if (formResponse.is_sample_inspection) {
            apiService.getSampleInspectionForm(formResponse.sample_inspection_id).enqueue(callback);
        } else {
            apiService.getFormResponseData(missionId).enqueue(callback);
        }
    }

    /**
     * Online, loads and stores the mission's action groups. When no location is set yet
     * (location_id 0), it looks up the prefilled location on a background thread, because those
     * calls block. Every path, including error replies and offline, continues with
     * fetchSmartFormingConditions.
     */
    private void fetchLocationDetails() {
        if (ConnectivityUtils.isOnline(this)) {

            apiService.getGroupListByShopId(missionId).enqueue(new Callback<GroupList>() {
                @Override
                public void onResponse(Call<GroupList> call, Response<GroupList> response) {
                    if (response.isSuccessful()) {
                        saveActionGroupResponse(missionId, response.body(), formResponse.is_sample_inspection);
                        if (formResponse.location_id == 0) {
                            AsyncTask.execute(() -> {
                                try {
                                    Response<LocationQuestions> prefilledResponse = apiService.getPrefilledCustomFields(missionId).execute();
                                    LocationDataGroup locationGroup = apiService.getProjectLocationListForReportFillById(formResponse.project_id).execute().body();
                                    LocationItem item = null;

                                    // Matches the list item's id against the prefilled location id
                                    // but stores the item's location id. With no match,
                                    // location_id stays 0.
                                    for (LocationItem location : locationGroup.getLocations()) {
                                        item = location;

                                        if (item.getId().equals(prefilledResponse.body().getLocationId())) {
                                            formResponse = findFormResponse(missionId, formResponse.is_sample_inspection);
                                            formResponse.location_id = item.getLocationId();
                                            saveFormResponse(formResponse);

                                            break;
                                        }

                                    }
                                    // The next step is started back on the UI thread because the
                                    // chain ends in view updates.
                                    MissionActivity.this.runOnUiThread(() -> {
                                        fetchSmartFormingConditions();
                                    });
                                } catch (Exception e) {
                                    // Any exception in the lookup, such as a missing body, still
                                    // continues the chain.
                                    MissionActivity.this.runOnUiThread(() -> {
                                        fetchSmartFormingConditions();
                                        dismissProgressDialog();
                                    });
                                }

                            });
                        } else {
                            fetchSmartFormingConditions();
                        }
                    } else {
                        fetchSmartFormingConditions();
                    }
                }

                // On failure the dialog is dismissed and the chain continues with tag mappings.
                @Override
                public void onFailure(Call<GroupList> call, Throwable t) {
                    dismissProgressDialog();
                    fetchSmartFormingConditions();
                }
            });
        } else {
            fetchSmartFormingConditions();
        }
    }

    /**
     * Sample inspections have no instructions: the row is hidden and the chain ends here without
     * the mail, location, tag mapping and answer-saving steps. Offline, the cached instructions
     * are used and the row shows only when there is at least one.
     */
    private void loadInstructions() {
        if (formResponse.is_sample_inspection) {
            instructionsRow.setVisibility(View.GONE);
            dismissProgressDialog();
            return;
        } else {
            if (!ConnectivityUtils.isOnline(this)) {
                instructionSet = getInstructionsResponse(missionId, formResponse.is_sample_inspection);
                if (instructionSet != null && instructionSet.getInstructions().size() > 0) {
                    instructionsRow.setVisibility(View.VISIBLE);
                } else {
                    instructionsRow.setVisibility(View.GONE);
                }
                checkMailPopup();
                return;
            }

            // Instructions are fetched by the project id from the intent; without one the row is
            // hidden. Every outcome continues with checkMailPopup.
            if (getIntent().hasExtra("project_id")) {
                apiService.getProjectHint(getIntent().getIntExtra("project_id", 0)).enqueue(new Callback<InstructionSet>() {
                    @Override
                    public void onResponse(Call<InstructionSet> call, Response<InstructionSet> response) {
                        if (response.isSuccessful()) {
                            instructionSet = response.body();
                            saveInstructionsResponse(missionId, instructionSet, formResponse.is_sample_inspection);

                            if (response.body().getInstructions().size() > 0) {
                                instructionsRow.setVisibility(View.VISIBLE);
                            } else {
                                instructionsRow.setVisibility(View.GONE);
                            }
                            checkMailPopup();

                        } else {
                            instructionsRow.setVisibility(View.GONE);
                            checkMailPopup();

                        }
                    }

                    @Override
                    public void onFailure(Call<InstructionSet> call, Throwable t) {
                        instructionsRow.setVisibility(View.GONE);
                        checkMailPopup();


                    }
                });
            } else {
                instructionsRow.setVisibility(View.GONE);
                checkMailPopup();

            }
        }
    }

    /**
     * Maps a path's extension to a mime type through MimeTypeMap and never returns null. For
     * example, "report.pdf" gives "application/pdf", while a path with no extension or an unknown
     * one gives an empty string.
     */
    public static String getMimeType(String url) {
        String type = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type != null ? type : "";
    }

    /**
     * When the smart forming preference is on, loads tag mappings for the stored location and
     * caches them as JSON on the form response. With the feature off, on an error reply or on
     * failure, it goes straight to saveAllAnswers.
     */
    private void fetchSmartFormingConditions() {
        if (PulseApplication.getInstance().getBoolean("SMART_FORMING_CONDITIONS_ENABLED")) {
            apiService.getTagMappingForReportFill(formResponse.location_id).enqueue(new Callback<DataResponse>() {
                @Override
                public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                    // A non-successful response saves answers without storing tag mappings.
                    if (response.isSuccessful()) {
                        formResponse = findFormResponse(missionId, formResponse.is_sample_inspection);
                        formResponse.tagMappingResponse = new Gson().toJson(response.body());
                        saveFormResponse(formResponse);
                        saveAllAnswers();
                    } else {
                        saveAllAnswers();
                    }
                }

                @Override
                public void onFailure(Call<DataResponse> call, Throwable t) {
                    t.printStackTrace();
                    saveAllAnswers();
                }
            });
        } else {
            saveAllAnswers();
        }
    }

    /**
     * Builds the pie from local answers to visible, required questions of the mission. Pending
     * counts incomplete ones; yes, no and na count completed ones whose answers contain that
     * localized word. No sums no, no-major and no-minor; na also adds the literal "na". Others is
     * the remainder: total 10, pending 2, yes 4, no 1 and na 1 give others 2. The slice order must
     * match the index switch in onValueSelected.
     */
    private void updateChartData() {

        ArrayList<PieEntry> values = new ArrayList<>();
        Query<QuestionAnswer> requiredQuery = questionAnswerBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, missionId).equal(QuestionAnswerEntityInfo.visibilityProperty, true).equal(QuestionAnswerEntityInfo.isRequiredProperty, true).build();
        Query<QuestionAnswer> query = questionAnswerBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, missionId).equal(QuestionAnswerEntityInfo.visibilityProperty, true).equal(QuestionAnswerEntityInfo.isCompletedProperty, true).equal(QuestionAnswerEntityInfo.isRequiredProperty, true).containsElement(QuestionAnswerEntityInfo.answersProperty, getString(R.string.yes), QueryBuilder.StringOrder.CASE_INSENSITIVE).build();
        Query<QuestionAnswer> pendingQuery = questionAnswerBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, missionId).equal(QuestionAnswerEntityInfo.visibilityProperty, true).equal(QuestionAnswerEntityInfo.isCompletedProperty, false).equal(QuestionAnswerEntityInfo.isRequiredProperty, true).build();

        int yes = (int) query.count();
        int total = (int) requiredQuery.count();
        int pending = (int) pendingQuery.count();
        // One query is reused by swapping its answer parameter, so each count below is for a
        // different answer value.
        query.setParameter(QuestionAnswerEntityInfo.answersProperty, getString(R.string.no));
        int no = (int) query.count();
        query.setParameter(QuestionAnswerEntityInfo.answersProperty, getString(R.string.no_major));
        no += (int) query.count();
        query.setParameter(QuestionAnswerEntityInfo.answersProperty, getString(R.string.no_minor));
        no += (int) query.count();

        query.setParameter(QuestionAnswerEntityInfo.answersProperty, getString(R.string.na));

        int na = (int) query.count();

        query.setParameter(QuestionAnswerEntityInfo.answersProperty, "na");
        na += (int) query.count();

        int others = total - pending - yes - no - na;

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.blue_300));
        values.add(new PieEntry(pending, getString(R.string.pending) + " (" + pending + ")"));
        colors.add(getResources().getColor(R.color.green_300));
        values.add(new PieEntry(yes, getString(R.string.yes_caps) + " (" + yes + ")"));
        colors.add(getResources().getColor(R.color.red_300));
        values.add(new PieEntry(no, getString(R.string.no_caps) + " (" + no + ")"));
        colors.add(getResources().getColor(R.color.amber_300));
        values.add(new PieEntry(na, getString(R.string.na_caps) + " (" + na + ")"));
        colors.add(getResources().getColor(R.color.blue_grey_300));
        values.add(new PieEntry(others, getString(R.string.others) + " (" + others + ")"));


        PieDataSet pieDataSet = new PieDataSet(values, "");
        pieDataSet.setDrawIcons(false);
        pieDataSet.setDrawValues(false);
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setIconsOffset(new MPPointF(0F, 40F));
        pieDataSet.setSelectionShift(5f);
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        PercentFormatter percentFormatter = new PercentFormatter(pieChart);
        percentFormatter.mFormat = new DecimalFormat();
        pieData.setValueFormatter(percentFormatter);
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        pieChart.setData(pieData);

        pieChart.highlightValues(null);

        pieChart.invalidate();


    }

    /**
     * Configures the chart once: a donut with the legend inside at the top, no slice labels, and
     * this activity receiving slice taps.
     */
    private void setupChart() {
        pieChart = findViewById(R.id.pie_chart);
        pieChart.setNoDataText("");
        pieChart.setDrawCenterText(false);
        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);


        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);


        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);


        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);

        //Touch Events
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        //listener
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.animateY(1400, Easing.EaseInOutQuad);

        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
        legend.setTextSize(12f);

        pieChart.getLegend().setEnabled(true);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);

        pieChart.setDrawEntryLabels(false);

    }

    /**
     * Refreshes the check-in row, submit button, preview item and chart. A finished check-in, or
     * GPS turned off, counts as checked in and shows the continue text; otherwise the row asks to
     * check in. The submit button and, for non-sample inspections whose record allows it, the
     * preview item show only when no required record is pending.
     */
    private void updateCheckInUi() {
        checkinRow.setVisibility(View.VISIBLE);
        if (checkInRecord.getCheckinDone() || !ConnectivityUtils.isGpsEnabled(this)) {
            checkinIcon.setImageResource(2131231784);
            continueText.setText(getResources().getString(R.string.continue_inspection));
            checkedIn = true;
            locationIcon.setImageDrawable(null);
        } else {
            locationIcon.setImageResource(2131231905);
            checkinIcon.setImageDrawable(null);
            continueText.setText(getResources().getString(R.string.check_in_and_start_inspection));
            checkedIn = false;
        }

        if (currentInspection.hasNoPendingRecords(this, missionId)) {
            hasAnswers = true;
            submitButton.setVisibility(View.VISIBLE);
            if (previewMenuItem != null && !formResponse.is_sample_inspection && checkInRecord.getReportPreviewShow()) {
                previewMenuItem.setVisible(true);
            }
        } else {
            submitButton.setVisibility(View.GONE);
            if (previewMenuItem != null) {
                previewMenuItem.setVisible(false);

            }
        }
        updateChartData();
    }

    /**
     * Offers to open the system location settings; cancelling only closes the dialog.
     */
    private void showLocationSettingsDialog() {
        final android.app.AlertDialog.Builder builder = ConnectivityUtils.createAlertDialogBuilder(this, getResources().getString(R.string.dialog_location_title));
        builder.setMessage(getResources().getString(R.string.dialog_connection_not_enabled_msg));
        builder.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(settingsIntent);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();


    }


    /**
     * Allowed only after check-in. The result returns through inspectionRequestCode so this screen
     * reloads the meta.
     */
    private void openSectionList(int missionId) {
        if (!checkedIn) {
            new MessageSnackbar(this, getString(R.string.please_checkin));
            return;
        }
        Intent intent = new Intent(this, SectionSubSectionActivity.class);
        intent.putExtra("mission_id", missionId);
        intent.putExtra("isSampleInspection", formResponse.is_sample_inspection);
        intent.putExtra("allow_galery", allowGallery);
        startActivityForResult(intent, inspectionRequestCode);
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * A tapped slice opens the question list filtered by it. The chart's x index 0 to 4 follows
     * the entry order pending, yes, no, na, others, and any other index falls back to pending.
     * Before check-in only a message is shown.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null) {
            return;
        }
        if (!checkedIn) {
            new MessageSnackbar(this, getString(R.string.please_checkin));

            return;
        }
        Intent intent = new Intent(this, QuestionListFilterActivity.class);
        intent.putExtra("allow_galery", allowGallery);
        intent.putExtra("isSampleInspection", formResponse.is_sample_inspection);
        intent.putExtra("mission_id", missionId);
        switch ((int) h.getX()) {
            case 0:
                // The filter is passed as a string resource id, not as text.
                intent.putExtra("filter", R.string.pending);
                break;
            case 1:
                intent.putExtra("filter", R.string.yes);
                break;
            case 2:
                intent.putExtra("filter", R.string.no);
                break;
            case 3:
                intent.putExtra("filter", R.string.na);
                break;
            case 4:
                intent.putExtra("filter", R.string.others);
                break;
            default:
                intent.putExtra("filter", R.string.pending);
                break;
        }

        startActivityForResult(intent, inspectionRequestCode);
    }


    /**
     * Submits or saves the inspection. Offline, a checked-in inspection with no pending required
     * records is flagged offline_submitted and left to a background worker that waits for a
     * network; otherwise a message asks to complete it. Online, it reloads when no meta is stored
     * and syncs an unsynced response first. Once synced, it matches images to answers, sets the
     * progress to uploaded of total and runs InspectionSubmitTask.
     */
    private void submitInspection(String action, MailBatch mailBatch, File reportFile, OnCompleteListener2 onComplete) {
        if (!ConnectivityUtils.isOnline(this)) {
            if (checkedIn && hasAnswers) {
                formResponse = findFormResponse(missionId, formResponse.is_sample_inspection);
                formResponse.offline_submitted = true;
                saveFormResponse(formResponse);
                WorkManager workManager = WorkManager.getInstance(getApplicationContext());
                Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                OneTimeWorkRequest syncWork = new OneTimeWorkRequest.Builder(InspectionSubmitWorker.class).setConstraints(constraints).build();
                // KEEP leaves an already queued submit worker in place instead of adding a second
                // one.
                workManager.enqueueUniqueWork("inspection_submit_sync", ExistingWorkPolicy.KEEP, syncWork);
                finish();
                return;
            }

            new MessageSnackbar(this, getResources().getString(R.string.error_please_complete_all_targets));
            return;
        }
        // Without stored meta there is nothing to send, so the load chain runs again and this call
        // ends without submitting.
        if (getMetaResponse(missionId, formResponse.is_sample_inspection) == null) {
            loadInspectionData();
            return;
        } else {
            formResponse = findFormResponse(formResponse.mission_id, formResponse.is_sample_inspection);
        }

        if (!formResponse.synced) {
            // After a successful sync the method calls itself again with the possibly new id. On
            // failure the sync shows its message and nothing is submitted.
            syncFormResponse(formResponse, missionId, new SyncCallback() {
                @Override
                public void onSuccess(int missionId) {
                    MissionActivity.missionId = missionId;
                    formResponse = findFormResponse(missionId, formResponse.is_sample_inspection);
                    checkInRecord = getMetaResponse(missionId, formResponse.is_sample_inspection);
                    currentInspection = checkInRecord.getMeta();
                    submitInspection(action, mailBatch, reportFile, onComplete);
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            currentInspection = getMetaResponse(missionId, formResponse.is_sample_inspection).getMeta();

            // A "save" goes ahead even before check-in or with pending records; only "submit" is
            // blocked.
            if (!checkedIn || !hasAnswers) {
                if (action.equalsIgnoreCase("submit")) {
                    new MessageSnackbar(this, getResources().getString(R.string.error_please_complete_all_targets));
                    return;
                }
            }

            Box<MissionImages> missionImagesBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);
            // Links local images to each section's answers before they are counted.
            for (FormSection section : currentInspection.getFormSections()) {
                MissionImageSync.syncMissionImagesWithActivity(section, currentInspection, missionId, this);
            }
            final List<MissionImages> allImages = missionImagesBox.query().equal(MissionImagesEntityInfo.missionIdProperty, missionId).build().find();
            int total = allImages.size();
            final List<MissionImages> missionImages = missionImagesBox.query().equal(MissionImagesEntityInfo.missionIdProperty, missionId).equal(MissionImagesEntityInfo.syncedProperty, false).build().find();
            int tempTotal = missionImages.size();
            // Images already synced count as done. For example, 5 images with 2 unsynced start the
            // bar at 3 of 5, and the task adds one per upload.
            int uploaded = total - tempTotal;
            uploadProgressDialog = new ProgressDialog(this);
            uploadProgressDialog.setMessage(this.getString(R.string.wait_while_we_are_uploading_images));
            uploadProgressDialog.setMax(total);
            uploadProgressDialog.setCancelable(false);
            uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadProgressDialog.show();
            uploadProgressDialog.setProgress(uploaded);

            // The task gets only the unsynced images. The dialog must exist before the task starts
            // because its UI runnables check it.
            AsyncTask.execute(new InspectionSubmitTask(this, missionImages, missionImagesBox, reportFile, mailBatch, action, onComplete));
        }


    }


    /**
     * A child screen returning through inspectionRequestCode may have changed the stored meta, so
     * the meta, check-in state and pending state are reloaded before the UI refresh. Request code
     * 0 with RESULT_OK carries a file picked for the mail dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == inspectionRequestCode) {
            checkInRecord = getMetaResponse(missionId, formResponse.is_sample_inspection);
            currentInspection = checkInRecord.getMeta();
            checkedIn = checkInRecord.getCheckinDone();
            if (currentInspection != null) {
                hasAnswers = currentInspection.hasNoPendingRecords(this, missionId);
                if (MissionActivity.checkInRecord == null) {
                    loadInspectionData();
                } else {
                    updateCheckInUi();
                }
            }
        } else if (requestCode == finishRequestCode) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            try {
                // Copies the picked file into app-specific external storage under its display name
                // before attaching it.
                File file = new File(this.getExternalFilesDir(null) + File.separator + FileUtils.getFileName(data.getData(), MissionActivity.this));
                // A name already taken gets a time prefix, so an attachment with the same name
                // that is not uploaded yet is not overwritten.
                if (file.exists()) {
                    file = new File(this.getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + "_" + file.getName());
                }
                FileUtils.copyUriToFile(data.getData(), file, MissionActivity.this);
                this.getContentResolver().getType(data.getData());
                signatureDialog.setAttachment(file);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();

            }

        }
    }

    /**
     * currentInspection is null until the form loads, so backing out early only closes the screen.
     * Otherwise the in-memory meta is stored. Online, a save is also sent, and on success the
     * result dialog's OK closes the screen; offline the screen closes at once.
     */
    @Override
    public void onBackPressed() {

        if (currentInspection != null) {
            checkInRecord.setMeta(currentInspection);
            saveMetaResponse(missionId, checkInRecord, formResponse.is_sample_inspection);
            if (ConnectivityUtils.isOnline(this)) {
                submitInspection("save", null, null, null);
            } else {
                finish();
            }

        } else {
            finish();
        }

    }

    /**
     * Handles the check-in row, submit button, instructions row and custom fields row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_checkin:
                handleCheckInClick();
                break;
            case R.id.btn_submit:
                // Counts visible answers marked filled for this mission; zero stops the submit
                // before any dialog opens.
                long count = questionAnswerBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, missionId).equal(QuestionAnswerEntityInfo.visibilityProperty, true).equal(QuestionAnswerEntityInfo.isFilledProperty, true).build().count();
                if (count == 0) {
                    new MessageSnackbar(this, getResources().getString(R.string.fill_atleast_one_question));
                    return;
                }
                new ConfirmDialog(this, "", getString(R.string.inspection_submit_confirmation_message), 0, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {


                        // When the mail setting is on and the device is online, the mail dialog
                        // collects the mail batch and an optional report file. Otherwise the
                        // submit goes ahead without either.
                        if (showMailPopup && ConnectivityUtils.isOnline(MissionActivity.this)) {


                            signatureDialog = new MailDialog(MissionActivity.this, new MailDialog.MailSendListener() {
                                @Override
                                public void onSubmit(MailBatch mailBatch, File file) {
                                    if (getCurrentInspection() != null) {
                                        submitInspection("submit", mailBatch, file, null);
                                    }
                                }

                            });
                        } else {
                            if (getCurrentInspection() != null) {
                                submitInspection("submit", null, null, null);
                            }

                        }


                    }

                    @Override
                    public void onCancel() {

                    }
                });


                break;
            case R.id.rl_instuctions:
                Intent i = new Intent(this, InstructionsActivity.class);
                // The instructions travel as JSON in the intent.
                i.putExtra("instructions", new Gson().toJson(instructionSet.getInstructions()));
                startActivity(i);
                break;
            // This row only gets a click listener for open tasks that are not sample inspections;
            // otherwise it is hidden in onCreate.
            case R.id.rl_custom_feild:

                Intent audit = new Intent(this, StartAuditActivity.class);
                audit.putExtra("shop_id", missionId);
                audit.putExtra("project_id", getIntent().getIntExtra("project_id", 0));
                startActivity(audit);

        }
    }

    /**
     * Reads the form response from the intent and picks the working id: the sample id for sample
     * inspections, the mission id extra otherwise. It then wires the views and chart and starts
     * the load chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mission_activity_mission);
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(this.getResources().getString(R.string.start_inspection));
        // The intent must carry a "formResponse" JSON extra; everything below reads it.
        formResponse = new Gson().fromJson(getIntent().getStringExtra("formResponse"), FormResponse.class);
        if (formResponse.is_sample_inspection) {
            missionId = formResponse.sample_inspection_id;
        } else {
            missionId = getIntent().getIntExtra("mission_id", 0);
        }
        // Clears the meta left in the static field by an earlier inspection, so nothing reads that
        // form before this one loads.
        currentInspection = null;
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(this.getResources().getString(R.string.start_inspection));
        YoYo.with(Techniques.FadeIn).duration(1500).playOn(findViewById(R.id.ll_layout));
        locationIcon = findViewById(R.id.iv_location);
        checkinIcon = findViewById(R.id.imgvw_checkin);
        continueText = findViewById(R.id.tv_continue_inspection);
        checkinRow = findViewById(R.id.rl_checkin);
        checkinRow.setVisibility(View.GONE);
        instructionsRow = findViewById(R.id.rl_instuctions);
        submitButton = findViewById(R.id.btn_submit);
        findViewById(R.id.rl_checkin).setOnClickListener(this);
        findViewById(R.id.rl_instuctions).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        if (getIntent().getBooleanExtra("isOpenTask", false) && !formResponse.is_sample_inspection) {
            findViewById(R.id.rl_custom_feild).setOnClickListener(this);
        } else {
            findViewById(R.id.rl_custom_feild).setVisibility(View.GONE);
        }
        setupChart();
        loadInspectionData();
    }

    /**
     * The menu is inflated only when online. Offline there is no preview or custom fields item,
     * and previewMenuItem stays null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (ConnectivityUtils.isOnline(this)) {
            getMenuInflater().inflate(R.menu.menu_action, menu);
            previewMenuItem = menu.findItem(R.id.action_preview);
            if (getIntent().getBooleanExtra("isOpenTask", false) && !formResponse.is_sample_inspection) {
                menu.findItem(R.id.action_edit_custom).setVisible(true);
            } else {
                menu.findItem(R.id.action_edit_custom).setVisible(false);
            }
        }
        return true;
    }

    /**
     * Dismisses a showing upload dialog before the window goes away.
     */
    @Override
    public void onDestroy() {

        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.dismiss();

        }
        super.onDestroy();
    }


    /**
     * Preview first saves the form with a completion listener. When the save succeeds, that
     * listener fetches the preview PDF url and downloads it, or shows an error when no url comes
     * back. Any other item, including home, behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_custom:
                Intent audit = new Intent(this, StartAuditActivity.class);
                audit.putExtra("shop_id", missionId);
                audit.putExtra("project_id", getIntent().getIntExtra("project_id", 0));
                startActivity(audit);

                break;
            case R.id.action_preview:

                submitInspection("save", null, null, new OnCompleteListener2() {
                    @Override
                    public void onComplete() {
                        auditData = new AuditData();
                        showProgressDialog();
                        apiService.getReportPreviewPdf(missionId).enqueue(new Callback<AuditData>() {
                            @Override
                            public void onFailure(Call<AuditData> call, Throwable t) {

                                dismissProgressDialog();
                                FirebaseCrashlytics.getInstance().recordException(t);
                                new MessageSnackbar(MissionActivity.this, MissionActivity.this.getResources().getString(R.string.something_went_wrong));

                            }

                            @Override
                            public void onResponse(Call<AuditData> call, Response<AuditData> response) {
                                dismissProgressDialog();

                                if (response.isSuccessful() && response.body() != null) {
                                    auditData = response.body();


                                    if (auditData.getPdfUrl() != null) {
                                        new PdfDownloader(MissionActivity.this, response.body().getPdfUrl(), false, missionId, true, true);
                                    } else {
                                        FirebaseCrashlytics.getInstance().recordException(new Exception("no pdf found"));
                                        new MessageSnackbar(MissionActivity.this, MissionActivity.this.getResources().getString(R.string.something_went_wrong));

                                    }

                                }
                            }
                        });
                    }
                });

                break;


            default:
                onBackPressed();
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Package-level accessors and step launchers that let the helper runnables and listeners reach
     * this screen's private state and methods.
     */
    static int getInspectionRequestCode(MissionActivity missionActivity) {
        return missionActivity.inspectionRequestCode;
    }

    static AuditData getAuditData(MissionActivity missionActivity) {
        return missionActivity.auditData;
    }

    static View getInstructionsRow(MissionActivity missionActivity) {
        return missionActivity.instructionsRow;
    }

    static void setAuditData(MissionActivity missionActivity, AuditData auditData) {
        missionActivity.auditData = auditData;
    }

    static void runFormSync(MissionActivity missionActivity) {
        missionActivity.checkFormSyncRequired();
    }

    static void runSaveAllAnswers(MissionActivity missionActivity) {
        missionActivity.saveAllAnswers();
    }

    static void runCheckMailPopup(MissionActivity missionActivity) {
        missionActivity.checkMailPopup();
    }

    static void runFetchInspectionData(MissionActivity missionActivity) {
        missionActivity.fetchInspectionData();
    }

    static void runFetchLocationDetails(MissionActivity missionActivity) {
        missionActivity.fetchLocationDetails();
    }

    static void runLoadInstructions(MissionActivity missionActivity) {
        missionActivity.loadInstructions();
    }

    static void runFetchSmartFormingConditions(MissionActivity missionActivity) {
        missionActivity.fetchSmartFormingConditions();
    }

    static void runUpdateCheckInUi(MissionActivity missionActivity) {
        missionActivity.updateCheckInUi();
    }

    static void runSubmitInspection(MissionActivity missionActivity, String action, MailBatch mailBatch, File reportFile, OnCompleteListener2 onComplete) {
        missionActivity.submitInspection(action, mailBatch, reportFile, onComplete);
    }

    static FormPayload getCurrentInspection() {
        return MissionActivity.currentInspection;
    }

    static ApplicationForm getCheckInRecord() {
        return MissionActivity.checkInRecord;
    }

    static void setCurrentInspection(FormPayload inspection) {
        MissionActivity.currentInspection = inspection;
    }

    static void setCheckInRecord(ApplicationForm record) {
        MissionActivity.checkInRecord = record;
    }
}
