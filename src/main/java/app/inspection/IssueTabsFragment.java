/*
 * Hosts the issue screens as swipeable tabs: a ViewPager backed by TabsPagerAdapter, with a
 * TabLayout whose tab labels come from the adapter's page titles. All Issues and My Issues are
 * always added. Category settings is added as a third tab only when the user profile's role equals
 * "ROLE_SUPER_ADMIN". The pages are built once in onCreateView before the tabs are linked to the
 * pager.
 */
package app.inspection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Inspection.Fragments.AllIssueFragment;
import com.solmetia.pulsepro.Inspection.Fragments.MyIssueFragment;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.List;

public class IssueTabsFragment extends Fragment {

    /**
     * Keeps two parallel lists in which index i holds a page and its title. addFragment appends to
     * both together so the lists stay the same length. getCount reads the lists' size, so
     * setupPager adds every page before handing the adapter to the ViewPager.
     */
    static class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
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
        public Fragment getItem(int position){
            // Returns the stored instance instead of creating a new fragment for each request.
            return fragments.get(position);
        }

        public void addFragment (Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
        }
    }

    private BaseActivity activity;
    private int columnCount = 1;
    private final int requestCode = 101;


    private void setupPager(ViewPager viewPager) {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());
        adapter.addFragment( new AllIssueFragment(), getString(R.string.all_issues));
        adapter.addFragment( new MyIssueFragment(), getString(R.string.my_issues));
        // The role must match "ROLE_SUPER_ADMIN" exactly, case included, and a user profile with a
        // role must already be loaded.
        if (PulseApplication.getInstance().getUserProfile().getRole().equals("ROLE_SUPER_ADMIN"))

            adapter.addFragment( new CategorySettingsFragment(), getString(R.string.category_settings));

        viewPager.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabs_fragment, container, false);

        // Set up the ViewPager with the sections adapter.
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        setupPager(viewPager);

         TabLayout tabLayout = view.findViewById(R.id.tab_layout);
         // Called after the adapter is set, so two or three tabs are created from the adapter's
         // titles and kept in step with swipes.
         tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseActivity for this cast to succeed.
        activity = (BaseActivity)getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
}
