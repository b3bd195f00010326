/*
 * Shows an audit progress dashboard for a date window and a report filter, filling three lists of
 * project rows and two charts from server calls. The calls run as one chain, each started from the
 * previous call's successful response: schedule completion, recent scheduled progress, open
 * completion, daily progress line chart, then the site bar chart. The progress dialog opened at
 * the start is closed by the last link, or by a link whose call fails or returns a non-success
 * code. startDate, endDate and filter are shared by every link and by the row tap handlers, which
 * read them at tap time. The week arrows and the filter screen change that state and restart the
 * chain, while tapping a bar loads a sub-level chart that the back button swaps for the top-level
 * one.
 */
package com.solmetia.pulsepro.Dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.DashboardFilterActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.listener.DetailInfoWindow;
import app.model5.DataResponse;
import app.model5.ReportFilter;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import responses.ScheduleCompletion;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

/**
 * Acts as its own click listener for the two week arrows and the filter icon, all handled in
 * onClick below.
 */
public class AuditProgressFragment extends Fragment implements View.OnClickListener {
    private LinearLayout scheduleCompletionLayout;
    private LinearLayout scheduleRecentProgressLayout;
    private LinearLayout openCompletionLayout;
    private LinearLayout noCompletionDataLayout;
    private LinearLayout noRecentProgressLayout;
    private LinearLayout noOpenProjectsLayout;
    private BaseActivity baseActivity;
    private LineChart dailyProgressChart;
    /**
     * Typed as BarChart so that styleBarChart's instanceof check decides whether the x-axis labels
     * are rotated.
     */
    BarChart siteChart;
    /**
     * Formats the header range label as day, two spaces, short month name, using the device's
     * default locale.
     */
    SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd  MMM");
    /**
     * Format of the from and to dates written into the filter and parsed back in onActivityResult,
     * so both directions must keep this same pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private TextView dateText;
    /**
     * The window shown in the header and sent to the server; set to the seven days ending now in
     * onCreateView, moved a week at a time in onClick, or replaced from the filter screen's
     * result.
     */
    Date startDate, endDate;
    /**
     * Shared by every loader; loadScheduleCompletion swaps in a fresh copy and loadProgressChart
     * writes a hierarchy level into whichever copy is current.
     */
    ReportFilter filter;

    Button backButton;
    /**
     * Matched in onActivityResult to recognise the filter screen's result.
     */
    private final int filterRequestCode = 102;

    /**
     * Filled by the ButterKnife binding class; shows the filter's labels as chips.
     */
    @BindView(R.id.et_filter)
    NachoTextView ncFilter;

    /**
     * The default dates set here are only used for the chip labels. loadScheduleCompletion
     * overwrites them with startDate and endDate.
     */
    public AuditProgressFragment() {
        filter = new ReportFilter();
        filter.initDefaultDates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dashbboard_fragment_audit_progress, container, false);
        // The host must be a BaseActivity or this cast throws; it supplies apiService, the
        // progress dialog and setupLineChart used by the loaders.
        baseActivity = (BaseActivity) getActivity();
        // Must run before ncFilter is used on the next line, since binding is what assigns that
        // field.
        ButterKnife.bind(this, view);

        ncFilter.setText(filter.getFilterLabels(getContext()));

        noCompletionDataLayout = view.findViewById(R.id.ll_no_completion_data);
        noRecentProgressLayout = view.findViewById(R.id.ll_no_recent_progress);
        noOpenProjectsLayout = view.findViewById(R.id.ll_no_open_projects);
        // All three empty-state layouts start hidden; each loader shows its own one only when its
        // response holds no rows.
        noCompletionDataLayout.setVisibility(View.GONE);
        noRecentProgressLayout.setVisibility(View.GONE);
        noOpenProjectsLayout.setVisibility(View.GONE);

        scheduleCompletionLayout = view.findViewById(R.id.ll_schedule_completion);
        scheduleRecentProgressLayout = view.findViewById(R.id.ll_schedule_recent_progress);
        openCompletionLayout = view.findViewById(R.id.ll_open_completion);

