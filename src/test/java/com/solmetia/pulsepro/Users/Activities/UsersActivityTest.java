/*
 * Drives the admin's team screens through the Host harness, and checks both what the screen shows
 * and what the stub server's store holds. The cases are searching the list, inviting a member,
 * changing a role, resending an invitation, removing a member and uploading a members workbook.
 * Each test starts from openUsers. Most first add their own user with SignedIn.addUser and search
 * for it before touching its row. Every tap or typed value is followed by a host.settle call, so
 * requests and screen changes can finish before anything is asserted.
 */
package com.solmetia.pulsepro.Users.Activities;

import static com.solmetia.pulsepro.SignedIn.click;
import static com.solmetia.pulsepro.SignedIn.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.UploadTeamMembersActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UsersActivityTest {

    /**
     * Signs in as the admin and opens the users screen from the ll_users item. It fails at once if
     * another screen is in front, so a later failure points at the step under test rather than at
     * navigation.
     */
    private static Host openUsers() throws Exception {
        Host host = SignedIn.launch("admin@northwind.test");
        host.click("ll_users");
        host.settle(3000);
        assertEquals(UsersActivity.class, host.current().getClass());
        return host;
    }

    /**
     * Applies a search by typing into et_search and then tapping the search icon. Every test
     * filters the list this way before looking up a row.
     */
    private static void search(Host host, String text) throws Exception {
        host.type("et_search", text);
        host.click("iv_search_icon");
        host.settle(2000);
    }

    /**
     * Taps the yes button of the most recent dialog, which is the confirmation opened by the
     * resend or delete icon. It must run after that tap; otherwise getLatestDialog gives an older
     * dialog or null.
     */
    private static void confirm(Host host) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.settle(3500);
    }

    /** A27: the list shows the team with its count; a search keeps only the members that match. */
    @Test
    public void searchKeepsMatchingMembers() throws Exception {
        Host host = openUsers();
        // Before any search the analyst account is listed, so its absence after the search below
        // shows that filtering happened.
        assertTrue(host.describe(), host.describe().contains("analyst@northwind.test"));

        // The search text is not part of the worker's email, so the worker's row has to match
        // through another field of the member.
        search(host, "wanda");
        String shown = host.describe();
        assertTrue(shown, shown.contains("worker@northwind.test"));
        assertFalse(shown, shown.contains("analyst@northwind.test"));
    }

    /** A28: a bad email gets its message; a good one invites the member, who is then listed as pending. */
    @Test
    public void addMemberInvitesThem() throws Exception {
        Host host = openUsers();
        host.click("btn_add_user");
        host.settle(1000);
        assertEquals(AddTeamMemberActivity.class, host.current().getClass());
        host.type("et_first_name", "Nina");
        host.type("et_last_name", "New");
        // An address with nothing after the @ must produce the 'Enter valid email' message on this
        // screen.
        host.type("et_email", "nina.new@");
        host.click("btn_add_member");
        host.settle(500);
        assertTrue(host.describe(), host.describe().contains("Enter valid email"));

        host.type("et_email", "nina.new@northwind.example");
        host.click("btn_add_member");
        host.settle(3000);
        assertEquals(UsersActivity.class, host.current().getClass());
        // StubServer.start() is also how the test reaches the running server's store. A newly
        // invited member must have the status Pending.
        JsonObject added = StubServer.start().store.where("users", "email", "nina.new@northwind.example").get(0);
        assertEquals("Pending", added.get("status").getAsString());
        search(host, "nina");
        // The row lookup in rv_my_team_list is the only check on the list here.
        row(host, "rv_my_team_list", "nina.new@northwind.example");
    }

    /** A29: the role picked on the member's role screen is saved for that member. */
    @Test
    public void changeRoleSavesIt() throws Exception {
        JsonObject member = SignedIn.addUser("Rolf", "rolf@northwind.example", "ROLE_ANALYST", "Active");
        Host host = openUsers();
        search(host, "rolf");
        // click taps a view inside the matched row, here its edit-role icon.
        click(row(host, "rv_my_team_list", "rolf@northwind.example"), "iv_edit_role");
        host.settle(1000);
        assertEquals(EditUserRoleActivity.class, host.current().getClass());
        host.view("rb_worker").performClick();
        host.click("btn_save");
        host.settle(2000);
        assertEquals(UsersActivity.class, host.current().getClass());
        // Reads the role from the object that addUser returned before the screen opened. The
        // assertion holds only if that object is the record the save updates.
        assertEquals("ROLE_WORKER", member.get("role").getAsString());
    }

    /** A30: resending a pending member's invitation sends it again. */
    @Test
    public void resendInvitationSendsItAgain() throws Exception {
        JsonObject member = SignedIn.addUser("Rita", "rita@northwind.example", "ROLE_WORKER", "Pending");
        Host host = openUsers();
        search(host, "rita");
        click(row(host, "rv_my_team_list", "rita@northwind.example"), "iv_resend_invitation");
        confirm(host);
        assertEquals(2, member.get("invitations_sent").getAsInt());
    }

    /** A31: a removed member leaves the team and the list. */
    @Test
    public void removeMemberTakesThemOff() throws Exception {
        JsonObject member = SignedIn.addUser("Remy", "remy@northwind.example", "ROLE_WORKER", "Active");
        Host host = openUsers();
        search(host, "remy");
        click(row(host, "rv_my_team_list", "remy@northwind.example"), "iv_delete");
        confirm(host);
        // Removal is checked on both sides: the store's find gives null for the member's id, and
        // the email is gone from the screen.
        assertNull(StubServer.start().store.find("users", member.get("id").getAsInt()));
        assertFalse(host.describe(), host.describe().contains("remy@northwind.example"));
    }

    /** C3: a file of another type gets its message; a members workbook (.xlsx) from the device's storage invites its members. */
    @Test
    public void uploadMembersFileInvitesThem() throws Exception {
        // Storage read permission is granted before the screen opens, because the file chosen
        // below is read from the device.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Host host = openUsers();
        host.menu("action_upload");
        host.settle(1000);
        assertEquals(UploadTeamMembersActivity.class, host.current().getClass());
        host.click("btn_choose_file");
        host.settle(500);
        // A .txt file is answered to the picker first, to bring up the wrong-type dialog whose
        // text is checked next.
        host.answer(File.createTempFile("members", ".txt"), null, null);
        host.settle(300);
        assertTrue(SignedIn.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please select file having csv"));

        // Despite the variable name, this is an .xlsx workbook built with Apache POI. It holds one
        // header row and one member row whose role is written in lower case.
        File csv = File.createTempFile("members", ".xlsx");
        try (org.apache.poi.xssf.usermodel.XSSFWorkbook workbook = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
             java.io.OutputStream out = Files.newOutputStream(csv.toPath())) {
            org.apache.poi.ss.usermodel.Sheet sheet = workbook.createSheet();
            String[][] cells = {{"First name", "Last name", "Email", "Role"}, {"Uma", "Up", "uma@northwind.example", "analyst"}};
            // Row r of cells becomes sheet row r and entry c becomes its cell c, so the header
            // lands in row 0 and the member in row 1.
            for (int r = 0; r < cells.length; r++) {
                org.apache.poi.ss.usermodel.Row row = sheet.createRow(r);
                for (int c = 0; c < cells[r].length; c++) row.createCell(c).setCellValue(cells[r][c]);
            }
            workbook.write(out);
        }
        host.click("btn_choose_file");
        host.settle(500);
        host.answer(csv, null, null);
        host.settle(300);
        // Before the upload, the chosen file's name must be on screen.
        assertTrue(host.describe(), host.shows(csv.getName()));
        host.click("btn_upload");
        host.settle(4000);
        assertEquals(UsersActivity.class, host.current().getClass());
        JsonObject added = StubServer.start().store.where("users", "email", "uma@northwind.example").get(0);
        // The sheet's role 'analyst' must be stored as ROLE_ANALYST.
        assertEquals("ROLE_ANALYST", added.get("role").getAsString());
        search(host, "uma");
        row(host, "rv_my_team_list", "uma@northwind.example");
    }
}
