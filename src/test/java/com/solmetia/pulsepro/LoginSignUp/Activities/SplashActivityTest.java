package com.solmetia.pulsepro.LoginSignUp.Activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A1, signed out: the launcher routes to the welcome screen, and from there the user reaches sign-in. */
    @Test
    public void signedOutStartLeadsThroughWelcomeToSignIn() throws Exception {
        Host host = Host.launch();
        assertEquals(WelcomeActivity.class, host.current().getClass());

        host.click("btn_login");
        host.settle(300);
        assertEquals(SignInActivity.class, host.current().getClass());
    }
}
