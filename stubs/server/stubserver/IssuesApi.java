// Issues and incidents: the filtered list with its status and priority counts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Reply;

import static stubserver.Api.flag;
import static stubserver.Api.text;

final class IssuesApi {
    private IssuesApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // AuditFilter -> IssueSummary; the counts cover every status of the rows the other criteria keep.
        server.route("POST", "analytics/get_issues_by_filters/", request -> Api.signedIn(request, () -> {
            JsonObject filter = request.body();
            int me = request.user.get("id").getAsInt();
            String keyword = filter.has("search_keyword") && !filter.get("search_keyword").isJsonNull()
                    ? filter.get("search_keyword").getAsString().toLowerCase().trim() : "";
            String priority = filter.has("priority") && !filter.get("priority").isJsonNull() ? filter.get("priority").getAsString() : "";
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject issue : store.where("issues", "customer", request.user.get("customer").getAsInt())) {
                boolean assigned = issue.has("assignee_id");
                if (flag(filter, "assigned_to_me") && (!assigned || issue.get("assignee_id").getAsInt() != me)) continue;
                if (flag(filter, "unassigned") && assigned) continue;
                if (!within(filter, "location", issue.get("location_id"))) continue;
                if (!within(filter, "issue_category", issue.get("issue_category_id"))) continue;
                if (!within(filter, "city", issue.get("city"))) continue;
                if (!priority.isEmpty() && !priority.equalsIgnoreCase(issue.get("priority").getAsString())) continue;
                if (!keyword.isEmpty() && !(issue.get("title").getAsString() + " " + issue.get("issue_location").getAsString())
                        .toLowerCase().contains(keyword)) continue;
                kept.add(issue);
            }
            JsonObject reply = new JsonObject();
            String[][] counts = {{"open_issues", "Open"}, {"resolved_issues", "Resolved"}, {"closed_issues", "Closed"}, {"onhold_issues", "On Hold"}};
            for (String[] count : counts) reply.addProperty(count[0], kept.stream().filter(i -> i.get("issue_status").getAsString().equals(count[1])).count());
            reply.addProperty("over_due_issues", kept.stream().filter(IssuesApi::overdue).count());
            for (String p : new String[]{"high", "medium", "low"}) {
                reply.addProperty(p + "_priority_issues", kept.stream().filter(i -> i.get("priority").getAsString().equalsIgnoreCase(p)).count());
            }
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject issue : kept) {
                if (within(filter, "status", issue.get("issue_status")) || statusOverdue(filter) && overdue(issue)) shown.add(issue);
            }
            return Api.page(reply, "issues", filter, shown, issue -> row(store, issue));
        }));

        // One issue as the app's IssueDetail.
        server.route("GET", "analytics/get_issue_details/{id}/", request -> Api.owned(store, request, "issues", "Issue not found", issue -> {
            JsonObject detail = row(store, issue);
            detail.add("status", issue.get("issue_status"));
            detail.add("issue_category", issue.get("issue_category_id"));
            detail.add("issue_category_name", issue.get("issue_category"));
            detail.add("translated_issue_category_name", issue.get("issue_category"));
            detail.add("translated_issue_priority", issue.get("priority"));
            JsonObject group = issue.has("group") ? store.find("groups", issue.get("group").getAsInt()) : null;
            detail.addProperty("group_name", group == null ? "" : group.get("name").getAsString());
            // A worker may not change the priority that the issue was raised with.
            detail.addProperty("is_priority_restricted", "ROLE_WORKER".equals(request.user.get("role").getAsString()));
            detail.add("default_priority_for_restriction", issue.get("priority"));
            return Reply.json(detail);
        }));

        // The customer's groups the issue can go to, each with its members, as AllGroupsResponse.
        server.route("GET", "analytics/get_all_group_list/{id}/", request -> Api.owned(store, request, "issues", "Issue not found", issue -> {
            JsonObject reply = new JsonObject();
            reply.add("groups", ActionsApi.groups(store, request));
            return Reply.json(reply);
        }));

        // The members of one of those groups, as AssigneeList.
        server.route("GET", "analytics/get_assignee_by_issue_id/{id}/", request -> Api.owned(store, request, "issues", "Issue not found", issue -> ActionsApi.assignees(store, request)));

        // The issue's activity log and files, as AuditDetail; the requester's own entries are marked as theirs.
        server.route("GET", "analytics/view_issue_report/{id}/", request -> Api.owned(store, request, "issues", "Issue not found", issue -> {
            JsonArray log = new JsonArray();
            JsonArray attachments = new JsonArray();
            for (JsonObject event : store.where("issue_events", "issue_id", issue.get("id").getAsInt())) {
                JsonObject entry = event.deepCopy();
                entry.addProperty("is_same_user", event.get("user_id").getAsInt() == request.user.get("id").getAsInt());
                log.add(entry);
                if (event.get("is_file").getAsBoolean()) {
                    JsonObject attachment = new JsonObject();
                    attachment.add("url", event.get("statement"));
                    attachment.add("mime_type", event.get("mime_type"));
                    attachments.add(attachment);
                }
            }
            JsonObject media = new JsonObject();
            media.add("attachments", attachments);
            JsonObject reply = new JsonObject();
            reply.add("details", new JsonObject());
            reply.add("media", media);
            reply.add("activity", log);
            return Reply.json(reply);
        }));

        // ActionFilterRequest: a partial change; each field sent changes the issue and goes on its log.
        server.route("POST", "analytics/edit_issue/{id}/", request -> Api.owned(store, request, "issues", "Issue not found", issue -> {
            JsonObject body = request.body();
            if (flag(body, "delete")) {
                store.delete("issues", issue.get("id").getAsInt());
                return Api.message("Issue deleted successfully");
            }
            String[][] plain = {{"status", "issue_status"}, {"priority", "priority"}, {"title", "title"}, {"description", "description"}};
            for (String[] field : plain) {
                if (!text(body, field[0]).isEmpty()) {
                    issue.addProperty(field[1], text(body, field[0]));
                    event(store, issue, request.user, "changed the " + field[0] + " to " + text(body, field[0]), false, null);
                }
            }
            if (!text(body, "issue_category").isEmpty()) {
                JsonObject category = store.find("issue_categories", Integer.parseInt(text(body, "issue_category")));
                if (category == null || !category.get("customer").equals(request.user.get("customer"))) return Reply.error(400, "No such category");
                issue.add("issue_category_id", category.get("id"));
                issue.add("issue_category", category.get("name"));
                event(store, issue, request.user, "changed the category to " + category.get("name").getAsString(), false, null);
            }
            if (!text(body, "group").isEmpty()) issue.addProperty("group", Integer.parseInt(text(body, "group")));
            if (!text(body, "assignee").isEmpty()) {
                JsonObject assignee = store.find("users", Integer.parseInt(text(body, "assignee")));
                if (assignee == null || !assignee.get("customer").equals(request.user.get("customer"))) return Reply.error(400, "No such assignee");
                issue.add("assignee_id", assignee.get("id"));
                event(store, issue, request.user, "assigned the issue to " + assignee.get("first_name").getAsString(), false, null);
            }
            if (!text(body, "extend_date").isEmpty()) {
                issue.addProperty("extended_deadline_date", text(body, "extend_date"));
                event(store, issue, request.user, "extended the deadline to " + text(body, "extend_date"), false, null);
            } else if (!text(body, "extend_days").isEmpty() || !text(body, "extend_hours").isEmpty()) {
                String from = issue.has("extended_deadline_date") ? issue.get("extended_deadline_date").getAsString() : issue.get("deadline_date").getAsString();
                long hours = 24L * number(body, "extend_days") + number(body, "extend_hours");
                String until = LocalDate.parse(from).atStartOfDay().plusHours(hours).toLocalDate().toString();
                issue.addProperty("extended_deadline_date", until);
                event(store, issue, request.user, "extended the deadline to " + until, false, null);
            }
            if (!text(body, "action_comment").isEmpty()) event(store, issue, request.user, text(body, "action_comment"), false, null);
            return Api.message("Issue updated successfully");
        }));

        // A file or photo for the issue: kept, and put on its log as a file entry, which its media lists.
        server.route("POST", "analytics/upload_issue_attachment/{id}/", request -> Api.owned(store, request, "issues", "Issue not found", issue -> {
            StubServer.Part file = request.parts.get("file");
            if (file == null || file.filename == null) return Reply.error(400, "file is required");
            String url = store.saveFile(file.filename, file.data);
            event(store, issue, request.user, url, true, request.field("mime_type"));
            JsonObject reply = new JsonObject();
            reply.addProperty("url", url);
            reply.addProperty("file_url", url);
            return Reply.json(reply);
        }));
    }

    static void event(Store store, JsonObject issue, JsonObject user, String statement, boolean file, String mimeType) {
        JsonObject event = new JsonObject();
        event.add("issue_id", issue.get("id"));
        event.add("user_id", user.get("id"));
        event.addProperty("object", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
        event.addProperty("statement", statement);
        event.addProperty("is_file", file);
        event.addProperty("mime_type", mimeType);
        event.addProperty("date", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("MMM dd, hh:mm a", java.util.Locale.US)));
        store.insert("issue_events", event);
    }

    private static long number(JsonObject object, String key) {
        return text(object, key).isEmpty() ? 0 : Long.parseLong(text(object, key));
    }

    private static boolean statusOverdue(JsonObject filter) {
        if (!filter.has("status") || !filter.get("status").isJsonArray()) return false;
        for (JsonElement status : filter.getAsJsonArray("status")) if (status.getAsString().equalsIgnoreCase("overdue")) return true;
        return false;
    }

    /** Past its (extended) deadline and not yet resolved or closed. */
    static boolean overdue(JsonObject issue) {
        String status = issue.get("issue_status").getAsString();
        String deadline = issue.has("extended_deadline_date") ? issue.get("extended_deadline_date").getAsString() : issue.get("deadline_date").getAsString();
        return (status.equals("Open") || status.equals("On Hold")) && LocalDate.parse(deadline).isBefore(LocalDate.now());
    }

    /** An issue as the app's list row (Issue). */
    static JsonObject row(Store store, JsonObject issue) {
        JsonObject row = issue.deepCopy();
        row.remove("customer");
        row.add("translated_issue_status", issue.get("issue_status"));
        row.add("translated_priority", issue.get("priority"));
        JsonObject assignee = issue.has("assignee_id") ? store.find("users", issue.get("assignee_id").getAsInt()) : null;
        row.addProperty("assignee", assignee == null ? "" : assignee.get("first_name").getAsString() + " " + assignee.get("last_name").getAsString());
        return row;
    }

    private static boolean within(JsonObject filter, String list, JsonElement value) {
        if (!filter.has(list) || !filter.get(list).isJsonArray() || filter.getAsJsonArray(list).size() == 0) return true;
        for (JsonElement item : filter.getAsJsonArray(list)) {
            if (value != null && !value.isJsonNull() && item.getAsString().equalsIgnoreCase(value.getAsString())) return true;
        }
        return false;
    }
}
