/*
 * Groups static helpers that share no state, so they can be called in any order. All but
 * getMimeType take a Context or Activity. They query system services for connectivity and location
 * providers, build or show dialogs, start view intents for the app's store page, map a URL's
 * extension to a mime type and read an asset as text. isConnected, isOnline, createProgressDialog
 * and openAppStore only forward to another helper here.
 */
package app.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers for network and location state, dialogs, store links, mime types and bundled JSON
 * assets.
 */
public class ConnectivityUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which the check below turns into false; a network that
        // exists but is not yet connected also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either provider is on, so a device using network location alone still counts
        // as enabled, unlike isGpsEnabled, which checks only the satellite provider.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Shows a non-cancellable progress dialog; the caller dismisses it. */
    public static Dialog showLoadingDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static Dialog createProgressDialog(Activity activity) {
        // The dialog comes back already shown, since this forwards to showLoadingDialog.
        return showLoadingDialog(activity);
    }

    public static AlertDialog.Builder createAlertDialogBuilder(Context context, String title) {
        // Returns the builder unbuilt, so the caller adds a message or buttons and then calls show
        // or create.
        return new AlertDialog.Builder(context).setTitle(title);
    }

    /**
     * Opens a date picker at the given dd/MM/yyyy date (today when it is empty or unreadable) and
     * writes the picked date into the view in the same format.
     */
    public static void selectDate(Context context, String currentDate, final TextView target) {
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        final Calendar calendar = Calendar.getInstance();
        try {
            if (currentDate != null && currentDate.length() > 0) {
                // The ParseException is printed and swallowed below, so the picker still opens.
                calendar.setTime(format.parse(currentDate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based like Calendar's, so it passes through
                // unchanged; the time of day left in the calendar is dropped by the day-only
                // format.
                calendar.set(year, month, dayOfMonth);
                target.setText(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // Only a null extension short-circuits; any other string goes on to the lookup.
        if (extension == null) return null;
        // Lowercased before lookup, so PHOTO.JPG and photo.jpg map to the same type; an unknown
        // extension yields null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /** Opens this app's page in the store app, or in the browser when no store app is installed. */
    public static void openPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // If this web intent cannot be handled either, its exception propagates to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openAppStore(Activity activity) {
        openPlayStore(activity);
    }

    /** Reads a file from the app's assets as UTF-8 text, or returns null when it cannot be read. */
    public static String loadJson(Context context, String fileName) {
        try (InputStream stream = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[stream.available()];
            int read = stream.read(buffer);
            // Uses only the bytes actually read; Math.max turns an end-of-stream result of -1 into
            // an empty string instead of an exception from a negative length.
            return new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is logged and reported as null, so callers must check before
            // parsing.
            return null;
        }
    }
}
