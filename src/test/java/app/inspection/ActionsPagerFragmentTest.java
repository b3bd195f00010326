package app.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActionsPagerFragmentTest {

    /** B20: the admin sees every action with the status counts, and a status tile narrows the list. */
    @Test
    public void adminListsActionsAndFiltersByStatus() throws Exception {
        Host host = SignIn.admin();
        host.click("ll_action");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view("rv_actions");
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        assertEquals("2", ((TextView) header.itemView.findViewById(R.id.tv_todo)).getText().toString());
        assertEquals("1", ((TextView) header.itemView.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("1", ((TextView) header.itemView.findViewById(R.id.tv_over_due)).getText().toString());
        String shown = host.describe();
        assertTrue(shown.contains("Replace the expired extinguisher"));
        assertTrue(shown.contains("Clean the cold room drain"));

        header.itemView.findViewById(R.id.ll_progress).performClick();
        host.settle(1500);
        shown = host.describe();
        assertTrue(shown.contains("Clean the cold room drain"));
        assertFalse(shown.contains("Replace the expired extinguisher"));
    }
}
