// Corrective actions: the filtered list with its status and priority counts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.Api.flag;
import static stubserver.Api.text;

final class ActionsApi {
    private ActionsApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // TaskFilter -> ActionSummary; the counts cover every status of the rows the other criteria keep.
        server.route("POST", "analytics/get_actions_by_filters/", request -> Api.signedIn(request, () -> {
            JsonObject filter = request.body();
            int me = request.user.get("id").getAsInt();
            String keyword = text(filter, "search_keyword").toLowerCase().trim();
            String status = text(filter, "status");
            String priority = text(filter, "priority");
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject action : store.where("actions", "customer", request.user.get("customer").getAsInt())) {
                boolean assigned = action.has("assignee_id");
                if (flag(filter, "assigned_to_me") && (!assigned || action.get("assignee_id").getAsInt() != me)) continue;
                if (flag(filter, "unassigned") && assigned) continue;
                if (!within(filter, "project", action.get("project_id"))) continue;
                if (!within(filter, "location", action.get("location_id"))) continue;
                if (!within(filter, "city", action.get("city"))) continue;
                if (!priority.isEmpty() && !priority.equalsIgnoreCase(action.get("priority").getAsString())) continue;
                if (!keyword.isEmpty() && !(action.get("title").getAsString() + " " + action.get("location").getAsString())
                        .toLowerCase().contains(keyword)) continue;
                kept.add(action);
            }
            JsonObject reply = new JsonObject();
            String[][] counts = {{"to_do_actions", "To-do"}, {"in_progress_actions", "In Progress"}, {"completed_actions", "Complete"},
                    {"cancelled_actions", "Can't do"}, {"reviewed_actions", "Reviewed"}};
            for (String[] count : counts) reply.addProperty(count[0], kept.stream().filter(a -> a.get("action_status").getAsString().equals(count[1])).count());
            reply.addProperty("over_due_actions", kept.stream().filter(ActionsApi::overdue).count());
            for (String p : new String[]{"high", "medium", "low"}) {
                reply.addProperty(p + "_priority_actions", kept.stream().filter(a -> a.get("priority").getAsString().equalsIgnoreCase(p)).count());
            }
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject action : kept) {
                if (status.isEmpty() || letters(status).equals(letters(action.get("action_status").getAsString()))
                        || letters(status).equals("overdue") && overdue(action)) shown.add(action);
            }
            return Api.page(reply, "actions", filter, shown, action -> row(store, action));
        }));

        // One action as the app's action details (app.model3.ActionItem).
        server.route("GET", "analytics/get_action_details/{id}/", request -> Api.owned(store, request, "actions", "Action not found", action -> {
            JsonObject details = row(store, action);
            String status = action.get("action_status").getAsString();
            boolean closed = status.equals("Complete") || status.equals("Reviewed") || status.equals("Can't do");
            JsonObject site = new JsonObject();
            site.add("id", action.get("location_id"));
            site.add("name", action.get("location"));
            details.add("location", site);
            details.add("toolbar_title", action.get("project_name"));
            details.addProperty("status", status);
            details.addProperty("text", action.has("question") ? action.get("question").getAsString() : action.get("description").getAsString());
            details.addProperty("closed", closed);
            details.addProperty("locked", closed);
            details.addProperty("can_comment", !closed);
            return Reply.json(details);
        }));

        // The action's timeline, oldest first, as CommentsResponse.
        server.route("GET", "analytics/get_action_plan_timeline/{id}/", request -> Api.owned(store, request, "actions", "Action not found", action -> {
            JsonObject reply = new JsonObject();
            reply.add("items", Store.array(store.where("action_events", "action_id", request.params.get("id"))));
            return Reply.json(reply);
        }));

        // ActionRequest: a comment, a new status, priority or assignee, an extended deadline; each change goes on the timeline.
        server.route("POST", "analytics/take_action/{id}/", request -> Api.owned(store, request, "actions", "Action not found", action -> {
            JsonObject body = request.body();
            String status = action.get("action_status").getAsString();
            if (status.equals("Complete") || status.equals("Reviewed") || status.equals("Can't do")) return Reply.error(400, "This action is closed");
            String by = request.user.get("first_name").getAsString() + " " + request.user.get("last_name").getAsString();
            String comment = text(body, "action_comment");
            if (!text(body, "status").isEmpty()) {
                action.addProperty("action_status", text(body, "status"));
                event(store, action, by, text(body, "status"), "Status Changed");
            }
            if (!text(body, "priority").isEmpty()) {
                action.addProperty("priority", text(body, "priority"));
                event(store, action, by, text(body, "priority"), "Priority Changed");
            }
            if (!text(body, "assignee").isEmpty()) {
                JsonObject assignee = store.find("users", Integer.parseInt(text(body, "assignee")));
                if (assignee == null || !assignee.get("customer").equals(request.user.get("customer"))) return Reply.error(400, "No such assignee");
                action.add("assignee_id", assignee.get("id"));
                event(store, action, by, " " + assignee.get("first_name").getAsString() + " " + assignee.get("last_name").getAsString(), "Reassign");
            }
            if (!text(body, "extend_date").isEmpty()) {
                action.addProperty("extended_deadline_date", text(body, "extend_date"));
                event(store, action, by, text(body, "extend_date"), "Due Date Extend");
            }
            if (!comment.isEmpty()) event(store, action, by, comment, "Comment");
            return Api.message("Action updated successfully");
        }));

        // A photo for the action, on its timeline.
        server.route("POST", "analytics/upload_action_image/{id}/", request -> Api.owned(store, request, "actions", "Action not found", action -> {
            StubServer.Part image = request.parts.containsKey("image") ? request.parts.get("image") : request.parts.get("file");
            if (image == null || image.filename == null) return Reply.error(400, "image is required");
            String url = store.saveFile(image.filename, image.data);
            event(store, action, request.user.get("first_name").getAsString() + " " + request.user.get("last_name").getAsString(), "", "Image Upload")
                    .addProperty("url", url);
            JsonObject reply = new JsonObject();
            reply.addProperty("url", url);
            return Reply.json(reply);
        }));

        // The customer's groups an action can go to, each with its members, as GroupList.
        server.route("GET", "analytics/get_group_list_by_action_id/{id}/", request -> Api.owned(store, request, "actions", "Action not found", action -> {
            JsonObject reply = new JsonObject();
            reply.add("group_list", groups(store, request));
            return Reply.json(reply);
        }));

        // The members of one of those groups, as AssigneeList.
        server.route("GET", "analytics/get_assignee_by_group_action_id/{id}/", request -> Api.owned(store, request, "actions", "Action not found", action -> assignees(store, request)));

        // The customer's canned prompts for action comments, as QuestionsResponse.
        server.route("GET", "analytics/get_action_prompt_questions/", request -> Api.signedIn(request, () ->
                Api.questions(store.where("action_prompt_questions", "customer", request.user.get("customer").getAsInt()))));
    }

    /** The user's customer's groups, each with its members as assignees. */
    static JsonArray groups(Store store, Request request) {
        JsonArray groups = new JsonArray();
        for (JsonObject group : store.where("groups", "customer", request.user.get("customer").getAsInt())) {
            JsonObject row = new JsonObject();
            row.add("id", group.get("id"));
            row.add("name", group.get("name"));
            row.add("assignees", members(store, group.get("id").getAsInt()));
            groups.add(row);
        }
        return groups;
    }

    /** The members of the customer's group that the query's group_id names, as AssigneeList. */
    static Reply assignees(Store store, Request request) {
        JsonObject group = store.find("groups", Integer.parseInt(request.field("group_id")));
        if (group == null || !group.get("customer").equals(request.user.get("customer"))) return Reply.error(404, "Group not found");
        JsonObject reply = new JsonObject();
        reply.add("assignees", members(store, group.get("id").getAsInt()));
        return Reply.json(reply);
    }

    private static JsonArray members(Store store, int group) {
        JsonArray members = new JsonArray();
        for (JsonObject row : store.where("group_members", "group", group)) {
            JsonObject user = store.find("users", row.get("user").getAsInt());
            JsonObject member = new JsonObject();
            member.add("id", user.get("id"));
            member.addProperty("name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
            members.add(member);
        }
        return members;
    }

    private static JsonObject event(Store store, JsonObject action, String by, String comment, String type) {
        JsonObject event = new JsonObject();
        event.add("action_id", action.get("id"));
        event.addProperty("action_taken_by", by);
        event.addProperty("comment", comment);
        event.addProperty("event_type", type);
        event.addProperty("created_at", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("MMM dd, hh:mm a", java.util.Locale.US)));
        return store.insert("action_events", event);
    }

    /** Past its deadline and still open. */
    static boolean overdue(JsonObject action) {
        String status = action.get("action_status").getAsString();
        return (status.equals("To-do") || status.equals("In Progress"))
                && LocalDate.parse(action.get("deadline_date").getAsString()).isBefore(LocalDate.now());
    }

    /** An action as the app's list row (AuditItem). */
    static JsonObject row(Store store, JsonObject action) {
        JsonObject row = action.deepCopy();
        row.remove("customer");
        row.add("translated_action_status", action.get("action_status"));
        row.add("translated_priority", action.get("priority"));
        JsonObject assignee = action.has("assignee_id") ? store.find("users", action.get("assignee_id").getAsInt()) : null;
        row.addProperty("assignee", assignee == null ? "" : assignee.get("first_name").getAsString() + " " + assignee.get("last_name").getAsString());
        return row;
    }

    /** Status names as the tiles send them ("To do") match the stored ones ("To-do"). */
    private static String letters(String status) {
        return status.replaceAll("[^A-Za-z]", "").toLowerCase();
    }

    private static boolean within(JsonObject filter, String list, JsonElement value) {
        if (!filter.has(list) || !filter.get(list).isJsonArray() || filter.getAsJsonArray(list).size() == 0) return true;
        for (JsonElement item : filter.getAsJsonArray(list)) {
            if (value != null && !value.isJsonNull() && item.getAsString().equals(value.getAsString())) return true;
        }
        return false;
    }
}
