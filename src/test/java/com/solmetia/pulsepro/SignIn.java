package com.solmetia.pulsepro;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.solmetia.pulsepro.LoginSignUp.Activities.HomeActivity;

import app.api2.ApiService;
import app.model7.UserSession;
import app.model9.LoginRequest;
import host.Host;
import retrofit2.Response;
import retrofit2.Retrofit;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Signs a seeded user in. The sign-in screen waits on the push token, which Firebase does not hand out under the
 * host, so this sends the screen's own login request and stores its session as the screen does; the launcher then
 * routes the signed-in user to home.
 */
public final class SignIn {
    private SignIn() {
    }

    public static Host as(String email, String password) throws Exception {
        answerOnMainThread();
        StubServer.start();
        LoginRequest body = new LoginRequest();
        body.setEmail(email);
        body.setPassword(password);
        body.setDeviceToken("");
        Response<UserSession> response = PulseApplication.getInstance().getApiService().login(body).execute();
        PulseApplication.getInstance().putString("user", PulseApplication.getInstance().gson.toJson(response.body()));
        // The host initializes WorkManager at each launch; the JVM outlives each test's launch.
        WorkManagerImpl.setDelegate(null);
        Host host = Host.launch();
        for (int i = 0; i < 40 && !(host.current() instanceof HomeActivity); i++) host.settle(500);
        return host;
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

    /** Lets the next launch in this JVM initialize WorkManager again. */
    public static void release() {
        WorkManagerImpl.setDelegate(null);
    }

    /** Keeps the named tables of the server, which all tests share, to be put back after a test that changes them. */
    public static Runnable keep(String... tables) throws Exception {
        Store store = StubServer.start().store;
        Map<String, List<JsonObject>> kept = new HashMap<>();
        for (String table : tables) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.table(table)) rows.add(row.deepCopy());
            kept.put(table, rows);
        }
        return () -> kept.forEach((table, rows) -> {
            store.table(table).clear();
            store.table(table).addAll(rows);
        });
    }

    public static Host admin() throws Exception {
        return as("admin@northwind.test", "admin-pass");
    }
}
