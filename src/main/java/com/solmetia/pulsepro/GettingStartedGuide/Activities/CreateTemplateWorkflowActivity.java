package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.dialog.CreateFormDialog;
import app.dialog.TemplateUploadDialog;
import app.listener.OnCompleteListener2;

/**
 * Entry point for creating a new template, opened from the template lists: a blank template by name, a template
 * file to upload, or the sample templates. A created template takes the user back to the list, which reloads.
 */
public class CreateTemplateWorkflowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gettingstartedguide_activity_create_template);
        rootView = findViewById(android.R.id.content);

        final OnCompleteListener2 created = new OnCompleteListener2() {
            @Override
            public void onComplete() {
                finish();
            }
        };
        findViewById(R.id.btn_create_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateFormDialog(CreateTemplateWorkflowActivity.this, created);
            }
        });
        findViewById(R.id.btn_upload_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TemplateUploadDialog(CreateTemplateWorkflowActivity.this, created);
            }
        });
        findViewById(R.id.btn_sample_templates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateTemplateWorkflowActivity.this, SampleTemplateActivity.class));
            }
        });
    }
}
