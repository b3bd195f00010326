/*
 * Turns a picked 24-hour time into the hh:mm AM/PM text that renderQuestions also uses for time
 * fields, shows it in the field's view, and stores it as the question's answer.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final TimeClickListener clickListener;

    TimeSetListener(TimeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Hours 12 to 23 map to PM: 13:05 becomes hour 1, padded to 01, giving 01:05 PM, while 12
        // stays 12.
        if (hourOfDay >= 12) {
            String hour = hourOfDay - 12 + "";

            hour = hourOfDay == 12 ? "12" : hour;

            String min = minute + "";

            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }

            clickListener.timeView.setText(hour + ":" + min + " PM");

        } else {
            String hour = hourOfDay + "";
            // Midnight shows as 12, so 0:07 becomes 12:07 AM; single digits are padded to two.
            hour = hourOfDay == 0 ? "12" : hour;
            String min = minute + "";

            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }
            clickListener.timeView.setText(hour + ":" + min + " AM");
        }

        clickListener.question.setAnswer(clickListener.timeView.getText().toString());

    }
}
