package com.solmetia.pulsepro.LoginSignUp.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.common.BaseModel;
import app.model3.FaqContent;
import api.InfoRequest;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.AssignedTaskOfflineActivity;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.FaqWebviewActivity;
import com.solmetia.pulsepro.GettingStartedGuide.Activities.WorkflowStepsActivity;
import com.solmetia.pulsepro.Inspection.Activites.InspectionActivity;
import com.solmetia.pulsepro.Inspection.Activites.InspectionFragmentsActivity;
import com.solmetia.pulsepro.Inspection.Activites.PastTasksActivity;
import com.solmetia.pulsepro.Profile.Activities.ProfileFragmentsActivity;
import com.solmetia.pulsepro.Profile.Activities.UpdatePasswordActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SettingsNotifications.Activities.NotificationActivity;
import com.solmetia.pulsepro.TemplateAndSites.Activity.LocationsActivity;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateListActivity;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateTabsActivity;
import com.solmetia.pulsepro.Users.Activities.UsersActivity;

import app.model5.BannerConfig;

import dialogs.BannerDialog;
import dialogs.SuccessDialog;

import incident.IncidentReporter;

import queue.QueueDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Locale;

import models.TutorialItem;
import app.model7.UserProfile;
import app.model7.UserSession;
import models.WorkflowStatus;

import app.listener.ConnectivityUtils;
import app.listener.FileDownloader;
import app.listener.OnCompleteListener2;
import app.listener.ViewAnimator;

