/*
 * Checks, through the ApiService that the application object hands out, the HTTP status codes
 * returned for team, group and password requests that the screens must not complete. These include
 * a group added by a worker, a padded mixed-case group name, a member added again, a role change,
 * delete and resend on members 1 and 2, a delete of a user given another customer, and a password
 * change with a wrong old password. SignedIn.session sets the user for every call that follows it,
 * so each expected code depends on the last session set.
 */
package com.solmetia.pulsepro.Users.Activities;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api2.ApiService;
import app.model8.GroupRequest;
import app.model8.Member;
import app.model8.TeamMemberRoleRequest;
import app.profile.ChangePasswordRequest;

/** The server's rules that the team, group and password screens rest on, through the app's own ApiService. */
@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest {
    /**
     * Builds a group request with only its name set, so each call tests the name alone.
     */
    private static GroupRequest group(String name) {
        GroupRequest request = new GroupRequest();
        request.setGroupName(name);
        return request;
    }

    @Test
    public void teamChangesKeepTheirRules() throws Exception {
        ApiService api = PulseApplication.getInstance().getApiService();
        SignedIn.session("worker@northwind.test");
        // The worker session must get 403. Every later call runs under the admin session set on
        // the next line.
        assertEquals(403, api.addGroup(group("Worker crew")).execute().code());

        SignedIn.session("admin@northwind.test");
        assertEquals(400, api.addGroup(group("  night SHIFT ")).execute().code());
        Member existing = new Member();
        existing.setEmail("analyst@northwind.test");
        assertEquals(400, api.addTeamMember(existing).execute().code());
        TeamMemberRoleRequest demote = new TeamMemberRoleRequest();
        demote.setRole("ROLE_WORKER");
        assertEquals(400, api.changeTeamMemberRole(demote, 1).execute().code());
        assertEquals(400, api.deleteMember(1).execute().code());
        assertEquals(400, api.resendInvitation(2).execute().code());

        JsonObject other = SignedIn.addUser("Owen", "owen@northwind.example", "ROLE_WORKER", "Active");
        other.addProperty("customer", 2);
        // The 404 is expected only after customer is set to 2 on the object addUser returned, so
        // this case relies on that change reaching the record the server checks.
        assertEquals(404, api.deleteMember(other.get("id").getAsInt()).execute().code());

        ChangePasswordRequest wrongOld = new ChangePasswordRequest();
        wrongOld.setOldPassword("not-the-password");
        wrongOld.setNewPassword("Newpass2!x");
        assertEquals(400, api.changePassword(wrongOld).execute().code());
    }
}
