/*
 * Handles a submit that the server answered with an error status: on the UI thread it hides the
 * upload progress and shows a generic error.
 */
package com.solmetia.pulsepro.Mission.Activities;

import com.solmetia.pulsepro.R;

class SubmitErrorTask implements Runnable {
    private final SubmitTask task;

    SubmitErrorTask(SubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null || task.activity.isFinishing()) {
            return;
        }
        task.activity.uploadProgressDialog.dismiss();


        task.activity.showErrorMessage(task.activity.getString(R.string.something_went_wrong));
    }
}
