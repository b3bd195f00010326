/*
 * Binds MyTaskHistoryFragment's ncFilter field to the view with id nc_filter in the given tree,
 * failing if that view is absent or of another type. unbind clears the field, and a second unbind
 * throws because target is already null.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.view.View;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class MyTaskHistoryFragment_ViewBinding implements Unbinder {
    private MyTaskHistoryFragment target;

    public MyTaskHistoryFragment_ViewBinding(MyTaskHistoryFragment target, View source) {
        this.target = target;

        target.ncFilter = Utils.findRequiredViewAsType(source, R.id.nc_filter, "field 'ncFilter'", NachoTextView.class);
    }

    public void unbind() {
        MyTaskHistoryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.ncFilter = null;
        }
    }
}
