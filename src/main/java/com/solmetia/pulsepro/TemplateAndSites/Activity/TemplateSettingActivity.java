package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Project.Activites.ProjectSetUpActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.api.ProjectInfo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings of one schedule (extra project_id): loads the schedule's details and opens the setup
 * screen at its first step (name, description, logo, camera-only) with them filled in.
 */
public class TemplateSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int projectId = getIntent().getIntExtra("project_id", 0);
        showProgressDialog();
        apiService.getProjectDetails(projectId).enqueue(new Callback<ProjectInfo>() {
            @Override
            public void onResponse(Call<ProjectInfo> call, Response<ProjectInfo> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Intent intent = new Intent(TemplateSettingActivity.this, ProjectSetUpActivity.class);
                    intent.putExtra("project_id", projectId);
                    intent.putExtra("editProjectModel", PulseApplication.getInstance().gson.toJson(response.body()));
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } else {
                    showMessage(getString(R.string.something_went_wrong));
                }
                finish();
            }

            @Override
            public void onFailure(Call<ProjectInfo> call, Throwable t) {
                dismissProgressDialog();
                showMessage(getString(R.string.something_went_wrong));
                finish();
            }
        });
    }
}
