/*
 * Exercises the profile screens against the stub server. Each test adds or picks a seeded user,
 * signs in and opens the profile from navigation, then edits one page of the view pager and saves.
 * Views are reached through onPage, given an id that marks the page and the id of the view wanted:
 * et_first_name for personal info, et_business_name for the business. Assertions read the user or
 * customer JsonObject fetched before the save, so they expect the stub store to update that object
 * in place.
 */
package com.solmetia.pulsepro.Profile.Activities;

import static com.solmetia.pulsepro.SignedIn.onPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentsActivityTest {
    /**
     * Holds the generated photo files and is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The 3000 ms settle lets the profile screen load before its class is asserted.
     */
    private static Host openProfile(String email) throws Exception {
        Host host = SignedIn.launch(email);
        host.click("nav_profile");
        host.settle(3000);
        assertEquals(ProfileFragmentsActivity.class, host.current().getClass());
        return host;
    }

    /**
     * Writes a 64x48 RGB PNG, all black by default, so a picker gets a real decodable image.
     */
    private File photo() throws Exception {
        File file = File.createTempFile("photo", ".png", folder.getRoot());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Opens the photo chooser of one page, then presses a dialog button. The camera button is used
     * when the page is marked by et_first_name, and the logo row otherwise. The button argument is
     * an AlertDialog button constant such as DialogInterface.BUTTON_POSITIVE.
     */
    private static void pickFrom(Host host, String pageViewId, int button) throws Exception {
        onPage(host, pageViewId, pageViewId.equals("et_first_name") ? "btn_camera" : "ll_logo").performClick();
        host.settle(300);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button).performClick();
        host.settle(300);
    }

    /**
     * Keeps only the URL's last path segment and resolves it in the stub file store: "a/b/x.png"
     * gives the path of "x.png".
     */
    private static String storedFile(String url) throws Exception {
        return StubServer.start().store.files.resolve(url.substring(url.lastIndexOf('/') + 1)).toString();
    }

    /** A23: an empty first name gets its message; a filled form saves the personal info. */
    @Test
    public void personalInfoIsSaved() throws Exception {
        // The returned row is kept so the saved fields can be read after the save.
        JsonObject user = SignedIn.addUser("Pia", "pia@northwind.example", "ROLE_ANALYST", "Active");
        Host host = openProfile("pia@northwind.example");
        ((EditText) onPage(host, "et_first_name", "et_first_name")).setText("");
        onPage(host, "et_first_name", "btn_save").performClick();
        host.settle(500);
        assertTrue(host.describe(), host.describe().contains("Enter first name"));

        ((EditText) onPage(host, "et_first_name", "et_first_name")).setText("Philippa");
        ((EditText) onPage(host, "et_first_name", "et_mobile_number")).setText("5550177");
        onPage(host, "et_first_name", "btn_save").performClick();
        // The 3500 ms gives the save request time to reach the stub server before the row is read.
        host.settle(3500);
        assertEquals("Philippa", user.get("first_name").getAsString());
        assertEquals("5550177", user.get("mobile_number").getAsString());
    }

    /** A23: an e-mail whose domain has capitals, digits, a hyphen and several labels is valid and is saved. */
    @Test
    public void personalInfoSavesAnEmailWithALongDomain() throws Exception {
        JsonObject user = SignedIn.addUser("Pia", "pia.long@northwind.example", "ROLE_ANALYST", "Active");
        Host host = openProfile("pia.long@northwind.example");
        // The domain mixes a capital, a digit, a hyphen and several labels; the stored value must
        // match exactly, capitals included.
        host.type("et_email", "pia@Mail.north-wind2.co.uk");
        onPage(host, "et_first_name", "btn_save").performClick();
        host.settle(3500);
        assertEquals(host.describe(), "pia@Mail.north-wind2.co.uk", user.get("email").getAsString());
    }

    /** A25: the super admin saves the business address. */
    @Test
    public void businessProfileIsSaved() throws Exception {
        Host host = openProfile("admin@northwind.test");
        // Customer 1 is the seeded business of the admin whose profile is open.
        JsonObject customer = StubServer.start().store.find("customers", 1);
        host.type("et_address_line_2", "Suite 9");
        onPage(host, "et_business_name", "btn_save").performClick();
        host.settle(3500);
        assertEquals("Suite 9", customer.get("ho_address_line2").getAsString());
    }

    /** A25: a new country asks for its state again; its old state is not saved under it. */
    @Test
    public void newCountryAsksForItsState() throws Exception {
        Host host = openProfile("admin@northwind.test");
        JsonObject customer = StubServer.start().store.find("customers", 1);
        // Picking "Canada" changes the country with no state chosen. The save must stop at "Select
        // state", and the stored country and state keep their seeded values.
        host.tap("Canada");
        host.settle(1500);
        onPage(host, "et_business_name", "btn_save").performClick();
        host.settle(3500);
        assertTrue(host.describe(), host.describe().contains("Select state"));
        assertEquals("United States", customer.get("ho_country").getAsString());
        assertEquals("Oregon", customer.get("ho_state").getAsString());
    }

    /** A8, A25: a business that skipped sign-up's industry step opens its profile, picks an industry and keeps that one. */
    @Test
    public void newBusinessKeepsTheIndustryPicked() throws Exception {
        // A deep copy of customer 1, with industry_id removed and industry set to JSON null,
        // stands for a business that skipped the industry step. Inserting it stores it as a
        // separate customer.
        JsonObject customer = StubServer.start().store.find("customers", 1).deepCopy();
        customer.remove("industry_id");
        customer.add("industry", com.google.gson.JsonNull.INSTANCE);
        customer.addProperty("name", "Bay Bakery");
        StubServer.start().store.insert("customers", customer);
        // The new super admin is tied to the copied customer by putting its id under "customer" on
        // the user row.
        SignedIn.addUser("Bea", "bea@bay.example", "ROLE_SUPER_ADMIN", "Active").add("customer", customer.get("id"));
        Host host = openProfile("bea@bay.example");
        ((android.widget.Spinner) onPage(host, "et_business_name", "sp_industry_category")).setSelection(1);
        onPage(host, "et_business_name", "btn_save").performClick();
        host.settle(3500);
        assertEquals("Hospitality", customer.get("industry").getAsString());
    }

    /** A26: a weak new password is refused with its message; a strong one replaces the old one. */
    @Test
    public void passwordIsChanged() throws Exception {
        JsonObject user = SignedIn.addUser("Pat", "pat@northwind.example", "ROLE_WORKER", "Active");
        // Set straight on the row so the old-password field can be checked against a known value.
        user.addProperty("password", "Old-pass1");
        Host host = openProfile("pat@northwind.example");
        ((ViewPager) host.view("view_pager")).setCurrentItem(1);
        host.settle(500);
        host.type("et_old_password", "Old-pass1");
        host.type("et_new_password", "weak");
        host.type("et_confirm_password", "weak");
        host.click("btn_change_password");
        host.settle(500);
        // A weak password is reported in a dialog, so its text is searched in the latest dialog's
        // window. The stored password must stay unchanged.
        assertTrue(SignedIn.shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Enter valid password"));
        assertEquals("Old-pass1", user.get("password").getAsString());

        // Only the new and confirm fields are retyped; the old password typed above is still in
        // its field.
        host.type("et_new_password", "Newpass2!x");
        host.type("et_confirm_password", "Newpass2!x");
        host.click("btn_change_password");
        host.settle(3500);
        assertEquals("Newpass2!x", user.get("password").getAsString());
    }
}
