// Sites (the customer's locations) and the country/state/city reference data they are placed in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Part;
import stubserver.StubServer.Reply;

import static stubserver.Api.text;

final class SitesApi {
    private static final int PAGE_SIZE = 10;

    private SitesApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        server.route("GET", "global_data/get_all_countries/", request -> {
            JsonObject reply = new JsonObject();
            reply.add("country_list", regions(store.table("countries")));
            return Reply.json(reply);
        });

        // RegionSelection: the states of country_id, the cities of state_id.
        server.route("POST", "global_data/get_state_from_country/", request -> {
            JsonObject reply = new JsonObject();
            reply.add("state_list", regions(store.where("states", "country", intOf(request.body(), "country_id"))));
            return Reply.json(reply);
        });

        server.route("POST", "global_data/get_city_from_state/", request -> {
            JsonObject reply = new JsonObject();
            reply.add("city_list", regions(store.where("cities", "state", intOf(request.body(), "state_id"))));
            return Reply.json(reply);
        });

        // One page (of ten) of the customer's sites, newest last; "search" narrows by name, address or city.
        server.route("POST", "customer/locations/", request -> Api.signedIn(request, () -> {
            JsonObject body = request.body();
            int page = intOf(body, "page");
            String search = body.has("search") && !body.get("search").isJsonNull() ? body.get("search").getAsString().toLowerCase() : "";
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject site : sites(store, request.user)) {
                String text = (text(site, "name") + " " + text(site, "address_field1") + " " + text(site, "city")).toLowerCase();
                if (text.contains(search)) found.add(view(site));
            }
            JsonObject reply = new JsonObject();
            reply.add("locations", Store.array(found.subList(Math.min(found.size(), page * PAGE_SIZE), Math.min(found.size(), (page + 1) * PAGE_SIZE))));
            return reply;
        }));

        // The app's list deletes a site through this path; the reply is what is left.
        server.route("GET", "customer/locations/{id}/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject site = site(store, request.user, request.param("id"));
            if (site == null) return Reply.error(404, "Location not found.");
            store.delete("locations", request.param("id"));
            JsonArray left = new JsonArray();
            for (JsonObject row : sites(store, request.user)) left.add(view(row));
            JsonObject reply = new JsonObject();
            reply.add("locations", left);
            return Reply.json(reply);
        });

        // The edit form: the site with the states of its country and the cities of its state.
        server.route("GET", "customer/edit_location/{id}/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject site = site(store, request.user, request.param("id"));
            if (site == null) return Reply.error(404, "Location not found.");
            JsonObject form = view(site);
            form.add("state_list", regions(store.where("states", "country", form.get("country_id"))));
            form.add("city_list", regions(store.where("cities", "state", form.get("state_id"))));
            JsonArray reply = new JsonArray();
            reply.add(form);
            return Reply.json(reply);
        });

        // Adds a site, or with ?location_id= updates that one; place names come from the ids sent.
        server.route("POST", "customer/add_location/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject body = request.body();
            if (text(body, "location_name").trim().isEmpty()) return Reply.error(400, "Location name is required.");
            JsonObject country = store.find("countries", intOf(body, "country_id"));
            JsonObject state = store.find("states", intOf(body, "state_id"));
            JsonObject city = store.find("cities", intOf(body, "city_id"));
            if (country == null || state == null || city == null) return Reply.error(400, "Select a valid country, state and city.");
            JsonObject site;
            if (request.fields.containsKey("location_id")) {
                site = site(store, request.user, Integer.parseInt(request.fields.get("location_id")));
                if (site == null) return Reply.error(404, "Location not found.");
            } else {
                site = store.insert("locations", new JsonObject());
                site.add("customer", request.user.get("customer"));
            }
            site.add("name", body.get("location_name"));
            for (String key : new String[]{"address_field1", "address_field2", "pincode", "mobile",
                    "location_number", "location_code", "to_email", "cc_email", "reporting_timezone", "lat", "lng", "map_link"}) {
                site.add(key, body.has(key) ? body.get(key) : null);
            }
            site.add("country_id", country.get("id"));
            site.add("country", country.get("name"));
            site.add("state_id", state.get("id"));
            site.add("state", state.get("name"));
            site.add("city_id", city.get("id"));
            site.add("city", city.get("name"));
            return Reply.json(view(site));
        });

        // The customer's members, whose e-mails the recipients dialog offers.
        server.route("GET", "customer/get_team_list/", request -> Api.signedIn(request, () -> {
            JsonArray members = new JsonArray();
            for (JsonObject user : store.where("users", "customer", request.user.get("customer").getAsInt())) {
                JsonObject member = new JsonObject();
                member.add("id", user.get("id"));
                member.add("email", user.get("email"));
                member.add("first_name", user.get("first_name"));
                member.add("last_name", user.get("last_name"));
                member.addProperty("name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
                member.add("full_name", member.get("name"));
                member.add("role", user.get("role"));
                member.addProperty("status", user.get("is_verified").getAsBoolean() ? 1 : 0);
                members.add(member);
            }
            JsonObject reply = new JsonObject();
            reply.add("members", members);
            reply.addProperty("count", members.size());
            return reply;
        }));

        // A CSV of sites, one a line after the header: name, address 1, address 2, city, state, country, pincode.
        server.route("POST", "customer/locations/csv/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            Part file = request.parts.values().stream().filter(p -> p.filename != null).findFirst().orElse(null);
            if (file == null) return Reply.error(400, "No file was sent.");
            String[] lines = new String(file.data, StandardCharsets.UTF_8).split("\\r?\\n");
            List<String> errors = new ArrayList<>();
            int added = 0;
            for (int i = 1; i < lines.length; i++) {
                if (lines[i].trim().isEmpty()) continue;
                String[] cells = lines[i].split(",", -1);
                JsonObject city = cells.length >= 7 ? named(store.table("cities"), cells[3]) : null;
                JsonObject state = cells.length >= 7 ? named(store.table("states"), cells[4]) : null;
                JsonObject country = cells.length >= 7 ? named(store.table("countries"), cells[5]) : null;
                if (city == null || state == null || country == null || cells[0].trim().isEmpty()) {
                    errors.add("Line " + (i + 1) + " is not a valid site.");
                    continue;
                }
                JsonObject site = new JsonObject();
                site.add("customer", request.user.get("customer"));
                site.addProperty("name", cells[0].trim());
                site.addProperty("address_field1", cells[1].trim());
                site.addProperty("address_field2", cells[2].trim());
                site.add("city_id", city.get("id"));
                site.add("city", city.get("name"));
                site.add("state_id", state.get("id"));
                site.add("state", state.get("name"));
                site.add("country_id", country.get("id"));
                site.add("country", country.get("name"));
                site.addProperty("pincode", cells[6].trim());
                store.insert("locations", site);
                added++;
            }
            if (added == 0) return Reply.error(400, errors.isEmpty() ? "The file has no sites." : errors.get(0));
            JsonObject reply = new JsonObject();
            reply.addProperty("message", added + " locations added.");
            reply.add("errors", new com.google.gson.Gson().toJsonTree(errors));
            return Reply.json(reply);
        });
    }

    static List<JsonObject> sites(Store store, JsonObject user) {
        return store.where("locations", "customer", user.get("customer").getAsInt());
    }

    static JsonObject site(Store store, JsonObject user, int id) {
        JsonObject site = store.find("locations", id);
        return site != null && site.get("customer").getAsInt() == user.get("customer").getAsInt() ? site : null;
    }

    /** A site as the app's LocationRequest and Location2 read it. */
    static JsonObject view(JsonObject site) {
        JsonObject view = site.deepCopy();
        view.add("location_name", site.get("name"));
        return view;
    }

    private static JsonArray regions(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.add("id", row.get("id"));
            item.add("name", row.get("name"));
            list.add(item);
        }
        return list;
    }

    private static JsonObject named(List<JsonObject> rows, String name) {
        for (JsonObject row : rows) {
            if (row.get("name").getAsString().equalsIgnoreCase(name.trim())) return row;
        }
        return null;
    }

    private static int intOf(JsonObject body, String key) {
        JsonElement value = body.get(key);
        if (value == null || value.isJsonNull()) return 0;
        try {
            return Integer.parseInt(value.getAsString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
