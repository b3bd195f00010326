package com.solmetia.pulsepro.TemplateAndSites.Activity;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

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
