// Endpoints behind the signed-in start and home: banners, support content, getting-started stages, e-mail
// verification, password change, deep-linked tasks, quick incident reports and queue entries.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import stubserver.StubServer.Reply;

import static stubserver.Api.flag;

final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // Maintenance window and login banner of the user's customer; a password still equal to the expired one asks for a new one.
        server.route("GET", "common/get_maintenance_banner/", request -> Api.signedIn(request, () -> {
            JsonObject customer = store.find("customers", request.user.get("customer").getAsInt());
            JsonObject banner = new JsonObject();
            JsonObject window = new JsonObject();
            window.add("maintenance_window", text(customer, "maintenance_window"));
            window.add("maintenance_window_message", text(customer, "maintenance_window_message"));
            banner.addProperty("show_banner", !text(customer, "maintenance_window_message").isJsonNull());
            banner.add("data", window);
            banner.addProperty("showBannerOnLogin", !text(customer, "login_banner_url").isJsonNull());
            banner.add("showBannerOnLoginUrl", text(customer, "login_banner_url"));
            banner.addProperty("change_password1", request.user.has("expired_password")
                    && request.user.get("expired_password").getAsString().equals(request.user.get("password").getAsString()));
            return banner;
        }));

        // Tutorials, copyright and support address, or the FAQ page, in the asked language (English otherwise).
        server.route("POST", "customer/get_customer_support_content/", request -> Api.signedIn(request, () -> {
            JsonObject all = store.settings.has("support_content") ? store.settings.getAsJsonObject("support_content") : new JsonObject();
            String language = String.valueOf(request.field("iso_code"));
            JsonObject content = all.has(language) ? all.getAsJsonObject(language) : all.has("en") ? all.getAsJsonObject("en") : new JsonObject();
            JsonObject reply = new JsonObject();
            reply.add("copyright", text(content, "copyright"));
            reply.add("copyright_preview", text(content, "copyright_preview"));
            reply.add("support_email", text(content, "support_email"));
            reply.add("tutorials", content.has("tutorials") ? content.get("tutorials") : new JsonArray());
            if ("FAQ".equals(request.field("type"))) reply.add("content", text(content, "faq_html"));
            return reply;
        }));

        // Getting-started stages, from what the customer has set up so far.
        server.route("GET", "customer/get_completed_stages", request -> Api.signedIn(request, () -> {
            int customer = request.user.get("customer").getAsInt();
            boolean users = store.where("users", "customer", customer).size() > 1;
            boolean templates = !store.where("forms", "customer", customer).isEmpty();
            boolean sites = !store.where("locations", "customer", customer).isEmpty();
            boolean sample = !store.where("sample_inspections", "customer", customer).isEmpty();
            boolean reports = false;
            for (JsonObject mission : store.where("missions", "customer", customer)) {
                String status = mission.has("status") ? mission.get("status").getAsString() : "";
                reports |= status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("submitted");
            }
            JsonObject stages = new JsonObject();
            stages.addProperty("has_users", users);
            stages.addProperty("has_template", templates);
            stages.addProperty("has_sites", sites);
            stages.addProperty("has_filled_sample_inspection", sample);
            stages.addProperty("has_filled_reports", reports);
            stages.addProperty("all_done", users && templates && sites && sample && reports);
            stages.addProperty("hidden", flag(request.user, "is_verified"));
            return stages;
        }));

        // Sends a verification link to the user's address; the server keeps the link's token.
        server.route("POST", "common/request_token/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject body = request.body();
            if (!body.has("user_id") || body.get("user_id").isJsonNull()
                    || body.get("user_id").getAsInt() != request.user.get("id").getAsInt()) {
                return Reply.error(400, "Unknown user.");
            }
            JsonObject link = new JsonObject();
            link.addProperty("user", request.user.get("id").getAsInt());
            link.addProperty("token", store.newSession(request.user));
            store.insert("verification_links", link);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "A verification link was sent to " + request.user.get("email").getAsString());
            return Reply.json(reply);
        });

        // The old password must match; the new one replaces it.
        server.route("POST", "common/change_password/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject body = request.body();
            String old = body.has("old_password") ? body.get("old_password").getAsString() : null;
            String next = body.has("new_password") ? body.get("new_password").getAsString() : "";
            if (!request.user.get("password").getAsString().equals(old)) return Reply.error(400, "Old password is incorrect.");
            if (next.isEmpty()) return Reply.error(400, "New password may not be blank.");
            request.user.addProperty("password", next);
            return Reply.json(Api.session(store, request.user));
        });

        // A task opened from a link: the scheduled or open project of the link's id, as the task lists give it (the
        // app starts it by that id as the project's).
        server.route("GET", "shopper/get_open_tasks_details/{id}/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject project = Api.own(store, request, "projects", request.params.get("id"));
            if (project == null) return Reply.error(404, "Not found.");
            return Reply.json(StartApi.task(store, project));
        });

        // The customer's sites, for the incident sheet and the queue dialog.
        server.route("GET", "analytics/get_location_list/", request -> Api.signedIn(request, () -> {
            JsonObject reply = new JsonObject();
            reply.add("locations", Api.named(store.where("locations", "customer", request.user.get("customer").getAsInt())));
            return reply;
        }));

        // The customer's issue categories that are in use.
        server.route("GET", "analytics/get_active_customer_categories/", request -> Api.signedIn(request, () -> {
            List<JsonObject> categories = store.where("issue_categories", "customer", request.user.get("customer").getAsInt());
            categories.removeIf(category -> !flag(category, "active"));
            return Api.categories(categories);
        }));

        // A quick incident report: a new open issue at the given site or position, due in a week.
        server.route("POST", "analytics/create_issue/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject body = request.body();
            JsonObject site = body.has("issue_location") ? store.find("locations", body.get("issue_location").getAsInt()) : null;
            boolean positioned = body.has("latitude") && body.has("longitude");
            if (site == null && !positioned) return Reply.error(400, "Select a site or a position for the issue.");
            JsonObject category = body.has("issue_category") ? store.find("issue_categories", body.get("issue_category").getAsInt()) : null;
            if (category == null) return Reply.error(400, "Select a category for the issue.");
            JsonObject issue = new JsonObject();
            issue.addProperty("customer", request.user.get("customer").getAsInt());
            if (site != null) {
                issue.add("location_id", site.get("id"));
                issue.add("issue_location", site.get("name"));
                issue.add("city", site.get("city"));
            } else {
                issue.addProperty("issue_location", body.get("latitude").getAsDouble() + "," + body.get("longitude").getAsDouble());
            }
            if (positioned) {
                issue.add("latitude", body.get("latitude"));
                issue.add("longitude", body.get("longitude"));
            }
            issue.add("issue_category_id", category.get("id"));
            issue.add("issue_category", category.get("name"));
            issue.add("title", category.get("name"));
            issue.addProperty("description", "");
            issue.addProperty("priority", "Medium");
            issue.addProperty("issue_status", "Open");
            issue.addProperty("created_at", LocalDate.now().toString());
            issue.addProperty("deadline_date", LocalDate.now().plusDays(7).toString());
            issue.addProperty("created_by", request.user.get("id").getAsInt());
            if (body.has("assignee")) issue.add("assignee_id", body.get("assignee"));
            if (body.has("group")) issue.add("group", body.get("group"));
            store.insert("issues", issue);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Issue created");
            reply.addProperty("issue_id", issue.get("id").getAsInt());
            return Reply.json(reply);
        });

        // A queue count at a site with its answers; only customers with queue management take them.
        server.route("POST", "customer/save_queue_data/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            if (!flag(request.user, "show_queue_management")) return Reply.error(403, "Queue management is not enabled.");
            JsonObject body = request.body();
            if (!body.has("location_id") || store.find("locations", body.get("location_id").getAsInt()) == null) {
                return Reply.error(400, "Select a site.");
            }
            JsonObject entry = body.deepCopy();
            entry.addProperty("user", request.user.get("id").getAsInt());
            store.insert("queue_entries", entry);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Queue data saved");
            return Reply.json(reply);
        });
    }

    private static JsonElement text(JsonObject row, String key) {
        return row != null && row.has(key) ? row.get(key) : com.google.gson.JsonNull.INSTANCE;
    }
}
