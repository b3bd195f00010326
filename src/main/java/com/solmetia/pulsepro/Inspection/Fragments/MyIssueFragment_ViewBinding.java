/*
 * Assigns MyIssueFragment's ncFilter from the inflated view when constructed and nulls it on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.view.View;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class MyIssueFragment_ViewBinding implements Unbinder {
    private MyIssueFragment target;

    public MyIssueFragment_ViewBinding(MyIssueFragment target, View source) {
        this.target = target;

        // Throws if no view with that id exists or it is not a NachoTextView.
        target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
    }

    @Override
    public void unbind() {
        MyIssueFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ncFilter = null;
    }
}
