/*
 * Runs on the UI thread when images are still unsynced after upload: it hides the upload progress
 * and shows a message whose action opens the failed-images question list.
 */
package com.solmetia.pulsepro.Mission.Activities;

import com.solmetia.pulsepro.R;

import dialogs.MessageSnackbar;

class ImageFailureTask implements Runnable {
    final SubmitTask task;

    ImageFailureTask(SubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.uploadProgressDialog == null || task.activity.isFinishing()) {
            return;
        }
        task.activity.uploadProgressDialog.dismiss();
        new MessageSnackbar(task.activity, (task.activity.getString(R.string.images_failed_message)),
                                   new OpenFailedFilterAction(this));
    }
}
