/*
 * Handles the reply to a form update. It hides the progress dialog, and only on a successful
 * response shows a success dialog; closing that dialog runs SaveDismissAction, which reads this
 * callback's activity and launchProject flag.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import com.solmetia.pulsepro.R;

import app.model2.FormPayload;

import dialogs.SuccessDialog;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

class FormSaveCallback implements Callback<FormPayload> {
    final TemplateEditActivity activity;
    final boolean launchProject;

    FormSaveCallback(TemplateEditActivity activity, boolean launchProject) {
        this.activity = activity;
        this.launchProject = launchProject;
    }

    @Override
    public void onResponse(Call<FormPayload> call, Response<FormPayload> response) {
        activity.dismissProgressDialog();
        // Error responses and network failures leave the edit screen open, with no message from
        // here.
        if (response.isSuccessful()) {
            new SuccessDialog(activity, activity.getString(R.string.form_saved_successfully), new SaveDismissAction(this));
        }
    }

    @Override
    public void onFailure(Call<FormPayload> call, Throwable t) {
        activity.dismissProgressDialog();
    }
}
