/*
 * Binds sixteen dashboard views of a DashboardFragment from a root view, and clears them again
 * later. The constructor looks up each view by id in the given root and writes it straight into
 * the matching fragment field, so the fragment can use its views as soon as construction returns.
 * unbind sets all sixteen fields, and its own target reference, to null so the view tree is no
 * longer held through the fragment. Each binding can be unbound once; a second call finds target
 * null and throws.
 */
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

public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are written. It is non-null from construction until the first
   * unbind, and its null state is what marks the binding as cleared.
   */
  private DashboardFragment target;
  
  /**
   * Each field is looked up by id in source and cast to the stated type. The quoted "field
   * '...'" string names the field being bound.
   */
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;
    // tvInProgress is looked up under R.id.tv_progress, so the field name and the id differ;
    // change both together when renaming either one.
    target.tvInProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvInProgress'", TextView.class);
    target.tvPending = Utils.findRequiredViewAsType(source, R.id.tv_pending, "field 'tvPending'", TextView.class);
    target.tvCompleted = Utils.findRequiredViewAsType(source, R.id.tv_completed, "field 'tvCompleted'", TextView.class);
    target.tvRejected = Utils.findRequiredViewAsType(source, R.id.tv_rejected, "field 'tvRejected'", TextView.class);
    target.cvTasks = Utils.findRequiredViewAsType(source, R.id.cv_tasks, "field 'cvTasks'", CardView.class);
    target.cvLocations = Utils.findRequiredViewAsType(source, R.id.cv_locations, "field 'cvLocations'", CardView.class);
    target.cvChecklists = Utils.findRequiredViewAsType(source, R.id.cv_checklists, "field 'cvChecklists'", CardView.class);
    target.cvWorkers = Utils.findRequiredViewAsType(source, R.id.cv_workers, "field 'cvWorkers'", CardView.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", TextView.class);
    target.bcSection = Utils.findRequiredViewAsType(source, R.id.bc_section, "field 'bcSection'", BarChart.class);
    target.bcRegion = Utils.findRequiredViewAsType(source, R.id.bc_region, "field 'bcRegion'", BarChart.class);
    target.bcCity = Utils.findRequiredViewAsType(source, R.id.bc_city, "field 'bcCity'", BarChart.class);
    target.tlBottom10 = Utils.findRequiredViewAsType(source, R.id.tl_bottom_10, "field 'tlBottom10'", TableLayout.class);
    target.tlTop10 = Utils.findRequiredViewAsType(source, R.id.tl_top_10, "field 'tlTop10'", TableLayout.class);
    // ncFilter comes from R.id.et_filter, the same id MyActionFragment_ViewBinding uses for that
    // fragment's own ncFilter.
    target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
    target.lcWeekTrend = Utils.findRequiredViewAsType(source, R.id.lc_week_trend, "field 'lcWeekTrend'", LineChart.class);
  }
  
  public void unbind() {
    // target is copied to a local first, so the fields can still be cleared through it after
    // target is set to null.
    DashboardFragment dashboardFragment = this.target;
    if (dashboardFragment != null) {
      this.target = null;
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
    // Reached only on a repeated unbind, after target has already been set to null.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
