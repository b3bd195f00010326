/*
 * Shows the profile screens as tabs in a ViewPager. The tab set depends on the role read from the
 * application's stored profile in onCreate. setupAdapter fills a FragmentStatePagerAdapter in
 * display order, and TabLayout takes its tab titles from that adapter. A page-change listener
 * fades each newly selected page in and shows an info menu item only on the password tab. The
 * options menu hides that item at first and opens an alert about valid passwords when it is
 * tapped.
 */
package com.solmetia.pulsepro.Profile.Activities;

import android.os.Bundle;
import android.view.Menu;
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
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.profile.ui.BusinessProfileFragment;
import app.profile.ui.ChangePasswordFragment;
import app.profile.ui.PersonalInfoFragment;

import java.util.ArrayList;
import java.util.List;

import app.model7.UserProfile;
import app.model7.UserSession;

public class ProfileFragmentsActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private UserSession currentSession;
    private String userRole;
    private UserProfile userProfile;
    private Toolbar toolbar;
    private MenuItem infoMenuItem;
    public Boolean isEditMode = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_profilefragments);
        rootView = findViewById(android.R.id.content);

        currentSession = PulseApplication.getInstance().getSession();
        userProfile = PulseApplication.getInstance().getUserProfile();
        // The role must be read before setupViews runs, because setupAdapter branches on it.
        userRole = userProfile.getRole();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.profile));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViews();


        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(findViewById(R.id.view_pager));


        // The listener is added after the adapter is in place, and it reacts only to later page
        // changes. The fade above covers the first page.
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    private void setupViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        setupAdapter(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupAdapter(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The super-admin role gets three tabs with the business profile first, and every other
        // role gets two. Change password is the last tab in both, which onPageSelected depends on.
        if (userRole.equals("ROLE_SUPER_ADMIN")) {
            adapter.addFragment(BusinessProfileFragment.newInstance(), getResources().getString(R.string.business_profile));
            adapter.addFragment(PersonalInfoFragment.newInstance(), getResources().getString(R.string.personal_information));
            adapter.addFragment(ChangePasswordFragment.newInstance(), getResources().getString(R.string.change_password));
        } else {
            adapter.addFragment(PersonalInfoFragment.newInstance(), getResources().getString(R.string.personal_information));
            adapter.addFragment(ChangePasswordFragment.newInstance(), getResources().getString(R.string.change_password));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled together, so index i in one matches
     * index i in the other. Every fragment is created up front, and getItem only looks it up.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();


        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Must be called before the adapter is set on the pager, as setupAdapter does, so that
         * getCount is final by then.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        // Fades the pager in and shows the info item only on the last tab
        @Override
        public void onPageSelected(int position) {
            Animation animFadeIn = AnimationUtils.loadAnimation(ProfileFragmentsActivity.this, R.anim.fade_in);
            viewPager.startAnimation(animFadeIn);
            // The menu item is null until onCreateOptionsMenu has run, so a page change before
            // that only fades the pager.
            if (viewPager.getAdapter() != null && infoMenuItem != null) {
                // Since && binds tighter than ||, this reads as position 1 of 2 or position 2 of
                // 3. Either way that is the change-password tab. Any other count or position hides
                // the item.
                if (viewPager.getAdapter().getCount() == 2 && position == 1 || viewPager.getAdapter().getCount() == 3 && position == 2) {
                    infoMenuItem.setVisible(true);
                } else {
                    infoMenuItem.setVisible(false);
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        infoMenuItem = menu.findItem(R.id.action_info);
        // It starts hidden because the pager opens on the first tab, which is the business or
        // personal tab, never the password tab.
        infoMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The home arrow goes back, and the call still passes through to super afterwards.
            onBackPressed();
        } else if (item.getItemId() == R.id.action_info) {
            showAlertDialog(getResources().getString(R.string.enter_valid_password));
        }
        return super.onOptionsItemSelected(item);
    }
}
