// Stand-in for material-stepper's AbstractFragmentStepAdapter (library not served): makes the step fragments a StepperLayout shows.
package com.stepstone.stepper.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Finds a step's fragment by the tag "step_" plus its position and otherwise creates a new one on
 * each call, unlike material-stepper's fragment pager adapter.
 */
public abstract class AbstractFragmentStepAdapter {

    protected final FragmentManager fragmentManager;
    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    public abstract Step createStep(int position);

    public abstract int getCount();

    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context).create();
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public Fragment getStepFragment(int position) {
        Fragment fragment = fragmentManager.findFragmentByTag("step_" + position);
        return fragment != null ? fragment : (Fragment) createStep(position);
    }
}
