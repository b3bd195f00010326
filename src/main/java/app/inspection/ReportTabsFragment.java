/*
 * Shows a two-tab pager of report lists, "all" and "my", with the TabLayout labelled from the
 * pager adapter's titles. The adapter is built in onCreateView and holds the page fragments in the
 * order they are added.
 */
package app.inspection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Inspection.Fragments.AllReportsFragment;
import com.solmetia.pulsepro.Inspection.Fragments.MyReportsFragment;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.List;

public class ReportTabsFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int columnCount = 1;
    private final int requestCode = 101;

    private BaseActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tabs_fragment, container, false);

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Called after the adapter is set so the tabs are created from getPageTitle, one per page.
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

        activity = (BaseActivity) getActivity();

        // The column count comes from the arguments when present; otherwise it stays 1.
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the manager returned by getChildFragmentManager(), so the pages are kept by the fragment manager passed
        // to the adapter.
        ReportsPagerAdapter adapter = new ReportsPagerAdapter(getChildFragmentManager());

        // Add order fixes tab order: position 0 is the all-reports page and position 1 is the
        // my-reports page.
        adapter.addFragment(new AllReportsFragment(), getString(R.string.all));
        adapter.addFragment(new MyReportsFragment(), getString(R.string.my));

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps page fragments and titles in two lists that addFragment fills in step, so index n of
     * each list belongs to page n. getItem returns the stored instance instead of creating a new
     * one.
     */
    static class ReportsPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ReportsPagerAdapter(FragmentManager fm) {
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
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

}
