package com.solmetia.pulsepro.Dashboard;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;


import host.Host;

import stubserver.Store;
import stubserver.StubServer;

/**
 * A customer of its own on the running server (so that figures do not depend on other tests' data), with one region,
 * two locations, a scheduled and an open checklist project, and the session its user has after signing in. Or, for the
 * dashboards, the seeded customer's own missions (seeded()).
 */
public final class DashboardData {
    /** The day that the seed's missions and schedules are dated around, the day of its first mission. */
    public static final LocalDate SEEDED_TODAY = LocalDate.of(2026, 12, 18);

    public final Store store;
    public final JsonObject customer;
    public final JsonObject user;
    public final JsonObject north;
    public final JsonObject depot;
    public final JsonObject kiosk;
    public final JsonObject fireForm;
    public final JsonObject hygieneForm;
    public final JsonObject fireRounds;
    public final JsonObject hygieneAnytime;

    public DashboardData(String role) throws Exception {
        store = StubServer.start().store;
        customer = store.insert("customers", obj("name", "Dashboard Test Co"));
        int c = customer.get("id").getAsInt();
        JsonObject u = obj("customer", c, "email", "dash" + c + "@example.test", "password", "pw", "first_name", "Dana",
                "last_name", "Board", "role", role, "is_verified", true, "android_version_code", 1);
        user = store.insert("users", u);
        north = store.insert("regions", obj("customer", c, "name", "Coast"));
        depot = store.insert("locations", obj("customer", c, "name", "Pier Depot", "city", "Portville", "region", north.get("id").getAsInt()));
        kiosk = store.insert("locations", obj("customer", c, "name", "Dock Kiosk", "city", "Portville", "region", north.get("id").getAsInt()));
        fireForm = store.insert("forms", obj("customer", c, "name", "Fire Drill " + c));
        hygieneForm = store.insert("forms", obj("customer", c, "name", "Hygiene Walk " + c));
        LocalDate today = LocalDate.now();
        fireRounds = store.insert("projects", obj("customer", c, "name", "Fire Rounds " + c, "form", fireForm.get("id").getAsInt(),
                "type", "schedule", "start_date", today.minusDays(5).toString(), "end_date", today.plusDays(10).toString()));
        hygieneAnytime = store.insert("projects", obj("customer", c, "name", "Hygiene Anytime " + c, "form", hygieneForm.get("id").getAsInt(),
                "type", "open", "start_date", today.minusDays(5).toString(), "end_date", today.plusDays(20).toString()));
    }

    /**
     * The running server with the seed's missions and ISO-dated schedules moved by as many days as lie between the
     * seed's day and today, so that the seeded customer's figures read as on the seed's day.
     */
    public static Store seeded() throws Exception {
        Store store = StubServer.start().store;
        if (!SEEDED_TODAY.toString().equals(store.find("missions", 1).get("date").getAsString())) return store;
        long days = ChronoUnit.DAYS.between(SEEDED_TODAY, LocalDate.now());
        for (JsonObject m : store.table("missions")) m.addProperty("date", LocalDate.parse(m.get("date").getAsString()).plusDays(days).toString());
        for (JsonObject p : store.table("projects")) {
            for (String key : new String[]{"start_date", "end_date"}) {
                if (p.has(key) && p.get(key).getAsString().matches("\\d{4}-\\d\\d-\\d\\d")) p.addProperty(key, LocalDate.parse(p.get(key).getAsString()).plusDays(days).toString());
            }
        }
        return store;
    }

    /** A mission of the project at the location, its status and its day (days before today), with a score when done. */
    public JsonObject mission(JsonObject project, JsonObject location, String status, int daysAgo, Integer score) {
        JsonObject m = obj("customer", customer.get("id").getAsInt(), "project_id", project.get("id").getAsInt(), "project_name", project.get("name").getAsString(),
                "location_id", location.get("id").getAsInt(), "location_name", location.get("name").getAsString(), "user", user.get("id").getAsInt(),
                "status", status, "date", LocalDate.now().minusDays(daysAgo).toString(), "is_open_task", "open".equals(project.get("type").getAsString()));
        if (score != null) m.addProperty("score", score);
        return store.insert("missions", m);
    }

    public void answer(JsonObject mission, String question, int score) {
        store.insert("answers", obj("mission", mission.get("id").getAsInt(), "question", question, "score", score));
    }

    /** Signs in as this customer's user through the app's screens. */
    public Host launchSignedIn() throws Exception {
        return Host.signIn(user.get("email").getAsString(), user.get("password").getAsString());
    }

    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Number) o.addProperty((String) pairs[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) pairs[i], (Boolean) v);
            else if (v instanceof JsonArray) o.add((String) pairs[i], (JsonArray) v);
            else o.addProperty((String) pairs[i], String.valueOf(v));
        }
        return o;
    }
}
