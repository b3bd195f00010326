package com.solmetia.pulsepro.Inspection.Fragments;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

/**
 * Butter Knife binder for DashboardFragment: the constructor assigns each annotated view field
 * from the inflated layout, and unbind() clears them all.
 */
public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment b;
  
  /**
   * Each field is looked up by id in paramView and cast to the stated type. The quoted "field
   * '...'" string names the field being bound.
   */
  public DashboardFragment_ViewBinding(DashboardFragment paramDashboardFragment, View paramView) {
    this.b = paramDashboardFragment;
    paramDashboardFragment.tvInProgress = (TextView)Utils.findRequiredViewAsType(paramView, R.id.tv_progress, "field 'tvInProgress'", TextView.class);
    paramDashboardFragment.tvPending = (TextView)Utils.findRequiredViewAsType(paramView, R.id.tv_pending, "field 'tvPending'", TextView.class);
    paramDashboardFragment.tvCompleted = (TextView)Utils.findRequiredViewAsType(paramView, R.id.tv_completed, "field 'tvCompleted'", TextView.class);
    paramDashboardFragment.tvRejected = (TextView)Utils.findRequiredViewAsType(paramView, R.id.tv_rejected, "field 'tvRejected'", TextView.class);
    paramDashboardFragment.cvTasks = (CardView)Utils.findRequiredViewAsType(paramView, R.id.cv_tasks, "field 'cvTasks'", CardView.class);
    paramDashboardFragment.cvLocations = (CardView)Utils.findRequiredViewAsType(paramView, R.id.cv_locations, "field 'cvLocations'", CardView.class);
    paramDashboardFragment.cvChecklists = (CardView)Utils.findRequiredViewAsType(paramView, R.id.cv_checklists, "field 'cvChecklists'", CardView.class);
    paramDashboardFragment.cvWorkers = (CardView)Utils.findRequiredViewAsType(paramView, R.id.cv_workers, "field 'cvWorkers'", CardView.class);
    paramDashboardFragment.tvSelect = (TextView)Utils.findRequiredViewAsType(paramView, R.id.tv_select, "field 'tvSelect'", TextView.class);
    paramDashboardFragment.bcSection = (BarChart)Utils.findRequiredViewAsType(paramView, R.id.bc_section, "field 'bcSection'", BarChart.class);
    paramDashboardFragment.bcRegion = (BarChart)Utils.findRequiredViewAsType(paramView, R.id.bc_region, "field 'bcRegion'", BarChart.class);
    paramDashboardFragment.bcCity = (BarChart)Utils.findRequiredViewAsType(paramView, R.id.bc_city, "field 'bcCity'", BarChart.class);
    paramDashboardFragment.tlBottom10 = (TableLayout)Utils.findRequiredViewAsType(paramView, R.id.tl_bottom_10, "field 'tlBottom10'", TableLayout.class);
    paramDashboardFragment.tlTop10 = (TableLayout)Utils.findRequiredViewAsType(paramView, R.id.tl_top_10, "field 'tlTop10'", TableLayout.class);
    paramDashboardFragment.ncFilter = (NachoTextView)Utils.findRequiredViewAsType(paramView, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
    paramDashboardFragment.lcWeekTrend = (LineChart)Utils.findRequiredViewAsType(paramView, R.id.lc_week_trend, "field 'lcWeekTrend'", LineChart.class);
  }
  
  /**
   * Drops the held fragment and nulls every bound view, so views from a destroyed layout are not
   * kept alive through the fragment.
   */
  public void unbind() {
    DashboardFragment dashboardFragment = this.b;
    if (dashboardFragment != null) {
      // The reference is cleared first, so a second unbind() call reaches the throw below and does
      // not run the clearing again.
      this.b = null;
      dashboardFragment.tvInProgress = null;
      dashboardFragment.tvPending = null;
      dashboardFragment.tvCompleted = null;
      dashboardFragment.tvRejected = null;
      dashboardFragment.cvTasks = null;
      dashboardFragment.cvLocations = null;
      dashboardFragment.cvChecklists = null;
      dashboardFragment.cvWorkers = null;
      dashboardFragment.tvSelect = null;
      dashboardFragment.bcSection = null;
      dashboardFragment.bcRegion = null;
      dashboardFragment.bcCity = null;
      dashboardFragment.tlBottom10 = null;
      dashboardFragment.tlTop10 = null;
      dashboardFragment.ncFilter = null;
      dashboardFragment.lcWeekTrend = null;
      return;
    } 
    // unbind() may succeed only once per binder instance.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
