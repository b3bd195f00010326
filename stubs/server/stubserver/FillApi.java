// Filling and submitting inspections: the form of a mission (shop), its saves and submits, attachments, and the
// PDF reports the server builds from the answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer.Part;
import stubserver.StubServer.Request;

import static stubserver.Api.message;

final class FillApi {
    private FillApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // The mission's form as the app's ApplicationForm; the meta holds its sections, questions and answers.
        server.route("GET", "shopper/get_form_response_data/{id}/", request -> Api.owned(store, request, "missions", "Mission not found", mission -> form(store, mission)));

        server.route("POST", "rule_engine/get_rule_value/", request -> Api.signedIn(request, () -> {
            JsonObject mission = store.find("missions", Integer.parseInt(request.field("pk")));
            JsonObject reply = new JsonObject();
            reply.addProperty("sync_required", "form_sync_required".equals(request.field("rule_name")) && mission != null
                    && mission.has("sync_required") && mission.get("sync_required").getAsBoolean());
            return reply;
        }));

        server.route("GET", "customer/sync_form_response_data/{id}/", request -> Api.owned(store, request, "missions", "Mission not found", mission -> {
            mission.addProperty("sync_required", false);
            return message("Form synced");
        }));

        server.route("GET", "customer/get_perticular_customer_settings/", request -> Api.signedIn(request, () -> {
            JsonObject customer = store.find("customers", request.user.get("customer").getAsInt());
            String key = request.field("setting_type");
            JsonObject reply = new JsonObject();
            reply.addProperty("value", key != null && customer.has(key) && customer.get(key).getAsBoolean());
            return reply;
        }));

        server.route("GET", "analytics/get_group_list_by_shop_id/{id}/", request -> Api.owned(store, request, "missions", "Mission not found", mission -> groupList(store, request.user.get("customer").getAsInt())));

        server.route("GET", "customer/get_prefilled_custom_fields/{id}/", request -> Api.owned(store, request, "missions", "Mission not found", mission -> {
            JsonObject reply = new JsonObject();
            reply.add("location_id", mission.get("location_id"));
            reply.add("questions", mission.has("custom_fields") ? mission.get("custom_fields") : new JsonArray());
            return reply;
        }));

        // The tags that the smart forming conditions test, as the app's TagMapping: the user's, the site's brands, and
        // the site's country and region.
        server.route("POST", "customer/get_tag_mapping_for_report_fill/", request -> Api.signedIn(request, () -> {
            JsonObject location = Api.own(store, request, "locations", request.field("location_id"));
            JsonObject data = new JsonObject();
            data.add("user_mapped_tag_ids", request.user.has("tag_ids") ? request.user.get("tag_ids") : new JsonArray());
            data.add("location_mapped_brand_tag_ids", location != null && location.has("brand_tag_ids") ? location.get("brand_tag_ids") : new JsonArray());
            data.add("country_id", location == null ? null : location.get("country_id"));
            JsonArray regions = new JsonArray();
            if (location != null && location.has("region")) regions.add(location.get("region"));
            data.add("region_ids", regions);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply;
        }));

        // The project's instructions (from the project row, or the missions of that project).
        server.route("GET", "customer/get_project_hint/", request -> Api.signedIn(request, () -> {
            JsonObject project = store.find("projects", Integer.parseInt(request.field("project_id")));
            JsonObject reply = new JsonObject();
            reply.add("instructions", project != null && project.has("instructions") ? project.get("instructions") : new JsonArray());
            return reply;
        }));

        // Save keeps the answers; submit also completes the mission and builds its report.
        server.route("POST", "shopper/save_form_response_data/{id}/", request -> Api.owned(store, request, "missions", "Mission not found", mission -> save(store, request, mission)));
        server.route("POST", "shopper/save_form_response_data_version/{id}/", request -> Api.owned(store, request, "missions", "Mission not found", mission -> save(store, request, mission)));

        // An answer's file, or the report that the mail dialog attaches (upload_files_to_server).
        for (String path : new String[]{"common/upload_attachments/", "common/upload_files_to_server/"}) server.route("POST", path, request -> Api.signedIn(request, () -> {
            Part file = request.parts.get("file");
            if (file == null || file.filename == null) throw new IllegalArgumentException("file is required");
            JsonObject upload = new JsonObject();
            upload.addProperty("shop_id", request.field("shop_id"));
            upload.addProperty("question_id", request.field("question_id"));
            upload.addProperty("timestamp", request.field("timestamp"));
            upload.addProperty("url", store.saveFile(file.filename, file.data));
            store.insert("attachments", upload);
            JsonObject reply = new JsonObject();
            reply.add("file_path", upload.get("url"));
            return reply;
        }));

