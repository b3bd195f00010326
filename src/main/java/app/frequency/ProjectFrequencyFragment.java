/*
 * Lets a user set a project's schedule as one step of a multi-step setup flow: a start and end
 * date, a frequency (Adhoc, Daily, Weekly or Monthly), a time mode ("anytime" or "specific_time"),
 * and lists of time slots, weekdays and months. When the step is shown or resumed, it fetches the
 * option lists from the server and then the saved schedule, which loadFrequency copies into the
 * slot lists, checkboxes, date fields and frequency spinner. Edits flow through radio groups,
 * checkbox listeners and per-row spinners and time pickers that write straight into shared slot
 * objects, while frequencyType and timeMode hold the current choice. On Next, the stepper first
 * runs verifyStep for the dates, then onNextClicked checks the slots for the chosen frequency and
 * posts one of four requests, moving on only after a successful response. Views must be bound in
 * onCreateView and the host activity captured before any listener or network callback touches
 * them.
 */
package app.frequency;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import app.common.BaseModel;
import app.common.WeekdayOption;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Project.Activites.ProjectSetUpActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.BlockingStep;

import app.api.ChecklistItem;
import app.api.DateOfMonthOption;
import app.api.FrequencyConfig;
import app.api.FrequencyTimeSlot;
import api.MonthlyRequest;
import app.api.ProjectFrequency;
import app.api.ProjectIdRequest;
import app.api.ProjectSchedule;
import app.api.ScheduleDay;
import app.api.ScheduleRange;
import app.api.ScheduleRequest;
import app.api.ScheduledDayOption;
import app.api.ScheduledMonthOption;
import app.api.SelectOption;
import app.api.TimeSlot;
import api.WeeklyRequest;
import api.WeeklyTimeSlot;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import com.stepstone.stepper.VerificationError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the stepper library's blocking step, so the Next button hands control to
 * onNextClicked, which advances by calling the callback only after a save succeeds.
 */
public class ProjectFrequencyFragment extends Fragment implements BlockingStep {

    /**
     * Host activity, captured in onActivityCreated and setUserVisibleHint; it supplies projectId
     * for every request, the progress dialog and showMessage. Listeners and callbacks that use it
     * assume one of those two methods has already run.
     */
    private ProjectSetUpActivity activity;
    /**
     * Current frequency as the strings "Adhoc", "Daily", "Weekly" or "Monthly"; onNextClicked
     * switches on these exact values to choose the request. It is set from the server in
     * loadFrequency, by both spinner listeners and by the radio-group listeners, so whichever
     * writes last wins.
     */
    private String frequencyType;
    /**
     * Time mode, "anytime" or "specific_time". It is read from the server's getFrequencyType and
     * sent back through setFrequencyType, so the names on the wire differ from this field's name.
     * It starts as "anytime", so a fresh project submits without any slot checks.
     */
    private String timeMode = "anytime";
    /**
     * Holds an empty config until a getFrequencyOptions response replaces it;
     * setupFrequencySpinner and the row renderers read whatever it holds at the moment they run.
     */
    private FrequencyConfig frequencyOptions = new FrequencyConfig();
    /**
     * Entries behind the frequency spinner, taken from the config; the spinner listener indexes
     * this list by position, so it has to stay the list the adapter was built from.
     */
    private ArrayList<SelectOption> frequencyTypes;
    /**
     * Weekday and date-of-month choices for the slot rows; each render call reloads them from the
     * config, and the row spinners read them by position when the user picks an entry.
     */
    private ArrayList<WeekdayOption> weeklyOptions = new ArrayList<>();
    private ArrayList<DateOfMonthOption> monthlyOptions = new ArrayList<>();

    /**
     * Containers that each render method clears and refills with one inflated row per slot.
     */
    private LinearLayout monthlySlotsLayout;
    private LinearLayout monthlySpecificLayout;
    private LinearLayout weeklySlotsLayout;
    private LinearLayout dailySlotsLayout;
    private LinearLayout weeklySpecificLayout;
    /**
     * Wrappers around the slot containers, shown only while the matching radio group is on its
     * specific-time button.
     */
    private LinearLayout dailySpecificLayout;

    /**
     * Filled by updateFrequencyOptions: daysDiff is the span in milliseconds and dayCount the
     * whole days left after truncating division.
     */
    private Long daysDiff;
    private Long dayCount;
    /**
     * Parsed from the two date texts by the end-date picker; a failed parse leaves the previous
     * value in place.
     */
    private Date startDate, endDate;


    private Spinner frequencySpinner;

    /**
     * Per-frequency sections; the spinner listeners show at most one of them and hide all three
     * for Adhoc.
     */
    private LinearLayout dailyLayout;
    private LinearLayout weeklyLayout;
    private LinearLayout monthlyLayout;

    // STATE DATA
    private ProjectSchedule frequencyData;
    /**
     * Raw slot entries from the last loaded schedule, converted by loadFrequency into the typed
     * list that matches the saved frequency.
     */
    private ArrayList<ProjectFrequency> slotList;
    /**
     * Saved checkbox states from the server, matched to boxes by label; applying them through the
     * boxes lets the box listeners rebuild weekDays and monthsList.
     */
    private ArrayList<ScheduledDayOption> weekDayStates;
    private ArrayList<ScheduledMonthOption> monthStates;
    /**
     * Copied from the project's active flag; while true the start-date picker does not open,
     * though the end date stays editable.
     */
    private Boolean dateLocked = false;

    /**
     * Shared by both date pickers: each picker opens on the last date chosen in either one,
     * because both write their choice into this instance.
     */
    final Calendar calendar = Calendar.getInstance();

    /**
     * One radio group per section; their listeners set frequencyType and timeMode and make sure a
     * specific-time list has at least one row.
     */
    private RadioGroup dailyScheduleGroup;
    private RadioGroup weeklyScheduleGroup;
    private RadioGroup monthlyScheduleGroup;
    private ImageButton closeButton;
    private Button dailyTimeslotButton;
    private Button weeklyTimeslotButton;
    private Button monthlyTimeslotButton;
    private RadioButton specificTimeButton;
    private RadioButton specificTimeInWeekButton;
    private RadioButton specificDateButton;
    private TextView startDateText;
    private TextView endDateText;
    private RelativeLayout startDateLayout;
    private RelativeLayout endDateLayout;

    /**
     * Month boxes feed monthsList and day boxes feed weekDays through the listeners bound in
     * bindMonthListeners and bindDayListeners; nothing reads the boxes' checked state directly
     * when a request is built.
     */
    private CheckBox janBox, febBox, marBox, aprBox, mayBox, junBox, julBox, augBox, sepBox, octBox, novBox, decBox;
    private CheckBox sundayBox, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox;
    /**
     * Days sent with the daily request: an entry is appended when a box turns on and entries with
     * its label are removed when it turns off, so the order follows the order of checking.
     */
    private ArrayList<ScheduleDay> weekDays = new ArrayList<>();
    /**
     * Slot lists sent as they are by the submit methods. Each rendered row keeps a reference to
     * one slot object and its spinners and pickers write into it, so edits reach these lists
     * without any read-back from the views.
     */
    private ArrayList<TimeSlot> dailySlots = new ArrayList<>();
    private ArrayList<FrequencyTimeSlot> monthlySlots = new ArrayList<>();
    private ArrayList<WeeklyTimeSlot> weeklySlots = new ArrayList<>();
    /**
     * Months sent with the monthly request; entries carry three-letter labels such as "Jan".
     */
    private ArrayList<ChecklistItem> monthsList = new ArrayList<>();

    /**
     * Request bodies rebuilt from current state on every submit; only the latest of each is kept.
     */
    private ScheduleRequest dailyRequest;
    private WeeklyRequest weeklyRequest;
    private MonthlyRequest monthlyRequest;
    private ScheduleRange adhocRequest;
    /**
     * Reused for every load; loadFrequency sets the project id on it before each call.
     */
    private ProjectIdRequest frequencyRequest = new ProjectIdRequest();



    /**
     * Binds the day listeners first so that each setChecked below reaches them; a box that turns
     * on appends its day to weekDays, while a box that is already checked does not fire and adds
     * nothing.
     */
    private void checkAllDays() {
        bindDayListeners();
        sundayBox.setChecked(true);
        mondayBox.setChecked(true);
        tuesdayBox.setChecked(true);
        wednesdayBox.setChecked(true);
        thursdayBox.setChecked(true);
        fridayBox.setChecked(true);
        saturdayBox.setChecked(true);
    }

