/*
 * Assigns MyReportsFragment's ncFilter from R.id.nc_filter when constructed and nulls it on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.view.View;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class MyReportsFragment_ViewBinding implements Unbinder {
    private MyReportsFragment target;

    public MyReportsFragment_ViewBinding(MyReportsFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not a NachoTextView.
        target.ncFilter = Utils.findRequiredViewAsType(source, R.id.nc_filter, "field 'ncFilter'", NachoTextView.class);
    }

    @Override
    public void unbind() {
        MyReportsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ncFilter = null;
    }
}
