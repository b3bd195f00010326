// Stand-in for Branch's backend (the deep-link service that the Branch SDK calls at https://api2.branch.io), which can't
// be had: stubs/hosts resolves Branch's API host to this server as well. The SDK opens each session with v1/install
// (the first on a device) or v1/open, and sends the link that opened the app as android_app_link_url. The links made
// here for a target are https://link.service.example/PAGE/ID, with further keys as query parameters: a task's
// (schedule_task or open_task, by its project's id), an issue's (issue) or an action's (action), e.g.
// https://link.service.example/schedule_task/2?frequency_day_id=1&frequency_time_slot_id=1. A session's data is
// the link's, computed from it; any other session is one without a clicked link.
package stubserver;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class BranchApi {
    /** The host of the app's links, which the manifest's filter on SplashActivity takes. */
    static final String LINK_HOST = "link.service.example";

    private BranchApi() {
    }

    static void register(StubServer server) {
        server.route("POST", "v1/install", request -> Reply.json(session(request, true)));
        server.route("POST", "v1/open", request -> Reply.json(session(request, false)));
    }

    /**
     * The session's reply: its tokens (the device's own, where it has them), the device's link, and the data of the link
     * that the session was opened by.
     */
    private static JsonObject session(Request request, boolean install) {
        JsonObject body = request.body();
        URI link = body.has("android_app_link_url") ? URI.create(body.get("android_app_link_url").getAsString()) : null;
        String[] path = link != null && LINK_HOST.equals(link.getHost()) ? link.getPath().substring(1).split("/") : new String[0];
        JsonObject data = new JsonObject();
        data.addProperty("+clicked_branch_link", path.length == 2);
        data.addProperty("+is_first_session", install);
        if (path.length == 2) {
            data.addProperty("~referring_link", link.toString());
            data.addProperty("page", path[0]);
            put(data, "id", path[1]);
            for (String pair : link.getRawQuery() == null ? new String[0] : link.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) put(data, URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("session_id", UUID.randomUUID().toString());
        for (String token : new String[] {"randomized_bundle_token", "randomized_device_token"}) {
            boolean known = body.has(token) && !"bnc_no_value".equals(body.get(token).getAsString());
            reply.addProperty(token, known ? body.get(token).getAsString() : UUID.randomUUID().toString());
        }
        // The device's own link, which the SDK keeps.
        reply.addProperty("link", "https://" + LINK_HOST + "/?%24identity_id=" + reply.get("randomized_bundle_token").getAsString());
        reply.addProperty("data", data.toString());
        return reply;
    }

    /** A link's value: a number where it is one, as the link's maker set it. */
    private static void put(JsonObject data, String key, String value) {
        if (value.matches("-?\\d+")) data.addProperty(key, Long.parseLong(value));
        else data.addProperty(key, value);
    }
}
