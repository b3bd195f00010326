/*
 * OK button of the message shown after a successful save. It closes the dialog and then the
 * screen.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.content.DialogInterface;

class SyncDialogDismissListener implements DialogInterface.OnClickListener {
    final SubmitResultRunnable runnable;

    SyncDialogDismissListener(SubmitResultRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClick(DialogInterface dialog, int id) {
        runnable.task.activity.alertDialog.dismiss();
        runnable.task.activity.finish();
    }
}
