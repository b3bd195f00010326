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

import lh.a0_2;
import lh.b_2;
import lh.d_2;

import n2.i_2;
import n2.i_2.a_2;
import n2.j_2;

import o2.c_2;
import o2.g_2;
import o2.h_2;
import o2.k_2;
import o2.l_2;

import p2.f_2;

import s2.e_2;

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
        A0(toolbar);
        r0().t(true);

        this.trendChart = findViewById(R.id.chart_open);

        this.filterView = findViewById(R.id.nv_filter);
        // The filter is built with Gson from the string extra, then the form name is added to its
        // labels; this same object is what the request receives.
        ReportFilter reportFilter = new Gson().j(getIntent().getStringExtra("dashboardAdvancedFilter"), ReportFilter.class);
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
        apiService.getScheduleTrend(reportFilter).x(new d_2<ArrayList<TimeIntervalStat>>() {
            @Override
            public void a(b_2<ArrayList<TimeIntervalStat>> call, Throwable t) {
                // Failure only closes the dialog; the chart is not touched and no message is
                // shown.
                CRScheduleTrendActivity.this.dismissProgressDialog();
            }

            @Override
            public void b(b_2<ArrayList<TimeIntervalStat>> call, a0_2<ArrayList<TimeIntervalStat>> triggerTriggerTimeIntervalStats) {
                CRScheduleTrendActivity.this.dismissProgressDialog();
                // The chart is drawn only when the response passes its e() check.
                if (triggerTriggerTimeIntervalStats.e()) {
                    renderTrend(CRScheduleTrendActivity.this, CRScheduleTrendActivity.this.trendChart, triggerTriggerTimeIntervalStats.a());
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
            ArrayList ys1 = new ArrayList();
            List<Integer> colors = new ArrayList();
            // Point x is the stat's index and y its percentage, e.g. four stats give x 0 to 3. One
            // colour is added per point, keeping colors.size() equal to cats.size().
            for (int i = 0; ((float) i) < ((float) cats.size()); i += 1) {
                g_2 e = new c_2((float) i, cats.get(i).getPercentage().floatValue());
                e.f(cats.get(i));
                ys1.add(e);
                colors.add(Color.parseColor("#3266CC"));
            }

            l_2 dataSet = new l_2(ys1, "Completion Rate");
            dataSet.J0(colors);
            dataSet.N0(colors);

            h_2<e_2> lineData = new k_2(dataSet);

            lineData.v(13.0f);
            // Formats a value as two decimals plus "%", e.g. 72.0 becomes "72.00%", using the
            // device's default locale for the decimal mark.
            lineData.t(new f_2() {
                public String d(float v) {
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
            trendChart.n(null);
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

        trendChart.getDescription().g(false);
        trendChart.setPinchZoom(false);
        trendChart.setDrawGridBackground(false);

        i_2 x = trendChart.getXAxis();
        x.S(a_2.BOTTOM);
        x.H(false);
        x.h(Color.GRAY);
        x.i(13.0f);
        com.solmetia.pulsepro.R(90.0f);
        x.J(1.0f);
        x.K(true);

        j_2 l = trendChart.getAxisLeft();
        l.F(100.0f);
        l.I(true);
        l.f0(25.0f);
        l.e0(25.0f);
        l.H(false);
        l.d0(true);
        l.g0(Color.GRAY);
        l.h0(0.7f);

        trendChart.getAxisRight().g(false);

        // The axis value is truncated to int and clamped to 0..size-1, e.g. with six stats 7.0
        // maps to index 5. Intervals longer than 13 characters are cut to 10 plus "...", giving
        // 13, e.g. a 16-character label becomes 13.
        x.N(new f_2() {
            public String d(float value) {
                String timeInterval = ((TimeIntervalStat) cats.get(Math.min(Math.max((int) value, 0), cats.size() - 1))).getTimeInterval();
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
