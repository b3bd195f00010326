// Stand-in for material-stepper's StepViewModel (library not served): the button labels of one step.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

/**
 * Labels left unset stay null here, whereas material-stepper falls back to its default Next,
 * Complete and Back labels.
 */
public class StepViewModel {

    private final CharSequence endButtonLabel;
    private final CharSequence backButtonLabel;

    private StepViewModel(CharSequence endButtonLabel, CharSequence backButtonLabel) {
        this.endButtonLabel = endButtonLabel;
        this.backButtonLabel = backButtonLabel;
    }

    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    public CharSequence getBackButtonLabel() {
        return backButtonLabel;
    }

    public static class Builder {

        private final Context context;
        private CharSequence endButtonLabel;
        private CharSequence backButtonLabel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEndButtonLabel(int labelRes) {
            endButtonLabel = context.getString(labelRes);
            return this;
        }

        public Builder setBackButtonLabel(int labelRes) {
            backButtonLabel = context.getString(labelRes);
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(endButtonLabel, backButtonLabel);
        }
    }
}
