// Task management: the admin's task list (the missions) with its filters, delete and restore, unassign and assign.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.Api.message;
import static stubserver.Api.text;

final class TasksApi {
    private TasksApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // MissionFilterRequest -> ApplicationSummaryResponse; "offset" counts pages of "limit" rows, newest first.
        server.route("POST", "customer/get_shop_filter/", request -> Api.signedIn(request, () -> {
            JsonObject filter = request.body();
            boolean deleted = filter.has("get_deleted_task") && filter.get("get_deleted_task").getAsBoolean();
            String keyword = text(filter, "search_keyword").toLowerCase().trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject shop : customerShops(store, request.user)) {
                if (!"false".equals(text(shop, "active")) == deleted) continue;
                if (!within(filter, "project_id_list", shop.get("project_id"))) continue;
                if (!within(filter, "location_list", shop.get("location_id"))) continue;
                if (!within(filter, "country_list", location(store, shop).get("country"))) continue;
                if (!within(filter, "status_list", new JsonPrimitive(status(shop)))) continue;
                if (!keyword.isEmpty() && !(shop.get("project_name").getAsString() + " " + shop.get("location_name").getAsString()
                        + " " + shop.get("title").getAsString()).toLowerCase().contains(keyword)) continue;
                found.add(shop);
            }
            found.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
            int limit = filter.has("limit") ? filter.get("limit").getAsInt() : 10;
            int from = (filter.has("offset") ? filter.get("offset").getAsInt() : 0) * limit;
            JsonArray data = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + limit); i++) data.add(summary(store, found.get(i)));
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            reply.addProperty("total_count", found.size());
            return reply;
        }));

        // Both the task list and the incomplete inspections delete a task (a mission) this way, by its shop_id.
        server.route("GET", "customer/mark_task_inactive/", request -> setActive(store, request, false, "Task deleted successfully"));
        server.route("GET", "customer/mark_task_active/", request -> setActive(store, request, true, "Task restored successfully"));

        // Assign (a shopper, a status and a preferred date) or unassign (shopper 0, status "New").
        server.route("GET", "customer/change_shop_application_status_by_shop_id_list/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject shop = Api.own(store, request, "missions", request.field("shop_id_list"));
            if (shop == null) return Reply.error(404, "Task not found");
            String status = request.field("shop_application_status");
            if (status == null || status.isEmpty()) return Reply.error(400, "shop_application_status is required");
            int shopperId = request.field("shopper_id") == null ? 0 : Integer.parseInt(request.field("shopper_id"));
            JsonObject shopper = shopperId == 0 ? null : store.find("users", shopperId);
            if (shopperId != 0 && (shopper == null || !shopper.get("customer").equals(request.user.get("customer")))) {
                return Reply.error(400, "No such worker");
            }
            if (shopper == null) shop.remove("user");
            else shop.addProperty("user", shopperId);
            String date = request.field("preferred_date");
            if (date == null || date.isEmpty()) shop.remove("preferred_date");
            else shop.addProperty("preferred_date", date);
            return Reply.json(message("Task updated successfully"));
        });

        // The filter screen's choices: the projects, countries and sites that the customer's tasks have.
        server.route("GET", "customer/get_project_active_for_filter/", request -> Api.signedIn(request,
                () -> choices(store, request.user, null, "project_id", "project_name")));
        server.route("POST", "customer/get_all_customer_countries/", request -> Api.signedIn(request,
                () -> choices(store, request.user, request.body(), null, "country")));
        server.route("POST", "customer/get_project_location_list_for_filter_on_report/", request -> Api.signedIn(request,
                () -> choices(store, request.user, request.body(), "location_id", "location_name")));

        // The customer's users who can take the task, as Applicant rows.
        server.route("GET", "shopper/get_shoppers_by_search/", request -> Api.signedIn(request, () -> {
            String term = request.field("search_term") == null ? "" : request.field("search_term").toLowerCase();
            JsonArray shoppers = new JsonArray();
            for (JsonObject user : store.where("users", "customer", request.user.get("customer").getAsInt())) {
                String name = user.get("first_name").getAsString() + " " + user.get("last_name").getAsString();
                if (!name.toLowerCase().contains(term) && !user.get("email").getAsString().contains(term)) continue;
                JsonObject shopper = new JsonObject();
                shopper.add("id", user.get("id"));
                shopper.add("user_id", user.get("id"));
                shopper.addProperty("applicant_name", name);
                shopper.add("applicant_email", user.get("email"));
                shoppers.add(shopper);
            }
            return shoppers;
        }));
    }

    /** The distinct values of one field of the customer's tasks (of the given projects, if any), as {id, itemName}. */
    private static JsonArray choices(Store store, JsonObject user, JsonObject filter, String idField, String nameField) {
        JsonArray choices = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject shop : customerShops(store, user)) {
            if (filter != null && !within(filter, "project_ids", shop.get("project_id"))) continue;
            String name = (shop.has(nameField) ? shop : location(store, shop)).get(nameField).getAsString();
            if (seen.contains(name)) continue;
            seen.add(name);
            JsonObject choice = new JsonObject();
            choice.add("id", idField == null ? null : shop.get(idField));
            choice.addProperty("itemName", name);
            choices.add(choice);
        }
        return choices;
    }

    static List<JsonObject> customerShops(Store store, JsonObject user) {
        return store.where("missions", "customer", user.get("customer").getAsInt());
    }

    private static JsonObject location(Store store, JsonObject mission) {
        return store.find("locations", mission.get("location_id").getAsInt());
    }

    /** The task's status as the task list names it: New while unassigned, then Assigned, Missed or Completed. */
    private static String status(JsonObject mission) {
        String status = text(mission, "status");
        return "completed".equals(status) ? "Completed" : "missed".equals(status) ? "Missed" : mission.has("user") ? "Assigned" : "New";
    }

    private static Reply setActive(Store store, Request request, boolean active, String done) {
        if (request.user == null) return Reply.error(401, "Invalid token.");
        JsonObject shop = Api.own(store, request, "missions", request.field("shop_id"));
        if (shop == null) return Reply.error(404, "Task not found");
        if ("ROLE_WORKER".equals(request.user.get("role").getAsString())) return Reply.error(403, "You cannot delete this task.");
        shop.addProperty("active", active);
        return Reply.json(message(done));
    }

    /** A filter list that is absent, null or empty lets every row through. */
    private static boolean within(JsonObject filter, String list, JsonElement value) {
        if (!filter.has(list) || !filter.get(list).isJsonArray() || filter.getAsJsonArray(list).size() == 0) return true;
        for (JsonElement item : filter.getAsJsonArray(list)) {
            if (value != null && !value.isJsonNull() && item.getAsString().equals(value.getAsString())) return true;
        }
        return false;
    }

    /** A task row as the app's ApplicationSummary: the mission, with its project's dates and type. */
    private static JsonObject summary(Store store, JsonObject shop) {
        JsonObject project = store.find("projects", shop.get("project_id").getAsInt());
        String type = Api.flag(shop, "is_open_task") ? "Open" : "Scheduled";
        JsonObject row = new JsonObject();
        row.add("id", shop.get("id"));
        row.addProperty("shop_title", text(shop, "title") + " at " + text(shop, "location_name"));
        row.add("project_name", shop.get("project_name"));
        row.addProperty("project_type", type);
        row.addProperty("translated_project_type", type);
        row.add("location", shop.get("location_name"));
        row.addProperty("start_date", text(project, "start_date"));
        row.addProperty("end_date", text(project, "end_date"));
        row.add("date_of_audit", shop.get("date"));
        row.add("preferred_date", shop.get("preferred_date"));
        row.addProperty("shop_application_status", status(shop));
        row.addProperty("translated_shop_application_status", status(shop));
        row.addProperty("status", "false".equals(text(shop, "active")) ? 0 : 1);
        JsonObject assignee = shop.has("user") ? store.find("users", shop.get("user").getAsInt()) : null;
        row.addProperty("assignee", assignee == null ? "" : assignee.get("first_name").getAsString() + " " + assignee.get("last_name").getAsString());
        row.addProperty("application_count", assignee == null ? 0 : 1);
        return row;
    }
}
