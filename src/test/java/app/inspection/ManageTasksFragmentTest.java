/*
 * Tests of the admin's task (mission) management list, opened from the home ll_manage tile. The
 * first test unassigns the newest task's worker, soft-deletes the next one, switches the filter to
 * deleted tasks and restores it. After each step it checks the result in the stub server's store.
 * The second test narrows the list to one project and then re-applies the filter with no project.
 * Every destructive action passes through a confirmation dialog, which confirm() accepts.
 */
package app.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.ApplyFilterActivity;
import com.solmetia.pulsepro.Activities.TaskActionsActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ManageTasksFragmentTest {
    /**
     * The rule is given the missions table, which the first test changes in the stub server's
     * store.
     */
    @Rule
    public final TestRule kept = SignedIn.kept("missions");

    /** B18: the admin unassigns a task's (a mission's) worker, deletes another, finds it under the deleted filter and restores it. */
    @Test
    public void adminUnassignsDeletesAndRestoresTasks() throws Exception {
        // The store is read directly, so each assertion sees what the server recorded, not what
        // the screen shows.
        Store store = StubServer.start().store;
        Host host = SignedIn.admin();
        host.click("ll_manage");
        host.settle(2000);
        RecyclerView list = (RecyclerView) host.view("rv_all_tasks_list");
        // The seeded missions, newest first, a page of ten, and the footer row.
        assertEquals(11, list.getAdapter().getItemCount());

        // Rows run newest first, so row 0 is mission 11 and row 1 is mission 10; the store checks
        // below rely on that order.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle(500);
        assertEquals(TaskActionsActivity.class, host.current().getClass());
        assertTrue(host.describe().contains("Wanda Worker"));
        host.click("btn_unassign");
        // The unassign only goes through once the dialog's yes button is tapped.
        confirm();
        host.settle(1000);
        // Unassigning removes the user key from the mission outright, not just its value.
        assertFalse(store.find("missions", 11).has("user"));
        // The success note closes the screen when it times out.
        host.settle(3000);
        assertFalse(host.current() instanceof TaskActionsActivity);

        // Row 1 of the list shown after the action screen closes is mission 10, which gets deleted
        // next.
        list = (RecyclerView) host.view("rv_all_tasks_list");
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        confirm();
        host.settle(1500);
        // Deleting is soft: the record stays with active set to false, which is what allows the
        // restore later.
        assertFalse(store.find("missions", 10).get("active").getAsBoolean());

        host.click("filter_action_button");
        host.settle(1000);
        assertEquals(ApplyFilterActivity.class, host.current().getClass());
        ((CheckBox) host.view("cb_deleted")).setChecked(true);
        host.click("btn_apply_filter");
        host.settle(1500);
        list = (RecyclerView) host.view("rv_all_tasks_list");
        // Under the deleted filter, the one deleted mission plus the footer row make 2.
        assertEquals(2, list.getAdapter().getItemCount());
        View restore = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_restore);
        assertEquals(View.VISIBLE, restore.getVisibility());
        restore.performClick();
        confirm();
        host.settle(1500);
        // The restore flips active back to true on the same record and does not create a new one.
        assertTrue(store.find("missions", 10).get("active").getAsBoolean());
    }

    /** B18: a project filter narrows the tasks, and a filter applied again with no project shows them all. */
    @Test
    public void adminClearsTheProjectFilter() throws Exception {
        Host host = SignedIn.admin();
        host.click("ll_manage");
        host.settle(2000);
        host.click("filter_action_button");
        host.settle(1000);
        host.tap("December Fire Rounds");
        host.settle(1000);
        host.click("btn_apply_filter");
        host.settle(1500);
        // The project's five tasks and the footer row.
        assertEquals(6, ((RecyclerView) host.view("rv_all_tasks_list")).getAdapter().getItemCount());

        // The filter is applied again without tapping a project, and the full page of ten plus the
        // footer returns.
        host.click("filter_action_button");
        host.settle(1000);
        host.click("btn_apply_filter");
        host.settle(1500);
        assertEquals(11, ((RecyclerView) host.view("rv_all_tasks_list")).getAdapter().getItemCount());
    }

    /**
     * Taps yes on the most recent dialog, so it must be called right after the action that opened
     * that dialog.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
    }
}
