/* Part of the server replacement (stubs/server): a room's sofas and parking places, taken with tickets, and its guardians. */
package cn.zenrevik.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.lnum;
import static cn.zenrevik.server.Api.nick;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.num;
import static cn.zenrevik.server.Api.obj;
import static cn.zenrevik.server.Api.status;

/**
 * Each room has SEATS sofas and SEATS parking places (ids 1..SEATS). A seat is taken with tickets
 * at 100 coins each; it needs one ticket more than its holder paid (one when free), and the new
 * holder replaces the old one. The seat table keeps rid, kind (sofa or parking), seat id, holder
 * uid and the tickets paid.
 */
final class ApiSeats implements Api.Area {
    private static final int SEATS = 4;
    /** Coins one ticket costs, the rate RobSeatDialog shows. */
    private static final int TICKET_COINS = 100;

    private final Api api;
    private final Store store;

    ApiSeats(Api api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "cmd:getsofalist":
                return json(seats(p.get("rid"), "sofa", "sofalist"));
            case "cmd:getparkinglist":
                return json(seats(p.get("rid"), "parking", "parkinglist"));
            case "cmd:occupysofa":
                return json(occupy(p, "sofa", p.get("sofaid")));
            case "cmd:occupyparking":
                return json(occupy(p, "parking", p.get("parkingid")));
            case "cmd:getroomguardianlist":
                return json(guardians(p.get("rid")));
            default:
                return null;
        }
    }

    private Map<String, String> seat(String rid, String kind, String id) {
        for (Map<String, String> s : store.find("seat", "rid", rid)) {
            if (kind.equals(s.get("kind")) && id.equals(s.get("seat"))) {
                return s;
            }
        }
        return null;
    }

    /** The seats of a room: id, the tickets needed now, and the holder (as UserInfo.fromJS reads it). */
    private Map<String, Object> seats(String rid, String kind, String listName) {
        if (store.get("room", rid) == null) {
            return status(0, enc("房间不存在"));
        }
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= SEATS; i++) {
            Map<String, String> s = seat(rid, kind, String.valueOf(i));
            Map<String, String> holder = s == null ? null : store.get("user", s.get("uid"));
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", String.valueOf(i));
            e.put("ticket", String.valueOf(holder == null ? 1 : lnum(s.get("ticket"), 0) + 1));
            if (holder != null) {
                e.put("user", api.userEntry(holder, null));
            }
            list.add(e);
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        out.put(listName, list);
        return out;
    }

    /**
     * occupysofa / occupyparking: the logged-in user takes seat id of room rid with ticket
     * tickets. md5 must be the MD5 of tm and the session id, as the app signs it.
     */
    private Map<String, Object> occupy(Map<String, String> p, String kind, String id) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效，请重新登录"));
        }
        if (!Api.md5(p.getOrDefault("tm", "") + p.get("sid")).equalsIgnoreCase(String.valueOf(p.get("md5")))) {
            return status(0, enc("校验失败"));
        }
        Map<String, String> room = store.get("room", p.get("rid"));
        int seatId = num(id, 0);
        if (room == null || seatId < 1 || seatId > SEATS) {
            return status(0, enc("座位不存在"));
        }
        long tickets = lnum(p.get("ticket"), 0);
        synchronized (store) {
            Map<String, String> s = seat(room.get("id"), kind, String.valueOf(seatId));
            long needed = s == null ? 1 : lnum(s.get("ticket"), 0) + 1;
            if (tickets < needed) {
                return status(0, enc("至少需要" + needed + ("sofa".equals(kind) ? "张门票" : "张停车票")));
            }
            long coin = lnum(user.get("coin"), 0);
            if (coin < tickets * TICKET_COINS) {
                return status(3, enc("余额不足，请充值"));
            }
            user.put("coin", String.valueOf(coin - tickets * TICKET_COINS));
            if (s == null) {
                s = new LinkedHashMap<>();
                s.put("rid", room.get("id"));
                s.put("kind", kind);
                s.put("seat", String.valueOf(seatId));
                store.insert("seat", s);
            }
            s.put("uid", user.get("id"));
            s.put("ticket", String.valueOf(tickets));
            s.put("tm", String.valueOf(now()));
        }
        Map<String, Object> out = status(1, enc("sofa".equals(kind) ? "抢座成功" : "抢车位成功"));
        out.put("systm", now());
        out.put("user", obj("id", user.get("id"), "coin", obj("value", user.get("coin"))));
        return out;
    }

    /** The guardians of a room (guard table: rid, uid, kind, starttm, endtm) whose time has not ended. */
    private Map<String, Object> guardians(String rid) {
        List<Object> list = new ArrayList<>();
        long t = now();
        for (Map<String, String> g : store.find("guard", "rid", rid)) {
            Map<String, String> u = store.get("user", g.get("uid"));
            if (u == null || lnum(g.get("endtm"), 0) < t) {
                continue;
            }
            list.add(obj("id", u.get("id"), "guardid", g.getOrDefault("kind", "1"), "sguardid", g.getOrDefault("kind", "1"),
                    "pic", u.getOrDefault("pic", ""), "nickname", enc(nick(u)), "rid", api.roomIdOf(u.get("id")),
                    "starttm", g.getOrDefault("starttm", ""), "endtm", g.getOrDefault("endtm", ""),
                    "online", store.find("member", "uid", u.get("id")).isEmpty() ? "0" : "1"));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("guardianlist", list);
        return out;
    }
}
