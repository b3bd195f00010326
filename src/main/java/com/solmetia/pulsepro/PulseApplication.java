/*
 * Builds the app's shared services once in onCreate and hands them out through a static instance.
 * One OkHttp client with an AuthInterceptor backs both the Picasso image loader and the Retrofit
 * ApiService, whose Gson carries MyResultObjectAdapterFactory. Session and profile objects are
 * kept as JSON strings in a private "Pulse" preferences file and read back through that same Gson.
 * logout clears those preferences, wipes the app's data directory except lib, signs out of
 * Firebase and restarts at the sign-in screen. The static accessors and the preference writers
 * rely on fields that are only set in onCreate.
 */
package com.solmetia.pulsepro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.widget.ImageView;

import android.app.Application;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import io.branch.referral.Branch;
import com.google.gson.GsonBuilder;
import com.solmetia.pulsepro.LoginSignUp.Activities.SignInActivity;
import com.solmetia.pulsepro.Utils.MyResultObjectAdapterFactory;

import app.storage.ObjectBoxManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.api2.ApiService;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;

import androidx.multidex.MultiDex;

import retrofit2.Retrofit;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.OkHttp3Downloader;

import okhttp3.OkHttpClient;

import app.listener.AuthInterceptor;
import app.listener.LocalizedResources;

import app.model7.UserProfile;
import app.model7.UserSession;

public class PulseApplication extends Application {
    /**
     * Assigned in onCreate, so static callers must wait until the application has been created.
     */
    private static PulseApplication instance;

    static public Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Deletes depth-first, removing children before their directory because File.delete only
     * removes empty directories. It keeps going past failures but returns false if any child or
     * the directory itself could not be deleted. A null argument touches nothing and returns true,
     * and a plain file returns the result of its own delete.
     */
    public static boolean deleteRecursive(File fileOrDirectory){
        boolean res = true;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                for (String s : fileOrDirectory.list()) {
                    boolean childRes = deleteRecursive(new File(fileOrDirectory, s));
                    if (!childRes) {
                        res = false;
                    }
                }
                // Runs even after a child failed, in which case this delete also fails on the
                // non-empty directory and res stays false.
                if (!fileOrDirectory.delete()) {
                    res = false;
                }
            } else {
                return fileOrDirectory.delete();
            }
        }
        return res;
    }

    private Retrofit retrofit;
    private ApiService apiService;
    public Gson gson;
    private SharedPreferences prefs;
    public Picasso imageLoader;
    private Resources wrappedResources;
    /**
     * Removes every key in the "Pulse" file, including the stored session and profile; apply
     * writes to disk asynchronously.
     */
    public void clearPreferences(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can load on older
        // platform versions.
        MultiDex.install(PulseApplication.this);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    public ApiService getApiService() {
        return apiService;
    }

    public String getStringPref(String key) {
        // Guards against calls made before onCreate assigns prefs; a missing key also gives null.
        if ( prefs != null ) return prefs.getString(key, null);
        return null;
    }

    @Override
    public Resources getResources() {
        // Wrapped lazily on the first call, after which the same LocalizedResources object is
        // returned every time.
        if (wrappedResources == null) {
            wrappedResources = new LocalizedResources(this, super.getResources());
        }
        return wrappedResources;
    }

    public UserSession getSession() {
        String userStr = getStringPref("user");
        // An empty string is treated like a missing session and gives null instead of being
        // parsed.
        if ( userStr != null && userStr.length() > 0 ) {
            return gson.fromJson(userStr, UserSession.class);
        }
        return null;
    }

    public UserProfile getUserProfile(){
        String userStr = getStringPref("user_profile");
        if ( userStr != null && userStr.length() > 0 ) {
            return gson.fromJson(userStr, UserProfile.class);
        }
        return null;
    }


    public void loadImageFile( File file, ImageView imageView ) {
        // The image is scaled to fit inside 2048 by 1600 with its aspect ratio kept, and
        // centerInside needs the resize call before it; for example a 4096x1600 image scales by
        // 0.5 to 2048x800.
        int maxWidth = 2048;
        int maxHeight = 1600;
        imageLoader
                .load(file)
                .resize(maxWidth, maxHeight)
                .centerInside()
                .into(imageView);
    }

    /**
     * Fits the image the same way as loadImageFile, but fetches a URL through the shared OkHttp
     * client.
     */
    public void loadImageUrl ( String url, ImageView imageView ) {
        int maxWidth = 2048;
        int maxHeight = 1600;
        imageLoader
                .load(url)
                .resize(maxWidth, maxHeight)
                .centerInside()
                .into(imageView);
    }

    public void logout() {
        clearPreferences();
        File cacheDir = getCacheDir();
        // The parent of the cache directory is the app's private data directory, so the loop
        // removes cached files, databases and preference files alike.
        File appDir = new File(cacheDir.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s));
                }
            }
        }

        FirebaseAuth.getInstance().signOut();

        // NEW_TASK is needed to start an activity from an application context, and CLEAR_TASK
        // drops the old back stack so screens from the signed-out session cannot be returned to.
        Intent startNewActivityOpen = new Intent(this, SignInActivity.class);
        startNewActivityOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startNewActivityOpen);
    }

    public static PulseApplication getInstance() {
        return instance;
    }

    /**
     * The value must be non-null, because it is unboxed into the primitive putBoolean and unboxing
     * null throws.
     */
    public void putBooleanObject(String key, Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Published before the other services are built, so getInstance works for any code these
        // later steps trigger.
        PulseApplication.instance = this;
        ObjectBoxManager.initialize(this);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Picasso and Retrofit share this single client, so every image and API request gets the
        // same connection pool, nine-minute timeouts, retry setting and AuthInterceptor.
        OkHttpClient okHttpClient = clientBuilder.connectTimeout( 9, TimeUnit.MINUTES )
                .readTimeout( 9, TimeUnit.MINUTES )
                .writeTimeout( 9, TimeUnit.MINUTES )
                .retryOnConnectionFailure( true )
                .addInterceptor( new AuthInterceptor() )
                .build();

        imageLoader = new Picasso
                .Builder( this )
                .downloader(new OkHttp3Downloader(okHttpClient))
                .build();

        // The same Gson parses API responses and the stored session and profile JSON, so both go
        // through MyResultObjectAdapterFactory.
        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new MyResultObjectAdapterFactory())
                .create();

        retrofit = new Retrofit
                .Builder()
                .baseUrl( "https://api.service.example" )
                .client( okHttpClient )
                .addConverterFactory( GsonConverterFactory.create( gson ) )
                .build();

        // Built once here; getApiService hands out this single instance.
        apiService = retrofit.create(ApiService.class);

        // This private file backs every get, put and clear method in this class.
        prefs = getSharedPreferences("Pulse", MODE_PRIVATE);
        // Initializes the Branch SDK with this application context.
        Branch.getAutoInstance(this);
        
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // on later launches keeps that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel channel =  new NotificationChannel("default",
                "default",
                NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("default");

            // Register the channel with the system.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    
}
