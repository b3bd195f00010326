package app.inspection;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActionsPagerFragmentTest {


    /** B20: the admin sees every action with the status counts, and a status tile narrows the list. */
    @Test
    public void adminListsActionsAndFiltersByStatus() throws Exception {
        Host host = SignedIn.admin();
        host.click("ll_action");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view("rv_actions");
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        assertEquals("2", ((TextView) header.itemView.findViewById(R.id.tv_todo)).getText().toString());
        assertEquals("1", ((TextView) header.itemView.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("1", ((TextView) header.itemView.findViewById(R.id.tv_over_due)).getText().toString());
        // The header, the three actions and the progress row.
        assertEquals(5, list.getAdapter().getItemCount());

        header.itemView.findViewById(R.id.ll_progress).performClick();
        host.settle(1500);
        assertEquals(3, list.getAdapter().getItemCount());
        list.scrollToPosition(1);
        host.settle(300);
        assertEquals("Clean the cold room drain",
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_description)).getText().toString());
    }

    /** A worker reaches only their own actions, without the status tiles. */
    @Test
    public void workerSeesOnlyTheirOwnActions() throws Exception {
        Host host = Host.signIn("worker@northwind.test", "worker-pass");
        host.click("ll_action");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view("rv_actions");
        // Action 1 and the progress row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Replace the expired extinguisher",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_description)).getText().toString());
    }
}
