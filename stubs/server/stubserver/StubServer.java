// Replacement for the app's backend (https://api.service.example), which can't be had: a small HTTPS server on
// 127.0.0.1:443 (the JVM's jdk.net.hosts.file maps the API host name there, stubs/server.jks is its certificate and
// the client's trust store). It keeps its data in memory (Store, started from stubs/seed.json) and computes every
// reply from the request and what it holds. Api registers the endpoints.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String HOST = "api.service.example";
    public static final Path ROOT = Paths.get(System.getProperty("stubs.dir", "stubs")).toAbsolutePath();
    private static StubServer running;

    public final Store store;
    private final HttpsServer server;
    private final List<Route> routes = new ArrayList<>();

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** Starts the server once per JVM, with the seed data; later calls return the running one. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            running = new StubServer(Store.seed(ROOT.resolve("seed.json")));
            Api.register(running);
            running.server.start();
        }
        return running;
    }

    private StubServer(Store store) throws Exception {
        this.store = store;
        char[] password = "stubserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(ROOT.resolve("server.jks").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Listens where the JVM resolves the API host (stubs/hosts: 127.0.0.1).
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
    }

    /** Path patterns are written as the app sends them, without the leading slash; {name} matches one segment. */
    public void route(String method, String path, Handler handler) {
        String relative = path.startsWith("/") ? path.substring(1) : path;
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(relative);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(relative.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(relative.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    /** The URL under which the server serves a stored file. */
    public static String fileUrl(String name) {
        return "https://" + HOST + "/files/" + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, store);
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Request request) throws Exception {
        String path = request.path.substring(1);
        if (path.startsWith("files/")) {
            Path file = store.files.resolve(path.substring(6)).normalize();
            if (!file.startsWith(store.files) || !Files.isRegularFile(file)) return Reply.error(404, "Not found");
            return new Reply(200, Files.readAllBytes(file), Files.probeContentType(file) == null ? "application/octet-stream" : Files.probeContentType(file));
        }
        boolean pathMatched = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathMatched = true;
            if (!route.method.equals(request.method)) continue;
            for (int i = 0; i < route.names.size(); i++) request.params.put(route.names.get(i), m.group(i + 1));
            return route.handler.handle(request);
        }
        return Reply.error(pathMatched ? 405 : 404, "No such endpoint: " + request.method + " " + path);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    /** One request: path parameters, query and form fields, JSON body, multipart parts, and the signed-in user. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Part> parts = new LinkedHashMap<>();
        public final JsonElement json;
        /** The user whose token came in the Authorization header, or null. */
        public final JsonObject user;

        Request(HttpExchange exchange, Store store) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JsonElement parsed = null;
            if (type.startsWith("application/json") && body.length > 0) {
                parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            }
            json = parsed;
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            user = auth != null && auth.startsWith("Token ") ? store.userByToken(auth.substring(6)) : null;
        }

        public JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        public String field(String name) {
            if (fields.containsKey(name)) return fields.get(name);
            Part part = parts.get(name);
            return part != null && part.filename == null ? new String(part.data, StandardCharsets.UTF_8) : null;
        }

        public int param(String name) {
            return Integer.parseInt(params.get(name));
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String section : text.split("--" + Pattern.quote(boundary))) {
                int split = section.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = section.substring(0, split);
                String data = section.substring(split + 4, Math.max(split + 4, section.length() - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    parts.put(name.group(1), new Part(filename.find() ? filename.group(1) : null, data.getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
        }
    }

    public static final class Part {
        public final String filename;
        public final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    public static final class Reply {
        private static final Gson GSON = new Gson();
        final int status;
        final byte[] body;
        final String contentType;

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(Object body) {
            return json(200, body);
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
        }

        /** Errors carry a JSON object with "message", which the app reads as its BaseModel. */
        public static Reply error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("message", message);
            return json(status, body);
        }
    }
}
