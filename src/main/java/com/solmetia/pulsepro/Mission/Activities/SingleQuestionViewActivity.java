/*
 * Shows one question of one form section at a time, lets the user answer it with widgets chosen by
 * the question's type, and writes each change into the answer model and the local stores. onCreate
 * loads the stored form for the mission into the static inspection, finds the section and the
 * starting question from the intent, and renderQuestion rebuilds the screen for currentQuestion.
 * The next and previous buttons step only through questions for which isVisibleFor returns true.
 * Camera, gallery, scanner, actions and file screens report back through onActivityResult by
 * request code. onStop records the form and, when online and already synced, submits it.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import app.listener.BitmapUtils;
import app.listener.ConnectivityUtils;
import app.listener.FileUtils;
import app.listener.MissionImageSync;
import app.model.AnswerModel;
import app.model.FileAttachment;
import app.model2.FormMedia;
import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.FormSection;
import app.model2.GridRow;
import app.model2.Question;
import app.storage.ObjectBoxManager;

import api.SubmitResponse;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.solmetia.pulsepro.Activities.BarCodeActivity;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.ImageFullscreenActivity;
import com.solmetia.pulsepro.Inspection.Activites.CameraActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.DrawableImageView;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;
import com.solmetia.pulsepro.objectbox.QuestionAnswer;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import dialogs.ConfirmDialog;
import dialogs.DateTimeDialog;
import dialogs.MessageSnackbar;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
 * Screen controller for a single question. The current section index, the current question and the
 * whole form are held in fields shared by every callback, so most handlers read currentQuestion at
 * the moment they fire, not the question that was shown when the handler was built.
 */
