package com.solmetia.pulsepro.Project.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

/**
 * Shown after a schedule is launched (extras project_id, fromProject). OK returns to the project
 * list when the launch came from the project screens, otherwise it just closes.
 */
public class ProjectLaunchCompletionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean fromProject = getIntent().getBooleanExtra("fromProject", false);

        setContentView(R.layout.project_activity_launch_completion);
        Button okButton = findViewById(R.id.btn_ok);
        rootView = findViewById(android.R.id.content);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromProject) {
                    startActivity(new Intent(ProjectLaunchCompletionActivity.this, ProjectActivity.class));
                }
                finish();
            }
        });
    }
}
