// Starting inspections: the open (anytime) projects a user may start, a day's scheduled tasks at the user's
// locations, the pre-inspection custom fields and their locations, the start itself (a new mission), and check-in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Reply;

import static stubserver.Api.text;

final class StartApi {
    private StartApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // The customer's open projects running today; none are tagged.
        server.route("GET", "shopper/get_open_tasks_with_tags/", request -> Api.signedIn(request, () -> {
            JsonArray projects = new JsonArray();
            for (JsonObject project : running(store, request.user, LocalDate.now())) {
                if (!"open".equals(text(project, "type"))) continue;
                projects.add(task(store, project));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("show_tags", false);
            reply.add("final_tagged_list", new JsonArray());
            reply.add("final_untagged_list", projects);
            return reply;
        }));

        server.route("GET", "customer/get_project_location_list_for_report_fill/{id}/", request -> Api.owned(store, request, "projects", "Task not found.", project -> {
            JsonArray rows = new JsonArray();
            for (JsonObject location : locations(store, project)) {
                JsonObject row = new JsonObject();
                row.add("id", location.get("id"));
                row.add("location_id", location.get("id"));
                row.add("itemName", location.get("name"));
                row.addProperty("geo_fencing_enabled", false);
                rows.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("id", project.get("id"));
            reply.add("locations", rows);
            return reply;
        }));

        server.route("GET", "customer/get_team_list_for_report_fill/", request -> Api.signedIn(request, () -> {
            JsonArray users = new JsonArray();
            for (JsonObject user : store.where("users", "customer", request.user.get("customer").getAsInt())) {
                JsonObject row = new JsonObject();
                row.add("id", user.get("id"));
                row.addProperty("itemName", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
                users.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("users", users);
            reply.add("designations", new JsonArray());
            return reply;
        }));

        server.route("GET", "customer/get_date_time_custom_fields_visibility/", request -> Api.signedIn(request, () -> {
            JsonObject customer = store.find("customers", request.user.get("customer").getAsInt());
            JsonObject reply = new JsonObject();
            reply.addProperty("is_date_time_custom_fields_non_editable", customer.has("date_time_custom_fields_non_editable")
                    && customer.get("date_time_custom_fields_non_editable").getAsBoolean());
            return reply;
        }));

        // The media fields stored on a location.
        server.route("POST", "customer/get_entity_custom_fields/", request -> Api.signedIn(request, () -> {
            JsonObject location = store.find("locations", request.body().get("entity_id").getAsInt());
            JsonObject reply = new JsonObject();
            reply.add("data", location != null && location.has("entity_custom_fields") ? location.get("entity_custom_fields") : new JsonArray());
            return reply;
        }));

        // The location's name and code, shown when smart forming is on.
        server.route("GET", "customer/get_location_details_from_id/{id}/", request -> Api.signedIn(request, () -> {
            JsonObject location = Api.own(store, request, "locations", request.params.get("id"));
            if (location == null) return Reply.error(404, "Location not found.");
            JsonObject data = new JsonObject();
            data.add("location_name", location.get("name"));
            data.add("location_code", location.get("location_code"));
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply;
        }));

        // Whether this open project was already started at the location and not submitted: by the user (duplicate: the
        // app goes on to that mission), or by someone else (blocked: the app asks before starting another).
        server.route("POST", "shopper/check_repeated_open_task/{id}/", request -> Api.signedIn(request, () -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("mission_started", false);
            reply.addProperty("can_continue", false);
            reply.addProperty("duplicate", false);
            reply.addProperty("blocked", false);
            for (JsonObject mission : store.where("missions", "project_id", request.param("id"))) {
                if ("completed".equals(text(mission, "status")) || !text(mission, "location_id").equals(request.field("location_id"))
                        || "false".equals(text(mission, "active"))) continue;
                boolean own = text(mission, "user").equals(request.user.get("id").getAsString());
                if (!own && reply.get("duplicate").getAsBoolean()) continue;
                reply.addProperty(own ? "duplicate" : "blocked", true);
                reply.addProperty("mission_started", own);
                reply.addProperty("can_continue", own);
                reply.add("mission_id", mission.get("id"));
                reply.addProperty("message", own ? "You have already started this task at " + text(mission, "location_name") + ". Continue it?"
                        : "This task is already being done at " + text(mission, "location_name") + ". Start another?");
            }
            return reply;
        }));

        // Starts an open project at the chosen location: a new mission holding the answered custom fields.
        server.route("POST", "customer/save_custom_fields/", request -> Api.signedIn(request, () -> {
            JsonObject body = request.body();
            // The online start screen names the project and fields project_id and location_questions; the offline
            // one, mission_id and custom_fields; the sync of a task started offline, project_id and custom_fields_response.
            JsonObject project = Api.own(store, request, "projects", body.get(body.has("project_id") ? "project_id" : "mission_id").getAsString());
            if (project == null) return Reply.error(404, "Task not found.");
            JsonObject fields = body.getAsJsonObject(body.has("location_questions") ? "location_questions"
                    : body.has("custom_fields") ? "custom_fields" : "custom_fields_response");
            Reply refused = refused(fields);
            if (refused != null) return refused;
            JsonObject location = store.find("locations", fields.get("location_id").getAsInt());
            JsonObject mission = mission(store, request.user, project, location, LocalDate.now());
            mission.addProperty("is_open_task", true);
            mission.add("custom_fields", fields.get("questions"));
            return started(mission);
        }));

        // Saves the custom fields of a started mission (a scheduled task's or an open task's, edited).
        server.route("POST", "customer/save_prefilled_custom_fields/", request -> Api.signedIn(request, () -> {
            JsonObject body = request.body();
            JsonObject mission = Api.own(store, request, "missions", body.get("shop_id").getAsString());
            if (mission == null) return Reply.error(404, "Mission not found");
            JsonObject fields = body.getAsJsonObject("location_questions");
            Reply refused = refused(fields);
            if (refused != null) return refused;
            mission.add("custom_fields", fields.get("questions"));
            return started(mission);
        }));

        // The customer's locations, all chosen, for the schedule's location filter.
        server.route("GET", "customer/get_mapped_customer_location_list_for_scheduling/", request -> Api.signedIn(request, () -> {
            JsonArray items = new JsonArray();
            for (JsonObject location : store.where("locations", "customer", request.user.get("customer").getAsInt())) {
                JsonObject item = new JsonObject();
                item.add("id", location.get("id"));
                item.add("name", location.get("name"));
                item.addProperty("selected", true);
                items.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("items", items);
            return reply;
        }));

        // The day's scheduled tasks: each launched project running that day at one of the chosen locations, with one
        // time slot for the whole day (the project's start and end times when it has them).
        server.route("POST", "shopper/get_all_daywise_scheduled_tasks/", request -> Api.signedIn(request, () -> {
            LocalDate day = date(request.field("date"));
            JsonArray chosen = request.body().has("ids") ? request.body().getAsJsonArray("ids") : new JsonArray();
            JsonArray tasks = new JsonArray();
            for (JsonObject project : running(store, request.user, day)) {
                if (!"Active".equals(text(project, "project_status"))) continue;
                boolean at = false;
                for (JsonObject location : locations(store, project)) at |= chosen.contains(location.get("id"));
                if (!at) continue;
                JsonObject task = new JsonObject();
                task.add("id", project.get("id"));
                task.addProperty("project_id", day.getDayOfWeek().getValue());
                task.addProperty("checklist_id", 1);
                task.addProperty("title", name(project));
                task.addProperty("project_name", name(project));
                task.addProperty("start_time", day + " " + (project.has("start_time") ? text(project, "start_time") : "00:00:00"));
                task.addProperty("end_time", day + " " + (project.has("end_time") ? text(project, "end_time") : "23:59:59"));
                task.add("form_id", form(store, project).get("id"));
                tasks.add(task);
            }
            return tasks;
        }));

        // The mission (shop) of a scheduled project at a location for today's time slot, made on the first start.
        server.route("GET", "customer/get_shop_by_project_location_time_slot/", request -> Api.signedIn(request, () -> {
            JsonObject project = store.find("projects", Integer.parseInt(request.field("project_id")));
            JsonObject location = store.find("locations", Integer.parseInt(request.field("locationId")));
            if (project == null || location == null || !locations(store, project).contains(location)) return Reply.error(404, "Task not found.");
            String today = LocalDate.now().toString();
            JsonObject found = null;
            for (JsonObject mission : store.where("missions", "project_id", project.get("id").getAsInt())) {
                if (today.equals(text(mission, "date")) && mission.get("location_id").getAsInt() == location.get("id").getAsInt()
                        && mission.get("user").getAsInt() == request.user.get("id").getAsInt()) found = mission;
            }
            if (found == null) {
                found = mission(store, request.user, project, location, LocalDate.now());
                JsonArray fields = new JsonArray();
                JsonObject site = new JsonObject();
                site.addProperty("id", 0);
                site.addProperty("field_type", "searchable_text");
                site.addProperty("Searchable_text", "locations");
                site.addProperty("field_name", "Location");
                site.addProperty("is_required", true);
                site.add("answer", location.get("name"));
                site.add("answer_id", location.get("id"));
                fields.add(site);
                for (JsonObject field : store.where("custom_fields", "project", project.get("id").getAsInt())) fields.add(field.deepCopy());
                found.add("custom_fields", fields);
            }
            return started(found);
        }));

        // The project's form and its settings, for filling it offline.
        server.route("GET", "shopper/get_form_response_data_by_project_id/{project_id}/", request -> Api.signedIn(request, () -> {
            JsonObject project = Api.own(store, request, "projects", request.params.get("project_id"));
            if (project == null) return Reply.error(404, "Task not found.");
            JsonObject form = form(store, project);
            JsonObject reply = new JsonObject();
            reply.add("meta", form.has("payload") ? form.get("payload") : new JsonObject());
            reply.addProperty("is_camera_only", false);
            reply.addProperty("reportPreviewShow", true);
            reply.add("isSmartFormingConditionsEnabled", store.find("customers", project.get("customer").getAsInt()).get("smart_forming_conditions_enabled"));
            reply.addProperty("isDocumentUploadEnabled", true);
            return reply;
        }));

        // The groups that actions raised in the project's inspections can be assigned to.
        server.route("GET", "analytics/get_group_list_by_project_id/{project_id}/", request -> Api.signedIn(request, () -> {
            JsonArray reply = new JsonArray();
            reply.add(FillApi.groupList(store, request.user.get("customer").getAsInt()));
            return reply;
        }));

        // Check-in (or check-out) at the site, with the device's position.
        server.route("POST", "shopper/save_checkin_checkout_data/{id}/", request -> Api.signedIn(request, () -> {
            JsonObject mission = Api.own(store, request, "missions", request.params.get("id"));
            if (mission == null) return Reply.error(404, "Mission not found");
            JsonObject body = request.body();
            if (!body.has("latitude") || !body.has("longitude")) return Reply.error(400, "The location is required.");
            if ("Check_in".equals(text(body, "action"))) mission.addProperty("checkin_done", true);
            mission.add("checkin", body);
            return body;
        }));
    }

    /** A required custom field left empty, refused as the app would say it. */
    private static Reply refused(JsonObject fields) {
        if (fields == null || !fields.has("location_id") || fields.get("location_id").isJsonNull()) return Reply.error(400, "The location is required.");
        for (JsonElement field : fields.getAsJsonArray("questions")) {
            JsonObject question = field.getAsJsonObject();
            if (question.has("is_required") && question.get("is_required").getAsBoolean() && text(question, "answer").trim().isEmpty()) {
                return Reply.error(400, text(question, "field_name") + " is required.");
            }
        }
        return null;
    }

    private static JsonObject started(JsonObject mission) {
        JsonObject reply = new JsonObject();
        reply.add("id", mission.get("id"));
        reply.add("shop_id", mission.get("id"));
        reply.add("mission_id", mission.get("id"));
        return reply;
    }

    /**
     * A new mission of the user for the project at the location, its form's questions unanswered. Every area reads and
     * writes missions in this one shape: user (the worker; absent while unassigned), project_id, location_id, date (the
     * day it is for), status (assigned, in_progress, missed, rejected or completed), is_open_task, is_repeated_inspection
     * (the project's flag), meta (the form with its answers), and active (false once deleted); once submitted also
     * submitted_date, submitted_by and score. Its form is its project's.
     */
    private static JsonObject mission(Store store, JsonObject user, JsonObject project, JsonObject location, LocalDate day) {
        JsonObject form = form(store, project);
        JsonObject meta = form.has("payload") ? form.getAsJsonObject("payload").deepCopy() : new JsonObject();
        meta.add("device_history", new JsonArray());
        if (!meta.has("form_sections")) meta.add("form_sections", new JsonArray());
        JsonObject mission = new JsonObject();
        mission.add("customer", project.get("customer"));
        mission.add("user", user.get("id"));
        mission.addProperty("title", name(project));
        mission.add("project_id", project.get("id"));
        mission.addProperty("project_name", name(project));
        mission.add("location_id", location.get("id"));
        mission.add("location_name", location.get("name"));
        mission.addProperty("status", "assigned");
        mission.addProperty("date", day.toString());
        mission.addProperty("checkin_done", false);
        mission.addProperty("is_open_task", false);
        mission.addProperty("is_repeated_inspection", repeated(project));
        mission.add("meta", meta);
        return store.insert("missions", mission);
    }

    /** A project as the app's task (Mission): its id, name, dates, description and form. */
    static JsonObject task(Store store, JsonObject project) {
        JsonObject row = new JsonObject();
        row.add("id", project.get("id"));
        row.addProperty("project_name", name(project));
        row.addProperty("start_date", text(project, "start_date"));
        row.addProperty("end_date", text(project, "end_date"));
        row.addProperty("days_left", ChronoUnit.DAYS.between(LocalDate.now(), date(text(project, "end_date"))));
        row.addProperty("description", text(project, "description"));
        row.add("form_id", form(store, project).get("id"));
        row.addProperty("is_repeated_inspection", repeated(project));
        return row;
    }

    /** The customer's projects whose dates take in the day. */
    private static List<JsonObject> running(Store store, JsonObject user, LocalDate day) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject project : store.where("projects", "customer", user.get("customer").getAsInt())) {
            if (!project.has("start_date") || !project.has("end_date")) continue;
            if (!date(text(project, "start_date")).isAfter(day) && !date(text(project, "end_date")).isBefore(day)) found.add(project);
        }
        return found;
    }

    /** The project's locations, or all the customer's when it names none. */
    private static List<JsonObject> locations(Store store, JsonObject project) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject location : store.where("locations", "customer", project.get("customer").getAsInt())) {
            if (!project.has("location_ids") || project.getAsJsonArray("location_ids").contains(location.get("id"))) found.add(location);
        }
        return found;
    }

    static boolean repeated(JsonObject project) {
        return project != null && Api.flag(project, "is_repeated_inspection");
    }

    static JsonObject form(Store store, JsonObject project) {
        JsonElement id = project.has("form") ? project.get("form") : project.get("form_id");
        JsonObject form = id == null || id.isJsonNull() ? null : store.find("forms", id.getAsInt());
        return form == null ? new JsonObject() : form;
    }

    static String name(JsonObject project) {
        return text(project, project.has("name") ? "name" : "project");
    }

    /** A date as the projects hold it or the app sends it: ISO, day/month/year or day-month-year. */
    static LocalDate date(String text) {
        return text.contains("/") ? LocalDate.parse(text, DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                : text.indexOf('-') == 2 ? LocalDate.parse(text, DateTimeFormatter.ofPattern("dd-MM-yyyy")) : LocalDate.parse(text);
    }
}
