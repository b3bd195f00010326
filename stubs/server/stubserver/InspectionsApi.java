// Inspections (missions): a user's incomplete ones. Taking one off the list is the task list's delete (TasksApi).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Api.text;

final class InspectionsApi {
    private static final int PAGE_SIZE = 10;

    private InspectionsApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // Incomplete missions, a page of ten: a worker's own; a super admin's or analyst's whole customer.
        // search (or search_text) narrows by project, site or status; the filter screen's project_ids, location_ids,
        // country_names and start_date/end_date (day/month/year) by the mission's project, site, country and day.
        server.route("POST", "shopper/get_current_missions/", request -> Api.signedIn(request, () -> {
            JsonObject body = request.body();
            int page = body.has("page") && !body.get("page").isJsonNull() ? body.get("page").getAsInt() : 0;
            String key = body.has("search") && !body.get("search").isJsonNull() ? "search" : "search_text";
            String search = body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString().toLowerCase().trim() : "";
            boolean worker = "ROLE_WORKER".equals(request.user.get("role").getAsString());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject mission : store.where("missions", "customer", request.user.get("customer").getAsInt())) {
                if ("completed".equals(mission.get("status").getAsString()) || Boolean.FALSE.equals(bool(mission, "active"))) continue;
                if (worker && !text(mission, "user").equals(request.user.get("id").getAsString())) continue;
                JsonObject location = store.find("locations", mission.get("location_id").getAsInt());
                if (!within(body, "project_ids", text(mission, "project_id")) || !within(body, "location_ids", text(mission, "location_id"))
                        || !within(body, "country_names", text(location, "country"))) continue;
                LocalDate day = StartApi.date(text(mission, "date"));
                if (day(body, "start_date") != null && day.isBefore(day(body, "start_date")) || day(body, "end_date") != null && day.isAfter(day(body, "end_date"))) continue;
                JsonObject row = row(store, mission);
                String text = (row.get("project_name").getAsString() + " " + row.get("shop_title").getAsString() + " "
                        + row.get("application_status").getAsString()).toLowerCase();
                if (text.contains(search)) found.add(row);
            }
            JsonArray missions = new JsonArray();
            for (JsonObject row : found.subList(Math.min(found.size(), page * PAGE_SIZE), Math.min(found.size(), (page + 1) * PAGE_SIZE))) missions.add(row);
            JsonObject reply = new JsonObject();
            reply.addProperty("isDeleteIncompleteTaskEnable", !worker);
            reply.addProperty("total_count", found.size());
            reply.add("missions", missions);
            return reply;
        }));
    }

    /** A mission as the app's ShopApplication. */
    static JsonObject row(Store store, JsonObject mission) {
        JsonObject project = store.find("projects", mission.get("project_id").getAsInt());
        JsonObject location = store.find("locations", mission.get("location_id").getAsInt());
        JsonObject worker = mission.has("user") ? store.find("users", mission.get("user").getAsInt()) : null;
        String status = mission.get("status").getAsString();
        String shown = "in_progress".equals(status) ? "In Progress" : "missed".equals(status) ? "Missed" : "Pending";
        JsonObject row = new JsonObject();
        row.add("id", mission.get("id"));
        row.add("shop_id", mission.get("id"));
        row.add("project_id", mission.get("project_id"));
        row.addProperty("project_name", mission.has("project_name") ? mission.get("project_name").getAsString() : StartApi.name(project));
        row.addProperty("is_open_task", Api.flag(mission, "is_open_task"));
        row.addProperty("shop_title", mission.has("location_name") ? mission.get("location_name").getAsString() : location == null ? "" : location.get("name").getAsString());
        row.add("apply_date", mission.get("date"));
        row.addProperty("application_status", shown);
        row.addProperty("translated_application_status", shown);
        row.addProperty("can_fill", true);
        row.addProperty("is_repeated_inspection", StartApi.repeated(project));
        if (worker != null) {
            row.add("applicant_email", worker.get("email"));
            row.addProperty("applicant_name", worker.get("first_name").getAsString() + " " + worker.get("last_name").getAsString());
        }
        return row;
    }

    /** The filter's day (day/month/year), or null when it holds none. */
    private static LocalDate day(JsonObject filter, String key) {
        return text(filter, key).matches("\\d\\d/\\d\\d/\\d{4}") ? StartApi.date(text(filter, key)) : null;
    }

    /** A filter list that is absent or empty lets every row through. */
    private static boolean within(JsonObject filter, String list, String value) {
        if (!filter.has(list) || !filter.get(list).isJsonArray() || filter.getAsJsonArray(list).size() == 0) return true;
        for (JsonElement item : filter.getAsJsonArray(list)) if (!item.isJsonNull() && item.getAsString().equals(value)) return true;
        return false;
    }

    private static Boolean bool(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsBoolean() : null;
    }
}
