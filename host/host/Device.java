package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.ComponentDiscoveryService;

import org.robolectric.RuntimeEnvironment;

/**
 * What a device gives the app before its code runs and Robolectric does not: a new process for each launch, and
 * Firebase started as the merged manifest's init provider starts it.
 */
final class Device {
    private Device() {
    }

    /**
     * Each launch is a new process on a device: the single instances of WorkManager and Branch that the last one made
     * go with it, and this Application's onCreate gets its own Branch.
     */
    public static void newProcess() throws Exception {
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Method shutDown = io.branch.referral.Branch.class.getDeclaredMethod("shutDown");
        shutDown.setAccessible(true);
        shutDown.invoke(null);
        io.branch.referral.Branch.getAutoInstance(RuntimeEnvironment.getApplication());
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
        ServiceInfo discovery = new ServiceInfo();
        discovery.packageName = app.getPackageName();
        discovery.name = ComponentDiscoveryService.class.getName();
        discovery.exported = false;
        discovery.metaData = new Bundle();
        for (String registrar : new String[] {
                "com.google.firebase.messaging.FirebaseMessagingRegistrar",
                "com.google.firebase.installations.FirebaseInstallationsRegistrar",
                "com.google.firebase.crashlytics.CrashlyticsRegistrar",
                "com.google.firebase.sessions.FirebaseSessionsRegistrar",
                "com.google.firebase.datatransport.TransportRegistrar",
                "com.google.firebase.ktx.FirebaseCommonKtxRegistrar"}) {
            discovery.metaData.putString("com.google.firebase.components:" + registrar, "com.google.firebase.components.ComponentRegistrar");
        }
        shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
        for (FirebaseApp old : FirebaseApp.getApps(app)) old.delete();
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:100000000000:android:0000000000000000")
                .setApiKey("AIzaStandInKeyForTestsOnly0000000000000")
                .setProjectId("stand-in-project")
                .setGcmSenderId("100000000000")
                .build());
    }
}
