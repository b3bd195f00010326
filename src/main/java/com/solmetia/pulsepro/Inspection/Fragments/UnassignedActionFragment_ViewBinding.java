/*
 * Binds UnassignedActionFragment's ncFilter field to the view with id et_filter in the given tree,
 * failing if that view is absent or of another type. unbind clears the field, and a second unbind
 * throws because target is already null.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.view.View;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class UnassignedActionFragment_ViewBinding implements Unbinder {
    private UnassignedActionFragment target;

    public UnassignedActionFragment_ViewBinding(UnassignedActionFragment target, View source) {
        this.target = target;

        target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
    }

    public void unbind() {
        UnassignedActionFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.ncFilter = null;
        }
    }
}
