/*
 * Opens a borderless dialog for editing one question's comment when its view is clicked. The text
 * field is prefilled from the stored answer. Two listeners are wired to the dialog's buttons: one
 * writes the text back and saves, the other only dismisses the dialog.
 */
package app.checklist.fill;

import static app.checklist.fill.QuestionListAdapter.getActivity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.solmetia.pulsepro.R;

import app.model2.FormQuestion;

class CommentDialogListener implements View.OnClickListener {
    final QuestionListAdapter adapter;
    final FormQuestion formQuestion;

    CommentDialogListener(QuestionListAdapter adapter, FormQuestion formQuestion) {
        this.adapter = adapter;
        this.formQuestion = formQuestion;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(getActivity(adapter));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_comment);
        final EditText commentInput = (EditText) dialog.findViewById(R.id.et_comment);
        commentInput.setText(formQuestion.getAnswer().getComment());
        dialog.findViewById(R.id.btn_save).setOnClickListener(new CommentSaveListener(this, commentInput, dialog));
        dialog.findViewById(R.id.iv_close).setOnClickListener(new CommentCloseListener(this, dialog));
        dialog.show();
    }
}
