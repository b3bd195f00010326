/*
 * Checks the user in to a mission at their current position. onCreate loads the mission's stored
 * form meta and response. setupCheckInButton then either requests location permissions or loads
 * the map asynchronously and attaches the check-in handler. onMapReady calls
 * requestCurrentLocation, which marks the fix on the map, stores latitude and longitude,
 * reverse-geocodes the address and only then reveals the check-in button. Check-in is sent to the
 * server when online, not a sample inspection and the response is synced. Otherwise it is saved
 * offline unless geofencing is enabled, and success either way marks check-in done and opens
 * SectionSubSectionActivity.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.FormResponse;

import java.util.List;
import java.util.Locale;

import app.listener.ConnectivityUtils;
import dialogs.MessageSnackbar;
import models.task.ApplicationForm;
import models.task.GeoAction;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartCheckInActivity extends BaseActivity implements OnMapReadyCallback {
    Marker currentMarker;
    /**
     * These are boxed Doubles, so null means no fix has arrived yet; the click handler checks for
     * this.
     */
    Double latitude, longitude;
    FormResponse formResponse;
    Location lastLocation;
    private FusedLocationProviderClient locationClient;
    private GoogleMap map;
    int missionId;
    ApplicationForm missionState;
    GeoAction checkInRequest;
    /**
     * Written by reverseGeocode and shown in addressView; it keeps its previous value, initially
     * empty, when a lookup fails.
     */
    String address = "";
    boolean isSampleInspection=false;
    private boolean openedSettings = false;

    private Toolbar toolbar;
    TextView addressView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mission_activity_start_check_in);
        rootView=findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.location));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The button stays hidden until requestCurrentLocation gets a non-null fix.
        findViewById(R.id.btn_checkin).setVisibility(View.GONE);
        missionId = getIntent().getIntExtra("mission_id", 0);
        isSampleInspection =  getIntent().getBooleanExtra("isSampleInspection", false);
        missionState = getMetaResponse(missionId, isSampleInspection);
        formResponse = findFormResponse(missionId, isSampleInspection);
