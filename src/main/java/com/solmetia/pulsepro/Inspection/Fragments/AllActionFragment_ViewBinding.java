/*
 * Connects the ncFilter field of an AllActionFragment to the et_filter view in a given root, and
 * on unbind clears that field; a second unbind throws IllegalStateException.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.view.View;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class AllActionFragment_ViewBinding implements Unbinder {

    private AllActionFragment target;

    public AllActionFragment_ViewBinding(AllActionFragment target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a NachoTextView.
        target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
    }

    @Override
    public void unbind() {
        AllActionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.ncFilter = null;
    }
}
