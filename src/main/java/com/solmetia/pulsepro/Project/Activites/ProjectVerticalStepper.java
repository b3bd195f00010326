/*
 * Drives a four-step project setup checklist. It loads the project's details and setup status from
 * ProjectApi, strikes through each finished step's label, shows that step's check icon, and offers
 * the launch button only when all four icons are visible. Tapping a step row opens
 * ProjectSetUpActivity at that step, passing the current project model as JSON; a returned result
 * reloads the details. Launching re-checks the same four conditions on projectModel before calling
 * the launch endpoint, then either closes (edit mode) or moves on to the launch completion screen.
 * Step state is read back from icon visibility, so icons must be updated before
 * updateLaunchVisibility runs.
 */
package com.solmetia.pulsepro.Project.Activites;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.api.ProjectInfo;
import app.api.ProjectSetupStatus;
import app.api.UnmappedLocation;

import app.listener.OnCompleteListener2;

import app.common.BaseModel;

import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;

import hc.LayoutDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProjectVerticalStepper extends BaseActivity implements View.OnClickListener {
    private LinearLayout projectInfoLayout,projectFrequencyLayout, projectLocationLayout,
            projectTemplateLayout, workforceSelectionLayout, mappingLocLayout, clickHereLayout;
    private TextView projectInfoLabel, projectFrequencyLabel, projectLocationLabel,
            projectTemplateLabel, workforceSelectionLabel, mappingErrorLabel, clickHereLabel;
    private ImageView projectInfoIcon, projectFrequencyIcon, projectLocationIcon, workforceSelectionIcon;
    private Button launchButton;
    /**
     * Latest setup status. It is replaced with an empty instance at the start of every
     * loadSetupStatus call and filled from the response body on success.
     */
    private ProjectSetupStatus setupStatus;
    /**
     * Scratch holder for the location being rendered while the unmapped-locations dialog is built.
     */
    private UnmappedLocation unmappedLocation;
    private int projectId;
    /**
     * Starts as an empty ProjectInfo so that launchProject and onClick have a model to work with
     * before the first details response arrives. It is replaced by each successful response body.
     */
    private ProjectInfo projectModel = new ProjectInfo();
    private String projectName = "";
    private String openAdhocLabel = "Open Adhoc";

    private TextView scheduleNameLabel;
    private Toolbar toolbar;
    /**
     * Read once from the intent in onCreate. It picks the launch button text and what happens
     * after a successful launch.
     */
    private Boolean editProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_vertical_progress);

        rootView = findViewById(android.R.id.content);

        // Defaults to 0 when the extra is absent. Loads here are gated on a positive id, except
        // the reload after a returned setup result.
        projectId = getIntent().getIntExtra("project_id", 0);
        projectName = getIntent().getStringExtra("project_name");
        editProject = getIntent().getBooleanExtra("edit_project", false);
        scheduleNameLabel = findViewById(R.id.tv_schedule_name);
        scheduleNameLabel.setText(projectName);
        launchButton = findViewById(R.id.btn_launch);

        toolbar = findViewById(R.id.toolbar);
        // Edit mode and new-project mode set different button text; the toolbar title is set again
        // below before the toolbar becomes the action bar.
        if(editProject){
            toolbar.setTitle(getString(R.string.edit_schedule));
            launchButton.setText(getString(R.string.apply_changes));
        }else{
            toolbar.setTitle(getString(R.string.schedule_template));
            launchButton.setText(getString(R.string.launch));
        }
        toolbar.setTitle(editProject ? getString(R.string.edit_schedule) : getString(R.string.schedule_template));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        projectInfoLayout = findViewById(R.id.ll_project_info);
        projectFrequencyLayout = findViewById(R.id.ll_project_frequency);
        projectLocationLayout = findViewById(R.id.ll_project_location);
        projectTemplateLayout = findViewById(R.id.ll_project_template);
        workforceSelectionLayout = findViewById(R.id.ll_workforce_selection);
        mappingLocLayout = findViewById(R.id.ll_mapping_loc);
        clickHereLayout = findViewById(R.id.ll_click_here);

        projectInfoLabel = findViewById(R.id.tv_project_info);
        projectFrequencyLabel = findViewById(R.id.tv_project_frequency);
        projectLocationLabel = findViewById(R.id.tv_project_location);
        projectTemplateLabel = findViewById(R.id.tv_project_template);
        workforceSelectionLabel = findViewById(R.id.tv_workforce_selection);
        mappingErrorLabel = findViewById(R.id.tv_mapping_error);
        clickHereLabel = findViewById(R.id.tv_click_here);

        projectInfoIcon = findViewById(R.id.iv_project_info);
        projectFrequencyIcon = findViewById(R.id.iv_project_frequency);
        projectLocationIcon = findViewById(R.id.iv_project_location);
        workforceSelectionIcon = findViewById(R.id.iv_workforce_selection);




        // Fades the whole content layout in over 1500 ms when the screen opens.
        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(findViewById(R.id.rl_layout));


        // All four step rows share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.ll_project_info).setOnClickListener(this);
        findViewById(R.id.ll_project_frequency).setOnClickListener(this);
        findViewById(R.id.ll_project_location).setOnClickListener(this);
        findViewById(R.id.ll_workforce_selection).setOnClickListener(this);

        // Only the details are fetched here. onResume, which follows onCreate, fetches both the
        // details and the setup status, so the details are requested twice on first open.
        if (projectId > 0) {
            loadProjectDetails();
        }

        // The launch button has its own listener, so it never reaches the step-row onClick.
        findViewById(R.id.btn_launch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchProject();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow behaves like the system back action.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both the step states and the mapping status every time the screen returns to
        // the foreground, for example after a setup step closes.
        if (projectId > 0) {
            loadProjectDetails();
            loadSetupStatus();
        }
    }

    /**
     * Fetches the project and maps its four completion checks onto the step rows. On failure it
     * only prints the error and dismisses the progress dialog, so the rows keep whatever state
     * they had before.
     */
    private void loadProjectDetails() {

        showProgressDialog();
        apiService.getProjectDetails(projectId).enqueue(new Callback<ProjectInfo>() {
            @Override
            public void onFailure(Call<ProjectInfo> call, Throwable throwable) {
                throwable.printStackTrace();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ProjectInfo> call, Response<ProjectInfo> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    projectModel = response.body();
                    // Order matters: setStepStrike sets each check icon's visibility, and
                    // updateLaunchVisibility then reads those icons. The indices 1 to 4 must match
                    // the cases in setStepStrike.
                    setStepStrike(projectInfoLabel, projectModel.hasProject(), 1);
                    setStepStrike(projectFrequencyLabel, projectModel.hasDateRange(), 2);
                    setStepStrike(projectLocationLabel, projectModel.hasLocations(), 3);
                    setStepStrike(workforceSelectionLabel, projectModel.isConfigured(), 4);
                    updateLaunchVisibility();
                }
            }
        });

    }

    /**
     * Fetches setup status and shows the location-mapping warning when mapping is incomplete. It
     * shows its own progress dialog alongside the one from loadProjectDetails, and each callback
     * dismisses once.
     */
    private void loadSetupStatus() {
        setupStatus = new ProjectSetupStatus();
        showProgressDialog();
        apiService.getProjectLaunchDetails(projectId).enqueue(new Callback<ProjectSetupStatus>() {
            @Override
            public void onFailure(Call<ProjectSetupStatus> call, Throwable throwable) {
                throwable.printStackTrace();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ProjectSetupStatus> call, Response<ProjectSetupStatus> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    setupStatus = response.body();
                    // Mapping not done: the server's message is placed in the error label, and the
                    // click-here row offers the list of unmapped locations.
                    if (!setupStatus.getMappingDone()) {
                        mappingLocLayout.setVisibility(View.VISIBLE);
                        // With an empty unmapped list there is nothing to show, so the click-here
                        // row is hidden.
                        if (response.body().getUnmappedLocations().size() == 0) {
                            clickHereLayout.setVisibility(View.GONE);
                        } else {
                            clickHereLayout.setVisibility(View.VISIBLE);
                        }
                        mappingErrorLabel.setText(setupStatus.getCompleteMappingMessage());
                        // The listener reads the unmapped list from this call's response when it
                        // is clicked, not when it is set. Each successful load replaces the
                        // listener.
                        clickHereLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Lists the unmapped locations in a dialog
                                LinearLayout linearLayout = new LinearLayout(ProjectVerticalStepper.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                                // Builds one bold, red, 16-unit TextView per unmapped location,
                                // stacked vertically with 20/10/20/20 margins. For three unmapped
                                // locations, the dialog lists three names in response order.
                                for (int i = 0; i < response.body().getUnmappedLocations().size(); i++) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(20, 10, 20, 20);

                                    unmappedLocation = new UnmappedLocation();
                                    unmappedLocation = response.body().getUnmappedLocations().get(i);

                                    TextView locationNameView = new TextView(ProjectVerticalStepper.this);
                                    locationNameView.setText(unmappedLocation.getLocationName());
                                    locationNameView.setTextSize(16);
                                    locationNameView.setLayoutParams(params);
                                    locationNameView.setTypeface(null, Typeface.BOLD);
                                    locationNameView.setTextColor(getResources().getColor(R.color.red_600));
                                    locationNameView.setPadding(5, 5, 5, 5);
                                    linearLayout.addView(locationNameView);


                                }

                                // The dialog hosts the built list, and its completion callback
                                // does nothing.
                                new LayoutDialog(ProjectVerticalStepper.this, linearLayout, new OnCompleteListener2() {
                                    @Override
                                    public void onComplete() {

                                    }
                                });


                            }
                        });
                    } else {
                        mappingLocLayout.setVisibility(View.GONE);
                    }

                }
            }
        });

    }

    /**
     * Derives launch readiness from the four check icons rather than from projectModel. For
     * example, if locations are missing, icon 3 is GONE, so the button is hidden even when the
     * other three steps are done.
     */
    private void updateLaunchVisibility() {
        if (projectInfoIcon.getVisibility() == View.VISIBLE && projectFrequencyIcon.getVisibility() == View.VISIBLE && projectLocationIcon.getVisibility() == View.VISIBLE &&
                workforceSelectionIcon.getVisibility() == View.VISIBLE) {
            launchButton.setVisibility(View.VISIBLE);
        } else {
            launchButton.setVisibility(View.GONE);
        }
    }


    /**
     * Checks the model's four completion flags in step order before calling the launch endpoint.
     */
    private void launchProject() {

        // A missing project, date range or locations makes the method return with no message.
        if (!projectModel.hasProject()) {
            return;
        }
        if (!projectModel.hasDateRange()) {
            return;
        }
        if (!projectModel.hasLocations()) {
            return;
        }

        // Only the last step, configuration, has an explicit prompt when incomplete.
        if (projectModel.isConfigured()) {
            showProgressDialog();
            apiService.projectLaunch(projectId).enqueue(new Callback<BaseModel>() {
                @Override
                public void onFailure(Call<BaseModel> call, Throwable throwable) {
                    throwable.printStackTrace();
                    dismissProgressDialog();
                    // A network failure shows the same prompt as incomplete steps.
                    new MessageSnackbar(ProjectVerticalStepper.this, ProjectVerticalStepper.this.getString(R.string.please_complete_the_project_steps));
                }

                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {

                        // Edit mode shows a fixed confirmation and closes this screen when the
                        // dialog completes.
                        if (editProject) {
                            new SuccessDialog(ProjectVerticalStepper.this, ProjectVerticalStepper.this.getString(R.string.changes_saved_successfully) ,new OnCompleteListener2() {
                                @Override
                                public void onComplete() {
                                    finish();
                                }
                            });
                        } else {
                            // A new launch shows the server's message, then opens the completion
                            // screen with the project id and fromProject=true, closing this
                            // screen.
                            new SuccessDialog(ProjectVerticalStepper.this, response.body().message,new OnCompleteListener2() {
                                @Override
                                public void onComplete() {
                                    Intent intent = new Intent(ProjectVerticalStepper.this, ProjectLaunchCompletionActivity.class);
                                    intent.putExtra("project_id", projectId);
                                    intent.putExtra("fromProject", true);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }

                    }
                }
            });
        } else {
            new MessageSnackbar(this, this.getString(R.string.please_complete_the_project_steps));
        }
    }

    /**
     * The request code is not checked, so any RESULT_OK with data updates projectId. The details
     * are reloaded here even if the returned id is 0; onResume then runs and reloads again when
     * the id is positive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            projectId = data.getIntExtra("project_id", 0);
            loadProjectDetails();
        }
    }

    // Strikes through a completed step's label and shows its check icon
    private void setStepStrike(TextView label, boolean isCompleted, int index) {
        // The label and icon pair to update is chosen by index alone: 1 is info, 2 is frequency, 3
        // is location and 4 is workforce. Any other index changes nothing. setPaintFlags replaces
        // the label's whole flag set, so clearing it with 0 also drops any other paint flags.
        switch (index) {
            case 1:
                if (isCompleted) {
                    projectInfoLabel.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    projectInfoIcon.setVisibility(View.VISIBLE);
                } else {
                    projectInfoLabel.setPaintFlags(0);
                    projectInfoIcon.setVisibility(View.GONE);
                }
                break;

            case 2:
                if (isCompleted) {
                    projectFrequencyLabel.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    projectFrequencyIcon.setVisibility(View.VISIBLE);
                } else {
                    projectFrequencyLabel.setPaintFlags(0);
                    projectFrequencyIcon.setVisibility(View.GONE);
                }
                break;

            case 3:
                if (isCompleted) {
                    projectLocationLabel.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    projectLocationIcon.setVisibility(View.VISIBLE);
                } else {
                    projectLocationLabel.setPaintFlags(0);
                    projectLocationIcon.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (isCompleted) {
                    workforceSelectionLabel.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    workforceSelectionIcon.setVisibility(View.VISIBLE);
                } else {
                    workforceSelectionLabel.setPaintFlags(0);
                    workforceSelectionIcon.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

        // Every step row opens the same setup activity, carrying the project id and the current
        // model serialized as JSON by the application's Gson instance.
        Intent intent = new Intent(ProjectVerticalStepper.this, ProjectSetUpActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("editProjectModel", PulseApplication.getInstance().gson.toJson(projectModel));
        // The index extra tells the setup screen which step to open and uses the same numbering as
        // setStepStrike. A view id with no matching case sends no index.
        switch (view.getId()) {

            case R.id.ll_project_info:
                intent.putExtra("index", 1);
                break;

            case R.id.ll_project_frequency:
                intent.putExtra("index", 2);
                break;

            case R.id.ll_project_location:
                intent.putExtra("index", 3);
                break;

            case R.id.ll_workforce_selection:
                intent.putExtra("index", 4);
                break;
        }

        // Request code 1 routes the result back to onActivityResult, which reloads the details on
        // success.
        startActivityForResult(intent, 1);
    }
}
