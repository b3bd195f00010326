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

import lh.a0_2;
import lh.b_2;
import lh.d_2;

import o2.c_2;
import o2.g_2;

import p2.f_2;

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
    BarChart selectChart;

    private int columnCount = 1;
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
    String selectionMode = "Task";
    private TextView tvTasks;
    private TextView tvLocations;
    private TextView tvChecklists;
    private TextView tvWorkers;
    private Spinner templateSpinner;
    ArrayList<Integer> selectedIds;
    ArrayList<ItemOption2> templates;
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
        // Default dates are set here so that the filter already has a valid range when the summary
        // and the first requests use it.
        this.filter.initDefaultDates();
    }

    ReportFilter filter = new ReportFilter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        host = (BaseActivity) getActivity();
        final View view = inflater.inflate(R.layout.inspection_fragment_dashboard, container, false);
        tvTasks = view.findViewById(R.id.tv_tasks);
        tvChecklists = view.findViewById(R.id.tv_checklists);
        tvLocations = view.findViewById(R.id.tv_locations);
        tvWorkers = view.findViewById(R.id.tv_workers);
        selectChart = view.findViewById(R.id.bc_select);
        templateSpinner = view.findViewById(R.id.sp_select_template);

        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(view.findViewById(R.id.rl_layout));
        ButterKnife.bind(this, view);
        cvWorkers.setOnClickListener(this);
        cvTasks.setOnClickListener(this);
        cvLocations.setOnClickListener(this);
        cvChecklists.setOnClickListener(this);
        ncFilter.setText(filter.getSummary(z()));

        // The task chart is also loaded by refreshAll below, because the initial mode is "Task".
        // This call issues a second request for the same chart.
        loadTaskChart();

        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pass the current filter to the activity
                Intent filterActivity = new Intent(getHostActivity(), DashboardFilterActivity.class);
                // The filter is handed over as JSON and comes back in the same form through
                // onActivityResult.
                filterActivity.putExtra("filter", PulseApplication.getInstance().gson.u(filter));
                startActivityForResult(filterActivity, filterRequestCode);
            }
        });

        refreshAll();
        return view;
    }

    private void loadBottom10() {

        host.showProgressDialog();
        host.apiService.getBottom10Scores(filter).x(new d_2<ScoreResponse>() {
            @Override
            public void a(b_2<ScoreResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void b(b_2<ScoreResponse> call, a0_2<ScoreResponse> response) {

                getHostActivity().dismissProgressDialog();
                if (response.e()) {
                    tlBottom10.removeAllViews();
                    // Rows are replaced only after a successful reply. A failed request leaves the
                    // previous list on screen.
                    for (final ScoreResponse.QuestionScore item : response.a().getScores()) {
                        TableRow trView = null;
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


    private void loadCityChart() {
        host.showProgressDialog();

        host.apiService.getCityChart(filter).x(new d_2<DataResponse>() {
            @Override
            public void a(b_2<DataResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void b(b_2<DataResponse> call, a0_2<DataResponse> response) {
                getHostActivity().dismissProgressDialog();
                if (response.e()) {
                    configureChart(bcCity, response.a().getData(), response.a().getIds());
                }
            }
        });
    }

    /**
     * Reloads every panel for the current filter. Each load shows the progress dialog and
     * dismisses it when its own reply arrives, so several requests are in flight at once and
     * finish in any order.
     */
    private void refreshAll() {
        loadStats();
        loadRegionChart();
        loadCityChart();
        loadBottom10();
        loadTop10();
        loadTemplates();
        // The mode is lower-cased before matching. The initial value "Task" and the "task" set by
        // the card clicks therefore take the same branch.
        switch (selectionMode.toLowerCase()) {
            case "task":
                // Ids left over from another mode are cleared before loading, so the selectable
                // chart is always requested with only its own kind of narrowing.
                filter.setWorkerId(""); //clear any worker selections
                filter.setLocationId(""); //clear any location selections
                loadTaskChart();
                break;
            case "worker":
                filter.setLocationId(""); //clear any location selections
                filter.setTaskId(""); //clear any task selections
                loadWorkerChart();
                break;
            case "location":
                filter.setWorkerId(""); //clear any worker selections
                filter.setTaskId(""); // clear any task selections
                loadLocationChart();
                break;
        }
    }

    private void loadLocationChart() {
        host.showProgressDialog();
        host.apiService.getLocationChart(filter).x(new d_2<DataResponse>() {
            @Override
            public void a(b_2<DataResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void b(b_2<DataResponse> call, a0_2<DataResponse> response) {
                getHostActivity().dismissProgressDialog();
                if (response.e()) {
                    configureChart(selectChart, response.a().getData(), response.a().getIds());
                }
            }
        });
    }

    private void loadRegionChart() {
        host.showProgressDialog();
        host.apiService.getRegionChart(filter).x(new d_2<List<List<JsonElement>>>() {
            @Override
            public void a(b_2<List<List<JsonElement>>> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void b(b_2<List<List<JsonElement>>> call, a0_2<List<List<JsonElement>>> response) {
                getHostActivity().dismissProgressDialog();
                if (response.e()) {
                    configureChart(bcRegion, response.a(), new ArrayList<>());
                }
            }
        });
    }

    private void loadStats() {
        host.showProgressDialog();
        host.apiService.getTaskStatistics(filter).x(new d_2<TaskStatistics>() {
            @Override
            public void a(b_2<TaskStatistics> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void b(b_2<TaskStatistics> call, a0_2<TaskStatistics> response) {
                getHostActivity().dismissProgressDialog();
                if (response.e()) {
                    dashboardStats = response.a();
                    tvChecklists.setText(dashboardStats.getChecklistCount() + "");
                    tvLocations.setText(dashboardStats.getLocationCount() + "");
                    tvTasks.setText(dashboardStats.getCompletedCount() + "");
                    tvWorkers.setText(dashboardStats.getWorkerCount() + "");

                    //For Stats Data: smaller text when a count has more than two digits
                    int digitCount = 0;
                    int temp = dashboardStats.getInProgressCount();
                    while (temp != 0) {
                        temp /= 10;
                        digitCount++;
                    }
                    tvInProgress.setText(dashboardStats.getInProgressCount() + "");
                    if (digitCount > 2) {
                        tvInProgress.setTextSize(22);
                    } else {
                        tvInProgress.setTextSize(28);
                    }

                    digitCount = 0;
                    temp = dashboardStats.getPendingCount();
                    while (temp != 0) {
                        temp /= 10;
                        digitCount++;
                    }
                    tvPending.setText(dashboardStats.getPendingCount() + "");
                    if (digitCount > 2) {
                        tvPending.setTextSize(22);
                    } else {
                        tvPending.setTextSize(28);
                    }

                    digitCount = 0;
                    temp = dashboardStats.getCompletedCount();
                    while (temp != 0) {
                        temp /= 10;
                        digitCount++;
                    }
                    tvCompleted.setText(dashboardStats.getCompletedCount() + "");
                    if (digitCount > 2) {
                        tvCompleted.setTextSize(22);
                    } else {
                        tvCompleted.setTextSize(28);
                    }

                    digitCount = 0;
                    temp = dashboardStats.getRejectedCount();
                    while (temp != 0) {
                        temp /= 10;
                        digitCount++;
                    }
                    tvRejected.setText(dashboardStats.getRejectedCount() + "");

                    if (digitCount > 2) {
                        tvRejected.setTextSize(22);
                    } else {
                        tvRejected.setTextSize(28);
                    }
                }
            }
        });
    }

    private void loadTop10() {
        host.showProgressDialog();
        host.apiService.getTop10Scores(filter).x(new d_2<ScoreResponse>() {
            @Override
            public void a(b_2<ScoreResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void b(b_2<ScoreResponse> call, a0_2<ScoreResponse> response) {

                getHostActivity().dismissProgressDialog();
                if (response.e()) {
                    tlTop10.removeAllViews();
                    for (final ScoreResponse.QuestionScore item : response.a().getScores()) {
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

    private void loadTemplates() {
        host.apiService.getTemplates().x(new d_2<ArrayList<ItemOption2>>() {
            @Override
            public void a(b_2<ArrayList<ItemOption2>> call, Throwable t) {

            }

            @Override
            public void b(b_2<ArrayList<ItemOption2>> call, final a0_2<ArrayList<ItemOption2>> response) {
                if (response.e()) {
                    // A fresh list is built instead of clearing the old one, because the filter
                    // may still hold the previous list.
                    selectedIds = new ArrayList<>();
                    templates = response.a();
                    ArrayAdapter templateAdapter = new ArrayAdapter(getHostActivity(), R.layout.spinner_row_dashboord, (ArrayList<ItemOption2>) response.a());
                    templateAdapter.setDropDownViewResource(R.layout.spinner_row_dashboord);
                    getTemplateSpinner().setAdapter(templateAdapter);
                    // With no templates, an empty id list is placed in the filter.
                    if (templateAdapter.getCount() > 0) {

                        getTemplateSpinner().setSelection(0);
                        selectedIds.add(templates.get(0).getId());
                    }
                    // The template ids are only stored in the filter. No panel is reloaded here,
                    // so the selection takes effect on the next refresh.
                    filter.setTemplateIds(selectedIds);

                    getTemplateSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            selectedIds = new ArrayList<>();
                            selectedIds.add(templates.get(getTemplateSpinner().getSelectedItemPosition()).getId());
                            filter.setTemplateIds(selectedIds);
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
    public void E0() {
        super.E0();
    }

    @Override
    public void R0() {
        super.R0();

    }

    private BaseActivity getHostActivity() {

        return host;
    }

    private Spinner getTemplateSpinner() {
        return templateSpinner;
    }

    @Override
    public void onClick(View v) {
        // All cards are reset to white first, so exactly one card ends up highlighted after the
        // switch.
        cvChecklists.setCardBackgroundColor(Color.parseColor("#ffffff"));
        cvLocations.setCardBackgroundColor(Color.parseColor("#ffffff"));
        cvTasks.setCardBackgroundColor(Color.parseColor("#ffffff"));
        cvWorkers.setCardBackgroundColor(Color.parseColor("#ffffff"));
        switch (v.getId()) {
            case R.id.cv_checklists:
                tvSelect.setText(getHostActivity().getString(R.string.template_wise_score));
                cvChecklists.setCardBackgroundColor(getActivity().getResources().getColor(R.color.light_green_50));
                // The checklists card uses the same mode as the tasks card, so it loads the task
                // chart and only the caption differs.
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
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        if (getArguments() != null) {
            // The column count defaults to 1 when no arguments are given.
            columnCount = getArguments().getInt("column-count");
        }
    }

    private void loadWorkerChart() {
        host.showProgressDialog();
        host.apiService.getWorkerChart(filter).x(new d_2<DataResponse>() {
            @Override
            public void a(b_2<DataResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void b(b_2<DataResponse> call, a0_2<DataResponse> response) {

                // Here the dialog is dismissed after the chart is drawn, whereas the other loaders
                // dismiss it first. If configureChart throws, the dialog stays open.
                if (response.e())
                    configureChart(selectChart, response.a().getData(), response.a().getIds());
                getHostActivity().dismissProgressDialog();
            }
        });
    }

    private void loadTaskChart() {
        host.showProgressDialog();
        host.apiService.getTaskChart(filter).x(new d_2<DataResponse>() {
            @Override
            public void a(b_2<DataResponse> call, Throwable t) {
                getHostActivity().dismissProgressDialog();
            }

            @Override
            public void b(b_2<DataResponse> call, a0_2<DataResponse> response) {
                getHostActivity().dismissProgressDialog();
                if (response.e())
                    configureChart(selectChart, response.a().getData(), response.a().getIds());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Only a confirmed result from the filter screen replaces the filter. On cancel, the
        // current filter stays as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == filterRequestCode) {
            String filterJson = data.getStringExtra("filter");
            // The whole filter object is swapped for the returned copy, so any task, location or
            // worker selection made by tapping a bar is replaced.
            this.filter = PulseApplication.getInstance().gson.j(filterJson, ReportFilter.class);
            ncFilter.setText(filter.getSummary(z()));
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

    private void populateBars(final BarChart chart, List<List<JsonElement>> data, final List<List<String>> ids) {
        final List<List<JsonElement>> dataList = data;
        ArrayList yVals1 = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        if (getActivity() == null)
            return;
        // row 0 holds the headers, the bars start at row 1
        for (int i = 1; i < dataList.size(); i++) {
            // Row i becomes a bar at x = i, and its column 1 is parsed as the bar height. A value
            // that does not parse as a float throws NumberFormatException and aborts the whole
            // chart. Attaching the full row as the entry's payload lets the marker show every
            // column of that row.
            g_2 entry = new c_2(i, Float.parseFloat(dataList.get(i).get(1).getAsString()));
            entry.f(dataList.get(i));
            yVals1.add(entry);
            int colorCode = Color.parseColor("#3266CC");
            // Column 2 is optional and holds a colour name, matched case-insensitively. Rows
            // without it, or with any other name, keep the default blue.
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

        o2.b_2 set1;

        set1 = new o2.b_2(yVals1, "Values");
        set1.J0(colors);
        set1.N0(colors);

        o2.a_2 data2 = new o2.a_2(set1);
        data2.v(13f);
        data2.x(.8f);

        data2.t(new f_2() {
            @Override
            public String d(float value) {
                // Bar values are shown truncated to whole numbers. For example, 7.9 is shown as 7.
                return "" + (int) value;
            }
        });
        // When there are no bars, the data is set to null so the chart shows its empty state
        // instead of an empty dataset.
        if (colors.size() > 0)
            chart.setData(data2);
        else
            chart.setData(null);

        LegendInfoWindow mv = new LegendInfoWindow(z(), R.layout.my_marker, dataList.get(0));
        chart.setMarker(mv); // Set the marker to the chart
        chart.invalidate();
        chart.setDrawMarkers(true);
        chart.setOnChartValueSelectedListener(new t2.d_2() {
            @Override
            public void J(o2.j_2 e, q2.c_2 dataSetIndex) {
                // The bars are matched by identity against the entries built above. Entry k sits
                // at list index k-1 but came from data row k, so ids are read at i-1 while
                // dataList is read at i. This only lines up if ids has one row per bar with no
                // header row.
                for (int i = 1; i < yVals1.size() + 1; i++) {
                    if (yVals1.get(i - 1) == e) {

                        // Only the selectable chart changes the filter. Taps on the city and
                        // region charts do nothing beyond the marker.
                        if (chart.getId() == R.id.bc_select) {

                            // The three ids are cleared first so the filter only ever carries the
                            // selection of the current mode.
                            filter.setTaskId("");
                            filter.setLocationId("");
                            filter.setWorkerId("");
                            switch (selectionMode.toLowerCase()) {
                                case "task":
                                    // Column 2 of each ids row holds the id that is sent to the
                                    // server.
                                    filter.setTaskId(ids.get(i - 1).get(2));
                                    break;
                                case "location":
                                    filter.setLocationId(ids.get(i - 1).get(2));
                                    break;
                                case "worker":
                                    filter.setWorkerId(ids.get(i - 1).get(2));
                                    break;
                            }
                            // Every panel except the selectable chart is reloaded with the
                            // narrowed filter. The selectable chart is left alone so the tapped
                            // bar stays visible.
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

            // Deselecting a bar drops the task, location and worker narrowing and reloads the same
            // panels, which restores the unfiltered view.
            @Override
            public void E() {
                if (chart.getId() == R.id.bc_select) {

                    filter.setTaskId("");
                    filter.setLocationId("");
                    filter.setWorkerId("");
                    refreshTop10();
                    refreshBottom10();
                    refreshRegionChart();
                    refreshCityChart();
                    refreshStats();
                }
            }
        });

        chart.n(null);
        // At most five bars are shown at a time, and the rest are reached by scrolling.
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

    private void configureChart(final BarChart chart, final List<List<JsonElement>> data, List<List<String>> ids) {
        chart.setBackgroundColor(Color.WHITE);
        // The negative top offset removes space that the chart would otherwise reserve above the
        // bars.
        chart.setExtraTopOffset(-30f);
        chart.setExtraBottomOffset(10f);
        chart.invalidate();

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);


        chart.getDescription().g(false);
        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        n2.i_2 xAxis = chart.getXAxis();
        xAxis.S(n2.i_2.a_2.BOTTOM);
        xAxis.H(false);
        xAxis.G(false);
        xAxis.h(Color.GRAY);
        xAxis.i(13f);
        if (!(chart instanceof HorizontalBarChart)) {
            // Only vertical bar charts rotate the category labels 90 degrees, so long names fit
            // under narrow bars.
            xAxis.R(90);
        }
        xAxis.J(1.0f);
        xAxis.K(true);

        n2.j_2 leftAxis = chart.getAxisLeft();
        leftAxis.I(true);
        // Leaves 25% headroom above the tallest bar and below the lowest one, so values drawn
        // above the bars are not clipped.
        leftAxis.f0(25f);
        leftAxis.e0(25f);
        leftAxis.G(false);
        leftAxis.H(false);
        leftAxis.d0(true);
        leftAxis.g0(Color.GRAY);
        leftAxis.h0(0.7f);


        n2.j_2 rightAxis = chart.getAxisRight();
        rightAxis.g(false);

        chart.getLegend().g(false);

        xAxis.N(new f_2() {

            @Override
            public String d(float value) {
                // The axis can ask for labels outside the data range, so the index is clamped to
                // the valid rows. Index 0 falls back to the header row's first cell.
                int index = Math.max((int) value, 0);
                index = Math.min(index, data.size() - 1);
                String val = data.get(index).get(0).getAsString();
                // Labels longer than 13 characters are cut to their first 10 plus "...". For
                // example, "Northern District A" (19 characters) becomes "Northern D...", which is
                // 13 characters.
                if (val.length() > 13)
                    return val.substring(0, 10) + "...";
                else
                    return val;
            }

        });

        populateBars(chart, data, ids);

    }
}
