/*
 * Shows three collapsible sections (details, activity, media) whose bodies all start hidden;
 * tapping a section's header row toggles that section. Each header click passes the section's
 * arrow button to toggleRotation, and its result chooses between ViewAnimator.expand and
 * ViewAnimator.collapse for the matching body layout. When an expansion reports completion through
 * its callback, the main scroll container scrolls to the body that opened. onCreate must assign
 * mainLayout before the first tap, because only those callbacks read it.
 */
package com.solmetia.pulsepro.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.solmetia.pulsepro.R;

import app.listener.ViewAnimator;

public class IssueViewReport extends BaseActivity {
	private Toolbar toolbar;
	private View toggleDetailsLayout, toggleActivityLayout, toggleMediaLayout, mainLayout;
	private ImageButton toggleDetailButton, toggleActivityButton, toggleMediaButton;
	private View expandDetailsLayout, expandActivityLayout, expandMediaLayout;

	private void bindViews() {
		toggleDetailButton = findViewById(R.id.bt_toggle_detail);
		toggleDetailsLayout = findViewById(R.id.lyt_toggle_details);
		expandDetailsLayout = findViewById(R.id.lyt_expand_details);
		// Each body starts GONE, so the screen opens with only the header rows showing.
		expandDetailsLayout.setVisibility(View.GONE);

		toggleActivityButton = findViewById(R.id.bt_toggle_activity);
		toggleActivityLayout = findViewById(R.id.lyt_toggle_activity);
		expandActivityLayout = findViewById(R.id.lyt_expand_activity);
		expandActivityLayout.setVisibility(View.GONE);

		toggleMediaButton = findViewById(R.id.bt_toggle_media);
		toggleMediaLayout = findViewById(R.id.lyt_toggle_media);
		expandMediaLayout = findViewById(R.id.lyt_expand_media);
		expandMediaLayout.setVisibility(View.GONE);

		// The listener sits on the whole header row, but toggleRotation receives the arrow
		// button, not the row.
		toggleDetailsLayout.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toggleDetailsExpansion(toggleDetailButton);
					}
				});
		toggleActivityLayout.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toggleActivityExpansion(toggleActivityButton);
					}
				});

		toggleMediaLayout.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toggleMediaExpansion(toggleMediaButton);
					}
				});
	}

	private void toggleActivityExpansion(View v) {
		if (toggleRotation(v)) {
			ViewAnimator.expand(expandActivityLayout, new ViewAnimator.OnExpandedCallback() {
				@Override
				public void onExpanded() {
					// The scroll runs from the expand callback, not right after expand is called.
					BaseActivity.scrollToView((NestedScrollView) mainLayout, expandActivityLayout);
				}
			});
		} else {
			ViewAnimator.collapse(expandActivityLayout);
		}
	}

	private void toggleDetailsExpansion(View v) {
		if (toggleRotation(v)) {
			ViewAnimator.expand(expandDetailsLayout, new ViewAnimator.OnExpandedCallback() {
				@Override
				public void onExpanded() {
					BaseActivity.scrollToView((NestedScrollView) mainLayout, expandDetailsLayout);
				}
			});
		} else {
			ViewAnimator.collapse(expandDetailsLayout);
		}
	}

	private void toggleMediaExpansion(View v) {
		if (toggleRotation(v)) {
			ViewAnimator.expand(expandMediaLayout, new ViewAnimator.OnExpandedCallback() {
				@Override
				public void onExpanded() {
					BaseActivity.scrollToView((NestedScrollView) mainLayout, expandMediaLayout);
				}
			});
		} else {
			ViewAnimator.collapse(expandMediaLayout);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_view_report);
		rootView = findViewById(android.R.id.content);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.task_filter));

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// ll_main must be a NestedScrollView, because the expand callbacks cast it to one; any
		// other view type would throw ClassCastException on the first expansion.
		mainLayout = findViewById(R.id.ll_main);

		bindViews();
	}
}
