/*
 * Runs a geocoder lookup for one result on a new thread for each call, then sends one message back
 * to the given handler.
 */
package listener;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Locale;

/**
 * Geocodes an address text on a background thread and posts the result to the handler:
 * what 1 with "address" = "lat,lng" when found, what 0 otherwise.
 */
public class AddressFetcher {

    public void fetchAddress(final String address, final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                // Obtained up front with what set to 0, so a lookup with no match, or one that
                // throws an exception, still sends a message with what 0 and no data.
                Message message = Message.obtain(handler);
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Bundle bundle = new Bundle();
                        // Example: a match at 48.85, 2.35 gives the string 48.85,2.35, joined from
                        // the two doubles.
                        bundle.putString("address", addresses.get(0).getLatitude() + "," + addresses.get(0).getLongitude());
                        message.what = 1;
                        message.setData(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                message.sendToTarget();
            }
        }.start();
    }
}
