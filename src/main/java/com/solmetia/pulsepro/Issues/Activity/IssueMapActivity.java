/*
 * Lets the user pick a location by dragging a single map marker, and returns it to the caller as
 * "lat" and "lng" double extras with RESULT_OK when save is tapped. onCreate seeds the position
 * from the caller's extras or from the fused provider's last known location, then requests the
 * map. onMapReady places the draggable marker there and registers the click and drag listeners.
 * The latitude and longitude fields are shared by all steps: they are written on load and at each
 * drag end, and read on save.
 */
package com.solmetia.pulsepro.Issues.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

/**
 * The activity is its own map-ready, marker-drag and map-click listener, so every callback reads
 * and writes the same latitude and longitude fields.
 */
public class IssueMapActivity extends BaseActivity implements GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener, OnMapReadyCallback {

    /**
     * Boxed Doubles stay null until a position is known.
     */
    Double latitude , longitude;

    private Toolbar toolbar;
    private GoogleMap googleMap;
    private FusedLocationProviderClient locationClient;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_map);
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.location));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Either fine or coarse permission is enough; with neither, getMapAsync is never called,
        // so no marker appears and save finishes without a result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
                // use the passed position if there is one, else the last known location
                if(getIntent().hasExtra("lat")){
                    // If "lat" is present but "lng" is missing, longitude falls back to 0.0.
                    latitude = getIntent().getDoubleExtra("lat",0.0);
                    longitude = getIntent().getDoubleExtra("lng",0.0);
                    locationClient = LocationServices.getFusedLocationProviderClient(this);
                    // The fields are assigned before the map is requested because onMapReady reads
                    // them to place the marker.
                    mapFragment.getMapAsync(this);
                }
                else {
                    // getLastLocation can succeed with null when no fix is cached; the map is then
                    // still requested, and the position stays unset until the marker is dragged.
                    locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                locationClient = LocationServices.getFusedLocationProviderClient(IssueMapActivity.this);
                            }
                            mapFragment.getMapAsync(IssueMapActivity.this);
                        }
                    });
                }
        }


    }

    @Override
    public void onMapReady(GoogleMap map) {

        // Without a known position the marker starts at 0,0 and latitude and longitude stay null
        // until it is dragged.
        LatLng latLng = latitude != null ? new LatLng(latitude, longitude) : new LatLng(0.0, 0.0);
        map.addMarker(new MarkerOptions()
                .position(latLng)
                .title("Action Location")
                .draggable(true));
        // Zoom level 20 frames a very small area around the starting marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20.0f));
        this.googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // A plain tap on the map only shows a hint; the marker moves only by dragging.
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerDragListener(this);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        marker.showInfoWindow();
        // Half opacity marks the marker as being dragged; onMarkerDragEnd restores full opacity.
        marker.setAlpha(0.5f);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        marker.showInfoWindow();
        marker.setAlpha(1.0f);
        LatLng latLng = marker.getPosition();
        // This is the only place the position changes after loading, so a save without any drag
        // returns the loaded position unchanged.
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        Log.d("ADebugTag", "Value: " + latitude + ","+longitude);

    }


    @Override
    public void onMapClick(LatLng point) {
        showMessage(getString(R.string.tap_and_drag));
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Reapplied on every drag step so the info window and the dimmed look stay while the
        // marker moves.
        marker.showInfoWindow();
        marker.setAlpha(0.5f);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies action_save, which onOptionsItemSelected turns into the
        // returned result.
        getMenuInflater().inflate(R.menu.menu_save_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Save returns the current position; every other item, including the toolbar's up
            // arrow, is handled as a back press.
            if (item.getItemId() == R.id.action_save) {
                // SAVE LATLONG BACK TO ACTIVITY
                Intent i = new Intent();
                // If no position was ever set, no result is set and the caller sees
                // RESULT_CANCELED.
                if (latitude != null && longitude != null) {
                    i.putExtra("lat",latitude);
                    i.putExtra("lng",longitude);
                    setResult(RESULT_OK, i);
                }
                // finish runs whether or not a result was set.
                finish();
                return true;
            }
            else{
                onBackPressed();
            }
        // Reached only for items other than save, after onBackPressed has already run.
        return super.onOptionsItemSelected(item);
    }
}
