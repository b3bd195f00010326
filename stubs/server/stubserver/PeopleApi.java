// The replacement server's profile, business profile, team member and group endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Part;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.Api.message;
import static stubserver.Api.text;

final class PeopleApi {
    private static final int PAGE_SIZE = 10;

    private PeopleApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // Personal info: the fields the request carries replace the user's.
        server.route("POST", "common/update_profile/", request -> signedIn(request, () -> {
            JsonObject body = request.body();
            if (text(body, "first_name").isEmpty()) return Reply.error(400, "First name is required.");
            String email = text(body, "email");
            for (JsonObject other : store.where("users", "email", email)) {
                if (other != request.user) return Reply.error(400, "A user with this email already exists.");
            }
            for (String key : new String[]{"first_name", "last_name", "mobile_number", "country_code", "dial_code", "email"}) {
                if (body.has(key) && !body.get(key).isJsonNull() && !(key.equals("email") && email.isEmpty())) request.user.add(key, body.get(key));
            }
            return message("Profile updated successfully.");
        }));

        server.route("POST", "common/upload_image/", request -> signedIn(request, () -> {
            Part image = request.parts.get("image_url");
            if (image == null || image.filename == null || image.data.length == 0) return Reply.error(400, "No image was sent.");
            String url = store.saveFile(image.filename, image.data);
            request.user.addProperty("image_url", url);
            JsonObject reply = new JsonObject();
            reply.addProperty("image_url", url);
            return reply;
        }));

        // Business profile: one per customer, super admin only for changes.
        server.route("GET", "customer/get_customer/", request -> signedIn(request, () -> {
            JsonObject customer = customer(store, request);
            JsonObject profile = new JsonObject();
            for (String key : BUSINESS_KEYS) profile.add(key, customer.has(key) ? customer.get(key) : null);
            profile.add("business_name", customer.get("name"));
            profile.add("logo", customer.get("logo"));
            JsonObject industry = customer.has("industry_id") ? store.find("industry_categories", customer.get("industry_id").getAsInt()) : null;
            // "0" is the app's mark for a customer without an industry yet (a business that skipped sign-up step 2).
            profile.addProperty("industry", industry != null ? industry.get("name").getAsString() : text(customer, "industry").isEmpty() ? "0" : text(customer, "industry"));
            profile.add("industry_category", industry == null ? null : industry.get("id"));
            return profile;
        }));

        server.route("POST", "customer/update_customer/", request -> signedIn(request, () -> {
            if (!isSuperAdmin(request.user)) return Reply.error(403, "Only a super admin can change the business profile.");
            JsonObject body = request.body();
            if (text(body, "business_name").isEmpty()) return Reply.error(400, "Business name is required.");
            JsonObject customer = customer(store, request);
            customer.addProperty("name", text(body, "business_name"));
            for (String key : BUSINESS_KEYS) {
                if (body.has(key) && !body.get(key).isJsonNull()) customer.add(key, body.get(key));
            }
            String industryText = text(body, "industry");
            if (industryText.matches("\\d+")) {
                JsonObject industry = store.find("industry_categories", Integer.parseInt(industryText));
                if (industry == null) return Reply.error(400, "Unknown industry.");
                customer.add("industry_id", industry.get("id"));
                customer.add("industry", industry.get("name"));
            } else if (!industryText.isEmpty()) {
                customer.remove("industry_id");
                customer.addProperty("industry", industryText);
            }
            return message("Business profile updated successfully.");
        }));

        server.route("POST", "customer/upload_logo/", request -> signedIn(request, () -> {
            if (!isSuperAdmin(request.user)) return Reply.error(403, "Only a super admin can change the logo.");
            Part logo = request.parts.get("logo");
            if (logo == null || logo.filename == null || logo.data.length == 0) return Reply.error(400, "No logo was sent.");
            String url = store.saveFile(logo.filename, logo.data);
            customer(store, request).addProperty("logo", url);
            JsonObject reply = new JsonObject();
            reply.addProperty("url", url);
            return reply;
        }));

