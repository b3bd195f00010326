package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import android.content.Intent;
import android.os.Bundle;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

/**
 * Shown after team invitations were sent; Continue goes on to the getting-started steps.
 */
public class InviteTeamCompletionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gettingstartedguide_activity_invite_completion);
        findViewById(R.id.btn_continue).setOnClickListener(view -> {
            startActivity(new Intent(this, WorkflowStepsActivity.class));
            finish();
        });
    }
}
