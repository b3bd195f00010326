/*
 * Opens a date picker for one date field of StartAuditActivity and hands the chosen date to a
 * DateSetListener, which reads back this object's activity, view and question.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import app.model.Question;

import com.solmetia.pulsepro.R;

import java.util.Calendar;
import java.util.Date;

class DateClickListener implements View.OnClickListener {

    final TextView dateView;
    final StartAuditActivity activity;
    final Question question;

    DateClickListener(StartAuditActivity activity, TextView dateView, Question question) {
        this.activity = activity;
        this.dateView = dateView;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

        // The picker starts at the activity's shared calendar, so it shows the last date picked in
        // any date field, or the date the screen opened.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                R.style.DialogTheme, dateSetListener, activity.calendar.get(Calendar.YEAR),
                activity.calendar.get(Calendar.MONTH),
                activity.calendar.get(Calendar.DAY_OF_MONTH));
        // The current moment is the upper bound, so future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }
}