addressView = findViewById(R.id.tv_address);
        locationClient= LocationServices.getFusedLocationProviderClient(this);
        // locationClient must already be set here, because the map callback this leads to calls
        // requestCurrentLocation.
        setupCheckInButton();
    }

    private void requestCurrentLocation() {
        // The token lets the pending location request be cancelled once a fix has been handled.
        final CancellationTokenSource tokenSource = new CancellationTokenSource();

        // Without either location permission nothing is requested and the button stays hidden.
        if (ContextCompat.checkSelfPermission(StartCheckInActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(StartCheckInActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        } else {
            // The listener is scoped to this activity, so the Tasks API drops it when the activity
            // stops.
            locationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY,  tokenSource.getToken()).addOnSuccessListener(StartCheckInActivity.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The current location can be null in rare cases.
                    if (location != null) {
                         tokenSource.cancel();
                        lastLocation = location;
                        if (currentMarker != null)
                            currentMarker.remove();

                        // Every later value, including the marker, camera and stored coordinates,
                        // comes from this one fix.
                        LatLng latlng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        MarkerOptions marker = new MarkerOptions();
                        marker.position(latlng);
                        marker.title("Current Position");
                        marker.icon(BitmapDescriptorFactory.defaultMarker(0));
                        currentMarker = map.addMarker(marker);
                        // The camera update centres on the fix at zoom level 16.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
                        latitude = latlng.latitude;
                        longitude = latlng.longitude;
                        // The return value is ignored; the next line reads the address field that
                        // reverseGeocode just updated.
                        reverseGeocode(latitude, longitude);

                        addressView.setText(address);
                        // Shown only after a non-null fix, so latitude is normally set by the time
                        // the button is tapped.
                        findViewById(R.id.btn_checkin).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the platform Geocoder for at most one result and joins all of its address lines, each
     * followed by a newline. For example, the lines "12 Main St" and "Springfield" give "12 Main
     * St\nSpringfield\n". Any exception is sent to Crashlytics and swallowed, so the caller always
     * gets the current address field.
     */
    private String reverseGeocode(double lat, double lng) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            List<Address> addressList = geocoder.getFromLocation(
                    lat, lng, 1);
            if (addressList != null) {
                Address returnedAddress = addressList.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                address =  strReturnedAddress.toString();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return address;
    }

    private void setupCheckInButton() {
        // && binds tighter than ||, so this reads as both permissions granted, or an API level
        // below 23, where runtime permissions do not exist.
        if (ContextCompat.checkSelfPermission(StartCheckInActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(StartCheckInActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapcheckin);
            mapFragment.getMapAsync(StartCheckInActivity.this);
            findViewById(R.id.btn_checkin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping before any fix only shows an error.
                    if (latitude == null) {
                        new MessageSnackbar(StartCheckInActivity.this, getString(R.string.error_check_location));
                        return;
                    }
                    // The server path needs a network connection, a real (non-sample) inspection
                    // and a form response that is already synced.
                    if (ConnectivityUtils.isNetworkAvailable( StartCheckInActivity.this) && !isSampleInspection&& formResponse.synced) {
                        checkInRequest = new GeoAction();
                        checkInRequest.setAction("Check_in");
                        checkInRequest.setLatitude(latitude);
                        checkInRequest.setLongitude(longitude);
                        showProgressDialog();
                        // Retrofit enqueue runs the call asynchronously and delivers the callbacks
                        // on the main thread, so the progress dialog can be dismissed there.
                        PulseApplication.getInstance().getApiService().saveCheckinCheckoutData(missionId, checkInRequest).enqueue(new retrofit2.Callback<GeoAction>() {
                            @Override
                            public void onResponse(Call<GeoAction> call, Response<GeoAction> response) {
                                dismissProgressDialog();
                                // A non-successful HTTP response closes the dialog and is logged; a
                                // refusal's own message is shown by AuthInterceptor, any other
                                // status shows its status line. The user stays here and can tap
                                // again.
                                if (response.isSuccessful()) {
                                    missionState.setCheckinDone(true);
                                    saveMetaResponse(missionId, missionState, isSampleInspection);
                                    showMessage(getString(R.string.check_in_done));
                                    // The result is set before finish so the caller receives
                                    // RESULT_OK.
                                    setResult(RESULT_OK);
                                    Intent intent = new Intent(StartCheckInActivity.this, SectionSubSectionActivity.class);
                                    intent.putExtra("mission_id", missionId);
                                    intent.putExtra("isSampleInspection", isSampleInspection);
                                    // The gallery is allowed only when the mission is not
                                    // camera-only.
                                    intent.putExtra("allow_galery", !missionState.getCameraOnly());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    FirebaseCrashlytics.getInstance().log("Check-in request returned HTTP " + response.code());
                                    if (response.code() > 500) {
                                        new MessageSnackbar(StartCheckInActivity.this, response.code() + " " + response.message());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<GeoAction> call, Throwable t) {
                                // A network failure closes the dialog and shows a message,
                                // leaving the button available for another try.
                                dismissProgressDialog();
                                FirebaseCrashlytics.getInstance().recordException(t);
                                new MessageSnackbar(StartCheckInActivity.this, getString(R.string.check_internet_connection));
                            }
                        });
                    } else {
                        // This branch is also taken while online for sample inspections or
                        // unsynced responses. With geofencing on, the check-in must go to the
                        // server, so only the connection message is shown.
                        if (missionState.getGeoFencingEnabled()) {
                            new MessageSnackbar(StartCheckInActivity.this,getString(R.string.check_internet_connection));
                        } else {
                            // Loads the form response again, then stores the coordinates and the
                            // offline flag on it before saving.
                            FormResponse response = findFormResponse(missionId, isSampleInspection);
                            response.latitude = latitude;
                            response.longitude = longitude;
                            response.is_offline_checkin = true;
                            saveFormResponse(response);
                            missionState.setCheckinDone(true);
                            saveMetaResponse(missionId, missionState, isSampleInspection);
                            showMessage(getString(R.string.check_in_done));
                            setResult(RESULT_OK);
                                Intent intent = new Intent(StartCheckInActivity.this, SectionSubSectionActivity.class);
                                intent.putExtra("mission_id", missionId);
                                intent.putExtra("isSampleInspection", isSampleInspection);
                                intent.putExtra("allow_galery", !missionState.getCameraOnly());
                                startActivity(intent);
                            finish();
                        }
                    }


                }
            });
        } else {
            // Request code 0 is the one onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(StartCheckInActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openedSettings && ContextCompat.checkSelfPermission(StartCheckInActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(StartCheckInActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            openedSettings = false;
            setupCheckInButton();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        // From API 23 permissions are checked again before the location is requested; below 23
        // they were granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(StartCheckInActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(StartCheckInActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestCurrentLocation();
                this.map.setMyLocationEnabled(true);
            }
        } else {
            requestCurrentLocation();
            this.map.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Stops at the first denied permission. If the system still allows a rationale, the
        // request is made again through setupCheckInButton; otherwise the app's settings page is
        // opened so the user can grant it there.
        if (requestCode == 0) {
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean b = shouldShowRequestPermissionRationale(permission);
                        if (b) {
                            setupCheckInButton();
                        } else {
                            //Goto Settings
                            Intent intent = new Intent();
                            // This action string is the one behind
                            // Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the "package" URI
                            // points it at this app.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            openedSettings = true;
                            startActivity(intent);
                        }
                    } else {
                        //Goto Settings
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        openedSettings = true;
                        startActivity(intent);
                    }
                    return;
                }
            }
            // Reached only when no permission was denied; it loads the map and wires the
            // button.
            setupCheckInButton();
        }
    }


}
