// Issues and incidents: the filtered list with its status and priority counts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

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
            shown.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
            int limit = filter.has("limit") ? filter.get("limit").getAsInt() : 25;
            int from = (filter.has("offset") && !filter.get("offset").isJsonNull() ? filter.get("offset").getAsInt() : 0) * limit;
            JsonArray rows = new JsonArray();
            for (int i = from; i < Math.min(shown.size(), from + limit); i++) rows.add(row(store, shown.get(i)));
            reply.addProperty("total_count", shown.size());
            reply.add("issues", rows);
            return reply;
        }));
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

    private static boolean flag(JsonObject filter, String key) {
        return filter.has(key) && !filter.get(key).isJsonNull() && filter.get(key).getAsBoolean();
    }

    private static boolean within(JsonObject filter, String list, JsonElement value) {
        if (!filter.has(list) || !filter.get(list).isJsonArray() || filter.getAsJsonArray(list).size() == 0) return true;
        for (JsonElement item : filter.getAsJsonArray(list)) {
            if (value != null && !value.isJsonNull() && item.getAsString().equalsIgnoreCase(value.getAsString())) return true;
        }
        return false;
    }
}
