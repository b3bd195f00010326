/*
 * Binds five views of ScheduledTaskFragment by id: the task list, the refresh layout, the
 * empty-state layout, the filter button and the chip field. Each lookup is required and checked
 * against the field's type, so the layout must contain every id with the matching view class.
 * unbind nulls all five fields and can run only once.
 */
package com.solmetia.pulsepro.Fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class ScheduledTaskFragment_ViewBinding implements Unbinder {
  private ScheduledTaskFragment target;

  public ScheduledTaskFragment_ViewBinding(ScheduledTaskFragment target, View source) {
    this.target = target;

    // The quoted field name is used only to describe the error if the id is missing or its view
    // has another type.
    target.rvScheduleTasks = Utils.findRequiredViewAsType(source, R.id.rv_schedule_tasks, "field 'rvScheduleTasks'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
    target.btnApplyFilter = Utils.findRequiredViewAsType(source, R.id.btn_apply_filter, "field 'btnApplyFilter'", FloatingActionButton.class);
    target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
  }

  @Override
  public void unbind() {
    ScheduledTaskFragment target = this.target;
    // target is cleared next, so a second unbind throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvScheduleTasks = null;
    target.swipeRefreshLayout = null;
    target.llEmptyView = null;
    target.btnApplyFilter = null;
    target.ncFilter = null;
  }
}
