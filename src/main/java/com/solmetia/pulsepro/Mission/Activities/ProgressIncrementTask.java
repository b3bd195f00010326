package com.solmetia.pulsepro.Mission.Activities;

/**
 * Advances the upload bar by one for each image uploaded.
 */
class ProgressIncrementTask implements Runnable {
    private final SubmitTask task;

    ProgressIncrementTask(SubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog3 == null || task.activity.isFinishing()) {
            return;
        }
        task.activity.progressDialog3.setProgress(task.activity.progressDialog3.getProgress() + 1);
    }
}
