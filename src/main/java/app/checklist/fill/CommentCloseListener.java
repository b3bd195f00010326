/*
 * Closes the comment dialog without saving, so any text typed into it is dropped and the
 * question's stored comment stays unchanged.
 */
package app.checklist.fill;

import android.app.Dialog;
import android.view.View;

class CommentCloseListener implements View.OnClickListener {
    final CommentDialogListener listener;
    final Dialog dialog;

    CommentCloseListener(CommentDialogListener commentDialogListener, Dialog dialog) {
        this.listener = commentDialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
