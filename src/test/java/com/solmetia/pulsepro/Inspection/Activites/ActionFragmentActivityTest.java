package com.solmetia.pulsepro.Inspection.Activites;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActionFragmentActivityTest {
    private Runnable putBack;

    @Before
    public void keepServerData() throws Exception {
        putBack = SignIn.keep("action_events");
    }

    @After
    public void putServerDataBack() {
        putBack.run();
    }

    /** B21: the admin opens an action from the list and comments on it, once through a canned prompt. */
    @Test
    public void adminCommentsOnAnActionWithAPrompt() throws Exception {
        Host host = SignIn.admin();
        host.click("ll_action");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view("rv_actions");
        // Newest first under the header: action 3.
        list.scrollToPosition(1);
        host.settle(300);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle(2500);
        assertEquals(ActionFragmentActivity.class, host.current().getClass());

        LinearLayout prompts = (LinearLayout) host.view("ll_question");
        assertEquals(2, prompts.getChildCount());
        prompts.getChildAt(0).findViewById(R.id.tv_question).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("Sign re-fixed");
        dialog.findViewById(R.id.btn_save).performClick();
        host.settle(1000);

        // The action's own comment box, inside the fragment (the host layout has a view of the same id).
        View action = host.view("fragment_home");
        EditText comment = action.findViewById(R.id.text_content);
        comment.setText("Checked again");
        action.findViewById(R.id.btn_send).performClick();
        host.settle(1000);

        List<JsonObject> events = StubServer.start().store.where("action_events", "action_id", 3);
        assertEquals(2, events.size());
        assertEquals("What was done? Sign re-fixed", events.get(0).get("comment").getAsString());
        assertEquals("Checked again", events.get(1).get("comment").getAsString());
        // The header and the two comments.
        assertEquals(3, ((RecyclerView) action.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("", comment.getText().toString());
    }
}