        // The report as it would read now, without completing the mission.
        server.route("GET", "customer/report_preview_pdf/{id}", request -> Api.owned(store, request, "missions", "Mission not found", mission -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("pdf_url", store.saveFile("preview-" + mission.get("id").getAsInt() + ".pdf", report(mission)));
            return reply;
        }));

        server.route("GET", "customer/regenerate_report_pdf/{id}/", request -> Api.owned(store, request, "missions", "Mission not found", mission -> {
            String url = store.saveFile("report-" + mission.get("id").getAsInt() + ".pdf", report(mission));
            mission.addProperty("pdf_file_path", url);
            JsonObject reply = new JsonObject();
            reply.addProperty("url", url);
            reply.addProperty("pdf", url);
            return reply;
        }));

        // The user's submitted missions, newest first, a page of ten.
        server.route("POST", "shopper/get_past_missions/", request -> Api.signedIn(request, () -> {
            List<JsonObject> done = new ArrayList<>();
            for (JsonObject mission : store.where("missions", "user", request.user.get("id").getAsInt())) {
                if ("completed".equals(mission.get("status").getAsString()) && matches(mission, request.body())) done.add(0, detail(mission));
            }
            JsonObject reply = new JsonObject();
            reply.add("missions", store.array(page(done, request.body())));
            reply.addProperty("total_count", done.size());
            reply.addProperty("is_report_editable", true);
            return reply;
        }));

        // Every submitted mission of the customer, for those whose role sees all reports.
        server.route("POST", "customer/get_customer_report_list_with_offset/", request -> Api.signedIn(request, () -> {
            List<JsonObject> done = new ArrayList<>();
            for (JsonObject mission : store.where("missions", "customer", request.user.get("customer").getAsInt())) {
                if ("completed".equals(mission.get("status").getAsString()) && matches(mission, request.body())) done.add(0, record(store, mission));
            }
            JsonObject reply = new JsonObject();
            reply.add("data", store.array(page(done, request.body())));
            reply.addProperty("total_count", done.size());
            return reply;
        }));
    }

    /** The customer's groups, each with its members as assignees, as the app's GroupList. */
    static JsonObject groupList(Store store, int customer) {
        JsonArray groups = new JsonArray();
        for (JsonObject group : store.where("groups", "customer", customer)) {
            JsonObject row = new JsonObject();
            row.add("id", group.get("id"));
            row.add("name", group.get("name"));
            JsonArray assignees = new JsonArray();
            for (JsonObject member : store.where("group_members", "group", group.get("id").getAsInt())) {
                JsonObject user = store.find("users", member.get("user").getAsInt());
                if (user == null) continue;
                JsonObject assignee = new JsonObject();
                assignee.add("id", user.get("id"));
                assignee.addProperty("name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
                assignees.add(assignee);
            }
            row.add("assignees", assignees);
            groups.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("group_list", groups);
        return reply;
    }

    static JsonObject form(Store store, JsonObject mission) {
        JsonObject customer = store.find("customers", mission.get("customer").getAsInt());
        JsonObject form = new JsonObject();
        form.addProperty("action", mission.has("action") ? mission.get("action").getAsString() : "save");
        form.add("checkin_done", mission.get("checkin_done"));
        form.addProperty("geo_fencing_enabled", false);
        form.add("form_response_id", mission.get("id"));
        form.add("meta", mission.get("meta"));
        form.addProperty("is_camera_only", mission.has("camera_only") && mission.get("camera_only").getAsBoolean());
        form.addProperty("reportPreviewShow", true);
        form.add("isSmartFormingConditionsEnabled", customer.get("smart_forming_conditions_enabled"));
        form.addProperty("isDocumentUploadEnabled", true);
        return form;
    }

    static JsonObject save(Store store, Request request, JsonObject mission) throws Exception {
        JsonObject body = request.body();
        if (!body.has("meta") || !body.get("meta").isJsonObject()) throw new IllegalArgumentException("meta is required");
        mission.add("meta", body.get("meta"));
        // Every save carries the app's default false; a check-in once done stays done.
        if (body.has("checkin_done") && body.get("checkin_done").getAsBoolean()) mission.addProperty("checkin_done", true);
        String action = body.has("action") ? body.get("action").getAsString() : "save";
        JsonObject reply = new JsonObject();
        reply.addProperty("confirmation_required", false);
        if ("submit".equalsIgnoreCase(action)) {
            mission.addProperty("status", "completed");
            mission.addProperty("submitted_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            mission.addProperty("submitted_by", request.user.get("id").getAsInt());
            mission.addProperty("score", score(mission.getAsJsonObject("meta")));
            if (body.has("mail_content") && body.get("mail_content").isJsonObject()) mission.add("mail_content", body.get("mail_content"));
            String url = store.saveFile("report-" + mission.get("id").getAsInt() + ".pdf", report(mission));
            mission.addProperty("pdf_file_path", url);
            reply.addProperty("url", url);
            reply.addProperty("file_name", true);
            reply.addProperty("message", "Inspection submitted");
        } else {
            reply.addProperty("message", "Inspection saved");
        }
        return reply;
    }

    /** Answered questions out of all, in percent. */
    static int score(JsonObject meta) {
        int questions = 0;
        int answered = 0;
        for (JsonObject question : questions(meta)) {
            questions++;
            if (!text(question).isEmpty()) answered++;
        }
        return questions == 0 ? 0 : answered * 100 / questions;
    }

    static List<JsonObject> questions(JsonObject meta) {
        List<JsonObject> out = new ArrayList<>();
        if (meta == null || !meta.has("form_sections")) return out;
        for (JsonElement section : meta.getAsJsonArray("form_sections")) collect(section.getAsJsonObject(), out);
        return out;
    }

    private static void collect(JsonObject section, List<JsonObject> out) {
        if (section.has("form_questions")) section.getAsJsonArray("form_questions").forEach(q -> out.add(q.getAsJsonObject()));
        if (section.has("form_sub_sections")) section.getAsJsonArray("form_sub_sections").forEach(s -> collect(s.getAsJsonObject(), out));
    }

    /** A question's answer as text: its answer value(s) and comment. */
    static String text(JsonObject question) {
        if (!question.has("answer") || !question.get("answer").isJsonObject()) return "";
        JsonElement answer = question.getAsJsonObject("answer").get("answer");
        if (answer == null || answer.isJsonNull()) return "";
        if (answer.isJsonArray()) {
            List<String> parts = new ArrayList<>();
            answer.getAsJsonArray().forEach(a -> parts.add(a.isJsonPrimitive() ? a.getAsString() : a.toString()));
            return String.join(", ", parts);
        }
        return answer.isJsonPrimitive() ? answer.getAsString() : answer.toString();
    }

    /** A one-page PDF listing each question and its answer. */
    static byte[] report(JsonObject mission) {
        List<String> lines = new ArrayList<>();
        lines.add("Inspection report: " + mission.get("title").getAsString());
        lines.add("Location: " + mission.get("location_name").getAsString());
        for (JsonObject question : questions(mission.getAsJsonObject("meta"))) {
            String name = question.getAsJsonObject("question").get("name").getAsString();
            String answer = text(question);
            lines.add(name + ": " + (answer.isEmpty() ? "-" : answer));
        }
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
        for (String line : lines) content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.writeBytes(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    private static boolean matches(JsonObject mission, JsonObject filter) {
        String search = null;
        for (String key : new String[]{"search", "search_text", "search_keyword"}) {
            if (filter.has(key) && !filter.get(key).isJsonNull() && !filter.get(key).getAsString().isEmpty()) search = filter.get(key).getAsString();
        }
        return search == null || (mission.get("title").getAsString() + " " + mission.get("location_name").getAsString())
                .toLowerCase().contains(search.toLowerCase());
    }

    private static List<JsonObject> page(List<JsonObject> rows, JsonObject filter) {
        int offset = filter.has("offset") && !filter.get("offset").isJsonNull() ? filter.get("offset").getAsInt()
                : filter.has("page") && !filter.get("page").isJsonNull() ? filter.get("page").getAsInt() * 10 : 0;
        return rows.subList(Math.min(offset, rows.size()), Math.min(offset + 10, rows.size()));
    }

    private static JsonObject detail(JsonObject mission) {
        JsonObject row = new JsonObject();
        row.add("id", mission.get("id"));
        row.add("shop_id", mission.get("id"));
        row.addProperty("application_status", "Completed");
        row.addProperty("translated_application_status", "Completed");
        row.add("shop_title", mission.get("title"));
        row.add("is_open_task", mission.get("is_open_task"));
        row.add("submitted_date", mission.get("submitted_date"));
        row.add("is_repeated_inspection", mission.get("is_repeated_inspection"));
        row.add("score", mission.get("score"));
        row.add("pdf_file_path", mission.get("pdf_file_path"));
        row.add("project_id", mission.get("project_id"));
        row.add("project_name", mission.get("project_name"));
        row.add("description", mission.get("location_name"));
        return row;
    }

    private static JsonObject record(Store store, JsonObject mission) {
        JsonObject user = store.find("users", mission.get("submitted_by").getAsInt());
        JsonObject row = new JsonObject();
        row.add("id", mission.get("id"));
        row.add("shop_id", mission.get("id"));
        row.add("check_list", mission.get("title"));
        row.addProperty("application_status", "Completed");
        row.addProperty("translated_application_status", "Completed");
        row.addProperty("submitted_by", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
        row.add("date_of_audit", mission.get("submitted_date"));
        row.add("report_url", mission.get("pdf_file_path"));
        row.add("pdf_file_path", mission.get("pdf_file_path"));
        row.add("location", mission.get("location_name"));
        row.add("project_name", mission.get("project_name"));
        row.add("score", mission.get("score"));
        row.addProperty("max_score", 100);
        row.addProperty("is_non_scoring", false);
        return row;
    }
}