/**
 * Acts as its own click listener. onCreate registers it on many tiles and drawer entries, and
 * onClick dispatches on the clicked view's id.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreateOptionsMenu. The FAQ response makes it visible only when that response
     * carries a non-empty support email.
     */
    MenuItem supportMenuItem;
    /**
     * Stays null until the FAQ response supplies a non-empty address. Both the drawer entry and
     * the toolbar support action send mail to this value.
     */
    String supportEmail;
    /**
     * reviewResultsGrid has tiles moved to its end for plain roles in onCreate. tutorialGrid is
     * cleared and rebuilt from the FAQ tutorial list on each FAQ response.
     */
    GridLayout reviewResultsGrid, tutorialGrid;
    TextView appVersionText, verifyEmailText;
    /**
     * Created on a report-incident tap and read later by locationLauncher's callback, which stays
     * null-guarded until the first tap.
     */
    IncidentReporter incidentReporter;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Both are read from the application in onCreate before anything else uses them; most methods
     * here assume they are non-null.
     */
    private UserSession sessionData;
    private UserProfile userProfile;
    private TextView userNameText, userEmailText, clickHereText, viewMoreText,
            remindLaterText, maintenanceText, copyrightText;
    private ImageView userImage, smartFormsIcon, userIcon, sitesIcon, templateIcon, closeIcon;
    /**
     * Compared against the literal strings "ROLE_SUPER_ADMIN", "ROLE_ANALYST" and "ROLE_WORKER" to
     * pick which screens and tiles the user gets.
     */
    private String userRole;
    private View toggleMoreView, expandMoreView;
    private ImageButton toggleMoreButton;
    /**
     * updateAlertShown guards showUpdateDialog against stacking dialogs. verifyEmailDismissed is
     * set by remind-later or the verification success dialog. workflowHidden mirrors the server's
     * isHidden value from the setup-progress call.
     */
    private boolean updateAlertShown = false, verifyEmailDismissed = false, workflowHidden = true;
    private NestedScrollView scrollView;
    private RelativeLayout verifyEmailLayout, maintenanceBanner;
    private CardView setupCard, tutorialCard, copyrightCard;
    private LinearLayout auditScoreLayout, progressTrackerLayout, allCompletedLayout,
            reportIncidentLayout, knowledgeBaseLayout, manageLayout, userGuideLayout,
            supportEmailLayout, completionRatesLayout, analyticsLayout;
    /**
     * Holds the maintenance banner response; loadDashboard resets it to an empty object before
     * each request.
     */
    private BannerConfig accountInfo;
    private WorkflowStatus workflowSteps;
    /**
     * Copied from the session's show-all-dashboard flag. When true, a non-admin user gets the same
     * Actions, Incident Reporting and Reports screens as admins and analysts.
     */
    private Boolean restrictedRole = false;

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
     * versions skip the request entirely. The request is launched only when permission is not yet
     * granted and the system says no rationale is due, so after a denial that makes the rationale
     * flag true nothing is asked here.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(
                            Manifest.permission.POST_NOTIFICATIONS)) {
                // The grant outcome arrives asynchronously in onPermissionResult through the
                // launcher below.
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }
    /**
     * Registered during field initialisation, so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    HomeActivity::onPermissionResult
            );

    /**
     * Receives the permission outcome and takes no action, so the screen behaves the same whether
     * notifications are granted or denied.
     */
    private static void onPermissionResult(boolean isGranted) {
    }

    /**
     * Chains two calls: the FAQ request is sent only after the banner request returns a
     * successful, non-null body, because the FAQ callbacks read that banner response. If the
     * banner call fails or is unsuccessful, nothing else loads, including the password-change
     * redirect. Each call shows and dismisses its own progress dialog.
     */
    private void loadDashboard() {
        // Gives the field a non-null value even when the request below fails.
        accountInfo = new BannerConfig();
        showProgressDialog();
        apiService.getMaintenanceBanner()
                .enqueue(new Callback<BannerConfig>() {

                    @Override
                    public void onFailure(Call<BannerConfig> call, Throwable t) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<BannerConfig> call, Response<BannerConfig> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful() && response.body() != null) {
                            accountInfo = response.body();
                            // getShowBanner alone decides visibility. The message text comes from
                            // the nested data object and is set only when the banner is shown.
                            if (response.body().getShowBanner()) {
                                maintenanceBanner.setVisibility(View.VISIBLE);
                                maintenanceText.setText(accountInfo.getData().getMaintenanceWindowMessage());
                            } else
                                maintenanceBanner.setVisibility(View.GONE);

                            showProgressDialog();
                            // The language argument is the default locale's two-letter code, for
                            // example "en" on an English device, paired with the fixed category
                            // "Tutorial".
                            apiService.getFaqContent(Locale.getDefault().getLanguage(), "Tutorial")
                                    .enqueue(new Callback<FaqContent>() {
                                        @Override
                                        public void onFailure(Call<FaqContent> call, Throwable t) {
                                            // This is the FAQ call's failure path. The password
                                            // redirect below still reads the outer banner
                                            // response, so a required password change is enforced
                                            // even when FAQ content cannot load.
                                            dismissProgressDialog();

                                            if (response.body().getChangePassword1()) {
                                                Intent intent = new Intent(HomeActivity.this, UpdatePasswordActivity.class);
                                                startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onResponse(Call<FaqContent> call, Response<FaqContent> faqResponse) {
                                            dismissProgressDialog();
                                            // The login banner is also driven by the outer banner
                                            // response. It opens before the FAQ result is checked,
                                            // so it appears even when the FAQ call is
                                            // unsuccessful.
                                            if (response.body().getShowBannerOnLogin())
                                                new BannerDialog(HomeActivity.this,
                                                        response.body().getShowBannerOnLoginUrl());
                                            if (faqResponse.isSuccessful()
                                                    && faqResponse.body() != null) {

                                                if (faqResponse.body().getCopyright() != null && faqResponse.body().getCopyright().length() > 0) {
                                                    copyrightCard.setVisibility(View.VISIBLE);
                                                    if (faqResponse.body().getCopyrightPreview() != null && faqResponse.body().getCopyrightPreview().length() > 0) {
                                                        copyrightText.setText(faqResponse.body().getCopyrightPreview());
                                                    } else {
                                                        copyrightText.setText(faqResponse.body().getCopyright());
                                                        viewMoreText.setVisibility(View.GONE);
                                                    }
                                                }

                                                viewMoreText.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        copyrightText.setText(faqResponse.body().getCopyright());
                                                        viewMoreText.setVisibility(View.GONE);
                                                    }

                                                });

                                                // A non-empty address reveals both the toolbar menu
                                                // item and the drawer entry and stores the address
                                                // for their click handlers.
                                                if (faqResponse.body().getSupportEmail() != null && faqResponse.body().getSupportEmail().length() > 0) {
                                                    supportMenuItem.setVisible(true);
                                                    supportEmailLayout.setVisibility(View.VISIBLE);
                                                    supportEmail = faqResponse.body().getSupportEmail();
                                                }

                                                // The grid is emptied before rows are added, so
                                                // repeated FAQ responses replace the tutorial list
                                                // instead of appending duplicates.
                                                if (faqResponse.body().getTutorials().size() > 0) {
                                                    tutorialCard.setVisibility(View.VISIBLE);
                                                    tutorialGrid.removeAllViews();
                                                    for (TutorialItem item : faqResponse.body().getTutorials()) {
                                                        // Inflated without a parent, so the row has no
                                                        // layout params until gridParam is applied below.
                                                        View rowUser = LayoutInflater.from(HomeActivity.this)
                                                                .inflate(R.layout.row_tutorial, null);
                                                        GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams();
                                                        // An undefined column start with weight 1 and zero
                                                        // width makes the grid place each row in the next
                                                        // free cell and share column width equally. With two
                                                        // columns, for example, each row gets half the grid
                                                        // width.
                                                        gridParam.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                                                        gridParam.width = 0;

                                                        TextView tutorialTitle = rowUser.findViewById(R.id.tv_tutorial);
                                                        tutorialTitle.setText(item.getTitle());
                                                        // Three known titles, matched ignoring case so "FAQ"
                                                        // and "faq" both hit, are replaced by localized
                                                        // string resources. Any other title is shown exactly
                                                        // as the server sent it.
                                                        if (item.getTitle().equalsIgnoreCase("faq")) {
                                                            tutorialTitle.setText(R.string.faq);
                                                        } else if (item.getTitle().equalsIgnoreCase("Accor User Guide")) {
                                                            tutorialTitle.setText(R.string.accor_user_guide);
                                                        } else if (item.getTitle().equalsIgnoreCase("User Support")){
                                                            tutorialTitle.setText(R.string.user_support);
                                                        }

                                                        ImageView tutorialIcon = rowUser.findViewById(R.id.iv_tutorial);
                                                        // Type substrings are tested in order, so a type
                                                        // containing both "pdf" and "link" gets the first
                                                        // icon. Icons are set by raw resource ids rather
                                                        // than R constants.
                                                        if (item.getType().contains("pdf"))
                                                            tutorialIcon.setImageResource(2131231639);
                                                        else if (item.getType().contains("link"))
                                                            tutorialIcon.setImageResource(2131231662);
                                                        else if (item.getType().contains("support"))
                                                            tutorialIcon.setImageResource(2131231662);
                                                        else

                                                            tutorialIcon.setImageResource(2131231039);
                                                        // The title test runs before the type test, so an
                                                        // item titled "faq" opens the web view even if its
                                                        // type contains "support". For support items the url
                                                        // field is used as the recipient address.
                                                        rowUser.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // open the FAQ page, a support e-mail or the tutorial link
                                                                if (item.getTitle().equalsIgnoreCase("faq")){
                                                                    Intent intent = new Intent(HomeActivity.this, FaqWebviewActivity.class);
                                                                    startActivity(intent);
                                                                } else if (item.getType().contains("support")) {
                                                                    emailSupportTo(item.getUrl());
                                                                } else
                                                                    new FileDownloader(HomeActivity.this, item.getUrl());
                                                            }
                                                        });
                                                        // Params must be set before addView so the grid
                                                        // applies the weighted column spec to this row.
                                                        rowUser.setLayoutParams(gridParam);
                                                        tutorialGrid.addView(rowUser);
                                                    }
                                                }
                                            }

                                            // Runs on the successful FAQ path as well, so the
                                            // banner response's change-password flag redirects to
                                            // the password screen whichever way the FAQ call ends.
                                            if (response.body().getChangePassword1()) {
                                                Intent intent = new Intent(HomeActivity.this, UpdatePasswordActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Called from onResume for super admins only. Once either stored flag, all-steps-done or
     * i_will_explore, is true, no request is made; the three setup icons show as done and the
     * verify-email banner is hidden.
     */
    private void checkWorkflowSteps() {
        if (!PulseApplication.getInstance().getBoolean("ALL_WORKFLOW_STEPS_DONE") &&
                !PulseApplication.getInstance().getBoolean("i_will_explore")) {
            workflowSteps = new WorkflowStatus();
            showProgressDialog();
            apiService.getCompletedStages()
                    .enqueue(new Callback<WorkflowStatus>() {

                        @Override
                        public void onFailure(Call<WorkflowStatus> call, Throwable t) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onResponse(Call<WorkflowStatus> call, Response<WorkflowStatus> response) {
                            dismissProgressDialog();
                            // Only the HTTP status is checked; the body is then used directly.
                            if (response.isSuccessful()) {
                                workflowSteps = response.body();
                                // Persisting isAllDone lets later resumes take the no-network
                                // branch once every step is complete.
                                PulseApplication.getInstance().putBooleanObject(
                                        "ALL_WORKFLOW_STEPS_DONE",
                                        workflowSteps.isAllDone());
                                // The server's hidden flag now controls the verify-email banner. A
                                // VISIBLE result overrides the hiding done in onCreate from the
                                // verified flag or a remind-later tap.
                                workflowHidden = workflowSteps.isHidden();

                                if (workflowHidden) {
                                    verifyEmailLayout.setVisibility(View.GONE);
                                } else {
                                    verifyEmailLayout.setVisibility(View.VISIBLE);
                                }

                                // Each icon switches between its plain and checked drawable
                                // according to its own step flag.
                                if (!workflowSteps.hasUsers()) {
                                    userIcon.setImageResource(R.drawable.users_new);
                                } else {
                                    userIcon.setImageResource(R.drawable.users_new_check);
                                }

                                if (!workflowSteps.isSitesDone()) {
                                    sitesIcon.setImageResource(R.drawable.sites_new);
                                } else {
                                    sitesIcon.setImageResource(R.drawable.sites_new_check);
                                }

                                if (!workflowSteps.hasTemplates()) {
                                    templateIcon.setImageResource(R.drawable.templates_new);
                                } else {
                                    templateIcon.setImageResource(R.drawable.projects_new_check);
                                }
                                // The guide launch depends on users, templates, survey and report
                                // but not on sites. For example, with users and templates done but
                                // survey open, WorkflowStepsActivity starts, and since this runs
                                // on each resume it can reopen on every return while steps remain.
                                Boolean usersDone = workflowSteps.hasUsers();
                                Boolean projectsDone = workflowSteps.hasTemplates();
                                Boolean scheduleDone = workflowSteps.isSurveyDone();
                                Boolean workerDone = workflowSteps.isReportDone();
                                // open the guide while any setup step is still open
                                if (!usersDone || !projectsDone || !scheduleDone || !workerDone) {
                                    Intent intent = new Intent(HomeActivity.this, WorkflowStepsActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
        } else {
            verifyEmailLayout.setVisibility(View.GONE);
            userIcon.setImageResource(R.drawable.users_new_check);
            sitesIcon.setImageResource(R.drawable.sites_new_check);
            templateIcon.setImageResource(R.drawable.projects_new_check);
        }
    }

    /**
     * Links the toolbar's navigation button to the drawer. syncState sets the toggle icon to match
     * the drawer's current open or closed state, so it must run after the toolbar is installed as
     * the action bar in onCreate.
     */
    private void setupDrawer() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

        };

        // Registering the toggle as drawer listener lets its icon animate as the drawer slides.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * The expandable section starts as GONE, matching the arrow's initial rotation of 0, so the
     * first tap expands it.
     */
    private void setupMoreToggle() {

        toggleMoreButton = findViewById(R.id.bt_toggle_more);
        toggleMoreView = findViewById(R.id.lyt_toggle_more);
        expandMoreView = findViewById(R.id.lyt_expand_more);
        expandMoreView.setVisibility(View.GONE);
        scrollView = findViewById(R.id.nested_scroll_view);
        toggleMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the arrow button rather than the tapped row, because the arrow's rotation
                // holds the expanded or collapsed state.
                toggleMoreClicked(toggleMoreButton);
            }
        });
    }

    /**
     * The return value of toggleRotation picks the direction. A rotation of 0 means
     * collapsed, so the click expands the section.
     */
    private void toggleMoreClicked(View v) {
        // Scrolling waits for the expand callback, so the target position is measured after the
        // section has its full height.
        if (toggleRotation(v)) {
            toggleMoreView.setBackground(getResources().getDrawable(R.drawable.active_nav_view));
            ViewAnimator.expand(expandMoreView, new ViewAnimator.OnExpandedCallback() {
                @Override
                public void onExpanded() {
                    BaseActivity.scrollToView(scrollView, expandMoreView);
                }
            });
        } else {
            // Collapsing restores the plain colour that the expanded state replaced with the
            // active drawable.
            toggleMoreView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            ViewAnimator.collapse(expandMoreView);
        }
    }

    /**
     * The profile image is requested only when a URL exists; otherwise the view keeps its layout
     * default. The name shows first and last name joined by a single space.
     */
    private void bindUserProfile() {
        if (userProfile.getImageUrl() != null)
            PulseApplication.getInstance().loadImageUrl(userProfile.getImageUrl(), userImage);
        userNameText.setText(userProfile.getFirstName() + " " + userProfile.getLastName());
        userEmailText.setText(userProfile.getEmail());
    }

    /**
     * Sends a plain-text ACTION_SEND intent with the address as a one-element EXTRA_EMAIL array.
     * The chooser titled "Send Email" lets the user pick a mail app each time.
     */
    private void emailSupportTo(String supportEmail) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});

        startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

    /**
     * Uses the view's current rotation as state: from 0 it animates to 90 degrees over 200 ms and
     * returns true, otherwise back to 0 and returns false. A second tap mid-animation sees a
     * non-zero angle and collapses.
     */
    @Override
    public boolean toggleRotation(View view) {
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(90);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * Sends the session's user id to request a verification token. On success the server's message
     * appears in a success dialog whose completion hides the banner and marks it dismissed.
     * Failure only logs and closes the progress dialog.
     */
    public void requestVerificationEmail() {
        InfoRequest request = new InfoRequest();
        request.setUserId(sessionData.getUserId());
        showProgressDialog();
        apiService.requestToken(request)
                .enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            new SuccessDialog(HomeActivity.this, response.body().message, new OnCompleteListener2() {
                                @Override
                                public void onComplete() {
                                    verifyEmailLayout.setVisibility(View.GONE);
                                    verifyEmailDismissed = true;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Triggered from onResume when the profile's required version code exceeds the installed one.
     * The isFinishing check avoids showing a dialog on a closing activity.
     */
    public void showUpdateDialog() {
        // updateAlertShown is set while the dialog is open and cleared by OK, so the dialog can be
        // shown again on a later resume.
        if (!updateAlertShown && !isFinishing()) {
            updateAlertShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.txt_update_app_alert)).setCancelable(true);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    updateAlertShown = false;
                    ConnectivityUtils.openPlayStore(HomeActivity.this);
                }
            });
            // Overrides the earlier setCancelable(true), so back presses and outside taps do not
            // close the dialog; only OK closes it.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Every click closes the drawer first, including dashboard tiles. Most branches start a
     * screen; InspectionFragmentsActivity receives a "fragment_name" extra that picks its content.
     */
    @Override
    public void onClick(View v) {
        drawerLayout.closeDrawers();
        switch (v.getId()) {
            case R.id.nav_inspections:
                Intent intent = new Intent(this, InspectionActivity.class);
                startActivity(intent);
                break;
            // Admins, analysts and restricted-role users get "Actions"; anyone else gets "Worker
            // Action". For example, ROLE_WORKER with restrictedRole false opens "Worker Action".
            case R.id.ll_action:
            case R.id.nav_actions:
                if (userRole.equals("ROLE_SUPER_ADMIN") || restrictedRole || userRole.equals("ROLE_ANALYST")) {
                    Intent actionsIntent = new Intent(this, InspectionFragmentsActivity.class);
                    actionsIntent.putExtra("fragment_name", "Actions");
                    startActivity(actionsIntent);
                } else {
                    Intent actionsIntent = new Intent(this, InspectionFragmentsActivity.class);
                    actionsIntent.putExtra("fragment_name", "Worker Action");
                    startActivity(actionsIntent);
                }
                break;
            // Uses the same role test as actions to choose between the full and worker
            // incident-reporting screens.
            case R.id.ll_incident:
            case R.id.nav_incident_reporting:
                if (userRole.equals("ROLE_SUPER_ADMIN") || restrictedRole || userRole.equals("ROLE_ANALYST")) {
                    Intent incidentIntent = new Intent(this, InspectionFragmentsActivity.class);
                    incidentIntent.putExtra("fragment_name", "Incident Reporting");
                    startActivity(incidentIntent);
                } else {
                    Intent incidentIntent = new Intent(this, InspectionFragmentsActivity.class);
                    incidentIntent.putExtra("fragment_name", "Worker Incident Reporting");
                    startActivity(incidentIntent);
                }
                break;
            // The queue dialog is created here and not kept in a field.
            case R.id.nav_queue:
                QueueDialog queueDialog = new QueueDialog(this);
                break;
            case R.id.nav_knowledge_base:
                // Opens the knowledge-base address in whichever app handles ACTION_VIEW for it.
                Intent siteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example"));
                startActivity(siteIntent);
                break;
            case R.id.nav_profile:
                Intent profileIntent = new Intent(this, ProfileFragmentsActivity.class);
                startActivity(profileIntent);
                break;
            case R.id.nav_notifications:
                Intent notificationsIntent = new Intent(this, NotificationActivity.class);
                startActivity(notificationsIntent);
                break;
            // Starts TemplateListActivity for this drawer entry.
            case R.id.nav_live_chat:
                Intent templateListIntent = new Intent(this, TemplateListActivity.class);
                startActivity(templateListIntent);
                break;
            // Logout is delegated entirely to the application object.
            case R.id.nav_logout:
                PulseApplication.getInstance().logout();
                break;
            // Drawer analytics and the audit score tile open the same "Dashboard" screen.
            case R.id.nav_analytics:
            case R.id.ll_audit_score:
                Intent analyticsIntent = new Intent(this, InspectionFragmentsActivity.class);
                analyticsIntent.putExtra("fragment_name", "Dashboard");
                startActivity(analyticsIntent);
                break;
            case R.id.nav_completion_rates:
            case R.id.ll_progress_tracker:
                Intent completionIntent = new Intent(this, InspectionFragmentsActivity.class);
                completionIntent.putExtra("fragment_name", "Progress Tracker");
                startActivity(completionIntent);
                break;
            case R.id.ll_sites:
                Intent sitesIntent = new Intent(this, LocationsActivity.class);
                startActivity(sitesIntent);
                break;
            case R.id.ll_users:
                Intent usersIntent = new Intent(this, UsersActivity.class);
                startActivity(usersIntent);
                break;
            case R.id.ll_projects:
                Intent projectsIntent = new Intent(this, TemplateTabsActivity.class);
                startActivity(projectsIntent);
                break;
            // Only a worker without restrictedRole gets PastTasksActivity. Analysts, admins,
            // restricted workers and any other role get the "Reports" screen.
            case R.id.ll_all_completed:
                if (userRole.equals("ROLE_WORKER") && !restrictedRole) {
                    Intent pastTasksIntent = new Intent(this, PastTasksActivity.class);
                    startActivity(pastTasksIntent);
                } else {
                    Intent completedIntent = new Intent(this, InspectionFragmentsActivity.class);
                    completedIntent.putExtra("fragment_name", "Reports");
                    startActivity(completedIntent);
                }
                break;

            case R.id.ll_schedule:
                Intent scheduleIntent = new Intent(this, InspectionFragmentsActivity.class);
                scheduleIntent.putExtra("fragment_name", "Schedule");
                startActivity(scheduleIntent);
                break;

            case R.id.ll_open:
                Intent openIntent = new Intent(this, InspectionFragmentsActivity.class);
                openIntent.putExtra("fragment_name", "Open");
                startActivity(openIntent);
                break;
            case R.id.ll_manage:
                Intent manageIntent = new Intent(this, InspectionFragmentsActivity.class);
                manageIntent.putExtra("fragment_name", "Manage");
                startActivity(manageIntent);
                break;
            // Connectivity is checked at tap time: online opens the server-backed "Worker
            // Incomplete" screen, offline opens the offline assigned-tasks screen.
            case R.id.ll_incomplete:
                if (ConnectivityUtils.isOnline(HomeActivity.this)) {
                    Intent incompleteIntent = new Intent(this, InspectionFragmentsActivity.class);
                    incompleteIntent.putExtra("fragment_name", "Worker Incomplete");
                    startActivity(incompleteIntent);
                } else {
                    Intent inspectionIntent = new Intent(this, AssignedTaskOfflineActivity.class);
                    startActivity(inspectionIntent);
                }
                break;
            case R.id.ll_completed:
                Intent completedTasksIntent = new Intent(this, PastTasksActivity.class);
                startActivity(completedTasksIntent);
                break;
            // The reporter gets locationLauncher so its location picker result comes back to this
            // activity. It is stored in the field so that callback can update it.
            case R.id.ll_report_incident:
                incidentReporter = new IncidentReporter(this, locationLauncher);
                break;
            case R.id.nav_user_guide:
                Intent userGuideIntent = new Intent(this, WorkflowStepsActivity.class);
                startActivity(userGuideIntent);
                break;
            case R.id.nav_support_email:
                emailSupportTo(supportEmail);
                break;
            default:
                break;
        }
    }

    /**
     * Registered during field initialisation like permissionLauncher. On success the chosen
     * coordinates are written into the reporter and shown as "lat,lng", for example 1.5 and 2.25
     * give "1.5,2.25".
     */
    ActivityResultLauncher<Intent> locationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The result is used only when incidentReporter was created by the
                    // ll_report_incident tap in this instance. Missing extras default to 0.0.
                    if (result.getResultCode() == Activity.RESULT_OK && incidentReporter != null) {
                        Intent data = result.getData();
                        incidentReporter.latitude = data.getDoubleExtra("lat", 0d);
                        incidentReporter.longitude = data.getDoubleExtra("lng", 0d);
                        incidentReporter.locationText.setText(incidentReporter.latitude + "," + incidentReporter.longitude);
                    }
                }
            });

    /**
     * Order matters: session and profile are read first because the role decides tile visibility;
     * views and listeners are wired before loadDashboard so its callbacks can update them; the
     * offline check and the permission request run last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsignup_home_screen);
        // rootView is an inherited field.
        rootView = findViewById(android.R.id.content);
        sessionData = PulseApplication.getInstance().getSession();
        userProfile = PulseApplication.getInstance().getUserProfile();

        userRole = userProfile.getRole();
        // Logged together with the role to record which dashboard variant is shown.
        restrictedRole = sessionData.getShowAllDashboardToWorker();
        Log.d("ShowallDashboard", restrictedRole.toString() + " & " + userRole);
        setupCard = findViewById(R.id.setup_cardview);
        auditScoreLayout = findViewById(R.id.ll_audit_score);
        progressTrackerLayout = findViewById(R.id.ll_progress_tracker);
        allCompletedLayout = findViewById(R.id.ll_all_completed);
        reportIncidentLayout = findViewById(R.id.ll_report_incident);
        knowledgeBaseLayout = findViewById(R.id.nav_knowledge_base);
        manageLayout = findViewById(R.id.ll_manage);
        userGuideLayout = findViewById(R.id.nav_user_guide);
        supportEmailLayout = findViewById(R.id.nav_support_email);
        completionRatesLayout = findViewById(R.id.nav_completion_rates);
        analyticsLayout = findViewById(R.id.nav_analytics);
        verifyEmailLayout = findViewById(R.id.rl_verify_email);

        reviewResultsGrid = findViewById(R.id.gl_review_results);
        userIcon = findViewById(R.id.iv_user);
        sitesIcon = findViewById(R.id.iv_sites);
        templateIcon = findViewById(R.id.iv_template);
        tutorialCard = findViewById(R.id.cv_tutorial);
        copyrightCard = findViewById(R.id.cv_copyright);
        tutorialGrid = findViewById(R.id.gl_tutorial);
        copyrightText = findViewById(R.id.tv_copyright);
        viewMoreText = findViewById(R.id.tv_view_more);
        appVersionText = findViewById(R.id.tv_app_version);
        // The displayed version is the resource label followed by the fixed text "2.8.6", not a
        // value read from the installed package.
        appVersionText.setText(getString(R.string.version) + "2.8.6");

        // Non-super-admins lose the user guide and setup card. Analysts also lose manage,
        // restricted users lose manage but keep analytics, and all other roles lose the analytics
        // entries. Their audit score and progress tiles are removed and re-added, which moves them
        // to the end of the grid's child order.
        if (!userRole.equals("ROLE_SUPER_ADMIN")) {
            userGuideLayout.setVisibility(View.GONE);
            setupCard.setVisibility(View.GONE);
            allCompletedLayout.setVisibility(View.VISIBLE);
            if (userRole.equals("ROLE_ANALYST")) {
                manageLayout.setVisibility(View.GONE);
                allCompletedLayout.setVisibility(View.VISIBLE);
            } else if (restrictedRole) {
                manageLayout.setVisibility(View.GONE);
            } else {
                auditScoreLayout.setVisibility(View.GONE);
                progressTrackerLayout.setVisibility(View.GONE);
                completionRatesLayout.setVisibility(View.GONE);
                analyticsLayout.setVisibility(View.GONE);
                reviewResultsGrid.removeView(auditScoreLayout);
                reviewResultsGrid.addView(auditScoreLayout);
                reviewResultsGrid.removeView(progressTrackerLayout);
                reviewResultsGrid.addView(progressTrackerLayout);
            }
        }
        maintenanceText = findViewById(R.id.tv_maintenance_banner);
        maintenanceBanner = findViewById(R.id.rl_maintenance_banner);
        closeIcon = findViewById(R.id.iv_close_icon);
        // verifyEmailDismissed is always false in a new instance, so at creation only the
        // session's verified flag can hide the banner here.
        if (verifyEmailDismissed || sessionData.getIsVerified()) {
            verifyEmailLayout.setVisibility(View.GONE);
        }

        clickHereText = findViewById(R.id.tv_click_here);
        remindLaterText = findViewById(R.id.tv_remind_me_later);
        clickHereText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerificationEmail();
            }
        });
        // Remind-later hides the banner only for this instance; the flag is not stored anywhere,
        // so a new instance shows it again unless the user is verified.
        remindLaterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyEmailLayout.setVisibility(View.GONE);
                verifyEmailDismissed = true;
            }
        });

        verifyEmailText = findViewById(R.id.tv_emil_verify_popup);
        String verifyEmailPopup = getString(R.string.verify_email_popup_text);
        verifyEmailText.setText(verifyEmailPopup);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.home));
        setSupportActionBar(toolbar);
        // Enabling home-as-up gives the toolbar the navigation button that the drawer toggle takes
        // over in setupDrawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userNameText = findViewById(R.id.tv_user_name);
        userEmailText = findViewById(R.id.tv_user_email);
        userImage = findViewById(R.id.iv_user_image);
        smartFormsIcon = findViewById(R.id.iv_barify);
        toggleMoreView = findViewById(R.id.lyt_toggle_more);

        bindUserProfile();
        setupDrawer();
        setupMoreToggle();

        // Reads userSession, an inherited field separate from sessionData. The queue entry is
        // hidden when queue management is off, though its listener is still attached below.
        if (!userSession.getShowQueueManagement()) {
            findViewById(R.id.nav_queue).setVisibility(View.GONE);
        }

        // nav_home has no case in onClick, so tapping it only closes the drawer.
        findViewById(R.id.nav_home).setOnClickListener(this);
        findViewById(R.id.nav_inspections).setOnClickListener(this);
        findViewById(R.id.nav_actions).setOnClickListener(this);
        findViewById(R.id.nav_incident_reporting).setOnClickListener(this);
        findViewById(R.id.nav_queue).setOnClickListener(this);
        findViewById(R.id.nav_knowledge_base).setOnClickListener(this);
        findViewById(R.id.nav_profile).setOnClickListener(this);
        findViewById(R.id.nav_notifications).setOnClickListener(this);
        findViewById(R.id.nav_live_chat).setOnClickListener(this);
        findViewById(R.id.nav_logout).setOnClickListener(this);
        findViewById(R.id.nav_analytics).setOnClickListener(this);
        findViewById(R.id.nav_completion_rates).setOnClickListener(this);
        // The drawer support entry mails whatever supportEmail holds at tap time, which is set
        // only by the FAQ response.
        supportEmailLayout.setOnClickListener(this);

        analyticsLayout.setOnClickListener(this);
        completionRatesLayout.setOnClickListener(this);
        findViewById(R.id.ll_sites).setOnClickListener(this);
        findViewById(R.id.ll_users).setOnClickListener(this);
        findViewById(R.id.ll_projects).setOnClickListener(this);
        findViewById(R.id.ll_all_completed).setOnClickListener(this);
        findViewById(R.id.ll_open).setOnClickListener(this);
        findViewById(R.id.ll_schedule).setOnClickListener(this);
        findViewById(R.id.ll_incomplete).setOnClickListener(this);
        findViewById(R.id.ll_completed).setOnClickListener(this);
        findViewById(R.id.ll_manage).setOnClickListener(this);
        findViewById(R.id.ll_action).setOnClickListener(this);
        findViewById(R.id.ll_incident).setOnClickListener(this);
        findViewById(R.id.ll_audit_score).setOnClickListener(this);
        findViewById(R.id.ll_progress_tracker).setOnClickListener(this);
        findViewById(R.id.ll_report_incident).setOnClickListener(this);
        findViewById(R.id.nav_user_guide).setOnClickListener(this);

        // Only shows the icon when the stored flag is true; nothing here hides it again.
        if (PulseApplication.getInstance()
                .getBoolean("SMART_FORMING_CONDITIONS_ENABLED")) {
            smartFormsIcon.setVisibility(View.VISIBLE);
        }

        // Runs even when offline; a failed banner request just dismisses the progress dialog and
        // leaves the FAQ-driven parts empty.
        loadDashboard();

        // Connectivity is checked once at creation. Offline hides analytics, setup, schedule and
        // report-incident, and they stay hidden if the network returns while this instance lives.
        if (ConnectivityUtils.isOnline(HomeActivity.this)) {
            findViewById(R.id.analytics_cardview).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.analytics_cardview).setVisibility(View.GONE);
            setupCard.setVisibility(View.GONE);
            findViewById(R.id.ll_schedule).setVisibility(View.GONE);
            findViewById(R.id.ll_report_incident).setVisibility(View.GONE);
        }
        requestNotificationPermission();
    }

    /**
     * Keeps a reference to the support item so the FAQ callback can reveal it once an address
     * arrives.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);

        supportMenuItem = menu.findItem(R.id.action_support);
        return true;
    }

    /**
     * The support action mails supportEmail, and every item, support included, is then passed on
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_support) {
            emailSupportTo(supportEmail);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on each return to this screen. Super admins get the setup-progress check, then the
     * installed version code is compared with the profile's required one. For example, a required
     * 45 against an installed 44 shows the update dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (userRole.equals("ROLE_SUPER_ADMIN"))
            checkWorkflowSteps();
        try {
            int versionCode = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
            if (userProfile.getAndroidVersionCode() > versionCode) {
                showUpdateDialog();
            }
        } catch (Exception e) {
            // A failing package lookup is recorded to Crashlytics and printed, so resume continues
            // without an update prompt.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

}
