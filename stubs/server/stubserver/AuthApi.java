// Endpoints of sign-up, password reset, the phone (OTP) sign-in and the onboarding invitations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.StubServer.Reply;

final class AuthApi {
    private AuthApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // A reset link goes to a known address; the request is recorded, as the mail the server would send.
        server.route("POST", "password_reset/", request -> {
            String email = request.field("email");
            List<JsonObject> users = store.where("users", "email", email);
            if (email == null || users.isEmpty()) return Reply.error(400, "There is no active user associated with this email address.");
            JsonObject reset = new JsonObject();
            reset.addProperty("user", users.get(0).get("id").getAsInt());
            reset.addProperty("email", email);
            store.insert("password_resets", reset);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "We have sent a password reset link to " + email + ".");
            return Reply.json(reply);
        });

        // The phone number asking for a code is recorded; the code itself is Firebase's, on the device.
        server.route("POST", "common/create_user_firebase/", request -> {
            JsonObject body = request.body();
            String mobile = text(body, "mobile_number");
            if (mobile == null || !mobile.matches("\\d{10}") || text(body, "dial_code") == null) {
                return Reply.error(400, "Enter a valid mobile number.");
            }
            JsonObject otp = new JsonObject();
            otp.add("dial_code", body.get("dial_code"));
            otp.add("mobile_number", body.get("mobile_number"));
            store.insert("otp_requests", otp.deepCopy());
            return Reply.json(otp);
        });

        // After Firebase verified the phone: the user with that number, if a code was asked for it, gets a session.
        server.route("POST", "common/validate_user_uuid/", request -> {
            JsonObject body = request.body();
            String mobile = text(body, "mobile_number");
            if (text(body, "id_token") == null || store.where("otp_requests", "mobile_number", mobile).isEmpty()) {
                return Reply.error(400, "The mobile number was not verified.");
            }
            List<JsonObject> users = store.where("users", "mobile_number", mobile);
            if (users.isEmpty()) return Reply.error(400, "No account uses this mobile number.");
            return Reply.json(Api.session(store, users.get(0)));
        });

        // Sign-up step 1: a new business with its super admin, signed in, email not yet verified.
        server.route("POST", "customer/register_first_step/", request -> {
            JsonObject body = request.body();
            for (String field : new String[] {"email", "first_name", "last_name", "password"}) {
                if (text(body, field) == null || text(body, field).isEmpty()) return Reply.error(400, field + " is required.");
            }
            if (!store.where("users", "email", text(body, "email")).isEmpty()) {
                return Reply.error(400, "A user with this email already exists.");
            }
            JsonObject customer = new JsonObject();
            customer.addProperty("name", "");
            customer.add("industry", JsonNull.INSTANCE);
            customer.addProperty("smart_forming_conditions_enabled", false);
            customer.addProperty("open_task_offline_enabled", false);
            store.insert("customers", customer);
            JsonObject user = new JsonObject();
            user.addProperty("customer", customer.get("id").getAsInt());
            for (String field : new String[] {"email", "password", "first_name", "last_name"}) user.add(field, body.get(field));
            user.addProperty("mobile_number", "");
            user.addProperty("country_code", "");
            user.addProperty("role", "ROLE_SUPER_ADMIN");
            user.addProperty("is_verified", false);
            store.insert("users", user);
            return Reply.json(Api.session(store, user));
        });

        server.route("GET", "customer/industry_category/", request -> Reply.json(Store.array(store.table("industry_categories"))));

        // Sign-up step 2: the business's name and industry.
        server.route("POST", "customer/register_second_step/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            JsonObject body = request.body();
            String name = text(body, "business_name");
            String industryId = text(body, "industry_id");
            JsonObject industry = industryId == null || !industryId.matches("\\d+") ? null : store.find("industry_categories", Integer.parseInt(industryId));
            if (name == null || name.isEmpty() || industry == null) return Reply.error(400, "Business name and industry are required.");
            JsonObject customer = store.find("customers", request.user.get("customer").getAsInt());
            customer.addProperty("name", name);
            customer.add("industry", industry.get("name"));
            customer.add("industry_id", industry.get("id"));
            return Reply.json(Api.session(store, request.user));
        });

        // Invitations: each new address becomes an invited worker of the inviter's business; an address already in
        // use is reported back, and any such report makes the reply 206.
        server.route("POST", "customer/add_multiple_team_member/", request -> {
            if (request.user == null) return Reply.error(401, "Invalid token.");
            if ("ROLE_WORKER".equals(request.user.get("role").getAsString())) {
                return Reply.error(403, "You do not have permission to perform this action.");
            }
            JsonElement emails = request.body().get("users_email");
            if (emails == null || !emails.isJsonArray() || emails.getAsJsonArray().size() == 0) {
                return Reply.error(400, "users_email is required.");
            }
            JsonArray errors = new JsonArray();
            for (JsonElement element : emails.getAsJsonArray()) {
                String email = element.getAsString();
                if (!store.where("users", "email", email).isEmpty()) {
                    JsonObject error = new JsonObject();
                    error.addProperty("message", "already_exists");
                    error.addProperty("data", email + " is already a member.");
                    errors.add(error);
                    continue;
                }
                JsonObject member = PeopleApi.invitee(request.user, email, "", "", "ROLE_WORKER");
                member.addProperty("is_invited", true);
                member.addProperty("invited_by", request.user.get("id").getAsInt());
                store.insert("users", member);
            }
            JsonObject reply = new JsonObject();
            reply.add("errors", errors);
            return Reply.json(errors.size() == 0 ? 200 : 206, reply);
        });
    }

    private static String text(JsonObject body, String field) {
        return body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsString() : null;
    }
}
