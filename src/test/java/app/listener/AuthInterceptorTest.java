/*
 * Tests of AuthInterceptor in a real OkHttp client. A second interceptor placed after it records
 * each request as rewritten and answers it itself, so no network is used. The first test checks
 * three things: token, user agent and language headers go only to the API host, a URL that merely
 * mentions that host in its path or query gets none, and a 401 from the API host ends the session
 * and starts sign-in. The second test checks that a network failure surfaces after a single
 * attempt.
 */
package app.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solmetia.pulsepro.LoginSignUp.Activities.SignInActivity;
import com.solmetia.pulsepro.PulseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class AuthInterceptorTest {

    /** A12 and A11 forced: the session's token, agent and language go to the API host alone; its 401 signs out. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void headersGoToTheApiHostOnlyAndItsRefusalSignsOut() throws Exception {
        PulseApplication app = PulseApplication.getInstance();
        // The session is stored under "user" as JSON, and its token field becomes the "Token
        // abc123" Authorization value.
        app.putString("user", "{\"token\":\"abc123\",\"user_id\":1}");
        List<Request> sent = new ArrayList<>();
        // A one-element array lets the lambda read a status that the test changes later, to 401,
        // because a lambda can only capture effectively final locals.
        int[] status = {200};
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(status[0]).message("")
                            .body(ResponseBody.create(MediaType.get("application/json"), "{\"message\":\"Invalid token.\"}")).build();
                })
                .build();

        client.newCall(new Request.Builder().url("https://api.service.example/common/get_profile/").build()).execute().close();
        Request api = sent.get(0);
        assertEquals("Token abc123", api.header("Authorization"));
        // The fr-rFR qualifier makes the device locale fr-FR, which is sent whole as
        // Accept-Language, while the User-Agent ends with the language alone, "; fr)".
        assertEquals("fr-FR", api.header("Accept-Language"));
        assertTrue(api.header("User-Agent").startsWith(app.getPackageName() + "/"));
        assertTrue(api.header("User-Agent").endsWith("; fr)"));

        client.newCall(new Request.Builder().url("https://maps.other.example/tile.png").build()).execute().close();
        Request other = sent.get(1);
        assertNull(other.header("Authorization"));
        assertNull(other.header("User-Agent"));
        assertNull(other.header("Accept-Language"));
        // The API host appears here only in the path and the query, and still no token is added,
        // so only the request's host is matched.
        client.newCall(new Request.Builder().url("https://maps.other.example/api.service.example/tile.png?from=api.service.example").build()).execute().close();
        assertNull(sent.get(2).header("Authorization"));

        status[0] = 401;
        // With status now 401, the same API call is expected to clear the session and start
        // SignInActivity with FLAG_ACTIVITY_CLEAR_TASK, leaving no signed-in screen behind it.
        client.newCall(new Request.Builder().url("https://api.service.example/common/get_profile/").build()).execute().close();
        assertNull(app.getSession());
        // Robolectric keeps the intents the application starts, so the sign-in launch can be read
        // back here.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** A12: a call that fails on the network fails once, and is not sent again without its token. */
    @Test
    public void aNetworkFailureIsNotResentWithoutTheToken() throws Exception {
        PulseApplication.getInstance().putString("user", "{\"token\":\"abc123\",\"user_id\":1}");
        List<Request> sent = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    // The IOException stands in for a timeout; execute() rethrows it to the
                    // caller.
                    throw new IOException("timeout");
                })
                .build();
        try {
            client.newCall(new Request.Builder().url("https://api.service.example/customer/save_custom_fields/").build()).execute();
            // Reached only if the failing call returns instead of throwing.
            fail();
        } catch (IOException expected) {
            // Exactly one recorded request shows that the call was not retried, and that single
            // attempt carried the token.
            assertEquals(1, sent.size());
            assertEquals("Token abc123", sent.get(0).header("Authorization"));
        }
    }
}
