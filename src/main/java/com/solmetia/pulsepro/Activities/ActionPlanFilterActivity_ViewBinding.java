/*
 * Binds the filter screen's toolbar, start and end date fields, priority spinner and reopened
 * switch from an inflated layout onto an ActionPlanFilterActivity, and keeps the activity so it
 * can be released later.
 */
package com.solmetia.pulsepro.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class ActionPlanFilterActivity_ViewBinding implements Unbinder {
  private ActionPlanFilterActivity target;

  /**
   * source must be the view that holds all five ids, and the target's fields are written directly,
   * so they cannot be private.
   */
  public ActionPlanFilterActivity_ViewBinding(ActionPlanFilterActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", EditText.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", EditText.class);
    target.spPriority = Utils.findRequiredViewAsType(source, R.id.sp_priority, "field 'spPriority'", Spinner.class);
    target.switchReopened = Utils.findRequiredViewAsType(source, R.id.switch_reopened, "field 'switchReopened'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    ActionPlanFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.spPriority = null;
    target.switchReopened = null;
  }
}
