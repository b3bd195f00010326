/*
 * Handles a submit that threw, such as a network failure: on the UI thread it hides the upload
 * progress and any open alert, then shows a generic error.
 */
package com.solmetia.pulsepro.Mission.Activities;

import com.solmetia.pulsepro.R;

class SubmitFailureTask implements Runnable {
    private final SubmitTask task;

    SubmitFailureTask(SubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null || task.activity.isFinishing()) {
            return;
        }
        task.activity.uploadProgressDialog.dismiss();
        if (task.activity.alertDialog != null) {
            task.activity.alertDialog.dismiss();

        }

        task.activity.showErrorMessage(task.activity.getString(R.string.something_went_wrong));
    }
}
