// Stand-in for material-stepper's Step (library not served): one page of a StepperLayout.
package com.stepstone.stepper;

public interface Step {

    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
