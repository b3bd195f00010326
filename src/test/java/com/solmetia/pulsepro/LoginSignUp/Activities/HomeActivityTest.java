/*
 * Exercises the home screen and the routing after sign-in against the stub server. The helpers
 * sign in through the app's own API client and store the session under the user key, then
 * Host.launch starts the app and until waits for the expected screen. Tests edit stub store
 * records beforehand (customer fields, user flags, issue categories, extra rows) and put them back
 * afterwards, in finally blocks where a failed assertion could otherwise skip the cleanup. The
 * checks cover per-role visibility of entries, the dialogs shown, started intents, and the records
 * the app writes to the store.
 */
package com.solmetia.pulsepro.LoginSignUp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.FaqWebviewActivity;
import com.solmetia.pulsepro.Activities.QueueActivity;
import com.solmetia.pulsepro.GettingStartedGuide.Activities.WorkflowStepsActivity;
import com.solmetia.pulsepro.Profile.Activities.UpdatePasswordActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.model7.UserSession;
import app.model9.LoginRequest;
import dialogs.BannerDialog;
import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Signs in through the app's own login call and stores the session as the sign-in screen does. */
    static void signIn(String email, String password) throws Exception {
        StubServer.start();
        LoginRequest body = new LoginRequest();
        body.setEmail(email);
        body.setPassword(password);
        // execute runs the call synchronously and body holds the parsed session. The session is
        // serialized with the app's own Gson instance so the launched app can read it back.
        UserSession session = PulseApplication.getInstance().getApiService().login(body).execute().body();
        PulseApplication.getInstance().putString("user", PulseApplication.getInstance().gson.toJson(session));
    }

    static JsonObject user(String email) throws Exception {
        // Returns the live record of the first user with that email, and get(0) throws if none
        // matches. Tests edit this object in place, and the app's later changes show up in it.
        return StubServer.start().store.where("users", "email", email).get(0);
    }

    /** Lets the app run until the screen shows, for at most 20 s: a cold start on a busy machine is slow. */
    static Host until(Host host, Class<?> screen) throws Exception {
        // Waits up to 100 rounds of 200 ms, which is 20 s, and stops as soon as the current
        // activity is the wanted class. The extra second lets that screen finish loading. If the
        // screen never appears, the host is returned anyway and the caller's class assertion
        // fails.
        for (int i = 0; i < 100 && host.current().getClass() != screen; i++) host.settle(200);
        host.settle(1000);
        return host;
    }

    static int visibility(Host host, String id) {
        return host.view(id).getVisibility();
    }

    /** A1 signed in, A17, A13 (super admin), A18, A20, A22. */
    @Test
    public void superAdminIsRoutedHomeAndLedThroughGettingStarted() throws Exception {
        signIn("admin@northwind.test", "admin-pass");
        // With the session already stored, the cold start skips login and, for this admin with
        // setup steps open, ends on the getting-started checklist.
        Host host = until(Host.launch(), WorkflowStepsActivity.class);

        // The profile and permissions were fetched, and open setup steps bring up the checklist.
        assertEquals("Ada", PulseApplication.getInstance().getUserProfile().getFirstName());
        assertTrue(PulseApplication.getInstance().getBoolean("SMART_FORMING_CONDITIONS_ENABLED"));
        assertEquals(WorkflowStepsActivity.class, host.current().getClass());
        // Step icons are compared by the drawable resource they were created from. Team and
        // template show the checked box, while the sample step shows the indeterminate one, so the
        // all-steps-done flag stays false.
        assertEquals(R.drawable.sharp_check_box_24, shadowOf(((ImageView) host.view("iv_step_team")).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.sharp_check_box_24, shadowOf(((ImageView) host.view("iv_step_template")).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.baseline_indeterminate_check_box_24, shadowOf(((ImageView) host.view("iv_step_sample")).getDrawable()).getCreatedFromResId());
        assertFalse(PulseApplication.getInstance().getBoolean("ALL_WORKFLOW_STEPS_DONE"));

        // Choosing to explore leaves the checklist for Home and stores that choice as a preference
        // flag.
        host.click("tv_i_will_explore");
        host.settle(1500);
        assertEquals(HomeActivity.class, host.current().getClass());
        assertTrue(PulseApplication.getInstance().getBoolean("i_will_explore"));
        assertEquals(View.VISIBLE, visibility(host, "setup_cardview"));
        assertEquals(View.VISIBLE, visibility(host, "nav_queue"));
        assertEquals("Ada Admin", ((TextView) host.view("tv_user_name")).getText().toString());
        assertEquals("Northwind Facilities terms of use", ((TextView) host.view("tv_copyright")).getText().toString());
        assertEquals(3, ((GridLayout) host.view("gl_tutorial")).getChildCount());
        // The last runtime permission requested must be the notification one.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(host.current()).getLastRequestedPermission().requestedPermissions[0]);

        // The support address from the server is offered to a mail app.
        host.menu("action_support");
        // peekNextStartedActivity reads the started intent without consuming it. The mail intent
        // sits inside it under EXTRA_INTENT, as with a chooser.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Intent chosen = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@northwind.example", chosen.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // View more expands the terms line, so its text now continues after a colon.
        host.click("tv_view_more");
        assertTrue(((TextView) host.view("tv_copyright")).getText().toString().startsWith("Northwind Facilities terms of use:"));

        // The FAQ tutorial row opens the FAQ page.
        ((GridLayout) host.view("gl_tutorial")).getChildAt(0).performClick();
        host.settle(1500);
        assertEquals(FaqWebviewActivity.class, host.current().getClass());
        WebView page = (WebView) host.view("web_view");
        // The FAQ is loaded from a string through loadDataWithBaseURL, so the question text is
        // looked for in the data handed to the WebView.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("How do I start an inspection?"));
        host.back();
        host.settle(1500);

        // Queue management: pick the site and the queue screen opens for it.
        host.click("nav_queue");
        host.settle(1500);
        // The dialog's start button opens the queue screen. The location id extra is read with a
        // default of 0, so a value of 1 shows that the site was actually passed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_queue).performClick();
        host.settle(1500);
        assertEquals(QueueActivity.class, host.current().getClass());
        assertEquals(1, host.current().getIntent().getIntExtra("location_id", 0));
    }

    /** A13 (analyst), A14, A15, A16, A19: banners, a forced password change, the verification link and the update prompt. */
    @Test
    public void analystSeesBannersChangesExpiredPasswordAndAsksForVerificationLink() throws Exception {
        JsonObject customer = StubServer.start().store.find("customers", 1);
        JsonObject analyst = user("analyst@northwind.test");
        // The stub records are edited before sign-in: a maintenance message, a banner image served
        // by the stub, an expired password equal to the current one, an unverified account and a
        // raised android_version_code. Together these should bring up every prompt this test
        // checks.
        customer.addProperty("maintenance_window_message", "Maintenance on Sunday 02:00-04:00");
        customer.addProperty("login_banner_url", StubServer.fileUrl("banner.png"));
        analyst.addProperty("expired_password", "analyst-pass");
        analyst.addProperty("is_verified", false);
        analyst.addProperty("android_version_code", 99);
        try {
            signIn("analyst@northwind.test", "analyst-pass");
            // The expired password makes the start end on the password change screen instead of
            // Home.
            Host host = until(Host.launch(), UpdatePasswordActivity.class);

            // ShadowDialog keeps every dialog shown, not only the latest. Both the banner dialog
            // and an alert carrying the update message must be among them.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BannerDialog));
            String updateAlert = host.current().getString(R.string.txt_update_app_alert);
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                    && updateAlert.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
            assertEquals(UpdatePasswordActivity.class, host.current().getClass());

            host.type("et_old_password", "analyst-pass");
            host.type("et_new_password", "Fresh#Pass9");
            host.type("et_confirm_password", "Fresh#Pass9");
            host.click("btn_change_password");
            host.settle(4000);
            // The app's change request reached the store, so the live analyst record now holds the
            // new password.
            assertEquals("Fresh#Pass9", analyst.get("password").getAsString());

            assertEquals(HomeActivity.class, host.current().getClass());
            assertEquals(View.VISIBLE, visibility(host, "rl_maintenance_banner"));
            assertEquals("Maintenance on Sunday 02:00-04:00", ((TextView) host.view("tv_maintenance_banner")).getText().toString());
            assertEquals(View.GONE, visibility(host, "ll_manage"));
            assertEquals(View.GONE, visibility(host, "setup_cardview"));
            assertEquals(View.VISIBLE, visibility(host, "rl_verify_email"));

            // Tapping the link must record exactly one verification link for user 2. After a
            // further wait, the verification prompt is hidden.
            host.click("tv_click_here");
            host.settle(1500);
            List<JsonObject> links = StubServer.start().store.where("verification_links", "user", 2);
            assertEquals(1, links.size());
            host.settle(3000);
            assertEquals(View.GONE, visibility(host, "rl_verify_email"));
        } finally {
            // Puts back every field this test changed, including the password that the change
            // above overwrote.
            customer.remove("maintenance_window_message");
            customer.remove("login_banner_url");
            analyst.addProperty("password", "analyst-pass");
            analyst.remove("expired_password");
            analyst.addProperty("is_verified", true);
            analyst.addProperty("android_version_code", 1);
        }
    }

    /** A13 (worker) and A21: the worker's tiles, and a quick incident report from home. */
    @Test
    public void workerReportsAnIncidentFromHome() throws Exception {
        Host host = Host.signIn("worker@northwind.test", "worker-pass");
        assertEquals(HomeActivity.class, host.current().getClass());
        assertEquals(View.GONE, visibility(host, "ll_audit_score"));
        assertEquals(View.GONE, visibility(host, "setup_cardview"));
        assertEquals(View.GONE, visibility(host, "nav_queue"));

        // With no category in use the sheet asks for one and sends nothing.
        List<JsonObject> categoryRows = StubServer.start().store.table("issue_categories");
        categoryRows.forEach(c -> c.addProperty("was_active", c.get("active").getAsBoolean()));
        categoryRows.forEach(c -> c.addProperty("active", false));
        host.click("ll_report_incident");
        host.settle(1500);
        android.app.Dialog empty = ShadowDialog.getLatestDialog();
        empty.findViewById(R.id.btn_submit_issue).performClick();
        host.settle(500);
        // With no category to pick, submitting keeps the sheet open and the store gets no issue
        // created by user 3.
        assertTrue(empty.isShowing());
        assertTrue(StubServer.start().store.where("issues", "created_by", 3).isEmpty());
        // remove returns the saved boolean and drops the helper property, and add puts that value
        // back under active in the same step.
        categoryRows.forEach(c -> c.add("active", c.remove("was_active")));
        empty.dismiss();

        host.click("ll_report_incident");
        host.settle(1500);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        Spinner categories = sheet.findViewById(R.id.spinner_category);
        // The spinner should hold two entries; selecting index 1, the second, should produce an
        // issue stored with the Maintenance category.
        assertEquals(2, categories.getAdapter().getCount());
        categories.setSelection(1);
        sheet.findViewById(R.id.btn_submit_issue).performClick();
        host.settle(1500);

        List<JsonObject> issues = StubServer.start().store.where("issues", "created_by", 3);
        assertEquals(1, issues.size());
        assertEquals(1, issues.get(0).get("location_id").getAsInt());
        assertEquals("Maintenance", issues.get(0).get("issue_category").getAsString());
        // A successful send closes the sheet.
        assertFalse(sheet.isShowing());
    }

    /** A1 offline: home opens at once from the stored session, without the online-only entries. */
    @Test
    public void offlineStartOpensHomeWithoutOnlineEntries() throws Exception {
        signIn("analyst@northwind.test", "analyst-pass");
        // The profile an earlier online start stored.
        PulseApplication.getInstance().putString("user_profile", PulseApplication.getInstance().gson.toJson(
                PulseApplication.getInstance().getApiService().getUserProfile().execute().body()));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host host = until(Host.launch(), HomeActivity.class);

        assertEquals(HomeActivity.class, host.current().getClass());
        assertEquals(View.GONE, visibility(host, "analytics_cardview"));
        assertEquals(View.GONE, visibility(host, "ll_schedule"));
        assertEquals(View.GONE, visibility(host, "ll_report_incident"));
    }

    /** The rules A15 and A17 rest on: a wrong old password changes nothing; finished setup no longer opens the checklist. */
    @Test
    public void wrongOldPasswordIsRefusedAndFinishedSetupStaysHome() throws Exception {
        signIn("admin@northwind.test", "admin-pass");
        // The change is sent straight through the API client with a wrong old password. The stub
        // answers 400 and the admin's stored password stays as it was.
        app.profile.ChangePasswordRequest change = new app.profile.ChangePasswordRequest();
        change.setOldPassword("not-the-password");
        change.setNewPassword("Other#Pass1");
        assertEquals(400, PulseApplication.getInstance().getApiService().changePassword(change).execute().code());
        assertEquals("admin-pass", user("admin@northwind.test").get("password").getAsString());

        stubserver.Store store = StubServer.start().store;
        // Three rows for customer 1 go into forms, sample inspections and missions, the last one
        // marked submitted. This makes setup count as finished, so the launch stays on Home.
        JsonObject[] rows = {row("customer", 1), row("customer", 1), row("customer", 1)};
        rows[2].addProperty("status", "submitted");
        store.insert("forms", rows[0]);
        store.insert("sample_inspections", rows[1]);
        store.insert("missions", rows[2]);
        try {
            Host host = until(Host.launch(), HomeActivity.class);
            assertEquals(HomeActivity.class, host.current().getClass());
            assertTrue(PulseApplication.getInstance().getBoolean("ALL_WORKFLOW_STEPS_DONE"));
        } finally {
            // Rows are deleted by the ids the store assigned on insert, leaving the seeded data as
            // before.
            store.delete("forms", rows[0].get("id").getAsInt());
            store.delete("sample_inspections", rows[1].get("id").getAsInt());
            store.delete("missions", rows[2].get("id").getAsInt());
        }
    }

    /**
     * Builds a one-property JSON object. Each call returns a separate object, so setting status on
     * one row leaves the others untouched.
     */
    private static JsonObject row(String key, int value) {
        JsonObject row = new JsonObject();
        row.addProperty(key, value);
        return row;
    }
}
