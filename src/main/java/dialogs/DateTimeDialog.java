/*
 * Lets the user pick a date and a time and hands them to a listener as one string shaped
 * "dd/MM/yyyy hh:mm AM" or "PM". Save formats the picker values, calls the listener and dismisses;
 * close dismisses without calling the listener. Construction shows the dialog immediately.
 */
package dialogs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialog;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

public class DateTimeDialog extends AppCompatDialog {

    public interface DateTimeListener {
        void onDateTimeSelected(String dateTime);
    }

    private DateTimeListener listener;

    TimePicker timePicker;
    DatePicker datePicker;

    public DateTimeDialog(BaseActivity activity, DateTimeListener listener) {
        super(activity);
        this.listener = listener;

        this.setContentView(R.layout.dialog_date_time);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.setCancelable(true);

        timePicker = (TimePicker) findViewById(R.id.time_picker);
        datePicker = (DatePicker) findViewById(R.id.date_picker);

        Button saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String day = "" + datePicker.getDayOfMonth();
                // DatePicker months are zero-based, so one is added; a single-digit day or month
                // gets a leading zero, e.g. day 5 with month index 2 gives "05" and "03".
                String month = "" + (datePicker.getMonth() + 1);

                if (day.length() == 1)
                    day = "0" + day;

                if (month.length() == 1)
                    month = "0" + month;

                int hour = timePicker.getCurrentHour();
                String time;

                // Converts the picker's 24-hour value to 12-hour form: 13 becomes "01" PM, 12
                // stays "12" PM, 0 becomes "12" AM and 9 becomes "09" AM.
                if (hour >= 12) {
                    time = "" + (timePicker.getCurrentHour() - 12);

                    // Without this, noon would print as "00 PM".
                    if (timePicker.getCurrentHour() == 12)
                        time = "12";

                    String minute = "" + timePicker.getCurrentMinute();

                    if (time.length() == 1)
                        time = "0" + time;

                    if (minute.length() == 1)
                        minute = "0" + minute;

                    time = time + ":" + minute + " PM";
                }
                else {
                    time = "" + timePicker.getCurrentHour();

                    // Midnight is shown as 12 rather than 00.
                    if (timePicker.getCurrentHour() == 0)
                        time = "12";

                    String minute = "" + timePicker.getCurrentMinute();

                    if (time.length() == 1)
                        time = "0" + time;

                    if (minute.length() == 1)
                        minute = "0" + minute;

                    time = time + ":" + minute + " AM";
                }

                // With the example day and month above and a time of 14:07, this gives "05/03/"
                // plus the year and " 02:07 PM"; the year is used as the picker returns it,
                // without padding.
                String date = day + "/" + month + "/" + datePicker.getYear() + " " + time;

                // The listener gets the string before dismissal, while the pickers still hold the
                // chosen values.
                listener.onDateTimeSelected(date);

                DateTimeDialog.this.dismiss();
            }
        });

        Button closeButton = (Button) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimeDialog.this.dismiss();
            }
        });

        show();
    }
}
