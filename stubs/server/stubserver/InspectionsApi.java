// Inspections (missions): a user's incomplete ones, and taking one off the list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Reply;

final class InspectionsApi {
    private static final int PAGE_SIZE = 10;

    private InspectionsApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // Incomplete missions, a page of ten: a worker's own; a super admin's or analyst's whole customer.
        // search (or search_text) narrows by project, site or status.
        server.route("POST", "shopper/get_current_missions/", request -> Api.signedIn(request, () -> {
            JsonObject body = request.body();
            int page = body.has("page") && !body.get("page").isJsonNull() ? body.get("page").getAsInt() : 0;
            String key = body.has("search") && !body.get("search").isJsonNull() ? "search" : "search_text";
            String search = body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString().toLowerCase().trim() : "";
            boolean worker = "ROLE_WORKER".equals(request.user.get("role").getAsString());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject mission : store.where("missions", "customer", request.user.get("customer").getAsInt())) {
                if ("completed".equals(mission.get("status").getAsString()) || Boolean.TRUE.equals(bool(mission, "inactive"))) continue;
                if (worker && ref(mission, "worker", "user") != request.user.get("id").getAsInt()) continue;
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

        server.route("GET", "customer/mark_task_inactive/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject mission = Api.own(store, request, "missions", request.fields.get("shop_id"));
            if (mission == null) return Reply.error(404, "Task not found.");
            if ("ROLE_WORKER".equals(request.user.get("role").getAsString())) return Reply.error(403, "You cannot delete this task.");
            mission.addProperty("inactive", true);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Task deleted.");
            return Reply.json(reply);
        });
    }

    /** A mission as the app's ShopApplication. */
    static JsonObject row(Store store, JsonObject mission) {
        JsonObject project = store.find("projects", ref(mission, "project", "project_id"));
        JsonObject location = store.find("locations", ref(mission, "location", "location_id"));
        JsonObject worker = store.find("users", ref(mission, "worker", "user"));
        String status = mission.get("status").getAsString();
        String shown = "in_progress".equals(status) ? "In Progress" : "missed".equals(status) ? "Missed" : "Pending";
        JsonObject row = new JsonObject();
        row.add("id", mission.get("id"));
        row.add("shop_id", mission.get("id"));
        row.addProperty("project_id", ref(mission, "project", "project_id"));
        row.add("project_name", mission.has("project_name") ? mission.get("project_name") : project.get("name"));
        row.addProperty("is_open_task", project != null && project.has("type") && "open".equals(project.get("type").getAsString()));
        row.addProperty("shop_title", mission.has("location_name") ? mission.get("location_name").getAsString() : location == null ? "" : location.get("name").getAsString());
        row.add("apply_date", mission.get("date"));
        row.addProperty("application_status", shown);
        row.addProperty("translated_application_status", shown);
        row.addProperty("can_fill", true);
        row.addProperty("is_repeated_inspection", false);
        if (worker != null) {
            row.add("applicant_email", worker.get("email"));
            row.addProperty("applicant_name", worker.get("first_name").getAsString() + " " + worker.get("last_name").getAsString());
        }
        return row;
    }

    /** A reference to another row, under either name the seeded missions use. */
    private static int ref(JsonObject row, String key, String other) {
        return row.has(key) ? row.get(key).getAsInt() : row.get(other).getAsInt();
    }

    private static Boolean bool(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsBoolean() : null;
    }
}
