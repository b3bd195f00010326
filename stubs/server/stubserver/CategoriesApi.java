// Issue categories and their prompt questions, as the super admin configures them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class CategoriesApi {
    /** The app offers "add" while a category has fewer prompts than this. */
    private static final int MAX_PROMPTS = 5;

    private CategoriesApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // Every category of the customer, hidden ones included, as CategoryListResponse.
        server.route("GET", "analytics/get_customer_categories/", request -> Api.signedIn(request, () -> {
            JsonArray list = new JsonArray();
            for (JsonObject category : store.where("issue_categories", "customer", request.user.get("customer").getAsInt())) {
                JsonObject item = new JsonObject();
                item.add("id", category.get("id"));
                item.add("itemName", category.get("name"));
                item.add("category_visibility", category.get("active"));
                list.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("category_list", list);
            return reply;
        }));

        server.route("GET", "analytics/get_customer_category/{id}/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject category = own(store, request, request.params.get("id"));
            return category == null ? Reply.error(404, "Category not found") : Reply.json(wrapper(category));
        });

        // CategoryRequest: "edit_title" renames; "edit_visibility" hides the category (category_visibility true) or shows it.
        server.route("POST", "analytics/edit_customer_category/{id}/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            if (!isSuperAdmin(request)) return Reply.error(403, "Only a super admin can edit categories.");
            JsonObject category = own(store, request, request.params.get("id"));
            if (category == null) return Reply.error(404, "Category not found");
            JsonObject body = request.body();
            String action = text(body, "action");
            if (action.equals("edit_title")) {
                String name = text(body, "category_name").trim();
                if (name.isEmpty()) return Reply.error(400, "Enter a category name.");
                category.addProperty("name", name);
            } else if (action.equals("edit_visibility")) {
                category.addProperty("active", !body.get("category_visibility").getAsBoolean());
            } else {
                return Reply.error(400, "Unknown action: " + action);
            }
            return Reply.json(wrapper(category));
        });

        // The prompt questions of one category, as QuestionsResponse.
        server.route("GET", "analytics/get_customer_prompt_questions/{id}/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            if (own(store, request, request.params.get("id")) == null) return Reply.error(404, "Category not found");
            JsonArray questions = new JsonArray();
            for (JsonObject prompt : store.where("issue_prompt_questions", "issue_category", request.params.get("id"))) {
                JsonObject question = new JsonObject();
                question.add("question_id", prompt.get("id"));
                question.add("question", prompt.get("question"));
                question.add("text", prompt.get("question"));
                questions.add(question);
            }
            JsonObject reply = new JsonObject();
            reply.add("questions", questions);
            return Reply.json(reply);
        });

        // QuestionRequest: Create (up to MAX_PROMPTS a category), Edit or Delete one prompt.
        server.route("POST", "analytics/edit_customer_prompt_questions/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            if (!isSuperAdmin(request)) return Reply.error(403, "Only a super admin can edit prompt questions.");
            JsonObject body = request.body();
            String action = text(body, "action");
            String text = text(body, "question").trim();
            JsonObject reply = new JsonObject();
            if (action.equals("Create")) {
                JsonObject category = own(store, request, text(body, "issue_category"));
                if (category == null) return Reply.error(404, "Category not found");
                if (text.isEmpty()) return Reply.error(400, "Enter a question.");
                if (store.where("issue_prompt_questions", "issue_category", category.get("id").getAsInt()).size() >= MAX_PROMPTS) {
                    return Reply.error(400, "A category has at most " + MAX_PROMPTS + " questions.");
                }
                JsonObject prompt = new JsonObject();
                prompt.add("issue_category", category.get("id"));
                prompt.addProperty("question", text);
                store.insert("issue_prompt_questions", prompt);
                reply.addProperty("message", "Question added");
                return Reply.json(reply);
            }
            JsonObject prompt = text(body, "question_id").isEmpty() ? null : store.find("issue_prompt_questions", Integer.parseInt(text(body, "question_id")));
            if (prompt == null || own(store, request, prompt.get("issue_category").getAsString()) == null) return Reply.error(404, "Question not found");
            if (action.equals("Edit")) {
                if (text.isEmpty()) return Reply.error(400, "Enter a question.");
                prompt.addProperty("question", text);
                reply.addProperty("message", "Question updated");
            } else if (action.equals("Delete")) {
                store.delete("issue_prompt_questions", prompt.get("id").getAsInt());
                reply.addProperty("message", "Question deleted");
            } else {
                return Reply.error(400, "Unknown action: " + action);
            }
            return Reply.json(reply);
        });
    }

    private static boolean isSuperAdmin(Request request) {
        return "ROLE_SUPER_ADMIN".equals(request.user.get("role").getAsString());
    }

    private static JsonObject own(Store store, Request request, String id) {
        JsonObject category = id == null || id.isEmpty() ? null : store.find("issue_categories", Integer.parseInt(id));
        return category != null && category.get("customer").equals(request.user.get("customer")) ? category : null;
    }

    private static JsonObject wrapper(JsonObject category) {
        JsonObject hidden = new JsonObject();
        hidden.add("id", category.get("id"));
        hidden.add("itemName", category.get("name"));
        hidden.addProperty("category_hidden", !category.get("active").getAsBoolean());
        JsonObject reply = new JsonObject();
        reply.add("category", hidden);
        return reply;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
