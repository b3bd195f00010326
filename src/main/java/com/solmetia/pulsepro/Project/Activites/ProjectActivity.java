package com.solmetia.pulsepro.Project.Activites;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.List;

import app.frequency.ActiveProjectsFragment;
import app.frequency.ArchivedProjectsFragment;
import app.frequency.DraftProjectsFragment;
import app.ui.Tooltip;

/**
 * Project list screen: active, draft and archived projects in three tabs.
 * customFieldTooltipShown is the shared toggle the list adapters use for the custom-field button
 * (first tap shows the tooltip, the next one opens the custom fields).
 */
public class ProjectActivity extends BaseActivity {
    public boolean customFieldTooltipShown = false;
    Tooltip tooltip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.project_activity_project);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        rootView = findViewById(android.R.id.content);

        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment(ActiveProjectsFragment.newInstance(), "Active");
        adapter.addFragment(DraftProjectsFragment.newInstance(), "Draft");
        adapter.addFragment(ArchivedProjectsFragment.newInstance(), "Archived");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Dims the screen around the anchor view and shows the text under it; a tap closes it.
     */
    public void showTooltip(View anchor, String text) {
        tooltip = new Tooltip.Builder(this).anchorView(anchor).text(text).build();
        tooltip.show();
    }

    static class TabAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
