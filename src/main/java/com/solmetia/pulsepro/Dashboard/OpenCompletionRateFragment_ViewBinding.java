/*
 * Connects the fields of an OpenCompletionRateFragment to views inside a given root view and later
 * clears them, following Butter Knife's Unbinder contract. The constructor fills the filter chip
 * view, the open-task table and the back button from source by id. unbind drops those references
 * so the fragment no longer holds views, and a second unbind throws.
 */
package com.solmetia.pulsepro.Dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class OpenCompletionRateFragment_ViewBinding implements Unbinder {
    private OpenCompletionRateFragment target;

    public OpenCompletionRateFragment_ViewBinding(OpenCompletionRateFragment target, View source) {
        this.target = target;

        target.ncFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'ncFilter'", NachoTextView.class);
        target.tl_open_task = Utils.findRequiredViewAsType(source, R.id.tl_open_task, "field 'tl_open_task'", TableLayout.class);
        target.btn_back_open = Utils.findRequiredViewAsType(source, R.id.btn_back_open, "field 'btn_back_open'", Button.class);
    }

    @Override
    public void unbind() {
        OpenCompletionRateFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a repeated call is caught by the null check
        // above.
        this.target = null;

        target.ncFilter = null;
        target.tl_open_task = null;
        target.btn_back_open = null;
    }
}