    /**
     * Gives each month box a listener that mirrors its state into monthsList under a three-letter
     * label. Setting a listener replaces the previous one, so calling this again, as
     * checkAllMonths and onActivityCreated both do, does not stack listeners.
     */
    private void bindMonthListeners() {
        janBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Turning the box off drops entries labelled "Jan"; the label is the only key, and
                // no other field of an entry is compared.
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Jan")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    // Turning it on appends a fresh checked entry; the listener fires only when
                    // the state flips, so alternating on and off keeps the list in step with the
                    // box.
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Jan");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        // Same pattern for February; these labels are the same ones loadFrequency matches in the
        // server's month list, so both places must change together.
        febBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Feb")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Feb");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        marBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Mar")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Mar");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        aprBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Apr")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Apr");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        mayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("May")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("May");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        junBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Jun")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Jun");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        julBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Jul")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Jul");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        augBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Aug")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Aug");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        sepBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Sep")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Sep");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        octBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Oct")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Oct");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        novBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Nov")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Nov");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
        // December completes the twelve listeners; each box has its own listener and label, so
        // changing one month never touches another month's entry.
        decBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < monthsList.size(); i++) {
                        if (monthsList.get(i).getLabel().equals("Dec")) {
                            monthsList.remove(i);
                        }
                    }
                } else {
                    ChecklistItem checklistItem = new ChecklistItem();
                    checklistItem.setLabel("Dec");
                    checklistItem.setChecked(true);
                    monthsList.add(checklistItem);
                }
            }
        });
    }


    /**
     * Mirrors each weekday box into weekDays, keyed by the full day name. These names also have to
     * match the labels loadFrequency switches on and the day values the weekly slots carry, such
     * as "Sunday".
     */
    private void bindDayListeners() {

        mondayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The Monday and Sunday listeners also log each change under a debug tag; their
                // logic is otherwise the same as for the other days.
                if (!checked) {
                    Log.d("ADebugTagChecked", " not checked ");
                    for (int i = 0; i < weekDays.size(); i++) {
                        if (weekDays.get(i).getLabel().equals("Monday")) {
                            Log.d("ADebugTagChecked", " removed ");
                            weekDays.remove(i);
                        }
                    }
                } else {
                    Log.d("ADebugTagChecked", " checked ");
                    ScheduleDay scheduleDay = new ScheduleDay();
                    scheduleDay.setLabel("Monday");
                    scheduleDay.setChecked(true);
                    weekDays.add(scheduleDay);
                }
            }
        });
        // The remaining weekdays use the same add-on-check, remove-on-uncheck pattern without
        // logging.
        tuesdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < weekDays.size(); i++) {
                        if (weekDays.get(i).getLabel().equals("Tuesday")) {
                            weekDays.remove(i);
                        }
                    }
                } else {
                    ScheduleDay scheduleDay = new ScheduleDay();
                    scheduleDay.setLabel("Tuesday");
                    scheduleDay.setChecked(true);
                    weekDays.add(scheduleDay);
                }
            }
        });
        wednesdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < weekDays.size(); i++) {
                        if (weekDays.get(i).getLabel().equals("Wednesday")) {
                            weekDays.remove(i);
                        }
                    }
                } else {
                    ScheduleDay scheduleDay = new ScheduleDay();
                    scheduleDay.setLabel("Wednesday");
                    scheduleDay.setChecked(true);
                    weekDays.add(scheduleDay);
                }
            }
        });
        thursdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < weekDays.size(); i++) {
                        if (weekDays.get(i).getLabel().equals("Thursday")) {
                            weekDays.remove(i);
                        }
                    }
                } else {
                    ScheduleDay scheduleDay = new ScheduleDay();
                    scheduleDay.setLabel("Thursday");
                    scheduleDay.setChecked(true);
                    weekDays.add(scheduleDay);
                }
            }
        });
        fridayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < weekDays.size(); i++) {
                        if (weekDays.get(i).getLabel().equals("Friday")) {
                            weekDays.remove(i);
                        }
                    }
                } else {
                    ScheduleDay scheduleDay = new ScheduleDay();
                    scheduleDay.setLabel("Friday");
                    scheduleDay.setChecked(true);
                    weekDays.add(scheduleDay);
                }
            }
        });
        saturdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    for (int i = 0; i < weekDays.size(); i++) {
                        if (weekDays.get(i).getLabel().equals("Saturday")) {
                            weekDays.remove(i);
                        }
                    }
                } else {
                    ScheduleDay scheduleDay = new ScheduleDay();
                    scheduleDay.setLabel("Saturday");
                    scheduleDay.setChecked(true);
                    weekDays.add(scheduleDay);
                }
            }
        });
        sundayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checked) {
                    Log.d("ADebugTagChecked", " not checked ");
                    for (int i = 0; i < weekDays.size(); i++) {
                        if (weekDays.get(i).getLabel().equals("Sunday")) {
                            Log.d("ADebugTagChecked", " removed ");
                            weekDays.remove(i);
                        }
                    }
                } else {
                    Log.d("ADebugTagChecked", " checked ");
                    ScheduleDay scheduleDay = new ScheduleDay();
                    scheduleDay.setLabel("Sunday");
                    scheduleDay.setChecked(true);
                    weekDays.add(scheduleDay);
                }
            }
        });

    }

    /**
     * Loads the saved schedule for the current project and pushes it into the view. State lists
     * are reset before the call so a repeated load starts from nothing, and the spinner is set up
     * in both the response and failure paths, so it is filled even when the load fails, unless the
     * fragment has already lost its activity.
     */
    private void loadFrequency() {
        monthStates = new ArrayList<>();
        slotList = new ArrayList<>();
        weekDayStates = new ArrayList<>();
        frequencyData = new ProjectSchedule();
        // Needs activity to be set already; the project id is sent in its string form.
        frequencyRequest.setProjectId(activity.projectId.toString());
        ((ProjectSetUpActivity) getActivity()).showProgressDialog();
        PulseApplication.getInstance().getApiService().getProjectFrequency(frequencyRequest)
                .enqueue(new Callback<ProjectSchedule>() {
                    @Override
                    public void onResponse(Call<ProjectSchedule> call, Response<ProjectSchedule> response) {
                        // A response that arrives after the fragment has left its activity is
                        // dropped here, before any view or dialog is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        // Both conditions are evaluated; only a successful response with a body
                        // updates state, and otherwise just the spinner is set up below.
                        if (response.isSuccessful() & response.body() != null) {
                            frequencyData = response.body();
                            // The server's frequency feeds frequencyType and its frequency type
                            // feeds timeMode.
                            dateLocked = frequencyData.getProjectActive();
                            frequencyType = response.body().getFrequency();
                            timeMode = response.body().getFrequencyType();
                            if (response.body().getFrequencyList() != null) {
                                slotList = response.body().getFrequencyList();
                                // Only specific-time schedules carry slots worth rendering; the
                                // slot list is split into the typed list for the saved frequency,
                                // and the other two typed lists are left as they are.
                                if (frequencyType.equals("Daily") && timeMode.equals("specific_time")) {
                                    dailySlots.clear();
                                    dailySpecificLayout.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < slotList.size(); i++){
                                        // Daily slots keep only the start and expiry times; they
                                        // have no day or mode of their own.
                                        TimeSlot timeSlot = new TimeSlot();
                                        timeSlot.setStartTime(slotList.get(i).getStartTime());
                                        timeSlot.setExpiryTime(slotList.get(i).getExpiryTime());
                                        dailySlots.add(timeSlot);
                                    }
                                    renderDailySlots(dailySlotsLayout, dailySlots);
                                    // Checking the radio button fires the group listener, which
                                    // sets the same frequency and mode again; because the list is
                                    // no longer empty, it only re-renders and adds no blank slot.
                                    specificTimeButton.setChecked(true);
                                } else if (frequencyType.equals("Weekly") && timeMode.equals("specific_time")) {
                                    weeklySlots.clear();
                                    weeklySpecificLayout.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < slotList.size(); i++){
                                        WeeklyTimeSlot weeklySlot = new WeeklyTimeSlot();
                                        weeklySlot.setDay(slotList.get(i).getDay());
                                        weeklySlot.setFrequencyType(slotList.get(i).getFrequencyType());
                                        // Per-slot times are copied only for specific-time
                                        // entries; an anytime entry keeps null times, which
                                        // onNextClicked accepts for such entries.
                                        if (slotList.get(i).getFrequencyType().equals("specific_time")){
                                            weeklySlot.setStartTime(slotList.get(i).getStartTime());
                                            weeklySlot.setExpiryTime(slotList.get(i).getExpiryTime());
                                        }
                                        weeklySlots.add(weeklySlot);
                                    }
                                    renderWeeklySlots(weeklySlotsLayout, weeklySlots);
                                    specificTimeInWeekButton.setChecked(true);
                                } else if (frequencyType.equals("Monthly") && timeMode.equals("specific_time")) {
                                    monthlySlots.clear();
                                    monthlySpecificLayout.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < slotList.size(); i++){
                                        FrequencyTimeSlot frequencyTimeSlot = new FrequencyTimeSlot();
                                        frequencyTimeSlot.setDateOfMonth(slotList.get(i).getDateOfMonth());
                                        frequencyTimeSlot.setFrequencyType(slotList.get(i).getFrequencyType());
                                        // Monthly slots follow the same rule, keyed by date of
                                        // month instead of weekday.
                                        if (slotList.get(i).getFrequencyType().equals("specific_time")){
                                            frequencyTimeSlot.setStartTime(slotList.get(i).getStartTime());
                                            frequencyTimeSlot.setExpiryTime(slotList.get(i).getExpiryTime());
                                        }
                                        monthlySlots.add(frequencyTimeSlot);
                                    }
                                    renderMonthlySlots(monthlySlotsLayout, monthlySlots);
                                    specificDateButton.setChecked(true);
                                }
                            }


                            // Each saved day state is pushed through its box, so the box listener
                            // adjusts weekDays; labels outside the seven day names are ignored.
                            if (response.body().getScheduledDayList() != null) {
                                weekDayStates.clear();
                                weekDayStates = response.body().getScheduledDayList();
                                for (int i=0; i < weekDayStates.size(); i++){
                                    switch (weekDayStates.get(i).getLabel()){
                                        case "Monday":
                                            if (weekDayStates.get(i).getChecked()){
                                                mondayBox.setChecked(true);
                                            } else {
                                                mondayBox.setChecked(false);
                                            }
                                            break;
                                        case "Tuesday":
                                            if (weekDayStates.get(i).getChecked()){
                                                tuesdayBox.setChecked(true);
                                            } else {
                                                tuesdayBox.setChecked(false);
                                            }
                                            break;
                                        case "Saturday":
                                            if (weekDayStates.get(i).getChecked()){
                                                saturdayBox.setChecked(true);
                                            } else {
                                                saturdayBox.setChecked(false);
                                            }
                                            break;
                                        case "Wednesday":
                                            if (weekDayStates.get(i).getChecked()){
                                                wednesdayBox.setChecked(true);
                                            } else {
                                                wednesdayBox.setChecked(false);
                                            }
                                            break;
                                        case "Thursday":
                                            if (weekDayStates.get(i).getChecked()){
                                                thursdayBox.setChecked(true);
                                            } else {
                                                thursdayBox.setChecked(false);
                                            }
                                            break;
                                        case "Friday":
                                            if (weekDayStates.get(i).getChecked()){
                                                fridayBox.setChecked(true);
                                            } else {
                                                fridayBox.setChecked(false);
                                            }
                                            break;
                                        case "Sunday":
                                            if (weekDayStates.get(i).getChecked()){
                                                sundayBox.setChecked(true);
                                            } else {
                                                sundayBox.setChecked(false);
                                            }
                                            break;
                                    }
                                }
                            } else {
                                // With no saved days, every box is checked, which also rebinds the
                                // day listeners.
                                weekDayStates.clear();
                                checkAllDays();
                            }


                            // Month states take the same route through the month boxes and their
                            // listeners.
                            if (response.body().getScheduledMonthList() != null) {
                                monthStates.clear();
                                monthStates = response.body().getScheduledMonthList();
                                for (int i=0; i < monthStates.size(); i++){
                                    switch (monthStates.get(i).getLabel()){
                                        case "Jan":
                                            if (monthStates.get(i).getChecked()){
                                                janBox.setChecked(true);
                                            } else {
                                                janBox.setChecked(false);
                                            }
                                            break;
                                        case "Feb":
                                            if (monthStates.get(i).getChecked()){
                                                febBox.setChecked(true);
                                            } else {
                                                febBox.setChecked(false);
                                            }
                                            break;
                                        case "Mar":
                                            if (monthStates.get(i).getChecked()){
                                                marBox.setChecked(true);
                                            } else {
                                                marBox.setChecked(false);
                                            }
                                            break;
                                        case "Apr":
                                            if (monthStates.get(i).getChecked()){
                                                aprBox.setChecked(true);
                                            } else {
                                                aprBox.setChecked(false);
                                            }
                                            break;
                                        case "May":
                                            if (monthStates.get(i).getChecked()){
                                                mayBox.setChecked(true);
                                            } else {
                                                mayBox.setChecked(false);
                                            }
                                            break;
                                        case "Jun":
                                            if (monthStates.get(i).getChecked()){
                                                junBox.setChecked(true);
                                            } else {
                                                junBox.setChecked(false);
                                            }
                                            break;
                                        case "Jul":
                                            if (monthStates.get(i).getChecked()){
                                                julBox.setChecked(true);
                                            } else {
                                                julBox.setChecked(false);
                                            }
                                            break;
                                        case "Aug":
                                            if (monthStates.get(i).getChecked()){
                                                augBox.setChecked(true);
                                            } else {
                                                augBox.setChecked(false);
                                            }
                                            break;
                                        case "Sep":
                                            if (monthStates.get(i).getChecked()){
                                                sepBox.setChecked(true);
                                            } else {
                                                sepBox.setChecked(false);
                                            }
                                            break;
                                        case "Oct":
                                            if (monthStates.get(i).getChecked()){
                                                octBox.setChecked(true);
                                            } else {
                                                octBox.setChecked(false);
                                            }
                                            break;
                                        case "Nov":
                                            if (monthStates.get(i).getChecked()){
                                                novBox.setChecked(true);
                                            } else {
                                                novBox.setChecked(false);
                                            }
                                            break;
                                        case "Dec":
                                            if (monthStates.get(i).getChecked()){
                                                decBox.setChecked(true);
                                            } else {
                                                decBox.setChecked(false);
                                            }
                                            break;
                                    }
                                }
                            } else {
                                // With no saved months, all twelve boxes are checked.
                                monthStates.clear();
                                checkAllMonths();
                            }

                            // Dates are shown as the server sends them; the end-date picker and
                            // verifyStep later parse this text as dd/MM/yyyy.
                            if (frequencyData.getStartDate() != null){
                                startDateText.setText(frequencyData.getStartDate());
                            }
                            if (frequencyData.getEndDate() != null){
                                endDateText.setText(frequencyData.getEndDate());
                            }


                        }
                        // Runs after all state above is in place so the spinner can preselect the
                        // saved frequency.
                        setupFrequencySpinner();
                    }

                    @Override
                    public void onFailure(Call<ProjectSchedule> call, Throwable t) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        // A failed load still fills the spinner from whatever config is currently
                        // held.
                        setupFrequencySpinner();
                    }
                });
    }

    /**
     * Fills the frequency spinner from the config and preselects the saved frequency, or the first
     * entry when none matches. The row option lists are emptied here and reloaded by the render
     * methods. The listener matches the chosen entry's display name against the localized adhoc,
     * daily, weekly and monthly strings, sets frequencyType to the matching internal value and
     * shows only that section.
     */
    private void setupFrequencySpinner() {
        frequencyTypes = new ArrayList<>();
        monthlyOptions = new ArrayList<>();
        weeklyOptions = new ArrayList<>();
        frequencyTypes = frequencyOptions.getFrequencyOptions();
        ArrayAdapter<SelectOption> scheduleAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_black, frequencyTypes);
        scheduleAdapter.setDropDownViewResource(R.layout.spinner_row_black);
        frequencySpinner.setAdapter(scheduleAdapter);
        // Selection compares each entry's value with frequencyType, while the listener below
        // compares the entry's name; both must line up for a saved frequency to open its section.
        frequencySpinner.setSelection(findFrequencyTypeIndex(frequencyType));
        // This listener is replaced by updateFrequencyOptions once an end date is chosen, since
        // that method swaps in a new adapter with plain string entries.
        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                String selectedItem = frequencyTypes.get(position).getName();
                // Names are compared with localized strings, so this works only while the config's
                // option names equal those texts in the current language; a name matching none of
                // them changes nothing.
                if (selectedItem.equals(getString(R.string.adhoc))) {
                    frequencyType = "Adhoc";
                    dailyLayout.setVisibility(View.GONE);
                    weeklyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.GONE);
                } else if (selectedItem.equals(getString(R.string.daily))) {
                    frequencyType = "Daily";
                    weeklyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.GONE);
                    dailyLayout.setVisibility(View.VISIBLE);
                } else if (selectedItem.equals(getString(R.string.weekly))) {
                    frequencyType = "Weekly";
                    dailyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.GONE);
                    weeklyLayout.setVisibility(View.VISIBLE);
                } else if (selectedItem.equals(getString(R.string.monthly))) {
                    frequencyType = "Monthly";
                    dailyLayout.setVisibility(View.GONE);
                    weeklyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Linear search by value; returns 0 when frequencyType is null or absent, so the first entry
     * is selected. If the third entry has the value "Weekly", passing "Weekly" returns 2.
     */
    private int findFrequencyTypeIndex(String frequencyType) {
        for (int i = 0; i < frequencyTypes.size(); i++) {
            if (frequencyTypes.get(i).getValue().equals(frequencyType)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Matches the boxed date with equals, so a value of 15 finds the option whose value is 15; a
     * null date matches nothing and yields 0.
     */
    private int findMonthlyOptionIndex(Integer dateOfMonth) {
        for (int i = 0; i < monthlyOptions.size(); i++) {
            if (monthlyOptions.get(i).getValue().equals(dateOfMonth)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Finds the weekday option whose value equals the given day name, or 0 when none does.
     */
    private int findWeeklyOptionIndex(String day) {
        for (int i = 0; i < weeklyOptions.size(); i++) {
            if (weeklyOptions.get(i).getValue().equals(day)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sends only the two dates and the frequency, since Adhoc has no slots, days or months. A
     * successful response moves the stepper on; any other response only dismisses the dialog and
     * leaves the user on this step, and a network failure also shows the generic error.
     */
    private void submitAdhoc(final StepperLayout.OnNextClickedCallback callback) {
        adhocRequest = new ScheduleRange();
        adhocRequest.setStartDate(startDateText.getText().toString());
        adhocRequest.setEndDate(endDateText.getText().toString());
        adhocRequest.setFrequency(frequencyType);
        ((ProjectSetUpActivity) getActivity()).showProgressDialog();
        PulseApplication.getInstance().getApiService()
                .saveProjectFrequencyDetails(activity.projectId, adhocRequest)
                .enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        if (response.isSuccessful()) {
                            callback.goToNextStep();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        activity.showMessage(activity.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Daily requests carry the time mode, the daily slots and the checked weekdays. Slots are sent
     * in either mode, so in anytime mode the server receives whatever rows were entered earlier.
     */
    private void submitDaily(final StepperLayout.OnNextClickedCallback callback) {
        dailyRequest = new ScheduleRequest();
        dailyRequest.setStartDate(startDateText.getText().toString());
        dailyRequest.setEndDate(endDateText.getText().toString());
        dailyRequest.setFrequency(frequencyType);
        dailyRequest.setFrequencyType(timeMode);
        dailyRequest.setTimeSlots(dailySlots);
        dailyRequest.setDays(weekDays);
        ((ProjectSetUpActivity) getActivity()).showProgressDialog();
        // Adhoc, daily, monthly and weekly saves each go to their own endpoint; this one takes the
        // daily body.
        PulseApplication.getInstance().getApiService()
                .saveProjectFrequencyOptions(activity.projectId, dailyRequest)
                .enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        if (response.isSuccessful()) {
                            callback.goToNextStep();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        activity.showMessage(activity.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Monthly requests carry the checked months and the monthly slots, each slot holding its own
     * date of month and time mode.
     */
    private void submitMonthly(final StepperLayout.OnNextClickedCallback callback) {
        monthlyRequest = new MonthlyRequest();
        monthlyRequest.setStartDate(startDateText.getText().toString());
        monthlyRequest.setEndDate(endDateText.getText().toString());
        monthlyRequest.setFrequency(frequencyType);
        monthlyRequest.setFrequencyType(timeMode);
        monthlyRequest.setTimeSlots(monthlySlots);
        monthlyRequest.setMonths(monthsList);
        ((ProjectSetUpActivity) getActivity()).showProgressDialog();
        PulseApplication.getInstance().getApiService()
                .saveProjectFrequencyPlan(activity.projectId, monthlyRequest)
                .enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        if (response.isSuccessful()) {
                            callback.goToNextStep();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        activity.showMessage(activity.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Weekly requests carry no separate day list; the weekday lives on each slot instead.
     */
    private void submitWeekly(final StepperLayout.OnNextClickedCallback callback) {
        weeklyRequest = new WeeklyRequest();
        weeklyRequest.setStartDate(startDateText.getText().toString());
        weeklyRequest.setEndDate(endDateText.getText().toString());
        weeklyRequest.setFrequency(frequencyType);
        weeklyRequest.setFrequencyType(timeMode);
        weeklyRequest.setTimeSlots(weeklySlots);
        ((ProjectSetUpActivity) getActivity()).showProgressDialog();
        PulseApplication.getInstance().getApiService()
                .saveProjectFrequencySchedule(activity.projectId, weeklyRequest)
                .enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        if (response.isSuccessful()) {
                            callback.goToNextStep();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        activity.showMessage(activity.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Shows a 12-hour time picker starting at midnight and writes the chosen time into both the
     * row text and the slot's expiry time as "hh:mm AM" or "hh:mm PM". That text is the exact form
     * the overlap checks parse with the pattern "hh:mm a", so the two formats must stay in step.
     */
    private void pickDailyEndTime(final TextView timeText, final TimeSlot timeSlot) {
        TimePickerDialog picker = new TimePickerDialog((ProjectSetUpActivity) getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Afternoon hours drop by 12, except 12 itself: 13:05 becomes "01:05 PM"
                        // and 12:30 stays "12:30 PM".
                        if (hourOfDay >= 12) {
                            String amPmHour = "" + (hourOfDay - 12);
                            if (hourOfDay == 12)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            // Single digits get a leading zero so every value has two-digit hour
                            // and minute fields.
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " PM");
                            timeSlot.setExpiryTime(timeText.getText().toString());
                        } else {
                            // Morning hours are used as they are, with hour 0 shown as 12: 0:07
                            // becomes "12:07 AM" and 9:45 becomes "09:45 AM".
                            String amPmHour = "" + hourOfDay;
                            if (hourOfDay == 0)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " AM");
                            timeSlot.setExpiryTime(timeText.getText().toString());
                        }

                    }
                }, 0, 0, false);
        picker.setTitle(getString(R.string.select_time));
        picker.show();
    }

    /**
     * Rebuilds every monthly row from scratch, so it can be called after any change to the list.
     * Each row binds a date-of-month spinner, an anytime/specific-time spinner, two time pickers
     * and a remove button, all writing into the slot object captured for that row.
     */
    private void renderMonthlySlots(final LinearLayout layout, final ArrayList<FrequencyTimeSlot> dataList) {
        layout.removeAllViews();
        for (final FrequencyTimeSlot data : dataList) {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_month_specific, null, false);
            final TextView tvMonthStartTime = (TextView) view.findViewById(R.id.tv_month_start_time_new);
            final TextView tvMonthEndTime = (TextView) view.findViewById(R.id.tv_month_end_time_new);
            Spinner monthSpinner = (Spinner) view.findViewById(R.id.sp_select_month_day_new);
            Spinner monthSpinnerFrequency = (Spinner) view.findViewById(R.id.sp_month_frequency_new);
            final LinearLayout llMonthTime = (LinearLayout) view.findViewById(R.id.ll_monthly_time_new);
            ImageButton removeBtn = (ImageButton) view.findViewById(R.id.btn_remove_monthly_slot);
            // A single remaining row gets no remove button, so the list cannot be emptied from the
            // rows.
            if (dataList.size() == 1) {
                removeBtn.setVisibility(View.GONE);
            } else {
                removeBtn.setVisibility(View.VISIBLE);
            }
            // All rows share one options list taken from the config; the listener below indexes it
            // by the position the user picks.
            monthlyOptions = frequencyOptions.getDateOfMonthOptions();
            ArrayAdapter<DateOfMonthOption> spinnerArrayAdapter = new ArrayAdapter<DateOfMonthOption>(getActivity(), R.layout.spinner_row_black, monthlyOptions);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_row_black);
            monthSpinner.setAdapter(spinnerArrayAdapter);
            // An unmatched date selects the first option; when that selection is reported to the
            // listener, the slot takes the first option's value.
            monthSpinner.setSelection(findMonthlyOptionIndex(data.getDateOfMonth()));

            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                    // With no options loaded there is nothing to copy, so the slot keeps its date.
                    if (monthlyOptions.size() != 0){
                        data.setDateOfMonth(monthlyOptions.get(position).getValue());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


            // Positions 0 and 1 are taken to be the anytime and specific-time entries of this
            // spinner; the listener below matches by text, so the entry order and the string
            // resources must agree.
            if (data.getFrequencyType().equals("anytime")){
                monthSpinnerFrequency.setSelection(0);
                llMonthTime.setVisibility(View.GONE);
            } else {
                llMonthTime.setVisibility(View.VISIBLE);
                monthSpinnerFrequency.setSelection(1);
                tvMonthStartTime.setText(data.getStartTime());
                tvMonthEndTime.setText(data.getExpiryTime());
            }

            monthSpinnerFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView,
                                           int position, long id) {
                    // Entries are read as strings and compared with the localized anytime and
                    // specific-time texts; a match switches both the row's time area and the
                    // slot's mode.
                    String selected = (String) parent.getItemAtPosition(position);
                    if (selected.equals(getString(R.string.anytime))) {
                        llMonthTime.setVisibility(View.GONE);
                        data.setFrequencyType("anytime");
                    } else if (selected.equals(getString(R.string.specific_time))) {
                        llMonthTime.setVisibility(View.VISIBLE);
                        data.setFrequencyType("specific_time");
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            RelativeLayout rlMonthStartTime = (RelativeLayout) view.findViewById(R.id.rl_month_start_time_new);
            RelativeLayout rlMonthEndTime = (RelativeLayout) view.findViewById(R.id.rl_month_end_time_new);
            // Monthly start and end times can be picked in either order; only the daily rows wait
            // for a start time.
            rlMonthStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is bound to this row's text and slot, so it updates exactly one
                    // slot however many rows exist.
                    pickMonthlyStartTime(tvMonthStartTime, data);
                }
            });
            rlMonthEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickMonthlyEndTime(tvMonthEndTime, data);
                }
            });
            removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the slot from the field list and redraws into the field container
                    // rather than the parameters, so this handler belongs to the monthly list the
                    // rows were drawn from.
                    monthlySlots.remove(data);
                    renderMonthlySlots(monthlySlotsLayout, monthlySlots);
                }
            });

            layout.addView(view);

        }
    }

    /**
     * Same scheme as the monthly rows, with a weekday spinner in place of the date-of-month
     * spinner.
     */
    private void renderWeeklySlots(final LinearLayout layout, final ArrayList<WeeklyTimeSlot> dataList) {
        layout.removeAllViews();
        for (final WeeklyTimeSlot data : dataList) {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_weekly_specific, null, false);
            final TextView tvWeekStartTime = (TextView) view.findViewById(R.id.tv_week_start_time_new);
            final TextView tvWeekEndTime = (TextView) view.findViewById(R.id.tv_week_end_time_new);
            final LinearLayout llWeekTime = (LinearLayout) view.findViewById(R.id.ll_weekly_time_new);
            ImageButton removeBtn = (ImageButton) view.findViewById(R.id.btn_remove_weekly_slot);
            if (dataList.size() == 1) {
                removeBtn.setVisibility(View.GONE);
            } else {
                removeBtn.setVisibility(View.VISIBLE);
            }
            final Spinner spinner = (Spinner) view.findViewById(R.id.sp_select_new);
            weeklyOptions = frequencyOptions.getWeekdayOptions();
            ArrayAdapter<WeekdayOption> spinnerArrayAdapter = new ArrayAdapter<WeekdayOption>(getActivity(), R.layout.spinner_row_black, weeklyOptions);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_row_black);
            spinner.setAdapter(spinnerArrayAdapter);
            // A slot without a day leaves the spinner on its default position.
            if (data.getDay() != null){
                spinner.setSelection(findWeeklyOptionIndex(data.getDay()));
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                    // Writes the chosen weekday name into the slot; the weekly overlap check later
                    // groups slots by this value.
                    if (weeklyOptions.size() != 0){
                        data.setDay(weeklyOptions.get(position).getValue());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            final Spinner weekSpinnerFrequency = (Spinner) view.findViewById(R.id.sp_week_frequency_new);
            // A slot added by the button or the radio group starts as "anytime", so its time area
            // is hidden and its times stay null until picked.
            if (data.getFrequencyType().equals("anytime")){
                weekSpinnerFrequency.setSelection(0);
                llWeekTime.setVisibility(View.GONE);
            } else {
                llWeekTime.setVisibility(View.VISIBLE);
                weekSpinnerFrequency.setSelection(1);
                tvWeekStartTime.setText(data.getStartTime());
                tvWeekEndTime.setText(data.getExpiryTime());
            }

            weekSpinnerFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView,
                                           int position, long id) {
                    String selected = (String) parent.getItemAtPosition(position);
                    if (selected.equals(getString(R.string.anytime))) {
                        llWeekTime.setVisibility(View.GONE);
                        data.setFrequencyType("anytime");
                    } else if (selected.equals(getString(R.string.specific_time))) {
                        llWeekTime.setVisibility(View.VISIBLE);
                        data.setFrequencyType("specific_time");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            RelativeLayout rlWeekStartTime = (RelativeLayout) view.findViewById(R.id.rl_week_start_time_new);
            RelativeLayout rlWeekEndTime = (RelativeLayout) view.findViewById(R.id.rl_week_end_time_new);
            rlWeekStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with the monthly rows, weekly start and end can be picked in either
                    // order.
                    pickWeeklyStartTime(tvWeekStartTime, data);
                }
            });
            rlWeekEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickWeeklyEndTime(tvWeekEndTime, data);
                }
            });
            removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this row's slot and redraws the remaining weekly rows.
                    weeklySlots.remove(data);
                    renderWeeklySlots(weeklySlotsLayout, weeklySlots);
                }
            });
            layout.addView(view);
        }
    }

    /**
     * Draws one row per daily slot with its start and end time and binds the pickers and delete
     * button. Daily slots have no mode of their own; the whole list is used or ignored according
     * to timeMode.
     */
    private void renderDailySlots(final LinearLayout layout, final ArrayList<TimeSlot> dataList) {
        layout.removeAllViews();
        for (final TimeSlot data : dataList) {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_add_more_daily_slots, null, false);
            ImageView imageDelete = (ImageView) view.findViewById(R.id.btn_remove_time_slot);
            if (dataList.size() == 1) {
                imageDelete.setVisibility(View.GONE);
            } else {
                imageDelete.setVisibility(View.VISIBLE);
            }
            final TextView tvTimeStart = (TextView) view.findViewById(R.id.tv_add_more_start_time);
            final TextView tvTimeEnd = (TextView) view.findViewById(R.id.tv_add_more_end_time);
            // New slots hold empty strings, so their rows show blank times until picked.
            tvTimeStart.setText(data.getStartTime());
            tvTimeEnd.setText(data.getExpiryTime());

            RelativeLayout rlTimeStart = (RelativeLayout) view.findViewById(R.id.rl_add_more_start_time);
            RelativeLayout rlTimeEnd = (RelativeLayout) view.findViewById(R.id.rl_add_more_end_time);
            rlTimeStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDailyStartTime(tvTimeStart, data);
                }
            });
            rlTimeEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The end time can only be picked once a start time is set.
                    if (tvTimeStart.getText().toString().length() != 0) {
                        pickDailyEndTime(tvTimeEnd, data);
                    }
                }
            });
            // Deleting removes the slot and redraws; once one row is left its delete button is
            // hidden.
            imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dailySlots.remove(data);
                    renderDailySlots(dailySlotsLayout, dailySlots);
                }
            });
            layout.addView(view);
        }

    }

    /**
     * Same conversion as the daily end picker, writing the start time instead; 18:00 yields "06:00
     * PM".
     */
    private void pickDailyStartTime(final TextView timeText, final TimeSlot timeSlot) {
        TimePickerDialog picker = new TimePickerDialog((ProjectSetUpActivity) getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (hourOfDay >= 12) {
                            String amPmHour = "" + (hourOfDay - 12);
                            if (hourOfDay == 12)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " PM");
                            timeSlot.setStartTime(timeText.getText().toString());
                        } else {
                            String amPmHour = "" + hourOfDay;
                            if (hourOfDay == 0)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " AM");
                            timeSlot.setStartTime(timeText.getText().toString());
                        }
                    }
                }, 0, 0, false);
        picker.setTitle(getString(R.string.select_time));
        picker.show();
    }

    /**
     * Writes the weekly slot's expiry time in the same "hh:mm AM/PM" form.
     */
    private void pickWeeklyEndTime(final TextView timeText, final WeeklyTimeSlot timeSlot) {
        TimePickerDialog picker = new TimePickerDialog((ProjectSetUpActivity) getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (hourOfDay >= 12) {
                            String amPmHour = "" + (hourOfDay - 12);
                            if (hourOfDay == 12)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " PM");
                            timeSlot.setExpiryTime(timeText.getText().toString());
                        } else {
                            String amPmHour = "" + hourOfDay;
                            if (hourOfDay == 0)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " AM");
                            timeSlot.setExpiryTime(timeText.getText().toString());
                        }
                    }
                }, 0, 0, false);
        picker.setTitle(getString(R.string.select_time));
        picker.show();
    }

    /**
     * Writes the monthly slot's start time in the same form.
     */
    private void pickMonthlyStartTime(final TextView timeText, final FrequencyTimeSlot timeSlot) {
        TimePickerDialog picker = new TimePickerDialog((ProjectSetUpActivity) getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (hourOfDay >= 12) {
                            String amPmHour = "" + (hourOfDay - 12);
                            if (hourOfDay == 12)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " PM");
                            timeSlot.setStartTime(timeText.getText().toString());
                        } else {
                            String amPmHour = "" + hourOfDay;
                            if (hourOfDay == 0)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " AM");
                            timeSlot.setStartTime(timeText.getText().toString());
                        }
                    }
                }, 0, 0, false);
        picker.setTitle(getString(R.string.select_time));
        picker.show();
    }

    /**
     * Writes the weekly slot's start time in the same form.
     */
    private void pickWeeklyStartTime(final TextView timeText, final WeeklyTimeSlot timeSlot) {
        TimePickerDialog picker = new TimePickerDialog((ProjectSetUpActivity) getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (hourOfDay >= 12) {
                            String amPmHour = "" + (hourOfDay - 12);
                            if (hourOfDay == 12)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " PM");
                            timeSlot.setStartTime(timeText.getText().toString());
                        } else {
                            String amPmHour = "" + hourOfDay;
                            if (hourOfDay == 0)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " AM");
                            timeSlot.setStartTime(timeText.getText().toString());
                        }

                    }
                }, 0, 0, false);
        picker.setTitle(getString(R.string.select_time));
        picker.show();
    }

    /**
     * Writes the monthly slot's expiry time in the same form.
     */
    private void pickMonthlyEndTime(final TextView timeText, final FrequencyTimeSlot timeSlot) {
        TimePickerDialog picker = new TimePickerDialog((ProjectSetUpActivity) getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (hourOfDay >= 12) {
                            String amPmHour = "" + (hourOfDay - 12);
                            if (hourOfDay == 12)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " PM");
                            timeSlot.setExpiryTime(timeText.getText().toString());
                        } else {
                            String amPmHour = "" + hourOfDay;
                            if (hourOfDay == 0)
                                amPmHour = "12";
                            String strMinutes = "" + minute;
                            if (amPmHour.length() == 1)
                                amPmHour = "0" + amPmHour;
                            if (strMinutes.length() == 1)
                                strMinutes = "0" + strMinutes;
                            timeText.setText(amPmHour + ":" + strMinutes + " AM");
                            timeSlot.setExpiryTime(timeText.getText().toString());
                        }
                    }
                }, 0, 0, false);
        picker.setTitle(getString(R.string.select_time));
        picker.show();
    }

    /**
     * Binds the month listeners before checking, so each box that turns on appends its month to
     * monthsList.
     */
    private void checkAllMonths() {
        bindMonthListeners();
        janBox.setChecked(true);
        febBox.setChecked(true);
        marBox.setChecked(true);
        aprBox.setChecked(true);
        mayBox.setChecked(true);
        junBox.setChecked(true);
        julBox.setChecked(true);
        augBox.setChecked(true);
        sepBox.setChecked(true);
        octBox.setChecked(true);
        novBox.setChecked(true);
        decBox.setChecked(true);
    }




    /**
     * Binds every view, seeds the day and month lists, and wires the radio groups, date pickers,
     * close button and add-slot buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.project_fragment_project_frequency, container, false);
        dailySlotsLayout = (LinearLayout) v.findViewById(R.id.ll_daily_specific_add_more);
        weeklySlotsLayout = (LinearLayout) v.findViewById(R.id.add_more_weekly_slot);
        monthlySlotsLayout = (LinearLayout) v.findViewById(R.id.add_more_monthly_slot);
        sundayBox = (CheckBox) v.findViewById(R.id.cb_sunday);
        mondayBox = (CheckBox) v.findViewById(R.id.cb_monday);
        tuesdayBox = (CheckBox) v.findViewById(R.id.cb_tuesday);
        wednesdayBox = (CheckBox) v.findViewById(R.id.cb_wednesday);
        thursdayBox = (CheckBox) v.findViewById(R.id.cb_thursday);
        fridayBox = (CheckBox) v.findViewById(R.id.cb_friday);
        saturdayBox = (CheckBox) v.findViewById(R.id.cb_saturday);
        janBox = (CheckBox) v.findViewById(R.id.cb_jan);
        febBox = (CheckBox) v.findViewById(R.id.cb_feb);
        marBox = (CheckBox) v.findViewById(R.id.cb_mar);
        aprBox = (CheckBox) v.findViewById(R.id.cb_apr);
        mayBox = (CheckBox) v.findViewById(R.id.cb_may);
        junBox = (CheckBox) v.findViewById(R.id.cb_jun);
        julBox = (CheckBox) v.findViewById(R.id.cb_jul);
        augBox = (CheckBox) v.findViewById(R.id.cb_aug);
        sepBox = (CheckBox) v.findViewById(R.id.cb_sep);
        octBox = (CheckBox) v.findViewById(R.id.cb_oct);
        novBox = (CheckBox) v.findViewById(R.id.cb_nov);
        decBox = (CheckBox) v.findViewById(R.id.cb_dec);
        dailyScheduleGroup = (RadioGroup) v.findViewById(R.id.rg_schedule_daily);
        weeklyScheduleGroup = (RadioGroup) v.findViewById(R.id.rg_schedule_weekly);
        monthlyScheduleGroup = (RadioGroup) v.findViewById(R.id.rg_schedule_monthly);
        specificTimeButton = (RadioButton) v.findViewById(R.id.rb_specific_time);
        specificTimeInWeekButton = (RadioButton) v.findViewById(R.id.rb_specific_time_in_week);
        specificDateButton = (RadioButton) v.findViewById(R.id.rb_specific_date_of_the_month);
        startDateText = (TextView) v.findViewById(R.id.et_start_date);
        endDateText = (TextView) v.findViewById(R.id.et_end_date);
        startDateLayout = (RelativeLayout) v.findViewById(R.id.rl_start_date);
        endDateLayout = (RelativeLayout) v.findViewById(R.id.rl_end_date);
        dailyLayout = (LinearLayout) v.findViewById(R.id.ll_daily);
        weeklyLayout = (LinearLayout) v.findViewById(R.id.ll_weekly);
        monthlyLayout = (LinearLayout) v.findViewById(R.id.ll_monthly);
        dailySpecificLayout = (LinearLayout) v.findViewById(R.id.ll_specific_dailytime);
        weeklySpecificLayout = (LinearLayout) v.findViewById(R.id.ll_week_specific);
        monthlySpecificLayout = (LinearLayout) v.findViewById(R.id.ll_monthly_specific);

        // The lists are fields that outlive the view, so they are cleared before the boxes are
        // checked again; otherwise entries from an earlier view would stay beside the new ones.
        weekDays.clear();
        monthsList.clear();
        checkAllDays();
        checkAllMonths();

        frequencySpinner = (Spinner) v.findViewById(R.id.sp_select_type);



        // Switching to anytime hides the daily slot area but keeps the slots in dailySlots;
        // switching to specific time adds one blank slot when the list is empty so that a row is
        // shown.
        dailyScheduleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_anytime: {
                        frequencyType = "Daily";
                        dailySpecificLayout.setVisibility(View.GONE);
                        timeMode = "anytime";
                        break;
                    }

                    case R.id.rb_specific_time: {
                        frequencyType = "Daily";
                        timeMode = "specific_time";
                        dailySpecificLayout.setVisibility(View.VISIBLE);
                        if (dailySlots.size() == 0) {
                            final TimeSlot timeSlot = new TimeSlot();
                            // Empty strings mark an unpicked time; onNextClicked rejects a daily
                            // slot while either of its times is still empty.
                            timeSlot.setStartTime("");
                            timeSlot.setExpiryTime("");
                            dailySlots.add(timeSlot);
                            renderDailySlots(dailySlotsLayout, dailySlots);
                        } else {
                            renderDailySlots(dailySlotsLayout, dailySlots);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        });
        // Weekly mode follows the same pattern; a first slot defaults to Sunday in anytime mode.
        weeklyScheduleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_anytime_weekly: {
                        frequencyType = "Weekly";
                        timeMode = "anytime";
                        weeklySpecificLayout.setVisibility(View.GONE);
                        break;
                    }

                    case R.id.rb_specific_time_in_week: {
                        frequencyType = "Weekly";
                        timeMode = "specific_time";
                        weeklySpecificLayout.setVisibility(View.VISIBLE);
                        if (weeklySlots != null) {
                            if (weeklySlots.size() == 0) {
                                final WeeklyTimeSlot weeklyTimeSlot = new WeeklyTimeSlot();
                                weeklyTimeSlot.setDay("Sunday");
                                weeklyTimeSlot.setFrequencyType("anytime");
                                weeklySlots.add(weeklyTimeSlot);
                                renderWeeklySlots(weeklySlotsLayout, weeklySlots);
                            } else {
                                renderWeeklySlots(weeklySlotsLayout, weeklySlots);
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        });
        // Monthly mode does the same with a first slot on day 1 of the month in anytime mode.
        monthlyScheduleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_anytime_of_the_month: {
                        frequencyType = "Monthly";
                        timeMode = "anytime";
                        monthlySpecificLayout.setVisibility(View.GONE);
                        break;
                    }

                    case R.id.rb_specific_date_of_the_month: {
                        frequencyType = "Monthly";
                        timeMode = "specific_time";
                        monthlySpecificLayout.setVisibility(View.VISIBLE);
                        if (monthlySlots != null) {
                            if (monthlySlots.size() == 0) {
                                final FrequencyTimeSlot monthlyTimeSlot = new FrequencyTimeSlot();
                                monthlyTimeSlot.setDateOfMonth(1);
                                monthlyTimeSlot.setFrequencyType("anytime");
                                monthlySlots.add(monthlyTimeSlot);
                                renderMonthlySlots(monthlySlotsLayout, monthlySlots);
                            } else {
                                renderMonthlySlots(monthlySlotsLayout, monthlySlots);
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        });
        startDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The start date cannot be changed once the project is active.
                if (dateLocked == false) {
                    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // dd/MM/yyyy in the US locale is the form that isDateOrderValid and
                            // the end-date picker parse.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                            startDateText.setText(sdf.format(calendar.getTime()));
                            startDateText.getText().toString();
                        }
                    };
                    DatePickerDialog picker = new DatePickerDialog(getActivity(),
                            R.style.DialogTheme, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    // The minimum is set one second before now so today stays selectable while
                    // earlier days are blocked.
                    picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    picker.show();
                }
            }
        });
        // Choosing an end date also re-derives the offered frequencies from the span between the
        // two dates.
        endDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        endDateText.setText(sdf.format(calendar.getTime()));
                        endDateText.getText().toString();
                        // An empty or unreadable start text makes parse throw; the exception is
                        // printed and the date fields keep their earlier values.
                        try {
                            startDate = sdf.parse(startDateText.getText().toString());
                            endDate = sdf.parse(endDateText.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Frequencies are re-offered only once both dates have been parsed at
                        // least once.
                        if (startDate != null && endDate != null) {
                            updateFrequencyOptions(startDate, endDate);
                        }
                    }
                };
                // This picker uses the captured activity rather than getActivity, so activity must
                // already be set.
                DatePickerDialog picker = new DatePickerDialog(activity,
                        R.style.DialogTheme, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The end date has the same lower limit, so it cannot fall before today either;
                // its order against the start date is checked separately.
                picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                picker.show();
            }
        });

        closeButton = (ImageButton) v.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing defers to the activity's back handling.
                activity.onBackPressed();
            }
        });


        dailyTimeslotButton = (Button) v.findViewById(R.id.btn_daily_timeslot);
        weeklyTimeslotButton = (Button) v.findViewById(R.id.btn_weekly_timeslot);
        monthlyTimeslotButton = (Button) v.findViewById(R.id.btn_monthly_timeslot);

        // Each add button appends a default slot and redraws, which also brings back the remove
        // buttons since the list now holds more than one slot.
        dailyTimeslotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TimeSlot timeSlot = new TimeSlot();
                timeSlot.setStartTime("");
                timeSlot.setExpiryTime("");
                dailySlots.add(timeSlot);
                renderDailySlots(dailySlotsLayout, dailySlots);
            }
        });
        weeklyTimeslotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final WeeklyTimeSlot weeklyTimeSlot = new WeeklyTimeSlot();
                weeklyTimeSlot.setDay("Sunday");
                weeklyTimeSlot.setFrequencyType("anytime");
                weeklySlots.add(weeklyTimeSlot);
                renderWeeklySlots(weeklySlotsLayout, weeklySlots);

            }
        });
        monthlyTimeslotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FrequencyTimeSlot monthlyTimeSlot = new FrequencyTimeSlot();
                monthlyTimeSlot.setDateOfMonth(1);
                monthlyTimeSlot.setFrequencyType("anytime");
                monthlySlots.add(monthlyTimeSlot);
                renderMonthlySlots(monthlySlotsLayout, monthlySlots);
            }
        });

        return v;
    }

    // Offers the schedule types that fit the number of days between the two dates.
    public void updateFrequencyOptions(Date start, Date end) {
        // The span is taken in milliseconds and truncated to whole days by dividing by 86,400,000;
        // a 14-day span is 1,209,600,000 ms, giving 14.
        daysDiff = end.getTime() - start.getTime();
        dayCount = daysDiff / (24 * 60 * 60 * 1000);
        // A negative count means the end precedes the start; the end date text is cleared and the
        // spinner keeps its current entries.
        if (dayCount < 0) {
            activity.showMessage("End date cannot be less than Start Date");
            endDateText.setText("");
        } else {
            // dayCount is non-negative here and is turned into an Integer through its decimal text
            // before the band checks.
            Integer days = Integer.parseInt(Long.toString(dayCount));
            Log.i("DaysCount", days.toString());
            // The bands are 0 to 6 days for the schedule_adhoc array, 7 to 27 for schedule_daily,
            // 28 to 88 for schedule_weekly and 89 or more for schedule_monthly; a 14-day span
            // therefore offers the daily array.
            if (days < 7 && days >= 0) {
                ArrayAdapter<CharSequence> scheduleAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinner_row_black, getResources().getStringArray(R.array.schedule_adhoc));
                scheduleAdapter.setDropDownViewResource(R.layout.spinner_row_black);
                frequencySpinner.setAdapter(scheduleAdapter);
            } else if (days < 28 && days > 6) {
                ArrayAdapter<CharSequence> scheduleAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinner_row_black, getResources().getStringArray(R.array.schedule_daily));
                scheduleAdapter.setDropDownViewResource(R.layout.spinner_row_black);
                frequencySpinner.setAdapter(scheduleAdapter);
            } else if (days < 89 && days > 27) {
                ArrayAdapter<CharSequence> scheduleAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinner_row_black, getResources().getStringArray(R.array.schedule_weekly));
                scheduleAdapter.setDropDownViewResource(R.layout.spinner_row_black);
                frequencySpinner.setAdapter(scheduleAdapter);
            } else if (days > 88) {
                ArrayAdapter<CharSequence> scheduleAdapter = new ArrayAdapter<CharSequence>(getActivity(),  R.layout.spinner_row_black, getResources().getStringArray(R.array.schedule_monthly));
                scheduleAdapter.setDropDownViewResource(R.layout.spinner_row_black);
                frequencySpinner.setAdapter(scheduleAdapter);
            }
            // The new adapter holds plain strings from a resource array in place of the config
            // entries, so the listener is replaced as well and reads the chosen entry as text.
            frequencySpinner.setSelection(0);
            frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView,
                                           int position, long id) {
                    String selectedItem = (String) parent.getItemAtPosition(position);
                    Log.i("Value", selectedItem);
                    if (selectedItem.equals(getString(R.string.adhoc))) {
                        frequencyType = "Adhoc";
                        dailyLayout.setVisibility(View.GONE);
                        weeklyLayout.setVisibility(View.GONE);
                        monthlyLayout.setVisibility(View.GONE);
                    } else if (selectedItem.equals(getString(R.string.daily))) {
                        frequencyType = "Daily";
                        weeklyLayout.setVisibility(View.GONE);
                        monthlyLayout.setVisibility(View.GONE);
                        dailyLayout.setVisibility(View.VISIBLE);
                    } else if (selectedItem.equals(getString(R.string.weekly))) {
                        frequencyType = "Weekly";
                        dailyLayout.setVisibility(View.GONE);
                        monthlyLayout.setVisibility(View.GONE);
                        weeklyLayout.setVisibility(View.VISIBLE);
                    } else if (selectedItem.equals(getString(R.string.monthly))) {
                        frequencyType = "Monthly";
                        dailyLayout.setVisibility(View.GONE);
                        weeklyLayout.setVisibility(View.GONE);
                        monthlyLayout.setVisibility(View.VISIBLE);
                    } else {
                        frequencyType = "Adhoc";
                        dailyLayout.setVisibility(View.GONE);
                        weeklyLayout.setVisibility(View.GONE);
                        monthlyLayout.setVisibility(View.GONE);
                    }

                    Log.i("ValueOfSelectedSchedule", frequencyType);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    // Returns false when any two daily slots overlap once sorted by start time.
    public static boolean hasNoOverlapDaily(ArrayList<TimeSlot> list) {
        // Each slot becomes a two-element list of start and end in milliseconds, parsed with
        // "hh:mm a" so only the time of day counts.
        ArrayList<ArrayList<Long>> timeList = new ArrayList<>();
        for (TimeSlot item : list) {
            ArrayList<Long> timeTmp = new ArrayList<>();
            String startTime = item.getStartTime();
            try {
                timeTmp.add(0, new SimpleDateFormat("hh:mm a", Locale.US).parse(startTime).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String expiryTime = item.getExpiryTime();
            try {
                timeTmp.add(1, new SimpleDateFormat("hh:mm a", Locale.US).parse(expiryTime).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            timeList.add(timeTmp);
        }
        // An empty list has nothing to compare and is accepted.
        if (timeList.size() != 0) {
            // Sorting by start means only neighbours need comparing: if a slot ends no later than
            // the next one starts, it also ends before every later start.
            Collections.sort(timeList, new Comparator<ArrayList<Long>>() {
                @Override
                public int compare(ArrayList<Long> a, ArrayList<Long> b) {
                    return a.get(0).compareTo(b.get(0));
                }
            });
            Log.d("ADebugTag", "Value:sorted " + timeList);
            for (int i = 1; i < timeList.size(); i++) {
                // Touching slots pass because the test is strictly greater: 09:00 AM to 10:00 AM
                // followed by 10:00 AM to 11:00 AM is accepted, while 09:00 AM to 10:30 AM
                // followed by 10:00 AM to 11:00 AM returns false.
                if (timeList.get(i - 1).get(1) > timeList.get(i).get(0)) {
                    Log.d("ADebugTag", "Value:sorted false");
                    return false;
                }
            }
        }
        Log.d("ADebugTag", "Value:sorted true");
        return true;
    }

    /**
     * Accepts an end date on or after the start date, both read as dd/MM/yyyy with the default
     * locale; unreadable text leaves the result false. Equal dates return true, and a start one
     * day after the end returns false.
     */
    public static boolean isDateOrderValid(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        boolean isOrderValid = false;
        try {
            Date startDate = format.parse(start);
            Date endDate = format.parse(end);
            isOrderValid = startDate.before(endDate) || startDate.equals(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isOrderValid;
    }

    // Slots sharing a date of month clash if either is "anytime" or their times overlap.
    public static boolean hasNoOverlapMonthly(ArrayList<FrequencyTimeSlot> list) {
        // Each entry holds start, end and date of month, in that order; the comparator and the
        // neighbour test below rely on those positions.
        ArrayList<ArrayList<Long>> timeList = new ArrayList<>();
        // Pairs every slot with every other one; a slot whose date no other slot shares is never
        // recorded, because nothing can clash with it.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (j != i) {
                    if (list.get(i).getDateOfMonth().equals(list.get(j).getDateOfMonth())) {
                        // Sharing a date with an anytime slot is a clash on its own, before any
                        // times are read.
                        if (list.get(i).getFrequencyType().equals("anytime") || list.get(j).getFrequencyType().equals("anytime")) {
                            Log.d("ADebugTag", "Value:anytime false");
                            return false;
                        }  else {
                            ArrayList<Long> timeTmp = new ArrayList<>();
                            String startTime = list.get(i).getStartTime();
                            try {
                                timeTmp.add(0, new SimpleDateFormat("hh:mm a", Locale.US).parse(startTime).getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String expiryTime = list.get(i).getExpiryTime();
                            try {
                                timeTmp.add(1, new SimpleDateFormat("hh:mm a", Locale.US).parse(expiryTime).getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            timeTmp.add((long) list.get(i).getDateOfMonth());
                            timeList.add(timeTmp);
                            // This skips the rest of the inner loop, so each slot with a timed
                            // partner on its date adds its interval only once. Each interval
                            // carries its date, and only intervals on the same date are compared.
                            j = list.size() - 1;
                        }

                    }
                }
            }
        }
        if (timeList.size() != 0) {
            // Sorted by date and then by start, so the intervals of one date sit together in start
            // order.
            Collections.sort(timeList, new Comparator<ArrayList<Long>>() {
                @Override
                public int compare(ArrayList<Long> a, ArrayList<Long> b) {
                    int byDate = a.get(2).compareTo(b.get(2));
                    return byDate != 0 ? byDate : a.get(0).compareTo(b.get(0));
                }
            });
            Log.d("ADebugTag", "Value:sorted " + timeList);
            for (int i = 1; i < timeList.size(); i++) {
                // Only neighbours on the same date are compared: on date 5, 09:00 AM to 10:00 AM
                // and 09:30 AM to 11:00 AM clash because 10:00 AM is later than 09:30 AM.
                if (timeList.get(i - 1).get(2).equals(timeList.get(i).get(2)) && timeList.get(i - 1).get(1) > timeList.get(i).get(0)) {
                    Log.d("ADebugTag", "Value:sorted false");
                    return false;
                }
            }
        }
        Log.d("ADebugTag", "Value:sorted true");
        return true;
    }

    // Slots sharing a weekday clash if either is "anytime" or their times overlap.
    public static boolean hasNoOverlapWeekly(ArrayList<WeeklyTimeSlot> list) {
        // Entries hold start, end and a day key in the same positions as in the monthly check.
        ArrayList<ArrayList<Long>> timeList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (j != i) {
                    // Weekdays are compared by name, so two slots clash only when they carry the
                    // same name.
                    if (list.get(i).getDay().equals(list.get(j).getDay())) {
                        if (list.get(i).getFrequencyType().equals("anytime") || list.get(j).getFrequencyType().equals("anytime")) {
                            Log.d("ADebugTag", "Value:anytime false");
                            return false;
                        }  else {
                            ArrayList<Long> timeTmp = new ArrayList<>();
                            String startTime = list.get(i).getStartTime();
                            try {
                                timeTmp.add(0, new SimpleDateFormat("hh:mm a", Locale.US).parse(startTime).getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String expiryTime = list.get(i).getExpiryTime();
                            try {
                                timeTmp.add(1, new SimpleDateFormat("hh:mm a", Locale.US).parse(expiryTime).getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The index of the first slot on the same day marks the day.
                            int dayKey = 0;
                            // For slots [Sunday, Monday, Sunday], both Sunday slots get key 0 and
                            // Monday would get 1; the loop stops at i at the latest, since slot i
                            // matches itself.
                            while (!list.get(i).getDay().equals(list.get(dayKey).getDay())) {
                                dayKey++;
                            }
                            timeTmp.add((long) dayKey);
                            timeList.add(timeTmp);
                            // This skips the rest of the inner loop, so each slot is added only
                            // once. Each interval carries its day, and only intervals on the same
                            // day are compared.
                            j = list.size() - 1;
                        }

                    }
                }
            }
        }
        if (timeList.size() != 0) {
            Collections.sort(timeList, new Comparator<ArrayList<Long>>() {
                @Override
                public int compare(ArrayList<Long> a, ArrayList<Long> b) {
                    int byDay = a.get(2).compareTo(b.get(2));
                    return byDay != 0 ? byDay : a.get(0).compareTo(b.get(0));
                }
            });
            Log.d("ADebugTag", "Value:sorted " + timeList);
            for (int i = 1; i < timeList.size(); i++) {
                // As in the monthly check, a clash is a later start before the previous end on the
                // same day key.
                if (timeList.get(i - 1).get(2).equals(timeList.get(i).get(2)) && timeList.get(i - 1).get(1) > timeList.get(i).get(0)) {
                    Log.d("ADebugTag", "Value:sorted false");
                    return false;
                }
            }
        }
        Log.d("ADebugTag", "Value:sorted true");
        return true;
    }

    /**
     * Runs as the stepper pages this step in or out. When it becomes visible with a non-zero
     * project id, it fetches the option config and then loads the saved schedule; with a zero id
     * nothing is fetched.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            activity = ((ProjectSetUpActivity) getActivity());
            if (activity != null) {
                if (activity.projectId != 0) {
                    ((ProjectSetUpActivity) getActivity()).showProgressDialog();
                    ((ProjectSetUpActivity) getActivity()).apiService.getFrequencyOptions()
                            .enqueue(new Callback<FrequencyConfig>() {

                                @Override
                                public void onFailure(Call<FrequencyConfig> call, Throwable t) {
                                    ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                                }

                                @Override
                                public void onResponse(Call<FrequencyConfig> call, Response<FrequencyConfig> response) {
                                    ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                                    // Date-of-month options are copied only when present, so a
                                    // config without them leaves the current list in place.
                                    if (response.isSuccessful()) {
                                        frequencyOptions = response.body();
                                        if (response.body().getDateOfMonthOptions() != null) {
                                            monthlyOptions = response.body().getDateOfMonthOptions();
                                        }
                                        // The id is read again when the response arrives, and the
                                        // schedule loads only if it is still non-zero.
                                        if (((ProjectSetUpActivity) getActivity()).projectId != 0) {
                                            loadFrequency();
                                        }

                                    }
                                }
                            });

                }
            }
        }

    }

    /**
     * Fetches the option config each time the fragment resumes and then loads the schedule if a
     * project id is set. Together with setUserVisibleHint this can start two loads; each load
     * resets its own state lists and each render clears its container before drawing.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ProjectSetUpActivity) getActivity()).showProgressDialog();

        ((ProjectSetUpActivity) getActivity()).apiService.getFrequencyOptions()
                .enqueue(new Callback<FrequencyConfig>() {

                    @Override
                    public void onFailure(Call<FrequencyConfig> call, Throwable t) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();

                    }

                    @Override
                    public void onResponse(Call<FrequencyConfig> call, Response<FrequencyConfig> response) {
                        ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        if (response.isSuccessful()) {
                            frequencyOptions = response.body();
                            if (response.body().getDateOfMonthOptions() != null) {
                                monthlyOptions = response.body().getDateOfMonthOptions();
                            }
                            if (((ProjectSetUpActivity) getActivity()).projectId != 0) {
                                loadFrequency();
                            }

                        }

                    }
                });
    }

    /**
     * Required by the step interface; loading is driven by setUserVisibleHint and onResume
     * instead.
     */
    @Override
    public void onSelected() {

    }

    /**
     * Verification messages are already shown inside verifyStep, so nothing more happens when the
     * stepper reports the error.
     */
    @Override
    public void onError(VerificationError error) {

    }

    /**
     * Checks, in order, that a start date is set, that an end date is set and that the end is not
     * before the start. The first failing check shakes the relevant field, shows its message and
     * returns an error that keeps the stepper on this step; returning null lets it go on to
     * onNextClicked, which handles the slot checks.
     */
    @Override
    public VerificationError verifyStep() {
        if (startDateText.getText().toString().length() == 0) {
            // Tada animations from the YoYo library run for one second on the field that needs
            // attention.
            YoYo.with(Techniques.Tada).duration(1000).playOn(startDateLayout);
            activity.showMessage(getResources().getString(R.string.enter_start_date));
        } else if (endDateText.getText().toString().length() == 0) {
            YoYo.with(Techniques.Tada).duration(1000).playOn(endDateLayout);
            activity.showMessage(getResources().getString(R.string.enter_end_date));
        } else if (!isDateOrderValid(startDateText.getText().toString(), endDateText.getText().toString())) {
            YoYo.with(Techniques.Tada).duration(1000).playOn(startDateLayout);
            YoYo.with(Techniques.Tada).duration(1000).playOn(endDateLayout);
            activity.showMessage(getString(R.string.end_date_cannot_be_less_than_start_date));
        } else {
            return null;
        }
        // Every failing branch reaches here; the error carries no message because the message was
        // already shown.
        return new VerificationError(null);
    }

    /**
     * Finishing goes straight to the callback without saving anything from this step.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        callback.complete();
    }

    /**
     * Validates and saves the schedule for the current frequency; the stepper advances only when a
     * submit callback reports success. A frequency value outside the four cases does nothing.
     */
    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        switch (frequencyType) {
            case "Daily":
                if (timeMode.equals("specific_time")) {
                    // Daily slots start with empty strings, so empty text marks an unpicked time;
                    // a single such slot stops the submit with a message.
                    for (int i = 0; i < dailySlots.size(); i++) {
                        if (dailySlots.get(i).getStartTime().equals("") || dailySlots.get(i).getExpiryTime().equals("")) {
                            activity.showMessage(getString(R.string.invalid_time_slot));
                            return;
                        }
                    }
                    if (hasNoOverlapDaily(dailySlots)) {
                        submitDaily(callback);
                    } else {
                        // Overlapping slots stop the submit with a message and leave the user on
                        // this step.
                        activity.showMessage(getString(R.string.overlapped_time_slots));
                    }
                } else {
                    // In anytime mode nothing is checked before sending.
                    submitDaily(callback);
                }

                break;
            case "Weekly":
                if (timeMode.equals("specific_time")) {
                    for (int i = 0; i < weeklySlots.size(); i++) {
                        // Weekly and monthly slots start with null times, and only slots in
                        // specific-time mode need them; anytime slots pass without times.
                        if (weeklySlots.get(i).getFrequencyType().equals("specific_time")) {
                            if (weeklySlots.get(i).getStartTime() == null || weeklySlots.get(i).getExpiryTime() == null) {
                                activity.showMessage(getString(R.string.invalid_time_slot));
                                return;
                            }
                        }
                    }
                    // Runs only after every timed slot has both times, since the overlap check
                    // parses them.
                    if (hasNoOverlapWeekly(weeklySlots)) {
                        submitWeekly(callback);
                    } else {
                        activity.showMessage(getString(R.string.overlapped_time_slots));
                    }
                } else {
                    submitWeekly(callback);
                }
                break;
            case "Monthly":
                if (timeMode.equals("specific_time")) {
                    for (int i = 0; i < monthlySlots.size(); i++) {
                        if (monthlySlots.get(i).getFrequencyType().equals("specific_time")) {
                            if (monthlySlots.get(i).getStartTime() == null || monthlySlots.get(i).getExpiryTime() == null) {
                                activity.showMessage(getString(R.string.invalid_time_slot));
                                return;
                            }
                        }
                    }
                    if (hasNoOverlapMonthly(monthlySlots)) {
                        submitMonthly(callback);
                    } else {
                        activity.showMessage(getString(R.string.overlapped_time_slots));
                    }
                } else {
                    submitMonthly(callback);
                }
                break;
            case "Adhoc":
                // Adhoc needs no slot checks; the dates were already verified in verifyStep.
                submitAdhoc(callback);
                break;
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back leaves this step without saving.
        callback.goToPrevStep();
    }

    /**
     * Captures the host activity and binds both sets of box listeners, replacing the ones bound
     * during onCreateView with equivalent ones.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = ((ProjectSetUpActivity) getActivity());
        bindDayListeners();
        bindMonthListeners();
    }
}
