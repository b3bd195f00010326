/*
 * Closes the submit-success dialog and finishes the activity when its OK button is pressed,
 * reaching both through the success task's submit task.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.content.DialogInterface;

class DismissOkListener implements DialogInterface.OnClickListener {
    private final SubmitSuccessTask successTask;

    DismissOkListener(SubmitSuccessTask successTask) {
        this.successTask = successTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        successTask.task.activity.alertDialog.dismiss();
        successTask.task.activity.finish();
    }
}
