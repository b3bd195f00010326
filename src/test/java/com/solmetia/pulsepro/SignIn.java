package com.solmetia.pulsepro;



import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import host.Host;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Signs a seeded user in through the app's screens, and keeps the server's tables that a test changes.
 */
public final class SignIn {
    private SignIn() {
    }

    public static Host as(String email, String password) throws Exception {
        return Host.signIn(email, password);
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
