/*
 * Shows two tabs, users and groups, in a ViewPager linked to a TabLayout under a toolbar with Up
 * navigation. onCreate sets up the toolbar and then calls setupViews, which builds the pager
 * adapter from the two fragments and attaches the tabs to it. After that it plays a fade on the
 * pager and registers a listener that fades the pager again whenever a page is selected.
 */
package com.solmetia.pulsepro.Users.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.tabs.TabLayout;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.ui.users.AllMembersFragment;
import app.ui.users.GroupListFragment;

import java.util.ArrayList;
import java.util.List;

public class UsersActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    public Toolbar toolbar;
    public Boolean initialized = false;

    /**
     * Only onPageSelected does anything: it loads fade_in and plays it on the whole pager at each
     * tab switch. It is registered after setup, so showing the first page does not trigger it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            Animation anim = AnimationUtils.loadAnimation(UsersActivity.this, R.anim.fade_in);
            viewPager.startAnimation(anim);
        }
    };

    private void setupViews() {

        // viewPager is assigned here, and onCreate's later addOnPageChangeListener call depends on
        // this having run.
        viewPager = findViewById(R.id.view_pager);
        setupAdapter(viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        // The adapter is set before this call, so the tabs are built from getPageTitle: "users" at
        // position 0 and "groups" at position 1.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupAdapter(ViewPager viewPager) {

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(AllMembersFragment.newInstance(), getResources().getString(R.string.users));
        adapter.addFragment(GroupListFragment.newInstance(), getResources().getString(R.string.groups));


        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists in which index i of fragments and index i of titles describe the
     * same page. addFragment keeps them in step, and getItem returns the instance made in
     * setupAdapter instead of creating a new one.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            // Equals the number of addFragment calls, two here.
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

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.users_activity_users);

        rootView = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.users));
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        // The Up arrow this enables is handled as android.R.id.home below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViews();

        // A one-time 1.5 second fade on the pager at startup, separate from the fade played on
        // each page change.
        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(findViewById(R.id.view_pager));

        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes back, and the item is still passed to the superclass, whose result is
            // returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
