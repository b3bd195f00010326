/*
 * Shows a line chart of the percentages returned by the open-trend request, one point per time
 * interval, for the dashboard filter passed in the launching intent. onCreate builds the filter
 * from the intent extras and shows its remaining labels as chips. It then sends the request
 * through apiService while a progress dialog is shown. On success, renderTrend hands the list to
 * styleChart, which sets up the chart and axes and installs an x-axis label formatter that keeps
 * reading the same list. styleChart then calls populateChart to turn each stat into a point.
 */
package com.solmetia.pulsepro.Dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.List;

import app.model5.ReportFilter;
import app.model6.TimeIntervalStat;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public class CROpenTrendActivity extends BaseActivity {

    /**
     * Found in onCreate and passed explicitly to the static renderTrend from the response
     * callback.
     */
    LineChart trendChart;

    /**
     * Chip view for the filter labels that remain after ReportFilter's own selection; it is hidden
     * when none remain.
     */
    NachoTextView filterView;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropen_trend);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.trend);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.trendChart = findViewById(R.id.chart_open);
        this.filterView = findViewById(R.id.nv_filter);

        // The filter comes from a JSON string extra via Gson. The form name is then added to its
        // labels, and this same object, label included, is the one passed to the request below.
        ReportFilter reportFilter = new Gson().fromJson(getIntent().getStringExtra("dashboardAdvancedFilter"), ReportFilter.class);
        reportFilter.filterLabels.add(getIntent().getStringExtra("form_name"));
        this.filterView.setText(reportFilter.getRemainingFilterLabels(this));

        // Computed a second time to decide visibility: with zero remaining labels the view is set
        // to GONE, so it takes no space rather than showing as an empty box.
        List<String> remainingFilterLabels = reportFilter.getRemainingFilterLabels(this);
        if (remainingFilterLabels.size() > 0) {
            this.filterView.setVisibility(View.VISIBLE);
        } else {
            this.filterView.setVisibility(View.GONE);
        }

        // Both callbacks dismiss this dialog, so every outcome of the request closes it.
        showProgressDialog();
        apiService.getTrendOfOpenTasks(reportFilter).enqueue(new Callback<ArrayList<TimeIntervalStat>>() {
            @Override
            public void onFailure(Call<ArrayList<TimeIntervalStat>> call, Throwable t) {
                // On failure the dialog is closed and a short message is shown; the chart keeps
                // whatever it showed.
                CROpenTrendActivity.this.dismissProgressDialog();
                Toast.makeText(CROpenTrendActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ArrayList<TimeIntervalStat>> call, Response<ArrayList<TimeIntervalStat>> triggerTriggerTimeIntervalStats) {
                CROpenTrendActivity.this.dismissProgressDialog();
                // Rendering happens only when the response passes its isSuccessful() check; otherwise the
                // chart is left unchanged. A refusal's own message is shown by AuthInterceptor; any
                // other unsuccessful status shows a short message.
                if (triggerTriggerTimeIntervalStats.isSuccessful()) {
                    renderTrend(CROpenTrendActivity.this, CROpenTrendActivity.this.trendChart, triggerTriggerTimeIntervalStats.body());
                } else if (triggerTriggerTimeIntervalStats.code() > 500) {
                    Toast.makeText(CROpenTrendActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Static entry point used by the callback. Styling runs first and ends by filling the data, so
     * all chart setup lives in styleChart and populateChart.
     */
    static void renderTrend(CROpenTrendActivity activity, LineChart trendChart, ArrayList<TimeIntervalStat> cats) {
        activity.styleChart(trendChart, cats);
    }

    private void populateChart(LineChart trendChart, ArrayList<TimeIntervalStat> cats) {
        // The response can arrive after the user has left the screen; the check skips the work
        // then, so the views of a finishing activity are not updated.
        if (!isFinishing()) {
            ArrayList entries = new ArrayList();
            List<Integer> colors = new ArrayList();
            // Each stat becomes one point at x = its index and y = its percentage, e.g. three
            // stats give x 0, 1 and 2. One colour entry is added per point, so colors.size()
            // always equals cats.size().
            for (int i = 0; ((float) i) < ((float) cats.size()); i += 1) {
                BaseEntry e = new BarEntry((float) i, cats.get(i).getPercentage().floatValue());
                e.setData(cats.get(i));
                entries.add(e);
                colors.add(Color.parseColor("#3266CC"));
            }

            LineDataSet dataSet = new LineDataSet(entries, "Score");
            dataSet.setColors(colors);
            dataSet.setValueTextColors(colors);

            LineData lineData = new LineData(dataSet);

            lineData.setValueTextSize(13.0f);
            // The formatter renders a value with two decimals and a percent sign, e.g. 45.5
            // becomes "45.50%"; String.format uses the default locale, so the decimal mark follows
            // the device.
            lineData.setValueFormatter(new ValueFormatter() {
                public String getFormattedValue(float v) {
                    return String.format("%.2f", v) + "%";
                }
            });
            // Since colors has one entry per stat, an empty response sets null data instead of an
            // empty data object.
            if (colors.size() > 0) {
                trendChart.setData(lineData);
            } else {
                trendChart.setData(null);
            }

            trendChart.invalidate();
            trendChart.setDrawMarkers(true);
            trendChart.highlightValues(null);
            // At most seven x units are visible at once, so a series longer than that has to be
            // scrolled.
            trendChart.setVisibleXRangeMaximum(7.0f);
        }
    }

    /**
     * cats is final because the x-axis formatter installed below keeps reading it after this
     * method returns.
     */
    private void styleChart(LineChart trendChart, final ArrayList<TimeIntervalStat> cats) {
        trendChart.setBackgroundColor(Color.WHITE);
        trendChart.setExtraTopOffset(-30.0f);
        trendChart.setExtraBottomOffset(10.0f);
        trendChart.invalidate();

        trendChart.getDescription().setEnabled(false);
        trendChart.setPinchZoom(false);
        trendChart.setDrawGridBackground(false);

        XAxis x = trendChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawGridLines(false);
        x.setTextColor(Color.GRAY);
        x.setTextSize(13.0f);
        x.setLabelRotationAngle(90.0f);
        x.setGranularity(1.0f);
        x.setGranularityEnabled(true);

        YAxis l = trendChart.getAxisLeft();
        l.setAxisMaximum(100.0f);
        l.setDrawLabels(true);
        l.setSpaceTop(25.0f);
        l.setSpaceBottom(25.0f);
        l.setDrawGridLines(false);
        l.setDrawZeroLine(true);
        l.setZeroLineColor(Color.GRAY);
        l.setZeroLineWidth(0.7f);

        trendChart.getAxisRight().setEnabled(false);

        // Axis positions map back to stats by truncating to int and clamping into 0..size-1, e.g.
        // with five stats 9.0 gives index 4 and -1.0 gives 0. Labels over 13 characters keep their
        // first 10 plus "...", so a 20-character interval becomes 13 characters.
        x.setValueFormatter(new ValueFormatter() {
            public String getFormattedValue(float value) {
                String timeInterval = cats.get(Math.min(Math.max((int) value, 0), cats.size() - 1)).getTimeInterval();
                if (timeInterval.length() > 13) {
                    timeInterval = new StringBuilder().append(timeInterval.substring(0, 10)).append("...").toString();
                }
                return timeInterval;
            }
        });

        // Data is set last, after all the styling above is in place.
        populateChart(trendChart, cats);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes this screen and consumes the event; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
