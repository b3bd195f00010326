package com.solmetia.pulsepro.TemplateAndSites.Activity;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solmetia.pulsepro.LoginSignUp.Activities.HomeActivity;
import com.solmetia.pulsepro.PulseApplication;

import java.lang.reflect.Field;

import app.api2.ApiService;
import app.model7.UserSession;
import app.model9.LoginRequest;
import host.Host;
import retrofit2.Response;
import retrofit2.Retrofit;
import stubserver.StubServer;

/**
 * Starts the app signed in as the seeded super admin: the app's own login call on the replacement server, its
 * session stored as the sign-in screen stores it (that screen waits for a push token, which
 * Firebase does not hand out under the host), then the launcher.
 */
public final class SignedIn {
    private SignedIn() {
    }

    public static Host admin() throws Exception {
        // Each test launches the app anew, as a new process would; the host initializes WorkManager on each launch.
        WorkManagerImpl.setDelegate(null);
        answerOnMainThread();
        StubServer.start();
        LoginRequest login = new LoginRequest();
        login.setEmail("admin@northwind.example");
        login.setPassword("admin-pass");
        Response<UserSession> reply = PulseApplication.getInstance().getApiService().login(login).execute();
        PulseApplication.getInstance().putString("user", PulseApplication.getInstance().gson.toJson(reply.body()));
        Host host = Host.launch();
        assertEquals(host.describe(), HomeActivity.class, host.current().getClass());
        return host;
    }

    /** The list row (a RecyclerView child) under the root that shows the text. */
    public static View row(View root, String text) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
            }
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks the view with that id inside the list row that shows the text. */
    public static void clickInRow(Host host, String text, String idName) {
        View row = row(host.current().getWindow().getDecorView(), text);
        if (row == null) throw new AssertionError("No row shows " + text + ": " + host.describe());
        int id = host.current().getResources().getIdentifier(idName, "id", host.current().getPackageName());
        View view = idName.isEmpty() ? row : row.findViewById(id);
        if (!view.performClick()) throw new IllegalStateException(idName + " did not take the click");
    }

    /** A row added to the replacement server's table, as a test's own starting data. */
    public static JsonObject insert(String table, String json) throws Exception {
        return StubServer.start().store.insert(table, JsonParser.parseString(json).getAsJsonObject());
    }

    public static JsonObject find(String table, int id) throws Exception {
        return StubServer.start().store.find(table, id);
    }

    /** On a device Retrofit calls back on the main thread; off Android's VM it calls back on OkHttp's threads. */
    static void answerOnMainThread() throws Exception {
        PulseApplication app = PulseApplication.getInstance();
        Field retrofitField = PulseApplication.class.getDeclaredField("retrofit");
        Field apiField = PulseApplication.class.getDeclaredField("apiService");
        retrofitField.setAccessible(true);
        apiField.setAccessible(true);
        Handler main = new Handler(Looper.getMainLooper());
        Retrofit retrofit = ((Retrofit) retrofitField.get(app)).newBuilder().callbackExecutor(main::post).build();
        retrofitField.set(app, retrofit);
        apiField.set(app, retrofit.create(ApiService.class));
    }
}
