package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Inspection.Activites.InspectionFragmentsActivity;
import com.solmetia.pulsepro.LoginSignUp.Activities.HomeActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.LocationsActivity;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateTabsActivity;

import models.WorkflowStatus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Getting-started checklist of setup steps (team, templates, sites, sample inspection, reports);
 * opened from home and from the invite screen. Each step opens the screen that completes it, and
 * "I will explore" stops home from opening the checklist again.
 */
public class WorkflowStepsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workflow_steps);
        rootView = findViewById(android.R.id.content);
        findViewById(R.id.ll_step_team).setOnClickListener(this);
        findViewById(R.id.ll_step_template).setOnClickListener(this);
        findViewById(R.id.ll_step_sites).setOnClickListener(this);
        findViewById(R.id.ll_step_sample).setOnClickListener(this);
        findViewById(R.id.ll_step_reports).setOnClickListener(this);
        findViewById(R.id.tv_i_will_explore).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSteps();
    }

    private void loadSteps() {
        showProgressDialog();
        apiService.getCompletedStages().enqueue(new Callback<WorkflowStatus>() {
            @Override
            public void onFailure(Call<WorkflowStatus> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<WorkflowStatus> call, Response<WorkflowStatus> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    WorkflowStatus steps = response.body();
                    PulseApplication.getInstance().putBooleanObject("ALL_WORKFLOW_STEPS_DONE", steps.isAllDone());
                    showStep(R.id.iv_step_team, steps.hasUsers());
                    showStep(R.id.iv_step_template, steps.hasTemplates());
                    showStep(R.id.iv_step_sites, steps.isSitesDone());
                    showStep(R.id.iv_step_sample, steps.isSurveyDone());
                    showStep(R.id.iv_step_reports, steps.isReportDone());
                }
            }
        });
    }

    private void showStep(int iconId, Boolean done) {
        ((ImageView) findViewById(iconId)).setImageResource(done ? R.drawable.sharp_check_box_24 : R.drawable.baseline_indeterminate_check_box_24);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_step_team:
                startActivity(new Intent(this, InviteTeamMemberActivity.class));
                break;
            case R.id.ll_step_template:
                startActivity(new Intent(this, SampleTemplateActivity.class));
                break;
            case R.id.ll_step_sites:
                startActivity(new Intent(this, LocationsActivity.class));
                break;
            case R.id.ll_step_sample:
                startActivity(new Intent(this, TemplateTabsActivity.class));
                break;
            case R.id.ll_step_reports:
                Intent reports = new Intent(this, InspectionFragmentsActivity.class);
                reports.putExtra("fragment_name", "Reports");
                startActivity(reports);
                break;
            case R.id.tv_i_will_explore:
                PulseApplication.getInstance().putBoolean("i_will_explore", true);
                // After sign-up no Home lies under the guide: exploring goes on to it.
                if (isTaskRoot()) startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
