/*
 * Hosts the inspection home screen and arranges it by the signed-in user's role. onCreate binds
 * every view, builds the fragments and registers this activity as the click listener before
 * setupByRole runs. Workers and analysts get a drawer and bottom bar that swap fragments into
 * fragment_worker, with the open-tasks fragment attached about a second after setup. Every other
 * role gets a swipe-refresh list filled by loadTasks, which reads the shared page, searchText and
 * filter fields. onResume reloads tasks when connected, and onClick routes drawer and bottom-bar
 * taps to fragments or other activities.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.PaymentProfileActivity;
import com.solmetia.pulsepro.Activities.PostOffsetModelFilterActivity;
import com.solmetia.pulsepro.Dashboard.AuditProgressFragment;
import com.solmetia.pulsepro.Fragments.ScheduledTaskFragment;
import com.solmetia.pulsepro.Inspection.Fragments.AssignedTaskFragment;
import com.solmetia.pulsepro.Inspection.Fragments.DashboardFragment;
import com.solmetia.pulsepro.Inspection.Fragments.MyActionFragment;
import com.solmetia.pulsepro.Inspection.Fragments.MyIssueFragment;
import com.solmetia.pulsepro.Inspection.Fragments.MyTaskHistoryFragment;
import com.solmetia.pulsepro.LoginSignUp.Activities.SplashActivity;
import com.solmetia.pulsepro.Profile.Activities.ProfileActivity;
import com.solmetia.pulsepro.Profile.Activities.UpdatePasswordActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SettingsNotifications.Activities.NotificationActivity;

import java.io.File;
import java.util.ArrayList;

import com.solmetia.pulsepro.objectbox.FormResponse;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import dialogs.ConfirmDialog;

import app.model5.BannerConfig;
import app.model5.MissionList;
import app.model5.ShopApplication;

import app.model7.UserProfile;

import app.inspection.OpenTasksFragment;

import adapter.AssignedMissionAdapter;

import app.model8.TemplateListRequest;

import app.listener.ConnectivityUtils;
import app.listener.ViewAnimator;

/**
 * One activity serves all roles, so fields for both layouts live here; some stay unset depending
 * on which branch of setupByRole ran.
 */
public class AssignedTasksActivity extends BaseActivity implements View.OnClickListener {

    //Master
    private RelativeLayout searchLayout;
    private EditText searchInput;
    private ImageView searchIcon;
    private Toolbar toolbar;
    /**
     * Toolbar title; setupToolbar reads it, so each branch of setupByRole assigns it first.
     */
    String title = "";
    private RecyclerView taskList;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private NestedScrollView scrollView;

    //Bottom Menu
    TextView dashboardLabel, assignedTaskLabel, scheduleLabel, historyLabel, actionLabel, openTaskLabel, issuesLabel;
    ImageView dashboardIcon, assignedTaskIcon, scheduleIcon, historyIcon, actionIcon, openTaskIcon, issuesIcon;

    /**
     * Set to "ROLE_WORKER" or "ROLE_ANALYST" only by those setupByRole branches and stays empty
     * for other roles, so the history tap does nothing for them.
     */
    String currentRole = "";
    /**
     * The raw session role, kept separately because the home button checks it against
     * "ROLE_SUPER_ADMIN" whatever layout was chosen.
     */
    String sessionRole = "";
    private DashboardFragment dashboardFragment;
    private AuditProgressFragment progressFragment;
    private AssignedTaskFragment assignedFragment;
    private OpenTasksFragment openTasksFragment;
    private MyTaskHistoryFragment historyFragment;
    private ScheduledTaskFragment scheduleFragment;
    private MyIssueFragment issuesFragment;

    //Maintenance Banner
    private BannerConfig userInfo;
    private RelativeLayout maintenanceBanner;
    private TextView maintenanceText;


    //Drawer
    DrawerLayout drawerLayout;
    private ImageButton profileToggle, settingToggle, scheduleToggle;
    private View profileExpand, settingExpand, scheduleExpand;
    private View profileToggleLayout, settingToggleLayout, scheduleToggleLayout;
    private TextView userName;
    private ImageView userImage;
    /**
     * A compile-time constant, which lets onActivityResult use it as a switch case; profile and
     * reports use request code 100, which this class does not handle.
     */
    private final int filterRequestCode = 101;

