package com.solmetia.pulsepro;

import app.model7.UserSession;
import app.model9.LoginRequest;
import host.Host;
import retrofit2.Response;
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
        StubServer.start();
        LoginRequest body = new LoginRequest();
        body.setEmail(email);
        body.setPassword(password);
        body.setDeviceToken("");
        Response<UserSession> response = PulseApplication.getInstance().getApiService().login(body).execute();
        PulseApplication.getInstance().putString("user", PulseApplication.getInstance().gson.toJson(response.body()));
        return Host.launch();
    }

    public static Host admin() throws Exception {
        return as("admin@northwind.example", "admin-pass");
    }
}
