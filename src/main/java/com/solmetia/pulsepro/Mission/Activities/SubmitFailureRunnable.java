/*
 * Posted when sending the form throws. It closes the upload progress and any result dialog still
 * open, then shows a generic error. It is skipped when no progress dialog exists or the screen is
 * closing.
 */
package com.solmetia.pulsepro.Mission.Activities;

import com.solmetia.pulsepro.R;

class SubmitFailureRunnable implements Runnable {

    final InspectionSubmitTask task;

    SubmitFailureRunnable(InspectionSubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null || task.activity.isFinishing())
            return;
        task.activity.uploadProgressDialog.dismiss();
        if (task.activity.alertDialog != null) {
            task.activity.alertDialog.dismiss();
        }
        task.activity.showErrorMessage(task.activity.getString(R.string.something_went_wrong));

    }
}
