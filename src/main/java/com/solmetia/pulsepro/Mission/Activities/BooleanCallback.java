package com.solmetia.pulsepro.Mission.Activities;

/**
 * Yes/no answer of an asynchronous check.
 */
public interface BooleanCallback {
    void onResult(Boolean result);
}
