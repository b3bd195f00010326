/*
 * Drives the check-in step from start to finish. A task is first started at a seeded site through
 * the start-audit helpers. The device is then given location permission, an enabled GPS provider
 * with a fixed position, and a single geocoder address. Tapping the check-in row must show the
 * check-in screen with its button visible and that address. Tapping check-in must move on to the
 * sections screen, and the mission on the stub server must record the check-in with the same
 * latitude.
 */
package com.solmetia.pulsepro.Mission.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import host.Host;
import host.PlayServices;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartCheckInActivityTest {

    /** B6: the worker checks in at the site of a task just started, with the device's position; the sections open next. */
    @Test
    public void workerChecksInWithDevicePosition() throws Exception {
        // startedAt leaves the host on MissionActivity, which holds the rl_checkin row tapped
        // below.
        Host host = StartAuditActivityTest.startedAt("Harbor Depot");

        // Fine and coarse location are both granted on the application, so a runtime permission
        // check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location services and the GPS provider are switched on before simulateLocation, so the
        // fix is given for an enabled provider.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.52);
        here.setLongitude(-122.68);
        // The fix is stamped with the current time so it is not stale; 45.52 is the latitude
        // checked on the server at the end.
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "12 Dock Road, Springfield");
        // The geocoder shadow answers lookups with this one-element list; its first line is the
        // text the check-in screen must show.
        PlayServices.ShadowGeocoderService.addresses = List.of(address);

        host.click("rl_checkin");
        host.settle(2000);
        assertEquals(StartCheckInActivity.class, host.current().getClass());
        assertEquals(View.VISIBLE, host.view("btn_checkin").getVisibility());
        assertTrue(host.describe(), host.describe().contains("12 Dock Road, Springfield"));
        host.click("btn_checkin");
        host.settle(2000);
        assertEquals(SectionSubSectionActivity.class, host.current().getClass());
        JsonObject mission = StartAuditActivityTest.missionsAt("Harbor Depot").get(0);
        assertTrue(mission.get("checkin_done").getAsBoolean());
        // Compared with a 1e-6 tolerance because the latitude travels through JSON as a double.
        assertEquals(45.52, mission.getAsJsonObject("checkin").get("latitude").getAsDouble(), 1e-6);
    }
}
