/*
 * Asks for a deadline either as a calendar date or as a count of days and hours, and reports
 * whichever was given through one of two listener methods. One instance handles clicks for save,
 * cancel and the date row through a single switch on view id. A filled-in date always wins over
 * the days and hours fields; the date text is placed in the date view by a helper started from the
 * date row.
 */
package dialogs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.listener.ConnectivityUtils;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

public class DaysHoursDialog extends AppCompatDialog implements View.OnClickListener {

    public interface DaysHoursListener {
        void onDeadlineSelected(String deadline);
        void onDaysHoursSelected(String days, String hour);
    }

    BaseActivity activity;
    String title;
    DaysHoursListener listener;

    EditText daysEdit, hoursEdit;
    TextView titleView, deadlineView;

    public DaysHoursDialog(BaseActivity activity, String title, DaysHoursListener listener) {
        super(activity);
        this.title = title;
        this.activity = activity;
        this.listener = listener;
        this.setContentView(R.layout.dialog_days_hours_select);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.setCancelable(true);
        daysEdit = (EditText) findViewById(R.id.et_days);
        hoursEdit = (EditText) findViewById(R.id.et_hours);
        titleView = (TextView) findViewById(R.id.tv_title);
        deadlineView = (TextView) findViewById(R.id.tv_deadline_date);

        titleView.setText(title);

        RelativeLayout deadlineLayout = (RelativeLayout) findViewById(R.id.rl_select_deadline_date);
        deadlineLayout.setOnClickListener(this);

        View saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        View cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        show();
    }

    @Override
    public void onClick(View v) {
        // The view id is the only way to tell the three registered views apart, since this object
        // is the click listener for all of them.
        switch (v.getId() /*to get clicked view id**/) {
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_save:
                // A non-empty date text takes priority: the days and hours fields are ignored and
                // onDeadlineSelected receives the date text.
                if (deadlineView.getText().toString().length() == 0) {
                    // With no date, at least one of days or hours must be filled; if both are
                    // empty, an error message is shown and the dialog stays open.
                    if (hoursEdit.getText().toString().length() > 0 || daysEdit.getText().toString().length() > 0) {
                        if (hoursEdit.getText().toString().length() > 0) {
                            int hours;
                            try {
                                hours = Integer.parseInt(hoursEdit.getText().toString());
                            } catch (NumberFormatException e) {
                                // Text that does not parse as an int, such as a value beyond int
                                // range, becomes MAX_VALUE, so it fails the hours check below
                                // instead of throwing.
                                hours = Integer.MAX_VALUE;
                            }
                            // Hours above 23 show an error and keep the dialog open; e.g. "24"
                            // fails, while "5" passes and both raw strings go to the listener.
                            if (hours > 23) {
                                activity.showMessageDialog(activity.getString(R.string.hours_error_message));
                            }
                            else {
                                listener.onDaysHoursSelected(daysEdit.getText().toString(), hoursEdit.getText().toString());
                                DaysHoursDialog.this.dismiss();
                            }
                        }
                        else {
                            // With only days filled, the empty hours string is passed as it is.
                            listener.onDaysHoursSelected(daysEdit.getText().toString(), hoursEdit.getText().toString());
                            DaysHoursDialog.this.dismiss();
                        }
                    }
                    else {
                        activity.showMessageDialog(activity.getString(R.string.enter_deadline_hours_days));
                    }
                }
                else {
                    listener.onDeadlineSelected(deadlineView.getText().toString());
                    DaysHoursDialog.this.dismiss();
                }

                break;

            case R.id.rl_select_deadline_date:
                // The helper receives the current date text and the deadline view; save later
                // reads whatever text that view holds.
                ConnectivityUtils.selectDate(getContext(), deadlineView.getText().toString(), deadlineView);
                break;
        }
    }
}
