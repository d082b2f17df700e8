/* Part of the server replacement (stubs/server): routes each request to its area and answers the user endpoints. */
package cn.zenrevik.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Dispatch key of a request: "cmd:NAME" for proxy.p commands, "coffee/NAME" for the music
     * hall's paths, otherwise the last path segment.
     */
    interface Area {
        Answer answer(String key, Map<String, String> p, byte[] body);
    }

    final Store store;
    /** The room chat, when the server runs one; its port goes into the room-enter answer. */
    volatile ChatServer chat;
    private final List<Area> areas = new ArrayList<>();

    Api(Store store) {
        this.store = store;
        areas.add(this::users);
        areas.add(new ApiRooms(this));
        areas.add(new ApiSocial(this));
        areas.add(new ApiMyInfo(this));
        areas.add(new ApiMoney(this));
        areas.add(new ApiSongs(this));
        areas.add(new ApiMisc(this));
        areas.add(new ApiMv(this));
        areas.add(new ApiCoffee(this));
        areas.add(new ApiSeats(this));
        areas.add(new ApiRoom2(this));
        areas.add(new ApiHall(this));
        areas.add(new ApiTk(this));
        areas.add(new ApiAnchor(this));
        areas.add(new ApiAccompany(this));
        areas.add(new ApiPk(this));
        areas.add(new ApiLinkMic(this));
    }

    Answer answer(String host, String path, Map<String, String> p, byte[] body) {
        String key;
        if (path.endsWith("/proxy.p")) {
            key = "cmd:" + p.get("cmd");
        } else if (path.contains("/coffee/")) {
            key = "coffee/" + path.substring(path.lastIndexOf('/') + 1);
        } else {
            key = path.substring(path.lastIndexOf('/') + 1);
        }
        for (Area area : areas) {
            Answer a = area.answer(key, p, body);
            if (a != null) {
                return key.startsWith("cmd:") ? withCmd(a, p.get("cmd")) : a;
            }
        }
        return new Answer(404, "text/plain", "no such endpoint: " + host + path);
    }

    /** A proxy.p answer names its command first ("cmd", as BaseResult reads it) unless it names one itself. */
    private static Answer withCmd(Answer a, String cmd) {
        String text = new String(a.body, StandardCharsets.UTF_8);
        if (!text.startsWith("{") || text.contains("\"cmd\":")) {
            return a;
        }
        return new Answer(a.code, a.type, "{\"cmd\":" + Json.write(cmd) + (text.equals("{}") ? "" : ",") + text.substring(1));
    }

    // ------------------------------------------------------------------ users

    private Answer users(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "cmd:getanonyuser":
                return json(anonymousUser());
            case "login_kw":
            case "auto_login":
                return new Answer(200, "text/plain", Base64.getEncoder().encodeToString(
                        Json.write(login(p.get("q"))).getBytes(StandardCharsets.UTF_8)));
            case "sign_uname.jsp":
                return json(register(p));
            case "cmd:getmyinfo":
                return json(myInfo(p));
            case "cmd:getuserinfo":
                return json(userInfo(p));
            case "cmd:logout":
                return json(logout(p));
            case "cmd:updatemyinfo":
                return json(updateMyInfo(p));
            case "cmd:signin":
                return json(signIn(p));
            case "AuditPiture":
                return json(auditPicture(p));
            case "upload_head":
                return json(uploadHead(p, body));
            case "checkShowChangeCode":
                return json(passwordState(p));
            case "updateChangePwd":
                return json(changePassword(p));
            case "ChangePwd":
                return json(changePasswordForm(p));
            case "XphotoInfo":
                return json(photos(p));
            case "GetUserInfoCnt":
                return json(userInfoCount(p));
            default:
                return null;
        }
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

    static String dec(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Account login and auto-login: the encrypted query names the user and the MD5 of the password.
     * Each success opens a new session.
     */
    private Map<String, Object> login(String q) {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, String> params;
        try {
            params = q == null ? new LinkedHashMap<>() : ShowServer.parse(decrypt(q));
        } catch (IllegalArgumentException e) {
            params = new LinkedHashMap<>();
        }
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
            out.put("enum", "10");
        } else {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("name", name);
            String nick = dec(p.get("nick"));
            row.put("nick", nick == null || nick.isEmpty() ? name : nick);
            row.put("pwd", pwd);
            row.put("coin", "0");
            row.put("level", "0");
            row.put("singerlvl", "0");
            row.put("sex", "0");
            row.put("singer", "0");
            row.put("regtm", String.valueOf(now()));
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
            return status(7, enc("登录已失效"));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        Map<String, Object> u = userEntry(user, null);
        u.put("signin", signInfo(user));
        out.put("user", u);
        return out;
    }

    /** Another user's card (or the own one): profile plus whether the asking user follows them. */
    private Map<String, Object> userInfo(Map<String, String> p) {
        Map<String, String> user = store.get("user", p.get("tid"));
        if (user == null) {
            return status(0, enc("用户不存在"));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        out.put("user", userEntry(user, p.get("uid")));
        return out;
    }

    /**
     * The common user record as the app's UserInfo, UserPageInfo and LoginInfo read it: text fields
     * URL-encoded, hasfav "2" when the viewer follows the user and "1" when not.
     */
    Map<String, Object> userEntry(Map<String, String> user, String viewer) {
        Map<String, Object> u = new LinkedHashMap<>();
        String id = user.get("id");
        u.put("id", id);
        u.put("uid", id);
        u.put("name", user.getOrDefault("name", ""));
        u.put("nickname", enc(nick(user)));
        u.put("pic", enc(user.getOrDefault("pic", "")));
        u.put("logo", enc(user.getOrDefault("pic", "")));
        u.put("coin", user.getOrDefault("coin", "0"));
        u.put("shell", user.getOrDefault("shell", "0"));
        u.put("convertibleshell", num(user.get("shell"), 0));
        u.put("gender", user.getOrDefault("sex", "0"));
        u.put("identity", "1".equals(user.get("singer")) ? "2" : "1");
        u.put("status", "1".equals(user.get("singer")) ? "2" : "1");
        u.put("onlinestatus", user.getOrDefault("online", "1"));
        u.put("richlvl", user.getOrDefault("level", "0"));
        u.put("richupleft", "0");
        u.put("singerlvl", user.getOrDefault("singerlvl", "0"));
        u.put("singerupleft", "0");
        u.put("viplvl", "0");
        u.put("rid", roomIdOf(id));
        u.put("fans", store.find("follow", "singer", id).size());
        u.put("fav", store.find("follow", "uid", id).size());
        u.put("hasfav", follows(viewer, id) ? "2" : "1");
        u.put("regtm", num(user.get("regtm"), 0));
        u.put("phonelive", "1".equals(user.get("singer")) ? "1" : "0");
        u.put("audiophonelive", "1".equals(user.get("singer")) ? "1" : "0");
        u.put("car", user.getOrDefault("car", ""));
        return u;
    }

    static String nick(Map<String, String> user) {
        if (user == null) {
            return "";
        }
        String nick = user.get("nick");
        return nick == null || nick.isEmpty() ? user.getOrDefault("name", "") : nick;
    }

    String roomIdOf(String uid) {
        List<Map<String, String>> rooms = store.find("room", "owner", uid);
        return rooms.isEmpty() ? "" : rooms.get(0).get("id");
    }

    boolean follows(String uid, String singer) {
        if (uid == null || singer == null) {
            return false;
        }
        for (Map<String, String> f : store.find("follow", "uid", uid)) {
            if (singer.equals(f.get("singer"))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> logout(Map<String, String> p) {
        if (store.sessionUser(p.get("uid"), p.get("sid")) == null) {
            return status(7, enc("登录已失效"));
        }
        store.closeSession(p.get("sid"));
        return status(1, "ok");
    }

    /** Nickname, gender and online state changes of the logged-in user (tid is the user itself). */
    private Map<String, Object> updateMyInfo(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        Map<String, Object> out = status(1, "ok");
        String nickname = p.get("nickname");
        if (nickname != null) {
            String nick = dec(nickname).trim();
            if (nick.isEmpty() || nick.length() > 20) {
                return status(27, enc("昵称长度不符合要求"));
            }
            for (Map<String, String> other : store.all("user")) {
                if (nick.equals(other.get("nick")) && !other.get("id").equals(user.get("id"))) {
                    return status(9, enc("该昵称已被使用"));
                }
            }
            user.put("nick", nick);
            out.put("nickname", enc(nick));
        }
        if (p.get("gender") != null) {
            user.put("sex", p.get("gender"));
        }
        if (p.get("onlinestatus") != null) {
            user.put("online", p.get("onlinestatus"));
        }
        return out;
    }

    // ------------------------------------------------------------------ sign-in

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    private static synchronized String day(Date date) {
        return DAY.format(date);
    }

    /** The user's sign-in days of this and last month as bit maps, and the run of days up to today. */
    Map<String, Object> signInfo(Map<String, String> user) {
        Set<String> days = signedDays(user);
        Calendar cal = Calendar.getInstance();
        long cur = monthMap(days, cal);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        long lastMap = monthMap(days, last);
        int run = 0;
        Calendar c = Calendar.getInstance();
        if (!days.contains(day(c.getTime()))) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        while (days.contains(day(c.getTime()))) {
            run++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        Map<String, Object> signin = new LinkedHashMap<>();
        signin.put("curmap", String.valueOf(cur));
        signin.put("lastmap", String.valueOf(lastMap));
        signin.put("days", String.valueOf(run));
        return signin;
    }

    private static long monthMap(Set<String> days, Calendar month) {
        Calendar c = (Calendar) month.clone();
        long map = 0;
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= max; d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            if (days.contains(day(c.getTime()))) {
                map |= 1L << (d - 1);
            }
        }
        return map;
    }

    private static Set<String> signedDays(Map<String, String> user) {
        Set<String> days = new LinkedHashSet<>();
        String signed = user.get("signed");
        if (signed != null && !signed.isEmpty()) {
            for (String d : signed.split(",")) {
                days.add(d);
            }
        }
        return days;
    }

    /**
     * Daily sign-in: today, or with month and day a missed day of this month. A day already signed
     * answers status 12. Each new day signed gives the user one coin.
     */
    private Map<String, Object> signIn(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        Calendar c = Calendar.getInstance();
        if (p.get("day") != null) {
            int d = num(p.get("day"), 0);
            int today = c.get(Calendar.DAY_OF_MONTH);
            if (d < 1 || d > today) {
                return status(0, enc("不能补签该日期"));
            }
            c.set(Calendar.DAY_OF_MONTH, d);
        }
        String target = day(c.getTime());
        Set<String> days = signedDays(user);
        if (days.contains(target)) {
            Map<String, Object> out = status(12, enc("今天已经签到过了"));
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("signin", signInfo(user));
            out.put("user", u);
            return out;
        }
        days.add(target);
        user.put("signed", String.join(",", days));
        user.put("coin", String.valueOf(num(user.get("coin"), 0) + 1));
        Map<String, Object> out = status(1, enc("签到成功"));
        out.put("systm", now());
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", user.get("id"));
        u.put("coin", user.get("coin"));
        u.put("signin", signInfo(user));
        out.put("user", u);
        return out;
    }

    // ------------------------------------------------------------------ pictures and password

    /** Head picture: funType=add records the uploaded picture's address, funType=get lists it. */
    private Map<String, Object> auditPicture(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("userid"), p.get("websid"));
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        if ("add".equals(p.get("funType"))) {
            String url = p.get("url");
            if (url == null || url.isEmpty()) {
                return status(0, enc("图片地址为空"));
            }
            user.put("pic", url);
        }
        Map<String, Object> out = status(1, "ok");
        out.put("stat", "200");
        out.put("pic", enc(user.getOrDefault("pic", "")));
        return out;
    }

    /** Head picture upload (encrypted q names uid and sid); the stored address points at this server. */
    private Map<String, Object> uploadHead(Map<String, String> p, byte[] body) {
        Map<String, String> q;
        try {
            q = ShowServer.parse(decrypt(p.getOrDefault("q", "")));
        } catch (IllegalArgumentException e) {
            q = new LinkedHashMap<>();
        }
        Map<String, String> user = store.sessionUser(q.get("uid"), q.get("sid"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (user == null || body == null || body.length == 0) {
            out.put("result", "fail");
            out.put("msg", "上传失败");
            return out;
        }
        // The body is only hashed into the file name and is never saved, so unlike a real upload
        // nothing is served at the returned address; the same image uploaded twice gives the same
        // address.
        String url = "http://img.musicapp.example/head/" + user.get("id") + "_" + md5(new String(body, StandardCharsets.ISO_8859_1)).substring(0, 8) + ".jpg";
        user.put("pic", url);
        out.put("result", "succ");
        out.put("url", url);
        return out;
    }

    /** Whether the user has a payment password set (haspwd 1) and their shell balance. */
    private Map<String, Object> passwordState(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("userid"), p.get("websid"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (user == null) {
            out.put("stat", "401");
            return out;
        }
        out.put("stat", "200");
        out.put("haspwd", user.containsKey("paypwd") ? "1" : "0");
        out.put("shell", num(user.get("shell"), 0));
        return out;
    }

    /** tip=1 sets the payment password (pwd twice), tip=2 changes it (yesPwd old, newPwd new). */
    private Map<String, Object> changePassword(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("userid"), p.get("websid"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (user == null) {
            out.put("stat", "401");
            out.put("statdesc", "登录已失效");
            return out;
        }
        if ("1".equals(p.get("tip"))) {
            String pwd = p.get("pwd");
            if (pwd == null || pwd.isEmpty() || !pwd.equals(p.get("copyPwd"))) {
                out.put("stat", "400");
                out.put("statdesc", "两次密码不一致");
                return out;
            }
            user.put("paypwd", pwd);
        } else {
            if (!String.valueOf(p.get("yesPwd")).equals(user.get("paypwd"))) {
                out.put("stat", "303");
                out.put("statdesc", "原密码错误");
                return out;
            }
            String pwd = p.get("newPwd");
            if (pwd == null || pwd.isEmpty() || !pwd.equals(p.get("secondPwd"))) {
                out.put("stat", "400");
                out.put("statdesc", "两次密码不一致");
                return out;
            }
            user.put("paypwd", pwd);
        }
        out.put("stat", "200");
        out.put("statdesc", "修改成功");
        return out;
    }

    /**
     * Account password change posted as a form: uid, sid, the old and the new password. The answer
     * is read by AccountRequester.changePassword: stat 200 on success, and the text to show in info.
     */
    private Map<String, Object> changePasswordForm(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(first(p, "uid", "userid"), first(p, "sid", "websid"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (user == null) {
            out.put("stat", 401);
            out.put("info", "登录已失效");
            return out;
        }
        String old = first(p, "oldpwd", "oldPwd", "pwd");
        String neu = first(p, "newpwd", "newPwd");
        if (old == null || !(old.equals(user.get("pwd")) || old.equalsIgnoreCase(md5(user.get("pwd"))))) {
            out.put("stat", 400);
            out.put("info", "原密码错误");
            return out;
        }
        if (neu == null || neu.length() < 6) {
            out.put("stat", 400);
            out.put("info", "新密码至少6位");
            return out;
        }
        user.put("pwd", neu);
        out.put("stat", 200);
        out.put("info", "修改成功");
        return out;
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) != null) {
                return p.get(k);
            }
        }
        return null;
    }

    /** The photo album of a user (XphotoInfo act=getall). */
    private Map<String, Object> photos(Map<String, String> p) {
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> pics = new ArrayList<>();
        for (Map<String, String> photo : store.find("photo", "uid", p.get("uid"))) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", photo.get("id"));
            e.put("path", photo.get("path"));
            pics.add(e);
        }
        out.put("state", 1);
        out.put("pics", pics);
        return out;
    }

    /** Counts on a user's page: fans, follows, photos, MVs and published short videos (kind show). */
    private Map<String, Object> userInfoCount(Map<String, String> p) {
        String uid = p.get("uid");
        Map<String, Object> out = new LinkedHashMap<>();
        if (store.get("user", uid) == null) {
            out.put("stat", 0);
            return out;
        }
        out.put("stat", 1);
        out.put("fanscnt", store.find("follow", "singer", uid).size());
        out.put("favcnt", store.find("follow", "uid", uid).size());
        out.put("photocnt", store.find("photo", "uid", uid).size());
        int mvs = 0;
        int shows = 0;
        for (Map<String, String> mv : store.find("mv", "uid", uid)) {
            if ("mv".equals(mv.get("kind"))) {
                mvs++;
            } else if ("show".equals(mv.get("kind"))) {
                shows++;
            }
        }
        out.put("mvcnt", mvs);
        out.put("showcnt", shows);
        return out;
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
        out.put("systm", now());
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", user.get("id"));
        u.put("sid", store.openSession(user.get("id")));
        out.put("user", u);
        return out;
    }

    // ------------------------------------------------------------------ shared helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Answer json(Object value) {
        return new Answer(200, "application/json;charset=utf-8", Json.write(value));
    }

    static Map<String, Object> status(int status, String desc) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("statusdesc", desc);
        return out;
    }

    /** A map from alternating keys and values. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            out.put(String.valueOf(kv[i]), kv[i + 1]);
        }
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
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static long lnum(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
