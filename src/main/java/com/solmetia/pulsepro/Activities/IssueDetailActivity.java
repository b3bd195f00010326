/*
 * Shows one issue as three swipeable tabs (details, activity, files), labelled from string
 * resources, under a toolbar titled with the issue id from the launching intent. onCreate reads
 * the ids, sets up the toolbar and then builds the pager. setupAdapter creates the three fragments
 * once and keeps them in fields, so that refreshFiles and refreshActivity can reach them later.
 * Those refresh methods depend on onCreate having run, because the fragment fields stay null until
 * setupAdapter fills them.
 */
package com.solmetia.pulsepro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solmetia.pulsepro.R;

import app.inspection.IssueDetailFragment;
import app.inspection.IssueDetailFragment2;
import app.inspection.IssueMediaFragment;

import java.util.ArrayList;
import java.util.List;

public class IssueDetailActivity extends BaseActivity {
	public Toolbar toolbar;
	private ViewPager viewPager;
	private TabLayout tabLayout;

	/**
	 * Set in onCreate from the "category_id" and "issue_id" extras; a missing extra gives 0.
	 */
	public Integer categoryId, issueId;

	private void setupViewPager() {
		viewPager = findViewById(R.id.view_pager);
		setupAdapter(viewPager);
		tabLayout = findViewById(R.id.tab_layout);
		tabLayout.setupWithViewPager(viewPager);
	}

	IssueDetailFragment2 detailsFragment;
	IssueDetailFragment activityFragment;
	IssueMediaFragment filesFragment;

	private void setupAdapter(ViewPager viewPager) {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

		detailsFragment = IssueDetailFragment2.newInstance();
		activityFragment = IssueDetailFragment.newInstance();
		filesFragment = IssueMediaFragment.newInstance();

		adapter.addFragment(detailsFragment, getResources().getString(R.string.details));
		adapter.addFragment(activityFragment, getResources().getString(R.string.activity));
		adapter.addFragment(filesFragment, getResources().getString(R.string.files));

		viewPager.setAdapter(adapter);
	}

	public void refreshFiles() {
		filesFragment.loadMedia();
	}

	public void refreshActivity() {
		activityFragment.setupView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_deails);
		rootView = findViewById(android.R.id.content);

		Intent intent = getIntent();

		categoryId = intent.getIntExtra("category_id", 0);
		issueId = intent.getIntExtra("issue_id", 0);

		toolbar = findViewById(R.id.toolbar);
		// Joining the boxed id to "" turns it into text, so issue 42 shows "42" and a missing id
		// shows "0".
		toolbar.setTitle("" + issueId);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setupViewPager();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Back navigation runs for every menu item; only the home item also sets RESULT_OK for the
		// caller.
		if (item.getItemId() == android.R.id.home) setResult(RESULT_OK);
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pages follow the order of addFragment calls: details at 0, activity at 1, files at 2.
	 */
	private class TabPagerAdapter extends FragmentStatePagerAdapter {
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		public TabPagerAdapter(FragmentManager manager) {super(manager);}

		@Override
		public int getCount() {
			return fragments.size();
		}

		// Tab title for the given page
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		// Fragment shown on the given page
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		// Keeps the fields pointing at the fragment the pager actually shows, including restored ones
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) detailsFragment = (IssueDetailFragment2) fragment;
			else if (position == 1) activityFragment = (IssueDetailFragment) fragment;
			else if (position == 2) filesFragment = (IssueMediaFragment) fragment;
			return fragment;
		}

		/**
		 * Both lists grow together, so any page index picks a fragment and the title that belongs
		 * to it.
		 */
		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
	}
}
