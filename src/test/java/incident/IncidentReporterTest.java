/*
 * Walks the admin through raising an issue from the new-issue sheet on the issue list, picking its
 * position on IssueMapActivity, and then attaching a photo on the issue's detail page. At each
 * stage it checks the sheet, the stub server's store and the media list. The first test fixes the
 * device position through Robolectric's LocationManager shadow. The second leaves the position
 * unset and drags the map pin instead.
 */
package incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.Activities.IssueDetailActivity;
import com.solmetia.pulsepro.Issues.Activity.IssueMapActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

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
public class IncidentReporterTest {
    /**
     * A rule built by SignedIn.kept over issues and issue_events, the two tables these tests add
     * rows to. JUnit applies it around every test method in the class.
     */
    @Rule
    public final TestRule kept = SignedIn.kept("issues", "issue_events");

    /** B23: the admin raises an issue from the list at a site and the position the map gives, then adds a photo to it. */
    @Test
    public void adminRaisesAnIssueWithItsPositionAndAPhoto() throws Exception {
        // Both permissions are granted before any screen opens, because the map step reads the
        // position and the photo step uses the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        // simulateLocation makes 48.85, 2.35 the GPS fix, which must come back to the sheet as the
        // text '48.85,2.35'.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Host host = SignedIn.admin();
        Dialog sheet = openMap(host);
        assertEquals(IssueMapActivity.class, host.current().getClass());
        // Saving the map returns the point to the sheet that is still open, so tv_location is read
        // from the same Dialog object.
        host.menu("action_save");
        host.settle(1000);
        assertEquals("48.85,2.35", ((TextView) sheet.findViewById(R.id.tv_location)).getText().toString());
        sheet.findViewById(R.id.btn_submit_issue).performClick();
        host.settle(1500);
        assertFalse(sheet.isShowing());
        // Exactly one issue created by user 1 is expected. Its location name comes from the list's
        // site, and its latitude must match the simulated fix within 1e-9.
        List<JsonObject> raised = StubServer.start().store.where("issues", "created_by", 1);
        assertEquals(1, raised.size());
        JsonObject issue = raised.get(0);
        assertEquals("Harbor Depot", issue.get("issue_location").getAsString());
        assertEquals(48.85, issue.get("latitude").getAsDouble(), 1e-9);

        // Back on the list, the new issue comes first; its page takes a photo.
        host.back();
        host.settle(1000);
        host.click("ll_incident");
        host.settle(2500);
        RecyclerView list = (RecyclerView) host.view("rv_issues_list");
        // Scrolls first so that the holder at adapter position 1 is laid out;
        // findViewHolderForAdapterPosition gives null for a row that is not attached.
        list.scrollToPosition(1);
        host.settle(300);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle(3000);
        assertEquals(IssueDetailActivity.class, host.current().getClass());
        // The activity tab, beside the files tab.
        ((ViewPager) host.view("view_pager")).setCurrentItem(1);
        host.settle(500);
        host.click("iv_camera");
        host.settle(1000);
        // An 8 by 8 RGB image written as JPEG through ImageIO is answered to the camera request as
        // the captured photo.
        File photo = File.createTempFile("exit", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        host.answer(photo, null, null);
        host.settle(2500);
        // One event is expected for the new issue, flagged is_file, and the media list on the
        // detail pages must hold one item.
        List<JsonObject> log = StubServer.start().store.where("issue_events", "issue_id", issue.get("id").getAsInt());
        assertEquals(1, log.size());
        assertEquals(true, log.get(0).get("is_file").getAsBoolean());
        assertEquals(1, ((RecyclerView) SignedIn.onPage(host, "rv_media_list", "rv_media_list")).getAdapter().getItemCount());
    }

    /** B23: with no position known on the device, the map still opens, and the point its pin is dragged to is saved. */
    @Test
    public void mapWithoutAKnownPositionTakesTheDraggedPin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host host = SignedIn.admin();
        Dialog sheet = openMap(host);
        // With no simulated fix, the pin is dragged to 45.52, -122.68, and saving must put exactly
        // that point in the sheet.
        host.drag(45.52, -122.68);
        host.menu("action_save");
        host.settle(1000);
        assertEquals("45.52,-122.68", ((TextView) sheet.findViewById(R.id.tv_location)).getText().toString());
    }

    /** Opens the new-issue sheet from the issue list, then its map; returns the sheet. */
    private static Dialog openMap(Host host) throws Exception {
        host.click("ll_incident");
        host.settle(2500);
        host.click("btn_add_issue");
        host.settle(1500);
        // The sheet is taken as the latest dialog right after btn_add_issue, so no other dialog
        // may open between the two steps.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_location).performClick();
        host.settle(1500);
        return sheet;
    }
}
