package com.solmetia.pulsepro.Mission.Activities;

import com.solmetia.pulsepro.R;

import dialogs.MessageSnackbar;

/**
 * Runs on the UI thread when images of the mission are still unsynced after the upload loop. It
 * closes the upload progress and shows a snackbar; when the snackbar completes, the question list
 * opens filtered to failed images.
 */
class ImagesFailedRunnable implements Runnable {

    final InspectionSubmitTask task;

    ImagesFailedRunnable(InspectionSubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Skipped when no upload dialog exists or the screen is already closing.
        if (task.activity.uploadProgressDialog == null || task.activity.isFinishing()) return;
        task.activity.uploadProgressDialog.dismiss();
        new MessageSnackbar(task.activity, task.activity.getString(R.string.images_failed_message), new ShowFailedImagesListener(this));
    }
}
