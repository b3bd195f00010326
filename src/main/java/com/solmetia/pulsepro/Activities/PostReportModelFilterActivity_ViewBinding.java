/*
 * Binds and releases the three views PostReportModelFilterActivity marks with @BindView. The
 * constructor finds the toolbar and both date fields by id in source and stores them in the
 * activity's fields; unbind sets them back to null.
 */
package com.solmetia.pulsepro.Activities;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class PostReportModelFilterActivity_ViewBinding implements Unbinder {
  private PostReportModelFilterActivity target;

  public PostReportModelFilterActivity_ViewBinding(PostReportModelFilterActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view has another type, so activity_filter_offset_model must contain all three.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", EditText.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", EditText.class);
  }

  @Override
  public void unbind() {
    PostReportModelFilterActivity target = this.target;
    // Bindings can be released once only; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
  }
}
