/*
 * Drives the admin's action detail screen through several tasks. The admin comments on an action,
 * once through a canned prompt and once in the free comment box, and adds a photo that then opens
 * full screen. The admin also assigns the action through the group and assignee dropdowns, and the
 * tests check whether the upload menu item shows for an open or a closed action. Every test
 * reaches action 3 through openNewestAction. Each then checks the action_events and actions rows
 * in the stub server's store, and the screen's timeline list, against what it did.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.ImageFullscreenActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;
import com.solmetia.pulsepro.Views.SearchableDropdown;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActionFragmentActivityTest {
    /**
     * The rule is given the two tables these tests write to, action_events and actions.
     */
    @Rule
    public final TestRule kept = SignedIn.kept("action_events", "actions");

    /** B21: the admin opens an action from the list and comments on it, once through a canned prompt. */
    @Test
    public void adminCommentsOnAnActionWithAPrompt() throws Exception {
        Host host = openNewestAction();

        LinearLayout prompts = (LinearLayout) host.view("ll_question");
        // Action 3 offers two canned prompts; the first one opens a comment dialog.
        assertEquals(2, prompts.getChildCount());
        prompts.getChildAt(0).findViewById(R.id.tv_question).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("Sign re-fixed");
        dialog.findViewById(R.id.btn_save).performClick();
        host.settle(1000);

        // The action's own comment box, inside the fragment.
        View action = host.view("fragment_home");
        // The free comment box sits in the fragment's view, not in the prompt dialog, so it is
        // looked up from fragment_home.
        EditText comment = action.findViewById(R.id.text_content);
        comment.setText("Checked again");
        action.findViewById(R.id.btn_send).performClick();
        host.settle(1000);

        // Events come back in store order, so the prompt's comment is first and the typed one
        // second.
        List<JsonObject> events = StubServer.start().store.where("action_events", "action_id", 3);
        assertEquals(2, events.size());
        // The stored text joins the prompt's question and the typed answer with a space: "What was
        // done?" plus "Sign re-fixed".
        assertEquals("What was done? Sign re-fixed", events.get(0).get("comment").getAsString());
        assertEquals("Checked again", events.get(1).get("comment").getAsString());
        // The header and the two comments.
        assertEquals(3, ((RecyclerView) action.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Sending empties the box, so a second send would not repeat the comment.
        assertEquals("", comment.getText().toString());
    }

    /** B21: the admin adds a photo to the unassigned action, at its site, and assigns it to a member of a group, listed by its name. */
    @Test
    public void adminAddsAPhotoAndAssignsAnAction() throws Exception {
        // The camera permission is granted before the action opens, so this test has no host.allow
        // step, unlike the file upload test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Host host = openNewestAction();
        RecyclerView timeline = host.view("fragment_home").findViewById(R.id.recyclerView);
        // Adapter position 0 is the header, and it carries the action's site.
        TextView site = timeline.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_location);
        assertEquals("Main Street Store", site.getText().toString());

        host.click("iv_camera");
        host.settle(1000);
        File photo = File.createTempFile("sign", ".jpg");
        // A real 8×8 JPEG is written so that the returned file decodes as an image; createTempFile
        // puts it in the system's temporary directory.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        host.answer(photo, null, null);
        host.settle(2000);
        List<JsonObject> events = StubServer.start().store.where("action_events", "action_id", 3);
        assertEquals(1, events.size());
        assertEquals("Image Upload", events.get(0).get("event_type").getAsString());
        // The timeline now holds the header plus the one image event.
        assertEquals(2, timeline.getAdapter().getItemCount());
        // B30: the photo opens full screen, loaded from the URL that the server gave it.
        timeline.scrollToPosition(1);
        host.settle(300);
        timeline.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        host.settle(2000);
        assertEquals(ImageFullscreenActivity.class, host.current().getClass());
        // The full-screen view must receive the same URL that the store holds on the image event.
        assertEquals(events.get(0).get("url").getAsString(), host.current().getIntent().getStringExtra("url"));
        assertNotNull(((ImageView) host.view("fullscreen_content")).getDrawable());
        host.back();
        host.settle(500);

        host.menu("action_assign");
        host.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SearchableDropdown group = dialog.findViewById(R.id.sd_group);
        // The group dropdown's entry at position 0 must include "Night shift". Its click listener
        // is called directly with that position, as a tap on it would.
        assertTrue(Host.texts(group.getAdapter().getView(0, null, null)).contains("Night shift"));
        group.getOnItemClickListener().onItemClick(null, group, 0, 0);
        host.settle(1000);
        SearchableDropdown assignee = dialog.findViewById(R.id.sd_assignee);
        // The assignee list is only filled after a group is chosen, so position 0 is picked after
        // the settle that follows the group choice.
        assignee.getOnItemClickListener().onItemClick(null, assignee, 0, 0);
        dialog.findViewById(R.id.btn_save).performClick();
        host.settle(2000);
        // Assignee 3 is stored on action 3, and the timeline then shows that user's name.
        assertEquals(3, StubServer.start().store.find("actions", 3).get("assignee_id").getAsInt());
        assertTrue(Host.texts(timeline).contains("Wanda Worker"));
    }

    /** B21: the admin assigns an action without touching the group, which starts on the first group. */
    @Test
    public void adminAssignsAnActionInTheFirstGroup() throws Exception {
        Host host = openNewestAction();
        host.menu("action_assign");
        host.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SearchableDropdown assignee = dialog.findViewById(R.id.sd_assignee);
        // The group is left untouched, and assignee position 0 still gives assignee id 3, the same
        // result as when group position 0 is chosen explicitly.
        assignee.getOnItemClickListener().onItemClick(null, assignee, 0, 0);
        dialog.findViewById(R.id.btn_save).performClick();
        host.settle(2000);
        assertEquals(3, StubServer.start().store.find("actions", 3).get("assignee_id").getAsInt());
        assertTrue(Host.texts(host.view("fragment_home").findViewById(R.id.recyclerView)).contains("Wanda Worker"));
    }

    /** The upload item, hidden until the action loads, shows for an open action and stays hidden for a closed one. */
    @Test
    public void uploadShowsOnceAnOpenActionHasLoaded() throws Exception {
        Host host = openNewestAction();
        Toolbar toolbar = (Toolbar) host.view("toolbar");
        // The item is checked only after the action has loaded; for open action 3 it is visible.
        assertTrue(toolbar.getMenu().findItem(R.id.action_upload).isVisible());
        host.back();
        host.settle(1500);

        // The store row is changed in place before the action is reopened, so the new screen loads
        // the action as Complete.
        StubServer.start().store.find("actions", 3).addProperty("action_status", "Complete");
        RecyclerView list = (RecyclerView) host.view("rv_actions");
        list.scrollToPosition(1);
        host.settle(300);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle(2500);
        // The toolbar is looked up again because the reopened screen is a new activity with its
        // own toolbar.
        toolbar = (Toolbar) host.view("toolbar");
        assertFalse(toolbar.getMenu().findItem(R.id.action_upload).isVisible());
    }

    /** Signs the admin in and opens, from the actions list, the newest action: action 3, first under the header. */
    private static Host openNewestAction() throws Exception {
        Host host = SignedIn.admin();
        host.click("ll_action");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view("rv_actions");
        // Position 0 is the list header, so the newest action is at position 1; it is scrolled
        // into view so that its view holder is bound.
        list.scrollToPosition(1);
        host.settle(300);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle(2500);
        assertEquals(ActionFragmentActivity.class, host.current().getClass());
        return host;
    }
}
