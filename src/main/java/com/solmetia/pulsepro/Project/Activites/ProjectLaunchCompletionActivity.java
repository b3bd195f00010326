package com.solmetia.pulsepro.Project.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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

        LinearLayout content = new LinearLayout(this);
        content.setGravity(Gravity.CENTER);
        Button okButton = new Button(this);
        okButton.setText(R.string.ok);
        content.addView(okButton);
        setContentView(content);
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
