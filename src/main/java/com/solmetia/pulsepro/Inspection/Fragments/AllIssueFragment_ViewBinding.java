/*
 * Attaches the NachoTextView with id et_filter in the given view to the fragment's ncFilter field,
 * and unbind sets that field back to null. Because unbind clears target first, a second call finds
 * null and throws IllegalStateException.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.view.View;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class AllIssueFragment_ViewBinding implements Unbinder {
  private AllIssueFragment target;

  public AllIssueFragment_ViewBinding(AllIssueFragment target, View source) {
    this.target = target;

    target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
  }

  @Override
  public void unbind() {
    AllIssueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ncFilter = null;
  }
}
