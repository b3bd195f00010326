// Stand-in for horizontalcalendar's HorizontalCalendarListener (library not served): told when the user picks a date.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);
}
