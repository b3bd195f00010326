/*
 * Lets a user edit one category, identified by the category_id extra: its name, whether it is
 * shown to anyone or to no one, and its prompt questions. onCreate wires the views and then starts
 * the question and visibility loads together, and each result repaints its own section. Every
 * category edit goes through submitEdit as a CategoryRequest holding one field plus an action
 * string. Question changes go through EditQuestionDialog, whose save callback reloads the whole
 * question list. The two visibility rows act as a two-way toggle, shown by swapping background and
 * text colours between them.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import data.IssueQuestion;
import app.model3.QuestionsResponse;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Activities.BaseActivity;

import dialogs.SuccessDialog;
import app.dialogs.EditQuestionDialog;
import app.listener.OnCompleteListener2;
import app.model5.CategoryRequest;
import app.model5.CategoryWrapper;
import app.model5.HiddenCategory;
import app.model5.QuestionRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditCategoryDataActivity extends BaseActivity {
    /**
     * Replaced as a whole by each successful loadQuestions response, and reset to an empty list at
     * the start of every load.
     */
    private ArrayList<IssueQuestion> questions;

    private ImageView saveButton;
    private Toolbar toolbar;
    private EditText categoryName;
    private LinearLayout questionLayout;
    private LinearLayout anyoneLayout;
    private LinearLayout noOneLayout;
    /**
     * Reset to an empty HiddenCategory at the start of every visibility load, so it holds server
     * data only after a successful response.
     */
    private HiddenCategory visibilityInfo;
    private TextView anyoneText;
    private TextView anyoneSubtext;
    private TextView noOneText;
    private TextView noOneSubtext;

    /**
     * Holds only the latest edit. Each click builds a fresh request instead of reusing one, so a
     * title edit never carries a visibility flag left over from an earlier click.
     */
    private CategoryRequest pendingEdit;
    private Button addNewButton;
    /**
     * Taken from the category_id extra, or 0 when the extra is absent; every request and every new
     * question uses it.
     */
    private Integer categoryId;

    /**
     * Fetches the stored category and paints exactly one row as selected: red for no one when
     * getCategoryHidden is true, green for anyone otherwise, with the other row greyed. submitEdit
     * also calls it after a failed edit to bring the highlight back in line with the server.
     */
    private void loadVisibility(Integer categoryId) {
        visibilityInfo = new HiddenCategory();
        showProgressDialog();
        apiService.getCustomerCategory(categoryId).enqueue(new Callback<CategoryWrapper>() {
            @Override
            public void onResponse(Call<CategoryWrapper> call, Response<CategoryWrapper> response) {
                dismissProgressDialog();
                // On an unsuccessful response nothing is repainted, and the rows keep whatever
                // colours they already had.
                if (response.isSuccessful()) {
                    visibilityInfo = response.body().getCategory();
                    if (visibilityInfo.getCategoryHidden()) {
                        //category is hidden now set no one selected
                        noOneLayout.setBackgroundColor(getResources().getColor(R.color.red));
                        noOneText.setTextColor(getResources().getColor(R.color.white));
                        noOneSubtext.setTextColor(getResources().getColor(R.color.white));

                        anyoneLayout.setBackgroundColor(getResources().getColor(R.color.grey_200));
                        anyoneText.setTextColor(getResources().getColor(R.color.black));
                        anyoneSubtext.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        //category is visible now set anyone is selected
                        anyoneLayout.setBackgroundColor(getResources().getColor(R.color.green));
                        anyoneText.setTextColor(getResources().getColor(R.color.white));
                        anyoneSubtext.setTextColor(getResources().getColor(R.color.white));

                        noOneLayout.setBackgroundColor(getResources().getColor(R.color.grey_200));
                        noOneText.setTextColor(getResources().getColor(R.color.black));
                        noOneSubtext.setTextColor(getResources().getColor(R.color.black));
                    }

                }
            }

            @Override
            public void onFailure(Call<CategoryWrapper> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspection_activity_edit_category_data);
        rootView = findViewById(android.R.id.content);

        // The getIntExtra default makes a missing extra become category 0 rather than null.
        categoryId = getIntent().getIntExtra("category_id", 0);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.edit_category));
        setupToolbar(toolbar);
        //enable back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        anyoneText = findViewById(R.id.tv_anyone);
        anyoneSubtext = findViewById(R.id.tv_anyone_subtext);
        noOneText = findViewById(R.id.tv_noone);
        noOneSubtext = findViewById(R.id.tv_noone_subtext);

        anyoneLayout = findViewById(R.id.ll_anyone);
        // The highlight is changed before the server answers. If the update fails, the stored
        // visibility is reloaded and repainted.
        anyoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anyoneLayout.setBackgroundColor(getResources().getColor(R.color.green));
                anyoneText.setTextColor(getResources().getColor(R.color.white));
                anyoneSubtext.setTextColor(getResources().getColor(R.color.white));

                noOneLayout.setBackgroundColor(getResources().getColor(R.color.grey_200));
                noOneText.setTextColor(getResources().getColor(R.color.black));
                noOneSubtext.setTextColor(getResources().getColor(R.color.black));

                // The anyone row sends false. The no-one row below sends true, which is the case
                // that loadVisibility paints as no one when getCategoryHidden is true.
                pendingEdit = new CategoryRequest();
                pendingEdit.setCategoryVisibility(false);
                pendingEdit.setAction("edit_visibility");
                submitEdit(pendingEdit);
            }
        });
        noOneLayout = findViewById(R.id.ll_no_one);
        noOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noOneLayout.setBackgroundColor(getResources().getColor(R.color.red));
                noOneText.setTextColor(getResources().getColor(R.color.white));
                noOneSubtext.setTextColor(getResources().getColor(R.color.white));

                anyoneLayout.setBackgroundColor(getResources().getColor(R.color.grey_200));
                anyoneText.setTextColor(getResources().getColor(R.color.black));
                anyoneSubtext.setTextColor(getResources().getColor(R.color.black));

                pendingEdit = new CategoryRequest();
                pendingEdit.setCategoryVisibility(true);
                pendingEdit.setAction("edit_visibility");
                submitEdit(pendingEdit);
            }
        });

        // The name reaches the server only when the save icon is tapped, and typing alone sends
        // nothing. The field text is sent as it stands, including an empty string.
        saveButton = findViewById(R.id.iv_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingEdit = new CategoryRequest();
                pendingEdit.setCategoryName(categoryName.getText().toString());
                pendingEdit.setAction("edit_title");
                submitEdit(pendingEdit);

            }
        });


        addNewButton = findViewById(R.id.btn_add_new);
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This request has no question id, so the dialog gets a new question tied to this
                // category. The row click in showQuestions sets the id instead, so that it edits
                // an existing question.
                QuestionRequest newQuestion = new QuestionRequest();
                newQuestion.setIssueCategory(categoryId);
                new EditQuestionDialog(EditCategoryDataActivity.this, newQuestion, new EditQuestionDialog.OnSavedListener() {
                    @Override
                    public void onSaved() {
                        loadQuestions(categoryId);
                    }
                });
            }
        });
        // These views are looked up after the listeners are attached, but before any listener can
        // run, because clicks arrive only after onCreate returns.
        categoryName = findViewById(R.id.et_category_name);
        questionLayout = findViewById(R.id.ll_question);

        categoryName.setText(getIntent().getStringExtra("category_name"));

        // The two loads run at the same time, and each one shows and dismisses the progress dialog
        // on its own.
        loadQuestions(categoryId);
        loadVisibility(categoryId);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button, and super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends one edit of any kind for this category. The success dialog has an empty completion
     * handler, and a failure reloads the stored visibility so the highlight matches the server. A
     * refusal shows the server's message (AuthInterceptor); a network failure shows a generic error.
     */
    private void submitEdit(CategoryRequest edit) {
        showProgressDialog();
        apiService.editCustomerCategory(edit, categoryId).enqueue(new Callback<CategoryWrapper>() {
            @Override
            public void onResponse(Call<CategoryWrapper> call, Response<CategoryWrapper> response) {
                dismissProgressDialog();
                // A success only shows a confirmation and reloads nothing, so the screen keeps the
                // values the user chose.
                if (response.isSuccessful()) {
                    new SuccessDialog(EditCategoryDataActivity.this, getString(R.string.data_saved_successfully), new OnCompleteListener2() {
                        @Override
                        public void onComplete() {
                        }
                    });
                } else {
                    // This reload also runs after a refused title edit. It repaints only the
                    // visibility rows and leaves the typed name in the field.
                    loadVisibility(categoryId);
                }

            }

            @Override
            public void onFailure(Call<CategoryWrapper> call, Throwable t) {
                dismissProgressDialog();
                showErrorMessage(getString(R.string.something_went_wrong));
                loadVisibility(categoryId);
            }
        });
    }

    /**
     * Public because both question dialogs call it on save. It fetches the category's questions,
     * shows or hides the add button by their count, and rebuilds the rows.
     */
    public void loadQuestions(Integer id) {
        questions = new ArrayList<>();
        showProgressDialog();
        apiService.getCustomerPromptQuestions(id).enqueue(new Callback<QuestionsResponse>() {
            @Override
            public void onResponse(Call<QuestionsResponse> call, Response<QuestionsResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    questions = response.body().getQuestions();
                    // new questions can only be added while there are fewer than five
                    if (questions.size() < 5) {
                        addNewButton.setVisibility(View.VISIBLE);
                    } else {
                        addNewButton.setVisibility(View.GONE);
                    }
                    showQuestions(questionLayout, questions);
                }

            }

            @Override
            public void onFailure(Call<QuestionsResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void showQuestions(LinearLayout container, ArrayList<IssueQuestion> questions) {
        // Cleared first so that a reload replaces the rows instead of appending to those from the
        // previous load.
        container.removeAllViews();
        for (IssueQuestion question : questions) {
            // Each row is inflated without a parent and added to the container at the end of the
            // loop body.
            View row = LayoutInflater.from(EditCategoryDataActivity.this).inflate(R.layout.row_issue_question, null, false);

            TextView tvQuestion = row.findViewById(R.id.tv_question);
            tvQuestion.setText(question.getQuestion().toString());
            tvQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionRequest questionRequest = new QuestionRequest();
                    questionRequest.setQuestion(question.getQuestion());
                    questionRequest.setQuestionId(question.getQuestionId());
                    questionRequest.setIssueCategory(categoryId);

                    new EditQuestionDialog(EditCategoryDataActivity.this, questionRequest, new EditQuestionDialog.OnSavedListener() {
                        @Override
                        public void onSaved() {
                            loadQuestions(categoryId);
                        }
                    });
                }
            });

            container.addView(row);
        }
    }

}
