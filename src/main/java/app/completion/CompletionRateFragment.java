/*
 * Shows two completion-rate pages in a ViewPager with matching tabs. onCreateView inflates the
 * layout and fills a TabAdapter with the scheduled page and the start-anytime page, each with its
 * title. It then sets that adapter on the pager and links the TabLayout to the pager, so the tab
 * labels come from the adapter's page titles.
 */
package app.completion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Dashboard.OpenCompletionRateFragment;
import com.solmetia.pulsepro.Dashboard.ScheduleCompletionRateFragment;

import java.util.ArrayList;
import java.util.List;

public class CompletionRateFragment extends Fragment {
    private BaseActivity activity;

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // host activity.
        TabAdapter adapter = new TabAdapter(getChildFragmentManager());
        // The order of the addFragment calls sets the page order: the scheduled page is position 0
        // and the start-anytime page is position 1.
        adapter.addFragment(new ScheduleCompletionRateFragment(), getString(com.solmetia.pulsepro.R.string.checklists_scheduled_for_you));
        adapter.addFragment(new OpenCompletionRateFragment(), getString(com.solmetia.pulsepro.R.string.checklists_start_anytime));
        viewPager.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.solmetia.pulsepro.R.layout.fragment_completion_rate, container, false);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        ButterKnife.bind(this, view);
        ViewPager viewPager = view.findViewById(com.solmetia.pulsepro.R.id.view_pager);
        setupViewPager(viewPager);
        TabLayout tabLayout = view.findViewById(com.solmetia.pulsepro.R.id.tab_layout);
        // Must run after setAdapter, because setupWithViewPager builds its tabs from the pager's
        // current adapter.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment keeps in step, so one
     * position indexes both.
     */
    static class TabAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
            return titles.get(position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Once the adapter is attached to a pager, a new page is only picked up after
         * notifyDataSetChanged.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
