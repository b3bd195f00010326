// Google Play services, which the device has and this host lacks, for the map, the fused location provider and the
// platform geocoder's backend: the host's part, as Robolectric shadows (named in src/test/resources/robolectric.properties).
// Play services report themselves present. A map is a GoogleMap whose area shows plain land with its pin, which the
// user drags (Host.drag); the fused location client answers with the platform LocationManager's last known position
// (which a test or start sets through Robolectric's location shadow), as Play services would from the same providers;
// the geocoder answers with the addresses a test sets.
package host;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class PlayServices {
    private PlayServices() {
    }

    /** An interface whose methods do nothing and answer null, false or zero. */
    @SuppressWarnings("unchecked")
    static <T> T inert(Class<T> type, java.util.function.Function<java.lang.reflect.Method, Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object given = answer.apply(method);
            if (given != null) return given;
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            return r == double.class ? (Object) 0d : null;
        });
    }

    /** Play services are on the device and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        /** The map's area: plain land, with the map's pin in its middle, where the app's camera centres it. */
        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            ShadowGoogleMap.pin = null; // a new map has no pin until the app adds one
            return new View(inflater.getContext()) {
                private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                @Override
                protected void onDraw(Canvas canvas) {
                    canvas.drawColor(Color.rgb(232, 234, 221));
                    if (ShadowGoogleMap.pin == null) return;
                    float x = getWidth() / 2f, y = getHeight() / 2f, r = 12 * getResources().getDisplayMetrics().density;
                    Path point = new Path();
                    point.moveTo(x - r, y - 2 * r);
                    point.lineTo(x, y);
                    point.lineTo(x + r, y - 2 * r);
                    paint.setColor(Color.rgb(219, 50, 54));
                    canvas.drawCircle(x, y - 2 * r, r, paint);
                    canvas.drawPath(point, paint);
                }
            };
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            GoogleMap map = new GoogleMap(inert(IGoogleMapDelegate.class, method -> null));
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }

    /** The map's pin and the app's listener for its drags. */
    @Implements(GoogleMap.class)
    public static class ShadowGoogleMap {
        static Marker pin;
        static GoogleMap.OnMarkerDragListener dragListener;

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            pin = Shadow.newInstanceOf(Marker.class);
            ((ShadowMarker) Shadow.extract(pin)).position = options.getPosition();
            return pin;
        }

        @Implementation
        protected void setOnMarkerDragListener(GoogleMap.OnMarkerDragListener listener) {
            dragListener = listener;
        }
    }

    @Implements(Marker.class)
    public static class ShadowMarker {
        LatLng position;

        @Implementation
        protected LatLng getPosition() {
            return position;
        }

        @Implementation
        protected void showInfoWindow() {
        }

        @Implementation
        protected void setAlpha(float alpha) {
        }
    }

    /** The user drags the map's pin to a point. */
    static void drag(LatLng to) {
        ShadowGoogleMap.dragListener.onMarkerDragStart(ShadowGoogleMap.pin);
        ((ShadowMarker) Shadow.extract(ShadowGoogleMap.pin)).position = to;
        ShadowGoogleMap.dragListener.onMarkerDragEnd(ShadowGoogleMap.pin);
    }

    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) throws Exception {
            Constructor<CameraUpdate> c = CameraUpdate.class.getDeclaredConstructor(IObjectWrapper.class);
            c.setAccessible(true);
            return c.newInstance(inert(IObjectWrapper.class, method -> null));
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class ShadowBitmapDescriptorFactory {
        @Implementation
        protected static BitmapDescriptor defaultMarker(float hue) {
            return new BitmapDescriptor(inert(IObjectWrapper.class, method -> null));
        }
    }

    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(android.app.Activity activity) {
            return inert(FusedLocationProviderClient.class, method -> method.getName().equals("getCurrentLocation")
                    || method.getName().equals("getLastLocation") ? Tasks.forResult(lastKnown()) : null);
        }
    }

    /** The platform's geocoder, whose backend on a device is Play services' too: it answers with the addresses set here. */
    @Implements(Geocoder.class)
    public static class ShadowGeocoderService {
        public static List<Address> addresses = new ArrayList<>();

        /** The last address the app looked up by name. */
        public static String asked = "";

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            asked = name;
            return getFromLocation(0, 0, maxResults);
        }
    }

    /** The newest position the platform's GPS or network provider knows. */
    static Location lastKnown() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return gps == null ? network : network == null || gps.getTime() >= network.getTime() ? gps : network;
    }
}
