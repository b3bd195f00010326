// Templates (forms): lists by status, the form's sections and questions, rename, copy, and the draft schedule made
// from a template.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Reply;

/**
 * Registers the template (form) routes on the StubServer, reading and changing rows of its shared
 * Store that belong to the signed-in user's customer, mostly through Api.signedIn or Api.owned.
 * The list route picks forms by status or by having schedules and by a case-insensitive name
 * search. It gathers them in reverse of the Store's order and returns one page of PAGE rows, each
 * built by listed, which counts the questions in the payload's sections and the projects whose
 * form_id is the form's id. Edits such as put_form and change_form_name change the stored row in
 * place. New forms come from newForm with emptyPayload.
 */
final class TemplatesApi {
    static final int PAGE = 10;

    private TemplatesApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // Drafts and Archived are the form's own status, until one of its schedules is launched; "Completed" lists the
        // templates that have schedules.
        server.route("POST", "customer/forms/", request -> Api.signedIn(request, () -> {
            JsonObject body = request.body();
            String status = text(body, "status");
            String search = text(body, "search_text") != null ? text(body, "search_text") : text(body, "search");
            int page = body.has("page") && !body.get("page").isJsonNull() ? body.get("page").getAsInt()
                    : body.has("page_number") && !body.get("page_number").isJsonNull() ? body.get("page_number").getAsInt() : 0;
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject form : customerRows(store, "forms", request.user)) {
                List<JsonObject> schedules = schedules(store, form);
                boolean launched = false;
                for (JsonObject project : schedules) launched |= !"Drafts".equals(project.get("project_status").getAsString());
                boolean listed = "Completed".equals(status) ? !schedules.isEmpty()
                        : status == null || status.equals(form.get("status").getAsString()) && !launched;
                if (listed && (search == null || form.get("form_name").getAsString().toLowerCase().contains(search.trim().toLowerCase()))) {
                    matching.add(0, form);
                }
            }
            JsonArray forms = new JsonArray();
            for (int i = page * PAGE; i < Math.min(matching.size(), (page + 1) * PAGE); i++) forms.add(listed(store, matching.get(i)));
            JsonObject reply = new JsonObject();
            reply.add("forms", forms);
            reply.addProperty("total_count", matching.size());
            reply.addProperty("form_exist", !customerRows(store, "forms", request.user).isEmpty());
            reply.addProperty("showLanguageDropdown", false);
            return reply;
        }));

        server.route("GET", "customer/get_form/{id}/", request -> Api.owned(store, request, "forms", "Template not found.", form -> Reply.json(form.get("payload"))));

        server.route("POST", "customer/put_form/{id}/", request -> Api.owned(store, request, "forms", "Template not found.", form -> {
            if (!request.body().has("form_sections")) return Reply.error(400, "form_sections is required.");
            form.add("payload", request.body());
            form.addProperty("updated_at", LocalDate.now().toString());
            form.addProperty("updated_by", name(request.user));
            return Reply.json(form.get("payload"));
        }));

        server.route("GET", "customer/get_form_details/{id}/", request -> Api.owned(store, request, "forms", "Template not found.", form -> {
            JsonObject record = new JsonObject();
            record.add("id", form.get("id"));
            record.add("form", form.get("payload"));
            record.add("form_name", form.get("form_name"));
            record.add("created_by", form.get("created_by"));
            record.add("updated_by", form.get("updated_by"));
            record.add("customer", form.get("customer"));
            boolean active = false;
            for (JsonObject project : schedules(store, form)) active |= "Active".equals(project.get("project_status").getAsString());
            record.addProperty("is_project_active", active);
            return Reply.json(record);
        }));

        server.route("POST", "customer/change_form_name/{id}/", request -> Api.owned(store, request, "forms", "Template not found.", form -> {
            String name = text(request.body(), "name");
            if (name == null || name.trim().isEmpty()) return Reply.error(400, "Template name is required.");
            form.addProperty("form_name", name.trim());
            JsonObject reply = new JsonObject();
            reply.addProperty("name", name.trim());
            return Reply.json(reply);
        }));

        server.route("POST", "customer/create_section/", request -> Api.signedIn(request, () -> {
            JsonObject section = request.body().deepCopy();
            section.remove("id");
            return store.insert("sections", section);
        }));

        server.route("POST", "customer/create_question/", request -> Api.signedIn(request, () -> {
            JsonObject question = request.body().deepCopy();
            question.remove("id");
            return store.insert("questions", question);
        }));

        // For the question editor's automated actions: whether the org chart is on, and whom an action can go to.
        server.route("GET", "customer/get_org_chart_visibility/", request -> Api.signedIn(request, () -> {
            JsonObject customer = store.find("customers", request.user.get("customer").getAsInt());
            JsonObject reply = new JsonObject();
            reply.addProperty("is_org_chart_visible", customer.has("org_chart_enabled") && customer.get("org_chart_enabled").getAsBoolean());
            return reply;
        }));

        server.route("GET", "customer/get_customer_user_email/", request -> Api.signedIn(request, () -> {
            JsonArray users = new JsonArray();
            for (JsonObject user : customerRows(store, "users", request.user)) {
                JsonObject item = new JsonObject();
                item.add("id", user.get("id"));
                item.add("itemName", user.get("email"));
                users.add(item);
            }
            return users;
        }));

        server.route("GET", "customer/get_customer_department_and_designation/", request -> Api.signedIn(request, () -> {
            JsonObject reply = new JsonObject();
            reply.add("department", Api.named(customerRows(store, "departments", request.user)));
            reply.add("designation", Api.named(customerRows(store, "designations", request.user)));
            return reply;
        }));

        server.route("POST", "customer/add_form/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            String name = text(request.body(), "form_name");
            if (name == null || name.trim().isEmpty()) return Reply.error(400, "Template name is required.");
            JsonObject form = newForm(request.user, name.trim(), emptyPayload());
            store.insert("forms", form);
            JsonObject reply = new JsonObject();
            reply.add("id", form.get("id"));
            reply.add("form_name", form.get("form_name"));
            return Reply.json(reply);
        });

        // A template file with a name: a new draft template of that name, its file kept.
        server.route("POST", "customer/upload_form/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            StubServer.Part file = request.parts.get("upload_file");
            String name = request.field("form_name");
            if (file == null || file.filename == null) return Reply.error(400, "Please choose a template file.");
            if (name == null || name.trim().isEmpty()) return Reply.error(400, "Template name is required.");
            JsonObject form = newForm(request.user, name.trim(), emptyPayload());
            form.addProperty("upload_file", store.saveFile(file.filename, file.data));
            store.insert("forms", form);
            JsonObject reply = new JsonObject();
            reply.add("id", form.get("id"));
            reply.addProperty("message", "Template uploaded.");
            return Reply.json(reply);
        });

        // A sample inspection of a template, for the signed-in user to try it.
        server.route("POST", "customer/save_sample_inspection_custom_fields/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonElement formId = request.body().get("form_id");
            JsonObject form = formId == null || formId.isJsonNull() ? null : store.find("forms", formId.getAsInt());
            if (form == null || form.get("customer").getAsInt() != request.user.get("customer").getAsInt()) {
                return Reply.error(404, "Template not found.");
            }
            // Kept as a mission of no site, its meta the template's sections and questions, unanswered.
            JsonObject sample = new JsonObject();
            sample.add("customer", form.get("customer"));
            sample.add("form_id", form.get("id"));
            sample.add("user", request.user.get("id"));
            sample.add("title", form.get("form_name"));
            sample.addProperty("location_name", "");
            sample.addProperty("checkin_done", false);
            JsonObject meta = form.getAsJsonObject("payload").deepCopy();
            meta.add("device_history", new JsonArray());
            sample.add("meta", meta);
            store.insert("sample_inspections", sample);
            JsonObject reply = new JsonObject();
            reply.add("sample_inspection_id", sample.get("id"));
            return Reply.json(reply);
        });

        // The sample inspection's form as ApplicationForm, and its saves and submit, as a mission's.
        server.route("GET", "customer/get_sample_response_meta/{id}/", request -> Api.owned(store, request, "sample_inspections", "Sample inspection not found.",
                sample -> FillApi.form(store, sample)));
        server.route("POST", "customer/save_sample_response_meta/{id}/", request -> Api.owned(store, request, "sample_inspections", "Sample inspection not found.",
                sample -> FillApi.save(store, request, sample)));

        server.route("GET", "customer/del_form/{id}", request -> Api.owned(store, request, "forms", "Template not found.", form -> {
            if (!schedules(store, form).isEmpty()) return Reply.error(400, "This template has schedules.");
            store.delete("forms", form.get("id").getAsInt());
            JsonObject reply = new JsonObject();
            JsonArray forms = new JsonArray();
            for (JsonObject row : customerRows(store, "forms", request.user)) forms.add(listed(store, row));
            reply.add("forms", forms);
            reply.addProperty("total_count", forms.size());
            return Reply.json(reply);
        }));

        // A copy of the template under a new name, from the sections the app sends.
        server.route("POST", "customer/save_as_another_version/{id}/", request -> Api.owned(store, request, "forms", "Template not found.", form -> {
            String name = text(request.body(), "new_form_name");
            if (name == null || name.trim().isEmpty()) return Reply.error(400, "Template name is required.");
            JsonElement meta = request.body().get("meta_data");
            JsonObject copy = newForm(request.user, name.trim(), meta != null && meta.isJsonObject() ? meta.getAsJsonObject() : form.getAsJsonObject("payload").deepCopy());
            store.insert("forms", copy);
            JsonObject reply = new JsonObject();
            reply.add("id", copy.get("id"));
            reply.add("new_form_id", copy.get("id"));
            reply.addProperty("message", "Template copied as " + name.trim());
            return Reply.json(reply);
        }));

        // The template's draft schedule, made when it has none.
        server.route("POST", "customer/create_schedule_from_template/{id}/", request -> Api.owned(store, request, "forms", "Template not found.", form -> {
            JsonObject draft = null;
            for (JsonObject project : schedules(store, form)) {
                if ("Drafts".equals(project.get("project_status").getAsString())) draft = project;
            }
            if (draft == null) draft = ProjectsApi.newProject(store, request.user, form.get("form_name").getAsString(), form.get("id").getAsInt());
            JsonObject brief = new JsonObject();
            brief.add("id", draft.get("id"));
            brief.add("project", draft.get("project"));
            return Reply.json(brief);
        }));
    }

    static List<JsonObject> customerRows(Store store, String table, JsonObject user) {
        return store.where(table, "customer", user.get("customer").getAsInt());
    }

    static List<JsonObject> schedules(Store store, JsonObject form) {
        return store.where("projects", "form_id", form.get("id").getAsInt());
    }

    /** A form as the app's InspectionForm list row. */
    static JsonObject listed(Store store, JsonObject form) {
        JsonObject row = form.deepCopy();
        JsonObject payload = row.remove("payload").getAsJsonObject();
        int questions = 0;
        for (JsonElement section : payload.getAsJsonArray("form_sections")) {
            questions += section.getAsJsonObject().has("form_questions") ? section.getAsJsonObject().getAsJsonArray("form_questions").size() : 0;
        }
        List<JsonObject> schedules = schedules(store, form);
        row.addProperty("isEmpty", questions == 0);
        row.addProperty("schedule_count", schedules.size());
        row.addProperty("scheduled", schedules.size() + (schedules.size() == 1 ? " schedule" : " schedules"));
        if (!schedules.isEmpty()) {
            JsonObject latest = schedules.get(schedules.size() - 1);
            row.add("inspection_id", latest.get("id"));
            row.add("frequency", latest.get("frequency"));
        }
        row.addProperty("inspection_completed", false);
        row.addProperty("sample_inspection_completed", false);
        row.addProperty("show_inspection_button", questions > 0);
        row.add("tag_list", new JsonArray());
        return row;
    }

    static JsonObject newForm(JsonObject user, String name, JsonObject payload) {
        JsonObject form = new JsonObject();
        form.add("customer", user.get("customer"));
        form.addProperty("form_name", name);
        form.addProperty("status", "Drafts");
        form.addProperty("created_by", name(user));
        form.addProperty("updated_by", name(user));
        form.addProperty("created_at", LocalDate.now().toString());
        form.addProperty("updated_at", LocalDate.now().toString());
        form.add("payload", payload);
        return form;
    }

    static JsonObject emptyPayload() {
        JsonObject payload = new JsonObject();
        payload.add("form_sections", new JsonArray());
        payload.addProperty("has_hardcoded_logic", false);
        return payload;
    }

    static String name(JsonObject user) {
        return user.get("first_name").getAsString() + " " + user.get("last_name").getAsString();
    }

    static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }
}
