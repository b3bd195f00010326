/*
 * Edits the questions of one section of a form that arrives as the "form" string extra, and hands
 * the whole form back as a string when the user leaves. onCreate parses the form and picks the
 * section by id. It then builds the list in setupRecyclerView and fetches the org chart flag; the
 * user list for action assignees is loaded only after that flag arrives. Tapping a question or an
 * add button opens showQuestionEditor, a bottom sheet bound to one FormQuestion. The sheet uses
 * renderChoiceRows for choices, bindParentQuestion for a conditional parent, and OrgDataCallback
 * for department and designation assignment.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.Arrays;

import adapters.FormQuestionAdapter;
import app.checklist.fill.ImageSpinnerAdapter;
import app.model2.ChecklistAction;
import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.ParentQuestionLink;
import app.model2.Question;
import app.model2.QuestionDetails;
import app.model4.DepartmentSelection;
import app.model4.NamedItem;
import app.model4.OrgChartSettings;
import app.helper.DragSwipeCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The editor sheet is built anew on each open, and its listeners capture final locals for the
 * question being edited. Only bottomSheetDialog and the lists shared with the org chart callbacks
 * are kept in fields, so those callbacks always act on the most recently opened sheet's data.
 */
public class FormQuestionActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FormQuestionAdapter adapter;
    private Toolbar toolbar;
    private ItemTouchHelper itemTouchHelper;
    private BottomSheetBehavior bottomSheetBehavior;
    private BottomSheetDialog bottomSheetDialog;
    private View bottomSheetView;
    /**
     * Replaced in onCreate by the form parsed from the intent, and serialized back in
     * onBackPressed; every question edit is made on objects inside this graph.
     */
    private FormPayload form = new FormPayload();
    private TextView sectionNameView;
    /**
     * Index into form.getFormSections() of the section being edited, chosen in onCreate; 0 when no
     * section id matches.
     */
    private int sectionIndex = 0;
    public FloatingActionButton addQuestionButton;
    public RelativeLayout noDataLayout;
    public Button addNewQuestionButton;
    /**
     * Set in onCreate before any editor opens; when true, existing questions cannot change their
     * type.
     */
    private Boolean activeForm;
    /**
     * Filled from the org chart settings reply. When true, actions can go to a user or a role;
     * when false, only the user spinner is offered.
     */
    private Boolean automatedEnabled = false;
    /**
     * Written by DepartmentSelectListener when a non-blank department is picked.
     */
    public String selectedDepartmentName;
    Integer selectedDepartmentId;
    /**
     * Replaced by OrgDataCallback and DesignationLoadCallback with the server list plus a blank
     * entry at index 0; DesignationSelectListener reads it by spinner position.
     */
    ArrayList<NamedItem> designationList = new ArrayList<>();
    ArrayList<NamedItem> departmentList = new ArrayList<>();
    /**
     * Set only by loadAssignees, with a blank entry at index 0; stays null until that request
     * succeeds.
     */
    ArrayList<NamedItem> assigneeList;
    /**
     * One request object reused for every department pick; its department id list is overwritten
     * each time.
     */
    DepartmentSelection designationRequest = new DepartmentSelection();

    /**
     * Returns the position of the first item whose name equals name ignoring case, or 0 for a null
     * name or no match. Since every list here has a blank entry at 0, the fallback selects
     * "nobody". Example: for ["", "Safety", "HR"] and "hr" it returns 2; for "Finance" it returns
     * 0.
     */
    int indexOfName(String name, ArrayList<NamedItem> arr) {
        if (name != null)

            for (int i = 0; i < arr.size(); i++) {
                if (arr.get(i).getItemName().equalsIgnoreCase(name)) return i;
            }
        return 0;
    }

    /**
     * Only a reply for which response.isSuccessful() holds stores the flag and goes on to
     * loadAssignees. Any other outcome leaves automatedEnabled false and never loads assigneeList.
     */
    private void fetchAutomationFlag() {
        apiService.getOrgChartVisibility().enqueue(new Callback<OrgChartSettings>() {
            @Override
            public void onResponse(Call<OrgChartSettings> call, Response<OrgChartSettings> response) {
                if (response.isSuccessful()) {
                    automatedEnabled = response.body().getOrgChartVisible();
                    loadAssignees();
                }
            }

            @Override
            public void onFailure(Call<OrgChartSettings> call, Throwable t) {
            }
        });
    }

    /**
     * Loads the users offered as action assignees; the progress dialog is dismissed on both
     * success and failure.
     */
    private void loadAssignees() {
        showProgressDialog();
        apiService.getCustomerUserEmail().enqueue(new Callback<ArrayList<NamedItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NamedItem>> call, Response<ArrayList<NamedItem>> response) {
                if (response.isSuccessful()) {
                    // A blank entry goes in first, so spinner position 0 means no assignee and
                    // indexOfName's fallback lands on it.
                    NamedItem temp = new NamedItem();
                    temp.setItemName("");
                    response.body().add(0, temp);
                    assigneeList = response.body();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ArrayList<NamedItem>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Yes/no types have a fixed set of choices, so the add choice button is hidden for them and
     * shown for every other type.
     */
    private void updateAddOptionVisibility(FormQuestion question, Button addChoiceButton) {
        switch (question.getQuestion().getType()) {
            case "yes_no":
            case "yes_no_na":
                addChoiceButton.setVisibility(View.GONE);
                break;
            default:
                addChoiceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells the user that a new question could not be created; the sheet stays open so saving can
     * be tried again.
     */
    private void showCreateQuestionError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FormQuestionActivity.this);
        builder.setTitle(getString(R.string.something_went_wrong));
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.create().show();
    }

    /**
     * Needs sectionIndex and both add buttons set first, which onCreate does. It must run before
     * any showQuestionEditor call, since the editor reads bottomSheetBehavior, which is assigned
     * at the end here.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // The adapter shows the question list of the section picked in onCreate.
        adapter = new FormQuestionAdapter(this, form.getFormSections().get(sectionIndex).getFormQuestions());
        recyclerView.setAdapter(adapter);

        YoYo.with(Techniques.FadeIn).duration(1500).playOn(recyclerView);

        adapter.setActionListener(new FormQuestionAdapter.QuestionActionListener() {
            @Override
            public void onItemClick(View view, final FormQuestion question) {
                // Clicking a question and its edit action both open the same editor on that
                // question; the edit path also logs the whole form string first.
                showQuestionEditor(question);
            }

            @Override
            public void onEditClick(View view, final FormQuestion question) {
                Log.i("form", PulseApplication.getInstance().gson.toJson(form));
                showQuestionEditor(question);
            }
        });

        // Start drag functionality
        adapter.setDragListener(new FormQuestionAdapter.DragStartListener() {
            @Override
            public void onDragStart(RecyclerView.ViewHolder itemHolder) {
                // itemTouchHelper is read only when a drag begins, so assigning it further down in
                // this method is early enough.
                itemTouchHelper.startDrag(itemHolder);
            }
        });

        addQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuestionEditor(null);
            }
        });
        addNewQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuestionEditor(null);
            }
        });

        // Pass adapter to the DragSwipeCallback which can call the appropriate adapter methods
        DragSwipeCallback swipeCallback = new DragSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        bottomSheetView = findViewById(R.id.bottom_sheet);
        // This is the behaviour of the layout's own sheet; showQuestionEditor collapses it before
        // opening the dialog sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
    }

    /**
     * Rebuilds one editable row per entry of question.getChoices(), and each row writes straight
     * into its own Question object, so edits reach the model with no save step. It clears the
     * layout first, so calling it again after adding a choice, applying a template or changing
     * type never duplicates rows.
     */
    private void renderChoiceRows(FormQuestion question, LinearLayout optionsLayout) {
        optionsLayout.removeAllViews();
        for (final Question choice : question.getChoices()) {
            // Inflate the row for each choice
            final View choiceRow = getLayoutInflater().inflate(R.layout.row_choices_form, null);
            final EditText choiceNameEdit = choiceRow.findViewById(R.id.et_choice_name);
            final EditText scoreEdit = choiceRow.findViewById(R.id.et_score);
            // Text is set before the watchers are attached, so filling the row does not write back
            // into the choice.
            choiceNameEdit.setText(choice.getLabel());
            scoreEdit.setText("" + choice.getScore());
            View deleteIcon = choiceRow.findViewById(R.id.bt_delete);
            scoreEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is skipped, so clearing the field keeps the last score. "2.5"
                    // sets 2.5f, while text such as "-" fails to parse; that exception is handed
                    // to FirebaseCrashlytics and the score stays as it was.
                    if (s.length() > 0) {
                        try {
                            choice.setScore(Float.parseFloat(s.toString()));
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Fixed yes/no choices can be neither deleted nor renamed
            switch (question.getQuestion().getType()) {
                case "yes_no":
                case "yes_no_na":
                    deleteIcon.setVisibility(View.GONE);
                    choiceNameEdit.setEnabled(false);
                    break;
                default:
                    deleteIcon.setVisibility(View.VISIBLE);
                    choiceNameEdit.setEnabled(true);
            }
            // Each row can be deleted
            choiceRow.findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the choice from the model and only this row from the layout; the
                    // other rows keep their own bindings, so no re-render is needed.
                    question.getChoices().remove(choice);
                    optionsLayout.removeView(choiceRow);
                }
            });
            // Add back to the options layout
            optionsLayout.addView(choiceRow);

            // Listen to edits of the choice name
            choiceNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Label and name both follow the text. Cancel and save treat an empty name as
                    // a choice never filled in, and the action answer picker lists choices by
                    // name.
                    choice.setLabel(s.toString());
                    choice.setName(s.toString());

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Fills the parent spinner with the candidates. For the candidate whose id matches the parent
     * link, it fills the answer spinner with that candidate's choices and selects the stored
     * answer by label, ignoring case. If no candidate matches, the answer spinner keeps whatever
     * adapter and listener it had before. Picking another parent replaces the link and calls this
     * method again to rebuild both spinners.
     */
    private void bindParentQuestion(Spinner spinnerParentQuestions, ArrayList<FormQuestion> parentCandidates, FormQuestion question, Spinner spinnerParentQuestionsAnswer) {

        ArrayAdapter adapter = new ArrayAdapter<FormQuestion>(getApplicationContext(), R.layout.spinner_row_blue, parentCandidates);
        adapter.setDropDownViewResource(R.layout.spinner_row_blue);
        spinnerParentQuestions.setAdapter(adapter);
        for (FormQuestion candidate : parentCandidates) {
            if (question.getParentFormQuestion().getQuestion().getId().equals(candidate.getQuestion().getId())) {
                spinnerParentQuestions.setSelection(parentCandidates.indexOf(candidate));
                ArrayAdapter adapter_answer = new ArrayAdapter<Question>(getApplicationContext(), R.layout.spinner_row_blue, candidate.getChoices());
                adapter_answer.setDropDownViewResource(R.layout.spinner_row_blue);
                spinnerParentQuestionsAnswer.setAdapter(adapter_answer);
                // There is no break here, so when two choices share a label ignoring case, the
                // later one ends up selected.
                for (Question q : candidate.getChoices()) {
                    if (question.getParentFormQuestionAnswer().equalsIgnoreCase(q.getLabel())) {
                        spinnerParentQuestionsAnswer.setSelection(candidate.getChoices().indexOf(q));
                    }
                }
                spinnerParentQuestionsAnswer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                        // Writes only when the label differs, so the selection made while binding
                        // leaves the stored answer untouched.
                        if (!question.getParentFormQuestionAnswer().equalsIgnoreCase(candidate.getChoices().get(position).getLabel()))
                        {
                            question.setParentFormQuestionAnswer(candidate.getChoices().get(position).getLabel());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Only the first matching candidate is bound.
                break;
            }
        }

        spinnerParentQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The same-id test stops the selection made during binding from rebuilding the
                // link; without it, the recursive call below would run again on every bind.
                if (!parentCandidates.get(position).getQuestion().getId().equals(question.getParentFormQuestion().getQuestion().getId())) {
                    ParentQuestionLink parentQuestionLink = new ParentQuestionLink();
                    parentQuestionLink.getQuestion().setId(parentCandidates.get(position).getQuestion().getId());
                    parentQuestionLink.getQuestion().setName(parentCandidates.get(position).getQuestion().getName());
                    // A newly chosen parent starts with its first choice as the triggering answer.
                    question.setParentFormQuestionAnswer(parentCandidates.get(position).getChoices().get(0).getLabel());
                    question.setParentFormQuestion(parentQuestionLink);
                    bindParentQuestion(spinnerParentQuestions, parentCandidates, question,spinnerParentQuestionsAnswer);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Opens a bottom-sheet editor for question, or for a new textarea question when question is
     * null. Most listeners write into finalQuestion at once, while the text, score, hint,
     * switches, deadline, priority and assignee are copied in only on save. Existing questions are
     * changed in place and the list is refreshed; new ones are posted with createQuestion and
     * appended when the reply succeeds. Cancel only drops unnamed choices and does not undo
     * in-place changes.
     */
    private void showQuestionEditor(FormQuestion question) {

        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // Choice questions placed before the edited one can serve as its parent
        final ArrayList<FormQuestion> parentCandidates = new ArrayList<>();
        // The loop stops at the edited question, so only choice-type questions placed before it
        // can be its parent; a new question sees all of them. Example: for [Q1 radio, Q2 textarea,
        // Q3 yes_no, Q4 edited, Q5 checkbox], the candidates are Q1 and Q3.
        for (FormQuestion sectionQuestion : form.getFormSections().get(sectionIndex).getFormQuestions()) {
            if (question != null && sectionQuestion.getQuestion().getId().equals(question.getQuestion().getId()))
                break;

            switch (sectionQuestion.getQuestion().getType()) {
                case "radio":
                case "yes_no":
                case "checkbox":
                case "yes_no_na":
                    parentCandidates.add(sectionQuestion);

            }
        }
        final FormQuestion finalQuestion;
        if (question != null) {
            finalQuestion = question;
        } else {
            finalQuestion = new FormQuestion();
            // A new question starts as "textarea", which matches position 0 of the type spinner.
            finalQuestion.getQuestion().setType("textarea");
        }


        // questionTypes, questionIcons and questionTypeInternalNames are parallel by index.
        // Positions 3 to 6 are the choice types radio, yes_no_na, yes_no and checkbox; 3 also
        // shows the templates, and 10 (signature) hides the required switches. Reordering any
        // array means updating the other two and every index test below.
        String[] questionTypes = new String[]{
                getString(R.string.long_text),
                getString(R.string.short_answer),
                getString(R.string.number),
                getString(R.string.multiple_choice),
                getString(R.string.yes_no_na),
                getString(R.string.yes_no),
                getString(R.string.checkboxes),
                getString(R.string.upload),
                getString(R.string.date),
                getString(R.string.time),
                getString(R.string.signature),
                getString(R.string.barcode),
                getString(R.string.qrcode)


        };

        Integer[] questionIcons = new Integer[]{
                R.drawable.sharp_notes_24,
                R.drawable.sharp_short_text_24,
                R.drawable.sharp_filter_1_24,
                R.drawable.sharp_radio_button_checked_24,
                R.drawable.sharp_radio_button_checked_24,
                R.drawable.sharp_radio_button_checked_24,
                R.drawable.sharp_check_box_24,
                R.drawable.sharp_cloud_upload_24,
                R.drawable.sharp_calendar_today_24,
                R.drawable.sharp_access_time_24,
                R.drawable.sharp_gesture_24,
                2131230860,
                R.drawable.sharp_qr_code_scanner_24
        };

        final String[] questionTypeInternalNames = new String[]{
                "textarea",
                "input",
                "number",
                "radio",
                "yes_no_na",
                "yes_no",
                "checkbox",
                "upload",
                "date",
                "time",
                "signature",
                "barcode",
                "qrcode"
        };


        // Inflate sheet layout
        View sheetView = getLayoutInflater().inflate(R.layout.sheet_question, null);
        final EditText questionNameEdit = sheetView.findViewById(R.id.et_question_name);
        final EditText scoreEdit = sheetView.findViewById(R.id.et_score);
        final EditText hintEdit = sheetView.findViewById(R.id.et_hint);
        android.widget.Spinner typeSpinner = sheetView.findViewById(R.id.sp_question_type);
        // On an active form, an existing question's type is locked; a new question can always
        // choose.
        if (question != null && activeForm) {
            typeSpinner.setEnabled(false);
        } else {
            typeSpinner.setEnabled(true);
        }


        final androidx.appcompat.widget.SwitchCompat imageRequiredSwitch = sheetView.findViewById(R.id.sc_image_required);
        final androidx.appcompat.widget.SwitchCompat commentRequiredSwitch = sheetView.findViewById(R.id.sc_comment_required);
        final androidx.appcompat.widget.SwitchCompat automatedActionRequiredSwitch = sheetView.findViewById(R.id.sc_action_required);
        final androidx.appcompat.widget.SwitchCompat actionReviewRequiredSwitch = sheetView.findViewById(R.id.sc_review_required);
        final android.widget.LinearLayout actionQuestionlayout = sheetView.findViewById(R.id.ll_action_question);
        final LinearLayout choicesLayout = sheetView.findViewById(R.id.ll_choices);
        final LinearLayout choicesOptionsLayout = sheetView.findViewById(R.id.ll_choices_options);
        final LinearLayout requiredLayout = sheetView.findViewById(R.id.ll_required);
        // Render existing choices
        renderChoiceRows(finalQuestion, choicesOptionsLayout);
        final Button addOptionButton = sheetView.findViewById(R.id.bt_add_option);
        updateAddOptionVisibility(finalQuestion, addOptionButton);
        final LinearLayout llTemplates = sheetView.findViewById(R.id.ll_multichoice_templates);
        android.widget.Spinner multiChoiceTemplates = sheetView.findViewById(R.id.sp_multichoice_templates);
        /* Automated action control*/
        final TextView actionAnswer = sheetView.findViewById(R.id.tv_action_answers);
        final EditText actionDeadline = sheetView.findViewById(R.id.et_action_deadline);
        final android.widget.Spinner actionAssignedTo = sheetView.findViewById(R.id.sp_action_assigned);
        final android.widget.Spinner sp_department = sheetView.findViewById(R.id.sp_department);
        final android.widget.Spinner sp_designation = sheetView.findViewById(R.id.sp_designation);
        final android.widget.RadioGroup rgAutoType       = sheetView.findViewById(R.id.rg_automated_type);
        final android.widget.LinearLayout llOrgChart      = sheetView.findViewById(R.id.ll_org_chart);
        final android.widget.Spinner actionPriority = sheetView.findViewById(R.id.sp_action_priority);
        final android.widget.LinearLayout layoutSwitchAction = sheetView.findViewById(R.id.ll_switch_action);
        // Actions can be assigned to a user or to a role from the org chart
        if (automatedEnabled) {
            // Acts only when an action config exists. Choosing user clears the stored department
            // and designation ids and names and resets both spinners to the blank row; choosing
            // role clears the assignee name.
            rgAutoType.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                    if (finalQuestion.getActionConfig() != null) {
                        if (checkedId == R.id.rb_user) {
                            llOrgChart.setVisibility(View.GONE);
                            actionAssignedTo.setVisibility(View.VISIBLE);
                            finalQuestion.getActionConfig().setAssignedTo("User");
                            finalQuestion.getActionConfig().setAssignToDepartment("");
                            finalQuestion.getActionConfig().setAssignToDepartmentName("");
                            finalQuestion.getActionConfig().setAssignToDesignation("");
                            finalQuestion.getActionConfig().setAssignToDesignationName("");

                            sp_designation.setSelection(0);
                            sp_department.setSelection(0);
                        } else if (checkedId == R.id.rb_role) {
                            llOrgChart.setVisibility(View.VISIBLE);
                            actionAssignedTo.setVisibility(View.GONE);
                            actionAssignedTo.setSelection(0);
                            finalQuestion.getActionConfig().setAssignedTo("Role");
                            finalQuestion.getActionConfig().setAssignTo("");
                        }
                    }
                }
            });
            // The reply arrives after the sheet is open; OrgDataCallback then fills the department
            // and designation spinners and preselects the saved names.
            apiService.getCustomerDepartmentAndDesignation().enqueue(new OrgDataCallback(FormQuestionActivity.this, sp_designation, finalQuestion, sp_department));
        } else {
            // Without the org chart there is no user/role choice; the user spinner, made visible
            // further down, is the only assignment control.
            rgAutoType.setVisibility(View.GONE);
        }

        // Cancel drops the choices that were left without a name
        sheetView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects choices whose name is null or empty, including rows added but never
                // typed into, and removes them before closing. All other edits already written
                // into finalQuestion stay.
                ArrayList<Question> choiceQuestionArrayList = new ArrayList<>();
                for (Question choice : finalQuestion.getChoices()) {
                    if (choice.getName() == null || choice.getName().length() == 0) {
                        choiceQuestionArrayList.add(choice);
                    }
                }
                finalQuestion.getChoices().removeAll(choiceQuestionArrayList);
                bottomSheetDialog.dismiss();
            }
        });
        // Save the question action
        sheetView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an action config exists, all three of these are required: at least one
                // triggering answer, an assignee (either a non-empty user name or a designation
                // name) and a deadline. Otherwise the user is asked to fill them.
                if ((finalQuestion.getActionConfig()!=null)&&(actionAnswer.getText().length() == 0 || (actionAssignedTo.getSelectedItem().toString().length() == 0 && finalQuestion.getActionConfig().getAssignToDesignationName().length() == 0) || actionDeadline.getText().length() == 0)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FormQuestionActivity.this);
                    builder.setTitle(getString(R.string.please_fill_all_automated_actions));
                    builder.setPositiveButton(getString(R.string.ok), null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (questionNameEdit.getText().toString().length() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FormQuestionActivity.this);
                    builder.setTitle(getString(R.string.please_enter_question));
                    builder.setPositiveButton(getString(R.string.ok), null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {


                    ArrayList<Question> choiceQuestionArrayList = new ArrayList<>();
                    for (Question choice : finalQuestion.getChoices()) {
                        if (choice.getName() == null || choice.getName().length() == 0) {
                            choiceQuestionArrayList.add(choice);
                        }
                    }
                    // Radio and checkbox questions need at least one choice. The unnamed choices,
                    // dropped in the next step, are not counted.
                    if (finalQuestion.getChoices().size() - choiceQuestionArrayList.size() == 0 && new ArrayList<>(Arrays.asList("radio", "checkbox")).contains(finalQuestion.getQuestion().getType())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FormQuestionActivity.this);
                        builder.setTitle(getString(R.string.please_add_choices_in_question));
                        builder.setPositiveButton(getString(R.string.ok), null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return;

                    }

                    finalQuestion.getChoices().removeAll(choiceQuestionArrayList);
                    finalQuestion.setChoices(finalQuestion.getChoices());
                    // The question text becomes both the label and name and the description.
                    finalQuestion.getQuestion().setName(questionNameEdit.getText().toString());
                    finalQuestion.getQuestion().setDescription(questionNameEdit.getText().toString());
                    // An empty score field keeps the previous score; otherwise the text is parsed
                    // as an int, unlike choice scores, which are floats.
                    if(scoreEdit.getText().toString().length()>0)
                        finalQuestion.setScore(Integer.parseInt(scoreEdit.getText().toString()));
                    finalQuestion.getQuestion().setHint(hintEdit.getText().toString());
                    finalQuestion.getQuestion().setHintText(hintEdit.getText().toString());

                    finalQuestion.setCommentRequired(commentRequiredSwitch.isChecked());
                    finalQuestion.setImageRequired(imageRequiredSwitch.isChecked());
                    finalQuestion.setActionReviewRequired(actionReviewRequiredSwitch.isChecked());
                    finalQuestion.setAutomatedActionRequired(automatedActionRequiredSwitch.isChecked());
                    // The deadline, priority and assignee are read from the widgets only here;
                    // department and designation were already written by their spinner listeners.
                    if (finalQuestion.getActionConfig()!=null) {
                        finalQuestion.getActionConfig().setActionDeadline(Integer.parseInt(actionDeadline.getText().toString()));
                        finalQuestion.getActionConfig().setActionPriority((String) actionPriority.getSelectedItem());
                        finalQuestion.getActionConfig().setAssignTo(actionAssignedTo.getSelectedItem().toString());
                    }
                    // A null question means the sheet was opened for a new one: it gets the
                    // section's id and is posted. It joins the section list, with the id from the
                    // reply, only when that reply succeeds.
                    if (question == null) {
                        finalQuestion.getQuestion().setSectionId(form.getFormSections().get(sectionIndex).getSection().getId());
                        // The sheet stays open until the reply; the progress dialog keeps a second
                        // tap on save from creating the question twice.
                        showProgressDialog();
                        apiService.createQuestion(finalQuestion.getQuestion()).enqueue(new Callback<QuestionDetails>() {
                            @Override
                            public void onResponse(Call<QuestionDetails> call, Response<QuestionDetails> response) {
                                dismissProgressDialog();
                                if (response.isSuccessful()) {
                                    // The first question created in an empty section swaps the
                                    // empty-state layout for the floating add button.
                                    addQuestionButton.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    finalQuestion.getQuestion().setId(response.body().getId());
                                    form.getFormSections().get(sectionIndex).getFormQuestions().add(finalQuestion);
                                    adapter.notifyDataSetChanged();
                                    bottomSheetDialog.dismiss();
                                } else if (response.code() > 500) {
                                    // A refusal's own message is shown by AuthInterceptor.
                                    showCreateQuestionError();
                                }
                            }

                            @Override
                            public void onFailure(Call<QuestionDetails> call, Throwable t) {
                                dismissProgressDialog();
                                showCreateQuestionError();
                            }
                        });
                    } else {
                        // An existing question was edited in place, so the list only needs
                        // refreshing.
                        adapter.notifyDataSetChanged();
                        // An edited question closes the sheet at once; a new one keeps it open
                        // until the create reply succeeds.
                        bottomSheetDialog.dismiss();
                    }

                }
            }
        });

        // Add button dynamically adds new rows for new possible values
        addOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new choice starts with no name and a score of 0; unless text is typed into it,
                // cancel or save drop it.
                Question choice = new Question();
                choice.setScore(0);
                finalQuestion.getChoices().add(choice);
                renderChoiceRows(finalQuestion, choicesOptionsLayout);

            }
        });
        // Load the current attributes of the question into the sheet
        questionNameEdit.setText(finalQuestion.getQuestion().getName());
        hintEdit.setText(finalQuestion.getQuestion().getHint());
        scoreEdit.setText("" + finalQuestion.getScore());
        // The switches are set before their change listeners are attached further down, so loading
        // does not create or clear the action config.
        imageRequiredSwitch.setChecked(finalQuestion.getImageRequired());
        commentRequiredSwitch.setChecked(finalQuestion.getCommentRequired());
        automatedActionRequiredSwitch.setChecked(finalQuestion.getAutomatedActionRequired());
        // Both assignment controls are hidden first, and the code below reveals the one that fits
        // the mode.
        llOrgChart.setVisibility(View.GONE);
        actionAssignedTo.setVisibility(View.GONE);
        // With the org chart off, an existing action config is forced to user assignment.
        if(!automatedEnabled) {
            if (finalQuestion.getActionConfig() != null)
                finalQuestion.getActionConfig().setAssignedTo("User");
            actionAssignedTo.setVisibility(View.VISIBLE);
        }
        if (finalQuestion.getAutomatedActionRequired()&&finalQuestion.getActionConfig()!=null) {
            // When automatedEnabled is true, the radio listener is already attached, so checking a
            // button here also runs it and clears the fields of the other mode.
            switch (finalQuestion.getActionConfig().getAssignedTo()) {
                case "User":
                    rgAutoType.check(R.id.rb_user);
                    actionAssignedTo.setVisibility(View.VISIBLE);
                    break;
                case "Role":
                    rgAutoType.check(R.id.rb_role);
                    llOrgChart.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Wraps assigneeList as loaded by loadAssignees; position 0 is the blank user. Until that
        // list loads, only the blank user is offered.
        ArrayList<NamedItem> assignees = assigneeList;
        if (assignees == null) {
            assignees = new ArrayList<>();
            NamedItem blank = new NamedItem();
            blank.setItemName("");
            assignees.add(blank);
        }
        ArrayAdapter assigneeAdapter = new ArrayAdapter<NamedItem>(this, R.layout.spinner_row_black, assignees);
        assigneeAdapter.setDropDownViewResource(R.layout.spinner_row_black);
        actionAssignedTo.setAdapter(assigneeAdapter);
        if (finalQuestion.getAutomatedActionRequired()) {
            actionQuestionlayout.setVisibility(View.VISIBLE);
            String answerList = finalQuestion.getActionConfig().getActionCreationOnAnswer();
            // Answers are stored joined by "||" and shown joined by commas. Example: "Yes||N/A" is
            // displayed as "Yes,N/A".
            String limitedString = answerList.replaceAll("\\|\\|", ",");
            actionAnswer.setText(limitedString);
            actionDeadline.setText("" + finalQuestion.getActionConfig().getActionDeadline());
            if (finalQuestion.getActionConfig().getAssignTo() != null) {
                // A stored name not found in the list selects the blank row through indexOfName's
                // fallback.
                actionAssignedTo.setSelection(indexOfName(finalQuestion.getActionConfig().getAssignTo(), assignees));
            }

            // Matches the stored priority against the spinner items with equals; with no match the
            // spinner keeps its current selection.
            for (int i = 0; i < actionPriority.getAdapter().getCount(); i++) {
                if (actionPriority.getAdapter().getItem(i).equals(finalQuestion.getActionConfig().getActionPriority())) {
                    actionPriority.setSelection(i);
                }
            }

        }
        else {
            actionQuestionlayout.setVisibility(View.GONE);

        }
        actionAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FormQuestionActivity.this);

                builder.setTitle("Select Answers");
                // One entry per choice, listed by name and pre-checked when it appears in the
                // stored "||" list, ignoring case. Example: with choices [Yes, No, N/A] and stored
                // "yes||n/a", the first and third are checked.
                String[] myList = new String[finalQuestion.getChoices().size()];
                boolean[] myStatus = new boolean[finalQuestion.getChoices().size()];
                for (int i = 0; i < finalQuestion.getChoices().size(); i++) {
                    myList[i] = finalQuestion.getChoices().get(i).getName();
                    myStatus[i] = false;
                    for (String answer : finalQuestion.getActionConfig().getActionCreationOnAnswer().split("\\|\\|")) {
                        if (answer.equalsIgnoreCase(myList[i])) {
                            myStatus[i] = true;
                        }
                    }
                }

                builder.setMultiChoiceItems(myList, myStatus, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        Log.i("FormQUESTION", "which=" + which + " checked=" + isChecked);
                        // Update the current focused item's checked status
                        myStatus[which] = isChecked;
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the display text and the stored value together, then trims the
                        // trailing separator. Example: checking Yes and N/A gives "Yes,N/A," →
                        // "Yes,N/A" and "Yes||N/A||" → "Yes||N/A". With nothing checked, both stay
                        // empty.
                        String answers_name = "";
                        String answers_value = "";
                        for (int i = 0; i < myStatus.length; i++) {
                            if (myStatus[i] == true) {
                                answers_name += myList[i] + ",";
                                answers_value += myList[i] + "||";
                            }
                        }
                        if (answers_name.length() > 0) {
                            answers_name = answers_name.substring(0, answers_name.length() - 1);
                            answers_value = answers_value.substring(0, answers_value.length() - 2);

                        }

                        actionAnswer.setText(answers_name);
                        finalQuestion.getActionConfig().setActionCreationOnAnswer(answers_value);
                    }
                });

                // myStatus is read only in the OK handler, so Cancel leaves the stored answers
                // unchanged.
                builder.setNegativeButton("Cancel", null);

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        automatedActionRequiredSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton btn, boolean val) {
                        // Turning the switch off sets the config to null, so turning it on again
                        // always starts from a fresh config: no answers, first priority, blank
                        // assignee and a deadline of 5.
                        finalQuestion.setAutomatedActionRequired(val);
                        if (finalQuestion.getAutomatedActionRequired()) {
                            actionQuestionlayout.setVisibility(View.VISIBLE);
                            if (finalQuestion.getActionConfig() == null) {
                                finalQuestion.setActionConfig(new ChecklistAction());
                                actionAnswer.setText("");
                                if(finalQuestion.getActionConfig()!=null)
                                    finalQuestion.getActionConfig().setActionCreationOnAnswer("");
                                actionPriority.setSelection(0);
                                actionAssignedTo.setSelection(0);
                                actionDeadline.setText("5");
                            }
                        } else {
                            finalQuestion.setActionConfig(null);
                            actionQuestionlayout.setVisibility(View.GONE);
                            rgAutoType.clearCheck();
                        }
                    }
                }
        );
        // Set here, before the switch gets any listener, so loading does not trigger one.
        actionReviewRequiredSwitch.setChecked(finalQuestion.getActionReviewRequired());
        typeSpinner.setAdapter(new ImageSpinnerAdapter(this, questionTypes, questionIcons));
        // Selects the question's current type and shows or hides the matching parts. A non-choice
        // type drops any action config and resets the action widgets. Unchecking the automated
        // switch here runs the listener attached above if the switch was on.
        for (int i = 0; i < questionTypes.length; i++) {
            if (finalQuestion.getQuestion().getType().equalsIgnoreCase(questionTypeInternalNames[i])) {
                typeSpinner.setSelection(i);
                // Positions 3 to 6 are radio, yes_no_na, yes_no and checkbox.
                if (i > 2 && i < 7) {
                    choicesLayout.setVisibility(View.VISIBLE);
                    layoutSwitchAction.setVisibility(View.VISIBLE);
                }
                else {
                    choicesLayout.setVisibility(View.GONE);
                    finalQuestion.setActionConfig(null);
                    finalQuestion.setAutomatedActionRequired(false);
                    layoutSwitchAction.setVisibility(View.GONE);
                    actionQuestionlayout.setVisibility(View.GONE);
                    actionAnswer.setText("");
                    finalQuestion.setActionConfig(null);
                    actionPriority.setSelection(0);
                    actionAssignedTo.setSelection(0);
                    actionDeadline.setText("5");

                    automatedActionRequiredSwitch.setChecked(Boolean.FALSE);
                }
                break;
            }
            // This check comes after the match and its break, so it runs only for positions before
            // the matched one.
            if (i == 10)
                requiredLayout.setVisibility(View.GONE);
            else
                requiredLayout.setVisibility(View.VISIBLE);

        }
        // Position 0 leaves the choices alone. Positions 1 to 4 replace them with a two-choice set
        // scored 1 and 0. The stored action answers are cleared first because they refer to
        // choices by name, and the old names are gone.
        multiChoiceTemplates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {

                    actionAnswer.setText("");
                    if(finalQuestion.getActionConfig()!=null)
                        finalQuestion.getActionConfig().setActionCreationOnAnswer("");
                    switch (position) {
                        case 1:
                            finalQuestion.getChoices().clear();
                            Question compliant = new Question();
                            compliant.setLabelAndName(getString(R.string.compliant));
                            compliant.setScore(1);
                            finalQuestion.getChoices().add(compliant);
                            Question non_compliant = new Question();
                            non_compliant.setLabelAndName(getString(R.string.non_complaint));
                            non_compliant.setScore(0);
                            finalQuestion.getChoices().add(non_compliant);
                            break;
                        case 2:
                            finalQuestion.getChoices().clear();

                            Question satisfied = new Question();
                            satisfied.setLabelAndName(getString(R.string.satisfied));
                            satisfied.setScore(1);
                            finalQuestion.getChoices().add(satisfied);
                            Question non_satisfied = new Question();
                            non_satisfied.setLabelAndName(getString(R.string.non_satisfied));
                            non_satisfied.setScore(0);
                            finalQuestion.getChoices().add(non_satisfied);
                            break;
                        case 3:
                            finalQuestion.getChoices().clear();
                            Question agree = new Question();
                            agree.setLabelAndName(getString(R.string.agree));
                            agree.setScore(1);
                            finalQuestion.getChoices().add(agree);
                            Question disagree = new Question();
                            disagree.setLabelAndName(getString(R.string.disagree));
                            disagree.setScore(0);
                            finalQuestion.getChoices().add(disagree);
                            break;
                        case 4:
                            finalQuestion.getChoices().clear();
                            Question safe = new Question();
                            safe.setLabelAndName(getString(R.string.safe));
                            safe.setScore(1);
                            finalQuestion.getChoices().add(safe);
                            Question unsafe = new Question();
                            unsafe.setLabelAndName(getString(R.string.unsafe));
                            unsafe.setScore(0);
                            finalQuestion.getChoices().add(unsafe);
                            break;
                    }
                    renderChoiceRows(finalQuestion, choicesOptionsLayout);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Applies a type change. Choice types show the choice editor, and the two yes/no types get
        // their fixed choices. Any other type wipes choices and action settings. The new type is
        // stored last.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 3 is radio, the only type offered the choice templates.
                if (position == 3)
                    llTemplates.setVisibility(View.VISIBLE);
                else
                    llTemplates.setVisibility(View.GONE);
                // Position 10 is signature, which hides the required switches.
                if (position == 10)
                    requiredLayout.setVisibility(View.GONE);
                else
                    requiredLayout.setVisibility(View.VISIBLE);

                if (position > 2 && position < 7) {
                    choicesLayout.setVisibility(View.VISIBLE);
                    if (position == 4) {
                        // Compares with the type still stored on the question, so reselecting the
                        // same type keeps the existing choices. Only a real change to yes_no_na
                        // replaces them with Yes (1), No (0) and N/A (0); yes_no below gets Yes
                        // (1) and No (0). Moving between radio and checkbox keeps the choices.
                        if (!finalQuestion.getQuestion().getType().equalsIgnoreCase(questionTypeInternalNames[position])) {
                            finalQuestion.getChoices().clear();
                            Question yesAnswer = new Question();
                            yesAnswer.setLabelAndName(getString(R.string.yes_caps));
                            yesAnswer.setScore(1);

                            finalQuestion.getChoices().add(yesAnswer);
                            Question noAnswer = new Question();
                            noAnswer.setLabelAndName(getString(R.string.no_caps));
                            noAnswer.setScore(0);
                            finalQuestion.getChoices().add(noAnswer);
                            Question naAnswer = new Question();
                            naAnswer.setLabelAndName(getString(R.string.na_caps));
                            naAnswer.setScore(0);
                            finalQuestion.getChoices().add(naAnswer);

                        }
                    } else if (position == 5) {
                        if (!finalQuestion.getQuestion().getType().equalsIgnoreCase(questionTypeInternalNames[position])) {
                            finalQuestion.getChoices().clear();
                            Question yesAnswer = new Question();
                            yesAnswer.setLabelAndName(getString(R.string.yes_caps));
                            yesAnswer.setScore(1);

                            finalQuestion.getChoices().add(yesAnswer);
                            Question noAnswer = new Question();
                            noAnswer.setLabelAndName(getString(R.string.no_caps));
                            noAnswer.setScore(0);
                            finalQuestion.getChoices().add(noAnswer);

                        }
                    }
                    layoutSwitchAction.setVisibility(View.VISIBLE);

                } else {
                    choicesLayout.setVisibility(View.GONE);
                    finalQuestion.setActionConfig(null);
                    finalQuestion.setAutomatedActionRequired(false);
                    layoutSwitchAction.setVisibility(View.GONE);
                    actionQuestionlayout.setVisibility(View.GONE);
                    actionAnswer.setText("");
                    finalQuestion.setActionConfig(null);
                    actionPriority.setSelection(0);
                    actionAssignedTo.setSelection(0);
                    rgAutoType.clearCheck();
                    actionDeadline.setText("5");

                    llOrgChart.setVisibility(View.GONE);
                    // Without the org chart, the user spinner stays visible, since it is the only
                    // assignment control there.
                    if(automatedEnabled)
                    actionAssignedTo.setVisibility(View.GONE);
                    finalQuestion.getChoices().clear();
                }
                // Updated only after the comparisons above, which need the previous type.
                finalQuestion.getQuestion().setType(questionTypeInternalNames[position]);
                updateAddOptionVisibility(finalQuestion, addOptionButton);
                renderChoiceRows(finalQuestion, choicesOptionsLayout);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Button addParentButton = sheetView.findViewById(R.id.bt_add_parent_question);
        final LinearLayout parentQuestionLayout = sheetView.findViewById(R.id.ll_parent_question);
        final android.widget.Spinner spinnerParentQuestions = sheetView.findViewById(R.id.sp_questions);
        final android.widget.Spinner spinnerParentQuestionsAnswer = sheetView.findViewById(R.id.sp_parent_answer);
        // There are three states: no earlier choice questions hides all parent controls; an
        // existing link shows and binds the spinners; otherwise only the add button shows.
        if (parentCandidates.size() == 0) {
            addParentButton.setVisibility(View.GONE);
            parentQuestionLayout.setVisibility(View.GONE);
        } else if (finalQuestion.getParentFormQuestion() != null) {
            addParentButton.setVisibility(View.GONE);
            parentQuestionLayout.setVisibility(View.VISIBLE);
            bindParentQuestion(spinnerParentQuestions, parentCandidates, finalQuestion,spinnerParentQuestionsAnswer);

        } else {
            addParentButton.setVisibility(View.VISIBLE);
            parentQuestionLayout.setVisibility(View.GONE);
        }

        sheetView.findViewById(R.id.bt_remove_parent_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the link is cleared; the stored parent answer string is left as it was.
                finalQuestion.setParentFormQuestion(null);
                addParentButton.setVisibility(View.VISIBLE);
                parentQuestionLayout.setVisibility(View.GONE);
            }
        });

        addParentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new link defaults to the first candidate and that candidate's first choice;
                // bindParentQuestion then shows them.
                ParentQuestionLink parentQuestionLink = new ParentQuestionLink();
                parentQuestionLink.getQuestion().setId(parentCandidates.get(0).getQuestion().getId());
                parentQuestionLink.getQuestion().setName(parentCandidates.get(0).getQuestion().getName());
                finalQuestion.setParentFormQuestionAnswer(parentCandidates.get(0).getChoices().get(0).getLabel());
                finalQuestion.setParentFormQuestion(parentQuestionLink);
                addParentButton.setVisibility(View.GONE);
                parentQuestionLayout.setVisibility(View.VISIBLE);
                bindParentQuestion(spinnerParentQuestions, parentCandidates, finalQuestion,spinnerParentQuestionsAnswer);
            }
        });

        // At the end of creating the sheet, we can finally load it

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Back and outside taps do not close the sheet, so only the cancel and save buttons
        // dismiss it.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
        // Remove bottomSheetDialog reference on dismision
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field on dismiss leaves no reference to a closed dialog.
                bottomSheetDialog = null;
            }
        });
    }

    /**
     * Serializes the whole form and returns it under "form" with RESULT_OK. The toolbar's home and
     * save items also come here. Edits made in place on existing questions leave this activity
     * only through this result, since no request in this class sends them.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        String formJsonString = PulseApplication.getInstance().gson.toJson(form);
        intent.putExtra("form", formJsonString);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_question);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_section));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootView = findViewById(android.R.id.content);
        noDataLayout = findViewById(R.id.rl_no_data);
        addNewQuestionButton = findViewById(R.id.btn_add_new_question);
        addQuestionButton = findViewById(R.id.btn_add_question);
        // Replaces the default form with the one parsed from the "form" extra; everything below
        // reads this instance.
        form = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("form"), FormPayload.class);
        activeForm = getIntent().getBooleanExtra("activeForm", false);
        // There is no break, so the last section whose id matches wins, and no match keeps
        // sectionIndex at 0. Example: for sectionId 7 and section ids [3, 7], sectionIndex becomes
        // 1.
        for (int i = 0; i < form.getFormSections().size(); i++) {
            if (form.getFormSections().get(i).getSection().getId() == getIntent().getIntExtra("sectionId", 0)) {
                sectionIndex = i;
            }
        }
        // A non-zero count shows the list with the floating add button; zero shows the empty-state
        // layout, which has its own add button.
        if (form.getFormSections().get(sectionIndex).countVisibleQuestions(form, this, 0) != 0) {
            addQuestionButton.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            addQuestionButton.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

        sectionNameView = findViewById(R.id.tv_section_name);
        sectionNameView.setText(getIntent().getStringExtra("sectionName"));
        // The recycler and the sheet behaviour must exist before the network chain started next
        // can open anything that relies on them.
        setupRecyclerView();
        fetchAutomationFlag();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_questions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home and save both go through onBackPressed, so either one returns the edited form.
        if (id == android.R.id.home || id == R.id.action_save) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
