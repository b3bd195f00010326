package com.solmetia.pulsepro.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCompletionRateFragmentTest {

    /** The row of the completion table whose name column shows the text. */
    static View row(Host host, String id, String name) {
        TableLayout table = (TableLayout) host.view(id);
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView tvName = table.getChildAt(i).findViewById(R.id.tv_name);
            if (tvName != null && name.equals(tvName.getText().toString())) return table.getChildAt(i);
        }
        return null;
    }

    static String count(View row) {
        return ((TextView) row.findViewById(R.id.tv_count)).getText().toString();
    }

    /** B27: scheduled completion per checklist of the seeded missions, drilled down to region and location, then the day-by-day trend. */
    @Test
    public void completionRatesDrillDownToLocationsAndTrend() throws Exception {
        DashboardData.seeded();
        Host host = SignedIn.admin();
        host.click("ll_progress_tracker");
        host.settle(3000);
        // the December fire rounds of the last month: two of the four done
        View checklist = row(host, "tl_scheduled", "Fire Safety Check");
        assertNotNull(host.describe(), checklist);
        assertEquals("50.00%", count(checklist));

        checklist.findViewById(R.id.tv_count).performClick();
        host.settle(1500);
        View region = row(host, "tl_scheduled", "North");
        assertEquals("66.67%", count(region));

        region.findViewById(R.id.tv_count).performClick();
        host.settle(1500);
        assertEquals("100.00%", count(row(host, "tl_scheduled", "Main Street Store")));
        View depot = row(host, "tl_scheduled", "Harbor Depot");
        assertEquals("50.00%", count(depot));

        depot.findViewById(R.id.iv_more).performClick();
        host.settle(2000);
        assertEquals(CRScheduleTrendActivity.class, host.current().getClass());
        LineChart trend = (LineChart) host.view("chart_open");
        // eight days, today last: the depot's round three days ago is done, today's is not
        assertEquals(8, trend.getData().getEntryCount());
        assertEquals(100f, trend.getData().getDataSetByIndex(0).getEntryForIndex(4).getY(), 0.01f);
        assertEquals(0f, trend.getData().getDataSetByIndex(0).getEntryForIndex(7).getY(), 0.01f);

        // the anytime tab: audits completed per checklist (the handover log's), and that checklist's trend
        host.back();
        host.settle(1000);
        ((ViewPager) host.view("view_pager")).setCurrentItem(1);
        host.settle(1500);
        View handover = row(host, "tl_open_task", "Fire Safety Check");
        assertEquals("1", count(handover));
        handover.findViewById(R.id.iv_more).performClick();
        host.settle(2000);
        assertEquals(CROpenTrendActivity.class, host.current().getClass());
        trend = (LineChart) host.view("chart_open");
        assertEquals(100f, trend.getData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0.01f);
        assertEquals(0f, trend.getData().getDataSetByIndex(0).getEntryForIndex(7).getY(), 0.01f);
        assertEquals(0f, trend.getData().getDataSetByIndex(0).getEntryForIndex(3).getY(), 0.01f);
    }

    /** Paging the date window back and forth after a region was opened lists the checklists over every region again. */
    @Test
    public void pagingTheWindowAfterARegionListsChecklistsOfAllRegions() throws Exception {
        DashboardData.seeded();
        Host host = SignedIn.admin();
        host.click("ll_progress_tracker");
        host.settle(3000);
        row(host, "tl_scheduled", "Fire Safety Check").findViewById(R.id.tv_count).performClick();
        host.settle(1500);
        View north = row(host, "tl_scheduled", "North");
        assertEquals("66.67%", count(north));
        north.findViewById(R.id.tv_count).performClick();
        host.settle(1500);
        assertNotNull(host.describe(), row(host, "tl_scheduled", "Harbor Depot"));

        // a week back, then forward again: the same window's checklists, the fire rounds of both regions (two of four done)
        host.click("iv_reduce_time");
        host.settle(1500);
        host.click("iv_add_time");
        host.settle(1500);
        View checklist = row(host, "tl_scheduled", "Fire Safety Check");
        assertNotNull(host.describe(), checklist);
        assertEquals("50.00%", count(checklist));
    }
}
