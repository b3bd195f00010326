/*
 * Runs once every image has uploaded and the form is about to be sent: it switches the upload
 * dialog to an indeterminate bar with a wait-for-confirmation message.
 */
package com.solmetia.pulsepro.Mission.Activities;

import com.solmetia.pulsepro.R;

class WaitConfirmationTask implements Runnable {
    private final SubmitTask task;

    WaitConfirmationTask(SubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null || task.activity.isFinishing()) {
            return;
        }
        task.activity.uploadProgressDialog.setMessage(task.activity.getString(R.string.wait_for_confirmation));
        task.activity.uploadProgressDialog.setIndeterminate(true);
    }
}
