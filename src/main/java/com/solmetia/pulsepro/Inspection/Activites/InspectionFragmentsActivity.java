/*
 * Shows one of several inspection screens inside a single activity, chosen by the "fragment_name"
 * string extra. onCreate reads that extra and the "fromProject" flag, builds every candidate
 * fragment, then calls showFragment. showFragment matches the name against fixed labels, passes
 * the chosen fragment and the R.id.fragment_home container to the FragmentTransaction, and stores
 * the matching title. setUpToolbar runs after the match so the toolbar gets the title just chosen.
 * The home button either steps back or, when fromProject is set, opens HomeActivity.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Fragments.ScheduledTaskFragment;
import com.solmetia.pulsepro.Inspection.Fragments.AssignedTaskFragment;
import com.solmetia.pulsepro.Inspection.Fragments.DashboardFragment;
import com.solmetia.pulsepro.Inspection.Fragments.MyActionFragment;
import com.solmetia.pulsepro.Inspection.Fragments.MyIssueFragment;
import com.solmetia.pulsepro.LoginSignUp.Activities.HomeActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.completion.CompletionRateFragment;
import app.inspection.ActionsPagerFragment;
import app.inspection.IssueTabsFragment;
import app.inspection.ManageTasksFragment;
import app.inspection.OpenTasksFragment;
import app.inspection.ReportTabsFragment;
import app.model7.UserSession;

public class InspectionFragmentsActivity extends BaseActivity {
    private Toolbar toolbar;
    String placeholder = "";
    /**
     * Defaults to the empty string so the equals calls in showFragment never run on null. An empty
     * or unknown name matches no branch, so no fragment is placed and title stays null.
     */
    private String fragmentName = "";
    private ManageTasksFragment manageFragment;
    private OpenTasksFragment openTasksFragment;
    private ScheduledTaskFragment scheduleFragment;
    private DashboardFragment dashboardFragment;
    private ActionsPagerFragment actionsFragment;
    private IssueTabsFragment incidentReportingFragment;
    private CompletionRateFragment progressTrackerFragment;
    private MyIssueFragment workerIncidentFragment;
    private MyActionFragment workerActionFragment;
    private AssignedTaskFragment workerIncompleteFragment;
    private ReportTabsFragment reportsFragment;
    String title;
    private UserSession appSettings;
    /**
     * Set once in onCreate from the "fromProject" extra, and false when the extra is absent; read
     * only by the home button handler.
     */
    private Boolean fromProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the views inflated from the layout pick it
        // up.
        setTheme(R.style.NoTitleAppThemeSaas);
        setContentView(R.layout.inspection_inspectionfragment_activity);
        rootView = findViewById(android.R.id.content);

        Intent extras = getIntent();
        // A missing extra leaves fragmentName at its empty default.
        if (extras.getStringExtra("fragment_name") != null) {
            fragmentName = extras.getStringExtra("fragment_name");
        }

        fromProject = extras.getBooleanExtra("fromProject", false);

        appSettings = PulseApplication.getInstance().getSession();

        // All eleven fragments are created on every onCreate, although showFragment places at most
        // one of them.
        manageFragment = new ManageTasksFragment();
        dashboardFragment = new DashboardFragment();
        progressTrackerFragment = new CompletionRateFragment();
        openTasksFragment = new OpenTasksFragment();
        actionsFragment = new ActionsPagerFragment();
        scheduleFragment = new ScheduledTaskFragment();
        incidentReportingFragment = new IssueTabsFragment();
        workerIncidentFragment = new MyIssueFragment();
        workerActionFragment = new MyActionFragment();
        workerIncompleteFragment = new AssignedTaskFragment();
        reportsFragment = new ReportTabsFragment();

        showFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        // Returning true makes the inflated menu_dashboard items show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked
            if (fromProject) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            } else
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Matches fragmentName exactly, case included, against eleven labels; for example "Reports"
     * puts reportsFragment into R.id.fragment_home and sets title to R.string.site_reports. Each
     * branch calls ft.replace and then ft.commit on the same transaction before looking up the title.
     */
    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragmentName.equals("Open")) {
            ft.replace(R.id.fragment_home, openTasksFragment);
            ft.commit();
            title = getResources().getString(R.string.open_tasks);
        } else if (fragmentName.equals("Schedule")) {
            ft.replace(R.id.fragment_home, scheduleFragment);
            ft.commit();
            title = getResources().getString(R.string.schedule_tasks);
        } else if (fragmentName.equals("Dashboard")) {
            ft.replace(R.id.fragment_home, dashboardFragment);
            ft.commit();
            title = getResources().getString(R.string.dashboard);
        } else if (fragmentName.equals("Manage")) {
            ft.replace(R.id.fragment_home, manageFragment);
            ft.commit();
            title = getResources().getString(R.string.manage_tasks);
        } else if (fragmentName.equals("Actions")) {
            ft.replace(R.id.fragment_home, actionsFragment);
            ft.commit();
            title = getResources().getString(R.string.actions);
        } else if (fragmentName.equals("Incident Reporting")) {
            ft.replace(R.id.fragment_home, incidentReportingFragment);
            ft.commit();
            title = getResources().getString(R.string.incident_reporting);
        } else if (fragmentName.equals("Progress Tracker")) {
            ft.replace(R.id.fragment_home, progressTrackerFragment);
            ft.commit();
            title = getResources().getString(R.string.progress_tracker);
        } else if (fragmentName.equals("Worker Incident Reporting")) {
            ft.replace(R.id.fragment_home, workerIncidentFragment);
            ft.commit();
            title = getResources().getString(R.string.incident_reporting);
        } else if (fragmentName.equals("Worker Action")) {
            ft.replace(R.id.fragment_home, workerActionFragment);
            ft.commit();
            title = getResources().getString(R.string.actions);
        } else if (fragmentName.equals("Worker Incomplete")) {
            ft.replace(R.id.fragment_home, workerIncompleteFragment);
            ft.commit();
            title = getResources().getString(R.string.incomplete_inspections);
        } else if (fragmentName.equals("Reports")) {
            ft.replace(R.id.fragment_home, reportsFragment);
            ft.commit();
            title = getResources().getString(R.string.site_reports);
        }
        // Runs whether or not a branch matched, so the toolbar is always set up with the current
        // title.
        setUpToolbar();

    }

    /**
     * Applies the title that showFragment has just chosen, then hands the toolbar to setSupportActionBar and calls
     * getSupportActionBar().setDisplayHomeAsUpEnabled(true).
     */
    private void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