    private MyActionFragment actionFragment;

    /**
     * Guards showUpdateDialog so that at most one update prompt appears per activity instance.
     */
    private boolean updateDialogShown = false;

    private boolean loading = false;
    /**
     * Page index written into filter before each request; refresh and search reset it to 0, and
     * only a non-zero page makes loadTasks append to an existing adapter.
     */
    Integer page = 0;
    private Integer pageSize = 10;
    String searchText = "";
    /**
     * Request object sent by loadTasks; the filter screen receives it as JSON and returns a
     * replacement through onActivityResult.
     */
    TemplateListRequest filter = new TemplateListRequest();

    /**
     * Replaced with a new empty list at the start of every loadTasks call, and with the server's
     * missions when a non-empty result arrives.
     */
    ArrayList<ShopApplication> tasks;
    private AssignedMissionAdapter taskAdapter;

    /**
     * Profile read once in setupByRole and reused there for the role, name, image and update
     * check.
     */
    UserProfile session;

    /**
     * Fetches the maintenance banner config behind a progress dialog, which both callbacks
     * dismiss. The banner is shown only when response.isSuccessful() holds, the body is non-null and
     * getShowBanner() is true; in every other case its visibility is left as it was.
     */
    private void loadUserInfo() {
        userInfo = new BannerConfig();
        showProgressDialog();
        // userInfo starts as an empty BannerConfig, so it is non-null even if the request never
        // returns a body.
        apiService.getMaintenanceBanner().enqueue(new Callback<BannerConfig>() {
            @Override
            public void onFailure(Call<BannerConfig> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<BannerConfig> call, Response<BannerConfig> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        userInfo = response.body();
                        if (response.body().getShowBanner()) {
                            maintenanceBanner.setVisibility(View.VISIBLE);
                            maintenanceText.setText(userInfo.getData().getMaintenanceWindowMessage());
                        } else {
                            maintenanceBanner.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });
    }

    /**
     * Loads one page of missions with the current page and searchText copied into filter, showing
     * the refresh spinner until a callback runs. The Throwable callback stops the spinner and
     * shows the empty view.
     */
    private void loadTasks() {
        tasks = new ArrayList<>();
        filter.setPage(page);
        filter.setSearchText(searchText);
        refreshLayout.setRefreshing(true);
        apiService.getCurrentMissions(filter).enqueue(new Callback<MissionList>() {
            @Override
            public void onFailure(Call<MissionList> call, Throwable t) {
                t.printStackTrace();
                refreshLayout.setRefreshing(false);
                loading = false;
                // A failed later page is asked for again on the next scroll to the end, and the
                // rows already shown stay without the empty view over them.
                if (page > 0) {
                    page--;
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(Call<MissionList> call, Response<MissionList> response) {
                refreshLayout.setRefreshing(false);
                // An empty mission list is handled like a failed response: on the first page the
                // list is cleared and the empty view shown; a later page keeps the rows.
                if (response.isSuccessful() && response.body().getMissions().size() != 0) {
                    loading = false;
                    tasks = response.body().getMissions();
                    // This branch is taken whenever no adapter exists yet, which holds after
                    // setupByRole's non-worker branch sets taskAdapter to null.
                    if (taskAdapter == null) {
                        emptyView.setVisibility(View.GONE);
                        taskAdapter = new AssignedMissionAdapter(AssignedTasksActivity.this, response.body(), new ArrayList<FormResponse>(), new AssignedMissionAdapter.ActionListener() {
                            @Override
                            public void onLoadMore() {
                                if (!loading) {
                                    page++;
                                    loadTasks();
                                }
                                loading = true;
                            }

                            @Override
                            public void onDataChanged() {
                                page = 0;
                                loadTasks();
                            }
                        }, response.body().getDeleteIncompleteTaskEnable());
                        taskList.setAdapter(taskAdapter);
                        YoYo.with(Techniques.FadeIn).duration(1500).playOn(taskList);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // With an existing adapter later pages are appended and page 0 replaces
                        // the rows.
                        if (page != 0) {
                            taskAdapter.appendMissions(tasks);
                        } else {
                            taskAdapter.replaceData(tasks, new ArrayList<FormResponse>());
                        }
                    }
                } else if (page == 0) {
                    if (taskAdapter != null) {
                        taskAdapter.replaceData(new ArrayList<ShopApplication>(), new ArrayList<FormResponse>());
                    }
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds the drawer layout and attaches a toggle tied to the toolbar, so setupToolbar must run
     * first for the toolbar field to be set.
     */
    private void setupDrawer() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);


        // Create ActionBarDrawerToggle button and add it to the toolbar.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Installs the toolbar as the support action bar using the current title field.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Finds the three collapsible drawer sections, starts each collapsed and wires each header row
     * to its expand method; the same arrow button is passed each time so its rotation records
     * whether the section is open.
     */
    private void setupProfileSection() {
        profileToggle = (ImageButton) findViewById(R.id.bt_toggle_profile);
        profileToggleLayout = findViewById(R.id.lyt_toggle_profile);
        profileExpand = findViewById(R.id.lyt_expand_profile);
        profileExpand.setVisibility(View.GONE);

        scheduleToggle = (ImageButton) findViewById(R.id.bt_toggle_schedule);
        scheduleToggleLayout = findViewById(R.id.lyt_toggle_schedule);
        scheduleExpand = findViewById(R.id.lyt_expand_schedule);
        scheduleExpand.setVisibility(View.GONE);

        settingToggle = (ImageButton) findViewById(R.id.bt_toggle_setting);
        settingToggleLayout = findViewById(R.id.lyt_toggle_setting);
        settingExpand = findViewById(R.id.lyt_expand_setting);
        settingExpand.setVisibility(View.GONE);

        scrollView = findViewById(R.id.nested_scroll_view);

        profileToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandProfile(profileToggle);
            }
        });

        scheduleToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandSchedule(scheduleToggle);
            }
        });

        settingToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandSetting(settingToggle);
            }
        });

    }

    /**
     * Chooses the layout from the session role. A worker without analyst access gets the worker
     * layout; anyone with role "ROLE_ANALYST" or analyst access gets the analyst layout; all other
     * roles get the plain task list. Finally the installed version code is compared with
     * session.getAndroidVersionCode() to decide on the update prompt.
     */
    private void setupByRole() {
        session = PulseApplication.getInstance().getUserProfile();

        sessionRole = session.getRole();
        // Checked first, so a worker who has analyst access falls through to the analyst branch
        // instead.
        if (session.getRole().equals("ROLE_WORKER") && !PulseApplication.getInstance().getSession().getShowAllDashboardToWorker()) {
            loadUserInfo();
            emptyView.setVisibility(View.GONE);
            currentRole = "ROLE_WORKER";
            title = getResources().getString(R.string.open_tasks);
            setupToolbar();
            setupDrawer();
            setupProfileSection();

            // Workers hide the list and show the fragment container; dashboard, progress tracker,
            // reports and the history and dashboard bottom items are hidden.
            findViewById(R.id.swipe_refresh).setVisibility(View.GONE);
            findViewById(R.id.fragment_worker).setVisibility(View.VISIBLE);

            findViewById(R.id.nav_view).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_dashboard).setVisibility(View.GONE);
            findViewById(R.id.nav_progress_tracker).setVisibility(View.GONE);
            findViewById(R.id.nav_reports).setVisibility(View.GONE);
            findViewById(R.id.ll_bottom_nav).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_dashboard).setVisibility(View.GONE);

            findViewById(R.id.ll_history).setVisibility(View.GONE);

            resetNavColors();
            openTaskLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            openTaskIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

            // Attaches openTasksFragment about 1000 ms later on this thread's looper; any
            // exception from the transaction is recorded to Crashlytics and printed rather than
            // crashing the activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_worker, openTasksFragment);
                        fragmentTransaction.commitAllowingStateLoss();

                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }

                }
            }, 1000);

            if (session.getImageUrl() != null) {
                PulseApplication.getInstance().loadImageUrl(session.getImageUrl(), userImage);
            } else {
                userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_user_image));
            }

            userName.setText(session.getFirstName() + " " + session.getLastName());
        } else if (session.getRole().equals("ROLE_ANALYST") || PulseApplication.getInstance().getSession().getShowAllDashboardToWorker()) {
            loadUserInfo();
            emptyView.setVisibility(View.GONE);
            currentRole = "ROLE_ANALYST";
            title = getResources().getString(R.string.open_tasks);
            setupToolbar();
            setupDrawer();
            setupProfileSection();

            findViewById(R.id.swipe_refresh).setVisibility(View.GONE);
            findViewById(R.id.fragment_worker).setVisibility(View.VISIBLE);

            findViewById(R.id.nav_view).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_dashboard).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_progress_tracker).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_reports).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_bottom_nav).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_history).setVisibility(View.GONE);
            findViewById(R.id.ll_dashboard).setVisibility(View.VISIBLE);
            // Analysts see dashboard, progress tracker and reports, but not the assigned bottom
            // item or history.
            findViewById(R.id.ll_assigned).setVisibility(View.GONE);

            resetNavColors();
            openTaskLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            openTaskIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_worker, openTasksFragment);
                        fragmentTransaction.commitAllowingStateLoss();

                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }

                }
            }, 1000);
            if (session.getImageUrl() != null) {
                PulseApplication.getInstance().loadImageUrl(session.getImageUrl(), userImage);
            } else {
                userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_user_image));
            }
            userName.setText(session.getFirstName() + " " + session.getLastName());
        } else {
            findViewById(R.id.fragment_worker).setVisibility(View.GONE);
            findViewById(R.id.nav_view).setVisibility(View.GONE);
            findViewById(R.id.ll_bottom_nav).setVisibility(View.GONE);
            findViewById(R.id.swipe_refresh).setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.incomplete_inspections);
            setupToolbar();
            taskAdapter = null;
            // A pull-to-refresh resets page to 0 and pageSize to 10 before reloading.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 0;
                    pageSize = 10;
                    loadTasks();
                }
            });

            refreshLayout.setRefreshing(true);
            loadTasks();
        }

        // Any failure reading the package info is recorded and ignored, so no prompt is shown in
        // that case.
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Example: a profile version of 42 with 40 installed shows the prompt; 40 or lower
            // shows nothing.
            if (session.getAndroidVersionCode() > versionCode) {
                showUpdateDialog();

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Paints every bottom-bar label and icon black; callers then colour only the chosen item with
     * the primary colour.
     */
    private void resetNavColors() {
        dashboardLabel.setTextColor(getResources().getColor(R.color.black));
        dashboardIcon.setColorFilter(getResources().getColor(R.color.black));

        assignedTaskLabel.setTextColor(getResources().getColor(R.color.black));
        assignedTaskIcon.setColorFilter(getResources().getColor(R.color.black));

        historyLabel.setTextColor(getResources().getColor(R.color.black));
        historyIcon.setColorFilter(getResources().getColor(R.color.black));

        actionLabel.setTextColor(getResources().getColor(R.color.black));
        actionIcon.setColorFilter(getResources().getColor(R.color.black));

        openTaskLabel.setTextColor(getResources().getColor(R.color.black));
        openTaskIcon.setColorFilter(getResources().getColor(R.color.black));

        scheduleLabel.setTextColor(getResources().getColor(R.color.black));
        scheduleIcon.setColorFilter(getResources().getColor(R.color.black));

        issuesLabel.setTextColor(getResources().getColor(R.color.black));
        issuesIcon.setColorFilter(getResources().getColor(R.color.black));

    }

    /**
     * Opens or closes the profile section depending on the arrow's new rotation, scrolling the
     * drawer to the section once it has finished expanding.
     */
    private void expandProfile(View view) {
        boolean show = toggleRotation(view);
        if (show) {
            ViewAnimator.expand(profileExpand, new ViewAnimator.OnExpandedCallback() {
                @Override
                public void onExpanded() {
                    BaseActivity.scrollToView(scrollView, profileExpand);
                }
            });
        } else {
            ViewAnimator.collapse(profileExpand);
        }
    }

    /**
     * Same expand or collapse logic as expandProfile, applied to the schedule section.
     */
    private void expandSchedule(View view) {
        boolean show = toggleRotation(view);
        if (show) {
            ViewAnimator.expand(scheduleExpand, new ViewAnimator.OnExpandedCallback() {
                @Override
                public void onExpanded() {
                    BaseActivity.scrollToView(scrollView, scheduleExpand);
                }
            });
        } else {
            ViewAnimator.collapse(scheduleExpand);
        }
    }

    /**
     * Same expand or collapse logic as expandProfile, applied to the settings section.
     */
    private void expandSetting(View view) {
        boolean show = toggleRotation(view);
        if (show) {
            ViewAnimator.expand(settingExpand, new ViewAnimator.OnExpandedCallback() {
                @Override
                public void onExpanded() {
                    BaseActivity.scrollToView(scrollView, settingExpand);
                }
            });
        } else {
            ViewAnimator.collapse(settingExpand);
        }
    }

    // Rotates the toggle arrow; returns true when the section should expand.
    @Override
    public boolean toggleRotation(View v) {
        // Reads the current rotation, so a tap while the arrow is still turning toward 90 sees a
        // non-zero value and collapses instead.
        if (v.getRotation() == 0) {
            v.animate().setDuration(200).rotation(90);
            return true;
        } else {
            v.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * Asks the user to update, with OK opening the app store and the negative button only
     * dismissing.
     */
    public void showUpdateDialog() {
        // Skipped once a prompt has been shown or while the activity is finishing, because
        // building a dialog on a finishing activity can fail.
        if (!updateDialogShown && !this.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.txt_update_app_alert))
                    .setCancelable(true);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ConnectivityUtils.openAppStore(AssignedTasksActivity.this);
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.txt_no_thanks), null);
            builder.show();
            updateDialogShown = true;
        }
    }

    /**
     * Handles only the filter screen's result; other request codes stop at the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case filterRequestCode: {
                if (resultCode == RESULT_OK) {
                    // The returned JSON replaces filter but no reload starts here; the new filter
                    // is sent by the next loadTasks call, such as the one onResume makes.
                    filter = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"), TemplateListRequest.class);
                }
            }
        }
    }

    /**
     * Single click handler for the drawer rows and bottom-bar items registered in onCreate;
     * fragment choices replace the content of fragment_worker and update the highlighted item and
     * the title.
     */
    @Override
    public void onClick(View v) {
        // drawerLayout is null for roles that never ran setupDrawer, hence the check.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        switch (v.getId()) {
            case R.id.nav_profile:
                startActivityForResult(new Intent(this, ProfileActivity.class), 100);
                break;
            case R.id.nav_my_profile:
                startActivity(new Intent(this, PaymentProfileActivity.class));
                break;
            case R.id.nav_change_password:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.nav_notifications:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.nav_current_missions:
            // The drawer row and the bottom item share each case, so both routes give the same
            // result.
            case R.id.ll_assigned:
                resetNavColors();
                assignedTaskLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                assignedTaskIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                FragmentTransaction assignedTransaction = getSupportFragmentManager().beginTransaction();
                assignedTransaction.replace(R.id.fragment_worker, assignedFragment);
                assignedTransaction.commit();
                title = getResources().getString(R.string.incomplete_inspections);
                getSupportActionBar().setTitle(title);
                break;
            case R.id.nav_open_tasks:
            case R.id.ll_open_tasks:
                resetNavColors();
                openTaskLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                openTaskIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                FragmentTransaction openTaskTransaction = getSupportFragmentManager().beginTransaction();
                openTaskTransaction.replace(R.id.fragment_worker, openTasksFragment);
                openTaskTransaction.commit();
                title = getResources().getString(R.string.open_tasks);
                getSupportActionBar().setTitle(title);
                break;
            case R.id.nav_past_mission:
            case R.id.ll_history:
                // Workers without analyst access see history as a fragment; analysts open
                // PastTasksActivity instead; other roles, whose currentRole is empty and who lack
                // analyst access, get no action.
                if (currentRole.equals("ROLE_WORKER") && !PulseApplication.getInstance().getSession().getShowAllDashboardToWorker()) {
                    resetNavColors();
                    historyLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    historyIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                    FragmentTransaction historyTransaction = getSupportFragmentManager().beginTransaction();
                    historyTransaction.replace(R.id.fragment_worker, historyFragment);
                    historyTransaction.commit();
                    title = getResources().getString(R.string.completed_inspections);
                    getSupportActionBar().setTitle(title);

                } else if (currentRole.equals("ROLE_ANALYST") || PulseApplication.getInstance().getSession().getShowAllDashboardToWorker()) {
                    startActivity(new Intent(AssignedTasksActivity.this, PastTasksActivity.class));
                }
                break;
            case R.id.nav_actions:
            case R.id.ll_action:
                resetNavColors();
                actionLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                actionIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                FragmentTransaction incomTransaction = getSupportFragmentManager().beginTransaction();
                incomTransaction.replace(R.id.fragment_worker, actionFragment);
                incomTransaction.commit();
                title = getResources().getString(R.string.actions);
                getSupportActionBar().setTitle(title);
                break;

            case R.id.nav_dashboard:
            case R.id.ll_dashboard:
                resetNavColors();
                dashboardLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                dashboardIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                FragmentTransaction dashboardTransaction = getSupportFragmentManager().beginTransaction();
                dashboardTransaction.replace(R.id.fragment_worker, dashboardFragment);
                dashboardTransaction.commit();
                title = getResources().getString(R.string.dashboard);
                getSupportActionBar().setTitle(title);
                break;
            case R.id.nav_issues:
            case R.id.ll_issues:
                resetNavColors();

                issuesLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                issuesIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                FragmentTransaction issuesTransaction = getSupportFragmentManager().beginTransaction();
                issuesTransaction.replace(R.id.fragment_worker, issuesFragment);
                issuesTransaction.commit();
                title = getResources().getString(R.string.issues);
                getSupportActionBar().setTitle(title);
                break;

            // Progress tracker clears all highlights and colours nothing afterward, unlike the
            // other fragment cases.
            case R.id.nav_progress_tracker:
                resetNavColors();
                FragmentTransaction incomsTransaction = getSupportFragmentManager().beginTransaction();
                incomsTransaction.replace(R.id.fragment_worker, progressFragment);
                incomsTransaction.commit();
                title = getResources().getString(R.string.progress_tracker);
                getSupportActionBar().setTitle(title);
                break;
            case R.id.nav_reports:
                startActivityForResult(new Intent(this, ReportsActivity.class), 100);
                break;
            // After confirmation, deletes the files stored directly in the Pulse folder under the
            // app's external files directory; any exception during listing or deletion is recorded
            // to Crashlytics rather than shown.
            case R.id.nav_clear_data:
                new ConfirmDialog(this, "", getResources().getString(R.string.are_you_sure_you_want_to_delete_gallary_pulse_images), 0, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            String file_path = getExternalFilesDir(null) + "/Pulse/";
                            File dir = new File(file_path);
                            File[] files = dir.listFiles();
                            // File.delete does not remove a non-empty subdirectory, so nested
                            // folders with content survive.
                            for (File file : files) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });


                break;
            case R.id.nav_schedule_tasks:
            case R.id.ll_schedule_task:
                resetNavColors();
                scheduleLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                scheduleIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                FragmentTransaction scheduleTransaction = getSupportFragmentManager().beginTransaction();
                scheduleTransaction.replace(R.id.fragment_worker, scheduleFragment);
                scheduleTransaction.commit();
                title = getResources().getString(R.string.schedule_tasks);
                getSupportActionBar().setTitle(title);
                break;
            // Logout is handed to the application object.
            case R.id.iv_nav_logout:
                PulseApplication.getInstance().logout();
                break;
        }
    }

    /**
     * View lookups, fragment creation and listener wiring must all finish before setupByRole,
     * which uses emptyView, refreshLayout, the bottom-bar views and openTasksFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspection_activity_assigned_tasks);

        // Assigns the rootView field declared outside this class to the activity's content view.
        rootView = findViewById(android.R.id.content);


        searchLayout = findViewById(R.id.rl_search_layout);
        searchInput = findViewById(R.id.et_search);


        searchIcon = findViewById(R.id.iv_search_icon);
        // Search copies the typed text into searchText and reloads from page 0 with the current
        // filter.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchInput.getText().toString() != null) {
                    searchText = searchInput.getText().toString();
                } else {
                    searchText = "";
                }

                page = 0;
                refreshLayout.setRefreshing(true);
                loadTasks();
            }
        });

        // Sends the current filter to PostOffsetModelFilterActivity as JSON under the "filter"
        // key, which is the key onActivityResult reads back.
        findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssignedTasksActivity.this, PostOffsetModelFilterActivity.class);
                intent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                startActivityForResult(intent, filterRequestCode);
            }
        });


        maintenanceText = findViewById(R.id.tv_maintenance_banner);
        maintenanceBanner = findViewById(R.id.rl_maintenance_banner);

        userName = findViewById(R.id.tv_user_name);
        userImage = findViewById(R.id.iv_user_image);


        dashboardLabel = findViewById(R.id.tv_dashboard);
        dashboardIcon = findViewById(R.id.iv_dashboard);
        assignedTaskLabel = findViewById(R.id.tv_assigned_task);
        assignedTaskIcon = findViewById(R.id.iv_assigned_task);
        historyLabel = findViewById(R.id.tv_history);
        historyIcon = findViewById(R.id.iv_history);
        actionLabel = findViewById(R.id.tv_action);
        actionIcon = findViewById(R.id.iv_action);
        issuesLabel = findViewById(R.id.tv_issues);
        issuesIcon = findViewById(R.id.iv_issues);
        openTaskLabel = findViewById(R.id.tv_opentask);
        openTaskIcon = findViewById(R.id.iv_opentask);
        scheduleLabel = findViewById(R.id.tv_schedule_task);
        scheduleIcon = findViewById(R.id.iv_schedule_task);


        // Each fragment is created once and reused on every later tap, so switching tabs
        // reattaches the same instances.
        assignedFragment = new AssignedTaskFragment();
        historyFragment = new MyTaskHistoryFragment();
        openTasksFragment = new OpenTasksFragment();
        actionFragment = new MyActionFragment();
        dashboardFragment = new DashboardFragment();
        progressFragment = new AuditProgressFragment();
        scheduleFragment = new ScheduledTaskFragment();
        issuesFragment = new MyIssueFragment();

        findViewById(R.id.iv_nav_logout).setOnClickListener(this);
        findViewById(R.id.nav_profile).setOnClickListener(this);
        findViewById(R.id.nav_my_profile).setOnClickListener(this);
        findViewById(R.id.nav_current_missions).setOnClickListener(this);
        findViewById(R.id.nav_past_mission).setOnClickListener(this);
        findViewById(R.id.nav_open_tasks).setOnClickListener(this);
        findViewById(R.id.nav_issues).setOnClickListener(this);
        findViewById(R.id.ll_issues).setOnClickListener(this);
        findViewById(R.id.nav_dashboard).setOnClickListener(this);
        findViewById(R.id.ll_dashboard).setOnClickListener(this);
        findViewById(R.id.nav_progress_tracker).setOnClickListener(this);
        findViewById(R.id.nav_change_password).setOnClickListener(this);
        findViewById(R.id.nav_notifications).setOnClickListener(this);
        findViewById(R.id.nav_actions).setOnClickListener(this);
        findViewById(R.id.ll_open_tasks).setOnClickListener(this);
        findViewById(R.id.ll_history).setOnClickListener(this);
        findViewById(R.id.ll_assigned).setOnClickListener(this);
        findViewById(R.id.ll_action).setOnClickListener(this);
        findViewById(R.id.ll_schedule_task).setOnClickListener(this);
        findViewById(R.id.nav_reports).setOnClickListener(this);
        findViewById(R.id.nav_clear_data).setOnClickListener(this);
        findViewById(R.id.nav_schedule_tasks).setOnClickListener(this);


        // The list gets its layout manager here, but its adapter is only set inside loadTasks.
        taskList = findViewById(R.id.rv_shop_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        taskList.setLayoutManager(linearLayoutManager);

        refreshLayout = findViewById(R.id.swipe_refresh);

        emptyView = findViewById(R.id.ll_empty_view);
        emptyView.setVisibility(View.GONE);

        // Must come last since it reads most of the fields bound above.
        setupByRole();
    }

    /**
     * The home button calls onBackPressed only for "ROLE_SUPER_ADMIN"; every item still reaches
     * the super call afterward.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (sessionRole.equals("ROLE_SUPER_ADMIN")) {
                    onBackPressed();
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate and on each return to the screen, so the first launch requests tasks
     * twice for list roles and also requests them for worker and analyst layouts, whose list is
     * hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // When offline, the adapter, if one exists, gets its own call and a dialog is built whose
        // Yes restarts SplashActivity.
        if (ConnectivityUtils.isConnected(AssignedTasksActivity.this)) {
            page = 0;
            refreshLayout.setRefreshing(true);
            loadTasks();

        } else {
            if (taskAdapter != null) {
                taskAdapter.notifyDataSetChanged();
            }
            new ConfirmDialog(AssignedTasksActivity.this, "", getString(R.string.offline_msg), 0, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(AssignedTasksActivity.this, SplashActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this activity and the rest of the task, so
                    // Back cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
}
