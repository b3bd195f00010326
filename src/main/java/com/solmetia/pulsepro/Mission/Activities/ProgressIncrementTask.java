/*
 * Advances the upload progress bar by one after each image uploads, and does nothing once the
 * dialog is null or the activity is finishing.
 */
package com.solmetia.pulsepro.Mission.Activities;

class ProgressIncrementTask implements Runnable {
    private final SubmitTask task;

    ProgressIncrementTask(SubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null || task.activity.isFinishing()) {
            return;
        }
        task.activity.uploadProgressDialog.setProgress(task.activity.uploadProgressDialog.getProgress() + 1);
    }
}