        // Team members of the signed-in user's customer: pages of ten, searched by name or email.
        server.route("POST", "customer/get_team_list/", request -> signedIn(request, () -> {
            JsonObject body = request.body();
            String search = text(body, "search").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : teamOf(store, request.user)) {
                String name = user.get("first_name").getAsString() + " " + user.get("last_name").getAsString();
                if (name.toLowerCase(Locale.ROOT).contains(search) || user.get("email").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                    found.add(member(user));
                }
            }
            int page = (int) number(body, "page");
            JsonObject list = new JsonObject();
            list.add("members", Store.array(found.subList(Math.min(found.size(), page * PAGE_SIZE), Math.min(found.size(), (page + 1) * PAGE_SIZE))));
            list.addProperty("count", found.size());
            return list;
        }));

        server.route("POST", "customer/add_team_member/", request -> manager(request, () -> {
            JsonObject body = request.body();
            String email = text(body, "email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.error(400, "Enter a valid email address.");
            if (!store.where("users", "email", email).isEmpty()) return Reply.error(400, "A user with this email already exists.");
            JsonObject user = invitee(request.user, email, text(body, "first_name"), text(body, "last_name"),
                    text(body, "role").isEmpty() ? "ROLE_WORKER" : text(body, "role"));
            return member(store.insert("users", user));
        }));

        // A members spreadsheet (CSV, or the first sheet of an .xls, .xlsx or .xlsm workbook) with a header row (first
        // name, last name, email, role): each new, valid address is invited; the others are reported by row.
        server.route("POST", "customer/get_team_list/csv/", request -> manager(request, () -> {
            Part csv = request.parts.get("csv");
            List<String[]> lines = csv == null || csv.filename == null ? null : rows(csv);
            if (lines == null || lines.isEmpty()) return Reply.error(400, "Please upload the members file as CSV, XLS, XLSX or XLSM.");
            List<String> header = new ArrayList<>();
            for (String name : lines.get(0)) header.add(name.trim().toLowerCase(Locale.ROOT).replace(' ', '_'));
            if (!header.contains("email")) return Reply.error(400, "The file has no email column.");
            JsonArray added = new JsonArray();
            JsonArray errors = new JsonArray();
            for (int i = 1; i < lines.size(); i++) {
                String[] cells = lines.get(i);
                if (String.join("", cells).trim().isEmpty()) continue;
                JsonObject row = new JsonObject();
                for (int c = 0; c < header.size() && c < cells.length; c++) row.addProperty(header.get(c), cells[c].trim());
                String email = text(row, "email");
                String role = text(row, "role").isEmpty() ? "ROLE_WORKER" : "ROLE_" + text(row, "role").toUpperCase(Locale.ROOT).replace("ROLE_", "").replace(' ', '_');
                String problem = !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "invalid email"
                        : !store.where("users", "email", email).isEmpty() ? "already a member"
                        : !ROLES.contains(role) ? "unknown role" : null;
                if (problem != null) {
                    errors.add("Row " + (i + 1) + ": " + email + ": " + problem);
                    continue;
                }
                JsonObject user = invitee(request.user, email, text(row, "first_name"), text(row, "last_name"), role);
                added.add(member(store.insert("users", user)));
            }
            if (added.size() == 0) return Reply.error(400, errors.size() == 0 ? "The file has no members." : errors.get(0).getAsString());
            JsonObject reply = new JsonObject();
            reply.add("added", added);
            reply.add("errors", errors);
            return reply;
        }));

        server.route("POST", "customer/change_team_member_role/{id}/", request -> manager(request, () -> {
            JsonObject user = teamMember(store, request);
            if (user == null) return Reply.error(404, "No such team member.");
            String role = text(request.body(), "role");
            if (!ROLES.contains(role)) return Reply.error(400, "Unknown role.");
            if (user == request.user) return Reply.error(400, "You cannot change your own role.");
            user.addProperty("role", role);
            JsonObject reply = new JsonObject();
            reply.addProperty("role", role);
            return reply;
        }));

        server.route("GET", "customer/resend_invitation/{id}/", request -> manager(request, () -> {
            JsonObject user = teamMember(store, request);
            if (user == null) return Reply.error(404, "No such team member.");
            if (!"Pending".equals(status(user))) return Reply.error(400, "This member has already joined.");
            user.addProperty("invitations_sent", (user.has("invitations_sent") ? user.get("invitations_sent").getAsInt() : 0) + 1);
            return message("Invitation sent again.");
        }));

        // The app deletes a member through this path.
        server.route("GET", "customer/get_team_list/{id}/", request -> manager(request, () -> {
            JsonObject user = teamMember(store, request);
            if (user == null) return Reply.error(404, "No such team member.");
            if (user == request.user) return Reply.error(400, "You cannot remove yourself.");
            store.delete("users", user.get("id").getAsInt());
            store.table("group_members").removeIf(row -> row.get("user").getAsInt() == user.get("id").getAsInt());
            return member(user);
        }));

        // Groups of the customer, and their members (rows of group_members: id, group, user).
        server.route("GET", "customer/get_groups/", request -> signedIn(request, () -> {
            JsonArray groups = new JsonArray();
            for (JsonObject group : store.where("groups", "customer", request.user.get("customer").getAsInt())) groups.add(group(store, group));
            JsonObject reply = new JsonObject();
            reply.add("groups", groups);
            return reply;
        }));

        server.route("POST", "customer/add_group/", request -> manager(request, () -> {
            String name = text(request.body(), "group_name");
            if (name.trim().isEmpty()) return Reply.error(400, "Please enter group name.");
            if (groupNamed(store, request.user, name) != null) return Reply.error(400, "A group with this name already exists.");
            JsonObject group = new JsonObject();
            group.add("customer", request.user.get("customer"));
            group.addProperty("name", name);
            group.add("created_by", request.user.get("id"));
            group = store.insert("groups", group);
            JsonObject reply = new JsonObject();
            reply.add("group_id", group.get("id"));
            reply.addProperty("group_name", name);
            return reply;
        }));

        server.route("POST", "customer/edit_group_name/{id}/", request -> manager(request, () -> {
            JsonObject group = customerGroup(store, request.user, request.param("id"));
            if (group == null) return Reply.error(404, "No such group.");
            String name = text(request.body(), "name");
            if (name.trim().isEmpty()) return Reply.error(400, "Please enter group name.");
            JsonObject same = groupNamed(store, request.user, name);
            if (same != null && same != group) return Reply.error(400, "A group with this name already exists.");
            group.addProperty("name", name);
            JsonObject reply = new JsonObject();
            reply.addProperty("name", name);
            return reply;
        }));

        server.route("GET", "customer/delete_group/{id}/", request -> manager(request, () -> {
            JsonObject group = customerGroup(store, request.user, request.param("id"));
            if (group == null) return Reply.error(404, "No such group.");
            JsonObject reply = group(store, group);
            store.delete("groups", group.get("id").getAsInt());
            store.table("group_members").removeIf(row -> row.get("group").getAsInt() == group.get("id").getAsInt());
            return reply;
        }));

        server.route("GET", "customer/get_group_users/{id}/", request -> signedIn(request, () -> {
            JsonObject group = customerGroup(store, request.user, request.param("id"));
            if (group == null) return Reply.error(404, "No such group.");
            JsonArray members = new JsonArray();
            for (JsonObject row : store.where("group_members", "group", group.get("id").getAsInt())) {
                JsonObject member = person(store.find("users", row.get("user").getAsInt()));
                member.add("id", row.get("id"));
                members.add(member);
            }
            JsonObject reply = new JsonObject();
            reply.add("members", members);
            return reply;
        }));

        server.route("GET", "customer/get_all_members_not_added_to_group/{id}/", request -> signedIn(request, () -> {
            JsonObject group = customerGroup(store, request.user, request.param("id"));
            if (group == null) return Reply.error(404, "No such group.");
            JsonArray members = new JsonArray();
            for (JsonObject user : teamOf(store, request.user)) {
                if (membership(store, group, user) == null) members.add(person(user));
            }
            JsonObject reply = new JsonObject();
            reply.add("members", members);
            return reply;
        }));

        server.route("GET", "customer/add_user_to_group/{id}/", request -> manager(request, () -> {
            JsonObject group = customerGroup(store, request.user, (int) Double.parseDouble(String.valueOf(request.field("group_id"))));
            JsonObject user = teamMember(store, request);
            if (group == null || user == null) return Reply.error(404, "No such group or team member.");
            if (membership(store, group, user) != null) return Reply.error(400, "The user is already in this group.");
            JsonObject row = new JsonObject();
            row.add("group", group.get("id"));
            row.add("user", user.get("id"));
            store.insert("group_members", row);
            return person(user);
        }));

        server.route("GET", "customer/delete_user_from_group/{id}/", request -> manager(request, () -> {
            JsonObject row = store.find("group_members", request.param("id"));
            if (row == null || customerGroup(store, request.user, row.get("group").getAsInt()) == null) return Reply.error(404, "No such group member.");
            store.delete("group_members", row.get("id").getAsInt());
            JsonObject member = person(store.find("users", row.get("user").getAsInt()));
            member.add("id", row.get("id"));
            return member;
        }));
    }

    private static final String[] BUSINESS_KEYS = {"ho_address_line1", "ho_address_line2", "ho_city", "ho_country", "ho_number", "ho_pin_code", "ho_state"};
    private static final List<String> ROLES = List.of("ROLE_SUPER_ADMIN", "ROLE_ANALYST", "ROLE_WORKER");

    private static Reply signedIn(Request request, Api.Body body) throws Exception {
        if (request.user == null) return Reply.error(401, "Invalid token.");
        Object reply = body.get();
        return reply instanceof Reply ? (Reply) reply : Reply.json(reply);
    }

    /** Team and group changes: super admins and analysts only. */
    private static Reply manager(Request request, Api.Body body) throws Exception {
        if (request.user != null && "ROLE_WORKER".equals(request.user.get("role").getAsString())) {
            return Reply.error(403, "You do not have permission to manage the team.");
        }
        return signedIn(request, body);
    }

    private static boolean isSuperAdmin(JsonObject user) {
        return "ROLE_SUPER_ADMIN".equals(user.get("role").getAsString());
    }

    private static JsonObject customer(Store store, Request request) {
        return store.find("customers", request.user.get("customer").getAsInt());
    }

    private static List<JsonObject> teamOf(Store store, JsonObject user) {
        return store.where("users", "customer", user.get("customer").getAsInt());
    }

    /** The user named by the path's id, when they belong to the signed-in user's customer. */
    private static JsonObject teamMember(Store store, Request request) {
        JsonObject user = store.find("users", request.param("id"));
        return user != null && user.get("customer").getAsInt() == request.user.get("customer").getAsInt() ? user : null;
    }

    private static JsonObject customerGroup(Store store, JsonObject user, int id) {
        JsonObject group = store.find("groups", id);
        return group != null && group.get("customer").getAsInt() == user.get("customer").getAsInt() ? group : null;
    }

    private static JsonObject groupNamed(Store store, JsonObject user, String name) {
        for (JsonObject group : store.where("groups", "customer", user.get("customer").getAsInt())) {
            if (group.get("name").getAsString().equalsIgnoreCase(name.trim())) return group;
        }
        return null;
    }

    private static JsonObject membership(Store store, JsonObject group, JsonObject user) {
        for (JsonObject row : store.where("group_members", "group", group.get("id").getAsInt())) {
            if (row.get("user").getAsInt() == user.get("id").getAsInt()) return row;
        }
        return null;
    }

    /** A new member of the inviter's customer, who has not joined yet: Pending, with one invitation sent. */
    static JsonObject invitee(JsonObject inviter, String email, String firstName, String lastName, String role) {
        JsonObject user = new JsonObject();
        user.add("customer", inviter.get("customer"));
        user.addProperty("email", email);
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        user.addProperty("role", role);
        user.addProperty("is_verified", false);
        user.addProperty("status", "Pending");
        user.addProperty("invitations_sent", 1);
        return user;
    }

    private static String status(JsonObject user) {
        return user.has("status") ? user.get("status").getAsString() : "Active";
    }

    /** A user as the app's team Member. */
    private static JsonObject member(JsonObject user) {
        JsonObject member = person(user);
        member.add("first_name", user.get("first_name"));
        member.add("last_name", user.get("last_name"));
        member.add("full_name", member.get("name"));
        member.addProperty("status", status(user));
        member.addProperty("status_text", status(user));
        member.add("avatar_url", user.get("image_url"));
        return member;
    }

    /** A user as the app's GroupMember and NonTeamMember: id, name, email, image_url, role. */
    private static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        person.add("id", user.get("id"));
        person.addProperty("name", (user.get("first_name").getAsString() + " " + user.get("last_name").getAsString()).trim());
        person.add("email", user.get("email"));
        person.add("image_url", user.get("image_url"));
        person.add("role", user.get("role"));
        return person;
    }

    private static JsonObject group(Store store, JsonObject group) {
        JsonObject reply = new JsonObject();
        reply.add("id", group.get("id"));
        reply.add("name", group.get("name"));
        JsonObject creator = store.find("users", group.get("created_by").getAsInt());
        reply.addProperty("created_by", creator == null ? "" : person(creator).get("name").getAsString());
        reply.addProperty("user_count", String.valueOf(store.where("group_members", "group", group.get("id").getAsInt()).size()));
        reply.addProperty("editable", true);
        return reply;
    }

    /** The file's rows as cells: CSV by its commas, a workbook's first sheet as the cells' shown text; null for other files. */
    private static List<String[]> rows(Part file) throws java.io.IOException {
        String name = file.filename.toLowerCase(Locale.ROOT);
        List<String[]> rows = new ArrayList<>();
        if (name.endsWith(".csv")) {
            for (String line : new String(file.data, java.nio.charset.StandardCharsets.UTF_8).split("\\r?\\n")) rows.add(line.split(",", -1));
            return rows;
        }
        if (!name.endsWith(".xls") && !name.endsWith(".xlsx") && !name.endsWith(".xlsm")) return null;
        DataFormatter shown = new DataFormatter(Locale.US);
        try (Workbook workbook = WorkbookFactory.create(new java.io.ByteArrayInputStream(file.data))) {
            for (Row row : workbook.getSheetAt(0)) {
                String[] cells = new String[Math.max(row.getLastCellNum(), 0)];
                for (int c = 0; c < cells.length; c++) cells[c] = shown.formatCellValue(row.getCell(c));
                rows.add(cells);
            }
        }
        return rows;
    }

    private static long number(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
