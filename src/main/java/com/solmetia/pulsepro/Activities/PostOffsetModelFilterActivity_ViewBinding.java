/*
 * Binds the toolbar and the start and end date fields of PostOffsetModelFilterActivity from a
 * source view, and clears them again on unbind.
 */
package com.solmetia.pulsepro.Activities;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class PostOffsetModelFilterActivity_ViewBinding implements Unbinder {
  private PostOffsetModelFilterActivity target;

  public PostOffsetModelFilterActivity_ViewBinding(PostOffsetModelFilterActivity target, View source) {
    this.target = target;

    // Each field is set from Utils.findRequiredViewAsType with its view id, a field description and
    // the expected class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", EditText.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", EditText.class);
  }

  @Override
  public void unbind() {
    PostOffsetModelFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind hits the check above and throws
    // IllegalStateException.
    this.target = null;

    target.toolbar = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
  }
}
