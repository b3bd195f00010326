/*
 * Posted to the UI thread after each uploaded image. It moves the upload bar forward by one,
 * unless the dialog is missing or the screen is closing.
 */
package com.solmetia.pulsepro.Mission.Activities;

class ProgressIncrementRunnable implements Runnable {

    final InspectionSubmitTask task;

    ProgressIncrementRunnable(InspectionSubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null || task.activity.isFinishing()) return;
        task.activity.uploadProgressDialog.setProgress(task.activity.uploadProgressDialog.getProgress() + 1);
    }
}
