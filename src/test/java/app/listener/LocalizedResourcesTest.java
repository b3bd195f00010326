/*
 * Launches and signs in under a French device locale, then checks that a string resource and the
 * profile screen's button show French text supplied by the server's language file.
 */
package app.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LocalizedResourcesTest {

    /** A10: the launch stores the server's language file for the device's language; the app's strings and buttons use it. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void theServersLanguageFileTranslatesStringsAndButtons() throws Exception {
        Host host = SignedIn.launch("analyst@northwind.test");
        assertEquals("Erreur, vérifiez l'emplacement", PulseApplication.getInstance().getString(R.string.error_check_location));
        host.click("nav_profile");
        host.settle(3000);
        // The screen dump is the failure message, so a missing "Enregistrer" shows what the
        // profile screen held instead.
        assertTrue(host.describe(), host.describe().contains("Enregistrer"));
    }
}
