/*
 * Opens a 12-hour time picker for one time field and hands the chosen time to a TimeSetListener,
 * which reads back this object's view and question.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import app.model.Question;

class TimeClickListener implements View.OnClickListener {

    final TextView timeView;
    final StartAuditActivity activity;
    final Question question;

    TimeClickListener(StartAuditActivity activity, TextView timeView, Question question) {
        this.activity = activity;
        this.timeView = timeView;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        // The picker always starts at midnight (0, 0) rather than at the field's current text;
        // false selects the 12-hour view.
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimeSetListener(this), 0, 0, false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
