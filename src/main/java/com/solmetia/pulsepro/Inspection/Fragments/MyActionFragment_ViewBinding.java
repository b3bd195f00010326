/*
 * Binds the single ncFilter field of a MyActionFragment from the view with id R.id.et_filter, and
 * clears it on unbind, which throws if called a second time.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

public class MyActionFragment_ViewBinding implements Unbinder {
  private MyActionFragment target;
  
  public MyActionFragment_ViewBinding(MyActionFragment target, View source) {
    this.target = target;
    target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
  }
  
  /**
   * target is set to null before the field is cleared, so a second call reaches the exception
   * instead of clearing again.
   */
  public void unbind() {
    MyActionFragment myActionFragment = this.target;
    if (myActionFragment != null) {
      this.target = null;
      myActionFragment.ncFilter = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
