package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import com.solmetia.pulsepro.Activities.BaseActivity;

/**
 * Shown after team invitations were sent.
 */
public class InviteTeamCompletionActivity extends BaseActivity {
}
