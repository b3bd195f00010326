package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import com.solmetia.pulsepro.Activities.BaseActivity;

/**
 * Entry point for creating a new template, opened from the template lists.
 */
public class CreateTemplateWorkflowActivity extends BaseActivity {
}
