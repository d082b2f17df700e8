/* Part of the server replacement (stubs/server): the endpoints the app calls, answered from the Store. */
package cn.zenrevik.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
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
        if ("getmyinfo".equals(p.get("cmd"))) {
            return json(myInfo(p));
        }
        if (path.endsWith("/login_kw") || path.endsWith("/login/auto_login")) {
            return new Answer(200, "text/plain", Base64.getEncoder().encodeToString(
                    Json.write(login(p.get("q"))).getBytes(StandardCharsets.UTF_8)));
        }
        if (path.endsWith("/sign_uname.jsp")) {
            return json(register(p));
        }
        return new Answer(404, "text/plain", "no such endpoint: " + host + path);
    }

    /** The key the app's CipherUtils mixes protocol parameters with. */
    private static final byte[] CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    /** Reverses the app's CryptoUtils.encrypt: URL-safe Base64, then XOR with the key. */
    static String decrypt(String text) {
        byte[] mixed = Base64.getUrlDecoder().decode(text.trim().replace('+', '-').replace('/', '_').replace("=", ""));
        for (int i = 0; i < mixed.length; i++) {
            mixed[i] ^= CIPHER_KEY[i % CIPHER_KEY.length];
        }
        return new String(mixed, StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Account login and auto-login: the encrypted query names the user and the MD5 of the password. */
    private Map<String, Object> login(String q) {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, String> params = q == null ? new LinkedHashMap<>() : ShowServer.parse(decrypt(q));
        String name = params.get("username");
        String pwdMd5 = params.get("password");
        List<Map<String, String>> users = store.find("user", "name", name);
        if (users.isEmpty() || pwdMd5 == null || !pwdMd5.equalsIgnoreCase(md5(users.get(0).get("pwd")))) {
            out.put("result", "fail");
            out.put("msg", "用户名或密码错误");
            return out;
        }
        String uid = users.get(0).get("id");
        out.put("result", "succ");
        out.put("uid", uid);
        out.put("sid", store.openSession(uid));
        return out;
    }

    /** Registration by user name: the name must be new; the password is stored as given. */
    private Map<String, Object> register(Map<String, String> p) {
        Map<String, Object> out = new LinkedHashMap<>();
        String name = dec(p.get("username"));
        String pwd = dec(p.get("password"));
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
            out.put("result", "fail");
            out.put("msg", "用户名和密码不能为空");
        } else if (!store.find("user", "name", name).isEmpty()) {
            out.put("result", "fail");
            out.put("msg", "该用户名已被注册");
        } else {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("name", name);
            row.put("nick", dec(p.get("nick")));
            row.put("pwd", pwd);
            row.put("coin", "0");
            row.put("level", "0");
            row.put("sex", "0");
            row.put("singer", "0");
            store.insert("user", row);
            out.put("result", "succ");
            out.put("msg", "注册成功");
        }
        return out;
    }

    /** The logged-in user's own page: profile, balance and sign-in state. */
    private Map<String, Object> myInfo(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(0, enc("登录已失效"));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", System.currentTimeMillis() / 1000);
        Map<String, Object> u = userEntry(user);
        Map<String, Object> signin = new LinkedHashMap<>();
        signin.put("curmap", user.getOrDefault("signmap", ""));
        signin.put("lastmap", "");
        signin.put("days", user.getOrDefault("signdays", "0"));
        u.put("signin", signin);
        out.put("user", u);
        return out;
    }

    private Map<String, Object> userEntry(Map<String, String> user) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", user.get("id"));
        u.put("uid", user.get("id"));
        u.put("nickname", enc(user.get("nick")));
        u.put("name", enc(user.get("name")));
        u.put("coin", user.getOrDefault("coin", "0"));
        u.put("level", user.getOrDefault("level", "0"));
        u.put("sex", user.getOrDefault("sex", "0"));
        u.put("pic", enc(user.getOrDefault("pic", "")));
        u.put("fans", store.find("follow", "singer", user.get("id")).size());
        u.put("follows", store.find("follow", "uid", user.get("id")).size());
        return u;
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
