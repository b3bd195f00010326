package com.solmetia.pulsepro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;
import org.junit.rules.TestRule;

import app.api2.ApiService;
import host.Host;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.Store;
import stubserver.StubServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signs a seeded user in through the app's screens, or starts the app for a user who has signed in before (the session
 * SignInActivity stores under "user", with a token the server issued); keeps the server's tables that a test changes.
 */
public final class SignedIn {
    private SignedIn() {
    }

    public static Host launch(String email) throws Exception {
        session(email);
        // A user who has been through Home before has answered its notification permission request.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Host host = Host.launch();
        host.goHome();
        return host;
    }

    /** Stores the session of the user with the email, as SignInActivity does after a login. */
    public static void session(String email) throws Exception {
        StubServer server = StubServer.start();
        JsonObject user = server.store.where("users", "email", email).get(0);
        JsonObject session = new JsonObject();
        session.addProperty("token", server.store.newSession(user));
        session.add("user_id", user.get("id"));
        session.add("email", user.get("email"));
        session.add("role", user.get("role"));
        session.add("is_verified", user.get("is_verified"));
        PulseApplication.getInstance().putString("user", session.toString());
    }

    public static Host admin() throws Exception {
        return Host.signIn("admin@northwind.test", "admin-pass");
    }

    /**
     * Makes the network drop each call of the app whose path holds the given text, as a lost connection does: the
     * screens that open from now on, and the one given, call through it.
     */
    public static void drop(String path, com.solmetia.pulsepro.Activities.BaseActivity screen) throws Exception {
        PulseApplication app = PulseApplication.getInstance();
        Retrofit retrofit = ReflectionHelpers.getField(app, "retrofit");
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().contains(path)) throw new IOException("Connection reset");
            return chain.proceed(chain.request());
        }).build();
        ReflectionHelpers.setField(app, "apiService", retrofit.newBuilder().client(client).build().create(ApiService.class));
        if (screen != null) screen.apiService = app.getApiService();
    }

    /** A rule that keeps the named tables of the server, which all tests share, and puts them back after each test. */
    public static TestRule kept(String... tables) {
        return new ExternalResource() {
            private final Map<String, List<JsonObject>> kept = new HashMap<>();
            private Store store;

            @Override
            protected void before() throws Exception {
                store = StubServer.start().store;
                for (String table : tables) {
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonObject row : store.table(table)) rows.add(row.deepCopy());
                    kept.put(table, rows);
                }
            }

            @Override
            protected void after() {
                kept.forEach((table, rows) -> {
                    store.table(table).clear();
                    store.table(table).addAll(rows);
                });
            }
        };
    }

    /** A team member added on the server, as another admin would. */
    public static JsonObject addUser(String first, String email, String role, String status) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("customer", 1);
        user.addProperty("email", email);
        user.addProperty("password", "");
        user.addProperty("first_name", first);
        user.addProperty("last_name", "Test");
        user.addProperty("mobile_number", "5550199");
        user.addProperty("country_code", "US");
        user.addProperty("android_version_code", 1);
        user.addProperty("android_version_name", "1.0");
        user.addProperty("role", role);
        user.addProperty("is_verified", "Active".equals(status));
        user.addProperty("status", status);
        user.addProperty("invitations_sent", 1);
        return StubServer.start().store.insert("users", user);
    }

    /** The view with the id on the pager page that holds the view with the other id. */
    public static View onPage(Host host, String pageViewId, String idName) {
        ViewGroup pager = (ViewGroup) host.view("view_pager");
        int pageView = pager.getResources().getIdentifier(pageViewId, "id", pager.getContext().getPackageName());
        int id = pager.getResources().getIdentifier(idName, "id", pager.getContext().getPackageName());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(pageView) != null) return pager.getChildAt(i).findViewById(id);
        }
        throw new AssertionError("No page with " + pageViewId);
    }

    /** The shown row of a list that has the text. */
    public static View row(Host host, String listId, String text) {
        RecyclerView list = (RecyclerView) host.view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " is not listed in " + listId + ": " + host.describe());
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static void click(View row, String idName) {
        int id = row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName());
        row.findViewById(id).performClick();
    }

    /** The first view under root of the given type whose text is the given text (or any text when null). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView child) under the root that has a text view with exactly the text, or null. */
    public static View row(View root, String text) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), TextView.class, text) != null) return list.getChildAt(i);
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

    /** Clicks the view with that id inside the list row that has exactly the text (the row itself when the id is ""). */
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

    /** A draft template added on the server, with the sections (the items of its form_sections, as JSON). */
    public static JsonObject draft(String name, String sections) throws Exception {
        return insert("forms", "{\"customer\": 1, \"form_name\": \"" + name + "\", \"status\": \"Drafts\", \"created_by\": \"Ada Admin\","
                + " \"updated_by\": \"Ada Admin\", \"payload\": {\"form_sections\": [" + sections + "]}}");
    }
}
