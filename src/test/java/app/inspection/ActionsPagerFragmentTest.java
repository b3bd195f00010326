package app.inspection;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActionsPagerFragmentTest {
    @Rule
    public final TestRule kept = SignedIn.kept("actions");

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

    /** B20: the Reviewed tile narrows the list to the reviewed actions. */
    @Test
    public void reviewedTileListsOnlyReviewedActions() throws Exception {
        SignedIn.insert("actions", "{\"customer\": 1, \"project_id\": 1, \"location_id\": 1, \"location\": \"Harbor Depot\", \"city\": \"Springfield\","
                + " \"title\": \"Paint the fire lane\", \"description\": \"Lane lines repainted\", \"priority\": \"Low\", \"action_status\": \"Reviewed\", \"deadline_date\": \"2026-01-20\", \"assignee_id\": 3}");
        Host host = SignedIn.admin();
        host.click("ll_action");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view("rv_actions");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_reviewed).performClick();
        host.settle(1500);
        // The header, the reviewed action and the progress row.
        assertEquals(host.describe(), 3, list.getAdapter().getItemCount());
        list.scrollToPosition(1);
        host.settle(300);
        assertEquals("Paint the fire lane",
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_description)).getText().toString());
    }

    /** B20's filter: a site chosen in the filter (after its city) narrows the list to that site's actions. */
    @Test
    public void aSiteChosenInTheFilterNarrowsTheList() throws Exception {
        SignedIn.insert("actions", "{\"customer\": 1, \"project_id\": 1, \"location_id\": 3, \"location\": \"Airport Kiosk\", \"city\": \"Shelbyville\","
                + " \"title\": \"Restock the kiosk\", \"description\": \"\", \"priority\": \"Low\", \"action_status\": \"To-do\", \"deadline_date\": \"2026-01-20\", \"assignee_id\": 3}");
        Host host = SignedIn.admin();
        host.click("ll_action");
        host.settle(2500);
        host.click("filter_action_button");
        host.settle(1500);
        pick((AutoCompleteTextView) host.view("auto_city"), "Shelbyville");
        host.settle(1500);
        pick((AutoCompleteTextView) host.view("auto_location"), "Airport Kiosk");
        host.click("btn_apply_filter");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view("rv_actions");
        // The header, the kiosk's one action and the progress row.
        assertEquals(host.describe(), 3, list.getAdapter().getItemCount());
    }

    /** The filter reopened with its city and site restored, and applied again without a new pick, still lists that site's actions, fetched anew. */
    @Test
    public void aSiteFilterAppliedAgainUnchangedKeepsTheListNarrowed() throws Exception {
        String kiosk = "{\"customer\": 1, \"project_id\": 1, \"location_id\": 3, \"location\": \"Airport Kiosk\", \"city\": \"Shelbyville\","
                + " \"description\": \"\", \"priority\": \"Low\", \"action_status\": \"To-do\", \"deadline_date\": \"2026-01-20\", \"assignee_id\": 3, \"title\": ";
        SignedIn.insert("actions", kiosk + "\"Restock the kiosk\"}");
        Host host = SignedIn.admin();
        host.click("ll_action");
        host.settle(2500);
        host.click("filter_action_button");
        host.settle(1500);
        pick((AutoCompleteTextView) host.view("auto_city"), "Shelbyville");
        host.settle(1500);
        pick((AutoCompleteTextView) host.view("auto_location"), "Airport Kiosk");
        host.click("btn_apply_filter");
        host.settle(2500);
        assertEquals(host.describe(), 3, ((RecyclerView) host.view("rv_actions")).getAdapter().getItemCount());

        // Another action for the kiosk arrives meanwhile; applying the same filter again lists both kiosk actions.
        SignedIn.insert("actions", kiosk + "\"Fix the kiosk lamp\"}");
        host.click("filter_action_button");
        host.settle(1500);
        assertEquals("Shelbyville", ((AutoCompleteTextView) host.view("auto_city")).getText().toString());
        assertEquals("Airport Kiosk", ((AutoCompleteTextView) host.view("auto_location")).getText().toString());
        host.click("btn_apply_filter");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view("rv_actions");
        // The header, the kiosk's two actions and the progress row.
        assertEquals(host.describe(), 4, list.getAdapter().getItemCount());
        for (int i = 1; i <= 2; i++) {
            list.scrollToPosition(i);
            host.settle(300);
            assertEquals(i == 1 ? "Fix the kiosk lamp" : "Restock the kiosk",
                    ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_description)).getText().toString());
        }
    }

    /** Chooses the drop-down's row with that name, as a tap on it does. */
    private static void pick(AutoCompleteTextView field, String name) {
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).toString().equals(name)) {
                field.setText(name, false);
                field.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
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
