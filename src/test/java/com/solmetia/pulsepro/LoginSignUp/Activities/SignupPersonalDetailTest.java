/*
 * Drives the sign-up flow under Robolectric through a Host that starts the app, types into views
 * by their id names, clicks them and runs the main looper for the given milliseconds, then checks
 * the screen reached and the rows in the stub server's store. The signUp helper fills the
 * personal-details form from the welcome screen. One test continues through business details,
 * invitations and the getting-started steps. Another drops the industry request. The third shows
 * that invalid input is refused on the device. The store outlives each test, so every test signs
 * up with its own address and compares row counts to a snapshot.
 */
package com.solmetia.pulsepro.LoginSignUp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.GettingStartedGuide.Activities.InviteTeamCompletionActivity;
import com.solmetia.pulsepro.GettingStartedGuide.Activities.InviteTeamMemberActivity;
import com.solmetia.pulsepro.GettingStartedGuide.Activities.WorkflowStepsActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignupPersonalDetailTest {

    /** Sign-up step 1 from the welcome screen, up to the business details screen. */
    static Host signUp(String email) throws Exception {
        // With no stored session the launcher routes to the welcome screen, which has the sign-up
        // button.
        Host host = Host.launch();
        host.click("btn_sign_up");
        host.settle(300);
        host.type("et_first_name", "Nina");
        host.type("et_last_name", "Novak");
        host.type("et_email", email);
        host.type("et_password", "Str0ng!pass");
        host.click("btn_continue");
        // The long settle covers the sign-up round trip and the move to the next screen. Callers
        // assert which screen was reached.
        host.settle(4000);
        return host;
    }

    /** A7, A8, A9: a new business and its super admin, its name and industry, and its first invitations, then the getting-started steps. */
    @Test
    public void signUpNameTheBusinessAndInviteTheTeam() throws Exception {
        Host host = signUp("nina@harbor.test");
        assertEquals(SignupBusinessDetails.class, host.current().getClass());
        // The server runs once per JVM, so start() gives the store the app has just written to.
        Store store = StubServer.start().store;
        JsonObject user = store.where("users", "email", "nina@harbor.test").get(0);
        assertEquals("ROLE_SUPER_ADMIN", user.get("role").getAsString());
        // The token kept on the device maps back to the same row, which shows that signing up also
        // signed the user in.
        assertEquals(user, store.userByToken(PulseApplication.getInstance().getSession().getToken()));

        host.type("et_business_name", "Harbor Hotels");
        AutoCompleteTextView industry = (AutoCompleteTextView) host.view("auto_industry");
        // The listener is called directly with position 1 instead of a tap on the dropdown. Null
        // views are passed, so the test relies on the listener reading only the position. Position
        // 1 is the entry checked as Hospitality below.
        industry.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // The business screen's submit button has the same id name as the welcome screen's sign-up
        // button.
        host.click("btn_sign_up");
        host.settle(4000);
        assertEquals(InviteTeamMemberActivity.class, host.current().getClass());
        JsonObject customer = store.find("customers", user.get("customer").getAsInt());
        assertEquals("Harbor Hotels", customer.get("name").getAsString());
        assertEquals("Hospitality", customer.get("industry").getAsString());

        // The text fields are found by their id names. The first address already belongs to a
        // seeded user, so it should be reported as a conflict while the second is invited.
        host.type("maintenance", "analyst@northwind.test");
        host.type("safety", "sam@harbor.test");
        host.click("btn_invite_team");
        host.settle(1000);
        android.app.Dialog conflicts = ShadowDialog.getLatestDialog();
        // The conflicts dialog holds one TextView per refused address inside the first child of
        // ll_layout. Exactly one is expected here.
        ViewGroup list = (ViewGroup) ((ViewGroup) conflicts.findViewById(R.id.ll_layout)).getChildAt(0);
        assertEquals(1, list.getChildCount());
        assertEquals("analyst@northwind.test is already a member.", ((TextView) list.getChildAt(0)).getText().toString());
        // Dismissing the dialog still leads to the completion screen, so the invitation that had
        // no conflict was sent anyway.
        conflicts.findViewById(R.id.btn_ok).performClick();
        host.settle(500);
        assertEquals(InviteTeamCompletionActivity.class, host.current().getClass());
        JsonObject invitee = store.where("users", "email", "sam@harbor.test").get(0);
        assertEquals(customer.get("id"), invitee.get("customer"));
        assertEquals("Pending", invitee.get("status").getAsString());
        host.click("btn_continue");
        host.settle(1000);
        assertEquals(WorkflowStepsActivity.class, host.current().getClass());
    }

    /** A8: when the network drops the industry list, the business details screen says so. */
    @Test
    public void droppedIndustryListIsReported() throws Exception {
        // Requests for the industry list fail from here on, before the business details screen
        // loads it.
        SignedIn.drop("customer/industry_category/", null);
        Host host = signUp("ivo@harbor.test");
        assertEquals(SignupBusinessDetails.class, host.current().getClass());
        assertTrue(host.said().contains("Something went wrong"));
    }

    /** A7's password rule and A9's address checks: nothing reaches the server until the input is valid. */
    @Test
    public void weakPasswordAndBadInvitationsAreRefusedOnTheDevice() throws Exception {
        Host host = Host.launch();
        host.click("btn_sign_up");
        host.settle(300);
        host.type("et_first_name", "Omar");
        host.type("et_last_name", "Ortiz");
        host.type("et_email", "omar@harbor.test");
        // This password has a digit and a symbol but no capital letter, and it must be refused.
        host.type("et_password", "alllowercase1!");
        host.click("btn_continue");
        host.settle(500);
        assertTrue(host.describe().contains(host.current().getString(R.string.enter_valid_password)));
        // No user row is created, so the check ran on the device.
        assertTrue(StubServer.start().store.where("users", "email", "omar@harbor.test").isEmpty());

        host.type("et_password", "Str0ng!pass");
        host.click("btn_continue");
        host.settle(4000);
        // Skipping business details goes straight to the invitation screen.
        host.click("tv_skip");
        host.settle(300);
        assertEquals(InviteTeamMemberActivity.class, host.current().getClass());
        // This snapshot lets the test show that refused invitations add no rows and that the one
        // valid invitation adds exactly one.
        int users = StubServer.start().store.table("users").size();

        host.click("btn_invite_team");
        assertTrue(host.shows(host.current().getString(R.string.please_add_atleast_1_user_email)));
        host.type("maintenance", "not-an-address");
        host.click("btn_invite_team");
        assertTrue(host.shows("not-an-address " + host.current().getString(R.string.is_not_valid)));
        host.type("maintenance", "pat@harbor.test");
        // The same address is entered in two fields, which trips the uniqueness check.
        host.type("operations", "pat@harbor.test");
        host.click("btn_invite_team");
        assertTrue(host.shows(host.current().getString(R.string.unique_emails)));
        assertEquals(users, StubServer.start().store.table("users").size());

        // Clearing the duplicate leaves one valid address, so users + 1 rows are expected.
        host.type("operations", "");
        host.click("btn_invite_team");
        assertTrue(host.shows(host.current().getString(R.string.email_invitation_sent)));
        assertEquals(users + 1, StubServer.start().store.table("users").size());
    }
}
