package com.solmetia.pulsepro.Dashboard;

import android.view.View;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import p1.a_2;

/**
 * Binds the filter chip field. It throws if et_filter is missing from the layout or is not a
 * NachoTextView.
 */
public class AuditProgressFragment_ViewBinding implements Unbinder {
    private AuditProgressFragment target;

    public AuditProgressFragment_ViewBinding(AuditProgressFragment target, View source) {
        this.target = target;

        target.ncFilter = a_2.c(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
    }
}
