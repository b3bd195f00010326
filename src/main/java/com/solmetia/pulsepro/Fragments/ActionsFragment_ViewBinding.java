/*
 * Binds ActionsFragment's ncFilter to the et_filter view of the inflated layout and clears that
 * field again on unbind.
 */
package com.solmetia.pulsepro.Fragments;

import android.view.View;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class ActionsFragment_ViewBinding implements Unbinder {
  private ActionsFragment target;

  public ActionsFragment_ViewBinding(ActionsFragment target, View source) {
    this.target = target;

    target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
  }

  @Override
  public void unbind() {
    ActionsFragment target = this.target;
    // Unbinding is one-shot: target is nulled next, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ncFilter = null;
  }
}
