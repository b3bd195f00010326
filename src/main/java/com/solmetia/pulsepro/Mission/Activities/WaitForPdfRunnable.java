/*
 * Posted once every image is uploaded. It switches the upload dialog to an indeterminate wait with
 * the PDF message while the report and form are sent.
 */
package com.solmetia.pulsepro.Mission.Activities;

import com.solmetia.pulsepro.R;

class WaitForPdfRunnable implements Runnable {

    final InspectionSubmitTask task;

    WaitForPdfRunnable(InspectionSubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null || task.activity.isFinishing())
            return;
        task.activity.uploadProgressDialog.setMessage(task.activity.getString(R.string.wait_for_pdf));
        task.activity.uploadProgressDialog.setIndeterminate(true);
    }
}
