package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.model4.LocationRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirms a geocoded site and saves it. AddLocationActivity passes every field plus the
 * geocoded "lat,lng" (strLocLatLong), which the map shows as a pin that the user can drag; the
 * point where the pin ends is saved. intLocId 0 adds a new site, any other id updates it. A
 * saved site returns RESULT_OK.
 */
public class MapAddLocationActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener {
    private Integer locationId;
    private double lat, lng;
    private TextView latLongView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        locationId = intent.getIntExtra("intLocId", 0);
        String[] latLong = intent.getStringExtra("strLocLatLong").split(",");
        lat = Double.parseDouble(latLong[0].trim());
        lng = Double.parseDouble(latLong[1].trim());
        if (savedInstanceState != null) {
            lat = savedInstanceState.getDouble("lat", lat);
            lng = savedInstanceState.getDouble("lng", lng);
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView nameView = new TextView(this);
        nameView.setText(intent.getStringExtra("strLocName"));
        content.addView(nameView);
        TextView addressView = new TextView(this);
        addressView.setText(intent.getStringExtra("strLocAddressField1") + " " + intent.getStringExtra("strLocAddressField2")
                + " " + intent.getStringExtra("strLocCity") + " " + intent.getStringExtra("strLocState")
                + " " + intent.getStringExtra("strLocCountry") + " " + intent.getStringExtra("strLocPincode"));
        content.addView(addressView);
        latLongView = new TextView(this);
        latLongView.setText(lat + ", " + lng);
        content.addView(latLongView);
        FrameLayout mapView = new FrameLayout(this);
        mapView.setId(R.id.map);
        content.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button saveButton = new Button(this);
        saveButton.setId(R.id.btn_save);
        saveButton.setText(R.string.save);
        content.addView(saveButton);
        setContentView(content);
        rootView = findViewById(android.R.id.content);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.map, mapFragment).commitNow();
        }
        mapFragment.getMapAsync(this);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocation();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble("lat", lat);
        outState.putDouble("lng", lng);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        LatLng point = new LatLng(lat, lng);
        map.addMarker(new MarkerOptions().position(point).title(getIntent().getStringExtra("strLocName")).draggable(true));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16.0f));
        map.setOnMarkerDragListener(this);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        lat = marker.getPosition().latitude;
        lng = marker.getPosition().longitude;
        latLongView.setText(lat + ", " + lng);
    }

    private void saveLocation() {
        Intent intent = getIntent();
        LocationRequest request = new LocationRequest();
        request.setLat(lat);
        request.setLng(lng);
        request.setMapLink("https://maps.google.com/?q=" + lat + "," + lng);
        request.setLocationName(intent.getStringExtra("strLocName"));
        request.setAddressField1(intent.getStringExtra("strLocAddressField1"));
        request.setAddressField2(intent.getStringExtra("strLocAddressField2"));
        request.setCountryId(String.valueOf(intent.getIntExtra("intCountryId", 0)));
        request.setStateId(String.valueOf(intent.getIntExtra("intStateId", 0)));
        request.setCityId(String.valueOf(intent.getIntExtra("intCityId", 0)));
        request.setPincode(intent.getStringExtra("strLocPincode"));
        request.setMobile(intent.getStringExtra("strLocContactNumber"));
        request.setLocationNumber(intent.getStringExtra("strLocationNumber"));
        request.setLocationCode(intent.getStringExtra("strLocationCode"));
        request.setCcEmail(intent.getStringExtra("strCcEmail"));
        request.setToEmail(intent.getStringExtra("strToEmail"));
        request.setReportingTimezone(intent.getStringExtra("strZone"));

        Call<LocationRequest> call = (locationId != 0)
                ? apiService.addLocationById(request, locationId)
                : apiService.addLocation(request);
        showProgressDialog();
        call.enqueue(new Callback<LocationRequest>() {
            @Override
            public void onResponse(Call<LocationRequest> call, Response<LocationRequest> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    showMessage(getString(R.string.location_saved));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showErrorMessage(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<LocationRequest> call, Throwable t) {
                dismissProgressDialog();
                showErrorMessage(getString(R.string.something_went_wrong));
            }
        });
    }
}
