package com.solmetia.pulsepro.Project.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

import app.api.ProjectInfo;
import app.api.ProjectSetUpModel;
import app.project.adapter.ProjectPagerAdapter;
import dialogs.MessageSnackbar;

/**
 * Hosts the four project setup steps (info, frequency, locations, workforce) in a stepper that
 * opens at the step given by the "index" extra (1 to 4). The steps read and write projectId,
 * projectModel and the location selection held here. On leaving, the project id goes back to the
 * caller with RESULT_OK, so a project created in the first step is picked up.
 */
public class ProjectSetUpActivity extends BaseActivity implements StepperLayout.StepperListener {
    public Integer projectId;
    public ProjectInfo projectModel = new ProjectInfo();
    public ArrayList<Integer> selectedIndices = new ArrayList<>();
    public ProjectSetUpModel projectSetUpModel = new ProjectSetUpModel();

    private StepperLayout stepperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        projectId = getIntent().getIntExtra("project_id", 0);
        String editProjectModel = getIntent().getStringExtra("editProjectModel");
        if (editProjectModel != null) {
            projectModel = PulseApplication.getInstance().gson.fromJson(editProjectModel, ProjectInfo.class);
        }

        setContentView(R.layout.project_activity_setup);
        stepperLayout = findViewById(R.id.stepper_layout);
        rootView = findViewById(android.R.id.content);

        ProjectPagerAdapter adapter = new ProjectPagerAdapter(getSupportFragmentManager(), this);
        // The info step saves on completion, so it is shown on its own; the others run on to the workforce step.
        if (getIntent().getIntExtra("index", 1) == 1) adapter.pageCount = 1;
        stepperLayout.setAdapter(adapter, getIntent().getIntExtra("index", 1) - 1);
        stepperLayout.setListener(this);
    }

    public void showSuccessSnackbar(String message) {
        showSuccessMessage(message);
    }

    public void showErrorSnackbar(String message) {
        new MessageSnackbar(this, message);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("project_id", projectId));
        super.onBackPressed();
    }

    @Override
    public void onCompleted(View completeButton) {
        setResult(RESULT_OK, new Intent().putExtra("project_id", projectId));
        finish();
    }

    @Override
    public void onError(VerificationError verificationError) {
        if (verificationError.getErrorMessage() != null) {
            showErrorSnackbar(verificationError.getErrorMessage());
        }
    }

    @Override
    public void onStepSelected(int newStepPosition) {
    }

    @Override
    public void onReturn() {
        onBackPressed();
    }
}
