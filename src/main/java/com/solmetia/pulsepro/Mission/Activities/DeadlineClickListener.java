/*
 * On a tap, opens a days/hours deadline dialog titled with the enter-deadline string. It hands
 * itself to a DeadlineSelectionCallback so the result can reach both the activity and this sheet's
 * deadline text.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.view.View;
import android.widget.TextView;

import com.solmetia.pulsepro.R;

import dialogs.DaysHoursDialog;

class DeadlineClickListener implements View.OnClickListener {
    final ActionsActivity activity;
    final TextView deadlineView;
    DeadlineClickListener(ActionsActivity activity, TextView deadlineView) {
        this.activity = activity;
        this.deadlineView = deadlineView;
    }

    @Override
    public void onClick(View v) {
        new DaysHoursDialog(this.activity,
                this.activity.getResources().getString(R.string.enter_deadline),
                new DeadlineSelectionCallback(this));
    }
}
