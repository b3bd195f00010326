/*
 * Dialog for creating, renaming or deleting a single prompt question and sending the change to the
 * server. The constructor inflates the layout, wires three buttons, picks add or edit mode from
 * whether the passed QuestionRequest already has a question id, and then shows itself. Every
 * button path except close sets the request's action string and ends in saveQuestion, which posts
 * the request through the activity's API service. On success a confirmation alert appears, and
 * only its OK button closes both dialogs and notifies the OnSavedListener. The caller's request
 * object is changed in place.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.common.BaseModel;
import app.model5.QuestionRequest;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import dialogs.ConfirmDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditQuestionDialog extends AppCompatDialog {

    private OnSavedListener onSavedListener;
    private QuestionRequest question;
    private BaseActivity activity;
    private TextView titleView;
    private EditText questionNameInput;
    private Button addDeleteButton;
    private Button closeButton;
    private ImageView saveButton;

    /**
     * Called only after the server accepts a save and the user taps OK on the confirmation alert;
     * closing the dialog or a failed request never calls it.
     */
    public interface OnSavedListener {
        void onSaved();
    }

    public EditQuestionDialog(BaseActivity activity, final QuestionRequest question, final OnSavedListener onSavedListener) {
        super(activity);
        this.activity = activity;
        this.onSavedListener = onSavedListener;
        this.question = question;
        setContentView(R.layout.dialog_inspection_edit_prompt_question);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(true);
        titleView = findViewById(R.id.tv_title);
        questionNameInput = findViewById(R.id.et_question_name);
        addDeleteButton = findViewById(R.id.btn_add_delete);
        closeButton = findViewById(R.id.btn_close);
        saveButton = findViewById(R.id.iv_save);
        // Sends action Edit with whatever text is typed now; this icon is hidden in add mode, so
        // it only acts on questions that already have an id.
        saveButton.setOnClickListener(v-> {
            question.setAction("Edit");
            question.setQuestion(questionNameInput.getText().toString());
            saveQuestion(question);
        });
        addDeleteButton.setOnClickListener((v) -> {
            // With an id this button is Delete and asks for confirmation first, and the typed text
            // is not copied for a delete. Without an id it is Add and sends action Create with the
            // typed text at once.
            if (question.getQuestionId()!=null) {
                new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.are_you_sure_you_want_to_delete), 2131231438, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        question.setAction("Delete");
                        saveQuestion(question);
                    }
                });
            } else {
                question.setAction("Create");
                question.setQuestion(questionNameInput.getText().toString());
                saveQuestion(question);
            }
        });
        closeButton.setOnClickListener((v) -> {
            dismiss();
        });
        // The mode is chosen once here: an existing question fills the input and labels the title
        // and button for editing, while a new one hides the save icon and labels them for adding.
        if (question.getQuestionId() != null) {
            questionNameInput.setText(question.getQuestion());
            titleView.setText(activity.getString(R.string.edit_question));
            addDeleteButton.setText(activity.getString(R.string.delete));
        } else {
            saveButton.setVisibility(View.GONE);
            titleView.setText(activity.getString(R.string.add_new_question));
            addDeleteButton.setText(activity.getString(R.string.add));
        }

        show();
    }

    /**
     * Shows the activity's progress dialog and then enqueues the request; Retrofit on Android
     * delivers these callbacks on the main thread by default, so they update views directly.
     */
    private void saveQuestion(QuestionRequest request) {
        activity.showProgressDialog();

        activity.apiService.editCustomerPromptQuestions(request).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                // The progress indicator is cleared first in both callbacks so it never outlasts
                // the request.
                activity.dismissProgressDialog();

                if (response.isSuccessful()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.data_saved_successfully));
                    builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The alert and this dialog are both dismissed before the listener
                            // runs, so the caller sees the dialog already closed when it reacts.
                            dismiss();
                            onSavedListener.onSaved();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                // A network or conversion failure shows a generic error and leaves this dialog
                // open with its input, so the user can try again.
                activity.dismissProgressDialog();
                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
            }
        });
    }
}
