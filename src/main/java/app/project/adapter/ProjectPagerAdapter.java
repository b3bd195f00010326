/*
 * Supplies the steps of the project set-up stepper from the stepstone stepper library: project
 * info, frequency, location list and workforce, in that order. The library asks getCount for the
 * number of steps and createStep for each position. Each step fragment receives its position in an
 * arguments bundle, and getViewModel gives every position the same Continue and Back button
 * labels.
 */
package app.project.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solmetia.pulsepro.R;

import app.frequency.LocationListFragment;
import app.frequency.ProjectFrequencyFragment;
import app.frequency.ProjectInfoFragment;
import app.frequency.ProjectWorkforceFragment;
import app.steps.DefaultStepFragment;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class ProjectPagerAdapter extends AbstractFragmentStepAdapter {
    /**
     * Public and mutable; getCount returns it directly, so raising it above 4 makes the extra
     * positions use the default step fragment.
     */
    public int pageCount = 4;

    public ProjectPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Step createStep(int position) {
        Fragment fragment;
        Step page;
        // Each page is both a Fragment and a Step, so one instance is kept in two typed variables
        // to set arguments and return it.
        switch (position) {
            case 0:
                ProjectInfoFragment infoFragment = new ProjectInfoFragment();
                fragment = infoFragment;
                page = infoFragment;
                break;

            case 1:
                ProjectFrequencyFragment frequencyFragment = new ProjectFrequencyFragment();
                fragment = frequencyFragment;
                page = frequencyFragment;
                break;

            case 2:
                LocationListFragment locationListFragment = new LocationListFragment();
                fragment = locationListFragment;
                page = locationListFragment;
                break;

            case 3:
                ProjectWorkforceFragment workforceFragment = new ProjectWorkforceFragment();
                fragment = workforceFragment;
                page = workforceFragment;
                break;

            // Any position outside 0 to 3, such as 4 if pageCount is raised, gets the default
            // step.
            default:
                DefaultStepFragment defaultFragment = new DefaultStepFragment();
                fragment = defaultFragment;
                page = defaultFragment;
                break;

        }
        Bundle bundle = new Bundle();
        // Stored under the "position" key so each fragment can read which step it is.
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return page;
    }

    @Override
    public StepViewModel getViewModel(int position) {
        // A new model is built for each call with identical labels; the position argument is not
        // used.
        return new StepViewModel.Builder(context)
                .setEndButtonLabel(R.string.txtContinue)
                .setBackButtonLabel(R.string.back)
                .create();
    }

}
