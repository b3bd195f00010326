package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import com.solmetia.pulsepro.Activities.BaseActivity;

/**
 * Onboarding step listing the team members (host of app.checklist.form.TeamListAdapter).
 */
public class TeamListWorkflowActivity extends BaseActivity {
}
