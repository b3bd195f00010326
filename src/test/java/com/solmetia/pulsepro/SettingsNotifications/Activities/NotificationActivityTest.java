/*
 * Opens the notification list from Home and checks where a click on each notification leads. The
 * first test builds its own user and notifications with DashboardData; the second uses the admin's
 * seeded notifications. The list is measured and laid out by hand at 1080×1920, so its rows exist
 * as children before they are read and clicked.
 */
package com.solmetia.pulsepro.SettingsNotifications.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.IssueDetailActivity;
import com.solmetia.pulsepro.Dashboard.DashboardData;
import com.solmetia.pulsepro.Inspection.Activites.ActionFragmentActivity;
import com.solmetia.pulsepro.Inspection.Activites.AssignedTasksActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /** A52: the user's notifications are listed from Home; a new assignment opens the assigned tasks, an accepted invitation nothing. */
    @Test
    public void notificationsListAndJumpToTheirTarget() throws Exception {
        // DashboardData creates a super-admin user and a store; the notifications below belong to
        // that user's id.
        DashboardData data = new DashboardData("ROLE_SUPER_ADMIN");
        int user = data.user.get("id").getAsInt();
        // This notification is of the invitation-accepted type, with target_id 3.
        data.store.insert("notifications", DashboardData.obj("user", user, "type", "team_member_accept_invitation",
                "title", "Invitation accepted", "body", "Wanda joined", "created_date", "Dec 10, 2026", "target_id", 3));
        // This notification is of the new-assignment type, with target_id 4.
        data.store.insert("notifications", DashboardData.obj("user", user, "type", "new_assignment_available",
                "title", "New assignment", "body", "Fire drill at Pier Depot", "created_date", "Dec 16, 2026", "target_id", 4));

        Host host = data.launchSignedIn();
        host.click("nav_notifications");
        host.settle(2000);
        assertEquals(NotificationActivity.class, host.current().getClass());
        // The RecyclerView is the first child of the activity's content view.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0);
        // Without this exact measure and layout, getChildCount could be 0, because no rows would
        // be bound yet.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The invitation must be row 0, since its row is read as "accepted" below.
        assertEquals(2, list.getChildCount());
        View accepted = list.getChildAt(0);
        assertEquals("Invitation accepted", ((TextView) accepted.findViewById(R.id.tv_title)).getText().toString());

        // An accepted invitation opens nothing, so the notification screen stays current.
        accepted.findViewById(R.id.lyt_parent).performClick();
        host.settle(500);
        assertEquals(NotificationActivity.class, host.current().getClass());

        // The new-assignment row opens the assigned tasks screen.
        list.getChildAt(1).findViewById(R.id.lyt_parent).performClick();
        host.settle(2000);
        assertEquals(AssignedTasksActivity.class, host.current().getClass());
    }

    /** A52: the admin's seeded notifications of an action comment and an issue comment open that action and that issue. */
    @Test
    public void actionAndIssueNotificationsOpenTheirTarget() throws Exception {
        Host host = SignedIn.admin();
        // Each pair holds a notification's title and the text that its target screen must show.
        for (String[] target : new String[][]{{"Action comment", "Replace the expired extinguisher"}, {"Issue comment", "Blocked fire exit"}}) {
            host.click("nav_notifications");
            host.settle(2000);
            RecyclerView list = (RecyclerView) ((android.view.ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // SignedIn.row finds the row with a text view equal to the title; its lyt_parent takes
            // the click.
            SignedIn.row(list, target[0]).findViewById(R.id.lyt_parent).performClick();
            host.settle(3000);
            // Titles that start with "Action" open the action screen; the others open the issue
            // detail.
            assertEquals(target[0].startsWith("Action") ? ActionFragmentActivity.class : IssueDetailActivity.class, host.current().getClass());
            assertTrue(host.describe(), host.describe().contains(target[1]));
            // Two back presses leave the target and the notification list, so the next round opens
            // the list again through nav_notifications.
            host.back();
            host.settle(500);
            host.back();
            host.settle(1000);
        }
    }
}
