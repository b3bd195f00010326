// Issue categories and their prompt questions, as the super admin configures them.
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.Api.text;

final class CategoriesApi {
    /** The app offers "add" while a category has fewer prompts than this. */
    private static final int MAX_PROMPTS = 5;

    private CategoriesApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // Every category of the customer, hidden ones included, as CategoryListResponse.
        server.route("GET", "analytics/get_customer_categories/", request -> Api.signedIn(request, () ->
                Api.categories(store.where("issue_categories", "customer", request.user.get("customer").getAsInt()))));

        server.route("GET", "analytics/get_customer_category/{id}/", request -> Api.owned(store, request, "issue_categories", "Category not found", CategoriesApi::wrapper));

        // CategoryRequest: "edit_title" renames; "edit_visibility" hides the category (category_visibility true) or shows it.
        server.route("POST", "analytics/edit_customer_category/{id}/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            if (!isSuperAdmin(request)) return Reply.error(403, "Only a super admin can edit categories.");
            JsonObject category = Api.own(store, request, "issue_categories", request.params.get("id"));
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
        server.route("GET", "analytics/get_customer_prompt_questions/{id}/", request -> Api.owned(store, request, "issue_categories", "Category not found", category ->
                Api.questions(store.where("issue_prompt_questions", "issue_category", request.params.get("id")))));

        // QuestionRequest: Create (up to MAX_PROMPTS a category), Edit or Delete one prompt.
        server.route("POST", "analytics/edit_customer_prompt_questions/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            if (!isSuperAdmin(request)) return Reply.error(403, "Only a super admin can edit prompt questions.");
            JsonObject body = request.body();
            String action = text(body, "action");
            String text = text(body, "question").trim();
            JsonObject reply = new JsonObject();
            if (action.equals("Create")) {
                JsonObject category = Api.own(store, request, "issue_categories", text(body, "issue_category"));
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
            if (prompt == null || Api.own(store, request, "issue_categories", prompt.get("issue_category").getAsString()) == null) return Reply.error(404, "Question not found");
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

    private static JsonObject wrapper(JsonObject category) {
        JsonObject hidden = new JsonObject();
        hidden.add("id", category.get("id"));
        hidden.add("itemName", category.get("name"));
        hidden.addProperty("category_hidden", !category.get("active").getAsBoolean());
        JsonObject reply = new JsonObject();
        reply.add("category", hidden);
        return reply;
    }
}
