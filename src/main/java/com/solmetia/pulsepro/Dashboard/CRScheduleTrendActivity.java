/*
 * Shows a line chart of completion-rate percentages per time interval for the dashboard filter
 * passed in the launching intent, reusing the open-trend layout and its view ids. onCreate builds
 * the filter from the intent extras and shows its remaining labels as chips. It then sends the
 * schedule-trend request through apiService while a progress dialog is shown. On success,
 * renderTrend passes the list to styleChart, which sets up the chart, installs an x-axis formatter
 * that reads the same list, and finally calls populateChart to add the points. An options menu
 * adds a calculations item that opens a simple dialog.
 */
package com.solmetia.pulsepro.Dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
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

public class CRScheduleTrendActivity extends BaseActivity {

    /**
     * Found in onCreate and handed to the static renderTrend from the response callback.
     */
    LineChart trendChart;

    /**
     * Chip view for the filter labels left over after ReportFilter's own selection; it is hidden
     * when empty.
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
        // The filter is built with Gson from the string extra, then the form name is added to its
        // labels; this same object is what the request receives.
        ReportFilter reportFilter = new Gson().fromJson(getIntent().getStringExtra("dashboardAdvancedFilter"), ReportFilter.class);
        reportFilter.filterLabels.add(getIntent().getStringExtra("form_name"));
        this.filterView.setText(reportFilter.getRemainingFilterLabels(this));

        // Checked again for visibility: zero labels sets the view to GONE, so it takes no layout
        // space.
        List<String> remainingFilterLabels = reportFilter.getRemainingFilterLabels(this);
        if (remainingFilterLabels.size() > 0) {
            this.filterView.setVisibility(View.VISIBLE);
        } else {
            this.filterView.setVisibility(View.GONE);
        }

        // Dismissed in both the failure and the success callback, so the dialog always closes.
        showProgressDialog();
        apiService.getTrendOfScheduleTasks(reportFilter).enqueue(new Callback<ArrayList<TimeIntervalStat>>() {
            @Override
            public void onFailure(Call<ArrayList<TimeIntervalStat>> call, Throwable t) {
                // Failure closes the dialog and shows a short message; the chart is not touched.
                CRScheduleTrendActivity.this.dismissProgressDialog();
                Toast.makeText(CRScheduleTrendActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ArrayList<TimeIntervalStat>> call, Response<ArrayList<TimeIntervalStat>> triggerTriggerTimeIntervalStats) {
                CRScheduleTrendActivity.this.dismissProgressDialog();
                // The chart is drawn only when the response passes its isSuccessful() check.
                // A refusal's own message is shown by AuthInterceptor; any other unsuccessful
                // status shows a short message.
                if (triggerTriggerTimeIntervalStats.isSuccessful()) {
                    renderTrend(CRScheduleTrendActivity.this, CRScheduleTrendActivity.this.trendChart, triggerTriggerTimeIntervalStats.body());
                } else if (triggerTriggerTimeIntervalStats.code() > 500) {
                    Toast.makeText(CRScheduleTrendActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Static bridge from the callback: styling first, then styleChart itself fills the data.
     */
    static void renderTrend(CRScheduleTrendActivity activity, LineChart trendChart, ArrayList<TimeIntervalStat> cats) {
        activity.styleChart(trendChart, cats);
    }

    private void populateChart(LineChart trendChart, ArrayList<TimeIntervalStat> cats) {
        // Skips all work if the activity is finishing, since the response may arrive after the
        // user has left.
        if (!isFinishing()) {
            ArrayList entries = new ArrayList();
            List<Integer> colors = new ArrayList();
            // Point x is the stat's index and y its percentage, e.g. four stats give x 0 to 3. One
            // colour is added per point, keeping colors.size() equal to cats.size().
            for (int i = 0; ((float) i) < ((float) cats.size()); i += 1) {
                BaseEntry e = new BarEntry((float) i, cats.get(i).getPercentage().floatValue());
                e.setData(cats.get(i));
                entries.add(e);
                colors.add(Color.parseColor("#3266CC"));
            }

            LineDataSet dataSet = new LineDataSet(entries, "Completion Rate");
            dataSet.setColors(colors);
            dataSet.setValueTextColors(colors);

            LineData lineData = new LineData(dataSet);

            lineData.setValueTextSize(13.0f);
            // Formats a value as two decimals plus "%", e.g. 72.0 becomes "72.00%", using the
            // device's default locale for the decimal mark.
            lineData.setValueFormatter(new ValueFormatter() {
                public String getFormattedValue(float v) {
                    return String.format("%.2f", v) + "%";
                }
            });
            // An empty response leaves colors empty, so the chart gets null data rather than an
            // empty data object.
            if (colors.size() > 0) {
                trendChart.setData(lineData);
            } else {
                trendChart.setData(null);
            }

            trendChart.invalidate();
            trendChart.setDrawMarkers(true);
            trendChart.highlightValues(null);
            // No more than seven x units show at once; longer series scroll horizontally.
            trendChart.setVisibleXRangeMaximum(7.0f);
        }
    }

    /**
     * cats is final because the axis formatter below captures it and reads it whenever labels are
     * drawn.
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

        // The axis value is truncated to int and clamped to 0..size-1, e.g. with six stats 7.0
        // maps to index 5. Intervals longer than 13 characters are cut to 10 plus "...", giving
        // 13, e.g. a 16-character label becomes 13.
        x.setValueFormatter(new ValueFormatter() {
            public String getFormattedValue(float value) {
                String timeInterval = cats.get(Math.min(Math.max((int) value, 0), cats.size() - 1)).getTimeInterval();
                if (timeInterval.length() > 13) {
                    timeInterval = new StringBuilder().append(timeInterval.substring(0, 10)).append("...").toString();
                }
                return timeInterval;
            }
        });

        // Data is filled only after the chart and both axes are styled.
        populateChart(trendChart, cats);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the calculations item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_calculations, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Neither branch returns early: home finishes the screen and the calculations item opens a
        // dialog, and both then fall through to the superclass result.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_calculations) {
            // display dialog with calculation
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.see_calculations));
            builder.setMessage("This is a test calculations.");
            // The OK handler is empty; an AlertDialog button still dismisses the dialog when
            // pressed.
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }
}
