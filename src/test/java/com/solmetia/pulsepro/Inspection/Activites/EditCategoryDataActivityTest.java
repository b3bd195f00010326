/*
 * Checks that the super admin can edit an incident category. The admin reaches the category list
 * on the incident screen's third tab, renames the category and adds a prompt question to it. Each
 * change is checked both in the stub server's store and on screen. Category 1 starts with one
 * prompt question; after the add, the store holds two for it, and the screen lists two once the
 * confirmation is accepted.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditCategoryDataActivityTest {
    /**
     * The rule is given the two tables this test writes to, issue_categories and
     * issue_prompt_questions.
     */
    @Rule
    public final TestRule kept = SignedIn.kept("issue_categories", "issue_prompt_questions");

    /** B25: the super admin renames a category and adds a prompt question to it. */
    @Test
    public void superAdminRenamesACategoryAndAddsAPrompt() throws Exception {
        Host host = SignedIn.admin();
        host.click("ll_incident");
        host.settle(2000);
        ((ViewPager) host.view("view_pager")).setCurrentItem(2);
        host.settle(2000);
        RecyclerView categories = (RecyclerView) host.view("rv_group_list");
        assertEquals(2, categories.getAdapter().getItemCount());
        // Position 0 is category 1, as the store check after the rename shows.
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit).performClick();
        host.settle(2000);
        assertEquals(EditCategoryDataActivity.class, host.current().getClass());
        assertEquals(1, ((LinearLayout) host.view("ll_question")).getChildCount());

        host.type("et_category_name", "Health and safety");
        host.click("iv_save");
        host.settle(1000);
        // The new name is read back from the store, which shows the save reached the server and
        // not only the screen.
        assertEquals("Health and safety", StubServer.start().store.find("issue_categories", 1).get("name").getAsString());

        host.click("btn_add_new");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_question_name)).setText("Where exactly?");
        // In this dialog the add_delete button adds the typed question.
        dialog.findViewById(R.id.btn_add_delete).performClick();
        host.settle(1500);
        // The store holds both questions before the confirmation is answered; the screen's list is
        // checked only after it.
        assertEquals(2, StubServer.start().store.where("issue_prompt_questions", "issue_category", 1).size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);
        assertEquals(2, ((LinearLayout) host.view("ll_question")).getChildCount());
    }
}
