/*
 * Builds a three-tab screen of action lists. onCreateView inflates the layout, fills a pager
 * adapter with three page fragments and their string-resource titles, then binds the tab strip to
 * the pager so the tabs take their labels from the adapter's page titles. The nested adapter keeps
 * a list of fragments and a list of titles, and addPage grows both together so one position
 * indexes both. onActivityCreated later stores the host activity and reads an optional column
 * count from the arguments.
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
import com.solmetia.pulsepro.Inspection.Fragments.AllActionFragment;
import com.solmetia.pulsepro.Inspection.Fragments.MyActionFragment;
import com.solmetia.pulsepro.Inspection.Fragments.UnassignedActionFragment;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.List;

public class ActionsPagerFragment extends Fragment {
    private BaseActivity baseActivity;
    private int columnCount = 1;
    private final int requestCode = 101;

    public ActionsPagerFragment() {
    }

    private void setupPages(ViewPager pages) {
        // The pager adapter uses the fragment manager from getChildFragmentManager(), so the page fragments are managed
        // apart from the host activity's own fragments.
        ActionsPagerAdapter adapter = new ActionsPagerAdapter(getChildFragmentManager());
        // The order of these addPage calls fixes each page's position in the pager and its tab:
        // all actions at 0, mine at 1, unassigned at 2.
        adapter.addPage(new AllActionFragment(), getString(R.string.all_actions));
        adapter.addPage(new MyActionFragment(), getString(R.string.my_action));
        adapter.addPage(new UnassignedActionFragment(), getString(R.string.unassigned_actions));
        // The adapter must be set before the tab strip is bound in onCreateView, since the tabs
        // are built from whatever adapter the pager holds at that moment.
        pages.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inspection_fragment_new_actions, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        setupPages(viewPager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Runs after setupPages so the pager already has its adapter and the three titles become
        // three tabs.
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
        // Casts the host, so this fragment works only inside a BaseActivity; any other host throws
        // ClassCastException here.
        baseActivity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so arguments without it set the
            // count to 0 rather than leaving 1.
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Holds fragments and titles in two parallel lists; getCount reads only the fragment list, so
     * a page must never be added to one list without the other.
     */
    static class ActionsPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ActionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
            // Hands back the same instance that addPage stored rather than creating a new fragment
            // per call.
            return fragments.get(position);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
