package app.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.TaskActionsActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ManageTasksFragmentTest {

    /** B18: the admin lists the tasks, deletes one, and unassigns the worker from another. */
    @Test
    public void adminDeletesATaskAndUnassignsAnother() throws Exception {
        Host host = SignIn.admin();
        host.click("ll_manage");
        host.settle(2000);
        RecyclerView list = (RecyclerView) host.view("rv_all_tasks_list");
        // Two tasks and the footer row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(host.describe().contains("Hygiene audit"));

        // Newest first: row 0 is task 2.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        confirm();
        host.settle(1500);
        JsonObject deleted = StubServer.start().store.find("shops", 2);
        assertFalse(deleted.get("active").getAsBoolean());
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(host.describe().contains("Hygiene audit"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle(500);
        assertEquals(TaskActionsActivity.class, host.current().getClass());
        assertTrue(host.describe().contains("Wanda Worker"));
        host.click("btn_unassign");
        confirm();
        host.settle(1000);
        JsonObject task = StubServer.start().store.find("shops", 1);
        assertEquals("New", task.get("shop_application_status").getAsString());
        assertFalse(task.has("assignee_id"));
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View yes = dialog.findViewById(R.id.btn_yes);
        yes.performClick();
    }
}
