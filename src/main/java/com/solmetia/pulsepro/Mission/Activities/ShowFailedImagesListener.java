/*
 * Runs when the failed-images snackbar completes. It opens the question list filtered to questions
 * with failed images, passing the same gallery, sample and mission extras as the chart. It returns
 * through the inspection request code, so this screen reloads afterwards.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.content.Intent;

import com.solmetia.pulsepro.R;

import app.listener.OnCompleteListener2;

class ShowFailedImagesListener implements OnCompleteListener2 {

    final ImagesFailedRunnable runnable;

    ShowFailedImagesListener(ImagesFailedRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onComplete() {

        Intent intent = new Intent(runnable.task.activity, QuestionListFilterActivity.class);
        intent.putExtra("allow_galery", runnable.task.activity.allowGallery);
        intent.putExtra("isSampleInspection", MissionActivity.formResponse.is_sample_inspection);
        intent.putExtra("mission_id", MissionActivity.missionId);
        intent.putExtra("filter", R.string.questions_with_failed_images);
        runnable.task.activity.startActivityForResult(intent, MissionActivity.getInspectionRequestCode(runnable.task.activity));

    }
}
