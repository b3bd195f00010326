package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import com.solmetia.pulsepro.Activities.BaseActivity;

/**
 * Getting-started checklist of setup steps (team, templates, sites, reports); opened from home and from the invite screen.
 */
public class WorkflowStepsActivity extends BaseActivity {
}
