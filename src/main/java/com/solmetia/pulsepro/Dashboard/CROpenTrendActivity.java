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
        A0(toolbar);
        r0().t(true);

        this.trendChart = findViewById(R.id.chart_open);
        this.filterView = findViewById(R.id.nv_filter);

        // The filter comes from a JSON string extra via Gson. The form name is then added to its
        // labels, and this same object, label included, is the one passed to the request below.
        ReportFilter reportFilter = new Gson().j(getIntent().getStringExtra("dashboardAdvancedFilter"), ReportFilter.class);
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
        apiService.getOpenTrend(reportFilter).x(new d_2<ArrayList<TimeIntervalStat>>() {
            @Override
            public void a(b_2<ArrayList<TimeIntervalStat>> call, Throwable t) {
                // On failure only the dialog is closed; the chart keeps whatever it showed and
                // nothing is reported.
                CROpenTrendActivity.this.dismissProgressDialog();
            }

            @Override
            public void b(b_2<ArrayList<TimeIntervalStat>> call, a0_2<ArrayList<TimeIntervalStat>> triggerTriggerTimeIntervalStats) {
                CROpenTrendActivity.this.dismissProgressDialog();
                // Rendering happens only when the response passes its e() check; otherwise the
                // chart is left unchanged.
                if (triggerTriggerTimeIntervalStats.e()) {
                    renderTrend(CROpenTrendActivity.this, CROpenTrendActivity.this.trendChart, triggerTriggerTimeIntervalStats.a());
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
            ArrayList ys1 = new ArrayList();
            List<Integer> colors = new ArrayList();
            // Each stat becomes one point at x = its index and y = its percentage, e.g. three
            // stats give x 0, 1 and 2. One colour entry is added per point, so colors.size()
            // always equals cats.size().
            for (int i = 0; ((float) i) < ((float) cats.size()); i += 1) {
                g_2 e = new c_2((float) i, cats.get(i).getPercentage().floatValue());
                e.f(cats.get(i));
                ys1.add(e);
                colors.add(Color.parseColor("#3266CC"));
            }

            l_2 dataSet = new l_2(ys1, "Score");
            dataSet.J0(colors);
            dataSet.N0(colors);

            h_2<e_2> lineData = new k_2(dataSet);

            lineData.v(13.0f);
            // The formatter renders a value with two decimals and a percent sign, e.g. 45.5
            // becomes "45.50%"; String.format uses the default locale, so the decimal mark follows
            // the device.
            lineData.t(new f_2() {
                public String d(float v) {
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
            trendChart.n(null);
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

        // Axis positions map back to stats by truncating to int and clamping into 0..size-1, e.g.
        // with five stats 9.0 gives index 4 and -1.0 gives 0. Labels over 13 characters keep their
        // first 10 plus "...", so a 20-character interval becomes 13 characters.
        x.N(new f_2() {
            public String d(float value) {
                String timeInterval = ((TimeIntervalStat) cats.get(Math.min(Math.max((int) value, 0), cats.size() - 1))).getTimeInterval();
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
