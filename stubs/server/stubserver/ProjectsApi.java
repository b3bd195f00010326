// Projects (schedules): lists by status, delete, the setup steps (info and logo, frequency), the launch checklist and
// launch, and a project's custom fields.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.Api.message;

final class ProjectsApi {
    private ProjectsApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // Two bodies on one path: ProjectRequest {status, page, search} lists projects; FormListQuery {template_id,
        // project_status, offset, limit} lists one template's schedules.
        server.route("POST", "customer/get_all_projects_by_status/", request -> Api.signedIn(request, () -> {
            JsonObject body = request.body();
            boolean ofTemplate = body.has("template_id");
            String status = TemplatesApi.text(body, ofTemplate ? "project_status" : "status");
            String search = TemplatesApi.text(body, "search");
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject project : TemplatesApi.customerRows(store, "projects", request.user)) {
                // Rows written by other screens may hold no status or name of their own.
                if (status != null && !status.equals(TemplatesApi.text(project, "project_status"))) continue;
                if (ofTemplate && !body.get("template_id").getAsString().equals(String.valueOf(project.get("form_id")))) continue;
                if (search != null && !String.valueOf(TemplatesApi.text(project, "project")).toLowerCase().contains(search.trim().toLowerCase())) continue;
                matching.add(0, project);
            }
            // The template's schedule tabs send their page number as the offset.
            int from = (ofTemplate ? intOr(body, "offset", 0) : intOr(body, "page", 0)) * TemplatesApi.PAGE;
            JsonArray rows = new JsonArray();
            for (int i = from; i < Math.min(matching.size(), from + TemplatesApi.PAGE); i++) {
                rows.add(ofTemplate ? scheduleRow(matching.get(i)) : summary(store, matching.get(i)));
            }
            JsonObject reply = new JsonObject();
            reply.add(ofTemplate ? "templates" : "projects", rows);
            return reply;
        }));

        server.route("GET", "customer/delete_project/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            store.delete("projects", project.get("id").getAsInt());
            store.table("custom_fields").removeIf(field -> field.get("project").getAsInt() == project.get("id").getAsInt());
            return Reply.json(summary(store, project));
        }));

        server.route("GET", "customer/get_project_details/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> Reply.json(info(store, project))));

        server.route("GET", "customer/get_project_launch_details/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            JsonObject info = info(store, project);
            JsonObject status = new JsonObject();
            for (String key : new String[]{"project", "description", "workforce", "applicant_setting", "start_date", "end_date",
                    "project_status", "project_form_name"}) {
                status.add(key, info.get(key));
            }
            status.add("project_frequency", project.get("frequency"));
            status.addProperty("is_start_date", !blank(project, "start_date"));
            status.addProperty("is_end_date", !blank(project, "end_date"));
            status.addProperty("is_description", !blank(project, "description"));
            status.addProperty("is_frequency", !blank(project, "frequency"));
            status.addProperty("location_count", info.get("location_count").getAsInt() > 0);
            status.addProperty("project_location_count", info.get("location_count").getAsInt());
            status.addProperty("work_force_count", info.get("work_force_count").getAsInt() > 0);
            status.addProperty("project_form_count", info.get("project_form_count").getAsInt() > 0);
            status.addProperty("project_guidelines_len", false);
            status.addProperty("disable_launch_button", !launchable(store, project));
            status.addProperty("is_mapping_done", true);
            status.add("unmapped_locations", new JsonArray());
            return Reply.json(status);
        }));

        server.route("GET", "customer/project_launch/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject project = Api.own(store, request, "projects", request.field("project_id"));
            if (project == null) return Reply.error(404, "Schedule not found.");
            if (!launchable(store, project)) return Reply.error(400, "Please complete the schedule steps.");
            project.addProperty("project_status", "Active");
            JsonObject reply = new JsonObject();
            reply.addProperty("message", project.get("project").getAsString() + " is launched.");
            return Reply.json(reply);
        });

        server.route("POST", "customer/save_project_info_scheduling/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            String name = TemplatesApi.text(request.body(), "project");
            if (name == null || name.trim().isEmpty()) return Reply.error(400, "Schedule name is required.");
            JsonObject project = newProject(store, request.user, name.trim(), null);
            settings(project, request.body());
            JsonObject reply = new JsonObject();
            reply.add("project_id", project.get("id"));
            return Reply.json(reply);
        });

        server.route("POST", "customer/update_project_info_scheduling/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject project = Api.own(store, request, "projects", request.field("project_id"));
            if (project == null) return Reply.error(404, "Schedule not found.");
            String name = TemplatesApi.text(request.body(), "project");
            if (name == null || name.trim().isEmpty()) return Reply.error(400, "Schedule name is required.");
            settings(project, request.body());
            JsonObject reply = new JsonObject();
            reply.add("project_id", project.get("id"));
            return Reply.json(reply);
        });

        server.route("POST", "customer/save_project_logo/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            for (StubServer.Part part : request.parts.values()) {
                if (part.filename != null) project.addProperty("project_logo", store.saveFile(part.filename, part.data));
            }
            JsonObject reply = new JsonObject();
            reply.add("project_logo", project.get("project_logo"));
            return Reply.json(reply);
        }));

        server.route("GET", "customer/get_frequency_options/", request -> Api.signedIn(request, () ->
                store.settings.has("frequency_options") ? store.settings.get("frequency_options") : new JsonObject()));

        server.route("POST", "customer/get_project_frequency/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            String id = TemplatesApi.text(request.body(), "project_id");
            JsonObject project = id == null ? null : store.find("projects", Integer.parseInt(id));
            if (project == null) return Reply.error(404, "Schedule not found.");
            JsonObject schedule = new JsonObject();
            schedule.add("start_date", project.get("start_date"));
            schedule.add("end_date", project.get("end_date"));
            schedule.add("frequency", project.get("frequency"));
            schedule.add("frequency_type", project.get("frequency_type"));
            schedule.addProperty("is_project_active", "Active".equals(project.get("project_status").getAsString()));
            schedule.add("frequency_list", new JsonArray());
            return Reply.json(schedule);
        });

        // Ad hoc, daily, weekly and monthly bodies share this path; what was sent is kept.
        server.route("POST", "customer/save_project_frequency/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            JsonObject body = request.body();
            if (TemplatesApi.text(body, "start_date") == null || TemplatesApi.text(body, "end_date") == null) {
                return Reply.error(400, "Start and end dates are required.");
            }
            for (String key : body.keySet()) project.add(key, body.get(key));
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Frequency saved.");
            return Reply.json(reply);
        }));

        // Locations step: the customer's sites in and out of the schedule, moved by the ids selected.
        server.route("GET", "customer/get_project_location_list/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project ->
                Reply.json(locations(store, request.user, project, true))));

        server.route("GET", "customer/get_all_locations_not_added_to_project/{id}", request -> Api.owned(store, request, "projects", "Schedule not found.", project ->
                Reply.json(locations(store, request.user, project, false))));

        server.route("GET", "customer/get_loc_count/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            JsonObject counts = new JsonObject();
            counts.addProperty("project_locations", project.getAsJsonArray("location_ids").size());
            counts.addProperty("locations", TemplatesApi.customerRows(store, "locations", request.user).size());
            return Reply.json(counts);
        }));

        server.route("POST", "customer/add_multiple_location_to_project/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            JsonArray ids = project.getAsJsonArray("location_ids");
            for (JsonElement id : selected(request)) {
                if (store.find("locations", id.getAsInt()) == null) return Reply.error(400, "No such location: " + id);
                if (!ids.contains(id)) ids.add(id.getAsInt());
            }
            return Reply.json(message("Locations added."));
        }));

        server.route("POST", "customer/delete_multiple_location/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            for (JsonElement id : selected(request)) project.getAsJsonArray("location_ids").remove(new com.google.gson.JsonPrimitive(id.getAsInt()));
            return Reply.json(message("Locations removed."));
        }));

        // Workforce step: groups invited to the schedule or given its actions, and who may take part.
        server.route("GET", "customer/get_groups_by_project/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            JsonArray groups = new JsonArray();
            for (JsonElement element : project.getAsJsonArray("groups")) {
                JsonObject link = element.getAsJsonObject();
                JsonObject group = store.find("groups", link.get("group_id").getAsInt());
                JsonObject row = new JsonObject();
                row.add("id", link.get("group_id"));
                row.add("project_invited_group_id", link.get("group_id"));
                row.addProperty("group_name", group == null ? "" : group.get("name").getAsString());
                row.addProperty("user_count", store.where("group_members", "group", link.get("group_id").getAsInt()).size());
                row.add("is_action_group", link.get("is_action_group"));
                row.add("is_invited_group", link.get("is_invited_group"));
                groups.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("groups", groups);
            return Reply.json(reply);
        }));

        for (String type : new String[]{"action", "invitation"}) {
            String flag = "action".equals(type) ? "is_action_group" : "is_invited_group";
            server.route("GET", "customer/get_all_groups_not_added_to_project_for_" + type + "/{id}", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
                JsonArray options = new JsonArray();
                for (JsonObject group : TemplatesApi.customerRows(store, "groups", request.user)) {
                    JsonObject link = groupLink(project, group.get("id").getAsInt());
                    if (link != null && link.get(flag).getAsBoolean()) continue;
                    JsonObject option = new JsonObject();
                    option.add("id", group.get("id"));
                    option.add("group_name", group.get("name"));
                    option.addProperty("user_count", String.valueOf(store.where("group_members", "group", group.get("id").getAsInt()).size()));
                    options.add(option);
                }
                JsonObject reply = new JsonObject();
                reply.add("options", options);
                return Reply.json(reply);
            }));
        }

        server.route("POST", "customer/add_group_to_project_by_type/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            String type = TemplatesApi.text(request.body(), "type");
            String groupId = TemplatesApi.text(request.body(), "group_id");
            if (!"is_action_group".equals(type) && !"is_invited_group".equals(type)) return Reply.error(400, "Unknown group type.");
            if (groupId == null || store.find("groups", Integer.parseInt(groupId)) == null) return Reply.error(400, "Please select a group.");
            JsonObject link = groupLink(project, Integer.parseInt(groupId));
            if (link == null) {
                link = new JsonObject();
                link.addProperty("group_id", Integer.parseInt(groupId));
                link.addProperty("is_action_group", false);
                link.addProperty("is_invited_group", false);
                project.getAsJsonArray("groups").add(link);
            }
            link.addProperty(type, true);
            return Reply.json(request.body());
        }));

        server.route("POST", "customer/delete_selected_group_by_type/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            String type = TemplatesApi.text(request.body(), "type");
            String groupId = TemplatesApi.text(request.body(), "group_id");
            JsonObject link = groupId == null ? null : groupLink(project, Integer.parseInt(groupId));
            if (link == null || type == null || !link.has(type)) return Reply.error(404, "The group is not on this schedule.");
            link.addProperty(type, false);
            if (!link.get("is_action_group").getAsBoolean() && !link.get("is_invited_group").getAsBoolean()) project.getAsJsonArray("groups").remove(link);
            return Reply.json(request.body());
        }));

        server.route("POST", "customer/save_workforce/{id}/", request -> Api.owned(store, request, "projects", "Schedule not found.", project -> {
            JsonObject body = request.body();
            if (body.has("visibility")) project.add("workforce", body.get("visibility"));
            if (body.has("approval_type")) project.add("applicant_setting", body.get("approval_type"));
            if (body.has("member_ids")) project.add("member_ids", body.get("member_ids"));
            return Reply.json(body);
        }));

        server.route("GET", "customer/get_custom_fields/{id}/", request -> Api.signedIn(request, () ->
                Store.array(store.where("custom_fields", "project", request.param("id")))));

        server.route("POST", "customer/create_custom_fields/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject project = request.field("projectId") == null ? null : store.find("projects", Integer.parseInt(request.field("projectId")));
            if (project == null) return Reply.error(404, "Schedule not found.");
            String name = TemplatesApi.text(request.body(), "field_name");
            if (name == null || name.trim().isEmpty()) return Reply.error(400, "Field name is required.");
            JsonObject field = request.body().deepCopy();
            field.add("project", project.get("id"));
            return Reply.json(store.insert("custom_fields", field));
        });

        server.route("POST", "customer/edit_custom_fields/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            String id = request.field("project_custom_field_id");
            JsonObject field = id == null ? null : store.find("custom_fields", Integer.parseInt(id));
            if (field == null) return Reply.error(404, "Custom field not found.");
            String name = TemplatesApi.text(request.body(), "field_name");
            if (name == null || name.trim().isEmpty()) return Reply.error(400, "Field name is required.");
            for (String key : request.body().keySet()) field.add(key, request.body().get(key));
            return Reply.json(field);
        });

        server.route("GET", "customer/delete_custom_fields/{id}", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            if (!store.delete("custom_fields", request.param("id"))) return Reply.error(404, "Custom field not found.");
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Custom field deleted.");
            return Reply.json(reply);
        });
    }

    /** A new draft schedule of the user's customer, made from the template with that id or from none. */
    static JsonObject newProject(Store store, JsonObject user, String name, Integer formId) {
        JsonObject project = new JsonObject();
        project.add("customer", user.get("customer"));
        project.addProperty("project", name);
        project.addProperty("description", "");
        project.addProperty("project_status", "Drafts");
        project.addProperty("created_by", TemplatesApi.name(user));
        project.addProperty("form_id", formId);
        project.addProperty("start_date", "");
        project.addProperty("end_date", "");
        // The first of the frequency options, at any time of the day, until the wizard's frequency step saves another.
        project.addProperty("frequency", "Adhoc");
        project.addProperty("frequency_type", "anytime");
        project.addProperty("workforce", "PRIVATE");
        project.addProperty("applicant_setting", "APPROVAL_TYPE_NO_APPROVAL");
        project.add("location_ids", new JsonArray());
        project.add("groups", new JsonArray());
        return store.insert("projects", project);
    }

    private static void settings(JsonObject project, JsonObject form) {
        for (String key : new String[]{"project", "description", "is_camera_only", "is_fee", "is_reimbursement", "reimbursement"}) {
            if (form.has(key)) project.add(key, form.get(key));
        }
        // The form sends the fee as text; the project keeps it as a number.
        String fee = TemplatesApi.text(form, "fee");
        project.addProperty("fee", fee == null || fee.trim().isEmpty() ? 0 : Double.parseDouble(fee.trim()));
    }

    /** The project as the app's ProjectInfo, its counts computed. */
    static JsonObject info(Store store, JsonObject project) {
        JsonObject info = project.deepCopy();
        info.remove("location_ids");
        info.remove("groups");
        JsonObject form = project.get("form_id").isJsonNull() ? null : store.find("forms", project.get("form_id").getAsInt());
        info.addProperty("location_count", project.getAsJsonArray("location_ids").size());
        info.addProperty("work_force_count", project.getAsJsonArray("groups").size());
        info.addProperty("project_form_count", form == null ? 0 : 1);
        info.addProperty("project_form_name", form == null ? null : form.get("form_name").getAsString());
        info.addProperty("project_guidelines_len", 0);
        info.addProperty("is_project_active", "Active".equals(project.get("project_status").getAsString()));
        info.add("submitted_setting", new JsonArray());
        return info;
    }

    static JsonObject summary(Store store, JsonObject project) {
        JsonObject summary = new JsonObject();
        summary.add("id", project.get("id"));
        summary.add("name", project.get("project"));
        summary.add("customer", project.get("customer"));
        summary.add("description", project.get("description"));
        summary.add("project_status", project.get("project_status"));
        summary.add("translated_project_status", project.get("project_status"));
        summary.add("start_date", project.get("start_date"));
        summary.add("end_date", project.get("end_date"));
        summary.add("created_by", project.get("created_by"));
        summary.addProperty("project_logo", project.has("project_logo") ? project.get("project_logo").getAsString() : "");
        return summary;
    }

    /** A schedule as a row of its template's schedule tabs (the app's ScheduleProject). */
    static JsonObject scheduleRow(JsonObject project) {
        JsonObject row = new JsonObject();
        row.add("id", project.get("id"));
        row.add("project_id", project.get("id"));
        row.add("project_name", project.get("project"));
        row.add("name", project.get("project"));
        row.add("created_by", project.get("created_by"));
        row.add("start_date", project.get("start_date"));
        row.add("schedule", project.get("frequency"));
        return row;
    }

    static JsonObject locations(Store store, JsonObject user, JsonObject project, boolean inProject) {
        JsonArray rows = new JsonArray();
        for (JsonObject location : TemplatesApi.customerRows(store, "locations", user)) {
            boolean in = project.getAsJsonArray("location_ids").contains(location.get("id"));
            if (in != inProject) continue;
            JsonObject row = new JsonObject();
            row.add("id", location.get("id"));
            row.add("location_name", location.get("name"));
            row.add("name", location.get("name"));
            row.add("address", location.get("address_field1"));
            row.add("city", location.get("city"));
            row.add("state", location.get("state"));
            row.addProperty("selected", in);
            rows.add(row);
        }
        JsonObject group = new JsonObject();
        group.add("id", project.get("id"));
        group.add("locations", rows);
        return group;
    }

    private static JsonArray selected(Request request) {
        JsonElement ids = request.body().get("selected_indices");
        return ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject groupLink(JsonObject project, int groupId) {
        for (JsonElement link : project.getAsJsonArray("groups")) {
            if (link.getAsJsonObject().get("group_id").getAsInt() == groupId) return link.getAsJsonObject();
        }
        return null;
    }

    static boolean launchable(Store store, JsonObject project) {
        return !blank(project, "project") && !blank(project, "start_date") && !blank(project, "end_date")
                && project.getAsJsonArray("location_ids").size() > 0 && project.getAsJsonArray("groups").size() > 0;
    }

    static boolean blank(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() || value.getAsString().trim().isEmpty();
    }

    private static int intOr(JsonObject body, String key, int otherwise) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsInt() : otherwise;
    }
}
