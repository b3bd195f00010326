package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ServiceInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.ComponentDiscoveryService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * What a device gives the app before its code runs and Robolectric does not: a new process for each launch, a
 * camera, a validated network, and Firebase, ML Kit and Picasso started as the merged manifest's init providers start them.
 */
final class Device {
    private Device() {
    }

    /**
     * Each launch is a new process on a device: the single instances of WorkManager, Branch and Picasso that the last one
     * made go with it, with FileProvider's roots, and this Application's onCreate gets its own Branch.
     */
    public static void newProcess() throws Exception {
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps the roots it read, which name the last process's (sandbox's) folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        java.lang.reflect.Method shutDown = io.branch.referral.Branch.class.getDeclaredMethod("shutDown");
        shutDown.setAccessible(true);
        shutDown.invoke(null);
        io.branch.referral.Branch.getAutoInstance(RuntimeEnvironment.getApplication());
        // Picasso's single instance goes too; the merged manifest's PicassoProvider hands the new process's context to it.
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        android.content.pm.ProviderInfo provider = new android.content.pm.ProviderInfo();
        provider.authority = RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso";
        Robolectric.buildContentProvider(com.squareup.picasso.PicassoProvider.class).create(provider);
    }

    /**
     * Starts ML Kit as the merged manifest's MlKitInitProvider does, with the registrars that its discovery service
     * lists (ML Kit common, vision common, barcode scanning), anew for each process.
     */
    public static void mlKit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        discovery("com.google.mlkit.common.internal.MlKitComponentDiscoveryService",
                "com.google.mlkit.common.internal.CommonComponentRegistrar",
                "com.google.mlkit.vision.common.internal.VisionCommonRegistrar", "com.google.mlkit.vision.barcode.internal.BarcodeRegistrar");
        java.lang.reflect.Field instance = com.google.mlkit.common.sdkinternal.MlKitContext.class.getDeclaredField("zzb");
        instance.setAccessible(true);
        instance.set(null, null);
        android.content.pm.ProviderInfo provider = new android.content.pm.ProviderInfo();
        provider.authority = app.getPackageName() + ".mlkitinitprovider";
        Robolectric.buildContentProvider(com.google.mlkit.common.internal.MlKitInitProvider.class).create(provider);
    }

    /** A device has a camera on its back. */
    public static void camera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * A device's connected network is one the system has found to reach the internet (validated), which WorkManager
     * waits for before it runs work that needs a network; Robolectric's network is connected but not marked so.
     */
    public static void network() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        if (capabilities == null) return; // offline: no network to validate
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * Starts the default FirebaseApp as a device does: the merged manifest's FirebaseInitProvider initialises it with the
     * project's options, and its ComponentDiscoveryService lists the served libraries' registrars. Robolectric runs no
     * library provider, so a test calls this before Host.launch(). The options name no real project; with no Play services
     * and no route to Google's hosts, the push token fetch fails as on a device without them, and Crashlytics keeps its
     * reports on the device.
     */
    public static void firebase() {
        Application app = RuntimeEnvironment.getApplication();
        discovery(ComponentDiscoveryService.class.getName(),
                "com.google.firebase.messaging.FirebaseMessagingRegistrar",
                "com.google.firebase.installations.FirebaseInstallationsRegistrar",
                "com.google.firebase.crashlytics.CrashlyticsRegistrar",
                "com.google.firebase.sessions.FirebaseSessionsRegistrar",
                "com.google.firebase.datatransport.TransportRegistrar",
                "com.google.firebase.ktx.FirebaseCommonKtxRegistrar");
        for (FirebaseApp old : FirebaseApp.getApps(app)) old.delete();
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:100000000000:android:0000000000000000")
                .setApiKey("AIzaStandInKeyForTestsOnly0000000000000")
                .setProjectId("stand-in-project")
                .setGcmSenderId("100000000000")
                .build());
    }

    /** Declares the discovery service, as a merged manifest does, with the component registrars its meta-data lists. */
    private static void discovery(String service, String... registrars) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo discovery = new ServiceInfo();
        discovery.packageName = app.getPackageName();
        discovery.name = service;
        discovery.exported = false;
        discovery.metaData = new Bundle();
        for (String registrar : registrars) {
            discovery.metaData.putString("com.google.firebase.components:" + registrar, "com.google.firebase.components.ComponentRegistrar");
        }
        shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
    }
}
