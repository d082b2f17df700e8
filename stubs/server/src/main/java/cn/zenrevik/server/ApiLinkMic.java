/* Part of the server replacement (stubs/server): an audio show's link mic (连麦): the anchor's allow switch, listeners' requests, the anchor's answer and end, and the voice link's joins and leaves. */
package cn.zenrevik.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.nick;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.status;

/**
 * A room's micconn field is the anchor's allow switch (set by the show's start, getlivesig micconn,
 * and by setmicconn). Table micreq keeps the listeners' requests (rid, uid, state 1 waiting,
 * 2 accepted), table mic the listeners on the voice link (rid, uid). The room's anchor hears of
 * requests (notifymicconnectreq), a listener of the anchor's answer (notifyopmicconnectreq), the
 * room of the link's changes (notifymicconnect).
 */
final class ApiLinkMic implements Api.Area {
    private final Api api;
    private final Store store;

    ApiLinkMic(Api api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "cmd:setmicconn":
                return json(allow(p));
            case "cmd:audiolive":
                return json(request(p));
            case "cmd:opmicconnectreq":
                return json(reply(p));
            case "cmd:setconnmicstat":
                return json(end(p));
            case "cmd:joinstate":
                return json(joinState(p));
            default:
                return null;
        }
    }

    /** Room rid when the session's user is its anchor, else null. */
    private Map<String, String> anchorRoom(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        Map<String, String> room = store.get("room", p.get("rid"));
        return user == null || room == null || !user.get("id").equals(room.get("owner")) ? null : room;
    }

    /** The rows of a table for room rid, of user uid (null: every user). */
    private List<Map<String, String>> rows(String table, String rid, String uid) {
        List<Map<String, String>> out = store.find(table, "rid", rid);
        out.removeIf(r -> uid != null && !uid.equals(r.get("uid")));
        return out;
    }

    private Map<String, Object> ok() {
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        return out;
    }

    /** A notice to user uid in room rid's chat; uid null: to the whole room. */
    private void tell(String rid, String uid, String notice) {
        if (api.chat != null) {
            api.chat.sendTo(rid, uid, notice);
        }
    }

    /** setmicconn: the anchor turns link mic on (conn 1) or off (conn 0) in their room rid. */
    private Map<String, Object> allow(Map<String, String> p) {
        Map<String, String> room = anchorRoom(p);
        String conn = p.get("conn");
        if (room == null || !"1".equals(conn) && !"0".equals(conn)) {
            return status(0, enc("操作失败"));
        }
        room.put("micconn", conn);
        return ok();
    }

    /**
     * audiolive: a listener asks (start 1) to join the voice link of room op, on air with link mic
     * allowed, or takes the request back (start 0). The anchor is told: notifymicconnectreq type 1
     * with the listener's uid, nickname and pic, or type 0 with the uid.
     */
    private Map<String, Object> request(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        Map<String, String> room = store.get("room", p.get("op"));
        boolean start = "1".equals(p.get("start"));
        if (room == null) {
            return status(0, enc("房间不存在"));
        } else if (user.get("id").equals(room.get("owner"))) {
            return status(0, enc("不能和自己连麦"));
        } else if (start && !"2".equals(room.get("livestatus"))) {
            return status(0, enc("主播不在直播"));
        } else if (start && !"1".equals(room.get("micconn"))) {
            return status(0, enc("主播未开启连麦"));
        }
        String rid = room.get("id");
        String uid = user.get("id");
        List<Map<String, String>> old = rows("micreq", rid, uid);
        for (Map<String, String> r : old) {
            store.delete("micreq", r);
        }
        if (start) {
            Map<String, String> r = new LinkedHashMap<>();
            r.put("rid", rid);
            r.put("uid", uid);
            r.put("state", "1");
            r.put("tm", String.valueOf(now()));
            store.insert("micreq", r);
        }
        if (start || !old.isEmpty()) {
            tell(rid, room.get("owner"), "cmd=notifymicconnectreq\nrid=" + rid + "\ntype=" + (start ? "1" : "0") + "\nuid=" + uid
                    + (start ? "\nnickname=" + enc(nick(user)) + "\npic=" + enc(user.getOrDefault("pic", "")) : "") + "\n");
        }
        return ok();
    }

    /**
     * opmicconnectreq: the anchor accepts (type 1) or refuses (type 0) listener tid's request; a
     * refused one is dropped. The listener is told (notifyopmicconnectreq with the type).
     */
    private Map<String, Object> reply(Map<String, String> p) {
        Map<String, String> room = anchorRoom(p);
        String type = p.get("type");
        if (room == null || !"1".equals(type) && !"0".equals(type)) {
            return status(0, enc("操作失败"));
        }
        String rid = room.get("id");
        String tid = p.get("tid");
        List<Map<String, String>> requests = rows("micreq", rid, tid);
        if (tid == null || requests.isEmpty()) {
            return status(0, enc("连麦申请已失效"));
        }
        for (Map<String, String> r : requests) {
            if ("1".equals(type)) {
                r.put("state", "2");
            } else {
                store.delete("micreq", r);
            }
        }
        tell(rid, tid, "cmd=notifyopmicconnectreq\nrid=" + rid + "\ntype=" + type + "\nuid=" + tid + "\n");
        return ok();
    }

    /**
     * setconnmicstat: the anchor ends listener tid's link (type 3) or everybody's (type 4); their
     * requests and links are dropped and the room is told (notifymicconnect with the type and tid
     * as uid), on which the listeners leave the voice link.
     */
    private Map<String, Object> end(Map<String, String> p) {
        Map<String, String> room = anchorRoom(p);
        String type = p.get("type");
        String tid = "3".equals(type) ? p.get("tid") : null;
        if (room == null || !"4".equals(type) && tid == null) {
            return status(0, enc("操作失败"));
        }
        String rid = room.get("id");
        for (String table : new String[] {"micreq", "mic"}) {
            for (Map<String, String> r : rows(table, rid, tid)) {
                store.delete(table, r);
            }
        }
        tell(rid, null, "cmd=notifymicconnect\nrid=" + rid + "\ntype=" + type + (tid == null ? "" : "\nuid=" + tid) + "\n");
        return ok();
    }

    /**
     * joinstate: the listener joins (state 1) the voice link of room rid, once the anchor accepted
     * their request, or leaves it (state 2). The room is told: notifymicconnect type 1 with the
     * listener's uid (id for the chat line), nickname and pic, or type 2 with the uid.
     */
    private Map<String, Object> joinState(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        Map<String, String> room = store.get("room", p.get("rid"));
        String state = p.get("state");
        if (room == null || !"1".equals(state) && !"2".equals(state)) {
            return status(0, enc("操作失败"));
        }
        String rid = room.get("id");
        String uid = user.get("id");
        List<Map<String, String>> requests = rows("micreq", rid, uid);
        if ("1".equals(state) && (requests.isEmpty() || !"2".equals(requests.get(0).get("state")))) {
            return status(0, enc("主播还没有同意连麦"));
        }
        for (Map<String, String> m : store.find("mic", "uid", uid)) {
            store.delete("mic", m);
        }
        if ("1".equals(state)) {
            store.delete("micreq", requests.get(0));
            Map<String, String> m = new LinkedHashMap<>();
            m.put("rid", rid);
            m.put("uid", uid);
            m.put("tm", String.valueOf(now()));
            store.insert("mic", m);
            tell(rid, null, "cmd=notifymicconnect\nrid=" + rid + "\ntype=1\nuid=" + uid + "\nid=" + uid + "\nnickname="
                    + enc(nick(user)) + "\npic=" + enc(user.getOrDefault("pic", "")) + "\n");
        } else {
            tell(rid, null, "cmd=notifymicconnect\nrid=" + rid + "\ntype=2\nuid=" + uid + "\n");
        }
        Map<String, Object> out = ok();
        out.put("miccnt", store.find("mic", "rid", rid).size());
        return out;
    }
}
