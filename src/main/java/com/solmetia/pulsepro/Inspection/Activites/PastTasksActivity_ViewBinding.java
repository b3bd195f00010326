/*
 * Binding helper for PastTasksActivity: the constructor sets ncFilter from the view with id
 * R.id.nc_filter via Utils.findRequiredViewAsType, and unbind clears it.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class PastTasksActivity_ViewBinding implements Unbinder {
	private PastTasksActivity target;

	public PastTasksActivity_ViewBinding(PastTasksActivity target, View source) {
		this.target = target;

		target.ncFilter = Utils.findRequiredViewAsType(source, R.id.nc_filter, "field 'ncFilter'", NachoTextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PastTasksActivity target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ncFilter = null;
	}
}
