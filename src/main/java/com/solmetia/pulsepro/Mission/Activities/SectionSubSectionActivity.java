/*
 * Lists a mission's form sections as expandable groups, with their sub-sections as children, and
 * opens the question screen for whichever entry is tapped. onCreate reads the mission id and
 * sample flag from the intent, initViews wires the click listeners, and setupList loads the stored
 * form meta through loadSections into the groups list and the section-to-children map before
 * binding them to the adapter. goToQuestionActivity starts either the preview or the fill screen
 * for a result. onActivityResult then closes this screen or rebuilds the list. The listeners and
 * onActivityResult read groups and childrenByGroup, so setupList must have run before any tap.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.adapters.QuestionListAdapter;
import app.model2.FormPayload;
import app.model2.FormSection;
import models.task.ApplicationForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SectionSubSectionActivity extends BaseActivity implements View.OnClickListener {

	ExpandableListView expandableList;
	QuestionListAdapter adapter;
	List<FormSection> groups;
	FormPayload missionSections;
	HashMap<FormSection, List<FormSection>> childrenByGroup;
	RelativeLayout rootLayout;
	SharedPreferences prefs;
	private Toolbar toolbar;
	/**
	 * requestCode 1105 is the code onActivityResult matches; groupIndex and childIndex hold the
	 * last tapped position.
	 */
	private int missionId, requestCode = 1105, groupIndex = 0, childIndex = 0;
	boolean isSampleInspection = false;


	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.mission_activity_section_sub_section);
		rootView = findViewById(android.R.id.content);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.txtSelectGoal));
		YoYo.with(Techniques.FadeIn)
				.duration(1500)
				.playOn(findViewById(R.id.lvExp));
		prefs = getSharedPreferences("RQ_PREFERENCES", Context.MODE_PRIVATE);
		if (getIntent().getExtras() != null) {
			// Falls back to 0 when the extra is absent.
			missionId = getIntent().getExtras().getInt("mission_id", 0);
			isSampleInspection = getIntent().getBooleanExtra("isSampleInspection", false);

			Log.i("mission_id", "mission_id =" + missionId);

		}
		// initViews must run first because setupList binds the adapter to the list view that
		// initViews looks up.
		initViews();
		setupList();

	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem  item) {

		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	public void initViews() {
		expandableList = findViewById(R.id.lvExp);
		rootLayout = findViewById(R.id.rl_main);
		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				groupIndex = groupPosition;
				// A group tap has no child, so the child index is reset.
				childIndex = 0;

				Log.i("da", PulseApplication.getInstance().gson.toJson(groups.get(groupIndex).getFormSubSections()));
				// A section without sub-sections opens its questions directly.
				if (groups.get(groupIndex).getFormSubSections() == null || groups.get(groupIndex).getFormSubSections().size() == 0) {
					// Builds a sub-section with id 0 and the name "General" to pass to the
					// question screen for a section that has none.
					FormSection subSection = new FormSection();
					subSection.getSection().setId(0);
					subSection.getSection().setName("General");
					SectionSubSectionActivity.this.goToQuestionActivity(groups.get(groupIndex).getSection().getId(), "", groups.get(groupIndex).getSection().getName(), "", subSection, false);
				}
				// Returning false keeps the list's default expand and collapse behaviour for the
				// tapped group.
				return false;
			}
		});
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				groupIndex = groupPosition;
				childIndex = childPosition;
				// The children are found by using the group's FormSection object as the map key,
				// so the key must be the same section object stored by loadSections.
				goToQuestionActivity(groups.get(groupIndex).getSection().getId(), "" + childrenByGroup.get(groups.get(groupIndex)).get(childIndex).getSection().getId(), groups.get(groupIndex).getSection().getName(), "" + childrenByGroup.get(groups.get(groupIndex)).get(childIndex).getSection().getName(), childrenByGroup.get(groups.get(groupIndex)).get(childIndex), false);
				return false;
			}
		});

	}


	private void setupList() {


		loadSections();
		// With exactly one section and an empty sub-section list, the questions open at once. For
		// example, a form with only "Safety" and no sub-sections jumps straight to its questions,
		// and the list is still bound behind that screen.
		if (groups.size() == 1) {
			if (childrenByGroup.get(groups.get(0)) == null || childrenByGroup.get(groups.get(0)).size() == 0) {
				FormSection subSection = new FormSection();
				subSection.getSection().setId(0);
				subSection.getSection().setName("General");
				goToQuestionActivity(groups.get(groupIndex).getSection().getId(), "", groups.get(0).getSection().getName(), "", subSection, false);
			}
		}
		// The adapter is rebuilt on every call, so the list reflects data changed on the question
		// screen.
		adapter = new QuestionListAdapter(this, groups, childrenByGroup, missionSections, missionId);
		expandableList.setAdapter(adapter);
		// A null indicator removes the default group arrow.
		expandableList.setGroupIndicator(null);

		YoYo.with(Techniques.BounceIn).duration(700)
				.playOn(rootLayout);


	}


	private void goToQuestionActivity(int sectId, String subSectId, String sectionName, String subSectionName, FormSection subSec, boolean isQueInspectSec) {
		Intent intent;
		// The "is_preview" extra picks the read-only preview screen over the fill screen.
		if (getIntent().getBooleanExtra("is_preview", false)) {
			intent = new Intent(SectionSubSectionActivity.this, QuestionPreviewListActivity.class);
		} else {
			intent = new Intent(SectionSubSectionActivity.this, QuestionListFillActivity.class);
		}

		intent.putExtra("sectionId", sectId);
		intent.putExtra("sectionName", sectionName);
		intent.putExtra("mission_id", missionId);
		intent.putExtra("isSampleInspection", isSampleInspection);

		// Forwards this screen's "allow_galery" extra unchanged, defaulting to false.
		intent.putExtra("allow_galery", getIntent().getBooleanExtra("allow_galery", false));
		Log.i("mission_id", "mission_id=" + missionId);
		// Started for a result so that onActivityResult decides whether this screen stays open.
		startActivityForResult(intent, requestCode);
	}


	private void loadSections() {
		ApplicationForm state = getMetaResponse(missionId, isSampleInspection);
		if (state == null) {
			finish();
		}
		missionSections = state != null ? state.getMeta() : null;
		groups = new ArrayList<>();
		// Both collections are recreated on each load, so calling setupList again does not
		// duplicate entries.
		childrenByGroup = new HashMap<>();
		if (missionSections != null) {
			for (int i = 0; i < missionSections.getFormSections().size(); i++) {

				groups.add(missionSections.getFormSections().get(i));


				// Sections whose sub-section list is null get no entry in the map.
				if (missionSections.getFormSections().get(i).getFormSubSections() != null) {
					List<FormSection> list = new ArrayList<>();
					for (int j = 0; j < missionSections.getFormSections().get(i).getFormSubSections().size(); j++) {
						list.add(missionSections.getFormSections().get(i).getFormSubSections().get(j));
					}
					// groups.get(i) is the i-th form section because groups are appended in the
					// same order.
					childrenByGroup.put(groups.get(i), list);

				}

			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode) {
			if (resultCode == RESULT_OK) {
				finish();
			} else {
				// Rebuilding the list for a single section without sub-sections would reopen its
				// questions straight away, so the screen closes instead.
				if (groups.size() == 1) {
					if (childrenByGroup.get(groups.get(0)) == null || childrenByGroup.get(groups.get(0)).size() == 0) {
						finish();
					} else {
						setupList();
					}
				} else {
					setupList();
				}
			}
		}
	}


}
