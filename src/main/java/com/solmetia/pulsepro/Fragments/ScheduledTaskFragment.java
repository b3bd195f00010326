/*
 * Shows scheduled tasks for a date picked on a horizontal calendar that spans one month either
 * side of the current date, limited to the locations the user has selected. onActivityCreated
 * calls loadLocations, which fetches the location list and then loads the current date's tasks.
 * Later reloads for the calendar's selected date come from picking a date, swipe-to-refresh,
 * onResume once locations exist, and returning from the location picker. A request counter drops
 * stale responses. If the host activity's intent carries "task_id", the first successful load also
 * offers that task's matching locations in a dialog and opens StartAuditActivity for the chosen
 * shop.
 */
package com.solmetia.pulsepro.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.ScheduleTask;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.ProjectResponse2;
import model.ScheduleItem;
import app.model3.DaywiseRequest;
import cc.ScheduleResponse;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.LocationNameListActivity;
import com.solmetia.pulsepro.Mission.Activities.StartAuditActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import app.api.LocationName;
import app.api.LocationNameGroup;

import app.checklist.fill.ScheduleTaskAdapter;

import app.listener.ConnectivityUtils;

import dialogs.LocationDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.reflect.TypeToken;

public class ScheduledTaskFragment extends Fragment {
    @BindView(R.id.rv_schedule_tasks)
    RecyclerView rvScheduleTasks;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_empty_view)
    public LinearLayout llEmptyView;

    public BaseActivity activity;

    HorizontalCalendar calendarView;

    ArrayList<ScheduleTask> tasks;

    private ScheduleTaskAdapter adapter;

    private int columnCount = 1;

    @BindView(R.id.btn_apply_filter)
    FloatingActionButton btnApplyFilter;
    @BindView(R.id.et_filter)
    NachoTextView ncFilter;
    /**
     * Dates are sent to the API as day-month-year with two-digit day and month, so the 5th of
     * March becomes "05-03-" followed by the four-digit year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Set on the first successful load that sees "task_id", so the location dialog opens at most
     * once per fragment instance.
     */
    boolean taskIdHandled = false;

    /**
     * Each loadTasks call increments this; a callback whose captured number no longer equals it
     * belongs to an older request.
     */
    private int tasksRequest = 0;

    /**
     * Each item carries its own selected flag, which decides both the ids sent and the chip
     * labels.
     */
    public ArrayList<ScheduleItem> locations = new ArrayList<ScheduleItem>();

    public ScheduledTaskFragment() {
    }

    /**
     * Builds the request from the selected locations, shows their names as chips, then fetches
     * tasks for the given date.
     */
    private void loadTasks(String date) {
        tasks = new ArrayList<>();
        swipeRefreshLayout.setRefreshing(true);
        DaywiseRequest req = new DaywiseRequest();
        int moreLocations = 0;
        ArrayList<String> labels = new ArrayList<String>();
        for (ScheduleItem item : this.locations) {
            if (item.isSelected()) {
                req.getIds().add(item.getId());
                // At most five names are shown; for example, 7 selected locations give 5 name
                // chips and a sixth chip "+2" followed by the "more" string.
                if (labels.size() < 5) {
                    labels.add(item.getName());
                } else {
                    moreLocations++;
                }
            }
        }
        // getString needs the fragment attached; if it throws, the exception is recorded and the
        // chips are set without the extra label.
        try {
            if (moreLocations > 0 && !activity.isFinishing()) {
                labels.add("+" + moreLocations + " " + getString(R.string.more));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        ncFilter.setText(labels);
        // If two loads start in quick succession, the first gets 1 and the second 2; when the
        // first response arrives tasksRequest is already 2, so it is ignored and the spinner is
        // left to the second.
        final int request = ++tasksRequest;
        (activity).apiService.getAllDaywiseScheduledTasks(date, req).enqueue(new Callback<ArrayList<ScheduleTask>>() {
            @Override
            public void onResponse(Call<ArrayList<ScheduleTask>> call, Response<ArrayList<ScheduleTask>> response) {
                if (request != tasksRequest) return;
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                    tasks = response.body();
                    // Runs only when the host intent has "task_id" and it has not yet been
                    // handled.
                    if (getActivity() != null && getActivity().getIntent().hasExtra("task_id") && !taskIdHandled) {
                        taskIdHandled = true;
                        activity.showProgressDialog();
                        activity.apiService.getTaskLocations(getActivity().getIntent().getIntExtra("task_id", 0)).enqueue(new Callback<LocationNameGroup>() {
                            @Override
                            public void onResponse(Call<LocationNameGroup> call, Response<LocationNameGroup> response) {
                                activity.dismissProgressDialog();
                                if (response.isSuccessful()) {
                                    // This local list shadows the tasks field and collects
                                    // selected locations whose name equals one of the task's
                                    // location names; an item is added once for each matching name
                                    // in the response.
                                    ArrayList<ScheduleItem> tasks = new ArrayList<>();
                                    for (ScheduleItem item : locations) {
                                        for (LocationName name : response.body().getLocations()) {
                                            if (item.getName().equals(name.getLocationName()) && item.isSelected()) {
                                                tasks.add(item);
                                            }
                                        }
                                    }
                                    new LocationDialog(activity, tasks, new LocationDialog.LocationListener() {
                                        @Override
                                        public void onLocationSelected(ScheduleItem item) {
                                            activity.showProgressDialog();
                                            // The task, frequency day and time slot ids come from
                                            // the host intent, each defaulting to 0 when absent,
                                            // together with the id of the chosen location.
                                            activity.apiService.getShopByProjectLocationTimeSlot(getActivity().getIntent().getIntExtra("task_id", 0),
                                                    getActivity().getIntent().getIntExtra("frequency_day_id", 0),
                                                    getActivity().getIntent().getIntExtra("frequency_time_slot_id", 0),
                                                    item.getId()).enqueue(new Callback<ProjectResponse2>() {
                                                @Override
                                                public void onFailure(Call<ProjectResponse2> call, Throwable t) {
                                                    activity.dismissProgressDialog();
                                                }

                                                @Override
                                                public void onResponse(Call<ProjectResponse2> call, Response<ProjectResponse2> response) {
                                                    activity.dismissProgressDialog();
                                                    if (response.isSuccessful()) {
                                                        Intent startTaskActivity = new Intent(activity, StartAuditActivity.class);
                                                        // The "schedule_task" extra is forwarded unchanged,
                                                        // along with the id of the shop returned for that
                                                        // location.
                                                        startTaskActivity.putExtra("schedule_task", getActivity().getIntent().getStringExtra("schedule_task"));
                                                        startTaskActivity.putExtra("shop_id", response.body().getId());
                                                        activity.startActivity(startTaskActivity);
                                                    }
                                                }

                                            });
                                        }

                                    });
                                }
                            }

                            @Override
                            public void onFailure(Call<LocationNameGroup> call, Throwable t) {
                                activity.dismissProgressDialog();
                            }
                        });
                    }
                    // The adapter is rebuilt in both branches, so an empty result also clears the
                    // previous rows; only a non-empty list gets the fade-in.
                    if (tasks.size() == 0) {
                        llEmptyView.setVisibility(View.VISIBLE);
                        adapter = new ScheduleTaskAdapter((BaseActivity) getActivity(), tasks, ScheduledTaskFragment.this);
                        rvScheduleTasks.setAdapter(adapter);

                    } else {
                        llEmptyView.setVisibility(View.GONE);
                        adapter = new ScheduleTaskAdapter((BaseActivity) getActivity(), tasks, ScheduledTaskFragment.this);
                        rvScheduleTasks.setAdapter(adapter);
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .playOn(rvScheduleTasks);
                    }
                } else {
                    // An unsuccessful or empty-bodied response shows the placeholder but keeps the
                    // old adapter and rows.
                    llEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ScheduleTask>> call, Throwable t) {
                // A stale failure is ignored for the same reason as a stale response.
                if (request != tasksRequest) return;
                swipeRefreshLayout.setRefreshing(false);
                llEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the locations first and then loads today's tasks. onResume skips loading while the
     * list is empty, so this is the only call that starts the first load.
     */
    private void loadLocations() {
        locations = new ArrayList<ScheduleItem>();
        swipeRefreshLayout.setRefreshing(true);
        activity.apiService.getMappedCustomerLocationListForScheduling().enqueue(new Callback<ScheduleResponse>() {
            @Override
            public void onResponse(Call<ScheduleResponse> call, Response<ScheduleResponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // The loaded list replaces the cleared one, and tasks are then loaded for the
                    // current date rather than for the calendar's selection.
                    locations = response.body().getItems();
                    loadTasks(dateFormat.format(new Date()));
                } else {
                    llEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ScheduleResponse> call, Throwable t) {
                t.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                // On failure locations stays empty, so onResume will not load tasks until
                // locations are loaded again.
                llEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_schedule_tasks, container, false);
        getContext();
        ButterKnife.bind(this, view);

        // Both this button and the chip field open the same picker with request code 0, passing
        // the current locations with their selected flags as JSON under "location_list".
        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LocationNameListActivity.class);
                intent.putExtra("location_list",  PulseApplication.getInstance().gson.toJson(locations));
                startActivityForResult(intent, 0);
            }
        });

        ncFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LocationNameListActivity.class);
                intent.putExtra("location_list",  PulseApplication.getInstance().gson.toJson(locations));
                startActivityForResult(intent, 0);
            }
        });

        swipeRefreshLayout.setRefreshing(true);
        // The calendar range is one month back to one month ahead of now, showing 7 dates at a
        // time.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -1);

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 1);


        calendarView = new HorizontalCalendar.Builder(view, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(7)
                .build();

        calendarView.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                loadTasks(dateFormat.format(date.getTime()));
            }
        });

        rvScheduleTasks.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the date currently selected on the calendar, not the current
                // date.
                loadTasks(dateFormat.format(calendarView.getSelectedDate().getTime()));
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a connection, or before the first location load has filled the list, resuming
        // does not request tasks.
        if (ConnectivityUtils.isConnected(getContext()) && locations.size() > 0)
            loadTasks(dateFormat.format(calendarView.getSelectedDate().getTime()));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws ClassCastException; every API call
        // in this fragment goes through it.
        this.activity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }

        // This uses swipeRefreshLayout, which is bound in onCreateView; onActivityCreated runs after
        // it.
        swipeRefreshLayout.setRefreshing(true);

        loadLocations();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case (0) : {
                // A cancelled picker keeps the existing selection and makes no request.
                if (resultCode == Activity.RESULT_OK) {
                    // The returned list replaces locations entirely, selection flags included, and
                    // the selected date is reloaded with it.
                    this.locations = PulseApplication.getInstance().gson.fromJson(intent.getStringExtra("location_list"), new TypeToken<ArrayList<ScheduleItem>>() {}.getType());
                    loadTasks(dateFormat.format(calendarView.getSelectedDate().getTime()));
                }
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


}
