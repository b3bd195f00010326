/*
 * Binds the fragment's ncFilter field to the et_filter view, throwing if that view is missing or
 * of another type, and sets the field back to null on unbind.
 */
package com.solmetia.pulsepro.Dashboard;

import android.view.View;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class AuditProgressFragment_ViewBinding implements Unbinder {
    private AuditProgressFragment target;

    public AuditProgressFragment_ViewBinding(AuditProgressFragment target, View source) {
        this.target = target;

        target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
    }

    @Override
    public void unbind() {
        AuditProgressFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ncFilter = null;
    }
}
