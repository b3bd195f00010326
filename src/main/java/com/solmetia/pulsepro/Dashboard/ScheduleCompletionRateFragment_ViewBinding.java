/*
 * Connects an ScheduleCompletionRateFragment's filter chip view, scheduled table and back button
 * to views found by id in a given root view, following Butter Knife's Unbinder contract. unbind
 * later sets those fields back to null so the fragment stops holding the views. Calling unbind
 * twice throws IllegalStateException.
 */
package com.solmetia.pulsepro.Dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class ScheduleCompletionRateFragment_ViewBinding implements Unbinder {
    private ScheduleCompletionRateFragment target;

    public ScheduleCompletionRateFragment_ViewBinding(ScheduleCompletionRateFragment target, View source) {
        this.target = target;

        target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
        target.tl_scheduled = Utils.findRequiredViewAsType(source, R.id.tl_scheduled, "field 'tl_scheduled'", TableLayout.class);
        target.btn_back_scheduled = Utils.findRequiredViewAsType(source, R.id.btn_back_scheduled, "field 'btn_back_scheduled'", Button.class);
    }

    @Override
    public void unbind() {
        ScheduleCompletionRateFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call fail at the null check instead of
        // silently running again.
        this.target = null;

        target.ncFilter = null;
        target.tl_scheduled = null;
        target.btn_back_scheduled = null;
    }
}
