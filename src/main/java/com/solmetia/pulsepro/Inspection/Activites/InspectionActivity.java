/*
 * Shows the inspections menu as cards and opens the matching screen for each tap. onCreate reads
 * the user's role from the profile and a flag from the session, then hides the cards that role may
 * not use. Every card's click goes to onClick, which picks the target activity by view id. Several
 * cards open InspectionFragmentsActivity and differ only in the fragment_name extra.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;

import app.model7.UserProfile;
import app.model7.UserSession;

public class InspectionActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private UserSession session;
    private UserProfile userPreferences;
    private String userRole;
    private CardView manageCard;
    private CardView allCompletedCard;
    /**
     * Copied from the session's show-all-dashboard-to-worker flag. It is only checked for roles
     * other than super admin and analyst.
     */
    private Boolean hasFullAccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspection_activity);
        rootView = findViewById(android.R.id.content);

        session = PulseApplication.getInstance().getSession();
        userPreferences = PulseApplication.getInstance().getUserProfile();
        userRole = userPreferences.getRole();
        hasFullAccess = session.getShowAllDashboardToWorker();


        manageCard = findViewById(R.id.ll_manage);
        allCompletedCard = findViewById(R.id.ll_all_completed);
        // Super admins keep every card as laid out. Any other role loses the manage card. Analysts
        // always see the all-completed card, and any other role sees it only when hasFullAccess is
        // true; for example, a worker whose flag is false sees neither card.
        if (!userRole.equals("ROLE_SUPER_ADMIN")) {
            manageCard.setVisibility(View.GONE);
            if (userRole.equals("ROLE_ANALYST")) {
                allCompletedCard.setVisibility(View.VISIBLE);
            } else {
                if (!hasFullAccess) {
                    // no access
                    allCompletedCard.setVisibility(View.GONE);

                } else {
                    allCompletedCard.setVisibility(View.VISIBLE);
                }
            }
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.inspections));
        setupToolbar(toolbar);
        //enable back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Listeners are attached to hidden cards as well. A card set to GONE is not shown, so it
        // cannot be tapped.
        findViewById(R.id.ll_open).setOnClickListener(this);
        findViewById(R.id.ll_schedule).setOnClickListener(this);
        findViewById(R.id.ll_incomplete).setOnClickListener(this);
        findViewById(R.id.ll_completed).setOnClickListener(this);
        findViewById(R.id.ll_manage).setOnClickListener(this);
        findViewById(R.id.ll_all_completed).setOnClickListener(this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // An id with no matching case falls through the switch without starting any activity.
        switch (view.getId()) {
            case R.id.ll_open:
                intent = new Intent(InspectionActivity.this, InspectionFragmentsActivity.class);
                intent.putExtra("fragment_name", "Open");
                startActivity(intent);
                break;
            case R.id.ll_schedule:
                intent = new Intent(InspectionActivity.this, InspectionFragmentsActivity.class);
                intent.putExtra("fragment_name", "Schedule");
                startActivity(intent);
                break;
            case R.id.ll_incomplete:
                // The incomplete card splits by role: super admins open AssignedTasksActivity, and
                // every other role opens the worker-incomplete view.
                if (userRole.equals("ROLE_SUPER_ADMIN")) {
                    intent = new Intent(InspectionActivity.this, AssignedTasksActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(InspectionActivity.this, InspectionFragmentsActivity.class);
                    intent.putExtra("fragment_name", "Worker Incomplete");
                    startActivity(intent);
                }
                break;
            case R.id.ll_completed:
                // Completed tasks open the same activity for every role, with no extra.
                intent = new Intent(InspectionActivity.this, PastTasksActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_manage:
                intent = new Intent(InspectionActivity.this, InspectionFragmentsActivity.class);
                intent.putExtra("fragment_name", "Manage");
                startActivity(intent);
                break;
            case R.id.ll_all_completed:
                // Reached only from the all-completed card, which onCreate hides for workers
                // without full access.
                intent = new Intent(InspectionActivity.this, ReportsActivity.class);
                startActivity(intent);
                break;

        }
    }
}
