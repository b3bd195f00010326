/*
 * Posted when the server rejects the submitted form. It closes the upload progress and shows a
 * generic error, unless no dialog exists or the screen is closing.
 */
package com.solmetia.pulsepro.Mission.Activities;

import com.solmetia.pulsepro.R;

class SubmitErrorRunnable implements Runnable {
    final InspectionSubmitTask task;

    SubmitErrorRunnable(InspectionSubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null || task.activity.isFinishing())
            return;
        task.activity.uploadProgressDialog.dismiss();

        task.activity.showErrorMessage(task.activity.getString(R.string.something_went_wrong));
    }
}
