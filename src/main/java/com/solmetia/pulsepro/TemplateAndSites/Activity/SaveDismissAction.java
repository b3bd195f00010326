/*
 * Runs when the form-saved success dialog completes and always finishes the edit activity; when
 * launchProject is set, it first starts SampleCustomFieldActivity with the activity's formId as
 * the template_id extra.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.content.Intent;

import com.solmetia.pulsepro.Activities.SampleCustomFieldActivity;

import app.listener.OnCompleteListener2;

class SaveDismissAction implements OnCompleteListener2 {
    final FormSaveCallback callback;

    SaveDismissAction(FormSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        if (callback.launchProject) {
            Intent intent = new Intent(callback.activity, SampleCustomFieldActivity.class);
            // formId is read from the activity's field at completion time.
            intent.putExtra("template_id", callback.activity.formId);
            callback.activity.startActivity(intent);
            callback.activity.finish();
        } else {
            callback.activity.finish();
        }
    }
}
