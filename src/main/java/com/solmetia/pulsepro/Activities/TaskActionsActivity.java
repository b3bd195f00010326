/*
 * Shows one shop task's details, passed in through intent extras, and offers the unassign action
 * on it. onCreate reads the extras into fields, copies them into the text views and picks which
 * action buttons are visible from the status. onClick sends button taps either to the unassign
 * confirmation or to the reschedule screen. Confirming unassign sends a status change through the
 * inherited apiService. On success it reports RESULT_OK and closes the screen once the success
 * dialog completes.
 */
package com.solmetia.pulsepro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;
import dialogs.ConfirmDialog;

import app.listener.OnCompleteListener2;

import app.common.BaseModel;

public class TaskActionsActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private Button unassignButton, rescheduleButton, extendButton, reopenButton;

    private TextView shopTitleView, applicationView, statusView;
    private TextView projectNameView, locationNameView, assigneeNameView;
    private TextView startDateView, endDateView, projectTypeView;

    /**
     * shopId and applicationCount default to 0 when their extras are absent, so they are never
     * null. Every String field is null when its extra is missing.
     */
    private Integer shopId, applicationCount;
    private String projectName;
    private String shopTitle;
    private String locationName;
    private String assigneeName;
    private String shopApplicationStatus;
    private String endDateValidation;
    private String projectType;
    private String startDate;
    private String endDate;

    /**
     * Must run before the text views are filled and before the status check in onCreate, since
     * both read the fields set here.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        shopId = intent.getIntExtra("shop_id", 0);
        applicationCount = intent.getIntExtra("application_count", 0);

        shopTitle = intent.getStringExtra("shop_title");
        shopApplicationStatus = intent.getStringExtra("shop_application_status");

        projectName = intent.getStringExtra("project_name");
        locationName = intent.getStringExtra("location_name");
        assigneeName = intent.getStringExtra("assignee_name");
        projectType = intent.getStringExtra("project_type");

        startDate = intent.getStringExtra("start_date");
        endDate = intent.getStringExtra("end_date");
        endDateValidation = intent.getStringExtra("end_date_validation");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_actions);

        // rootView is inherited state from BaseActivity and is pointed at the window's content
        // view.
        rootView = findViewById(android.R.id.content);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.task_detail));
        setSupportActionBar(toolbar);
        // Enables the up arrow, whose android.R.id.home item is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fades the main container in over 1.5 seconds. It is visual only and independent of the
        // data filled in below.
        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(findViewById(R.id.ll_main));

        unassignButton = findViewById(R.id.btn_unassign);
        rescheduleButton = findViewById(R.id.btn_reschedule);
        extendButton = findViewById(R.id.btn_extend);
        reopenButton = findViewById(R.id.btn_reopen);

        unassignButton.setOnClickListener(this);
        rescheduleButton.setOnClickListener(this);
        reopenButton.setOnClickListener(this);
        extendButton.setOnClickListener(this);

        loadIntentExtras();

        shopTitleView = findViewById(R.id.tv_shop_title);
        applicationView = findViewById(R.id.tv_application);
        statusView = findViewById(R.id.tv_status);

        projectNameView = findViewById(R.id.tv_project_name);
        locationNameView = findViewById(R.id.tv_location_name);
        assigneeNameView = findViewById(R.id.tv_assignee_name);

        startDateView = findViewById(R.id.tv_start_date);
        endDateView = findViewById(R.id.tv_end_date);
        projectTypeView = findViewById(R.id.tv_project_type);

        shopTitleView.setText(shopTitle);
        // applicationCount is an Integer filled from an int extra, so toString always works; a
        // missing extra shows "0".
        applicationView.setText(applicationCount.toString());
        statusView.setText(shopApplicationStatus);

        projectNameView.setText(projectName);
        locationNameView.setText(locationName);
        assigneeNameView.setText(assigneeName);

        startDateView.setText(startDate);
        endDateView.setText(endDate);
        projectTypeView.setText(projectType);

        // Requires the shop_application_status extra, because equals is called on it directly and
        // a null status throws here. The match is case-sensitive: "Assigned" shows only the
        // Unassign button, while "assigned" or "New" takes the else branch and hides all four
        // buttons. Extend, reopen and reschedule are hidden in both branches.
        if (shopApplicationStatus.equals("Assigned")) {
            extendButton.setVisibility(View.GONE);
            reopenButton.setVisibility(View.GONE);

            unassignButton.setVisibility(View.VISIBLE);
            rescheduleButton.setVisibility(View.GONE);
        } else {
            extendButton.setVisibility(View.GONE);
            reopenButton.setVisibility(View.GONE);

            unassignButton.setVisibility(View.GONE);
            rescheduleButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_unassign:
                showUnassignConfirmation();
                break;

            case R.id.btn_reschedule:
                // Passes the shop id under the key "shopId" to the reschedule screen, which opens
                // on top of this one.
                Intent intent = new Intent(TaskActionsActivity.this, RescheduleTaskActivity.class);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button, and the super call still runs afterward for
        // every item.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before unassigning; cancelling does nothing and sends no request.
     */
    private void showUnassignConfirmation() {
        new ConfirmDialog(this, getString(R.string.unassign_caps), getString(R.string.do_you_want_assign_the_task),
                2131231438, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() { }

            @Override
            public void onConfirm() {
                // Both callbacks dismiss this progress dialog first, so it never stays up after
                // the request ends.
                showProgressDialog();
                // Moves the shop back to the "New" status; the 0 and empty-string arguments are
                // passed as they stand.
                apiService.changeShopApplicationStatus(shopId, 0, "New", "").enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable throwable) {
                        dismissProgressDialog();
                        new MessageSnackbar(TaskActionsActivity.this, getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        dismissProgressDialog();
                        // A non-2xx response hides the progress dialog and the screen stays open. A
                        // refusal's own message is shown by AuthInterceptor; any other status shows
                        // the generic error.
                        if (response.isSuccessful()) {
                            // The screen finishes only after the user completes the success
                            // dialog, returning RESULT_OK to the caller.
                            new SuccessDialog(TaskActionsActivity.this, getString(R.string.shop_unassigned_successfully),
                                    new OnCompleteListener2() {
                                        @Override
                                        public void onComplete() {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                        } else if (response.code() > 500) {
                            new MessageSnackbar(TaskActionsActivity.this, getString(R.string.something_went_wrong));
                        }
                    }
                });
            }
        });
    }
}
