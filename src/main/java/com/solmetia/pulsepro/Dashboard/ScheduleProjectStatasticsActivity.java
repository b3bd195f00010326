/*
 * Shows schedule statistics for one project: a summary text block, a pie chart, a daily line chart
 * with per-day count rows, and two bar charts labelled completed and lapsed. Each onResume starts
 * a chain of requests. loadOverallProgress fills the summary, pie chart, line chart and rows, then
 * calls refreshCompletedChart. That call, on success, calls refreshLapsedChart, which closes the
 * progress dialog. Tapping a bar calls loadCompletedChart or loadLapsedChart for the id in that
 * row, and the back buttons run the refresh methods again. All requests share one mutable
 * ReportFilter, so ids set on it carry over to later calls.
 */
package com.solmetia.pulsepro.Dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.model5.ReportFilter;
import app.listener.DetailInfoWindow;
import app.model6.ScheduleSummary;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public class ScheduleProjectStatasticsActivity extends BaseActivity {

    private Toolbar toolbar;
    int projectId;
    /**
     * Every request here reads this filter. onCreate replaces this default with the one decoded
     * from the "filter" extra. Later methods change projectId and regionId on it in place, so the
     * project id stays set for every request that follows, and a region id until a refresh.
     */
    ReportFilter filter = new ReportFilter();

    TextView overallProgressText;
    PieChart overallProgressChart;

    LinearLayout dailyProgressContainer;
    LineChart dailyProgressChart;

    BarChart completedChart;
    Button completedBackButton;

    BarChart lapsedChart;
    Button lapsedBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_project_statastics);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("project_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Falls back to 0 when the "project_id" extra is missing.
        projectId = getIntent().getIntExtra("project_id", 0);
        // The "filter" extra is a JSON string that Gson turns into a ReportFilter, replacing the
        // empty instance made at field initialisation.
        filter = new Gson().fromJson(getIntent().getStringExtra("filter"), ReportFilter.class);
        overallProgressText = findViewById(R.id.tv_overall_progress);

        overallProgressChart = findViewById(R.id.pc_overall_progress);
        overallProgressChart.setNoDataText(getString(R.string.no_data_found));
        dailyProgressContainer = findViewById(R.id.ll_daily_progress);

        dailyProgressChart = findViewById(R.id.lc_daily_progress);
        dailyProgressChart.setNoDataText(getString(R.string.no_data_found));

        completedChart = findViewById(R.id.hbc_completed_chart);
        completedChart.setNoDataText(getString(R.string.no_data_found));
        completedBackButton = findViewById(R.id.btn_back_completed_chart);
        // Going back refetches the top-level completed data. refreshCompletedChart hides this
        // button on success and then also reloads the lapsed chart.
        completedBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCompletedChart();
            }
        });

        lapsedChart = findViewById(R.id.hbc_lapsed_chart);
        lapsedChart.setNoDataText(getString(R.string.no_data_found));
        lapsedBackButton = findViewById(R.id.btn_back_lapsed_chart);
        // Going back refetches the top-level lapsed data, and refreshLapsedChart hides this button
        // again on success.
        lapsedBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLapsedChart();
            }
        });

        // Pie styling is applied once here. fillPieChart only supplies data later, so this must
        // run before the first response arrives.
        configurePieChart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refetches and redraws everything.
        loadOverallProgress();
    }

    private void loadOverallProgress() {
        // The dialog stays open through the whole chain. It is closed when refreshLapsedChart
        // finishes, or when a call in the chain fails or returns a non-success status.
        showProgressDialog();
        apiService.getDailyProgressForScheduledProjects(projectId, filter).enqueue(new retrofit2.Callback<ScheduleSummary>() {
            @Override
            public void onResponse(Call<ScheduleSummary> call, Response<ScheduleSummary> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    dismissProgressDialog();
                    return;
                }
                // Builds a five-line summary by joining each label resource with its value from
                // response.body(). The label resources are expected to hold their own separators.
                overallProgressText.setText(getResources().getString(R.string.total_no_of_audits) + response.body().getTotalCount() + "\n" +
                        getResources().getString(R.string.total_days_allowes) + response.body().getDaysAllowed() + "\n" +
                        getResources().getString(R.string.days_pending) + response.body().getDaysRemaining() + "\n" +
                        getResources().getString(R.string.start_date) + response.body().getStartDate() + "\n" +
                        getResources().getString(R.string.end_date) + response.body().getEndDate());
                fillPieChart(response.body().getPieChartData());
                setupLineChart(dailyProgressChart, response.body().getLineChartData());
                // Clears rows from an earlier resume before adding new ones, so the list is not
                // duplicated.
                dailyProgressContainer.removeAllViews();

                LayoutInflater inflater = LayoutInflater.from(ScheduleProjectStatasticsActivity.this);

                // Element 0 of the table data maps each day key to a total, and element 1 maps the
                // same keys to completed counts.
                JsonObject days = response.body().getTableRowData().getAsJsonArray().get(0).getAsJsonObject();
                JsonObject completedCount = response.body().getTableRowData().getAsJsonArray().get(1).getAsJsonObject();
                for (String key : days.keySet()) {
                    // Keys containing "status" are skipped, so only day columns become rows.
                    if (!key.contains("status")) {
                        View view = inflater.inflate(R.layout.dashboard_row_day_count, null, false);
                        TextView heading = (TextView) view.findViewById(R.id.tv_heading);
                        TextView count = (TextView) view.findViewById(R.id.tv_count);
                        heading.setText(key);
                        // Shows completed/total, with "0" for a side missing its key. For example,
                        // days {"Mon":"5"} and completed {} give "0/5".
                        count.setText(((completedCount.get(key) != null) ? completedCount.get(key).getAsString() : "0") + "/" + ((days.get(key) != null) ? days.get(key).getAsString() : "0"));
                        dailyProgressContainer.addView(view);
                    }
                }

                // Starts the bar chart part of the chain. The progress dialog is still open at
                // this point.
                refreshCompletedChart();
            }

            @Override
            public void onFailure(Call<ScheduleSummary> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void setupLineChart(LineChart chart, List<List<JsonElement>> groups) {
        chart.setDrawGridBackground(false);

        chart.getDescription().setEnabled(false);

        chart.setDrawBorders(false);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawGridLines(false);

        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(90f);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Clamps the axis value into the row range before reading that row's first cell.
                // With the example above, 1.7 becomes index 1 and "Mon", and any value above 2
                // shows "Tue".
                int index = Math.min(Math.max((int) value, 0), groups.size() - 1);
                return groups.get(index).get(0).getAsString();
            }
        });

        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        chart.getLegend().setWordWrapEnabled(true);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        populateLineChart(chart, groups);
    }

    private void populateLineChart(LineChart chart, List<List<JsonElement>> groups) {
        chart.resetTracking();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (groups.size() > 0) {
            // The outer loop makes one data set per series column i from 1. The inner loop takes
            // row j from 1 as x = j, so the header row never becomes a point.
            for (int i = 1; i < groups.get(0).size(); i++) {
                ArrayList<Entry> values = new ArrayList<>();
                for (int j = 1; j < groups.size(); j++)
                    values.add(new Entry(j, (float) groups.get(j).get(i).getAsDouble()));

                LineDataSet d = new LineDataSet(values, groups.get(0).get(i).getAsString());
                d.setLineWidth(2.5f);
                d.setCircleRadius(4f);
                // Colours cycle through chartColors by series index, so series i and i +
                // chartColors.length share a colour.
                int color = chartColors[i % chartColors.length];
                d.setColor(color);
                d.setCircleColor(color);
                dataSets.add(d);
            }
        }

        // When groups is empty, dataSets stays empty and the chart still gets an empty data object
        // rather than keeping old lines.
        LineData data = new LineData(dataSets);
        chart.setData(data);
        chart.invalidate();
    }

    private void loadLapsedChart(int regionId) {
        // The region id is written into the shared filter, until a refresh clears it.
        filter.setRegionId(regionId);

        apiService.getSubManagerSiteProgressChartScheduledProject(filter).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // The back button is shown whenever response.isSuccessful() holds, even if the rows turn
                    // out to be empty.
                    lapsedBackButton.setVisibility(View.VISIBLE);
                    try {
                        // Drill-down responses nest rows under data.data.rows, one level deeper
                        // than the refresh responses. An empty rows array leaves the previous bars
                        // on screen.
                        if (response.body().getAsJsonObject().get("data").getAsJsonObject().get("data").getAsJsonObject().get("rows").getAsJsonArray().size() > 0) {
                            configureBarChart(lapsedChart, response.body().getAsJsonObject().get("data").getAsJsonObject().get("data").getAsJsonObject().get("rows").getAsJsonArray(), "lapsed");
                        }
                    } catch (Exception e) {
                        // A missing key makes get(...) return null, and the chained
                        // getAsJsonObject then throws. That lands here and is reported to
                        // Crashlytics instead of crashing the activity.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    private void loadCompletedChart(int regionId) {
        // Same region-id write as loadLapsedChart, on the same shared filter.
        filter.setRegionId(regionId);
        apiService.getSubManagerSiteProgressChartScheduledProject(filter).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The back button is shown for any successful response, whether or not bars are
                // redrawn.
                if (response.isSuccessful()) {
                    completedBackButton.setVisibility(View.VISIBLE);
                    try {
                        // Same data.data.rows path and empty-array rule as the lapsed drill-down.
                        if (response.body().getAsJsonObject().get("data").getAsJsonObject().get("data").getAsJsonObject().get("rows").getAsJsonArray().size() > 0) {
                            configureBarChart(completedChart, response.body().getAsJsonObject().get("data").getAsJsonObject().get("data").getAsJsonObject().get("rows").getAsJsonArray(), "completed");
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    private void refreshLapsedChart() {
        // Uses the projectId set earlier by refreshCompletedChart, and clears the regionId that a
        // drill-down left, so the top level covers every region again.
        filter.setRegionId(null);
        apiService.getViewSiteMissedScheduledProject(filter).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    try {
                        // Refresh responses keep rows directly under data.rows.
                        configureBarChart(lapsedChart, response.body().getAsJsonObject().get("data").getAsJsonObject().get("rows").getAsJsonArray(), "lapsed");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    // The back button is hidden even if the rows failed to parse.
                    lapsedBackButton.setVisibility(View.GONE);
                }
                // Closing the dialog here ends the loading chain, whatever the status.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void refreshCompletedChart() {
        // Puts the project id on the shared filter before the first bar request, so every later
        // request also carries it. A drill-down's region id is cleared for the top level.
        filter.setProjectId(projectId);
        filter.setRegionId(null);
        apiService.getViewSiteProgressScheduledProject(filter).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    try {
                        configureBarChart(completedChart, response.body().getAsJsonObject().get("data").getAsJsonObject().get("rows").getAsJsonArray(), "completed");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    completedBackButton.setVisibility(View.GONE);
                    // The lapsed request starts only after the completed one succeeds, which keeps
                    // the dialog open until both have loaded.
                    refreshLapsedChart();
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Each row in data is an object whose "c" array holds cells with a "v" value. Cell 0 is the
     * label, cell 1 the integer bar height, and cell 2 the id used for drill-down.
     */
    private void fillBarChart(BarChart failedChart, JsonArray data, final String type) {

        // A response can arrive after the activity has started finishing, and in that case nothing
        // is drawn.
        if (isFinishing())
            return;

        ArrayList<BarEntry> values = new ArrayList<>();
        List<Integer> chartColors = new ArrayList<Integer>();
        for (int i = 0; i < data.size(); i++) {
            // Bar i sits at x = i with height c[1].v read as an int. For example, the third row
            // with c[1].v = 7 gives the bar (2, 7).
            BarEntry entry = new BarEntry(i, data.get(i).getAsJsonObject().get("c").getAsJsonArray().get(1).getAsJsonObject().get("v").getAsInt());
            // The whole row is given to entry.setData. The tap listener below casts e.getData() to JsonObject
            // and reads cell 2 from it.
            entry.setData(data.get(i));
            values.add(entry);

            int chartColor = Color.parseColor("#3266CC");
            // The colour depends only on type, so every bar in one chart is the same colour. Any
            // other type keeps the default hex colour.
            switch (type) {
                case "completed":
                    chartColor = Color.parseColor("#3266CC");
                    break;
                case "lapsed":
                    chartColor = getResources().getColor(R.color.red_800);
                    break;
            }
            // One colour is added per bar, which keeps the colour list the same length as values.
            chartColors.add(chartColor);
        }

        BarDataSet dataValues = new BarDataSet(values, "Values");
        dataValues.setColors(chartColors);
        dataValues.setValueTextColors(chartColors);

        BarData barData = new BarData(dataValues);
        barData.setValueTextSize(13);
        barData.setBarWidth(.8f);

        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Bar values are shown as whole numbers. For example, 12.0 is shown as "12".
                return "" + (int) value;
            }
        });

        // With no rows, the data is set to null instead of an empty set, so the no-data text from
        // onCreate is shown.
        if (chartColors.size() > 0) {
            failedChart.setData(barData);
        } else {
            failedChart.setData(null);
        }

        DetailInfoWindow mv = new DetailInfoWindow(this, R.layout.my_marker);
        failedChart.setMarker(mv);
        failedChart.invalidate();
        failedChart.setDrawMarkers(true);

        // Tapping a bar loads the breakdown for the id stored in the row's third cell
        failedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The type string chosen by the caller decides which drill-down loader gets the
                // tapped row's id.
                switch (type) {
                    case "completed":
                        loadCompletedChart(((JsonObject) e.getData()).get("c").getAsJsonArray().get(2).getAsJsonObject().get("v").getAsInt());
                        break;
                    case "lapsed":
                        loadLapsedChart(((JsonObject) e.getData()).get("c").getAsJsonArray().get(2).getAsJsonObject().get("v").getAsInt());
                        break;
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        failedChart.highlightValues(null);

        // At most five bars are visible at once, and the rest are reached by scrolling.
        failedChart.setVisibleXRangeMaximum(5);
    }

    /**
     * data is an array of [label, value] pairs. One slice is made per pair, except pairs whose
     * label contains "Status".
     */
    private void fillPieChart(JsonElement data) {


        ArrayList<PieEntry> values = new ArrayList<>();
        ArrayList<Integer> chartColors = new ArrayList<>();
        for (JsonElement d : data.getAsJsonArray()) {
            if (d.getAsJsonArray().get(0).getAsString().contains("Status"))
                continue;
            // Labels are compared with the localized lapsed and completed strings, so the server
            // must send text in the same language as the app resources.
            if (d.getAsJsonArray().get(0).getAsString().equals(getString(R.string.lapsed))) {
                chartColors.add(getResources().getColor(R.color.red_300));
                // The slice label adds the value truncated to an int. For example, ["Lapsed", 4.0]
                // gives "Lapsed(4)".
                values.add(new PieEntry(d.getAsJsonArray().get(1).getAsFloat(), d.getAsJsonArray().get(0).getAsString() + "(" + (int) d.getAsJsonArray().get(1).getAsFloat() + ")"));
            } else if (d.getAsJsonArray().get(0).getAsString().equals(getString(R.string.completed))) {
                chartColors.add(getResources().getColor(R.color.green_300));
                values.add(new PieEntry(d.getAsJsonArray().get(1).getAsFloat(), d.getAsJsonArray().get(0).getAsString() + "(" + (int) d.getAsJsonArray().get(1).getAsFloat() + ")"));
            } else {
                chartColors.add(getResources().getColor(R.color.blue_300));
                values.add(new PieEntry(d.getAsJsonArray().get(1).getAsFloat(), d.getAsJsonArray().get(0).getAsString() + "(" + (int) d.getAsJsonArray().get(1).getAsFloat() + ")"));
            }
        }

        PieDataSet dataSet = new PieDataSet(values, "");
        dataSet.setValueLinePart1OffsetPercentage(10f);
        dataSet.setValueLinePart1Length(.4f);
        dataSet.setValueLinePart2Length(.1f);
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        overallProgressChart.setEntryLabelColor(Color.BLUE);

        // chartColors was filled in the same loop order as values, so each colour lines up with
        // its slice.
        dataSet.setColors(chartColors);

        ChartData<IPieDataSet> chartData = new PieData(dataSet);
        chartData.setValueFormatter(new PercentFormatter(overallProgressChart));
        chartData.setValueTextSize(11f);
        chartData.setValueTextColor(Color.BLACK);

        overallProgressChart.setData(chartData);
        overallProgressChart.invalidate();
    }

    private void configurePieChart() {
        // Percent mode makes the drawn values slice shares instead of raw counts.
        overallProgressChart.setUsePercentValues(true);
        overallProgressChart.getDescription().setEnabled(false);
        overallProgressChart.setExtraOffsets(5, 10, 5, 5);

        overallProgressChart.setDragDecelerationFrictionCoef(.95f);

        overallProgressChart.setDrawHoleEnabled(true);
        overallProgressChart.setHoleColor(Color.WHITE);

        overallProgressChart.setTransparentCircleColor(Color.WHITE);
        overallProgressChart.setTransparentCircleAlpha(110);

        overallProgressChart.setDrawCenterText(true);

        overallProgressChart.setRotationAngle(0);
        overallProgressChart.setRotationEnabled(true);
        overallProgressChart.setHighlightPerTapEnabled(true);

        overallProgressChart.animateY(1400, Easing.EaseInOutQuad);

        Legend legend = overallProgressChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setWordWrapEnabled(true);
        legend.setTextSize(12f);
        overallProgressChart.getLegend().setEnabled(true);

        overallProgressChart.setEntryLabelColor(Color.WHITE);
        overallProgressChart.setEntryLabelTextSize(12f);
        // Entry labels are turned off here, so slice names appear only in the legend.
        overallProgressChart.setDrawEntryLabels(false);
    }

    private void configureBarChart(BarChart failedChart, JsonArray rows, final String type) {
        // Sets shared styling and an axis label formatter for either bar chart, then hands off to
        // fillBarChart for the data.
        failedChart.setBackgroundColor(Color.WHITE);
        failedChart.setExtraTopOffset(-30f);
        failedChart.setExtraBottomOffset(10f);

        failedChart.invalidate();

        failedChart.setDrawBarShadow(false);
        failedChart.setDrawValueAboveBar(true);

        failedChart.getDescription().setEnabled(false);

        failedChart.setPinchZoom(false);
        failedChart.setDrawGridBackground(false);

        XAxis xAxis = failedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setTextSize(13f);

        if (!(failedChart instanceof HorizontalBarChart))
            xAxis.setLabelRotationAngle(90f);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        YAxis leftAxis = failedChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setSpaceTop(25f);
        leftAxis.setSpaceBottom(25f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(Color.GRAY);
        leftAxis.setZeroLineWidth(.7f);

        failedChart.getAxisRight().setEnabled(false);

        failedChart.getLegend().setEnabled(false);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Clamps the axis value into the row range and reads cell 0 as the label. Labels
                // longer than 13 characters are cut to 10 plus "...", so "North Region East"
                // becomes "North Regi...".
                int index = Math.min(Math.max((int) value, 0), rows.size() - 1);
                String label = rows.get(index).getAsJsonObject().get("c").getAsJsonArray().get(0).getAsJsonObject().get("v").getAsString();
                if (label.length() > 13)
                    return label.substring(0, 10) + "...";
                return label;
            }
        });

        // Data is filled after the axis setup, so the formatter and styling are in place when the
        // chart is invalidated.
        fillBarChart(failedChart, rows, type);
    }

}
