/*
 * Fills the annotated view fields of an IssuesFilterActivity from a given root view, one call per
 * field. Each call pairs a field with its layout id, a text naming the field, and the view class
 * it must have. These ids must stay in step with the issue_filter layout and with the fields
 * declared in IssuesFilterActivity.
 */
package com.solmetia.pulsepro.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.SearchableDropdown;

import butterknife.internal.Utils;

public class IssuesFilterActivity_ViewBinding implements Unbinder {
	private IssuesFilterActivity target;

	public IssuesFilterActivity_ViewBinding(IssuesFilterActivity target, View source) {
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", EditText.class);
		target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", EditText.class);
		target.spStatus = Utils.findRequiredViewAsType(source, R.id.sp_status, "field 'spStatus'", Spinner.class);
		target.sdGroup = Utils.findRequiredViewAsType(source, R.id.sd_group, "field 'sdGroup'", SearchableDropdown.class);
		target.spCategory = Utils.findRequiredViewAsType(source, R.id.sp_category, "field 'spCategory'", Spinner.class);
		target.spPriority = Utils.findRequiredViewAsType(source, R.id.sp_priority, "field 'spPriority'", Spinner.class);
	}

	@Override
	public void unbind() {
		IssuesFilterActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.toolbar = null;
		target.tvStartDate = null;
		target.tvEndDate = null;
		target.spStatus = null;
		target.sdGroup = null;
		target.spCategory = null;
		target.spPriority = null;
	}
}
