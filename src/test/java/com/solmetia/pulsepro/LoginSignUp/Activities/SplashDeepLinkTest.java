package com.solmetia.pulsepro.LoginSignUp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.IssueDetailActivity;
import com.solmetia.pulsepro.Mission.Activities.StartAuditActivity;
import com.solmetia.pulsepro.PulseApplication;

import org.json.JSONObject;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.branch.referral.Branch;
import stubserver.StubServer;

/**
 * A2. Branch's service can't be had, so its session never reports a clicked link here; these tests hand the splash's
 * own Branch listener the link data as Branch's callback does, and check where the app routes.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashDeepLinkTest {

    @Before
    public void workManagerAsTheHostStartsIt() {
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
    }

    @After
    public void releaseWorkManager() {
        // The host initializes WorkManager on each launch, and the JVM outlives the test.
        WorkManagerImpl.setDelegate(null);
    }

    /** The splash's listener for Branch's session, as Branch would be handed it in onStart. */
    private static Branch.BranchReferralInitListener listenerOf(SplashActivity splash) throws Exception {
        for (int i = 1; ; i++) {
            Class<?> type = Class.forName(SplashActivity.class.getName() + "$" + i);
            if (Branch.BranchReferralInitListener.class.isAssignableFrom(type)) {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor(SplashActivity.class);
                constructor.setAccessible(true);
                return (Branch.BranchReferralInitListener) constructor.newInstance(splash);
            }
        }
    }

    private static Intent nextStarted(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return next;
    }

    @Test
    public void clickedLinksOpenTheirTargetsForASignedInUser() throws Exception {
        HomeActivityTest.signIn("worker@northwind.test", "worker-pass");
        JsonObject mission = new JsonObject();
        mission.addProperty("customer", 1);
        mission.addProperty("project_name", "Night rounds");
        mission.addProperty("form_id", 4);
        mission.addProperty("status", "pending");
        StubServer.start().store.insert("missions", mission);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
            Branch.BranchReferralInitListener listener = listenerOf(splash);

            listener.onInitFinished(new JSONObject("{\"+clicked_branch_link\":true,\"page\":\"issue\",\"id\":7}"), null);
            Intent issue = nextStarted(1000);
            assertEquals(IssueDetailActivity.class.getName(), issue.getComponent().getClassName());
            assertEquals(7, issue.getIntExtra("issue_id", 0));

            listener.onInitFinished(new JSONObject("{\"+clicked_branch_link\":true,\"page\":\"open_task\",\"id\":\"" + mission.get("id") + "\"}"), null);
            Intent openTask = nextStarted(5000);
            assertEquals(StartAuditActivity.class.getName(), openTask.getComponent().getClassName());
            JsonObject sent = PulseApplication.getInstance().gson.fromJson(openTask.getStringExtra("open_task"), JsonObject.class);
            assertEquals("Night rounds", sent.get("project_name").getAsString());

            // A task of no customer of the user's is refused, and the splash stays.
            listener.onInitFinished(new JSONObject("{\"+clicked_branch_link\":true,\"page\":\"open_task\",\"id\":\"999\"}"), null);
            assertNull(nextStarted(2000));
        } finally {
            StubServer.start().store.delete("missions", mission.get("id").getAsInt());
        }
    }

    @Test
    public void clickedLinkWithoutSessionLeadsToWelcome() throws Exception {
        StubServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        listenerOf(splash).onInitFinished(new JSONObject("{\"+clicked_branch_link\":true,\"page\":\"issue\",\"id\":7}"), null);
        assertEquals(WelcomeActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }
}
