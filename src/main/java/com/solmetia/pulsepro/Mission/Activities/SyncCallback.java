package com.solmetia.pulsepro.Mission.Activities;

/**
 * Result of pushing an unsynced FormResponse to the server; onSuccess gets the mission id the
 * server now holds the form under.
 */
public interface SyncCallback {
    void onSuccess(int missionId);

    void onFailure();
}
