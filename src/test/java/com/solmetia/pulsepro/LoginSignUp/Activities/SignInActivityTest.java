package com.solmetia.pulsepro.LoginSignUp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /** A3, A12: the login chain stores the server's session, profile and permissions, and opens home. */
    @Test
    public void signInWithEmailAndPasswordOpensHome() throws Exception {
        Host host = Host.signIn("admin@northwind.test", "admin-pass");
        assertEquals(HomeActivity.class, host.current().getClass());

        PulseApplication app = PulseApplication.getInstance();
        String token = app.getSession().getToken();
        assertEquals(1, StubServer.start().store.userByToken(token).get("id").getAsInt());
        // The profile call carried the token: the server answered it with the signed-in user.
        assertEquals("admin@northwind.test", app.getUserProfile().getEmail());
        assertTrue(app.getBoolean("SMART_FORMING_CONDITIONS_ENABLED"));
    }

    /** A10: signed in on a French device, the app takes the server's French file and its strings come from it. */
    @Test
    @Config(qualifiers = "fr")
    public void signInOnAFrenchDeviceTranslatesTheAppsStrings() throws Exception {
        Host host = Host.signIn("worker@northwind.test", "worker-pass");
        assertEquals(HomeActivity.class, host.current().getClass());
        assertEquals("Erreur, vérifiez l'emplacement", PulseApplication.getInstance().getResources().getString(R.string.error_check_location));
        assertEquals("Something went wrong", PulseApplication.getInstance().getResources().getString(R.string.something_went_wrong));
    }

    /** A3's checks: a malformed address is refused on the device; a wrong password gets no session and shows the server's message. */
    @Test
    public void malformedEmailAndWrongPasswordGetNoSession() throws Exception {
        Host host = Host.launch();
        host.click("btn_login");
        host.settle(300);
        host.type("et_email", "admin@northwind");
        host.type("et_password", "admin-pass");
        host.click("btn_login");
        host.settle(500);
        assertTrue(host.describe().contains(host.current().getString(R.string.enter_valid_email)));

        host.type("et_email", "admin@northwind.test");
        host.type("et_password", "wrong-pass");
        host.click("btn_login");
        assertTrue(host.shows("Unable to log in with provided credentials."));
        assertEquals(SignInActivity.class, host.current().getClass());
        assertNull(PulseApplication.getInstance().getSession());
    }

    /** A4: a known address gets a reset link and the success message; an unknown one gets neither. */
    @Test
    public void forgotPasswordSendsAResetLinkToAKnownAddress() throws Exception {
        Host host = Host.launch();
        host.click("btn_login");
        host.settle(300);
        int before = StubServer.start().store.table("password_resets").size();

        host.type("et_email", "nobody@northwind.test");
        host.click("tv_forgot_password");
        host.settle(1000);
        assertEquals(before, StubServer.start().store.table("password_resets").size());

        host.type("et_email", "analyst@northwind.test");
        host.click("tv_forgot_password");
        assertTrue(host.shows(host.current().getString(R.string.success_forget_password)));
        assertEquals(before + 1, StubServer.start().store.where("password_resets", "email", "analyst@northwind.test").size());
    }
}
