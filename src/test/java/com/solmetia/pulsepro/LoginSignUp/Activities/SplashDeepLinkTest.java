package com.solmetia.pulsepro.LoginSignUp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.IssueDetailActivity;
import com.solmetia.pulsepro.Mission.Activities.StartAuditActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

/**
 * A2. A link opens the app as the system hands it over: SplashActivity's filter takes it, Branch's session (the stand-in
 * on the replacement server) gives the link's data, and the splash routes to the link's target.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashDeepLinkTest {

    private static final String LINK = "https://link.service.example/";

    @Test
    public void clickedLinksOpenTheirTargetsForASignedInUser() throws Exception {
        Host host = SignedIn.launch("worker@northwind.test");

        host.link(LINK + "issue/1");
        assertEquals(IssueDetailActivity.class, host.current().getClass());
        assertEquals(1, host.current().getIntent().getIntExtra("issue_id", 0));
        assertTrue(host.shows("Blocked fire exit"));

        host.link(LINK + "open_task/5");
        assertEquals(StartAuditActivity.class, host.current().getClass());
        JsonObject sent = PulseApplication.getInstance().gson.fromJson(host.current().getIntent().getStringExtra("open_task"), JsonObject.class);
        assertEquals(5, sent.get("id").getAsInt());
        assertEquals("Hygiene Anytime", sent.get("project_name").getAsString());

        // A task of no customer of the user's is refused, and the splash stays.
        host.link(LINK + "open_task/999");
        assertEquals(SplashActivity.class, host.current().getClass());
    }

    @Test
    public void clickedLinkWithoutSessionLeadsToWelcome() throws Exception {
        Host host = Host.launch();
        Activity welcome = host.current();
        host.link(LINK + "issue/1");
        assertEquals(WelcomeActivity.class, host.current().getClass());
        assertNotSame(welcome, host.current());
    }
}
