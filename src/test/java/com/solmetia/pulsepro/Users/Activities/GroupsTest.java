/*
 * Exercises user groups from the users screen: creating, renaming, deleting and changing members.
 * openGroups signs in as the admin, opens the users tile and moves its pager to the groups page.
 * group() seeds a group and its member rows straight into the stub server's store. Each test ends
 * by checking the store, so what the screen sent is what gets verified.
 */
package com.solmetia.pulsepro.Users.Activities;

import static com.solmetia.pulsepro.SignedIn.click;
import static com.solmetia.pulsepro.SignedIn.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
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
public class GroupsTest {

    /**
     * Page 1 of the users screen's pager is the groups list, so it is set directly instead of
     * tapping a tab.
     */
    private static Host openGroups() throws Exception {
        Host host = SignedIn.launch("admin@northwind.test");
        host.click("ll_users");
        host.settle(3000);
        ((ViewPager) host.view("view_pager")).setCurrentItem(1);
        host.settle(1000);
        return host;
    }

    /**
     * After store.insert, the group object carries an id, which each member row then uses. A group
     * with no members gets no group_members rows. The returned object is read again after a
     * rename, so tests treat it as the stored row.
     */
    private static JsonObject group(String name, JsonObject... members) throws Exception {
        Store store = StubServer.start().store;
        JsonObject group = new JsonObject();
        group.addProperty("customer", 1);
        group.addProperty("name", name);
        group.addProperty("created_by", 1);
        store.insert("groups", group);
        for (JsonObject member : members) {
            JsonObject row = new JsonObject();
            row.add("group", group.get("id"));
            row.add("user", member.get("id"));
            store.insert("group_members", row);
        }
        return group;
    }

    /** C2 (A32 create, A34): an empty name is refused; a named group is created and opens for adding members. */
    @Test
    public void createGroupThenAddMembers() throws Exception {
        SignedIn.addUser("Gus", "gus@northwind.example", "ROLE_WORKER", "Active");
        Host host = openGroups();
        host.click("btn_add_group");
        host.settle(500);
        Dialog form = ShadowDialog.getLatestDialog();
        // Tapping add while the name is empty shows a new dialog with the message, and the form
        // dialog stays open for the next try.
        form.findViewById(R.id.btn_add_group).performClick();
        host.settle(500);
        assertTrue(SignedIn.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please enter group name"));

        ((EditText) form.findViewById(R.id.et_group_name)).setText("Audit crew");
        form.findViewById(R.id.btn_add_group).performClick();
        host.settle(4000);
        assertEquals(EditGroupActivity.class, host.current().getClass());
        Store store = StubServer.start().store;
        // The created group is found by its name; its id links the membership checked below.
        JsonObject created = store.where("groups", "name", "Audit crew").get(0);

        host.click("btn_add_users");
        host.settle(2000);
        assertEquals(GroupNonTeamMembersActivity.class, host.current().getClass());
        host.type("et_search", "gus");
        host.click("iv_search_icon");
        host.settle(500);
        // The search narrows the non-member list to the new user, whose row's add icon sends the
        // membership.
        click(row(host, "rv_not_added_team_users", "gus@northwind.example"), "iv_add_member");
        host.settle(2000);
        assertEquals(1, store.where("group_members", "group", created.get("id").getAsInt()).size());

        // Going back must return to the group's edit screen, where the added user should now be
        // listed among the members.
        host.back();
        host.settle(2000);
        assertEquals(EditGroupActivity.class, host.current().getClass());
        row(host, "rv_group_members", "gus@northwind.example");
    }

    /** A32 delete: a confirmed delete removes the group. */
    @Test
    public void deleteGroupRemovesIt() throws Exception {
        JsonObject group = group("Old crew");
        Host host = openGroups();
        ((EditText) SignedIn.onPage(host, "rv_group_list", "et_search")).setText("Old crew");
        SignedIn.onPage(host, "rv_group_list", "iv_search_icon").performClick();
        host.settle(500);
        click(row(host, "rv_group_list", "Old crew"), "iv_delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.settle(3500);
        assertNull(StubServer.start().store.find("groups", group.get("id").getAsInt()));
    }

    /** A33: the group is renamed, and a member removed from it. */
    @Test
    public void editGroupRenamesAndRemovesMember() throws Exception {
        JsonObject member = SignedIn.addUser("Eve", "eve@northwind.example", "ROLE_WORKER", "Active");
        JsonObject group = group("Day crew", member);
        Host host = openGroups();
        ((EditText) SignedIn.onPage(host, "rv_group_list", "et_search")).setText("Day crew");
        SignedIn.onPage(host, "rv_group_list", "iv_search_icon").performClick();
        host.settle(500);
        click(row(host, "rv_group_list", "Day crew"), "iv_edit");
        host.settle(2000);
        assertEquals(EditGroupActivity.class, host.current().getClass());
        host.type("et_group_name", "Day crew B");
        host.click("btn_save");
        host.settle(1500);
        // The group object returned by group() shows the new name once the save has reached the
        // server.
        assertEquals("Day crew B", group.get("name").getAsString());

        click(row(host, "rv_group_members", "eve@northwind.example"), "iv_remove_member");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.settle(3500);
        // Removing a member deletes only the membership row, and the user's own record must still
        // be there.
        assertTrue(StubServer.start().store.where("group_members", "group", group.get("id").getAsInt()).isEmpty());
        assertNotNull(StubServer.start().store.find("users", member.get("id").getAsInt()));
    }
}
