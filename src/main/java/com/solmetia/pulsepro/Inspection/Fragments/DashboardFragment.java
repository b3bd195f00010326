/*
 * Runs an inspection dashboard screen. One ReportFilter goes out with every API call. Each load
 * method enqueues a Retrofit request whose callback fills one section: the status counts, a
 * selectable bar chart, the state and city bar charts, and the top and bottom ten question tables.
 * refreshAll picks the selectable chart's endpoint from selectionMode, clears the filter fields
 * the other modes use, and reloads every section. It runs on view creation, on a summary card tap
 * and after the filter activity returns. Every bar chart goes through configureChart and then
 * populateBars, which expect rows of JSON cells with a header row first. Tapping a bar on the
 * selectable chart narrows the filter to that bar's id and reloads the other sections.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.DashboardFilterActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import app.model5.ItemOption2;
import app.model5.DataResponse;
import app.model5.ScoreResponse;
import app.model5.ReportFilter;
import app.model5.TaskStatistics;

import app.listener.LegendInfoWindow;

public class DashboardFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.cv_checklists)
    CardView cvChecklists;
    @BindView(R.id.cv_workers)
    CardView cvWorkers;
    @BindView(R.id.cv_tasks)
    CardView cvTasks;
    @BindView(R.id.cv_locations)
    CardView cvLocations;
    /**
     * Chart whose content follows selectionMode. It is found by id in onCreateView rather than
     * bound, and it is the only chart whose bar taps change the filter.
     */
    BarChart selectChart;

    private int columnCount = 1;
    /**
     * Activity that owns the API service and the progress dialog. It is cast in onCreateView, so
     * the fragment must sit in a BaseActivity, and every load method needs onCreateView to have
     * run first.
     */
    private BaseActivity host;
    @BindView(R.id.nc_filter)
    NachoTextView ncFilter;
    @BindView(R.id.lc_week_trend)
    LineChart lcWeekTrend;
    @BindView(R.id.bc_city)
    BarChart bcCity;
    @BindView(R.id.bc_region)
    BarChart bcRegion;
    @BindView(R.id.bc_section)
    BarChart bcSection;
    @BindView(R.id.tl_top_10)
    TableLayout tlTop10;
    @BindView(R.id.tl_bottom_10)
    TableLayout tlBottom10;
    private final RectF chartBounds = new RectF();
    /**
     * Chooses which endpoint fills selectChart and which filter field a bar tap sets. It is
     * compared in lower case, so the initial "Task" behaves as "task".
     */
    String selectionMode = "Task";
    private TextView tvTasks;
    private TextView tvLocations;
    private TextView tvChecklists;
    private TextView tvWorkers;
    private Spinner templateSpinner;
    /**
     * Holds at most one id, the template shown in the spinner, and is handed to the filter as its
     * checklist ids.
     */
    ArrayList<Integer> selectedIds;
    ArrayList<ItemOption2> templates;
    /**
     * Request code for the filter activity; onActivityResult acts only on results that carry this
     * code.
     */
    private final int filterRequestCode = 102;

    TaskStatistics dashboardStats;

    @BindView(R.id.tv_in_progress)
    TextView tvInProgress;
    @BindView(R.id.tv_pending)
    TextView tvPending;
    @BindView(R.id.tv_completed)
    TextView tvCompleted;
    @BindView(R.id.tv_rejected)
    TextView tvRejected;
    @BindView(R.id.tv_select)
    TextView tvSelect;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation
     * changes).
     */
    public DashboardFragment() {
        // Field initializers run before the constructor body, so filter already exists here even
        // though it is declared further down. Its default dates are set once per fragment
        // instance.
        this.filter.initDefaultDates();
    }

    /**
     * Shared by every request. It is replaced as a whole when the filter activity returns, and
     * edited in place by card taps, bar taps and the template spinner.
     */
    ReportFilter filter = new ReportFilter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        host = (BaseActivity) getActivity();
        final View view = inflater.inflate(R.layout.inspection_fragment_dashboard, container, false);
        // The summary count views, the selectable chart and the template spinner are found
        // directly by id; the remaining views are bound by ButterKnife below.
        tvTasks = view.findViewById(R.id.tv_tasks);
        tvChecklists = view.findViewById(R.id.tv_checklists);
        tvLocations = view.findViewById(R.id.tv_locations);
        tvWorkers = view.findViewById(R.id.tv_workers);
        selectChart = view.findViewById(R.id.bc_select);
        templateSpinner = view.findViewById(R.id.sp_select_template);

        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(view.findViewById(R.id.rl_layout));
        // Fills the @BindView fields, which are null until this call, so the card listeners and
        // the filter label must come after it.
        ButterKnife.bind(this, view);
        cvWorkers.setOnClickListener(this);
        cvTasks.setOnClickListener(this);
        cvLocations.setOnClickListener(this);
        cvChecklists.setOnClickListener(this);
        // Shows the current filter as chips in the text view.
        ncFilter.setText(filter.getFilterLabels(getContext()));

        loadTaskChart();

        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pass the current filter to the activity
                Intent filterActivity = new Intent(getHostActivity(), DashboardFilterActivity.class);
                // The filter travels as JSON under the "filter" extra and comes back the same way
                // in onActivityResult.
                filterActivity.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                startActivityForResult(filterActivity, filterRequestCode);
            }
        });

        // Issues the first round of requests; their results land later in the callbacks.
        refreshAll();
        return view;
    }

    /**
     * Fetches the lowest-scored questions for the current filter and rebuilds tlBottom10 with one
     * inflated row per item.
     */
    private void loadBottom10() {

        host.showProgressDialog();
        host.apiService.getBottomTenPoint(filter).enqueue(new Callback<ScoreResponse>() {
            @Override
            public void onFailure(Call<ScoreResponse> call, Throwable t) {
                // A failure only dismisses the dialog, and the table keeps its previous rows.
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ScoreResponse> call, Response<ScoreResponse> response) {

                getHostActivity().dismissProgressDialog();
                if (response.isSuccessful()) {
                    // Clearing first stops rows from earlier loads piling up when the filter
                    // changes.
                    tlBottom10.removeAllViews();
                    for (final ScoreResponse.QuestionScore item : response.body().getData()) {
                        TableRow trView = null;
                        // A row that fails to inflate or fill is reported to Crashlytics and
                        // skipped, so the remaining rows still appear.
                        try {
                            trView = (TableRow) getLayoutInflater().inflate(R.layout.tr_dashboard_points, null);
                            TextView tvQuestion = trView.findViewById(R.id.tv_question);
                            TextView tvScore = trView.findViewById(R.id.tv_score);
                            tvQuestion.setText(item.getQuestion());
                            tvScore.setText(item.getScore());
                            tlBottom10.addView(trView);
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }

                    }
                }
            }
        });

    }


    /**
     * Sends city-wise scores to bcCity together with the response's id rows.
     */
    private void loadCityChart() {
        host.showProgressDialog();

        host.apiService.getCityWiseAuditScorePerformance(filter).enqueue(new Callback<DataResponse>() {
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                getHostActivity().dismissProgressDialog();
                if (response.isSuccessful()) {
                    configureChart(bcCity, response.body().getData(), response.body().getDataFilter());
                }
            }
        });
    }

    /**
     * The mode switch clears the filter fields that belong to the other two modes. For example, in
     * worker mode a location or checklist picked by an earlier bar tap is dropped before the
     * worker chart loads. An unknown mode loads no selectable chart, but the other sections still
     * reload.
     */
    private void refreshAll() {
        switch (selectionMode.toLowerCase()) {
            case "task":
                filter.setWorker(""); //clear any worker selections
                filter.setLocationId(""); //clear any location selections
                loadTaskChart();
                break;
            case "worker":
                filter.setLocationId(""); //clear any location selections
                filter.setChecklist(""); //clear any task selections
                loadWorkerChart();
                break;
            case "location":
                filter.setWorker(""); //clear any worker selections
                filter.setChecklist(""); // clear any task selections
                loadLocationChart();
                break;
        }
        // These requests run in parallel and may finish in any order; each callback touches only
        // its own section.
        loadStats();
        loadRegionChart();
        loadCityChart();
        loadBottom10();
        loadTop10();
        // loadTemplates changes the filter's checklist ids only when its response arrives, after
        // the requests above have already been enqueued.
        loadTemplates();
    }

    /**
     * Location-wise scores fill selectChart in location mode.
     */
    private void loadLocationChart() {
        host.showProgressDialog();
        host.apiService.getLocationWiseAuditScorePerformance(filter).enqueue(new Callback<DataResponse>() {
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                getHostActivity().dismissProgressDialog();
                if (response.isSuccessful()) {
                    configureChart(selectChart, response.body().getData(), response.body().getDataFilter());
                }
            }
        });
    }

    /**
     * The state endpoint returns the rows directly with no id rows, so an empty list is passed.
     * Bar taps on bcRegion never read ids, because only bc_select does.
     */
    private void loadRegionChart() {
        host.showProgressDialog();
        host.apiService.getStateWiseAuditScorePerformance(filter).enqueue(new Callback<List<List<JsonElement>>>() {
            @Override
            public void onFailure(Call<List<List<JsonElement>>> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<List<List<JsonElement>>> call, Response<List<List<JsonElement>>> response) {
                getHostActivity().dismissProgressDialog();
                if (response.isSuccessful()) {
                    configureChart(bcRegion, response.body(), new ArrayList<>());
                }
            }
        });
    }

    /**
     * Fills the four summary cards and the four status counters from one TaskStatistics response.
     */
    private void loadStats() {
        host.showProgressDialog();
        host.apiService.getTaskStatusWiseCountData(filter).enqueue(new Callback<TaskStatistics>() {
            @Override
            public void onFailure(Call<TaskStatistics> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<TaskStatistics> call, Response<TaskStatistics> response) {
                getHostActivity().dismissProgressDialog();
                if (response.isSuccessful()) {
                    dashboardStats = response.body();
                    tvChecklists.setText(dashboardStats.getTotalChecklist() + "");
                    tvLocations.setText(dashboardStats.getTotalLocations() + "");
                    // The tasks card shows the completed count, the same number as tvCompleted
                    // below.
                    tvTasks.setText(dashboardStats.getCompletedTask() + "");
                    tvWorkers.setText(dashboardStats.getTotalWorker() + "");

                    //For Stats Data: smaller text when a count has more than two digits
                    int digitCount = 0;
                    // Counts decimal digits by repeated division. 1234 goes to 123, 12, 1 and 0,
                    // giving 4, so the text shrinks to 22; 99 gives 2 and stays at 28. Zero gives
                    // 0 digits. A negative count gets the digit count of its absolute value,
                    // because integer division truncates toward zero.
                    int temp = dashboardStats.getInProgressTask();
                    while (temp != 0) {
                        temp /= 10;
                        digitCount++;
                    }
                    tvInProgress.setText(dashboardStats.getInProgressTask() + "");
                    if (digitCount > 2) {
                        tvInProgress.setTextSize(22);
                    } else {
                        tvInProgress.setTextSize(28);
                    }

                    // The same digit test for the pending count.
                    digitCount = 0;
                    temp = dashboardStats.getPendingTask();
                    while (temp != 0) {
                        temp /= 10;
                        digitCount++;
                    }
                    tvPending.setText(dashboardStats.getPendingTask() + "");
                    if (digitCount > 2) {
                        tvPending.setTextSize(22);
                    } else {
                        tvPending.setTextSize(28);
                    }

                    // The same digit test for the completed count.
                    digitCount = 0;
                    temp = dashboardStats.getCompletedTask();
                    while (temp != 0) {
                        temp /= 10;
                        digitCount++;
                    }
                    tvCompleted.setText(dashboardStats.getCompletedTask() + "");
                    if (digitCount > 2) {
                        tvCompleted.setTextSize(22);
                    } else {
                        tvCompleted.setTextSize(28);
                    }

                    // The same digit test for the rejected count.
                    digitCount = 0;
                    temp = dashboardStats.getRejectedTask();
                    while (temp != 0) {
                        temp /= 10;
                        digitCount++;
                    }
                    tvRejected.setText(dashboardStats.getRejectedTask() + "");

                    if (digitCount > 2) {
                        tvRejected.setTextSize(22);
                    } else {
                        tvRejected.setTextSize(28);
                    }
                }
            }
        });
    }

    /**
     * Works like loadBottom10, but puts the highest-scored questions into tlTop10.
     */
    private void loadTop10() {
        host.showProgressDialog();
        host.apiService.getTopTenPoint(filter).enqueue(new Callback<ScoreResponse>() {
            @Override
            public void onFailure(Call<ScoreResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ScoreResponse> call, Response<ScoreResponse> response) {

                getHostActivity().dismissProgressDialog();
                if (response.isSuccessful()) {
                    tlTop10.removeAllViews();
                    for (final ScoreResponse.QuestionScore item : response.body().getData()) {
                        TableRow trView = null;
                        try {
                            trView = (TableRow) getLayoutInflater().inflate(R.layout.tr_dashboard_points, null);
                            TextView tvQuestion = trView.findViewById(R.id.tv_question);
                            TextView tvScore = trView.findViewById(R.id.tv_score);
                            tvQuestion.setText(item.getQuestion());
                            tvScore.setText(item.getScore());
                            tlTop10.addView(trView);
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }

                    }
                }
            }
        });

    }

    /**
     * Loads the active templates into the spinner and keeps the earlier choice when it is still
     * offered. No progress dialog is shown here, so a failure has nothing to dismiss.
     */
    private void loadTemplates() {
        host.apiService.getActiveProjectChecklist().enqueue(new Callback<ArrayList<ItemOption2>>() {
            @Override
            public void onFailure(Call<ArrayList<ItemOption2>> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ArrayList<ItemOption2>> call, final Response<ArrayList<ItemOption2>> response) {
                if (response.isSuccessful()) {
                    // Keeps the old selection so it can be found again in the new list.
                    ArrayList<Integer> previousIds = selectedIds;
                    selectedIds = new ArrayList<>();
                    templates = response.body();
                    ArrayAdapter templateAdapter = new ArrayAdapter(getHostActivity(), R.layout.spinner_row_dashboord, response.body());
                    templateAdapter.setDropDownViewResource(R.layout.spinner_row_dashboord);
                    getTemplateSpinner().setAdapter(templateAdapter);
                    if (templateAdapter.getCount() > 0) {

                        // Falls back to the first template. Example: previous ids [7] and template
                        // ids [3, 7, 9] select position 1 and store 7.
                        int position = 0;
                        if (previousIds != null && !previousIds.isEmpty()) {
                            for (int t = 0; t < templates.size(); t++) {
                                if (previousIds.get(0).equals(templates.get(t).getId())) {
                                    position = t;
                                    break;
                                }
                            }
                        }
                        getTemplateSpinner().setSelection(position);
                        selectedIds.add(templates.get(position).getId());
                    }
                    // An empty template list leaves selectedIds empty, and that empty list is
                    // still set on the filter.
                    filter.setChecklistIds(selectedIds);

                    // A new pick only updates the filter; nothing reloads until the next
                    // refreshAll or bar tap.
                    getTemplateSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            selectedIds = new ArrayList<>();
                            selectedIds.add(templates.get(getTemplateSpinner().getSelectedItemPosition()).getId());
                            filter.setChecklistIds(selectedIds);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private BaseActivity getHostActivity() {

        return host;
    }

    private Spinner getTemplateSpinner() {
        return templateSpinner;
    }

    /**
     * Handles the four summary cards. All four are reset to white, the tapped one is highlighted,
     * the selectable chart's title and mode are set, and everything reloads. Checklists and tasks
     * both select "task" mode and differ only in the title.
     */
    @Override
    public void onClick(View v) {
        cvChecklists.setCardBackgroundColor(Color.parseColor("#ffffff"));
        cvLocations.setCardBackgroundColor(Color.parseColor("#ffffff"));
        cvTasks.setCardBackgroundColor(Color.parseColor("#ffffff"));
        cvWorkers.setCardBackgroundColor(Color.parseColor("#ffffff"));
        switch (v.getId()) {
            case R.id.cv_checklists:
                tvSelect.setText(getHostActivity().getString(R.string.template_wise_score));
                cvChecklists.setCardBackgroundColor(getActivity().getResources().getColor(R.color.light_green_50));
                selectionMode = "task";
                refreshAll();
                break;
            case R.id.cv_locations:
                tvSelect.setText(getHostActivity().getString(R.string.location_wise_count));
                cvLocations.setCardBackgroundColor(getActivity().getResources().getColor(R.color.light_green_50));
                selectionMode = "location";
                refreshAll();
                break;
            case R.id.cv_tasks:
                tvSelect.setText(getHostActivity().getString(R.string.template_wise_performance));
                cvTasks.setCardBackgroundColor(getActivity().getResources().getColor(R.color.light_green_50));
                selectionMode = "task";
                refreshAll();
                break;
            case R.id.cv_workers:
                tvSelect.setText(getHostActivity().getString(R.string.worker_wise_count));
                cvWorkers.setCardBackgroundColor(getActivity().getResources().getColor(R.color.light_green_50));
                selectionMode = "worker";
                refreshAll();
                break;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // columnCount is taken from the "column-count" argument only when arguments were
            // supplied.
            columnCount = getArguments().getInt("column-count");
        }
    }

    /**
     * Worker-wise audit counts fill selectChart in worker mode. Here the dialog is dismissed after
     * the chart is drawn rather than before.
     */
    private void loadWorkerChart() {
        host.showProgressDialog();
        host.apiService.getWorkerWiseAuditCount(filter).enqueue(new Callback<DataResponse>() {
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {

                if (response.isSuccessful())
                    configureChart(selectChart, response.body().getData(), response.body().getDataFilter());
                getHostActivity().dismissProgressDialog();
            }
        });
    }

    /**
     * Checklist-wise scores fill selectChart in task mode, the starting mode.
     */
    private void loadTaskChart() {
        host.showProgressDialog();
        host.apiService.getChecklistWiseAuditScorePerformance(filter).enqueue(new Callback<DataResponse>() {
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                getHostActivity().dismissProgressDialog();
                if (response.isSuccessful())
                    configureChart(selectChart, response.body().getData(), response.body().getDataFilter());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // A cancelled or unrelated result leaves the filter unchanged. Otherwise the returned JSON
        // replaces the filter object outright, the chips are relabelled and all sections reload.
        if (resultCode == Activity.RESULT_OK && requestCode == filterRequestCode) {
            String filterJson = data.getStringExtra("filter");
            this.filter = PulseApplication.getInstance().gson.fromJson(filterJson, ReportFilter.class);
            ncFilter.setText(filter.getFilterLabels(getContext()));
            refreshAll();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private final int[] chartColors = new int[]{
            Color.rgb(192, 255, 140), Color.rgb(140, 192, 255), Color.rgb(255, 140, 192),
            Color.rgb(255, 247, 140), Color.rgb(140, 255, 247), Color.rgb(247, 140, 255),
            Color.rgb(255, 208, 140), Color.rgb(140, 255, 208), Color.rgb(208, 140, 255),
    };

    /**
     * Turns rows into bars. Row 0 is a header row handed to the marker. Each later row i becomes a
     * bar at x = i, with its value from column 1 and an optional colour name in column 2. ids is
     * read by bar position, so ids row i - 1 belongs to data row i.
     */
    private void populateBars(final BarChart chart, List<List<JsonElement>> data, final List<List<String>> ids) {
        final List<List<JsonElement>> dataList = data;
        ArrayList yVals1 = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        // A detached fragment has no resources to read colours from, so nothing is drawn.
        if (getActivity() == null)
            return;
        // row 0 holds the headers, the bars start at row 1
        for (int i = 1; i < dataList.size(); i++) {
            // Column 1 may hold a number or a numeric string, and getAsString followed by
            // parseFloat handles both; for example "87.5" gives 87.5. A non-numeric cell throws
            // NumberFormatException.
            Entry entry = new BarEntry(i, Float.parseFloat(dataList.get(i).get(1).getAsString()));
            // The whole row rides along on the entry for the marker to read.
            entry.setData(dataList.get(i));
            yVals1.add(entry);
            // Default blue, kept when column 2 is missing or names none of the four known colours.
            int colorCode = Color.parseColor("#3266CC");
            if (dataList.get(i).size() > 2) {
                switch (dataList.get(i).get(2).getAsString().toLowerCase()) {
                    case "red":
                        colorCode = getActivity().getResources().getColor(R.color.red_300);
                        break;
                    case "orange":
                        colorCode = getActivity().getResources().getColor(R.color.orange_300);
                        break;
                    case "green":
                        colorCode = getActivity().getResources().getColor(R.color.green_300);
                        break;
                    case "blue":
                        colorCode = getActivity().getResources().getColor(R.color.blue_300);
                        break;
                }
            }
            colors.add(colorCode);
        }

        BarDataSet set1;

        set1 = new BarDataSet(yVals1, "Values");
        set1.setColors(colors);
        // Each value label takes its own bar's colour.
        set1.setValueTextColors(colors);

        BarData barData = new BarData(set1);
        barData.setValueTextSize(13f);
        barData.setBarWidth(.8f);

        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels drop the fraction, so 87.9 shows as 87.
                return "" + (int) value;
            }
        });
        // With only a header row no bars exist, and the chart's data is cleared.
        if (colors.size() > 0)
            chart.setData(barData);
        else
            chart.setData(null);

        // The marker gets the header row, so data must hold at least that row or get(0) throws.
        LegendInfoWindow mv = new LegendInfoWindow(getContext(), R.layout.my_marker, dataList.get(0));
        chart.setMarker(mv); // Set the marker to the chart
        chart.invalidate();
        chart.setDrawMarkers(true);
        // The listener is replaced on every load, so it always closes over the latest rows and
        // ids.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight dataSetIndex) {
                // Finds the tapped entry by identity. i starts at 1 so that yVals1 index i - 1 and
                // data row i line up.
                for (int i = 1; i < yVals1.size() + 1; i++) {
                    if (yVals1.get(i - 1) == e) {

                        // Only the selectable chart drives drill-down. The three narrowing fields
                        // are cleared, the one for the current mode is set from column 2 of the
                        // matching ids row, and the five other sections reload. selectChart and
                        // the templates do not reload.
                        if (chart.getId() == R.id.bc_select) {

                            filter.setChecklist("");
                            filter.setLocationId("");
                            filter.setWorker("");
                            switch (selectionMode.toLowerCase()) {
                                case "task":
                                    filter.setChecklist(ids.get(i - 1).get(2));
                                    break;
                                case "location":
                                    filter.setLocationId(ids.get(i - 1).get(2));
                                    break;
                                case "worker":
                                    filter.setWorker(ids.get(i - 1).get(2));
                                    break;
                            }
                            refreshTop10();
                            refreshBottom10();
                            refreshRegionChart();
                            refreshCityChart();
                            refreshStats();
                        }

                        if (dataList.get(i).size() > 2) {
                            switch (dataList.get(i).get(2).getAsString().toLowerCase()) {
                                case "red":
                                    break;
                                case "orange":
                                    break;
                                case "green":
                                    break;
                                case "blue":
                                    break;
                            }
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected() {
                // Deselecting a bar removes the narrowing and reloads the same five sections.
                if (chart.getId() == R.id.bc_select) {

                    filter.setChecklist("");
                    filter.setLocationId("");
                    filter.setWorker("");
                    refreshTop10();
                    refreshBottom10();
                    refreshRegionChart();
                    refreshCityChart();
                    refreshStats();
                }
            }
        });

        // Clears any highlight left from the previous data. The view then shows at most five bars,
        // and the rest are reached by scrolling.
        chart.highlightValues(null);
        chart.setVisibleXRangeMaximum(5);

    }

    private void refreshCityChart() {
        loadCityChart();
    }

    private void refreshRegionChart() {
        loadRegionChart();
    }

    private void refreshBottom10() {
        loadBottom10();
    }

    private void refreshStats() {
        loadStats();
    }

    private void refreshTop10() {
        loadTop10();
    }

    /**
     * Applies the shared look to a bar chart and then fills it; every chart load ends up here.
     */
    private void configureChart(final BarChart chart, final List<List<JsonElement>> data, List<List<String>> ids) {
        chart.setBackgroundColor(Color.WHITE);
        chart.setExtraTopOffset(-30f);
        chart.setExtraBottomOffset(10f);
        chart.invalidate();

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);


        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setTextSize(13f);
        // Vertical bar charts turn their labels 90 degrees, while a horizontal chart keeps them
        // level.
        if (!(chart instanceof HorizontalBarChart)) {
            xAxis.setLabelRotationAngle(90);
        }
        // Granularity 1 keeps one label per bar position, matching the integer x of each bar.
        xAxis.setGranularity(1.0f);
        xAxis.setGranularityEnabled(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setSpaceTop(25f);
        leftAxis.setSpaceBottom(25f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(Color.GRAY);
        leftAxis.setZeroLineWidth(0.7f);


        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.getLegend().setEnabled(false);

        // Maps an x position to the name in column 0 of that row, clamped into range: x 3.0 reads
        // row 3, and -1 would read row 0. A name longer than 13 characters becomes its first 10
        // characters plus "...", so a 20-character name shows as 13 characters.
        xAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                int index = Math.max((int) value, 0);
                index = Math.min(index, data.size() - 1);
                String val = data.get(index).get(0).getAsString();
                if (val.length() > 13)
                    return val.substring(0, 10) + "...";
                else
                    return val;
            }

        });

        // Bars are built last, after the axes and formatters are in place.
        populateBars(chart, data, ids);

    }
}