public class SingleQuestionViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the loaded form outlives this instance and can be reached from any code through
     * the class. onCreate replaces it with the stored meta for the mission, and onStop,
     * onBackPressed and every open* method hand it to updateMetaResponse.
     */
    public static FormPayload inspection = new FormPayload();
    /**
     * Position of the shown section inside inspection.getFormSections(). It is reset to 0 on each
     * onCreate and then set from the sectionId extra. Every question lookup, section count and
     * navigation step reads the section at this index.
     */
    private static int sectionIndex = 0;

    /**
     * Stored application form for the mission as returned by getMetaResponse. Its meta becomes
     * inspection, and its getCameraOnly flag hides the document icon.
     */
    ApplicationForm response;
    /**
     * Mission id from the mission_id extra, 0 when the extra is absent. It is static and is passed
     * to every store query, answer save and submit call in this class.
     */
    static int missionId;

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private View prevButton;
    private TextView barcodeText;
    private TextView questionText;
    private EditText answerEdit;
    private EditText hoursEdit;
    private EditText minutesEdit;
    private TextView answerText;
    private ImageView answerImage;

    private ImageView uploadIcon;
    private ImageView actionIcon;
    private ImageView commentIcon;
    private ImageView infoIcon;
    private ImageView headerInfoIcon;
    private ImageView documentIcon;

    private LinearLayout answerLayout;
    private LinearLayout imagesLayout;
    private TextView headerText;
    private CardView headerCard;
    private LinearLayout mediaLayout;
    private LinearLayout gridLayout;
    private LinearLayout timeSpentLayout;

    /**
     * Read from the isSampleInspection extra. It selects which stored response is read and
     * written, hides the actions icon, and sends the submit to submitSampleInspection instead of
     * the task endpoints.
     */
    boolean sampleInspection = false;

    /**
     * Question now on screen. It stays null until loadCurrentQuestion finds the question_id from
     * the intent, and next/prev navigation replaces it. Nearly every listener reads this field
     * when it fires.
     */
    private FormQuestion currentQuestion;
    /**
     * Path of the attachment most recently taken from a picker, camera or scanner result. The
     * gallery and file-picker branches set it back to null once the answer has been saved.
     */
    private String imagePath;

    /**
     * Bitmap that the signature dialog draws into. A blank one is created each time the dialog
     * opens and each time Clear is pressed, and save compresses it to a JPEG file.
     */
    Bitmap signatureBitmap;
    Call<FilePathResponse> pendingCall;
    /**
     * Time in milliseconds of the last non-empty edit seen by attachRangeWatcher. The delayed
     * range check compares the clock against this value.
     */
    long lastEditTime = 0;
    /** The watchers that the last render attached; renderQuestion removes them before refilling. */
    private TextWatcher answerWatcher;
    private TextWatcher timeSpentWatcher;

    /**
     * Binds the layout, reads the mission, section and question from the intent extras, loads the
     * stored form, wires the two info buttons and then renders the starting question. If no
     * question in the section matches the question_id extra, currentQuestion stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_question_view);
        sectionIndex = 0;
        // The result is set to RESULT_OK up front, so leaving by back or home still reports OK.
        // Only the next button at the end of the section adds the end_reached extra.
        setResult(Activity.RESULT_OK);
        rootView = findViewById(android.R.id.content);
        progressBar = findViewById(R.id.pb_audit);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This title, taken from the sectionName extra with a leading space, is only temporary:
        // loadCurrentQuestion and then updateProgress replace it.
        getSupportActionBar().setTitle(" " + getIntent().getStringExtra("sectionName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        missionId = getIntent().getIntExtra("mission_id", 0);
        sampleInspection = getIntent().getBooleanExtra("isSampleInspection", false);
        // The stored form for this mission and inspection kind is loaded here, and inspection
        // takes its meta. From this point all answers are written into that in-memory copy.
        response = getMetaResponse(missionId, sampleInspection);
        inspection = response.getMeta();

        // Linear scan for the section whose id equals the sectionId extra. If several sections
        // match, the last one wins. If none match, sectionIndex stays 0 and the first section is
        // shown.
        for (int i = 0; i < inspection.getFormSections().size(); i++) {
            if (inspection.getFormSections().get(i).getSection().getId() == getIntent().getIntExtra("sectionId", 0)) {
                sectionIndex = i;
            }
        }

        prevButton = findViewById(R.id.btn_prev);
        findViewById(R.id.btn_prev).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        barcodeText = findViewById(R.id.tv_barcode);
        questionText = findViewById(R.id.txt_ques);
        answerEdit = findViewById(R.id.et_ans);
        hoursEdit = findViewById(R.id.et_hours);
        minutesEdit = findViewById(R.id.et_minutes);
        answerText = findViewById(R.id.txt_ans);
        answerImage = findViewById(R.id.iv_ans);
        uploadIcon = findViewById(R.id.iv_upload);
        actionIcon = findViewById(R.id.iv_action);
        commentIcon = findViewById(R.id.iv_comment);
        infoIcon = findViewById(R.id.iv_info);
        documentIcon = findViewById(R.id.iv_document);
        answerLayout = findViewById(R.id.ll_answer);
        imagesLayout = findViewById(R.id.ll_images);
        headerText = findViewById(R.id.txt_header);
        headerInfoIcon = findViewById(R.id.iv_header_info);
        headerCard = findViewById(R.id.ll_header);
        mediaLayout = findViewById(R.id.ll_media);
        gridLayout = findViewById(R.id.ll_grid);
        timeSpentLayout = findViewById(R.id.ll_time_spent);

        // A camera-only form offers no document picker, so the icon is hidden for every question
        // on this screen.
        if (response.getCameraOnly()) {
            documentIcon.setVisibility(View.GONE);
        }

        // Question-level help. A non-empty list of info instructions opens InstructionsActivity
        // with the list serialised by Gson. Otherwise a plain dialog shows the question's info
        // text. renderQuestion hides this icon when both are empty.
        findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentQuestion.getQuestion().getInstructions() != null && currentQuestion.getQuestion().getInstructions().size() > 0) {
                    Intent intent = new Intent(SingleQuestionViewActivity.this, InstructionsActivity.class);
                    intent.putExtra("instructions",  new Gson().toJson(currentQuestion.getQuestion().getInstructions()));
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SingleQuestionViewActivity.this);
                    builder.setTitle("Info");
                    builder.setMessage(currentQuestion.getQuestion().getHint());
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            }
        });
        // Same rule as the question info icon, applied to the header's instructions and header
        // info text.
        headerInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentQuestion.getQuestion().getHeaderInstructions() != null && currentQuestion.getQuestion().getHeaderInstructions().size() > 0) {
                    Intent intent = new Intent(SingleQuestionViewActivity.this, InstructionsActivity.class);
                    intent.putExtra("instructions",  new Gson().toJson(currentQuestion.getQuestion().getHeaderInstructions()));
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SingleQuestionViewActivity.this);
                    builder.setTitle("Info");
                    builder.setMessage(currentQuestion.getQuestion().getHeaderHint());
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            }
        });

        // Runs last because it needs every view above bound and both inspection and sectionIndex
        // already set.
        loadCurrentQuestion();
    }

    /**
     * If pendingCall holds a value, its cancel method is called before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Home behaves like back, so the form still reaches updateMetaResponse through onBackPressed.
     * The action_info item shows section-level help: the instructions list in InstructionsActivity
     * when it is non-empty, otherwise the section's info text in a dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_info) {
            if (inspection.getFormSections().get(sectionIndex).getSection().getInstructions() != null && inspection.getFormSections().get(sectionIndex).getSection().getInstructions().size() > 0) {
                Intent intent = new Intent(this, InstructionsActivity.class);
                intent.putExtra("instructions",  new Gson().toJson(inspection.getFormSections().get(sectionIndex).getSection().getInstructions()));
                startActivity(intent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.info));
                builder.setMessage(inspection.getFormSections().get(sectionIndex).getSection().getDescription());
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        }

        // Both handled items still fall through to the superclass call, and its return value is
        // what this method reports.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The in-memory form is recorded before the submit is attempted. That way the stored copy is
     * current even when saveResponse does nothing because the device is offline or the activity is
     * finishing.
     */
    @Override
    public void onStop() {
        updateMetaResponse(missionId, inspection, sampleInspection);
        saveResponse();
        super.onStop();
    }

    /**
     * Submits the whole form with action save, but only when a connection is reported, the
     * activity is not finishing and the stored FormResponse is already marked synced. A response
     * that has never been synced is not sent from here.
     */
    private void saveResponse() {
            if (ConnectivityUtils.isConnected(this) && !isFinishing()) {
                FormResponse response = findFormResponse(missionId, sampleInspection);
                if (response.synced) {
                    // The images of each section are passed to MissionImageSync before the form
                    // itself is sent.
                    for (FormSection section : inspection.getFormSections()) {
                        MissionImageSync.syncMissionImagesWithActivity(section, inspection, missionId, this);
                    }

                    // A new ApplicationForm wraps the in-memory inspection and the action save. No
                    // other field of the stored response is copied into it.
                    ApplicationForm form = new ApplicationForm();
                    form.setMeta(inspection);
                    form.setAction("save");

                    // cb is handed to all three submit calls. Its second override has an empty
                    // body, so that path leaves the stored copy and its timestamps untouched.
                    Callback<SubmitResponse> cb = new Callback<SubmitResponse>() {
                        @Override
                        public void onResponse(Call<SubmitResponse> call, Response<SubmitResponse> response) {
                            // When response.isSuccessful() returns true and the screen is still open, the
                            // stored form is reloaded, given the current inspection as its meta,
                            // stamped, saved, and the question is redrawn.
                            if (response.isSuccessful() && !isFinishing()) {
                                ApplicationForm responseForm = getMetaResponse(missionId, sampleInspection);
                                responseForm.setMeta(inspection);
                                FormResponse formResponse = findFormResponse(missionId, sampleInspection);
                                // updated_at and synced_at get the same Date instance, so after a
                                // successful round both fields hold the same moment.
                                formResponse.updated_at = formResponse.synced_at = new Date();
                                formResponse.meta = new Gson().toJson(responseForm);
                                saveFormResponse(formResponse);
                                redrawQuestion();
                            }
                        }

                        @Override
                        public void onFailure(Call<SubmitResponse> call, Throwable t) { }
                    };

                    // Choice of endpoint: sample inspections go to submitSampleInspection. Other
                    // responses go to submitPastTask when the stored response has is_past_task
                    // set, and to submitTask otherwise.
                    if (!sampleInspection) {
                        if (findFormResponse(missionId, sampleInspection).is_past_task) {
                            apiService.submitPastTask(form, missionId).enqueue(cb);
                        }  else {
                            apiService.submitTask(form, missionId).enqueue(cb);
                        }
                    } else {
                        apiService.submitSampleInspection(form, missionId).enqueue(cb);
                    }
                }
            }
    }

    /**
     * Hands the current form to updateMetaResponse before the default back handling closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        updateMetaResponse(missionId, inspection, sampleInspection);
        super.onBackPressed();
    }

    /**
     * Recomputes two ratios from the QuestionAnswer store. The title shows answered/required for
     * the current section, and the progress bar shows the same ratio across the whole mission.
     * Only rows marked visible and required count, and completion is read from the isCompleted
     * column, not from the in-memory answers.
     */
    public void updateProgress() {

        FormSection section = inspection.getFormSections().get(sectionIndex);
        // Denominator of the title: every visible, required answer row of this mission in the
        // current section.
        Query<QuestionAnswer> totalRequired = questionAnswerBox.query()
                .equal(QuestionAnswerEntityInfo.missionIdProperty, missionId)
                .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                .equal(QuestionAnswerEntityInfo.sectionIdProperty, section.getSection().getId())
                .equal(QuestionAnswerEntityInfo.isRequiredProperty, true)
                .build();
        // The subset of those rows whose isCompleted is false, which are the questions still
        // outstanding.
        Query<QuestionAnswer> completedRequired = questionAnswerBox.query()
                .equal(QuestionAnswerEntityInfo.missionIdProperty, missionId)
                .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                .equal(QuestionAnswerEntityInfo.sectionIdProperty, section.getSection().getId())
                .equal(QuestionAnswerEntityInfo.isCompletedProperty, false)
                .equal(QuestionAnswerEntityInfo.isRequiredProperty, true)
                .build();
        // Answered equals total minus outstanding. Example: 8 required rows with 3 not completed
        // give the title "Name (5/8) ". A section with no required rows shows (0/0).
        getSupportActionBar().setTitle(section.getSection().getName() + " (" + (totalRequired.count() - completedRequired.count()) + "/" + totalRequired.count() + ") ");

        // Mission-wide versions of the two queries above, without the section filter.
        Query<QuestionAnswer> allRequired = questionAnswerBox.query()
                .equal(QuestionAnswerEntityInfo.missionIdProperty, missionId)
                .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                .equal(QuestionAnswerEntityInfo.isRequiredProperty, true)
                .build();
        Query<QuestionAnswer> remainingRequired = questionAnswerBox.query()
                .equal(QuestionAnswerEntityInfo.missionIdProperty, missionId)
                .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                .equal(QuestionAnswerEntityInfo.isCompletedProperty, false)
                .equal(QuestionAnswerEntityInfo.isRequiredProperty, true)
                .build();


        // The long counts are cast to int for the ProgressBar. The max is 0 when the mission has
        // no visible required rows.
        progressBar.setMax((int) allRequired.count());
        progressBar.setProgress((int) (allRequired.count() - remainingRequired.count()));
    }

    /**
     * Handles the next and previous buttons. Both walk the current section's questions in list
     * order and skip any question for which isVisibleFor returns false.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_next) {
            boolean canMove = false;
            boolean foundCurrent = false;
            // Next: the first visible question after the current one becomes current. Example:
            // with A visible, B current, C hidden and D visible, D is shown. The visibility test
            // runs before the id match, so the current question itself is never chosen.
            for (FormQuestion q : inspection.getFormSections().get(sectionIndex).getFormQuestions()) {
                if (q.isVisibleFor(missionId, this, true, inspection.getHardcodedLogic(), inspection.getHasHardcodedLogic())) {
                    if (foundCurrent && !canMove) {
                        currentQuestion = q;
                        renderQuestion();
                        prevButton.setVisibility(View.VISIBLE);
                        canMove = true;
                        break;
                    }
                }

                if (q.getQuestion().getId() == currentQuestion.getQuestion().getId()) {
                    foundCurrent = true;
                }
            }

            // No visible question follows the current one, so the screen finishes with end_reached
            // set. This lets the caller tell reaching the end of the section apart from a plain
            // back.
            if (!canMove) {
                Intent intent = new Intent();
                intent.putExtra("end_reached", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            return;
        }
        if (id == R.id.btn_prev) {
            FormQuestion previousQuestion = null;
            int previousVisible = 0;
            // Previous: previousQuestion tracks the last visible question before the current one,
            // and previousVisible counts those questions. The loop stops at the current question
            // and shows previousQuestion.
            for (FormQuestion q : inspection.getFormSections().get(sectionIndex).getFormQuestions()) {
                if (q.getQuestion().getId() == currentQuestion.getQuestion().getId()) {
                    currentQuestion = previousQuestion;
                    renderQuestion();
                    break;
                }
                if (q.isVisibleFor(missionId, this, true, inspection.getHardcodedLogic(), inspection.getHasHardcodedLogic())) {
                    previousVisible++;
                    previousQuestion = q;
                }
            }

            // previousVisible == 1 means the question just shown is the first visible one, so the
            // button is hidden. Example: with A and B visible before C, stepping back from C gives
            // previousVisible 2, shows B and keeps the button.
            if (previousVisible == 1) {
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the question named by the question_id extra from the current section and renders it.
     * It decides whether the prev button shows by counting the visible questions that come before
     * it.
     */
    private void loadCurrentQuestion() {
        // This plain section name is replaced by the counted title when updateProgress runs at the
        // end of this method.
        getSupportActionBar().setTitle(inspection.getFormSections().get(sectionIndex).getSection().getName());
        int previousVisibleQuestions = 0;
        for (FormQuestion q : inspection.getFormSections().get(sectionIndex).getFormQuestions()) {
            if (q.getQuestion().getId() == getIntent().getIntExtra("question_id", 0)) {
                currentQuestion = q;
                renderQuestion();
                break;
            }
            if (q.isVisibleFor(missionId, this, true, inspection.getHardcodedLogic(), inspection.getHasHardcodedLogic())) {
                previousVisibleQuestions++;
            }
        }

        // Zero visible questions before the starting one means it is the first, so the prev button
        // is hidden.
        if (previousVisibleQuestions == 0) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

        updateProgress();
    }

    /**
     * Single entry point for rebuilding the screen after an answer changes. It delegates to
     * renderQuestion.
     */
    private void redrawQuestion() {
        renderQuestion();
    }

    /**
     * Opens a 12-hour time picker seeded from the shown answer. The chosen time is written back as
     * "hh:mm AM" or "hh:mm PM" and then saved through the answer model.
     */
    private void showTimePickerDialog() {
        final TextView textView = answerText;
        String answer = textView.getText().toString();
        Calendar c = Calendar.getInstance();
        int hour;
        int minute;
        if (!answer.equalsIgnoreCase("")) {
            // Answer is stored as "hh:mm AM" / "hh:mm PM"
            if (answer.contains("PM")) {
                // Example: "03:45 PM" splits into "03" and "45 PM". The hour becomes 3 % 12 + 12 = 15
                // ("12:15 PM" gives 12, "12:15 AM" gives 0), and cutting the last three characters
                // (" PM") from "45 PM" leaves 45.
                String[] parts = answer.split(":");
                hour = Integer.parseInt(parts[0]) % 12 + 12;
                String minutePart = parts[1];
                minute = Integer.parseInt(minutePart.substring(0, minutePart.length() - 3));
            } else if (answer.contains("AM")) {
                String[] parts = answer.split(":");
                hour = Integer.parseInt(parts[0]) % 12;
                String minutePart = parts[1];
                minute = Integer.parseInt(minutePart.substring(0, minutePart.length() - 3));
            } else {
                // Non-empty text that holds neither AM nor PM seeds the picker at 00:00.
                hour = 0;
                minute = 0;
            }
        } else {
            // With no answer yet, the picker starts at the device's current hour and minute.
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Converts the picker's 24-hour value to the stored 12-hour form. Hour 0 becomes
                // 12 AM, hour 12 stays 12 PM, and hours 13 to 23 drop by 12. Example: 15:07 gives
                // "03:07 PM".
                String hourStr = "12";
                if (hourOfDay >= 12) {
                    if (hourOfDay != 12) {
                        hourStr = "" + (hourOfDay - 12);
                    }
                    String minuteStr = "" + minuteOfHour;
                    // Single digits get a leading zero, so both fields are always two digits wide.
                    String hourText = hourStr.length() == 1 ? "0" + hourStr : hourStr;
                    String minuteText = minuteStr.length() == 1 ? "0" + minuteStr : minuteStr;
                    textView.setText(hourText + ":" + minuteText + " PM");
                } else {
                    if (hourOfDay != 0) {
                        hourStr = "" + hourOfDay;
                    }
                    String minuteStr = "" + minuteOfHour;
                    String hourText = hourStr.length() == 1 ? "0" + hourStr : hourStr;
                    String minuteText = minuteStr.length() == 1 ? "0" + minuteStr : minuteStr;
                    textView.setText(hourText + ":" + minuteText + " AM");
                }
                // The answer model receives the formatted text, not the raw picker values, and
                // updateProgress then refreshes the counts.
                currentQuestion.getAnswer().saveAnswerAndNavigate(textView.getText().toString(), SingleQuestionViewActivity.this, missionId, currentQuestion);
                updateProgress();
            }
        }, hour, minute, false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    /**
     * Opens a date picker seeded from the shown dd/MM/yyyy answer, falling back to today for empty
     * or malformed text. The chosen date is saved in the same format.
     */
    private void showDatePickerDialog() {
        String answer = answerText.getText().toString();
        final TextView textView = answerText;
        int year;
        int month;
        int day;

        final Calendar c = Calendar.getInstance();
        if (answer == null || answer.trim().equalsIgnoreCase("")) {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // Only text with exactly three slash-separated parts is parsed. If any part is not an
            // integer, NumberFormatException is thrown.
            if (answer.split("/").length == 3) {
                day = Integer.parseInt(answer.split("/")[0]);
                // The stored month is 1-based while DatePickerDialog expects 0-based months, hence
                // the minus one. A stored month of 3 opens the picker on index 2.
                month = Integer.parseInt(answer.split("/")[1]) - 1;
                year = Integer.parseInt(answer.split("/")[2]);
            } else {
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(SingleQuestionViewActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        Calendar selected = Calendar.getInstance();
                        selected.set(Calendar.YEAR, year);
                        selected.set(Calendar.MONTH, month - 1);
                        selected.set(Calendar.DAY_OF_MONTH, day);
                        String date = day + "";
                        // The listener's month is 0-based, so one is added before padding.
                        // Example: day 5 in month index 0 gives "05/01/" followed by the year.
                        String monthStr = (month + 1) + "";
                        if (date.length() == 1) {
                            date = "0" + date;
                        }
                        if (monthStr.length() == 1) {
                            monthStr = "0" + monthStr;
                        }
                        textView.setText(date + "/" + monthStr + "/" + year);
                        currentQuestion.getAnswer().saveAnswerAndNavigate(textView.getText().toString(), SingleQuestionViewActivity.this, missionId, currentQuestion);
                        updateProgress();
                    }
                }, year, month, day);
        datePickerDialog.show();
        // Cancelable is switched off after show, so tapping outside does not close the picker.
        datePickerDialog.setCancelable(false);
    }

    /**
     * Delegates combined date-and-time entry to DateTimeDialog. The string it reports is shown and
     * saved unchanged, and the returned dialog is made non-cancelable.
     */
    private void showDateTimeDialog() {
        new DateTimeDialog(SingleQuestionViewActivity.this, new DateTimeDialog.DateTimeListener() {
            @Override
            public void onDateTimeSelected(String value) {
                answerText.setText(value);
                currentQuestion.getAnswer().saveAnswerAndNavigate(value, SingleQuestionViewActivity.this, missionId, currentQuestion);
                updateProgress();
            }
        }).setCancelable(false);
    }

    /**
     * Adds a watcher that saves every edit of the given field. For number questions with a range,
     * it also checks the typed value about a second after typing stops. renderQuestion removes the
     * watcher of the previous call, so the field keeps only one.
     */
    private void attachRangeWatcher(final EditText editText) {
        // Handler on the calling thread's looper. renderQuestion calls this method on the UI
        // thread, so the range check and its dialog run there too.
        final Handler handler = new Handler();
        // Checks a typed number against the allowed range once typing has paused
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The runnable is posted with a 1000 ms delay and removed on every change, so it
                // normally fires one second after the last keystroke. This test also requires that
                // more than 500 ms have passed since lastEditTime.
                if (System.currentTimeMillis() > (lastEditTime + 1000 - 500)) {
                    // Only number questions with a configured range are checked. Input and
                    // textarea fields share the watcher but never reach the range test.
                    if (currentQuestion.getQuestion().getType().equalsIgnoreCase("number") && currentQuestion.getDataValidation().getRange() != null) {
                        float value;
                        try {
                            // Text that is not a float, such as "-" or ".", ends the check without
                            // a dialog.
                            value = Float.parseFloat(editText.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The bounds are inclusive. Example: with min 1 and max 10, the value 10
                        // passes and 10.5 triggers the dialog.
                        if (!(value <= currentQuestion.getDataValidation().getRange().getMax() &&
                                value >= currentQuestion.getDataValidation().getRange().getMin())) {
                            // Confirming keeps the value. Declining clears the field, which runs
                            // the watcher again and saves an empty answer.
                            new ConfirmDialog(SingleQuestionViewActivity.this, "", getString(R.string.out_of_range_message), 0, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {
                                    editText.setText("");
                                }
                            });
                        }
                    }
                }
            }
        };

        answerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every new change cancels the pending check, so only the last pause in typing
                // leads to a range test.
                handler.removeCallbacks(runnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text neither moves lastEditTime nor schedules a check.
                if(s.length() > 0 ) {
                    lastEditTime = System.currentTimeMillis();
                    // The check is scheduled only when the text differs, ignoring case, from the
                    // stored answer text. This comparison runs before the save below, so putting
                    // the saved value back into the field during render never raises the dialog.
                    if (!s.toString().equalsIgnoreCase(currentQuestion.getAnswer().getAnswerText())) {
                        handler.postDelayed(runnable, 1000);
                    }
                }

                // Every change, including clearing the field, goes to the answer model, followed
                // by a progress refresh.
                currentQuestion.getAnswer().saveAnswerAndNavigate(s.toString(), SingleQuestionViewActivity.this, missionId, currentQuestion);
                updateProgress();
            }
        };
        editText.addTextChangedListener(answerWatcher);
    }

    /**
     * Rebuilds the whole answer area for currentQuestion: header, question text and styling,
     * attachments, media, icon colours, and then a widget set chosen by the switch on the question
     * type. It runs after almost every answer change, so everything it builds is thrown away and
     * created again each time.
     */
    private void renderQuestion() {

        // Actions are not offered on sample inspections.
        if (sampleInspection) {
            actionIcon.setVisibility(View.GONE);
        } else {
            actionIcon.setVisibility(View.VISIBLE);
        }

        // The header card is shown only when the header text is non-empty.
        if (currentQuestion.getQuestion().getHeader() != null && currentQuestion.getQuestion().getHeader().length() > 0) {
            headerCard.setVisibility(View.VISIBLE);
        } else {
            headerCard.setVisibility(View.GONE);
        }
        headerText.setText(currentQuestion.getQuestion().getHeader());

        if ((currentQuestion.getQuestion().getHeaderHint() != null && currentQuestion.getQuestion().getHeaderHint().length() > 0) || (currentQuestion.getQuestion().getHeaderInstructions() != null && currentQuestion.getQuestion().getHeaderInstructions().size() > 0)) {
            headerInfoIcon.setVisibility(View.VISIBLE);
        } else {
            headerInfoIcon.setVisibility(View.GONE);
        }

        // Required questions get a red "*" appended. The span covers only that last character.
        if (currentQuestion.getRequired()) {
            SpannableString spannableString = new SpannableString(currentQuestion.getQuestion().getName() + "*");
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            questionText.setText(spannableString);
        } else {
            questionText.setText(currentQuestion.getQuestion().getName());
        }

        // Formatting colours must be strings that Color.parseColor accepts, such as "#RRGGBB", or
        // it throws IllegalArgumentException. Font style and font weight must be non-null.
        if (currentQuestion.getTextFormatting() != null) {
            questionText.setTextColor(Color.parseColor(currentQuestion.getTextFormatting().getTextColor()));
            questionText.setBackgroundColor(Color.parseColor(currentQuestion.getTextFormatting().getBackgroundColor()));

            // Italic and bold are read separately and combined. Any other values fall back to a
            // normal typeface.
            if (currentQuestion.getTextFormatting().getTextStyle().equalsIgnoreCase("italic") && currentQuestion.getTextFormatting().getTextFontWeight().equalsIgnoreCase("bold")) {
                questionText.setTypeface(questionText.getTypeface(), Typeface.BOLD_ITALIC);
            } else if (currentQuestion.getTextFormatting().getTextStyle().equalsIgnoreCase("italic")) {
                questionText.setTypeface(questionText.getTypeface(), Typeface.ITALIC);
            } else if (currentQuestion.getTextFormatting().getTextFontWeight().equalsIgnoreCase("bold")) {
                questionText.setTypeface(questionText.getTypeface(), Typeface.BOLD);
            } else {
                questionText.setTypeface(questionText.getTypeface(), Typeface.NORMAL);
            }
        }

        // Rows built for the previous question are removed before new ones are added.
        answerLayout.removeAllViews();
        gridLayout.removeAllViews();

        if ((currentQuestion.getQuestion().getHint() != null && currentQuestion.getQuestion().getHint().length() > 0) || (currentQuestion.getQuestion().getInstructions() != null && currentQuestion.getQuestion().getInstructions().size() > 0)) {
            infoIcon.setVisibility(View.VISIBLE);
        } else {
            infoIcon.setVisibility(View.GONE);
        }

        imagesLayout.removeAllViews();
        // Barcode and qrcode questions show their single attachment in answerImage instead of in
        // the thumbnail strip.
        if (!currentQuestion.getQuestion().getType().equalsIgnoreCase("barcode") && !currentQuestion.getQuestion().getType().equalsIgnoreCase("qrcode")) {
            renderImages(imagesLayout, currentQuestion);
        }

        mediaLayout.removeAllViews();
        if (currentQuestion.getHasMedia()) {
            renderMedia(mediaLayout, currentQuestion);
        }

        // Click handlers are assigned again on every render. They read currentQuestion when
        // clicked, not when assigned.
        uploadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadOptions(null, null);
            }
        });

        documentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker(null, null);
            }
        });

        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActions(currentQuestion);
            }
        });

        // Comment editor. The dialog is prefilled with the saved comment. Save writes the new
        // comment into the answer, stores the question through saveQuestionAnswer and redraws, so
        // the comment icon colour updates.
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(SingleQuestionViewActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_comment);
                final EditText commentInput = dialog.findViewById(R.id.et_comment);
                commentInput.setText(currentQuestion.getAnswer().getComment());
                dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentQuestion.getAnswer().setComment(commentInput.getText().toString());
                        saveQuestionAnswer(missionId, currentQuestion.getQuestion().getId(), currentQuestion, 0);
                        dialog.dismiss();
                        redrawQuestion();
                    }
                });
                dialog.show();
            }
        });

        // Icon colours report state: the actions icon is green when at least one action exists and
        // grey otherwise.
        if (currentQuestion.getAnswer().getActions().size() > 0) {
            actionIcon.setColorFilter(getResources().getColor(R.color.green_300));
        } else {
            actionIcon.setColorFilter(getResources().getColor(R.color.dark_gray));
        }

        // Comment icon: red when a comment is required and empty, green when any comment exists,
        // grey otherwise. The choice widgets below can turn it red again for a selected option
        // that needs its own comment.
        if (currentQuestion.getCommentRequired() && currentQuestion.getAnswer().getComment().length() == 0) {
            commentIcon.setColorFilter(getResources().getColor(R.color.red_300));
        } else if (currentQuestion.getAnswer().getComment().length() > 0) {
            commentIcon.setColorFilter(getResources().getColor(R.color.green_300));
        } else {
            commentIcon.setColorFilter(getResources().getColor(R.color.dark_gray));
        }

        // The upload icon follows the same red/green/grey rule, based on the number of attached
        // files.
        if (currentQuestion.getImageRequired() && currentQuestion.getAnswer().getFiles().size() == 0) {
            uploadIcon.setColorFilter(getResources().getColor(R.color.red_300));
        } else if (currentQuestion.getAnswer().getFiles().size() > 0) {
            uploadIcon.setColorFilter(getResources().getColor(R.color.green_300));
        } else {
            uploadIcon.setColorFilter(getResources().getColor(R.color.dark_gray));
        }

        // Baseline visibility before the type switch. Each case then shows only the widgets it
        // uses.
        uploadIcon.setVisibility(View.VISIBLE);
        commentIcon.setVisibility(View.VISIBLE);
        barcodeText.setVisibility(View.GONE);
        barcodeText.setText("");
        answerEdit.setVisibility(View.GONE);
        timeSpentLayout.setVisibility(View.GONE);
        // The watchers of the previous render are removed before any field is refilled, so the
        // refill does not save and each field keeps a single watcher.
        if (answerWatcher != null) {
            answerEdit.removeTextChangedListener(answerWatcher);
            answerWatcher = null;
        }
        if (timeSpentWatcher != null) {
            hoursEdit.removeTextChangedListener(timeSpentWatcher);
            minutesEdit.removeTextChangedListener(timeSpentWatcher);
            timeSpentWatcher = null;
        }
        answerText.setVisibility(View.GONE);

        // Screen density used to convert dp to pixels. Example: 10 dp at density 2.0 becomes 20
        // px.
        final float scale = getResources().getDisplayMetrics().density;

        // Type strings are matched here exactly and case-sensitively, while several checks inside
        // the cases use equalsIgnoreCase. Any type not listed falls to the read-only default.
        switch (currentQuestion.getQuestion().getType()) {
            // time_spent answers are stored as "hours:minutes". A stored value that splits into
            // exactly two parts on ":" fills both fields. Anything else leaves them empty.
            case "time_spent":
                timeSpentLayout.setVisibility(View.VISIBLE);
                if (currentQuestion.getAnswer().getAnswerText().contains(":")) {
                    String[] splitAnswer = currentQuestion.getAnswer().getAnswerText().split(":");
                    if (splitAnswer.length == 2) {
                        minutesEdit.setText(splitAnswer[1]);
                        hoursEdit.setText(splitAnswer[0]);
                    } else {
                        minutesEdit.setText("");
                        hoursEdit.setText("");
                    }
                } else {
                    minutesEdit.setText("");
                    hoursEdit.setText("");
                }

                // One watcher serves both fields and rebuilds the whole answer from both on every
                // change.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Both fields empty saves an empty answer. Hours alone saves the hours
                        // followed by ":00".
                        if (minutesEdit.getText().toString().length() == 0 && hoursEdit.getText().toString().length() == 0) {
                            currentQuestion.getAnswer().saveAnswerAndNavigate("", SingleQuestionViewActivity.this, missionId, currentQuestion);
                        } else if (minutesEdit.getText().toString().length() == 0 && hoursEdit.getText().toString().length() > 0) {
                            currentQuestion.getAnswer().saveAnswerAndNavigate(hoursEdit.getText() + ":00", SingleQuestionViewActivity.this, missionId, currentQuestion);
                        } else {
                            // Minutes above 59 show an error and clear the field, which runs the
                            // watcher again. Otherwise the minutes are zero-padded. Example: hours
                            // "2" and minutes "5" give "2:05", and minutes "30" with no hours give
                            // "00:30".
                            int minutes = Integer.parseInt(minutesEdit.getText().toString());
                            if (minutes > 59) {
                                showAlertDialog(getResources().getString(R.string.minutes_error_message));
                                minutesEdit.setText("");
                            } else {
                                if (hoursEdit.getText().toString().length() == 0) {
                                    if (minutes > 9) {
                                        currentQuestion.getAnswer().saveAnswerAndNavigate("00:" + minutes, SingleQuestionViewActivity.this, missionId, currentQuestion);
                                    } else {
                                        currentQuestion.getAnswer().saveAnswerAndNavigate("00:0" + minutes, SingleQuestionViewActivity.this, missionId, currentQuestion);
                                    }
                                } else {
                                    if (minutes > 9) {
                                        currentQuestion.getAnswer().saveAnswerAndNavigate(hoursEdit.getText() + ":" + minutes, SingleQuestionViewActivity.this, missionId, currentQuestion);
                                    } else {
                                        currentQuestion.getAnswer().saveAnswerAndNavigate(hoursEdit.getText() + ":0" + minutes, SingleQuestionViewActivity.this, missionId, currentQuestion);
                                    }
                                }
                            }
                        }
                        updateProgress();
                    }
                };
                // The watchers are attached after the setText calls above, so loading the stored
                // value does not save it again.
                timeSpentWatcher = textWatcher;
                hoursEdit.addTextChangedListener(textWatcher);
                minutesEdit.addTextChangedListener(textWatcher);
                break;
            // barcode and qrcode deliberately fall through into the signature and upload cases.
            // They set the barcode text and preview here, skip the signature icon changes through
            // the type check, and reach the shared image setup and click handler.
            case "barcode":
            case "qrcode":
                uploadIcon.setVisibility(View.GONE);
                barcodeText.setVisibility(View.VISIBLE);
                if (currentQuestion.getAnswer().getFiles().size() > 0) {
                    barcodeText.setText(currentQuestion.getAnswer().getFiles().get(0).getComment());
                    if (currentQuestion.getAnswer().getFiles().get(0).getUrl().contains("https://")) {
                        application.loadImageUrl(currentQuestion.getAnswer().getFiles().get(0).getUrl(), answerImage);
                    } else {
                        File file = new File(currentQuestion.getAnswer().getFiles().get(0).getUrl());
                        application.loadImageFile(file, answerImage);
                    }
                } else {
                    answerImage.setImageResource(R.drawable.upload);
                }
            // Signature questions hide the actions, upload and comment icons, then fall through to
            // the shared image setup.
            case "signature":
                if (currentQuestion.getQuestion().getType().equalsIgnoreCase("signature")) {
                    actionIcon.setVisibility(View.GONE);
                    uploadIcon.setVisibility(View.GONE);
                    commentIcon.setVisibility(View.GONE);
                }
            // Shared image setup: the answer image is shown and the answer text view is hidden.
            case "upload":
                answerImage.setVisibility(View.VISIBLE);
                answerText.setVisibility(View.GONE);
                // For barcode and qrcode the preview was already set from the attached file. The
                // other types load the image from the answer text, which holds either a URL or a
                // local path.
                if (currentQuestion.getQuestion().getType().equalsIgnoreCase("barcode") || currentQuestion.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                } else {

                if (currentQuestion.getAnswer() != null && currentQuestion.getAnswer().getAnswerText().length() > 0) {
                    if (currentQuestion.getAnswer().getAnswerText().contains("https://")) {
                        application.loadImageUrl(currentQuestion.getAnswer().getAnswerText(), answerImage);
                    } else {
                        File file = new File(currentQuestion.getAnswer().getAnswerText());
                        application.loadImageFile(file, answerImage);
                    }
                } else {
                    answerImage.setImageResource(R.drawable.upload);
                }

                }
                // What a tap on the image does depends on the type: upload opens the upload
                // chooser, barcode and qrcode open the scanner, and signature opens the drawing
                // dialog.
                answerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentQuestion.getQuestion().getType().equalsIgnoreCase("upload")) {
                            showUploadOptions(null, null);
                        } else if (currentQuestion.getQuestion().getType().equalsIgnoreCase("barcode") || currentQuestion.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                            openBarcodeScanner();
                        } else {
                            // Signature pad: an 800x600 bitmap painted white and a blank bitmap of
                            // the same size and config are given to the DrawableImageView, with
                            // black as the paint colour. The dialog closes only through its
                            // buttons.
                            final Dialog dialog = new Dialog(SingleQuestionViewActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.dialog_signature);
                            final DrawableImageView signatureView = dialog.findViewById(R.id.dv_signature);
                            final Bitmap mutableBitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(mutableBitmap);
                            canvas.drawColor(Color.parseColor("#ffffff"));
                            signatureBitmap = Bitmap.createBitmap(mutableBitmap.getWidth(), mutableBitmap.getHeight(), mutableBitmap.getConfig());
                            signatureView.paintColor = Color.BLACK;
                            signatureView.setBitmaps(signatureBitmap, mutableBitmap);
                            dialog.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clear replaces the drawing bitmap with a new blank one of
                                    // the same size and redraws the question.
                                    signatureBitmap = Bitmap.createBitmap(mutableBitmap.getWidth(), mutableBitmap.getHeight(), mutableBitmap.getConfig());
                                    signatureView.setBitmaps(signatureBitmap, mutableBitmap);
                                    redrawQuestion();
                                }
                            });
                            dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Signatures are written to a Pulse folder under the app's
                                        // external files directory. The folder is created when it
                                        // does not exist.
                                        String dirPath = getExternalFilesDir(null).getAbsolutePath() + "/Pulse/";
                                        File projDir = new File(dirPath);
                                        if (!projDir.exists())
                                            projDir.mkdirs();

                                        // The file name is the current time formatted as
                                        // ddMMyyyyhhmmss, a suffix that keeps each saved file's
                                        // name distinct, and ".jpg".
                                        String timeStamp = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                                        File file = File.createTempFile(timeStamp + "_", ".jpg", projDir);
                                        OutputStream os = new FileOutputStream(file);
                                        // The bitmap is written as a JPEG at quality 100, and the
                                        // stream is flushed and closed before the path is saved.
                                        signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        os.flush();
                                        os.close();

                                        // When an earlier signature path exists, MissionImages
                                        // rows whose url or local_path matches it, ignoring case,
                                        // are removed. The store then no longer lists the replaced
                                        // signature.
                                        if (currentQuestion.getAnswer().getAnswerText() != null && currentQuestion.getAnswer().getAnswerText().length() > 0) {
                                            Box<MissionImages> imageBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                                            imageBox.remove(imageBox.query().equal(MissionImagesEntityInfo.urlProperty, currentQuestion.getAnswer().getAnswerText(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                                                    .or().equal(MissionImagesEntityInfo.localPathProperty, currentQuestion.getAnswer().getAnswerText(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                                                    .build().find()
                                            );
                                        }
                                        // The absolute path of the new file becomes the answer
                                        // text, and the dialog closes only after that save.
                                        currentQuestion.getAnswer().saveAnswerAndNavigate(file.getAbsolutePath(), SingleQuestionViewActivity.this, missionId, currentQuestion);
                                        dialog.dismiss();
                                        redrawQuestion();
                                    } catch (Exception e) {
                                        // Any failure while writing or storing the signature is
                                        // recorded to Crashlytics and logged, and the dialog stays
                                        // open.
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }
                });
                break;
            // cash_audit builds one row per choice plus three summary rows. Note and coin rows
            // take a count and derive their total. Online and others rows take the amount
            // directly. Every change writes the full choice list as JSON into the answer.
            case "cash_audit":
                answerImage.setVisibility(View.GONE);
                final ArrayList<Question> options = currentQuestion.getChoices();
                // Grand total row: the add and remove controls, the cross and the count are
                // hidden, so only the label and total show.
                final View totalRowView = getLayoutInflater().inflate(R.layout.row_cash_deposit, null);
                final EditText denominationTot = totalRowView.findViewById(R.id.et_denomination);
                final EditText countTot = totalRowView.findViewById(R.id.et_count);
                final EditText totalTot = totalRowView.findViewById(R.id.et_total);

                totalRowView.findViewById(R.id.ib_add).setVisibility(View.INVISIBLE);
                totalRowView.findViewById(R.id.ib_remove).setVisibility(View.GONE);
                totalRowView.findViewById(R.id.tv_cross).setVisibility(View.GONE);

                denominationTot.setText(getString(R.string.grand_total));
                countTot.setText("");
                totalTot.setText("");
                countTot.setVisibility(View.INVISIBLE);

                // Cash total row, set up the same way as the grand total row.
                final View cashTotalView = getLayoutInflater().inflate(R.layout.row_cash_deposit, null);
                final EditText denominationCash = cashTotalView.findViewById(R.id.et_denomination);
                final EditText countCash = cashTotalView.findViewById(R.id.et_count);
                final EditText totalCash = cashTotalView.findViewById(R.id.et_total);

                cashTotalView.findViewById(R.id.ib_add).setVisibility(View.INVISIBLE);
                cashTotalView.findViewById(R.id.ib_remove).setVisibility(View.GONE);
                cashTotalView.findViewById(R.id.tv_cross).setVisibility(View.GONE);

                denominationCash.setText(getString(R.string.cash_total));
                countCash.setText("");
                totalCash.setText("");
                countCash.setVisibility(View.INVISIBLE);

                // Others total row, set up the same way.
                final View cashOtherView = getLayoutInflater().inflate(R.layout.row_cash_deposit, null);
                final EditText denominationOther = cashOtherView.findViewById(R.id.et_denomination);
                final EditText countOther = cashOtherView.findViewById(R.id.et_count);
                final EditText totalOther = cashOtherView.findViewById(R.id.et_total);

                cashOtherView.findViewById(R.id.ib_add).setVisibility(View.INVISIBLE);
                cashOtherView.findViewById(R.id.ib_remove).setVisibility(View.GONE);
                cashOtherView.findViewById(R.id.tv_cross).setVisibility(View.GONE);

                denominationOther.setText(getString(R.string.others_total));
                countOther.setText("");
                totalOther.setText("");
                countOther.setVisibility(View.INVISIBLE);

                // Known currency codes map to symbols, and any other code is shown as given. The
                // code is lower-cased first, so "USD" and "usd" both give "$". A null currency
                // throws.
                String currencySymbol;
                switch (currentQuestion.getQuestion().getCurrency().toLowerCase()) {
                    case "usd":
                        currencySymbol = "$";
                        break;
                    case "inr":
                        currencySymbol = "₹";
                        break;
                    case "eur":
                        currencySymbol = "€";
                        break;
                    case "gbp":
                        currencySymbol = "£";
                        break;
                    default:
                        currencySymbol=currentQuestion.getQuestion().getCurrency();
                        break;
                }

                // Rows are built in choice order. Each row's listeners keep their own option,
                // fields and symbol.
                for (final Question option : options) {
                    final View rowView = getLayoutInflater().inflate(R.layout.row_cash_deposit, null);
                    final EditText denomination = rowView.findViewById(R.id.et_denomination);
                    final EditText count = rowView.findViewById(R.id.et_count);
                    final EditText total = rowView.findViewById(R.id.et_total);
                    final String symbol = currencySymbol;
                    // Only note and coin rows show the cross and put the currency symbol before
                    // the denomination.
                    if (!option.getType().equalsIgnoreCase("note") && !option.getType().equalsIgnoreCase("coin")) {
                        rowView.findViewById(R.id.tv_cross).setVisibility(View.GONE);
                        denomination.setText(option.getName());
                    } else {
                        denomination.setText(currencySymbol + option.getName());
                    }

                    // The count field shows the stored count. For rows with no count, such as
                    // online and others, it shows the stored total instead.
                    if (option.getAnswerCount() == null) {
                        count.setText("");
                        if (option.getAnswerTotal() != null) {
                            count.setText("" + option.getAnswerTotal());
                        }
                    } else {
                        count.setText("" + option.getAnswerCount());
                    }

                    if (option.getAnswerTotal() == null) {
                        total.setText("");
                    } else {
                        total.setText("= " + symbol + option.getAnswerTotal());
                    }

                    // Online and others rows hide the add and remove buttons, so their amount is
                    // typed in.
                    if (option.getType().equalsIgnoreCase("online") || option.getType().equalsIgnoreCase("others")) {
                        rowView.findViewById(R.id.ib_add).setVisibility(View.INVISIBLE);
                        rowView.findViewById(R.id.ib_remove).setVisibility(View.GONE);
                    }

                    count.setEnabled(true);

                    // The watcher is added after the field has been filled, so prefilling does not
                    // rewrite the answer.
                    count.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Branches on the option type. Types other than the four listed are
                            // ignored.
                            switch (option.getType()) {
                                case "note":
                                case "coin":
                                    if (s.length() > 0) {

                                        option.setAnswerCount(Long.parseLong(s.toString()));
                                        // A note or coin total is the denomination times the
                                        // count, so the option name must be an integer string.
                                        // Example: name "500" with count 3 gives a total of 1500,
                                        // shown as "= ₹1500" for INR.
                                        option.setAnswerTotal(Long.parseLong(option.getName()) * Integer.parseInt(s.toString()));
                                        total.setText("= " + symbol + option.getAnswerTotal());
                                    } else {
                                        // Clearing the count clears both the count and the total.
                                        option.setAnswerCount(null);
                                        option.setAnswerTotal(null);
                                        total.setText("");
                                    }

                                    // The whole options list is serialised, so the answer JSON
                                    // always holds every row, answered or not.
                                    currentQuestion.setChoices(options);
                                    JsonArray array = new JsonArray();
                                    for (Question choice : options) {
                                        array.add(new Gson().toJsonTree(choice));
                                    }

                                    currentQuestion.getAnswer().setAnswerJsonAndNavigate(array, SingleQuestionViewActivity.this, missionId, currentQuestion);
                                    updateProgress();

                                    // The summary rows are refreshed after every change.
                                    updateCashTotals(options, totalTot, totalCash, totalOther, symbol);
                                    break;
                                case "online":
                                case "others":
                                    // For online and others rows, the typed amount is stored
                                    // directly as the total and no count is kept.
                                    if (s.length() > 0) {
                                        option.setAnswerTotal(Long.parseLong(s.toString()));
                                        total.setText("= " + symbol + s.toString());
                                    } else {
                                        option.setAnswerTotal(null);
                                        total.setText("");
                                    }

                                    currentQuestion.setChoices(options);
                                    array = new JsonArray();
                                    for (Question choice : options) {
                                        array.add(new Gson().toJsonTree(choice));
                                    }

                                    currentQuestion.getAnswer().setAnswerJsonAndNavigate(array, SingleQuestionViewActivity.this, missionId, currentQuestion);
                                    updateProgress();

                                    updateCashTotals(options, totalTot, totalCash, totalOther, symbol);
                                    break;
                            }
                        }
                    });

                    // Add: for notes and coins the count rises by one, starting at 1 when it was
                    // null. For online and others the total rises instead. Writing the new value
                    // into the count field runs the watcher, which saves and recalculates.
                    rowView.findViewById(R.id.ib_add).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (option.getType()) {
                                case "note":
                                case "coin":
                                    if (option.getAnswerCount() == null) {
                                        option.setAnswerCount(1l);
                                    } else {
                                        option.setAnswerCount(option.getAnswerCount() + 1);
                                    }
                                    count.setText("" + option.getAnswerCount());
                                    break;
                                case "online":
                                case "others":
                                    if (option.getAnswerTotal() == null) {
                                        option.setAnswerTotal(1l);
                                    } else {
                                        option.setAnswerTotal(option.getAnswerTotal() + 1);
                                    }
                                    count.setText("" + option.getAnswerTotal());
                            }
                        }
                    });

                    // Remove: a present value drops by one and never goes below 0. The count field
                    // update then runs the watcher.
                    rowView.findViewById(R.id.ib_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (option.getType()) {
                                case "note":
                                case "coin":
                                    if (option.getAnswerCount() != null) {
                                        if (option.getAnswerCount() < 1l) {
                                            option.setAnswerCount(0l);
                                        } else {
                                            option.setAnswerCount(option.getAnswerCount() - 1);
                                        }
                                    }
                                    count.setText("" + option.getAnswerCount());
                                    break;
                                case "online":
                                case "others":
                                    if (option.getAnswerTotal() != null) {
                                        if (option.getAnswerTotal() < 1l) {
                                            option.setAnswerTotal(0l);
                                        } else {
                                            option.setAnswerTotal(option.getAnswerTotal() - 1);
                                        }
                                    }
                                    count.setText("" + option.getAnswerTotal());
                                    break;
                            }
                        }
                    });

                    answerLayout.addView(rowView);
                }

                // Initial summary values come from the stored totals, before any edit.
                updateCashTotals(options, totalTot, totalCash, totalOther, currencySymbol);

                // Summary rows follow the choice rows in the order cash total, others total, grand
                // total.
                answerLayout.addView(cashTotalView);
                answerLayout.addView(cashOtherView);
                answerLayout.addView(totalRowView);
                break;
            // input: single-line text with the shared save watcher. The watcher's range check does
            // not apply to this type.
            case "input":
                answerImage.setVisibility(View.GONE);
                answerEdit.setVisibility(View.VISIBLE);
                answerEdit.setMaxLines(1);
                answerEdit.setSingleLine(true);
                answerEdit.setText(currentQuestion.getAnswer().getAnswerText());
                answerEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                attachRangeWatcher(answerEdit);
                break;
            // number: a single line that accepts decimals and a sign. This is the only type whose
            // typed value is range-checked.
            case "number":
                answerImage.setVisibility(View.GONE);
                answerEdit.setVisibility(View.VISIBLE);
                answerEdit.setMaxLines(1);
                answerEdit.setSingleLine(true);
                answerEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                answerEdit.setText(currentQuestion.getAnswer().getAnswerText());
                attachRangeWatcher(answerEdit);
                break;
            // textarea: multi-line text at least six lines tall, using the same save watcher.
            case "textarea":
                answerImage.setVisibility(View.GONE);
                answerEdit.setVisibility(View.VISIBLE);
                answerEdit.setMinLines(6);
                answerEdit.setText(currentQuestion.getAnswer().getAnswerText());
                answerEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                attachRangeWatcher(answerEdit);
                break;
            // yes_no, yes_no_na and radio all show their choices as full-width buttons in one
            // vertical RadioGroup, so at most one can be checked.
            case "yes_no":
            case "yes_no_na":
            case "radio":
                answerImage.setVisibility(View.GONE);
                answerText.setVisibility(View.GONE);
                final RadioGroup radioGroup = new RadioGroup(this);
                answerLayout.addView(radioGroup);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                // A 10 dp margin, also used as horizontal padding on each button.
                int margin = (int) (10 * scale);
                params.setMargins(margin, margin, 0, 0);
                radioGroup.setOrientation(RadioGroup.VERTICAL);
                for (final Question option : currentQuestion.getChoices()) {
                    final RadioButton radioButton = new RadioButton(this);
                    radioButton.setText(option.getDisplayLabel());
                    Log.i("preview", currentQuestion.getAnswer().getAnswerJson().toString());
                    radioButton.setBackgroundResource(R.drawable.question_radio_button);
                    radioButton.setTextColor(getResources().getColorStateList(R.color.question_radio_button_text));
                    radioButton.setGravity(Gravity.CENTER);
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    // The radio dot is removed. The background drawable and the text colour state
                    // list show the checked state instead.
                    radioButton.setButtonDrawable(null);
                    radioButton.setPadding(margin, 0, margin, 0);
                    radioButton.setLayoutParams(params);
                    // With hardcoded logic, an option is disabled when isNotSelectedMatch returns
                    // true for it. When needsOptionFill is true, every option except the one
                    // matching the current answer text is disabled.
                    if (inspection.getHasHardcodedLogic()) {
                        if (currentQuestion.isNotSelectedMatch(option.getLabel(),this, missionId, inspection.getHardcodedLogic())) {
                            radioButton.setEnabled(false);
                        }
                        if (currentQuestion.needs_optionfill( this, missionId, inspection.getHardcodedLogic())) {
                            if (!option.getLabel().equalsIgnoreCase(currentQuestion.getAnswer().getAnswerText())) {
                                radioButton.setEnabled(false);
                            }
                        }
                    }
                    radioGroup.addView(radioButton, params);
                    // The checked state comes from matchesAnswer on the option label. It is set
                    // before the listener is attached, so restoring it saves nothing.
                    radioButton.setChecked(currentQuestion.getAnswer().matchesAnswer(option.getLabel()));
                    if (currentQuestion.getAnswer().matchesAnswer(option.getLabel())) {
                        // A selected option can require its own image or comment. When that item
                        // is missing, the matching icon turns red.
                        if (option.getImageRequired() && currentQuestion.getAnswer().getFiles().size() == 0) {
                            uploadIcon.setColorFilter(getResources().getColor(R.color.red_300));
                        }
                        if (option.getCommentRequired() && currentQuestion.getAnswer().getComment().length() == 0) {
                            commentIcon.setColorFilter(getResources().getColor(R.color.red_300));
                        }
                    }

                    // Fires on both check and uncheck. Only a check of an allowed option is saved,
                    // but the screen is redrawn in either case.
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Same rule as the enabled state above, evaluated again at tap time
                            // against the current answers.
                            boolean canSelect = !(inspection.getHasHardcodedLogic() && (currentQuestion.isNotSelectedMatch(
                                    option.getLabel(), SingleQuestionViewActivity.this,
                                    missionId, inspection.getHardcodedLogic()) ||
                                    currentQuestion.needs_optionfill( SingleQuestionViewActivity.this,
                                            missionId, inspection.getHardcodedLogic())));
                            if (canSelect && isChecked) {
                                currentQuestion.getAnswer().saveAnswerAndNavigate(option.getLabel(), SingleQuestionViewActivity.this, missionId, currentQuestion);
                                updateProgress();

                                // After the save, applyToSections is run on the form when
                                // hardcoded logic is on.
                                if (inspection.getHasHardcodedLogic()) {
                                    inspection.applyToSections(SingleQuestionViewActivity.this, missionId);
                                }
                                // When a range is set, the option label is parsed as a float, so
                                // the labels must be numeric. A value out of range asks for
                                // confirmation, and declining clears the group and saves an empty
                                // answer.
                                if (currentQuestion.getDataValidation().getRange() != null) {
                                    float value = Float.parseFloat(option.getLabel());
                                    if (!(value <= currentQuestion.getDataValidation().getRange().getMax() &&
                                            value >= currentQuestion.getDataValidation().getRange().getMin())) {
                                        new ConfirmDialog(SingleQuestionViewActivity.this, "", getString(R.string.out_of_range_message), 0, new ConfirmDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {

                                            }

                                            @Override
                                            public void onCancel() {
                                                radioGroup.clearCheck();
                                                currentQuestion.getAnswer().saveAnswerAndNavigate("", SingleQuestionViewActivity.this, missionId, currentQuestion);
                                            }
                                        });
                                    }
                                }
                            }

                            // A failure during redraw is recorded to Crashlytics and logged to
                            // analytics as duplicate_choice, with the mission id and the exception
                            // message.
                            try {
                                redrawQuestion();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                                Bundle eventParams = new Bundle();
                                eventParams.putString("shop_id", String.valueOf(missionId));
                                eventParams.putString("trace", e.getMessage());
                                analytics.logEvent("duplicate_choice", eventParams);
                            }

                        }
                    });
                }
                break;
            // checkbox: one CheckBox per choice. The answer is a JSON array of the labels of the
            // checked boxes.
            case "checkbox":
                answerImage.setVisibility(View.GONE);
                answerText.setVisibility(View.GONE);
                final ArrayList<CheckBox> checkboxes = new ArrayList<CheckBox>();
                for (final Question option : currentQuestion.getChoices()) {
                    final CheckBox checkBox = new CheckBox(this);
                    checkBox.setText(option.getDisplayLabel());
                    // The tag holds the label that goes into the answer. The text holds the
                    // display label, which the exclusive-option checks below compare against.
                    checkBox.setTag(option.getLabel());
                    checkBox.setBackgroundResource(R.drawable.question_radio_button);
                    checkBox.setTextColor(getResources().getColorStateList(R.color.question_radio_button_text));
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    checkBox.setGravity(Gravity.CENTER);
                    checkBox.setButtonDrawable(null);
                    int padding = (int) (10 * scale);
                    checkBox.setPadding(padding, 0, padding, 0);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, (int) (5 * scale), 0, 0);
                    checkBox.setLayoutParams(layoutParams);
                    // Options for which isNotSelectedMatch returns true are disabled. Unlike the
                    // radio case, needsOptionFill does not affect the enabled state here.
                    if (inspection.getHasHardcodedLogic()) {
                        if (currentQuestion.isNotSelectedMatch(option.getLabel(), this, missionId, inspection.getHardcodedLogic())) {
                            checkBox.setEnabled(false);
                        }
                    }
                    checkBox.setChecked(currentQuestion.getAnswer().matchesAnswer(option.getLabel()));
                    if (currentQuestion.getAnswer().matchesAnswer(option.getLabel())) {
                        if (option.getImageRequired() && currentQuestion.getAnswer().getFiles().size() == 0) {
                            uploadIcon.setColorFilter(getResources().getColor(R.color.red_300));
                        }
                        if (option.getCommentRequired() && currentQuestion.getAnswer().getComment().length() == 0) {
                            commentIcon.setColorFilter(getResources().getColor(R.color.red_300));
                        }
                    }
                    answerLayout.addView(checkBox);
                    checkboxes.add(checkBox);

                    // By the time this click handler runs the box has already toggled, so
                    // isChecked reflects its new state.
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean canSelect = !(inspection.getHasHardcodedLogic() && (currentQuestion.isNotSelectedMatch(
                                    option.getLabel(), SingleQuestionViewActivity.this,
                                    missionId, inspection.getHardcodedLogic()) ||
                                    currentQuestion.needs_optionfill( SingleQuestionViewActivity.this,
                                            missionId, inspection.getHardcodedLogic())));
                            if (canSelect) {
                                // "None of the above" and "N/A" are exclusive. Tapping one checks
                                // it and unchecks every other box, and tapping any other box
                                // unchecks them. Example: with A and B checked, tapping N/A leaves
                                // only N/A checked.
                                if (checkBox.getText().toString().equalsIgnoreCase("None of the above")) {
                                    for (CheckBox c : checkboxes) {
                                        if (c.getText().toString().equalsIgnoreCase("None of the above")) {
                                            c.setChecked(true);
                                        } else {
                                            c.setChecked(false);
                                        }
                                    }
                                }

                                if (!checkBox.getText().toString().equalsIgnoreCase("None of the above")) {
                                    for (CheckBox c : checkboxes) {
                                        if (c.getText().toString().equalsIgnoreCase("None of the above")) {
                                            c.setChecked(false);
                                        }
                                    }
                                }

                                if (checkBox.getText().toString().equalsIgnoreCase("N/A")) {
                                    for (CheckBox c : checkboxes) {
                                        if (c.getText().toString().equalsIgnoreCase("N/A")) {
                                            c.setChecked(true);
                                        } else {
                                            c.setChecked(false);
                                        }
                                    }
                                }

                                if (!checkBox.getText().toString().equalsIgnoreCase("N/A")) {
                                    for (CheckBox c : checkboxes) {
                                        if (c.getText().toString().equalsIgnoreCase("N/A")) {
                                            c.setChecked(false);
                                        }
                                    }
                                }

                                // The answer is rebuilt from the tags of the checked boxes, in
                                // choice order.
                                JsonArray jsonArray = new JsonArray();

                                for (CheckBox c : checkboxes) {
                                    if (c.isChecked()) {
                                        jsonArray.add(c.getTag().toString());
                                    }
                                }

                                currentQuestion.getAnswer().setAnswerJsonAndNavigate(jsonArray, SingleQuestionViewActivity.this, missionId, currentQuestion);
                                // The range check runs only when the tapped box ended up checked.
                                // Declining saves an empty answer and redraws.
                                if (currentQuestion.getDataValidation().getRange() != null && checkBox.isChecked()) {
                                    float value = Float.parseFloat(option.getLabel());
                                    if (!(value <= currentQuestion.getDataValidation().getRange().getMax() &&
                                            value >= currentQuestion.getDataValidation().getRange().getMin())) {
                                        new ConfirmDialog(SingleQuestionViewActivity.this, "", getString(R.string.out_of_range_message), 0, new ConfirmDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {

                                            }

                                            @Override
                                            public void onCancel() {
                                                currentQuestion.getAnswer().saveAnswerAndNavigate("", SingleQuestionViewActivity.this, missionId, currentQuestion);
                                                redrawQuestion();
                                            }
                                        });
                                    }
                                }
                                if (inspection.getHasHardcodedLogic()) {
                                    inspection.applyToSections(SingleQuestionViewActivity.this, missionId);
                                }
                            }
                            // Redraw and progress run even when the tap was not allowed, so the
                            // boxes are rebuilt from the stored answer either way.
                            redrawQuestion();
                            updateProgress();
                        }
                    });
                }
                break;
            // date, time and date_time show the answer in a non-focusable text view. A tap opens
            // the picker that matches the type.
            case "date_time":
            case "date":
            case "time":
                answerImage.setVisibility(View.GONE);
                answerText.setVisibility(View.VISIBLE);
                answerText.setMaxLines(1);
                answerText.setFocusable(false);
                answerText.setSingleLine(true);
                answerText.setText(currentQuestion.getAnswer().getAnswerText());
                answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentQuestion.getQuestion().getType().equalsIgnoreCase("date_time")) {
                            showDateTimeDialog();
                        } else if (currentQuestion.getQuestion().getType().equalsIgnoreCase("time")) {
                            showTimePickerDialog();
                        } else {
                            showDatePickerDialog();
                        }
                    }
                });
                break;
            // grid_radiobutton_group: a table whose header lists the getRows() labels. Each
            // getColumns() entry becomes a line with its label and one RadioButton per row item
            // inside a RadioGroup, so each line allows one choice.
            case "grid_radiobutton_group":
                answerImage.setVisibility(View.GONE);
                answerText.setVisibility(View.GONE);
                LinearLayout firstRowLayout = new LinearLayout(this);
                firstRowLayout.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                firstRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                firstRowLayout.setBackgroundResource(R.drawable.question_grid);

                gridLayout.addView(firstRowLayout);

                // Empty corner cell, 100 dp wide like every other cell, so the cells line up under
                // the header.
                TextView emptyTextView = new TextView(this);
                emptyTextView.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                emptyTextView.setLayoutParams(new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT));
                emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                firstRowLayout.addView(emptyTextView);

                // A 2 dp divider comes before each header label.
                for (Question q : currentQuestion.getParsedQuestion().getRows()) {
                    View view = new View(this);
                    RelativeLayout.LayoutParams rowlayoutParams = new RelativeLayout.LayoutParams((int) (2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                    view.setBackgroundResource(R.color.textLight);
                    rowlayoutParams.setMargins(0, 0, 0, 0);
                    view.setLayoutParams(rowlayoutParams);
                    firstRowLayout.addView(view);

                    TextView textView = new TextView(this);
                    textView.setText(q.getDisplayLabel());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
                    RelativeLayout.LayoutParams columnxlayoutParams = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    columnxlayoutParams.setMargins(0, 0, 0, 0);
                    textView.setLayoutParams(columnxlayoutParams);
                    firstRowLayout.addView(textView);
                }

                for (final Question v : currentQuestion.getParsedQuestion().getColumns()) {
                    final RadioGroup lineRadioGroup = new RadioGroup(this);
                    lineRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                    lineRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
                    lineRadioGroup.setBackgroundResource(R.drawable.question_grid);

                    gridLayout.addView(lineRadioGroup);

                    TextView columnValue = new TextView(this);
                    columnValue.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                    RelativeLayout.LayoutParams columnlayoutParams = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    columnlayoutParams.setMargins(0, 0, 0, 0);
                    columnValue.setLayoutParams(columnlayoutParams);
                    columnValue.setText(v.getDisplayLabel());
                    columnValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    lineRadioGroup.addView(columnValue);

                    // Buttons are tagged with the row item's label. RadioGroup links only its
                    // RadioButton children, so the label and divider views do not affect the
                    // grouping.
                    for (Question r : currentQuestion.getParsedQuestion().getRows()) {
                        View rowView = new View(this);
                        RelativeLayout.LayoutParams rowlayoutParams = new RelativeLayout.LayoutParams((int) (2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                        rowView.setBackgroundResource(R.color.textLight);
                        rowlayoutParams.setMargins(0, 0, 0, 0);
                        rowView.setLayoutParams(rowlayoutParams);
                        lineRadioGroup.addView(rowView);

                        RadioButton radioButton = new RadioButton(this);
                        radioButton.setTag(r.getLabel());
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        radioButton.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                        RelativeLayout.LayoutParams radiorlayoutParams = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        radiorlayoutParams.setMargins(0, 0, 0, 0);
                        radioButton.setLayoutParams(radiorlayoutParams);
                        // With hardcoded logic on, row items for which isNotSelectedMatch returns
                        // true are disabled.
                        if (inspection.getHasHardcodedLogic() && currentQuestion.isNotSelectedMatch(r.getLabel(), this,
                                missionId, inspection.getHardcodedLogic())) {
                            radioButton.setEnabled(false);
                        }
                        // The checked state comes from the answer's item map, keyed by the line's
                        // label.
                        if (currentQuestion.getAnswer().getAnswerItemMap().get(v.getLabel()) != null) {
                            radioButton.setChecked(currentQuestion.getAnswer().getAnswerItemMap().get(v.getLabel()).getAnswerList().contains(r.getLabel()));
                        }
                        lineRadioGroup.addView(radioButton);

                        // On a check, the GridRow for this line is found by groupName (ignoring
                        // case) or created and appended. Its answer is set to the button's tag,
                        // and all items are saved and redrawn.
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                if (isChecked) {
                                    ArrayList<GridRow> items = currentQuestion.getAnswer().getAnswerItems();
                                    GridRow gridRow = null;
                                    if (currentQuestion.getAnswer().getAnswerItemMap().get(v.getLabel()) == null) {
                                        gridRow = new GridRow();
                                        gridRow.setGroupName(v.getLabel());
                                        items.add(gridRow);
                                    } else {
                                        for (GridRow row : items) {
                                            if (row.getGroupName().equalsIgnoreCase(v.getLabel())) {
                                                gridRow = row;
                                            }
                                        }
                                    }

                                    gridRow.setAnswers(compoundButton.getTag().toString());

                                    currentQuestion.getAnswer().saveAnswerItems(items, SingleQuestionViewActivity.this, missionId, currentQuestion);
                                    redrawQuestion();
                                    updateProgress();
                                }
                            }
                        });
                    }


                }
                break;
            // grid_checkbox_group: the same table, but each line holds CheckBoxes in a plain
            // LinearLayout, so several boxes per line can be checked.
            case "grid_checkbox_group":
                answerImage.setVisibility(View.GONE);
                answerText.setVisibility(View.GONE);
                LinearLayout cfirstRowLayout = new LinearLayout(this);
                cfirstRowLayout.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                cfirstRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                cfirstRowLayout.setBackgroundResource(R.drawable.question_grid);

                gridLayout.addView(cfirstRowLayout);

                TextView cemptyTextView = new TextView(this);
                cemptyTextView.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                cemptyTextView.setLayoutParams(new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT));
                cemptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                cfirstRowLayout.addView(cemptyTextView);

                for (Question q : currentQuestion.getParsedQuestion().getRows()) {
                    View view = new View(this);
                    RelativeLayout.LayoutParams rowlayoutParams = new RelativeLayout.LayoutParams((int) (2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                    view.setBackgroundResource(R.color.textLight);
                    rowlayoutParams.setMargins(0, 0, 0, 0);
                    view.setLayoutParams(rowlayoutParams);
                    cfirstRowLayout.addView(view);

                    TextView textView = new TextView(this);
                    textView.setText(q.getDisplayLabel());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
                    RelativeLayout.LayoutParams columnxlayoutParams = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    columnxlayoutParams.setMargins(0, 0, 0, 0);
                    textView.setLayoutParams(columnxlayoutParams);
                    cfirstRowLayout.addView(textView);
                }

                for (final Question v : currentQuestion.getParsedQuestion().getColumns()) {
                    final LinearLayout lineCheckboxLayout = new LinearLayout(this);
                    lineCheckboxLayout.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                    lineCheckboxLayout.setOrientation(RadioGroup.HORIZONTAL);
                    lineCheckboxLayout.setBackgroundResource(R.drawable.question_grid);

                    gridLayout.addView(lineCheckboxLayout);

                    TextView columnValue = new TextView(this);
                    columnValue.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                    RelativeLayout.LayoutParams columnlayoutParams = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    columnlayoutParams.setMargins(0, 0, 0, 0);
                    columnValue.setLayoutParams(columnlayoutParams);
                    columnValue.setText(v.getDisplayLabel());
                    columnValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    lineCheckboxLayout.addView(columnValue);

                    // Holds the boxes of one line only, so exclusivity and saving apply per line.
                    final ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
                    for (final Question r : currentQuestion.getParsedQuestion().getRows()) {
                        View rowView = new View(this);
                        RelativeLayout.LayoutParams rowlayoutParams = new RelativeLayout.LayoutParams((int) (2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                        rowView.setBackgroundResource(R.color.textLight);
                        rowlayoutParams.setMargins(0, 0, 0, 0);
                        rowView.setLayoutParams(rowlayoutParams);
                        lineCheckboxLayout.addView(rowView);

                        final CheckBox checkBox = new CheckBox(this);
                        checkBox.setTag(r.getLabel());
                        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        checkBox.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                        RelativeLayout.LayoutParams radiorlayoutParams = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        radiorlayoutParams.setMargins(0, 0, 0, 0);
                        checkBox.setLayoutParams(radiorlayoutParams);
                        if (inspection.getHasHardcodedLogic() && currentQuestion.isNotSelectedMatch(r.getLabel(), this,
                                missionId, inspection.getHardcodedLogic())) {
                            checkBox.setEnabled(false);
                        }
                        if (currentQuestion.getAnswer().getAnswerItemMap().get(v.getLabel()) != null) {
                            checkBox.setChecked(currentQuestion.getAnswer().getAnswerItemMap().get(v.getLabel()).getAnswerList().contains(r.getLabel()));
                        }
                        lineCheckboxLayout.addView(checkBox);

                        checkBoxes.add(checkBox);
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same exclusive rule as the checkbox type, but matched on the tag
                                // (the label) instead of the display text.
                                if (checkBox.getTag().toString().equalsIgnoreCase("None of the above")) {
                                    for (CheckBox c : checkBoxes) {
                                        if (c.getTag().toString().equalsIgnoreCase("None of the above")) {
                                            c.setChecked(true);
                                        } else {
                                            c.setChecked(false);
                                        }
                                    }
                                }

                                if (!checkBox.getTag().toString().equalsIgnoreCase("None of the above")) {
                                    for (CheckBox c : checkBoxes) {
                                        if (c.getTag().toString().equalsIgnoreCase("None of the above")) {
                                            c.setChecked(false);
                                        }
                                    }
                                }

                                if (checkBox.getTag().toString().equalsIgnoreCase("N/A")) {
                                    for (CheckBox c : checkBoxes) {
                                        if (c.getTag().toString().equalsIgnoreCase("N/A")) {
                                            c.setChecked(true);
                                        } else {
                                            c.setChecked(false);
                                        }
                                    }
                                }

                                if (!checkBox.getTag().toString().equalsIgnoreCase("N/A")) {
                                    for (CheckBox c : checkBoxes) {
                                        if (c.getTag().toString().equalsIgnoreCase("N/A")) {
                                            c.setChecked(false);
                                        }
                                    }
                                }


                                // The line's GridRow is found or created as in the radio grid, and
                                // its answers become every checked tag on this line.
                                ArrayList<GridRow> items = currentQuestion.getAnswer().getAnswerItems();
                                GridRow gridRow = null;
                                if (currentQuestion.getAnswer().getAnswerItemMap().get(v.getLabel()) == null) {
                                    gridRow = new GridRow();
                                    gridRow.setGroupName(v.getLabel());
                                    items.add(gridRow);
                                } else {
                                    for (GridRow row : items) {
                                        if (row.getGroupName().equalsIgnoreCase(v.getLabel())) {
                                            gridRow = row;
                                        }
                                    }
                                }
                                ArrayList<String> answers = new ArrayList<>();

                                for (CheckBox b : checkBoxes) {
                                    if (b.isChecked()) {
                                        answers.add(b.getTag().toString());
                                    }
                                }
                                gridRow.setAnswers(answers);

                                currentQuestion.getAnswer().saveAnswerItems(items, SingleQuestionViewActivity.this, missionId, currentQuestion);
                                redrawQuestion();
                                updateProgress();
                            }
                        });
                    }
                }

                break;

            // Unknown types show the stored answer as read-only text.
            default:
                answerImage.setVisibility(View.GONE);
                answerText.setVisibility(View.VISIBLE);
                answerText.setText(currentQuestion.getAnswer().getAnswerText());
                break;
        }
    }


    /**
     * Builds the attachment strip with one tile per file, numbered from 1. Images get a thumbnail,
     * while video, audio and other types get a tinted icon. Image tiles open the editor, and other
     * tiles offer delete or view.
     */
    private void renderImages(final LinearLayout layout, final FormQuestion question) {
        layout.removeAllViews();
        for (final FileAttachment file : question.getAnswer().getFiles()) {
            View rowView = LayoutInflater.from(this).inflate(R.layout.row_images, null, false);
            ImageView iv_image = rowView.findViewById(R.id.iv_image);
            TextView tv_count = rowView.findViewById(R.id.tv_count);
            final ProgressBar pb_progress = rowView.findViewById(R.id.progress_bar);
            // The 1-based position is shown on the tile and passed on as the index. openCamera
            // subtracts 1 again before starting the editor.
            final int thisIndex = question.getAnswer().getFiles().indexOf(file) + 1;

            tv_count.setText("" + thisIndex);
            iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            File imageFile = new File(file.getUrl());

            // The kind is decided by substring of the MIME type, checked in the order video,
            // audio, image. A null MIME type throws.
            if (file.getMimeType().contains("video")) {
                application.imageLoader.load(R.drawable.baseline_play_circle_filled_black_48dp).into(iv_image);
                iv_image.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
            } else if (file.getMimeType().contains("audio")) {
                application.imageLoader.load(R.drawable.baseline_audiotrack_black_48dp).into(iv_image);
                iv_image.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
            } else if (file.getMimeType().contains("image")) {
                if (file.getUrl().contains("https://")) {
                    application.loadImageUrl(file.getUrl(), iv_image);
                    pb_progress.setVisibility(View.GONE);
                } else {
                    application.loadImageFile(imageFile, iv_image);
                    pb_progress.setVisibility(View.VISIBLE);
                }
            } else {
                application.imageLoader.load(R.drawable.baseline_description_black_48dp).into(iv_image);
                iv_image.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
            }


            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (file.getMimeType().contains("image")) {
                        // Image tiles go to the editor with their 1-based number. The result comes
                        // back as request 100.
                        openCamera(file, thisIndex);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SingleQuestionViewActivity.this);
                        builder.setMessage(R.string.file_click_message);
                        builder.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Delete removes the MissionImages rows matching the url or
                                // local_path, ignoring case, then removes the file from the answer
                                // and redraws.
                                Box<MissionImages> imageBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                                imageBox.remove(
                                        imageBox.query().equal(MissionImagesEntityInfo.urlProperty, file.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                                                .or()
                                                .equal(MissionImagesEntityInfo.localPathProperty, file.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                                                .build().find()
                                );
                                question.getAnswer().getFiles().remove(file);
                                redrawQuestion();
                            }
                        });

                        builder.setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent;
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getUrl()));
                                // Paths that do not contain "http" are shared through FileProvider
                                // with the authority "<package>.provider" and a read grant. The
                                // type is taken from the content resolver.
                                if (!file.getUrl().contains("http")) {
                                    File f = new File(file.getUrl());
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri apkURI = FileProvider.getUriForFile(
                                            SingleQuestionViewActivity.this,
                                            getApplicationContext()
                                                    .getPackageName() + ".provider", f);
                                    intent.setDataAndType(apkURI, getContentResolver().getType(Uri.fromFile(f)));
                                }

                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.show();
                    }
                }
            });
            layout.addView(rowView);
        }
    }

    /**
     * Builds tiles for media attached to the question itself rather than to the answer. A tile
     * shows the thumbnail when there is one, otherwise an icon or image chosen by MIME type.
     * Tapping marks the item watched and opens it.
     */
    private void renderMedia(LinearLayout layout, final FormQuestion question) {
        layout.removeAllViews();
        for (final FormMedia media : question.getMedia()) {
            View rowView = LayoutInflater.from(this).inflate(R.layout.row_images, null, false);
            ImageView iv_image = rowView.findViewById(R.id.iv_image);
            TextView tv_count = rowView.findViewById(R.id.tv_count);
            final ProgressBar pb_progress = rowView.findViewById(R.id.progress_bar);

            tv_count.setText("");
            tv_count.setVisibility(View.GONE);
            iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A non-empty thumbnailUrl takes priority over the icons chosen by MIME type.
            if (media.getThumbnailUrl() != null && media.getThumbnailUrl().length() > 0) {
                application.loadImageUrl(media.getThumbnailUrl(), iv_image);
                pb_progress.setVisibility(View.GONE);
            } else {


                if (media.getMimeType().contains("video")) {
                    application.imageLoader.load(R.drawable.baseline_play_circle_filled_black_48dp).into(iv_image);
                    iv_image.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
                } else if (media.getMimeType().contains("audio")) {
                    application.imageLoader.load(R.drawable.baseline_audiotrack_black_48dp).into(iv_image);
                    iv_image.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
                } else if (media.getMimeType().contains("image")) {
                    application.imageLoader.load(media.getUrl()).into(iv_image);
                } else {
                    application.imageLoader.load(R.drawable.baseline_description_black_48dp).into(iv_image);
                    iv_image.setColorFilter(getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
                }
                pb_progress.setVisibility(View.GONE);
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setWatched(true) runs before opening, even when no app can show the item.
                    media.setWatched(true);
                    if (media.getMimeType().contains("image")) {
                        Intent intent = new Intent(SingleQuestionViewActivity.this, ImageFullscreenActivity.class);
                        intent.putExtra("url", media.getUrl());
                        startActivity(intent);
                    } else {
                        Intent intent;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.getUrl()));
                        // When no app handles the URL, the exception is printed and nothing else
                        // happens.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            layout.addView(rowView);
        }
    }

    /**
     * Resolves a file inside the folder from an outside-supplied name. Only the name's last path
     * part is kept, and the canonical path must lie under the folder. Example: "../x.pdf" becomes
     * "x.pdf" in the folder, while a name that resolves to the folder itself, such as ".", throws
     * IOException.
     */
    private File fileInFolder(File folder, String name) throws IOException {
        // String.valueOf turns a null name into the text "null".
        File file = new File(folder, new File(String.valueOf(name)).getName());
        if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Sums the option totals into three figures: the grand total of every row, the cash total of
     * note and coin rows, and others as the difference. Example: notes 1500, coins 20 and online
     * 300 give grand 1820, cash 1520 and others 300.
     */
    private void updateCashTotals(ArrayList<Question> options, final EditText totalTot, final EditText totalCash, final EditText totalOthers, final String symbol) {
        long total = 0;
        long cashTotal = 0;
        for (Question option : options) {
            if (option.getAnswerTotal() != null) {
                total += option.getAnswerTotal();

                // The switch has no default, so only note and coin rows add to cashTotal. Rows
                // with a null total add nothing anywhere.
                switch (option.getType()) {
                    case "note":
                    case "coin":
                        cashTotal += option.getAnswerTotal();
                }
            }
        }

        totalTot.setText("= " + symbol + total);
        totalCash.setText("= " + symbol + cashTotal);
        totalOthers.setText("= "+symbol+(total-cashTotal));
    }

    /**
     * Opens ActionsActivity for request 102, passing the answer as JSON and the mission id as
     * shop_id. The result replaces the answer in onActivityResult.
     */
    public void openActions(FormQuestion question) {
        // Every launcher first hands the form to updateMetaResponse, so edits are recorded before
        // another screen takes over.
        updateMetaResponse(missionId, inspection, sampleInspection);
        Intent intent = new Intent(this, ActionsActivity.class);
        intent.putExtra("answer", PulseApplication.getInstance().gson.toJson(question.getAnswer()));
        intent.putExtra("shop_id", missionId);
        startActivityForResult(intent, 102);
    }

    /**
     * Starts the scanner for request 103, passing the question type as the type extra.
     */
    public void openBarcodeScanner() {
        updateMetaResponse(missionId, inspection, sampleInspection);
        Intent intent = new Intent(this, BarCodeActivity.class);
        intent.putExtra("type", currentQuestion.getQuestion().getType());
        startActivityForResult(intent, 103);
    }

    /**
     * With no file, opens CameraActivity for a new capture. With a file, opens EditImageActivity
     * with the file as JSON and the 0-based index. Both report back as request 100.
     */
    public void openCamera(FileAttachment file, Integer index) {
        updateMetaResponse(missionId, inspection, sampleInspection);
        Intent intent = new Intent(this, CameraActivity.class);

        if (file != null) {
            intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("file", PulseApplication.getInstance().gson.toJson(file));
            intent.putExtra("index", index - 1);
        }

        startActivityForResult(intent, 100);
    }

    /**
     * Generic picker for any MIME type, shown through a chooser. The result arrives as request
     * 105.
     */
    public void openFilePicker(FileAttachment file, Integer index) {
        updateMetaResponse(missionId, inspection, sampleInspection);
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 105);
    }

    /**
     * Chooses how to add an image. When the allow_galery extra is true, a dialog offers the
     * gallery (request 101) or the camera (request 100). Otherwise the camera or editor opens at
     * once.
     */
    public void showUploadOptions(final FileAttachment file, final Integer index) {
        updateMetaResponse(missionId, inspection, sampleInspection);
        if (getIntent().getBooleanExtra("allow_galery", false)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.how_do_you_want_to_upload));

            builder.setNegativeButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent;
                    try {
                        // The gallery pick allows several images. When no gallery app exists, a
                        // snackbar is shown instead.
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        startActivityForResult(intent, 101);
                    } catch (ActivityNotFoundException e) {
                        new MessageSnackbar(SingleQuestionViewActivity.this, getString(R.string.gallery_application_not_found));
                    }
                }
            });
            builder.setPositiveButton(getString(R.string.camera_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(SingleQuestionViewActivity.this, CameraActivity.class);

                    if (file != null) {
                        intent = new Intent(SingleQuestionViewActivity.this, EditImageActivity.class);
                        intent.putExtra("file", PulseApplication.getInstance().gson.toJson(file));
                        intent.putExtra("index", index - 1);
                    }

                    startActivityForResult(intent, 100);
                }
            });
            builder.show();
        } else {
            Intent intent = new Intent(this, CameraActivity.class);

            if (file != null) {
                intent = new Intent(this, EditImageActivity.class);
                intent.putExtra("file", PulseApplication.getInstance().gson.toJson(file));
                intent.putExtra("index", index - 1);
            }

            startActivityForResult(intent, 100);
        }
    }

    /**
     * Dispatches results by request code: 100 camera/editor, 101 gallery, 102 actions, 103
     * scanner, 105 file picker. Each path that adds a file stores the attachment in the answer,
     * saves the question and adds an unsynced MissionImages row. The form then goes to
     * updateMetaResponse at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // No ClipData means a single pick, delivered through getData.
                        if (data.getClipData() == null) {
                            Uri selectedImage = data.getData();
                            if (selectedImage == null) return;

                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            // The bitmap is rotated by its EXIF orientation before it is written.
                            int rotation = BitmapUtils.getExifRotationFromUri(this, selectedImage);
                            bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);

                            String timeStamp = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                            // The copy goes to the app's external files directory, named by
                            // timestamp. The path always ends in ".jpg", so the MIME chain below
                            // always picks image/jpg.
                            imagePath = new File(getExternalFilesDir(null) + File.separator + timeStamp + ".jpg").getAbsolutePath();
                            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw e;
                            }

                            File file = new File(imagePath);

                            FileAttachment fileAttachment = new FileAttachment();
                            if (imagePath.contains(".jpg")) {
                                fileAttachment.setMimeType("image/jpg");
                            } else if (imagePath.contains(".png")) {
                                fileAttachment.setMimeType("image/png");
                            } else if (imagePath.contains(".jpeg")) {
                                fileAttachment.setMimeType("image/jpeg");
                            }
                            fileAttachment.setUrl(file.getAbsolutePath());

                            // The attachment is added to the answer and saved before the
                            // MissionImages row is written.
                            currentQuestion.getAnswer().getFiles().add(fileAttachment);
                            saveQuestionAnswer(missionId, currentQuestion.getQuestion().getId(), currentQuestion, 0);
                            imagePath = null;

                            // Local upload record holding the path, MIME type, mission id and
                            // question id, marked as not synced and not failed.
                            MissionImages image = new MissionImages();
                            image.local_path = fileAttachment.getUrl();
                            image.mimetype = fileAttachment.getMimeType();
                            image.mission_id = missionId;
                            image.question_id = currentQuestion.getQuestion().getId();
                            image.synced = false;
                            image.timestamp = fileAttachment.getTimestamp();
                            image.isFailed = false;
                            ObjectBoxManager.getStore().boxFor(MissionImages.class).put(image);
                        } else {
                            // when multiple images are selected

                            if (data.getClipData().getItemCount() > 5) {
                                // More than five picks are rejected as a whole with a message, and
                                // nothing is imported.
                                new AlertDialog.Builder(SingleQuestionViewActivity.this).setMessage(getString(R.string.maximum_5_images))
                                        .setPositiveButton(android.R.string.ok, null).show();
                                return;
                            }
                            for (int index = 0; index < data.getClipData().getItemCount(); index++) {

                                Uri selectedImage = data.getClipData().getItemAt(index).getUri();
                                // A null URI returns at once. Items already imported stay, but the
                                // remaining items, the redraw and the final updateMetaResponse are
                                // skipped.
                                if (selectedImage == null) return;

                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                                int rotation = BitmapUtils.getExifRotationFromUri(this, selectedImage);
                                bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);

                                String timeStamp = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                                // The item index is appended to the timestamp, so the files from
                                // one result get distinct names ending in "0.jpg", "1.jpg" and so
                                // on.
                                imagePath = new File(getExternalFilesDir(null) + File.separator + timeStamp + index + ".jpg").getAbsolutePath();
                                try (FileOutputStream out = new FileOutputStream(imagePath)) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    throw e;
                                }

                                File file = new File(imagePath);

                                FileAttachment fileAttachment = new FileAttachment();
                                if (imagePath.contains(".jpg")) {
                                    fileAttachment.setMimeType("image/jpg");
                                } else if (imagePath.contains(".png")) {
                                    fileAttachment.setMimeType("image/png");
                                } else if (imagePath.contains(".jpeg")) {
                                    fileAttachment.setMimeType("image/jpeg");
                                }
                                fileAttachment.setUrl(file.getAbsolutePath());

                                currentQuestion.getAnswer().getFiles().add(fileAttachment);
                                saveQuestionAnswer(missionId, currentQuestion.getQuestion().getId(), currentQuestion, 0);
                                imagePath = null;

                                MissionImages image = new MissionImages();
                                image.local_path = fileAttachment.getUrl();
                                image.mimetype = fileAttachment.getMimeType();
                                image.mission_id = missionId;
                                image.question_id = currentQuestion.getQuestion().getId();
                                image.synced = false;
                                image.timestamp = fileAttachment.getTimestamp();
                                image.isFailed = false;
                                ObjectBoxManager.getStore().boxFor(MissionImages.class).put(image);
                            }
                        }

                        // After all items: redraw, refresh progress, then enqueueImageSync.
                        redrawQuestion();
                        updateProgress();
                        enqueueImageSync();
                    } catch (Exception e) {
                        // Any failure, such as an unreadable image, is recorded, and a dialog asks
                        // the user to make sure the image exists.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        new AlertDialog.Builder(SingleQuestionViewActivity.this).setMessage(getString(R.string.ensure_image_present))
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                }
                break;
            // Camera or editor result. An index of -1, which is also the value when the extra is
            // absent, means a new image to append. Any other value is the 0-based position of an
            // edited image.
            case 100:
                if (resultCode == Activity.RESULT_OK && data != null && inspection != null) {
                    int index = data.getIntExtra("index", -1);

                    if (index == -1) {
                        FileAttachment fileAttachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);
                        if (fileAttachment != null) {
                            imagePath = fileAttachment.getUrl();
                            currentQuestion.getAnswer().getFiles().add(fileAttachment);
                            saveQuestionAnswer(missionId, currentQuestion.getQuestion().getId(), currentQuestion, 0);

                            MissionImages image = new MissionImages();
                            image.local_path = fileAttachment.getUrl();
                            image.mimetype = fileAttachment.getMimeType();
                            image.mission_id = missionId;
                            image.question_id = currentQuestion.getQuestion().getId();
                            image.synced = false;
                            image.timestamp = fileAttachment.getTimestamp();
                            image.isFailed = false;
                            ObjectBoxManager.getStore().boxFor(MissionImages.class).put(image);
                            enqueueImageSync();
                        }
                    } else {
                        // An index past the end of the list stops handling with no changes.
                        if (currentQuestion.getAnswer().getFiles().size() <= index) {
                            break;
                        }
                        Box<MissionImages> imageBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                        FileAttachment file = currentQuestion.getAnswer().getFiles().get(index);

                        // MissionImages rows for the old file, matched by url or local_path
                        // ignoring case, are removed along with the attachment.
                        List<MissionImages> images = imageBox.query().equal(MissionImagesEntityInfo.urlProperty, file.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                                .or()
                                .equal(MissionImagesEntityInfo.localPathProperty, file.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                                .build().find();

                        imageBox.remove(
                                images
                        );
                        currentQuestion.getAnswer().getFiles().remove(index);
                        saveQuestionAnswer(missionId, currentQuestion.getQuestion().getId(), currentQuestion, 0);

                        Log.i("images", new Gson().toJson(images));
                        // Unless the editor returned the action "delete", the new file goes where
                        // the old one was: index is raised by one and the insert uses index - 1.
                        // Example: editing position 2 removes item 2 and inserts the new file at
                        // 2.
                        if (!data.hasExtra("action") || !data.getStringExtra("action").equalsIgnoreCase("delete")) {
                            index++;
                            FileAttachment fileAttachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);

                            if (fileAttachment != null) {
                                imagePath = fileAttachment.getUrl();
                                currentQuestion.getAnswer().getFiles().add(index - 1, fileAttachment);
                                saveQuestionAnswer(missionId, currentQuestion.getQuestion().getId(), currentQuestion, 0);

                                MissionImages image = new MissionImages();
                                image.local_path = fileAttachment.getUrl();
                                image.mimetype = fileAttachment.getMimeType();
                                image.mission_id = missionId;
                                image.question_id = currentQuestion.getQuestion().getId();
                                image.synced = false;
                                image.timestamp = fileAttachment.getTimestamp();
                                image.isFailed = false;
                                imageBox.put(image);
                                enqueueImageSync();
                            }
                        }
                    }
                    // Redraw and progress run for both the append path and the edit path.
                    redrawQuestion();
                    updateProgress();
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // The actions screen returns the whole answer as JSON, and it replaces the
                    // current answer object.
                    currentQuestion.setAnswer(PulseApplication.getInstance().gson.fromJson(data.getStringExtra("answer"), AnswerModel.class));
                    redrawQuestion();
                }
                break;
            // Scanner result: the returned file replaces every existing attachment. A barcode
            // question therefore keeps one file, whose comment renderQuestion shows as the barcode
            // text.
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    FileAttachment fileAttachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);
                    imagePath = fileAttachment.getUrl();
                    currentQuestion.getAnswer().getFiles().clear();
                    currentQuestion.getAnswer().getFiles().add(fileAttachment);
                    saveQuestionAnswer(missionId, currentQuestion.getQuestion().getId(), currentQuestion, 0);
                    redrawQuestion();
                    updateProgress();

                    MissionImages image = new MissionImages();
                    image.local_path = fileAttachment.getUrl();
                    image.mimetype = fileAttachment.getMimeType();
                    image.mission_id = missionId;
                    image.question_id = currentQuestion.getQuestion().getId();
                    image.synced = false;
                    image.timestamp = fileAttachment.getTimestamp();
                    image.isFailed = false;
                    ObjectBoxManager.getStore().boxFor(MissionImages.class).put(image);

                    enqueueImageSync();
                }
                break;
            case 105:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        // The picked content is copied into the external files directory under its
                        // display name, checked by fileInFolder. A name that resolves outside the
                        // folder throws, and the error dialog is shown.
                        File file = fileInFolder(getExternalFilesDir(null), FileUtils.getFileName(data.getData(), this));
                        FileUtils.copyUriToFile(data.getData(), file, this);
                        // The MIME type comes from the content resolver for the original URI, not
                        // from the copied file.
                        String mime = getContentResolver().getType(data.getData());
                        imagePath = file.getAbsolutePath();
                        FileAttachment fileAttachment = new FileAttachment();
                        fileAttachment.setMimeType(mime);
                        fileAttachment.setUrl(file.getAbsolutePath());
                        currentQuestion.getAnswer().getFiles().add(fileAttachment);

                        saveQuestionAnswer(missionId, currentQuestion.getQuestion().getId(), currentQuestion, 0);
                        imagePath = null;

                        redrawQuestion();
                        updateProgress();

                        MissionImages image = new MissionImages();
                        image.local_path = fileAttachment.getUrl();
                        image.mimetype = fileAttachment.getMimeType();
                        image.mission_id = missionId;
                        image.question_id = currentQuestion.getQuestion().getId();
                        image.synced = false;
                        image.timestamp = fileAttachment.getTimestamp();
                        image.isFailed = false;
                        ObjectBoxManager.getStore().boxFor(MissionImages.class).put(image);

                        enqueueImageSync();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        new AlertDialog.Builder(SingleQuestionViewActivity.this).setMessage(getString(R.string.ensure_file_present))
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                }
                break;
        }
        // Runs after every request code, including ignored or cancelled results, except when a
        // branch has returned early.
        updateMetaResponse(missionId, inspection, sampleInspection);
    }
}
