/*
 * Takes the result of the deadline dialog and writes it into the ActionsActivity reached through
 * the click listener. The result is either a fixed date or a days/hours pair; each path clears the
 * other form, so both are never stored at once. It also updates the sheet's deadline text, using
 * the same day and hour wording the activity uses when it reopens an action.
 */
package com.solmetia.pulsepro.Mission.Activities;

import com.solmetia.pulsepro.R;

import dialogs.DaysHoursDialog;

class DeadlineSelectionCallback implements DaysHoursDialog.DaysHoursListener {
    final DeadlineClickListener listener;

    DeadlineSelectionCallback(DeadlineClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void onDeadlineSelected(String date) {
        ActionsActivity activity = listener.activity;
        activity.days = "";
        activity.hours = "";
        // A date replaces days and hours; the save handler later turns its slashes into dashes.
        activity.deadlineDate = date;
        listener.deadlineView.setText(date);
    }

    @Override
    public void onDaysHoursSelected(String days, String hours) {
        listener.activity.days = days;
        listener.activity.hours = hours;
        listener.activity.deadlineDate = "";
        // For example days "3" with empty hours shows "3 <days>". When both are empty the text is
        // blank, and Save then asks for a deadline, since the date was cleared too.
        if (days != null && days.length() > 0
                && listener.activity.hours != null && listener
                .activity.hours.length() > 0) {
            listener.deadlineView
                    .setText(listener.activity.days + " " + listener.activity.getResources()
                            .getString(R.string.days) + " " + listener.activity.hours + " " +
                            listener.activity.getResources()
                                    .getString(R.string.hours));
        } else if (listener.activity.days != null && listener
                .activity.days.length() > 0) {
            listener.deadlineView
                    .setText(listener.activity.days + " " + listener.activity.getResources()
                            .getString(R.string.days));
        } else if (
                listener.activity.hours != null && listener.activity.hours
                        .length() > 0) {
            listener.deadlineView
                    .setText(listener.activity.hours + " " + listener.activity.getResources()
                            .getString(R.string.hours));
        } else {
            listener.deadlineView.setText("");
        }
    }
}
