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

import p1.a_2;

public class IssuesFilterActivity_ViewBinding implements Unbinder {
	private IssuesFilterActivity target;

	public IssuesFilterActivity_ViewBinding(IssuesFilterActivity target, View source) {
		this.target = target;

		target.toolbar = a_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.tvStartDate = a_2.c(source, R.id.tv_start_date, "field 'tvStartDate'", EditText.class);
		target.tvEndDate = a_2.c(source, R.id.tv_end_date, "field 'tvEndDate'", EditText.class);
		target.spStatus = a_2.c(source, R.id.sp_status, "field 'spStatus'", Spinner.class);
		target.sdGroup = a_2.c(source, R.id.sd_group, "field 'sdGroup'", SearchableDropdown.class);
		target.spCategory = a_2.c(source, R.id.sp_category, "field 'spCategory'", Spinner.class);
		target.spPriority = a_2.c(source, R.id.sp_priority, "field 'spPriority'", Spinner.class);
	}
}
