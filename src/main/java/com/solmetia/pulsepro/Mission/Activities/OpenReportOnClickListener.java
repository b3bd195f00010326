/*
 * OK button of the confirmation dialog shown after a submit whose reply carries a report url. It
 * downloads and opens that report under the server-given file name for the current mission.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.content.DialogInterface;

import api.SubmitResponse;

import app.listener.PdfDownloader;

class OpenReportOnClickListener implements DialogInterface.OnClickListener {
    final SubmitResultRunnable runnable;

    OpenReportOnClickListener(SubmitResultRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClick(DialogInterface dialog, int id) {
        new PdfDownloader(runnable.task.activity, ((SubmitResponse) runnable.response.body()).getUrl(), true, ((SubmitResponse) runnable.response.body()).getFileName(), MissionActivity.missionId, false, true);


    }
}
