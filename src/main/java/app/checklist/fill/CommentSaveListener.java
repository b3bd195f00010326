/*
 * Saves the edited comment: it copies the text into the answer, persists the answer through the
 * activity with 0 as the last argument, redraws the list so the new comment shows, then closes the
 * dialog.
 */
package app.checklist.fill;

import static app.checklist.fill.QuestionListAdapter.getActivity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class CommentSaveListener implements View.OnClickListener {
    final CommentDialogListener listener;
    final EditText commentInput;
    final Dialog dialog;

    CommentSaveListener(CommentDialogListener commentDialogListener, EditText input, Dialog dialog) {
        this.listener = commentDialogListener;
        this.commentInput = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The text is written to the model before the save call so that the call sees the new
        // comment.
        listener.formQuestion.getAnswer().setComment(commentInput.getText().toString());
        getActivity(listener.adapter).saveQuestionAnswer(listener.adapter.missionId, listener.formQuestion.getQuestion().getId(),
                listener.formQuestion, 0);
        listener.adapter.refreshList();
        dialog.dismiss();
    }
}
