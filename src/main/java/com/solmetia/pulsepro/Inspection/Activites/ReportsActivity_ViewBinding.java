/*
 * Binding helper for ReportsActivity: the constructor sets ncFilter from the view with id
 * R.id.nc_filter via Utils.findRequiredViewAsType, and unbind sets it back to null.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class ReportsActivity_ViewBinding implements Unbinder {
	private ReportsActivity target;

	public ReportsActivity_ViewBinding(ReportsActivity target, View source) {
		this.target = target;

		target.ncFilter = Utils.findRequiredViewAsType(source, R.id.nc_filter, "field 'ncFilter'", NachoTextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ReportsActivity target = this.target;
		// target is cleared first, so a repeated unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ncFilter = null;
	}
}
