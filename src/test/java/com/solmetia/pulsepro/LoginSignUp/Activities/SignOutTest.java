package com.solmetia.pulsepro.LoginSignUp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solmetia.pulsepro.PulseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    /** A11 by hand: the drawer's sign-out forgets the session and the app's files and shows sign-in. */
    @Test
    public void signOutFromTheDrawerForgetsTheSessionAndFiles() throws Exception {
        Host host = Host.signIn("analyst@northwind.test", "analyst-pass");
        assertEquals(HomeActivity.class, host.current().getClass());
        File kept = new File(host.current().getFilesDir(), "draft.json");
        assertTrue(kept.createNewFile());

        host.click("nav_logout");
        host.settle(500);
        assertEquals(SignInActivity.class, host.current().getClass());
        assertNull(PulseApplication.getInstance().getSession());
        assertFalse(kept.exists());
    }

    /** A11 forced: a token the server no longer knows gets a 401 on the launch's profile call, which signs out. */
    @Test
    public void aTokenTheServerRefusesSendsTheUserToSignIn() throws Exception {
        PulseApplication.getInstance().putString("user", "{\"token\":\"expired-token\",\"user_id\":1,\"role\":\"ROLE_SUPER_ADMIN\"}");
        Host host = Host.launch();
        for (int i = 0; i < 20 && !(host.current() instanceof SignInActivity); i++) host.settle(500);
        assertEquals(SignInActivity.class, host.current().getClass());
        assertNull(PulseApplication.getInstance().getSession());
    }
}
