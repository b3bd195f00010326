/*
 * ButterKnife binder for DashboardFilterActivity. The constructor looks up the toolbar and both
 * date labels in the source view and assigns them to the activity's fields, and unbind sets those
 * fields back to null.
 */
package com.solmetia.pulsepro.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class DashboardFilterActivity_ViewBinding implements Unbinder {
  private DashboardFilterActivity target;

  public DashboardFilterActivity_ViewBinding(DashboardFilterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the view is missing or has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
  }

  @Override
  public void unbind() {
    DashboardFilterActivity target = this.target;
    // Unbinding works only once. The target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
  }
}
