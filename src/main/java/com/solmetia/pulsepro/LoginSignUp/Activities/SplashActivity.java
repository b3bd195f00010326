/*
 * Shows a full-screen splash, starts a background inspection upload, and then decides where the
 * app opens. onCreate makes sure a device UUID preference exists and enqueues one unique,
 * network-bound InspectionSubmitWorker job. onStart asks Branch to resolve any deep link in the
 * intent. A link with a signed-in session opens a task, issue or action screen; a link without one
 * clears preferences and opens welcome; most other cases fall through to scheduleRouting.
 * scheduleRouting waits one second and refreshes the language file when online, then
 * fetchUserAndOpenHome loads the profile and form permissions before home opens.
 */
package com.solmetia.pulsepro.LoginSignUp.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import app.model.ScheduleTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.IssueDetailActivity;
import com.solmetia.pulsepro.Inspection.Activites.ActionFragmentActivity;
import com.solmetia.pulsepro.Inspection.Activites.InspectionFragmentsActivity;
import com.solmetia.pulsepro.Mission.Activities.StartAuditActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Workers.InspectionSubmitWorker;

import app.listener.ConnectivityUtils;

import app.model2.FormPermissions;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.Locale;
import java.util.UUID;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import models.task.Mission;

import app.model7.UserProfile;
import app.model7.UserSession;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private Boolean hasNavigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make the splash screen full-screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loginsignup_activity_splash);
        // Same once-only UUID creation as the sign-up screen, so whichever screen runs first
        // creates it.
        if (PulseApplication.getInstance().getStringPref("UUID") == null) {
            PulseApplication.getInstance().putString("UUID", UUID.randomUUID().toString());
        }

        // Schedule inspection sync worker
        WorkManager workManager = WorkManager.getInstance(getApplicationContext());
        // The worker runs only while a network connection is available; while offline it stays
        // queued.
        Constraints inspectionRequiredConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest inspectionSyncWorkRequest =
                new OneTimeWorkRequest.Builder(InspectionSubmitWorker.class)
                        .setConstraints(inspectionRequiredConstraints)
                        .build();
        // With KEEP, a job already pending or running under this name is left alone and this
        // request is dropped, so repeated launches do not stack sync jobs.
        workManager.enqueueUniqueWork("inspection_submit_sync", ExistingWorkPolicy.KEEP, inspectionSyncWorkRequest);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onStart pass the new link's data to Branch
        // through getIntent().
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled, and the first denied permission in the arrays alone
        // decides the outcome.
        switch (requestCode) {
            case 0:
                for (int x = 0; x < permissions.length; x++) {
                    String permission = permissions[x];
                    if (grantResults[x] == PackageManager.PERMISSION_DENIED) {
                        boolean showRationale;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showRationale = shouldShowRequestPermissionRationale(permission);
                        } else {
                            showRationale = false;
                        }
                        // When no rationale should be shown, the app's system settings page opens
                        // and routing stops here; before Android M this is always the path taken.
                        if (!showRationale) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            return;
                        }
                        // A denial that still allows a rationale continues with normal routing.
                        scheduleRouting();
                        return;

                    }
                }
                // If every permission was granted, nothing is routed from here.
                return;
            default:
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject data, BranchError error) {
                if (error == null) {
                    try {
                        // A missing key throws JSONException, which is caught below and falls back
                        // to scheduleRouting. The same happens when the link lacks a page or id
                        // read in this block.
                        if (data.getBoolean("+clicked_branch_link")) {
                            UserSession userSession = PulseApplication.getInstance().getSession();
                            // Deep links are followed only with a stored session token; otherwise
                            // stored preferences are wiped and welcome opens.
                            if (userSession != null && userSession.getToken() != null) {
                                switch (data.getString("page")) {
                                    case "schedule_task":
                                    case "open_task":
                                        // Both task pages first fetch the task by the link's id. A
                                        // network failure falls back to normal routing, while a
                                        // non-successful status starts nothing.
                                        apiService.getOpenTasksDetails(data.getString("id")).enqueue(new Callback<Mission>() {
                                            @Override
                                            public void onFailure(Call<Mission> call, Throwable t) {
                                                scheduleRouting();
                                            }

                                            @Override
                                            public void onResponse(Call<Mission> call, Response<Mission> response) {
                                                if (response.isSuccessful()) {
                                                    try {
                                                        // page is read again inside the later callback. Both
                                                        // cases also need the numeric ids read below, and a
                                                        // missing one throws into the catch, which records
                                                        // it and routes normally.
                                                        switch (data.getString("page")) {
                                                            case "schedule_task": {
                                                                Intent intent = new Intent(SplashActivity.this, InspectionFragmentsActivity.class);
                                                                intent.putExtra("fragment_name", "Schedule");
                                                                intent.putExtra("task_id", data.getInt("id"));
                                                                intent.putExtra("frequency_day_id", data.getInt("frequency_day_id"));
                                                                intent.putExtra("frequency_time_slot_id", data.getInt("frequency_time_slot_id"));

                                                                // Only the id, project name and form id are copied
                                                                // from the fetched mission; the other extras come
                                                                // from the link's own ids.
                                                                ScheduleTask scheduleTask = new ScheduleTask();
                                                                scheduleTask.setId(response.body().getId());
                                                                scheduleTask.setProjectName(response.body().getProjectName());
                                                                scheduleTask.setFormId(response.body().getFormId());
                                                                intent.putExtra("schedule_task", PulseApplication.getInstance().gson.toJson(scheduleTask));

                                                                startActivity(intent);
                                                                break;
                                                            }
                                                            case "open_task": {
                                                                Intent intent = new Intent(SplashActivity.this, StartAuditActivity.class);
                                                                // The open-task screen receives the full mission as
                                                                // Gson JSON, not a trimmed copy.
                                                                intent.putExtra("open_task", PulseApplication.getInstance().gson.toJson(response.body()));
                                                                startActivity(intent);
                                                                break;
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                        scheduleRouting();
                                                    }
                                                }
                                            }
                                        });
                                        break;
                                    // Issue and action links open their screen straight from the
                                    // link id without fetching first; unknown page values route
                                    // normally.
                                    case "issue": {
                                        Intent intent = new Intent(SplashActivity.this, IssueDetailActivity.class);
                                        intent.putExtra("issue_id", data.getInt("id"));
                                        startActivity(intent);
                                        break;
                                    }
                                    case "action": {
                                        Intent intent = new Intent(SplashActivity.this, ActionFragmentActivity.class);
                                        intent.putExtra("action_id", data.getInt("id"));
                                        startActivity(intent);
                                        break;
                                    }
                                    default:
                                        scheduleRouting();
                                        break;
                                }
                            } else {
                                PulseApplication.getInstance().clearPreferences();
                                Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            scheduleRouting();
                        }
                    } catch (JSONException e) {
                        scheduleRouting();
                        e.printStackTrace();
                    }
                } else {
                    // The Handler in scheduleRouting binds to the looper of the thread that
                    // creates it, so this hop makes sure it is created on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scheduleRouting();
                        }
                    });
                }
            }
        }, getIntent().getData(), this);
    }

    /**
     * Waits a fixed 1 * 1000 = 1000 ms, then routes by the stored session. With a token and a
     * network, it fetches the language file for the device language (for example "en" from
     * Locale.getDefault().getLanguage()), stores it under "lang_file", and calls
     * fetchUserAndOpenHome whether or not that fetch succeeded. With a token but no network, home
     * opens at once. Without a token, preferences are cleared and welcome opens.
     */
    private void scheduleRouting() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserSession userSession = PulseApplication.getInstance().getSession();
                if (userSession != null && userSession.getToken() != null) {
                    if (ConnectivityUtils.isNetworkAvailable(SplashActivity.this)) {
                        showProgressDialog();
                        apiService.getLangFileForApp(Locale.getDefault().getLanguage()).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                dismissProgressDialog();
                                fetchUserAndOpenHome();
                            }

                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                dismissProgressDialog();
                                // A failed or empty response keeps whatever language file was
                                // stored before.
                                if (response.isSuccessful() && response.body() != null) {
                                    PulseApplication.getInstance().putString("lang_file", new Gson().toJson(response.body()));
                                }
                                fetchUserAndOpenHome();
                            }
                        });
                    } else {
                        // Starting offline skips both the language refresh and the profile
                        // refresh.
                        Intent intentNoNet = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intentNoNet);
                        finish();
                    }
                } else {
                    PulseApplication.getInstance().clearPreferences();
                    Intent intentUserNull = new Intent(SplashActivity.this, WelcomeActivity.class);
                    startActivity(intentUserNull);
                    finish();
                }
            }
        }, 1 * 1000);
    }

    /**
     * Loads the profile and then the form permission flags before opening home, which clears the
     * back stack. If either call fails or the profile response is not successful, home opens
     * without the refresh, except on a 401, where AuthInterceptor has already signed out and
     * opened sign-in.
     */
    public void fetchUserAndOpenHome() {
        showProgressDialog();
        apiService.getUserProfile().enqueue(new Callback<UserProfile>() {
            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                openHome();
            }

            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> profileResponse) {
                if (profileResponse.isSuccessful()) {
                    PulseApplication.getInstance().putString("user_profile", PulseApplication.getInstance().gson.toJson(profileResponse.body()));
                    // The inherited userSession field now holds the fetched profile.
                    userSession = profileResponse.body();
                    // Permissions are requested only after the profile call succeeds, so the
                    // progress dialog stays open across both calls and is closed in whichever
                    // callback ends the chain.
                    apiService.getFormPermissions().enqueue(new Callback<FormPermissions>() {
                        @Override
                        public void onFailure(Call<FormPermissions> call, Throwable t) {
                            dismissProgressDialog();
                            t.printStackTrace();
                            openHome();
                        }

                        @Override
                        public void onResponse(Call<FormPermissions> call, Response<FormPermissions> response) {
                            dismissProgressDialog();
                            // A 401 has already signed out and opened sign-in (AuthInterceptor).
                            if (response.code() == 401) {
                                return;
                            }
                            // The flags are stored only on a successful response with a body.
                            if (response.isSuccessful() && response.body() != null) {
                                PulseApplication.getInstance().putBooleanObject("SMART_FORMING_CONDITIONS_ENABLED", response.body().getSmartFormingConditionsEnabled());
                                PulseApplication.getInstance().putBooleanObject("OPEN_TASK_OFFLINE_ENABLED", response.body().getOpenTaskOfflineEnabled());
                            }
                            Intent intentServiceCall = new Intent(SplashActivity.this, HomeActivity.class);
                            // Unlike openHome, this path clears the task, so back from home cannot
                            // reach the splash or anything beneath it.
                            intentServiceCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentServiceCall);
                            finish();
                        }
                    });
                } else {
                    dismissProgressDialog();
                    // A 401 has already signed out and opened sign-in (AuthInterceptor).
                    if (profileResponse.code() != 401) {
                        openHome();
                    }
                }
            }
        });
    }

    /**
     * Fallback when the profile or permission refresh fails: opens home without task flags and
     * finishes the splash, so any earlier activities in the task stay beneath home.
     */
    private void openHome() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
