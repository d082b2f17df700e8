/* Part of the server replacement (stubs/server): the backend's state, in memory, seeded from seed.txt. */
package cn.zenrevik.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

final class Store {
    /** Records by table, each a map of fields; ids are unique within a table. */
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    /** Session id to user id. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(30001);

    static Store seeded() throws IOException {
        Store store = new Store();
        try (InputStream in = Store.class.getResourceAsStream("/seed.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+");
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    row.put(parts[i].substring(0, eq), URLDecoder.decode(parts[i].substring(eq + 1), "UTF-8"));
                }
                store.insert(parts[0], row);
            }
        }
        return store;
    }

    synchronized List<Map<String, String>> all(String table) {
        return new ArrayList<>(tables.computeIfAbsent(table, k -> new ArrayList<>()));
    }

    synchronized List<Map<String, String>> find(String table, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : all(table)) {
            if (value != null && value.equals(row.get(key))) {
                out.add(row);
            }
        }
        return out;
    }

    synchronized Map<String, String> get(String table, String id) {
        List<Map<String, String>> rows = find(table, "id", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    synchronized Map<String, String> insert(String table, Map<String, String> row) {
        if (!row.containsKey("id") && !"follow".equals(table)) {
            row.put("id", String.valueOf(nextId.getAndIncrement()));
        }
        tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
        return row;
    }

    synchronized boolean delete(String table, Map<String, String> row) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>()).remove(row);
    }

    synchronized String openSession(String uid) {
        String sid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sessions.put(sid, uid);
        return sid;
    }

    /** The user of a live session, or null when uid and sid don't belong together. */
    synchronized Map<String, String> sessionUser(String uid, String sid) {
        if (uid == null || sid == null || !uid.equals(sessions.get(sid))) {
            return null;
        }
        return get("user", uid);
    }

    /** The user id a session id belongs to, or null. */
    synchronized String sessionOwner(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    synchronized void closeSession(String sid) {
        sessions.remove(sid);
    }
}
