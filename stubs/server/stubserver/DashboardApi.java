// Dashboards: every figure is computed from the missions (with their status, date, location, worker, score; their form
// and type are their project's) and the answers the server holds, narrowed by the app's ReportFilter. Also the
// signed-in user's notifications.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import stubserver.StubServer.Reply;

import static stubserver.Api.text;

final class DashboardApi {
    private static final DateTimeFormatter FILTER_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH);

    private DashboardApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        server.route("POST", "analytics/get_task_status_wise_count_data/", request -> Api.signedIn(request, () -> {
            List<JsonObject> missions = missions(store, request.user, request.body());
            JsonObject stats = new JsonObject();
            stats.addProperty("total_task", missions.size());
            stats.addProperty("completed_task", count(missions, "completed"));
            stats.addProperty("in_progress_task", count(missions, "in_progress"));
            stats.addProperty("pending_task", count(missions, "assigned"));
            stats.addProperty("rejected_task", count(missions, "rejected"));
            stats.addProperty("total_worker", distinct(missions, "worker"));
            stats.addProperty("total_checklist", distinct(missions, "form"));
            stats.addProperty("total_locations", distinct(missions, "location"));
            return stats;
        }));
        server.route("POST", "analytics/get_top_ten_point/", request -> Api.signedIn(request, () -> questionScores(store, request, true)));
        server.route("POST", "analytics/get_bottom_ten_point/", request -> Api.signedIn(request, () -> questionScores(store, request, false)));

        // Bar charts as rows [label, value, colour] under a header row, and [label, value, id] per bar in data_filter.
        server.route("POST", "analytics/get_checklist_wise_audit_score_performance/", request -> Api.signedIn(request, () ->
                scoreChart(missions(store, request.user, request.body()), "form", id -> name(store, "forms", id), "Checklist")));
        server.route("POST", "analytics/get_location_wise_audit_score_performance/", request -> Api.signedIn(request, () ->
                scoreChart(missions(store, request.user, request.body()), "location", id -> name(store, "locations", id), "Location")));
        server.route("POST", "analytics/get_city_wise_audit_score_performance/", request -> Api.signedIn(request, () ->
                scoreChart(withLocationField(store, missions(store, request.user, request.body()), "city"), "city", city -> city, "City")));
        server.route("POST", "analytics/get_state_wise_audit_score_performance/", request -> Api.signedIn(request, () ->
                scoreChart(withLocationField(store, missions(store, request.user, request.body()), "region"), "region", id -> name(store, "regions", id), "Region").get("data")));
        server.route("POST", "analytics/get_worker_wise_audit_count/", request -> Api.signedIn(request, () -> {
            Map<String, List<JsonObject>> byWorker = group(missions(store, request.user, request.body()), "worker");
            JsonArray data = rows(header("Worker", "Audits"));
            JsonArray ids = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : byWorker.entrySet()) {
                JsonObject user = store.find("users", Integer.parseInt(e.getKey()));
                String label = user.get("first_name").getAsString() + " " + user.get("last_name").getAsString();
                data.add(row(label, e.getValue().size()));
                ids.add(row(label, e.getValue().size(), e.getKey()));
            }
            return dataResponse(data, ids);
        }));

        server.route("GET", "customer/get_active_project_checklist/", request -> Api.signedIn(request, () ->
                options(store.where("forms", "customer", customer(request.user)))));
        server.route("POST", "analytics/get_all_lists_for_filter/", request -> Api.signedIn(request, () -> {
            JsonObject lists = new JsonObject();
            lists.add("projects", options(store.where("projects", "customer", customer(request.user))));
            JsonArray cities = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject location : store.where("locations", "customer", customer(request.user))) {
                if (!has(location, "city")) continue;
                String city = location.get("city").getAsString();
                if (seen.contains(city)) continue;
                seen.add(city);
                cities.add(option(seen.size(), city));
            }
            lists.add("cities", cities);
            lists.add("assignees", new JsonArray());
            lists.add("designations", new JsonArray());
            lists.add("sections", new JsonArray());
            JsonArray reply = new JsonArray();
            reply.add(lists);
            return reply;
        }));
        server.route("POST", "analytics/get_locations_by_cities/", request -> Api.signedIn(request, () -> {
            JsonArray cities = request.body().has("cities") ? request.body().getAsJsonArray("cities") : new JsonArray();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject location : store.where("locations", "customer", customer(request.user))) {
                if (cities.contains(location.get("city"))) found.add(location);
            }
            JsonObject reply = new JsonObject();
            reply.add("locations", options(found));
            return reply;
        }));

        // Completion rates per checklist, then per region (sites), then per location in a region.
        server.route("POST", "analytics/get_completion_rate_for_scheduled_tasks/", request -> Api.signedIn(request, () -> {
            JsonArray items = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : group(typed(store, missions(store, request.user, request.body()), "schedule"), "form").entrySet()) {
                items.add(scheduleItem(Integer.parseInt(e.getKey()), name(store, "forms", e.getKey()), e.getValue()));
            }
            return items;
        }));
        server.route("POST", "analytics/get_view_site_progress_scheduled_tasks/", request -> Api.signedIn(request, () ->
                completionByPlace(store, typed(store, missions(store, request.user, request.body()), "schedule"), request.body(), true)));
        server.route("POST", "analytics/get_sub_manager_site_progress_chart_scheduled_tasks/", request -> Api.signedIn(request, () ->
                completionByPlace(store, typed(store, missions(store, request.user, request.body()), "schedule"), request.body(), true)));
        server.route("POST", "analytics/get_completion_rate_for_open_tasks/", request -> Api.signedIn(request, () -> {
            JsonArray items = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : group(typed(store, missions(store, request.user, request.body()), "open"), "form").entrySet()) {
                items.add(countItem(Integer.parseInt(e.getKey()), name(store, "forms", e.getKey()), e.getValue()));
            }
            return items;
        }));
        server.route("POST", "analytics/get_view_site_progress_open_tasks/", request -> Api.signedIn(request, () ->
                completionByPlace(store, typed(store, missions(store, request.user, request.body()), "open"), request.body(), false)));
        server.route("POST", "analytics/get_sub_manager_site_progress_chart_open_tasks/", request -> Api.signedIn(request, () ->
                completionByPlace(store, typed(store, missions(store, request.user, request.body()), "open"), request.body(), false)));
        server.route("POST", "analytics/get_trend_of_schedule_tasks/", request -> Api.signedIn(request, () -> trend(store, request, "schedule")));
        server.route("POST", "analytics/get_trend_of_open_tasks/", request -> Api.signedIn(request, () -> trend(store, request, "open")));

        // Audit progress: per scheduled project, per open project, and per day.
        server.route("POST", "analytics/get_completion_rate_for_scheduled_projects/", request -> Api.signedIn(request, () -> {
            JsonArray reply = new JsonArray();
            LocalDate today = LocalDate.now();
            for (JsonObject project : projects(store, request.user, "schedule")) {
                List<JsonObject> missions = ofProject(missions(store, request.user, request.body()), project);
                int lapsed = 0;
                int pending = 0;
                for (JsonObject m : missions) {
                    if (status(m, "completed")) continue;
                    if (LocalDate.parse(m.get("date").getAsString()).isBefore(today)) lapsed++;
                    else pending++;
                }
                JsonObject row = new JsonObject();
                row.addProperty("project_id", project.get("id").getAsInt());
                row.addProperty("project_name", StartApi.name(project));
                row.addProperty("pending", String.valueOf(pending));
                row.addProperty("lapsed", String.valueOf(lapsed));
                row.addProperty("days_left", daysLeft(project) + " days");
                reply.add(row);
            }
            return reply;
        }));
        server.route("POST", "analytics/get_recent_progress_for_scheduled_projects/", request -> Api.signedIn(request, () -> {
            JsonArray rows = new JsonArray();
            LocalDate to = date(request.body(), "toDate", LocalDate.now());
            for (JsonObject project : projects(store, request.user, "schedule")) {
                List<JsonObject> missions = ofProject(missions(store, request.user, new JsonObject()), project);
                JsonObject row = new JsonObject();
                row.addProperty("project_id", project.get("id").getAsInt());
                row.addProperty("project_name", StartApi.name(project));
                for (LocalDate day = to.minusDays(2); !day.isAfter(to); day = day.plusDays(1)) {
                    row.addProperty(DAY.format(day), completedOn(missions, day));
                }
                rows.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("rows", rows);
            return reply;
        }));
        server.route("POST", "analytics/get_completion_rate_for_open_projects/", request -> Api.signedIn(request, () -> {
            JsonArray reply = new JsonArray();
            for (JsonObject project : projects(store, request.user, "open")) {
                List<JsonObject> missions = ofProject(missions(store, request.user, request.body()), project);
                JsonObject row = new JsonObject();
                row.addProperty("project_id", project.get("id").getAsInt());
                row.addProperty("project", StartApi.name(project));
                row.addProperty("today_shops", completedOn(missions, LocalDate.now()));
                row.addProperty("total_shops", count(missions, "completed"));
                row.addProperty("days_left", daysLeft(project));
                reply.add(row);
            }
            return reply;
        }));
        server.route("POST", "analytics/get_recent_ten_days_audit_audit_progress/", request -> Api.signedIn(request, () -> {
            List<JsonObject> missions = missions(store, request.user, new JsonObject());
            LocalDate to = date(request.body(), "toDate", LocalDate.now());
            JsonArray data = rows(header("Day", "Audits"));
            for (LocalDate day = to.minusDays(9); !day.isAfter(to); day = day.plusDays(1)) {
                data.add(row(DAY.format(day), completedOn(missions, day)));
            }
            return dataResponse(data, new JsonArray());
        }));
        server.route("POST", "analytics/get_view_site_progress_open_project/", request -> Api.signedIn(request, () ->
                googleRows(store, typed(store, missions(store, request.user, request.body()), "open"), null)));
        server.route("POST", "analytics/get_sub_manager_site_progress_chart_open_project/", request -> Api.signedIn(request, () -> {
            JsonObject wrapped = new JsonObject();
            wrapped.add("data", googleRows(store, typed(store, missions(store, request.user, request.body()), "open"), intOrNull(request.body(), "hierarchy_level")));
            return wrapped;
        }));

        // One scheduled project's statistics.
        server.route("POST", "analytics/get_daily_progress_for_scheduled_projects/{id}/", request -> {
            JsonObject project = store.find("projects", request.param("id"));
            if (request.user != null && (project == null || project.get("customer").getAsInt() != customer(request.user)
                    || text(project, "start_date").isEmpty() || text(project, "end_date").isEmpty())) {
                return Reply.error(404, "No such schedule.");
            }
            return Api.signedIn(request, () -> {
            List<JsonObject> missions = ofProject(missions(store, request.user, new JsonObject()), project);
            LocalDate start = StartApi.date(text(project, "start_date"));
            LocalDate end = StartApi.date(text(project, "end_date"));
            JsonObject summary = new JsonObject();
            summary.addProperty("start_date", FILTER_DATE.format(start));
            summary.addProperty("end_date", FILTER_DATE.format(end));
            summary.addProperty("days_allowed", ChronoUnit.DAYS.between(start, end) + 1);
            summary.addProperty("days_remaining", daysLeft(project));
            summary.addProperty("total_count", missions.size());
            Map<String, int[]> perDay = new TreeMap<>();
            for (JsonObject m : missions) {
                int[] counts = perDay.computeIfAbsent(m.get("date").getAsString(), d -> new int[2]);
                counts[0]++;
                if (status(m, "completed")) counts[1]++;
            }
            JsonObject scheduled = new JsonObject();
            JsonObject completed = new JsonObject();
            JsonArray columns = new JsonArray();
            JsonArray line = rows(header("Day", "Completed"));
            for (Map.Entry<String, int[]> e : perDay.entrySet()) {
                String day = DAY.format(LocalDate.parse(e.getKey()));
                scheduled.addProperty(day, e.getValue()[0]);
                completed.addProperty(day, e.getValue()[1]);
                columns.add(day);
                line.add(row(day, e.getValue()[1]));
            }
            JsonArray table = new JsonArray();
            table.add(scheduled);
            table.add(completed);
            summary.add("table_row_data", table);
            summary.add("table_column_data", columns);
            summary.add("line_chart_data", line);
            int done = count(missions, "completed");
            int lapsed = 0;
            for (JsonObject m : missions) {
                if (!status(m, "completed") && LocalDate.parse(m.get("date").getAsString()).isBefore(LocalDate.now())) lapsed++;
            }
            JsonArray pie = rows(header("Status", "Count"));
            pie.add(row("Completed", done));
            pie.add(row("Lapsed", lapsed));
            pie.add(row("Pending", missions.size() - done - lapsed));
            summary.add("pie_chart_data", pie);
            return summary;
            });
        });
        server.route("POST", "analytics/get_view_site_progress_scheduled_project/", request -> Api.signedIn(request, () ->
                googleRows(store, projectMissions(store, request, true), null)));
        server.route("POST", "analytics/get_view_site_missed_scheduled_project/", request -> Api.signedIn(request, () ->
                googleRows(store, projectMissions(store, request, false), null)));
        server.route("POST", "analytics/get_sub_manager_site_progress_chart_scheduled_project/", request -> Api.signedIn(request, () -> {
            JsonObject wrapped = new JsonObject();
            wrapped.add("data", googleRows(store, projectMissions(store, request, true), intOrNull(request.body(), "region_id")));
            return wrapped;
        }));

        server.route("GET", "notifications/get_all_notifications_login_user/", request -> Api.signedIn(request, () ->
                Store.array(store.where("notifications", "user", request.user.get("id").getAsInt()))));
    }

    static int customer(JsonObject user) {
        return user.get("customer").getAsInt();
    }

    /**
     * The customer's missions that the ReportFilter lets through (not deleted), each a copy that also carries what the
     * figures group by: project, form (the project's), location, worker (while assigned) and type (open or schedule).
     */
    static List<JsonObject> missions(Store store, JsonObject user, JsonObject filter) {
        LocalDate from = date(filter, "fromDate", null);
        LocalDate to = date(filter, "toDate", null);
        Integer form = intOrNull(filter, "form_id");
        List<String> forms = strings(filter, "checklistIds");
        List<String> projects = strings(filter, "projectIds");
        List<String> locations = strings(filter, "projectLocationIds");
        List<String> cities = strings(filter, "cityIds");
        Integer region = intOrNull(filter, "region_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : store.where("missions", "customer", customer(user))) {
            if ("false".equals(text(m, "active"))) continue;
            JsonObject location = store.find("locations", m.get("location_id").getAsInt());
            JsonObject project = store.find("projects", m.get("project_id").getAsInt());
            // Only missions at a site with a city and region, of a project with a form.
            JsonObject projectForm = project == null ? null : StartApi.form(store, project);
            if (location == null || !has(location, "city", "region") || projectForm == null || !projectForm.has("id")) continue;
            m = m.deepCopy();
            m.add("project", m.get("project_id"));
            m.add("form", projectForm.get("id"));
            m.add("location", m.get("location_id"));
            if (m.has("user")) m.add("worker", m.get("user"));
            m.addProperty("type", Api.flag(m, "is_open_task") ? "open" : "schedule");
            LocalDate day = LocalDate.parse(m.get("date").getAsString());
            if (from != null && day.isBefore(from) || to != null && day.isAfter(to)) continue;
            if (form != null && m.get("form").getAsInt() != form) continue;
            // The completion screens add the checklist to projectIds too; form_id then says what is meant.
            if (form == null && !projects.isEmpty() && !projects.contains(m.get("project").getAsString())) continue;
            if (!forms.isEmpty() && !forms.contains(m.get("form").getAsString())) continue;
            if (!locations.isEmpty() && !locations.contains(m.get("location").getAsString())) continue;
            if (!cities.isEmpty() && !cities.contains(location.get("city").getAsString())) continue;
            if (!text(filter, "checklist").isEmpty() && !text(filter, "checklist").equals(m.get("form").getAsString())) continue;
            if (!text(filter, "locationId").isEmpty() && !text(filter, "locationId").equals(m.get("location").getAsString())) continue;
            if (!text(filter, "worker").isEmpty() && !text(filter, "worker").equals(text(m, "worker"))) continue;
            // At the last level of the completion screens the region id is a location's.
            if (region != null && "true".equals(text(filter, "location_wise_data")) && m.get("location").getAsInt() != region) continue;
            if (region != null && !"true".equals(text(filter, "location_wise_data")) && location.get("region").getAsInt() != region) continue;
            found.add(m);
        }
        return found;
    }

    private static List<JsonObject> typed(Store store, List<JsonObject> missions, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : missions) {
            if (type.equals(m.get("type").getAsString())) found.add(m);
        }
        return found;
    }

    /** The customer's running (not draft or archived) projects of the type, open or schedule, with their dates. */
    private static List<JsonObject> projects(Store store, JsonObject user, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : store.where("projects", "customer", customer(user))) {
            if (text(p, "start_date").isEmpty() || text(p, "end_date").isEmpty() || "Drafts".equals(text(p, "project_status"))
                    || "Archived".equals(text(p, "project_status"))) continue;
            if (type.equals("open".equals(text(p, "type")) ? "open" : "schedule")) found.add(p);
        }
        return found;
    }

    private static List<JsonObject> ofProject(List<JsonObject> missions, JsonObject project) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : missions) {
            if (m.get("project").getAsInt() == project.get("id").getAsInt()) found.add(m);
        }
        return found;
    }

    /** The filter's project's missions: the completed ones, or the lapsed ones (not done, day gone). */
    private static List<JsonObject> projectMissions(Store store, StubServer.Request request, boolean completed) {
        JsonObject filter = request.body().deepCopy();
        filter.remove("region_id");
        Integer project = intOrNull(filter, "project_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : missions(store, request.user, filter)) {
            if (project != null && m.get("project").getAsInt() != project) continue;
            boolean done = status(m, "completed");
            if (completed ? done : !done && LocalDate.parse(m.get("date").getAsString()).isBefore(LocalDate.now())) found.add(m);
        }
        return found;
    }

    private static boolean status(JsonObject mission, String status) {
        return status.equals(mission.get("status").getAsString());
    }

    private static int count(List<JsonObject> missions, String status) {
        int n = 0;
        for (JsonObject m : missions) if (status(m, status)) n++;
        return n;
    }

    private static int completedOn(List<JsonObject> missions, LocalDate day) {
        int n = 0;
        for (JsonObject m : missions) if (status(m, "completed") && day.toString().equals(m.get("date").getAsString())) n++;
        return n;
    }

    private static int distinct(List<JsonObject> missions, String field) {
        return group(missions, field).size();
    }

    private static Map<String, List<JsonObject>> group(List<JsonObject> missions, String field) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject m : missions) if (has(m, field)) groups.computeIfAbsent(m.get(field).getAsString(), k -> new ArrayList<>()).add(m);
        return groups;
    }

    /** Copies of the missions carrying a field of their location (city, region). */
    private static List<JsonObject> withLocationField(Store store, List<JsonObject> missions, String field) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject m : missions) {
            JsonObject copy = m.deepCopy();
            copy.add(field, store.find("locations", m.get("location").getAsInt()).get(field));
            copies.add(copy);
        }
        return copies;
    }

    private static long daysLeft(JsonObject project) {
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), StartApi.date(text(project, "end_date"))));
    }

    private static String name(Store store, String table, Object id) {
        JsonObject row = store.find(table, Integer.parseInt(String.valueOf(id)));
        return row == null || label(row).isEmpty() ? String.valueOf(id) : label(row);
    }

    /** A row's name: a location's, region's or template's name, else a template's form_name or a project's project. */
    private static String label(JsonObject row) {
        return !text(row, "name").isEmpty() ? text(row, "name") : !text(row, "form_name").isEmpty() ? text(row, "form_name") : text(row, "project");
    }

    /** Average score of the completed, scored missions per group, coloured by band. */
    private static JsonObject scoreChart(List<JsonObject> missions, String field, Function<String, String> label, String title) {
        JsonArray data = rows(header(title, "Score"));
        JsonArray ids = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : group(missions, field).entrySet()) {
            double sum = 0;
            int n = 0;
            for (JsonObject m : e.getValue()) {
                if (m.has("score") && status(m, "completed")) {
                    sum += m.get("score").getAsDouble();
                    n++;
                }
            }
            if (n == 0) continue;
            double average = sum / n;
            String name = label.apply(e.getKey());
            data.add(row(name, average, average >= 80 ? "green" : average >= 50 ? "orange" : "red"));
            ids.add(row(name, average, e.getKey()));
        }
        return dataResponse(data, ids);
    }

    /** The ten questions with the highest (or lowest) average score over the filtered missions' answers. */
    private static JsonObject questionScores(Store store, StubServer.Request request, boolean top) {
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (JsonObject m : missions(store, request.user, request.body())) {
            for (JsonObject answer : store.where("answers", "mission", m.get("id").getAsInt())) {
                if (!has(answer, "question", "score")) continue;
                double[] s = sums.computeIfAbsent(answer.get("question").getAsString(), q -> new double[2]);
                s[0] += answer.get("score").getAsDouble();
                s[1]++;
            }
        }
        List<Map.Entry<String, double[]>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> Double.compare(a.getValue()[0] / a.getValue()[1], b.getValue()[0] / b.getValue()[1]) * (top ? -1 : 1));
        JsonArray data = new JsonArray();
        for (Map.Entry<String, double[]> e : ranked.subList(0, Math.min(10, ranked.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("question", e.getKey());
            item.addProperty("score", String.format(Locale.ENGLISH, "%.1f", e.getValue()[0] / e.getValue()[1]));
            data.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject scheduleItem(int id, String name, List<JsonObject> missions) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("percent", missions.isEmpty() ? 0.0 : 100.0 * count(missions, "completed") / missions.size());
        item.addProperty("selected", false);
        return item;
    }

    private static JsonObject countItem(int id, String name, List<JsonObject> missions) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("count", count(missions, "completed"));
        return item;
    }

    /** Without region_id: one item per region; with it: one per location of that region (the last level). */
    private static JsonObject completionByPlace(Store store, List<JsonObject> missions, JsonObject filter, boolean percent) {
        boolean locationWise = intOrNull(filter, "region_id") != null;
        Map<String, List<JsonObject>> groups = locationWise ? group(missions, "location")
                : group(withLocationField(store, missions, "region"), "region");
        JsonArray items = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
            String name = name(store, locationWise ? "locations" : "regions", e.getKey());
            int id = Integer.parseInt(e.getKey());
            items.add(percent ? scheduleItem(id, name, e.getValue()) : countItem(id, name, e.getValue()));
        }
        JsonObject reply = new JsonObject();
        reply.add(percent ? "items" : "data", items);
        reply.addProperty("location_wise_data", locationWise);
        return reply;
    }

    /** Per day of the filter's range: the share of that day's missions that were completed. */
    private static JsonArray trend(Store store, StubServer.Request request, String type) {
        List<JsonObject> missions = typed(store, missions(store, request.user, request.body()), type);
        LocalDate to = date(request.body(), "toDate", LocalDate.now());
        LocalDate from = date(request.body(), "fromDate", to.minusDays(6));
        JsonArray reply = new JsonArray();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            int total = 0;
            for (JsonObject m : missions) if (day.toString().equals(m.get("date").getAsString())) total++;
            JsonObject stat = new JsonObject();
            stat.addProperty("time_interval", DAY.format(day));
            stat.addProperty("percentage", total == 0 ? 0.0 : 100.0 * completedOn(missions, day) / total);
            reply.add(stat);
        }
        return reply;
    }

    /** Google-Charts rows {c:[{v:label},{v:count},{v:drill-down id}]}: per region, or per location of one region. */
    private static JsonObject googleRows(Store store, List<JsonObject> missions, Integer region) {
        Map<String, List<JsonObject>> groups = region == null ? group(withLocationField(store, missions, "region"), "region")
                : group(withLocationField(store, missions, "region"), "location");
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
            if (region != null && e.getValue().get(0).get("region").getAsInt() != region) continue;
            JsonArray c = new JsonArray();
            c.add(cell(name(store, region == null ? "regions" : "locations", e.getKey())));
            c.add(cell(e.getValue().size()));
            c.add(cell(Integer.parseInt(e.getKey())));
            JsonObject row = new JsonObject();
            row.add("c", c);
            rows.add(row);
        }
        JsonObject table = new JsonObject();
        table.add("rows", rows);
        JsonObject reply = new JsonObject();
        reply.add("data", table);
        return reply;
    }

    private static JsonObject cell(Object value) {
        JsonObject cell = new JsonObject();
        if (value instanceof Number) cell.addProperty("v", (Number) value);
        else cell.addProperty("v", String.valueOf(value));
        return cell;
    }

    private static JsonObject dataResponse(JsonArray data, JsonArray ids) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("data_filter", ids);
        return reply;
    }

    private static JsonArray header(String... names) {
        JsonArray header = new JsonArray();
        for (String name : names) header.add(name);
        return header;
    }

    private static JsonArray rows(JsonArray header) {
        JsonArray rows = new JsonArray();
        rows.add(header);
        return rows;
    }

    private static JsonArray row(String label, Number value, String... more) {
        JsonArray row = new JsonArray();
        row.add(label);
        row.add(value);
        for (String m : more) row.add(m);
        return row;
    }

    private static JsonArray options(List<JsonObject> rows) {
        JsonArray options = new JsonArray();
        for (JsonObject row : rows) if (!label(row).isEmpty()) options.add(option(row.get("id").getAsInt(), label(row)));
        return options;
    }

    private static JsonObject option(int id, String name) {
        JsonObject option = new JsonObject();
        option.addProperty("id", id);
        option.addProperty("itemName", name);
        return option;
    }

    private static LocalDate date(JsonObject filter, String key, LocalDate fallback) {
        String value = text(filter, key);
        return value.isEmpty() ? fallback : LocalDate.parse(value, FILTER_DATE);
    }

    private static Integer intOrNull(JsonObject filter, String key) {
        return filter.has(key) && !filter.get(key).isJsonNull() ? filter.get(key).getAsInt() : null;
    }

    private static boolean has(JsonObject row, String... keys) {
        for (String key : keys) if (!row.has(key) || row.get(key).isJsonNull()) return false;
        return true;
    }

    private static List<String> strings(JsonObject filter, String key) {
        List<String> values = new ArrayList<>();
        if (filter.has(key) && filter.get(key).isJsonArray()) {
            for (JsonElement e : filter.getAsJsonArray(key)) if (!e.isJsonNull()) values.add(e.getAsString());
        }
        return values;
    }
}
