/*
 * Robolectric tests of the issues list that the home incident tile opens, first for the admin and
 * then for a worker. Each test signs in, taps ll_incident and reads the list found by RV. Adapter
 * position 0 is a header row that holds the open, resolved and overdue counts, and the list always
 * ends with a progress row. The admin test also taps the header's overdue tile and checks that
 * only the late issue stays.
 */
package app.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class IssueTabsFragmentTest {


    /** B22: the admin browses every issue with the status counts, and the overdue tile keeps only the late one. */
    @Test
    public void adminBrowsesIssuesAndFiltersOverdue() throws Exception {
        Host host = SignedIn.admin();
        host.click("ll_incident");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view(RV);
        // The header sits at adapter position 0, so its counts are read from that row's views and
        // compared as text, not as numbers.
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        assertEquals("1", ((TextView) header.itemView.findViewById(R.id.tv_open)).getText().toString());
        assertEquals("1", ((TextView) header.itemView.findViewById(R.id.tv_resolved)).getText().toString());
        assertEquals("1", ((TextView) header.itemView.findViewById(R.id.tv_over_due)).getText().toString());
        // The header, the two issues and the progress row.
        assertEquals(4, list.getAdapter().getItemCount());

        // Tapping the overdue tile filters the list from 4 rows to 3: the header, the single late
        // issue and the progress row.
        header.itemView.findViewById(R.id.ll_over).performClick();
        host.settle(1500);
        assertEquals(3, list.getAdapter().getItemCount());
        // The row is scrolled into place first because findViewHolderForAdapterPosition returns
        // null for a position that has no bound view.
        list.scrollToPosition(1);
        host.settle(300);
        // Only the start of the text is checked, since the issue's title is expected to lead it.
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_issue_with_created_at))
                .getText().toString().startsWith("Blocked fire exit"));
    }

    /** A worker reaches only the issues assigned to them. */
    @Test
    public void workerSeesOnlyIssuesAssignedToThem() throws Exception {
        Host host = Host.signIn("worker@northwind.test", "worker-pass");
        host.click("ll_incident");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view(RV);
        // The header, issue 1 and the progress row.
        assertEquals(3, list.getAdapter().getItemCount());
        // The worker's header counts only the assigned issue, so resolved reads "0" where the
        // admin's read "1".
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        assertEquals("1", ((TextView) header.itemView.findViewById(R.id.tv_open)).getText().toString());
        assertEquals("0", ((TextView) header.itemView.findViewById(R.id.tv_resolved)).getText().toString());
    }

    /**
     * The id name of the issues list, which both tests pass to host.view.
     */
    private static final String RV = "rv_issues_list";
}
