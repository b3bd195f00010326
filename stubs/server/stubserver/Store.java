// The replacement server's data: named tables of JSON rows in memory, started from stubs/seed.json, with the
// sessions it has handed out and a folder for the files it serves.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    /** Objects that are one per customer or per server rather than rows, such as language files. */
    public final JsonObject settings;
    public final Path files;

    private Store(JsonObject seed, Path files) {
        this.files = files;
        this.settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            if (!table.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : table.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            tables.put(table.getKey(), rows);
        }
    }

    public static Store seed(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        return new Store(seed, Files.createTempDirectory("stub-files").toRealPath());
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the row with the next free id of its table and returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        int next = 1;
        for (JsonObject existing : table(table)) next = Math.max(next, existing.get("id").getAsInt() + 1);
        row.addProperty("id", next);
        table(table).add(row);
        return row;
    }

    public synchronized JsonObject find(String table, int id) {
        for (JsonObject row : table(table)) {
            if (row.get("id").getAsInt() == id) return row;
        }
        return null;
    }

    /** Rows whose field equals the value, compared as text. */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) found.add(row);
        }
        return found;
    }

    public synchronized boolean delete(String table, int id) {
        return table(table).removeIf(row -> row.get("id").getAsInt() == id);
    }

    public synchronized String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("id").getAsInt());
        return token;
    }

    public synchronized JsonObject userByToken(String token) {
        Integer id = sessions.get(token);
        return id == null ? null : find("users", id);
    }

    /** Stores an uploaded or generated file and returns the URL that serves it. */
    public String saveFile(String name, byte[] data) throws IOException {
        String stored = UUID.randomUUID().toString().substring(0, 8) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(files.resolve(stored), data);
        return StubServer.fileUrl(stored);
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
