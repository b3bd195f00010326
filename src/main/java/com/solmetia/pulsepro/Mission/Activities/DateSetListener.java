/*
 * Writes a picked date into the activity's shared calendar, shows it as dd/MM/yyyy in the field's
 * view, and stores that same text as the question's answer and as the activity's auditDate.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final DateClickListener clickListener;

    DateSetListener(DateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based like Calendar.MONTH, so it is set unchanged; the calendar's
        // time of day is left as it was.
        clickListener.activity.calendar.set(Calendar.YEAR, year);
        clickListener.activity.calendar.set(Calendar.MONTH, monthOfYear);
        clickListener.activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Locale.US gives ASCII digits and matches the dd/MM/yyyy form that renderQuestions writes
        // for a default answer.
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        clickListener.dateView.setText(dateFormat.format(clickListener.activity.calendar.getTime()));
        clickListener.question.setAnswer(clickListener.dateView.getText().toString());
        clickListener.activity.auditDate = clickListener.dateView.getText().toString();
    }
}
