package com.solmetia.pulsepro.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;
import com.solmetia.pulsepro.Views.SearchableDropdown;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IssueDetailActivityTest {
    @Rule
    public final TestRule kept = SignedIn.kept("issues", "issue_events");

    /** B24: the admin opens an open issue and resolves it; loading the details alone changes nothing. */
    @Test
    public void adminResolvesAnIssue() throws Exception {
        Host host = openIssue();
        List<JsonObject> log = StubServer.start().store.where("issue_events", "issue_id", 1);
        assertEquals(0, log.size());

        host.click("btn_rersolve");
        host.settle(2000);
        JsonObject issue = StubServer.start().store.find("issues", 1);
        assertEquals("Resolved", issue.get("issue_status").getAsString());
        log = StubServer.start().store.where("issue_events", "issue_id", 1);
        assertEquals(1, log.size());
    }

    /** B24: the admin lowers the issue's priority from its sheet, then reassigns it to a member of a group. */
    @Test
    public void adminChangesPriorityAndReassigns() throws Exception {
        Host host = openIssue();
        host.click("rl_priority");
        host.settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_get_link).performClick();
        host.settle(2000);
        assertEquals("Low", StubServer.start().store.find("issues", 1).get("priority").getAsString());

        StubServer.start().store.find("issues", 1).remove("assignee_id");
        host.click("rl_assignee");
        host.settle(2000);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.sd_group, R.id.sd_assignee}) {
            // The user taps the first row of the dropdown's list.
            SearchableDropdown dropdown = dialog.findViewById(id);
            dropdown.getOnItemClickListener().onItemClick(null, null, 0, 0);
            host.settle(1500);
        }
        dialog.findViewById(R.id.btn_save).performClick();
        host.settle(2000);
        assertEquals(3, StubServer.start().store.find("issues", 1).get("assignee_id").getAsInt());
    }

    /** B24: an assignee picked without touching the group, which starts on the first group, is saved. */
    @Test
    public void adminAssignsWithoutTouchingTheGroup() throws Exception {
        Host host = openIssue();
        host.click("rl_group");
        host.settle(2000);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        SearchableDropdown assignee = dialog.findViewById(R.id.sd_assignee);
        assignee.getOnItemClickListener().onItemClick(null, null, 0, 0);
        dialog.findViewById(R.id.btn_save).performClick();
        host.settle(2000);
        assertEquals(3, StubServer.start().store.find("issues", 1).get("assignee_id").getAsInt());
    }

    /** B24: a priority change that the network drops is reported and the stored priority shows again; a dropped reload is reported too. */
    @Test
    public void droppedChangesAreReported() throws Exception {
        Host host = openIssue();
        TextView priority = (TextView) host.view("tv_priority");
        String stored = priority.getText().toString();
        host.said();
        SignedIn.drop("analytics/edit_issue/", (BaseActivity) host.current());
        host.click("rl_priority");
        host.settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_get_link).performClick();
        host.settle(2000);
        assertTrue(host.said().contains("snackbar: Something went wrong"));
        assertEquals(stored, priority.getText().toString());

        SignedIn.drop("analytics/", (BaseActivity) host.current());
        host.click("rl_priority");
        host.settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_get_link).performClick();
        host.settle(2000);
        assertTrue(host.said().contains("toast: Something went wrong"));
    }

    private static Host openIssue() throws Exception {
        Host host = SignedIn.admin();
        host.click("ll_incident");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view("rv_issues_list");
        // Other tests of the run may have raised issues too: take the row that shows issue 1.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.settle(100);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && Host.texts(row.itemView).contains("Blocked fire exit")) {
                row.itemView.performClick();
                break;
            }
        }
        host.settle(3000);
        assertEquals(IssueDetailActivity.class, host.current().getClass());
        assertTrue(host.describe().contains("Blocked fire exit"));
        return host;
    }
}
