package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.List;

import app.template.ui.ArchivedTemplatesFragment2;
import app.template.ui.DraftTemplatesFragment2;

/**
 * The schedules made from one template (extras temp_id, temp_name): draft and archived in two
 * tabs. The tab fragments read tempId.
 */
public class MultiInspectionTab extends BaseActivity {
    public Integer tempId;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tempId = getIntent().getIntExtra("temp_id", 0);
        setTitle(getIntent().getStringExtra("temp_name"));
        setContentView(R.layout.tabs_fragment);
        rootView = findViewById(android.R.id.content);

        viewPager = findViewById(R.id.view_pager);
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment(DraftTemplatesFragment2.newInstance(), "Drafts");
        adapter.addFragment(ArchivedTemplatesFragment2.newInstance(), "Archived");
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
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
