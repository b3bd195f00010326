/*
 * Handles the OK button on the server-message dialog shown after a final submit that returned no
 * report link. It closes that dialog and then the screen.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.content.DialogInterface;

class ErrorDialogDismissListener implements DialogInterface.OnClickListener {
    final SubmitResultRunnable runnable;

    ErrorDialogDismissListener(SubmitResultRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClick(DialogInterface dialog, int id) {
        runnable.task.activity.alertDialog.dismiss();
        runnable.task.activity.finish();
    }
}
