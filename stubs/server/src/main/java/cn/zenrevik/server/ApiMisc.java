/* Part of the server replacement (stubs/server): going live, notices, and the device id. */
package cn.zenrevik.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.dec;
import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.num;
import static cn.zenrevik.server.Api.obj;
import static cn.zenrevik.server.Api.status;

final class ApiMisc implements Api.Area {
    private static final int NOTICE_PAGE = 10;

    private final Api api;
    private final Store store;

    ApiMisc(Api api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "cmd:getlivesig":
                return json(liveSig(p));
            case "cmd:getliveinfo":
            case "cmd:getfamilyliveinfo":
                return json(liveInfo(p));
            case "cmd:getlivestatus":
                return json(liveStatus(p));
            case "cmd:getaudiochannelkey":
            case "cmd:getmicconnkey":
                return json(audioChannelKey(p));
            case "cmd:stoplive":
                return json(stopLive(p));
            case "GetNoticeCount":
                return json(noticeCount(p));
            case "GetSysNoticeList":
                return json(notices(p, "sys"));
            case "GetNorNoticeList":
                return json(notices(p, "nor"));
            case "DeleteSysNotice":
            case "DeleteNorNotice":
                return json(deleteNotice(p));
            case "SetAllNoticeReaded":
                return json(readAll(p));
            case "mobi.s":
                return "getuid".equals(p.get("type")) ? new Api.Answer(200, "text/plain", deviceId(p)) : null;
            default:
                return null;
        }
    }

    /**
     * getlivesig: op=listen hands out the stream of room rid; op=publish makes the user's own room
     * live (method 3 phone video, 4 audio) with the given wish or topic, link mic allowed (micconn 1) or not.
     */
    private Map<String, Object> liveSig(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        Map<String, String> room = store.get("room", p.get("rid"));
        if (room == null) {
            return status(0, enc("房间不存在"));
        }
        String op = p.getOrDefault("op", "listen");
        if ("publish".equals(op)) {
            if (!user.get("id").equals(room.get("owner"))) {
                return status(0, enc("只能在自己的房间直播"));
            }
            room.put("livestatus", "2");
            room.put("livemethod", p.getOrDefault("method", "3"));
            room.put("starttm", String.valueOf(now()));
            room.put("micconn", "1".equals(p.get("micconn")) ? "1" : "0");
            String topic = p.get("topic") != null ? p.get("topic") : p.get("wish");
            if (topic != null) {
                room.put("topic", dec(topic));
            }
            if (api.chat != null) {
                api.chat.broadcast(room.get("id"), "cmd=notifysingerlive\nrid=" + room.get("id") + "\nlivestatus=2\n");
                api.chat.remindFollowers(room);
            }
        } else if (!"2".equals(room.get("livestatus"))) {
            return status(0, enc("主播不在直播"));
        }
        long tm = now();
        Map<String, Object> out = status(1, "ok");
        out.put("systm", tm);
        out.put("live", obj("md5", Api.md5(op + room.get("id") + tm), "op", op, "tm", String.valueOf(tm),
                "url", "rtmp://127.0.0.1/live/" + room.get("owner"), "method", room.get("livemethod")));
        return out;
    }

    /**
     * getliveinfo (and getfamilyliveinfo): the stream of room rid to listen to, as getlivesig
     * op=listen hands it out; whatever method the request names, it only listens.
     */
    private Map<String, Object> liveInfo(Map<String, String> p) {
        Map<String, String> q = new LinkedHashMap<>(p);
        q.put("op", "listen");
        return liveSig(q);
    }

    /** getlivestatus: whether the user may go live, that is owns a room (status 1). */
    private Map<String, Object> liveStatus(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        if (api.roomIdOf(user.get("id")).isEmpty()) {
            return status(0, enc("您还不是主播，不能开播"));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        out.put("rid", api.roomIdOf(user.get("id")));
        return out;
    }

    /** getaudiochannelkey (and the anchor's getmicconnkey): the key of room rid's voice channel for this user, bound to user, room and time. */
    private Map<String, Object> audioChannelKey(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        Map<String, String> room = store.get("room", p.get("rid"));
        if (room == null) {
            return status(0, enc("房间不存在"));
        }
        long tm = now();
        Map<String, Object> out = status(1, "ok");
        out.put("systm", tm);
        out.put("key", Api.md5("audio:" + room.get("id") + ":" + user.get("id") + ":" + tm));
        return out;
    }

    private Map<String, Object> stopLive(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        Map<String, String> room = store.get("room", p.get("rid"));
        if (user == null || room == null || !user.get("id").equals(room.get("owner"))) {
            return status(0, enc("操作失败"));
        }
        room.put("livestatus", "1");
        if (api.chat != null) {
            api.chat.broadcast(room.get("id"), "cmd=notifysingerlive\nrid=" + room.get("id") + "\nlivestatus=1\n");
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        return out;
    }

    /** The notices a user sees: their own (uid) and the ones to everybody (uid 0), not deleted. */
    private List<Map<String, String>> noticesOf(String uid, String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> n : store.all("notice")) {
            boolean mine = uid.equals(n.get("uid")) || "0".equals(n.get("uid"));
            String deleted = "," + n.getOrDefault("deletedby", "") + ",";
            if (mine && kind.equals(n.get("kind")) && !deleted.contains("," + uid + ",")) {
                out.add(n);
            }
        }
        return out;
    }

    private static boolean unread(Map<String, String> n, String uid) {
        return !("," + n.getOrDefault("readby", "") + ",").contains("," + uid + ",");
    }

    private Map<String, String> user(Map<String, String> p) {
        return store.sessionUser(p.get("userid"), p.get("websid"));
    }

    private Map<String, Object> noticeCount(Map<String, String> p) {
        Map<String, String> u = user(p);
        if (u == null) {
            return obj("stat", "401");
        }
        int sys = 0;
        int nor = 0;
        for (Map<String, String> n : noticesOf(u.get("id"), "sys")) {
            sys += unread(n, u.get("id")) ? 1 : 0;
        }
        for (Map<String, String> n : noticesOf(u.get("id"), "nor")) {
            nor += unread(n, u.get("id")) ? 1 : 0;
        }
        return obj("stat", "200", "syscount", String.valueOf(sys), "norcount", String.valueOf(nor));
    }

    /** A page (pn, from 1, ten a page) of notices, newest first; reading them marks them read. */
    private Map<String, Object> notices(Map<String, String> p, String kind) {
        Map<String, String> u = user(p);
        if (u == null) {
            return obj("stat", "401");
        }
        List<Map<String, String>> all = noticesOf(u.get("id"), kind);
        int pn = Math.max(1, num(p.get("pn"), 1));
        List<Object> data = new ArrayList<>();
        for (int i = all.size() - 1 - (pn - 1) * NOTICE_PAGE, n = 0; i >= 0 && n < NOTICE_PAGE; i--, n++) {
            Map<String, String> notice = all.get(i);
            data.add(obj("id", notice.get("id"), "systitle", notice.getOrDefault("title", ""),
                    "syscontent", notice.getOrDefault("content", ""), "systime", notice.getOrDefault("tm", "")));
            if (unread(notice, u.get("id"))) {
                notice.put("readby", notice.getOrDefault("readby", "") + "," + u.get("id"));
            }
        }
        return obj("stat", "200", "pn", String.valueOf(pn), "total", all.size(), "data", data);
    }

    private Map<String, Object> deleteNotice(Map<String, String> p) {
        Map<String, String> u = user(p);
        Map<String, String> n = store.get("notice", p.get("id"));
        if (u == null || n == null) {
            return obj("stat", "404");
        }
        n.put("deletedby", n.getOrDefault("deletedby", "") + "," + u.get("id"));
        return obj("stat", "200");
    }

    private Map<String, Object> readAll(Map<String, String> p) {
        Map<String, String> u = user(p);
        if (u == null) {
            return obj("stat", "401");
        }
        for (String kind : new String[] {"sys", "nor"}) {
            for (Map<String, String> n : noticesOf(u.get("id"), kind)) {
                if (unread(n, u.get("id"))) {
                    n.put("readby", n.getOrDefault("readby", "") + "," + u.get("id"));
                }
            }
        }
        return obj("stat", "200");
    }

    /** A notice to one user, e.g. when someone follows them. */
    static void notify(Store store, String uid, String title, String content) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("uid", uid);
        n.put("kind", "nor");
        n.put("title", title);
        n.put("content", content);
        n.put("tm", String.valueOf(now()));
        store.insert("notice", n);
    }

    /**
     * The device id: the query after len=N is the device parameters encrypted (CipherUtils);
     * each MAC address keeps its id.
     */
    private String deviceId(Map<String, String> p) {
        String mac = "";
        for (Map.Entry<String, String> e : p.entrySet()) {
            if ("type".equals(e.getKey()) || "len".equals(e.getKey())) {
                continue;
            }
            try {
                Map<String, String> params = ShowServer.parse(Api.decrypt(e.getKey()).replaceFirst("^&", ""));
                mac = params.getOrDefault("mac", "");
                break;
            } catch (IllegalArgumentException ex) {
                // not the encrypted part
            }
        }
        List<Map<String, String>> known = store.find("device", "mac", mac);
        Map<String, String> device;
        if (known.isEmpty()) {
            device = new LinkedHashMap<>();
            device.put("mac", mac);
            store.insert("device", device);
        } else {
            device = known.get(0);
        }
        return "ID=" + device.get("id");
    }
}
