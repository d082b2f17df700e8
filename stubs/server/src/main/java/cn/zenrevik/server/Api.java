/* Part of the server replacement (stubs/server): the endpoints the app calls, answered from the Store. */
package cn.zenrevik.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Api {
    static final class Answer {
        final int code;
        final String type;
        final byte[] body;

        Answer(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private final Store store;

    Api(Store store) {
        this.store = store;
    }

    Answer answer(String host, String path, Map<String, String> p, byte[] body) {
        if ("/proxy.p".equals(path)) {
            String cmd = String.valueOf(p.get("cmd"));
            switch (cmd) {
                case "getanonyuser":
                    return json(anonymousUser());
                case "gethallmobile":
                    return json(hall(p));
                default:
                    break;
            }
        }
        return new Answer(404, "text/plain", "no such endpoint: " + host + path);
    }

    private static Answer json(Object value) {
        return new Answer(200, "application/json;charset=utf-8", Json.write(value));
    }

    private static Map<String, Object> status(int status, String desc) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("statusdesc", desc);
        return out;
    }

    static String enc(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** A new anonymous user with its own session. */
    private Map<String, Object> anonymousUser() {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("anonymous", "1");
        row.put("coin", "0");
        row.put("level", "0");
        Map<String, String> user = store.insert("user", row);
        user.put("nick", "游客" + user.get("id"));
        Map<String, Object> out = status(1, "ok");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", user.get("id"));
        u.put("sid", store.openSession(user.get("id")));
        out.put("user", u);
        return out;
    }

    /** Rooms of a category (type), live ones first, paged by start and cnt. */
    private Map<String, Object> hall(Map<String, String> p) {
        String type = p.get("type");
        List<Map<String, String>> rooms = new ArrayList<>();
        for (Map<String, String> room : store.all("room")) {
            if (type == null || "0".equals(type) || type.equals(room.get("category"))) {
                rooms.add(room);
            }
        }
        rooms.sort((a, b) -> num(b.get("livestatus"), 0) * 100000 + num(b.get("onlinecnt"), 0)
                - num(a.get("livestatus"), 0) * 100000 - num(a.get("onlinecnt"), 0));
        int start = Math.max(0, num(p.get("start"), 0));
        int count = Math.max(0, num(p.get("cnt"), 30));
        List<Object> list = new ArrayList<>();
        for (int i = start; i < rooms.size() && i < start + count; i++) {
            list.add(roomEntry(rooms.get(i)));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("roomlist", list);
        return out;
    }

    private Map<String, Object> roomEntry(Map<String, String> room) {
        Map<String, String> owner = store.get("user", room.get("owner"));
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", room.get("id"));
        e.put("ownerid", room.get("owner"));
        e.put("name", enc(owner == null ? "" : owner.get("nick")));
        e.put("logo", enc(""));
        e.put("pic", enc(""));
        e.put("artpic", enc(""));
        e.put("livemethod", room.get("livemethod"));
        e.put("livestatus", room.get("livestatus"));
        e.put("onlinecnt", room.get("onlinecnt"));
        Map<String, Object> song = new LinkedHashMap<>();
        song.put("song", enc(room.get("song")));
        e.put("cursong", song);
        return e;
    }
}