        dailyProgressChart = view.findViewById(R.id.lc_daily_progress);
        siteChart = view.findViewById(R.id.hbc_site_progress);

        dailyProgressChart.setNoDataText(getString(R.string.no_data_found));
        siteChart.setNoDataText(getString(R.string.no_data_found));

        dateText = view.findViewById(R.id.tv_date);

        backButton = view.findViewById(R.id.btn_back);
        // Reloads the top-level site chart with the shared filter as it stands, including any
        // hierarchy level set by loadProgressChart.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSiteProgressChart();
            }
        });

        endDate = new Date();
        // 7 * 24 * 3600 is 604,800 as an int, and multiplying by 1000L turns it into the long
        // 604,800,000 ms, so the window is seven days ending now.
        startDate = new Date(endDate.getTime() - (7 * 24 * 3600 * 1000L));

        dateText.setText(shortDateFormat.format(startDate) + " - " + shortDateFormat.format(endDate));

        // Starts the load chain. The progress dialog it opens is dismissed at the end of the
        // chain or when a call in it fails.
        loadScheduleCompletion();

        // The arrow and filter listeners are registered after the first load has started; their
        // clicks land in onClick.
        view.findViewById(R.id.iv_add_time).setOnClickListener(this);
        view.findViewById(R.id.iv_reduce_time).setOnClickListener(this);
        view.findViewById(R.id.iv_filter).setOnClickListener(this);
        return view;
    }

    /**
     * Opens the progress dialog, then copies the current filter and sets the date range on the
     * copy. The copy keeps the fields returned by the filter screen. A hierarchy level set during
     * a drill-down is dropped, because the reload shows the top-level site chart.
     */
    private void loadScheduleCompletion() {
        // Each link of the chain must then either start the next link or dismiss this dialog.
        baseActivity.showProgressDialog();

        // A serialise-and-parse round trip through the application's Gson yields a new
        // ReportFilter instance, so only fields Gson writes survive into the copy.
        filter = PulseApplication.getInstance().gson.fromJson(PulseApplication.getInstance().gson.toJson(filter), ReportFilter.class);
        filter.setHierarchyLevel(null);
        // Both dates are sent as dd/MM/yyyy strings built from the current window.
        filter.setFromDate(dateFormat.format(startDate));
        filter.setToDate(dateFormat.format(endDate));

        // If this call fails, or returns a non-success code, the dialog is dismissed and nothing
        // later in the chain runs.
        baseActivity.apiService.getCompletionRateForScheduledProjects(filter).enqueue(new Callback<ArrayList<ScheduleCompletion>>() {
            @Override
            public void onResponse(Call<ArrayList<ScheduleCompletion>> call, Response<ArrayList<ScheduleCompletion>> response) {
                if (response.isSuccessful()) {
                    // Clearing first keeps a reload from stacking new rows under old ones.
                    scheduleCompletionLayout.removeAllViews();
                    // An empty list shows the no-data layout, but the chain still moves on to the
                    // next loader.
                    if (response.body().size() > 0) {
                        for (final ScheduleCompletion row : response.body()) {
                            View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.dashboard_row_completion, null, false);

                            TextView tvTitle = itemView.findViewById(R.id.tv_title);
                            TextView tvPending = itemView.findViewById(R.id.tv_pending);
                            TextView tvPendingHeading = itemView.findViewById(R.id.tv_pending_heading);
                            TextView tvLapsed = itemView.findViewById(R.id.tv_lapsed);
                            TextView tvLapsedHeading = itemView.findViewById(R.id.tv_lapsed_heading);
                            TextView tvRemaining = itemView.findViewById(R.id.tv_remaining);
                            TextView tvRemainingHeading = itemView.findViewById(R.id.tv_remaining_heading);

                            tvTitle.setText(row.getProjectName());
                            tvPendingHeading.setText(R.string.pending);
                            // Concatenating an empty string makes the argument a String, so the
                            // CharSequence overload of setText is used rather than setText(int),
                            // which would read the number as a resource id.
                            tvPending.setText(row.getPending() + "");

                            tvLapsedHeading.setText(R.string.lapsed);
                            tvLapsed.setText(row.getLapsed() + "");

                            tvRemainingHeading.setText(R.string.day_left);
                            // Strips the unit so only the count shows, e.g. "12 days" becomes
                            // "12"; a value without " days" is shown unchanged.
                            tvRemaining.setText(row.getDaysLeft().replaceAll(" days", ""));

                            scheduleCompletionLayout.addView(itemView);

                            // The listener captures this row, but it reads the filter field only
                            // when tapped, so it sends whatever filter is current at that moment.
                            itemView.findViewById(R.id.ll_next).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(getActivity(), ScheduleProjectStatasticsActivity.class);
                                    i.putExtra("project_name", row.getProjectName());
                                    i.putExtra("project_id", row.getProjectId());
                                    // The statistics screen receives the filter as JSON, together
                                    // with the project name and id.
                                    i.putExtra("filter", new Gson().toJson(filter));
                                    startActivity(i);
                                }
                            });
                        }

                        noCompletionDataLayout.setVisibility(View.GONE);
                    } else {
                        noCompletionDataLayout.setVisibility(View.VISIBLE);
                    }

                    // The next link starts only from this success branch.
                    loadScheduleRecentProgress();
                } else {
                    baseActivity.dismissProgressDialog();
                }
            }


            @Override
            public void onFailure(Call<ArrayList<ScheduleCompletion>> call, Throwable t) {
                baseActivity.dismissProgressDialog();
            }
        });
    }

    /**
     * Third link of the chain. It reuses the recent-progress row layout but fills the pending,
     * lapsed and remaining views with today, total and days-remaining values.
     */
    private void loadOpenCompletion() {
        baseActivity.apiService.getCompletionRateForOpenProjects(filter).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    openCompletionLayout.removeAllViews();
                    // getAsJsonArray throws if the body is not a JSON array.
                    if (response.body().getAsJsonArray().size() > 0) {

                        for (JsonElement jObject : response.body().getAsJsonArray()) {

                            JsonObject dataObject = jObject.getAsJsonObject();
                            View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.dashboard_row_recent_progress, null, false);

                            TextView tvTitle = itemView.findViewById(R.id.tv_title);
                            TextView tvPending = itemView.findViewById(R.id.tv_pending);
                            TextView tvPendingHeading = itemView.findViewById(R.id.tv_pending_heading);
                            TextView tvLapsed = itemView.findViewById(R.id.tv_lapsed);
                            TextView tvLapsedHeading = itemView.findViewById(R.id.tv_lapsed_heading);
                            TextView tvRemaining = itemView.findViewById(R.id.tv_remaining);
                            TextView tvRemainingHeading = itemView.findViewById(R.id.tv_remaining_heading);

                            tvTitle.setText(dataObject.get("project").getAsString());
                            tvPendingHeading.setText(R.string.today);
                            // Every row must hold project, today_shops, total_shops and days_left;
                            // a missing key makes get return null and the following call throw.
                            tvPending.setText(dataObject.get("today_shops").getAsString());

                            tvLapsedHeading.setText(R.string.total);
                            tvLapsed.setText(dataObject.get("total_shops").getAsString());

                            tvRemainingHeading.setText(R.string.days_remaining);
                            tvRemaining.setText(dataObject.get("days_left").getAsString());

                            openCompletionLayout.addView(itemView);
                        }

                        noOpenProjectsLayout.setVisibility(View.GONE);
                    } else {
                        noOpenProjectsLayout.setVisibility(View.VISIBLE);
                    }

                    // The next link starts whether or not the list was empty.
                    loadDailyProgressChart();
                } else {
                    baseActivity.dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                baseActivity.dismissProgressDialog();
            }
        });
    }

    /**
     * Second link of the chain. The body must be an object whose "rows" array holds one object per
     * project; each becomes a title plus one count cell for every other key.
     */
    private void loadScheduleRecentProgress() {
        baseActivity.apiService.getRecentProgressForScheduledProjects(filter).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    scheduleRecentProgressLayout.removeAllViews();

                    if (response.body().getAsJsonObject().get("rows").getAsJsonArray().size() > 0) {

                        for (JsonElement jObject : response.body().getAsJsonObject().get("rows").getAsJsonArray()) {

                            final JsonObject row = jObject.getAsJsonObject();

                            LayoutInflater li = LayoutInflater.from(baseActivity);
                            View itemView = li.inflate(R.layout.dashboard_row_recent_progress, null, false);

                            TextView tvTitle = itemView.findViewById(R.id.tv_title);
                            LinearLayout llCounts = itemView.findViewById(R.id.ll_counts);
                            // Clears any children the row layout ships with, so only the cells
                            // built below appear.
                            llCounts.removeAllViews();

                            tvTitle.setText(row.get("project_name").getAsString());

                            // Any key containing project_id or project_name is skipped, and every
                            // other key becomes a heading and count pair in the row's key order.
                            // For example, {"project_id":3,"project_name":"A","Mon":"4","Tue":"0"}
                            // yields two cells, Mon 4 and Tue 0.
                            for (String key : row.keySet()) {
                                if (!key.contains("project_id") && !key.contains("project_name")) {
                                    View view = li.inflate(R.layout.dashboard_row_day_count, null, false);
                                    TextView tvHeading = view.findViewById(R.id.tv_heading);
                                    TextView tvCount = view.findViewById(R.id.tv_count);

                                    tvHeading.setText(key);
                                    tvCount.setText(row.get(key).getAsString());

                                    llCounts.addView(view);
                                }
                            }

                            // Here only the title is tappable, and project_id is read as an int
                            // when the tap happens.
                            tvTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(getActivity(), ScheduleProjectStatasticsActivity.class);
                                    i.putExtra("project_name", row.get("project_name").getAsString());
                                    i.putExtra("project_id", row.get("project_id").getAsInt());
                                    i.putExtra("filter", new Gson().toJson(filter));
                                    startActivity(i);
                                }
                            });

                            scheduleRecentProgressLayout.addView(itemView);
                        }

                        noRecentProgressLayout.setVisibility(View.GONE);
                    } else {
                        noRecentProgressLayout.setVisibility(View.VISIBLE);
                    }

                    // Continues to the open-projects list once this list is built, even if it was
                    // empty.
                    loadOpenCompletion();
                } else {
                    baseActivity.dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                baseActivity.dismissProgressDialog();
            }
        });
    }

    /**
     * Fourth link of the chain. An empty data list clears the line chart so that it shows the
     * no-data text set in onCreateView.
     */
    private void loadDailyProgressChart() {
        baseActivity.apiService.getRecentTenDaysAuditProgress(filter).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getData().size() != 0){
                        baseActivity.setupLineChart(dailyProgressChart,response.body().getData());
                    } else {
                        dailyProgressChart.clear();
                    }
                    // The site chart loads even when the daily data was empty.
                    loadSiteProgressChart();
                } else {
                    baseActivity.dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                baseActivity.dismissProgressDialog();

            }
        });
    }

    /**
     * Drill-down for a tapped bar. It sets the level on the shared filter, so later calls that use
     * the same filter carry this level until loadScheduleCompletion drops it.
     */
    private void loadProgressChart(int hierarchyLevel) {
        filter.setHierarchyLevel(hierarchyLevel);
        baseActivity.apiService.getSubManagerSiteProgressChartOpenProject(filter).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // The back button appears on any successful response, even if the rows are
                    // empty or parsing throws below.
                    backButton.setVisibility(View.VISIBLE);

                    try {
                        // Rows sit one level deeper here (data.data.rows) than in the top-level
                        // response (data.rows). When there are no rows the chart keeps showing its
                        // previous data.
                        if (response.body().getAsJsonObject().get("data").getAsJsonObject().get("data").getAsJsonObject().get("rows").getAsJsonArray().size() > 0) {
                            styleBarChart(siteChart, response.body().getAsJsonObject().get("data").getAsJsonObject().get("data").getAsJsonObject().get("rows").getAsJsonArray());
                        }
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                }
            }

            // Nothing is done on failure; this method opens no progress dialog, so there is none
            // to close.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Last step of the chain, also used by the back button. The dialog is dismissed on success,
     * error or a non-success code.
     */
    private void loadSiteProgressChart() {

        baseActivity.apiService.getViewSiteProgressOpenProject(filter).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    try {
                        // Unlike the drill-down, an empty rows array is still passed on, and
                        // populateBarChart then sets null data so that the chart shows its no-data
                        // text.
                        styleBarChart(siteChart, response.body().getAsJsonObject().get("data").getAsJsonObject().get("rows").getAsJsonArray());
                        // Hidden because the chart is back at the top level.
                        backButton.setVisibility(View.GONE);
                        baseActivity.dismissProgressDialog();
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        baseActivity.dismissProgressDialog();
                    }
                } else {
                    baseActivity.dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                baseActivity.dismissProgressDialog();
            }
        });
    }

    /**
     * Builds one bar per row at x = 0, 1, 2 and so on, and attaches the tap listener that drills
     * down.
     */
    private void populateBarChart(final BarChart barChartView, final JsonArray rows) {
        // If the fragment is no longer attached when the response arrives, nothing is drawn.
        if (getActivity() != null) {

            ArrayList<BarEntry> values = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();

            for (int i = 0; i < rows.size(); i++) {
                // Each row's "c" array holds the label at index 0, the bar height at index 1 and
                // the drill-down level at index 2. For example,
                // {"c":[{"v":"North"},{"v":7},{"v":2}]} at position i gives a bar of height 7 at x
                // = i, labelled North, and tapping it loads level 2. The whole row is stored on
                // the entry so the tap handler can read it.
                BarEntry e = new BarEntry(i, rows.get(i).getAsJsonObject().get("c").getAsJsonArray().get(1).getAsJsonObject().get("v").getAsInt());
                e.setData(rows.get(i));
                values.add(e);
                // Every bar gets the same color, so the size of colors equals the row count and
                // serves as the emptiness test further down.
                colors.add(Color.parseColor("#3266CC"));
            }

            BarDataSet set1;
            set1 = new BarDataSet(values, "Values");

            set1.setColors(colors);
            // Value labels use the same colors as their bars.
            set1.setValueTextColors(colors);

            BarData barData = new BarData(set1);
            barData.setValueTextSize(13f);
            // Bars are spaced one x unit apart, so a width of 0.8 leaves a 0.2 gap between
            // neighbours.
            barData.setBarWidth(0.8f);

            barData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Drops the fraction so value labels show whole numbers, e.g. 7.0 becomes "7".
                    return (int) value + "";
                }
            });

            // With no rows the chart gets null data and shows its no-data text instead of an empty
            // plot.
            if (colors.size() > 0) {
                barChartView.setData(barData);
            } else {
                barChartView.setData(null);
            }

            DetailInfoWindow detailInfoWindow = new DetailInfoWindow(getContext(), R.layout.my_marker);
            barChartView.setMarker(detailInfoWindow);
            barChartView.invalidate();
            barChartView.setDrawMarkers(true);

            barChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {


                    // Reads the drill-down level from index 2 of the tapped row's "c" array.
                    // Sub-level charts are built through this same method, so tapping a bar there
                    // drills one level further.
                    loadProgressChart(((JsonObject) e.getData()).getAsJsonObject().get("c").getAsJsonArray().get(2).getAsJsonObject().get("v").getAsInt());
                }

                @Override
                public void onNothingSelected() {

                }
            });

            // Clears any highlight left over from the previous data set.
            barChartView.highlightValues(null);
            // Set after setData so it applies to the new data: at most five x units show at once,
            // and any further bars are reached by scrolling.
            barChartView.setVisibleXRangeMaximum(5);
        }
    }

    /**
     * Styles the chart and its axes first, then hands the same rows to populateBarChart, so the
     * axis label formatter and the bars index one shared array.
     */
    private void styleBarChart(final BarChart barChartView, final JsonArray rows) {
        barChartView.setBackgroundColor(Color.WHITE);
        // A negative extra top offset pulls the plot area up toward the top edge.
        barChartView.setExtraTopOffset(-30f);
        barChartView.setExtraBottomOffset(10);
        barChartView.invalidate();

        barChartView.setDrawBarShadow(false);
        barChartView.setDrawValueAboveBar(true);
        barChartView.getDescription().setEnabled(false);
        barChartView.setPinchZoom(false);
        barChartView.setDrawGridBackground(false);

        XAxis xAxis = barChartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setTextSize(13.0F);


        // Only vertical bar charts get their x labels rotated 90 degrees.
        if (!(barChartView instanceof HorizontalBarChart)) {
            xAxis.setLabelRotationAngle(90);
        }

        // A granularity of 1 gives at most one label per whole x value, matching the integer x of
        // each entry.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        YAxis leftAxis = barChartView.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setSpaceTop(25f);
        leftAxis.setSpaceBottom(25f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(Color.GRAY);
        leftAxis.setZeroLineWidth(0.7f);

        barChartView.getAxisRight().setEnabled(false);
        barChartView.getLegend().setEnabled(false);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates the axis position to an int and clamps it into the row range. With 5
                // rows, 5.7 becomes 5 and is clamped to 4, while -0.4 becomes 0.
                int flooredValue = Math.min(Math.max((int) value, 0), rows.size() - 1);

                String label = rows.get(flooredValue).getAsJsonObject().get("c").getAsJsonArray().get(0).getAsJsonObject().get("v").getAsString();

                // Labels longer than 13 characters are cut to 10 characters plus "...", 13
                // characters in all, so a 20-character label shows its first 10; a label of
                // exactly 13 is kept whole.
                if (label.length() > 13) {
                    label = label.substring(0, 10) + "...";
                }

                return label;
            }
        });

        populateBarChart(barChartView, rows);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_time:
                // Moving both ends by the same 604,800,000 ms keeps the window seven days long.
                startDate = new Date(startDate.getTime() + (7 * 24 * 3600 * 1000L));
                endDate = new Date(endDate.getTime() + (7 * 24 * 3600 * 1000L));

                loadScheduleCompletion();
                break;
            case R.id.iv_filter:
                // The filter screen receives the current filter as JSON, including its from and to
                // dates.
                Intent filterIntent = new Intent(baseActivity, DashboardFilterActivity.class);
                filterIntent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                // The fragment's own startActivityForResult is used so that the result returns to
                // onActivityResult in this class.
                startActivityForResult(filterIntent, filterRequestCode);
                break;
            case R.id.iv_reduce_time:
                startDate = new Date(startDate.getTime() - (7 * 24 * 3600 * 1000L));
                endDate = new Date(endDate.getTime() - (7 * 24 * 3600 * 1000L));
                loadScheduleCompletion();
                break;
        }

        // Runs for every click, including the filter icon, where the dates have not changed.
        dateText.setText(shortDateFormat.format(startDate) + " - " + shortDateFormat.format(endDate));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();

        // Only a successful result from the filter screen is handled; any other request or result
        // code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == filterRequestCode) {
            try {
                // The returned JSON replaces the filter outright. If either date then fails to
                // parse, that filter stays in place while the label update and the reload are
                // skipped.
                filter = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"), ReportFilter.class);
                // Parsing the dates back means loadScheduleCompletion reformats them to the same
                // dd/MM/yyyy strings the filter screen returned.
                startDate = dateFormat.parse(filter.getFromDate());
                endDate = dateFormat.parse(filter.getToDate());

                dateText.setText(shortDateFormat.format(startDate) + " - " + shortDateFormat.format(endDate));
                ncFilter.setText(filter.getFilterLabels(getContext()));

                // The reload keeps every criterion of the returned filter.
                loadScheduleCompletion();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
