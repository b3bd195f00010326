package com.solmetia.pulsepro.TemplateAndSites.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.net.ConnectivityManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import host.Host;
import host.PlayServices;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    /** A46: the sites tile lists the customer's sites; deleting one (after confirming) takes it off the server. */
    @Test
    public void sitesTileListsSitesAndDeletesOne() throws Exception {
        Host host = signedIn("admin@northwind.test", "admin-pass");
        host.click("ll_sites");
        host.settle(1500);
        assertEquals(LocationsActivity.class, host.current().getClass());
        String shown = host.describe();
        assertTrue(shown, shown.contains("Airport Kiosk") && shown.contains("Washington 98158"));

        String first = ((android.widget.TextView) host.view("tv_name")).getText().toString();
        host.click("iv_delete");
        ShadowDialog.getLatestDialog().findViewById(com.solmetia.pulsepro.R.id.btn_yes).performClick();
        host.settle(1500);
        assertFalse(host.describe().contains(first + "\n"));
        assertTrue(sites().stream().noneMatch(s -> s.get("name").getAsString().equals(first)));
    }

    /** A47 with no network: a new site is saved with the picked country, state and city, and the list shows it. */
    @Test
    public void offlineAddSavesTheSiteWithItsPlace() throws Exception {
        Host host = addForm();
        assertEquals(AddLocationActivity.class, host.current().getClass());
        offline();

        host.click("btn_next");
        host.settle(200);
        assertTrue(host.describe().contains("location name"));

        host.type("et_location_name", "River Depot");
        host.type("et_address_field_1", "5 Mill Lane");
        pick(host, "auto_country", "Canada");
        pick(host, "auto_state", "Ontario");
        pick(host, "auto_city", "Toronto");
        // a new country clears the state and city picked under the old one
        pick(host, "auto_country", "United States");
        assertEquals("", ((AutoCompleteTextView) host.view("auto_state")).getText().toString());
        assertEquals("", ((AutoCompleteTextView) host.view("auto_city")).getText().toString());
        host.click("btn_next");
        host.settle(200);
        assertTrue(host.describe(), host.describe().contains("Select state"));
        pick(host, "auto_state", "Oregon");
        pick(host, "auto_city", "Salem");
        host.type("et_contact_number", "12345");
        host.click("btn_next");
        host.settle(200);
        assertTrue(host.describe(), host.describe().contains("valid mobile"));
        host.type("et_contact_number", "5550199");
        host.type("et_pincode", "123");
        host.click("btn_next");
        host.settle(200);
        assertTrue(host.describe(), host.describe().toLowerCase().contains("pincode"));

        // C4: the To recipients as chips, offered from the team; a text that is no e-mail is refused
        host.view("et_tag_to_email").performClick();
        host.settle(800);
        android.app.Dialog chips = ShadowDialog.getLatestDialog();
        AutoCompleteTextView search = chips.findViewById(com.solmetia.pulsepro.R.id.actvSearch);
        assertTrue(offered(search.getAdapter(), "worker@northwind.test"));
        search.setText("no-at-sign");
        chips.findViewById(com.solmetia.pulsepro.R.id.btn_add).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
        search.setText("auditor@partner.org");
        chips.findViewById(com.solmetia.pulsepro.R.id.btn_add).performClick();
        search.setText("qa@partner.org");
        chips.findViewById(com.solmetia.pulsepro.R.id.btn_add).performClick();
        chips.findViewById(com.solmetia.pulsepro.R.id.btn_close).performClick();
        host.settle(200);

        host.type("et_pincode", "97301");
        host.click("btn_next");
        host.settle(5000);
        assertEquals(LocationsActivity.class, host.current().getClass());
        // the list reloads: every site and its footer row (the new one is below the fold)
        androidx.recyclerview.widget.RecyclerView list = SignedIn.find(host.current().getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class, null);
        assertEquals(sites().size() + 1, list.getAdapter().getItemCount());
        JsonObject saved = sites().stream().filter(s -> s.get("name").getAsString().equals("River Depot")).findFirst().get();
        assertEquals("Salem", saved.get("city").getAsString());
        assertEquals("Oregon", saved.get("state").getAsString());
        assertEquals("97301", saved.get("pincode").getAsString());
        assertEquals("5550199", saved.get("mobile").getAsString());
        assertEquals("n", saved.get("map_link").getAsString());
        assertEquals("auditor@partner.org,qa@partner.org", saved.get("to_email").getAsString());
    }

    /** A47 online: the joined address goes to the device's geocoder, the map screen shows its point as a pin, and saving sends where the user dragged it. */
    @Test
    public void onlineAddSavesTheGeocodedPoint() throws Exception {
        Address point = new Address(Locale.US);
        point.setLatitude(44.9);
        point.setLongitude(-123.0);
        PlayServices.ShadowGeocoderService.addresses = List.of(point);
        Host host = addForm();
        host.type("et_location_name", "Hill Depot");
        host.type("et_address_field_1", "9 Ridge Rd");
        pick(host, "auto_country", "United States");
        pick(host, "auto_state", "Oregon");
        pick(host, "auto_city", "Salem");
        host.type("et_pincode", "97301");
        host.click("btn_next");
        host.settle(2000);
        String asked = PlayServices.ShadowGeocoderService.asked;
        assertTrue(asked, asked.contains("9 Ridge Rd") && asked.contains("Salem"));
        assertEquals(MapAddLocationActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.describe().contains("44.9, -123.0"));
        // the user drags the pin a little way; its end is the point saved
        host.drag(44.93, -123.04);
        assertTrue(host.describe(), host.describe().contains("44.93, -123.04"));

        host.click("btn_save");
        host.settle(2000);
        assertEquals(LocationsActivity.class, host.current().getClass());
        JsonObject saved = sites().stream().filter(s -> s.get("name").getAsString().equals("Hill Depot")).findFirst().get();
        assertEquals(44.93, saved.get("lat").getAsDouble(), 0);
        assertEquals(-123.04, saved.get("lng").getAsDouble(), 0);
        assertTrue(saved.get("map_link").getAsString().endsWith("44.93,-123.04"));
    }

    /** A47 edit: the form loads the site, keeps its e-mail chips, and an offline save updates it in place. */
    @Test
    public void offlineEditUpdatesTheSite() throws Exception {
        Host host = signedIn("admin@northwind.test", "admin-pass");
        host.click("ll_sites");
        host.settle(1500);
        String first = ((android.widget.TextView) host.view("tv_name")).getText().toString();
        JsonObject before = sites().stream().filter(s -> s.get("name").getAsString().equals(first)).findFirst().get().deepCopy();
        host.click("iv_edit");
        host.settle(1500);
        assertEquals(AddLocationActivity.class, host.current().getClass());
        String form = host.describe();
        assertTrue(form, form.contains(first) && form.contains(before.get("city").getAsString()));
        assertTrue(form, before.get("to_email").getAsString().isEmpty() || form.contains(before.get("to_email").getAsString()));
        offline();

        host.type("et_location_name", "Renamed Site");
        String city = pickOther(host, "auto_city", before.get("city").getAsString());
        host.click("btn_next");
        host.settle(1500);
        assertEquals(LocationsActivity.class, host.current().getClass());
        JsonObject site = StubServer.start().store.find("locations", before.get("id").getAsInt());
        assertEquals("Renamed Site", site.get("name").getAsString());
        assertEquals(city, site.get("city").getAsString());
        assertEquals(before.get("to_email"), site.get("to_email"));
        assertTrue(host.describe().contains("Renamed Site"));
    }

    /**
     * Sites-file upload: the list's upload action sends a CSV from the device; the server adds its sites, the list reloads.
     * The file picker first asks for storage; once the user allows it, choosing again opens it. Uploading with no file
     * picked shows the app's error message, its exception sent to Crashlytics.
     */
    @Test
    public void uploadsASitesFile() throws Exception {
        File csv = new File("target/sites.csv");
        Files.write(csv.toPath(), "name,address 1,address 2,city,state,country,pincode\nHarbour Yard,1 Quay St,,Salem,Oregon,United States,97301\n".getBytes());
        Host host = signedIn("admin@northwind.test", "admin-pass");
        host.click("ll_sites");
        host.settle(1500);
        host.menu("action_upload");
        host.settle(1000);
        assertEquals(com.solmetia.pulsepro.Activities.UploadLocationActivity.class, host.current().getClass());
        host.click("btn_upload");
        assertTrue(host.shows("Something went wrong"));
        host.click("btn_choose_file");
        host.allow();
        host.click("btn_choose_file");
        host.answer(csv, null, null);
        host.click("btn_upload");
        assertTrue(host.shows("Location csv uploaded"));
        host.settle(3000);
        assertEquals(LocationsActivity.class, host.current().getClass());
        JsonObject site = sites().stream().filter(s -> s.get("name").getAsString().equals("Harbour Yard")).findFirst().get();
        assertEquals("Salem", site.get("city").getAsString());
        assertEquals("97301", site.get("pincode").getAsString());
    }

    public static Host signedIn(String email, String password) throws Exception {
        Host host = Host.signIn(email, password);
        // Home may open the getting-started guide once its setup stages arrive, after it has shown: wait for them
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Pulse", Context.MODE_PRIVATE);
        long end = System.currentTimeMillis() + 15000;
        while (!prefs.contains("ALL_WORKFLOW_STEPS_DONE") && !prefs.getBoolean("i_will_explore", false) && System.currentTimeMillis() < end) {
            host.settle(200);
        }
        host.settle(300);
        if (host.current().getClass().getSimpleName().equals("WorkflowStepsActivity")) {
            host.click("tv_i_will_explore");
            host.settle(500);
        }
        return host;
    }

    /** Signs in as the admin and opens the sites list's add form. */
    private static Host addForm() throws Exception {
        Host host = signedIn("admin@northwind.test", "admin-pass");
        host.click("ll_sites");
        host.settle(1500);
        SignedIn.find(host.current().getWindow().getDecorView(), FloatingActionButton.class, null).performClick();
        host.settle(1500);
        return host;
    }

    private static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Types the entry's text, which filters the dropdown, and taps the entry in it; lets its request finish. */
    private static void pick(Host host, String id, String text) throws Exception {
        AutoCompleteTextView field = (AutoCompleteTextView) host.view(id);
        field.setText(text);
        host.settle(300);
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(text)) {
                field.getOnItemClickListener().onItemClick(null, null, i, i);
                host.settle(800);
                return;
            }
        }
        throw new AssertionError(text + " is not offered in " + id);
    }

    /** Picks the first dropdown entry other than the current one and returns its text. */
    private static String pickOther(Host host, String id, String current) throws Exception {
        ListAdapter adapter = ((AutoCompleteTextView) host.view(id)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            String other = adapter.getItem(i).toString();
            if (!other.equals(current)) {
                pick(host, id, other);
                return other;
            }
        }
        throw new AssertionError("no other entry in " + id);
    }

    private static boolean offered(ListAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(text)) return true;
        }
        return false;
    }

    private static List<JsonObject> sites() throws Exception {
        return StubServer.start().store.where("locations", "customer", 1);
    }
}
