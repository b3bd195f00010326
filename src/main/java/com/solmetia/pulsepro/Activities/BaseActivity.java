/*
 * Gives every screen the API service, user profile, analytics and two ObjectBox boxes, all fetched
 * in onCreate, so subclasses use them only after super.onCreate. From onStart to onStop the screen
 * listens on the event bus and shows server messages sent as Label events. Offline form data lives
 * in one FormResponse row per mission id and sample-inspection flag, whose JSON text columns the
 * get and save pairs convert through Gson, and in one QuestionAnswer row per mission and question.
 * syncFormResponse creates the task on the server and moves the stored rows to the returned
 * mission id.
 */
package com.solmetia.pulsepro.Activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.solmetia.pulsepro.Mission.Activities.SyncCallback;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Workers.UploadWorker;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.FormResponseEntityInfo;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;
import com.solmetia.pulsepro.objectbox.QuestionAnswer;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import java.util.ArrayList;
import java.util.List;

import app.api2.ApiService;
import app.model.GroupList;
import app.model.InstructionSet;
import app.model.LocationQuestions;
import app.model2.DataResponse;
import app.model2.FormPayload;
import app.model2.FormQuestion;
import network.ConditionsRequest;
import cc.ProjectResponse2;
import app.listener.ConnectivityUtils;
import app.model7.UserProfile;
import model.Label;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.storage.ObjectBoxManager;
import dialogs.MessageDialog;
import dialogs.MessageSnackbar;
import dialogs.RatingDialog;
import dialogs.SuccessDialog;
import io.objectbox.Box;
import models.task.ApplicationForm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens: API and session access, a shared progress dialog, messages and the
 * local store of offline form responses and their answers.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Fetched in onCreate and null before it; subclasses that use them must call super.onCreate
     * first.
     */
    public PulseApplication application;
    public ApiService apiService;
    public UserProfile userSession;
    public FirebaseAnalytics analytics;
    public View rootView;
    public Box<FormResponse> formResponseBox;
    public Box<QuestionAnswer> questionAnswerBox;
    /**
     * Built on the first showProgressDialog call and reused afterwards, so repeated calls never
     * stack a second dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Colors for setupLineChart, picked by series index modulo nine: series 1 takes the second
     * color, series 9 the first, and series 10 the second again.
     */
    protected int[] chartColors = new int[]{
            Color.rgb(192, 255, 140), Color.rgb(140, 192, 255), Color.rgb(255, 140, 192),
            Color.rgb(255, 247, 140), Color.rgb(140, 255, 247), Color.rgb(247, 140, 255),
            Color.rgb(255, 208, 140), Color.rgb(140, 255, 208), Color.rgb(208, 140, 255),
    };

    /**
     * Completion hook that requestReview hands to the rating dialog.
     */
    public interface DoneCallback {
        void onDone();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = PulseApplication.getInstance();
        apiService = application.getApiService();
        userSession = application.getUserProfile();
        analytics = FirebaseAnalytics.getInstance(this);
        formResponseBox = ObjectBoxManager.getStore().boxFor(FormResponse.class);
        questionAnswerBox = ObjectBoxManager.getStore().boxFor(QuestionAnswer.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the pair balanced across restarts;
        // EventBus needs at least one @Subscribe method, which onServerMessage provides for every
        // subclass.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows the server's message for a refused call (posted by AuthInterceptor and BaseModel). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerMessage(Label label) {
        // Labels without a title are dropped; the MAIN thread mode lets the snackbar be shown
        // straight from the handler.
        if (label.title != null) showErrorMessage(label.title);
    }

    @Override
    protected void onDestroy() {
        // Closes a still-visible progress dialog before the window goes away.
        dismissProgressDialog();
        super.onDestroy();
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancellable, so the back key cannot hide it; only dismissProgressDialog closes
            // it.
            progressDialog.setCancelable(false);
        }
        // Not shown while the activity is finishing, and never shown twice.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden, so every callback
        // path may call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public Snackbar showMessage(String message) {
        // Anchored to the content view so it works on any layout; the snackbar is returned so
        // callers can change or dismiss it.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    public void showErrorMessage(String message) {
        new MessageSnackbar(this, message);
    }

    public void showLongError(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // Same as showMessage but with a red background to mark an error.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_600));
        snackbar.show();
    }

    public void showError(String message, EditText field) {
        // Puts the message on the field itself and focuses it, so the user lands on the input to
        // correct.
        field.setError(message);
        field.requestFocus();
    }

    public void showSuccessMessage(String message) {
        new SuccessDialog(this, message, null);
    }

    public void showMessageDialog(String message) {
        new MessageDialog(this, message, null);
    }

    public void showAlertDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Rotates a section's arrow between 0 and 90 degrees; true when the section should open. */
    public boolean toggleRotation(View view) {
        // Anything other than exactly 0, including an angle caught mid-animation, counts as open
        // and rotates back; each turn takes 200 ms.
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(90);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * Draws one line per series column of a table whose first row holds the series names and
     * whose first column holds the x labels; row j (from 1) becomes point x = j.
     */
    public void setupLineChart(LineChart chart, List<List<JsonElement>> groups) {
        // Example: rows [Label, A, B], [r1, 3, 5], [r2, 4, 6] give series A at (1,3),(2,4) and
        // series B at (1,5),(2,6), colored by chartColors[1] and chartColors[2]; the first-column
        // labels are not used as x values.
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // An empty table still reaches setData with no series, which clears the chart.
        if (groups.size() > 0) {
            for (int i = 1; i < groups.get(0).size(); i++) {
                ArrayList<Entry> values = new ArrayList<>();
                for (int j = 1; j < groups.size(); j++)
                    values.add(new Entry(j, (float) groups.get(j).get(i).getAsDouble()));
                LineDataSet dataSet = new LineDataSet(values, groups.get(0).get(i).getAsString());
                int color = chartColors[i % chartColors.length];
                dataSet.setColor(color);
                dataSet.setCircleColor(color);
                dataSets.add(dataSet);
            }
        }
        chart.setData(new LineData(dataSets));
        // invalidate forces a redraw with the new data.
        chart.invalidate();
    }

    public static void scrollToView(NestedScrollView scrollView, View view) {
        // getTop is measured from the view's parent, so this lands on the view only when it sits
        // directly in the scroll view's content container.
        scrollView.smoothScrollTo(0, view.getTop());
    }

    public void requestReview(DoneCallback callback) {
        // The callback's onDone becomes the dialog's completion action.
        new RatingDialog(this, "", callback::onDone);
    }

    /**
     * First row matching both the mission id and the sample-inspection flag, or null when none is
     * stored.
     */
    public FormResponse findFormResponse(int missionId, boolean isSampleInspection) {
        return formResponseBox.query()
                .equal(FormResponseEntityInfo.missionIdProperty, missionId)
                .equal(FormResponseEntityInfo.isSampleInspectionProperty, isSampleInspection)
                .build().findFirst();
    }

    public void saveFormResponse(FormResponse formResponse) {
        // ObjectBox inserts a row whose id is 0 and updates it otherwise.
        formResponseBox.put(formResponse);
    }

    /**
     * Returns null when the row or its meta column is missing; otherwise parses the stored JSON
     * anew on each call.
     */
    public ApplicationForm getMetaResponse(int missionId, boolean isSampleInspection) {
        FormResponse formResponse = findFormResponse(missionId, isSampleInspection);
        if (formResponse == null || formResponse.meta == null) return null;
        return new Gson().fromJson(formResponse.meta, ApplicationForm.class);
    }

    public void saveMetaResponse(int missionId, ApplicationForm form, boolean isSampleInspection) {
        FormResponse formResponse = findFormResponse(missionId, isSampleInspection);
        // A row for the mission and flag must already exist, as only its meta column is rewritten;
        // the other columns are kept.
        formResponse.meta = new Gson().toJson(form);
        saveFormResponse(formResponse);
    }

    public void updateMetaResponse(int missionId, FormPayload formData, boolean isSampleInspection) {
        // Read-modify-write over the stored form: only the meta payload is replaced, so stored
        // meta must exist for setMeta to be called on it.
        ApplicationForm form = getMetaResponse(missionId, isSampleInspection);
        form.setMeta(formData);
        saveMetaResponse(missionId, form, isSampleInspection);
    }

    public GroupList getActionGroupResponse(int missionId, boolean isSampleInspection) {
        FormResponse formResponse = findFormResponse(missionId, isSampleInspection);
        // Same null rules as getMetaResponse, for the action-group column.
        if (formResponse == null || formResponse.actionGroupResponse == null) return null;
        return new Gson().fromJson(formResponse.actionGroupResponse, GroupList.class);
    }

    public void saveActionGroupResponse(int missionId, GroupList groupList, boolean isSampleInspection) {
        FormResponse formResponse = findFormResponse(missionId, isSampleInspection);
        // Like saveMetaResponse, needs an existing row and rewrites only this column.
        formResponse.actionGroupResponse = new Gson().toJson(groupList);
        saveFormResponse(formResponse);
    }

    public InstructionSet getInstructionsResponse(int missionId, boolean isSampleInspection) {
        FormResponse formResponse = findFormResponse(missionId, isSampleInspection);
        if (formResponse == null || formResponse.instructions == null) return null;
        return new Gson().fromJson(formResponse.instructions, InstructionSet.class);
    }

    public void saveInstructionsResponse(int missionId, InstructionSet instructionSet, boolean isSampleInspection) {
        FormResponse formResponse = findFormResponse(missionId, isSampleInspection);
        formResponse.instructions = new Gson().toJson(instructionSet);
        saveFormResponse(formResponse);
    }

    public DataResponse getTagMappingResponse(int missionId, boolean isSampleInspection) {
        FormResponse formResponse = findFormResponse(missionId, isSampleInspection);
        if (formResponse == null || formResponse.tagMappingResponse == null) return null;
        return new Gson().fromJson(formResponse.tagMappingResponse, DataResponse.class);
    }

    /**
     * Keyed by mission and question only; unlike form responses, the sample-inspection flag plays
     * no part.
     */
    private QuestionAnswer findQuestionAnswer(int missionId, int questionId) {
        return questionAnswerBox.query()
                .equal(QuestionAnswerEntityInfo.missionIdProperty, missionId)
                .equal(QuestionAnswerEntityInfo.questionIdProperty, questionId)
                .build().findFirst();
    }

    public FormQuestion getQuestionMeta(int missionId, Integer questionId) {
        // questionId is unboxed for the lookup, so it must not be null.
        QuestionAnswer questionAnswer = findQuestionAnswer(missionId, questionId);
        if (questionAnswer == null || questionAnswer.question_meta == null) return null;
        return new Gson().fromJson(questionAnswer.question_meta, FormQuestion.class);
    }

    /** Stores one question's answer and state, replacing the row kept for that mission and question; a section id of 0 keeps the row's section. */
    public void saveQuestionAnswer(int missionId, Integer questionId, FormQuestion question, int sectionId) {
        // Reuses the stored row when present, so each mission and question keeps at most one row
        // from this method; a new row gets its two keys here.
        QuestionAnswer questionAnswer = findQuestionAnswer(missionId, questionId);
        if (questionAnswer == null) {
            questionAnswer = new QuestionAnswer();
            questionAnswer.mission_id = missionId;
            questionAnswer.question_id = questionId;
        }
        if (sectionId != 0) questionAnswer.section_id = sectionId;
        questionAnswer.question_meta = new Gson().toJson(question);
        // Boolean.TRUE.equals turns a null flag into false.
        questionAnswer.visibility = Boolean.TRUE.equals(question.getVisibility());
        questionAnswer.isRequired = Boolean.TRUE.equals(question.getRequired());
        // Filled means an answer exists and is complete or carries files; completed needs both.
        // Example: an incomplete answer with one file is filled but not completed, and a null
        // answer is neither.
        questionAnswer.isFilled = question.getAnswer() != null && (question.isComplete() || !question.getAnswer().getFiles().isEmpty());
        questionAnswer.isCompleted = questionAnswer.isFilled && question.isComplete();
        if (questionAnswer.isFilled) {
            // Primitives are stored as their plain text, so the string "Yes" becomes Yes and the
            // number 3 becomes 3; objects and arrays keep their JSON text.
            JsonArray answers = question.getAnswer().getAnswerJson();
            questionAnswer.answers = new String[answers.size()];
            for (int i = 0; i < answers.size(); i++) {
                JsonElement answer = answers.get(i);
                questionAnswer.answers[i] = answer.isJsonPrimitive() ? answer.getAsString() : answer.toString();
            }
        } else {
            // Clearing answers on unfilled questions drops values left from an earlier save.
            questionAnswer.answers = null;
        }
        questionAnswerBox.put(questionAnswer);
    }

    /**
     * Creates on the server the task of a form response started offline. Its images and answers
     * move to the new mission id before the callback gets it. A failure is shown to the user: a
     * refusal's own message by AuthInterceptor, any other failure here, except a network failure
     * while the device is offline, where the stored copy is expected to stay unsynced.
     */
    public void syncFormResponse(FormResponse formResponse, int missionId, SyncCallback callback) {
        // The request carries the project id and the stored custom-field answers, parsed back from
        // their JSON column.
        ConditionsRequest conditionsRequest = new ConditionsRequest();
        conditionsRequest.setProjectId(formResponse.project_id);
        conditionsRequest.setCustomFieldsResponse(new Gson().fromJson(formResponse.customFieldsResponse, LocationQuestions.class));
        // The dialog stays up until one of the two callbacks below dismisses it.
        showProgressDialog();
        apiService.saveCustomFields(conditionsRequest).enqueue(new Callback<ProjectResponse2>() {
            @Override
            public void onResponse(Call<ProjectResponse2> call, Response<ProjectResponse2> response) {
                dismissProgressDialog();
                if (!response.isSuccessful() || response.body() == null) {
                    // Only codes above 500 get the generic message here; a successful code with an
                    // empty body, and any code of 500 or below, reach the callback without one.
                    if (response.code() > 500) {
                        showErrorMessage(getString(R.string.something_went_wrong));
                    }
                    callback.onFailure();
                    return;
                }
                int newMissionId = response.body().getMissionId();
                // Every image and answer row under the old id moves to the new one before the form
                // response and the callback, so the caller's lookups by the new id find them.
                // Example: rows stored under mission 12 all move to, say, 340.
                Box<MissionImages> missionImagesBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                List<MissionImages> images = missionImagesBox.query()
                        .equal(MissionImagesEntityInfo.missionIdProperty, missionId).build().find();
                for (MissionImages image : images) {
                    image.mission_id = newMissionId;
                }
                missionImagesBox.put(images);
                List<QuestionAnswer> answers = questionAnswerBox.query()
                        .equal(QuestionAnswerEntityInfo.missionIdProperty, missionId).build().find();
                for (QuestionAnswer answer : answers) {
                    answer.mission_id = newMissionId;
                }
                questionAnswerBox.put(answers);
                formResponse.mission_id = newMissionId;
                // synced marks the stored copy as created on the server, and mission_id now points
                // at the server's mission.
                formResponse.synced = true;
                saveFormResponse(formResponse);
                callback.onSuccess(newMissionId);
            }

            @Override
            public void onFailure(Call<ProjectResponse2> call, Throwable t) {
                dismissProgressDialog();
                // When offline, the failure stays silent and the stored copy remains unsynced.
                if (ConnectivityUtils.isOnline(BaseActivity.this)) {
                    showErrorMessage(getString(R.string.something_went_wrong));
                }
                callback.onFailure();
            }
        });
    }

    /** Queues the upload of attachments not yet sent, once a network is available. */
    public void enqueueImageSync() {
        // The worker runs only while some network connection is up.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadWorker.class)
                .setConstraints(constraints)
                .build();
        // The unique name keeps one chain: a new request is appended after pending work, or starts
        // a fresh chain when the previous one failed or was cancelled.
        WorkManager.getInstance(this).enqueueUniqueWork("image_sync", ExistingWorkPolicy.APPEND_OR_REPLACE, request);
    }
}
