package com.solmetia.pulsepro.TemplateAndSites.Activity;

import com.solmetia.pulsepro.R;

import app.model2.FormPayload;

import dialogs.SuccessDialog;

import lh.a0_2;
import lh.b_2;
import lh.d_2;

/**
 * Save callback: a successful response shows a success dialog and hands its completion to
 * SaveDismissAction; failure just dismisses the progress dialog and stays on screen.
 */
class FormSaveCallback implements d_2<FormPayload> {
    final TemplateEditActivity activity;
    final boolean launchProject;

    FormSaveCallback(TemplateEditActivity activity, boolean launchProject) {
        this.activity = activity;
        this.launchProject = launchProject;
    }

    @Override
    public void b(b_2<FormPayload> call, a0_2<FormPayload> response) {
        activity.dismissProgressDialog();
        if (response.e()) {
            new SuccessDialog(activity, activity.getString(R.string.form_saved_successfully), new SaveDismissAction(this));
        }
    }

    @Override
    public void a(b_2<FormPayload> call, Throwable t) {
        activity.dismissProgressDialog();
    }
}
