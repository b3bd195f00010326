/*
 * Opens the question list filtered to questions with failed images when the failure message's
 * action completes.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.content.Intent;

import com.solmetia.pulsepro.R;

import app.listener.OnCompleteListener2;

class OpenFailedFilterAction implements OnCompleteListener2 {
    private final ImageFailureTask failureTask;

    OpenFailedFilterAction(ImageFailureTask failureTask) {
        this.failureTask = failureTask;
    }

    @Override
    public void onComplete() {
        Intent intent = new Intent(failureTask.task.activity, QuestionListFilterActivity.class);

        // Gallery use is allowed only when the form is not camera-only; request code 1006 makes
        // the activity reload its stored meta and rebuild the form on return.
        intent.putExtra("allow_galery", !RepeatedTaskActivity.getFormRequest(failureTask.task.activity)
                                                .getCameraOnly());
        intent.putExtra("isSampleInspection", failureTask.task.activity.formResponse.is_sample_inspection);
        intent.putExtra("mission_id", RepeatedTaskActivity.getMissionId(failureTask.task.activity));
        intent.putExtra("filter", R.string.questions_with_failed_images);
        failureTask.task.activity.startActivityForResult(intent, 1006);
    }
}
