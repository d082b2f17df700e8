/* Part of the server replacement (stubs/server): red packets sent and robbed in a room. */
package cn.zenrevik.server;

import java.util.LinkedHashMap;
import java.util.Map;

import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.lnum;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.obj;
import static cn.zenrevik.server.Api.status;

/**
 * A red packet holds coin coins in cnt shares, paid from the sender's balance. Its start is
 * announced in the room's chat (notifyredpacketstart with packetid, type 1 and the greetings the
 * robbers type). Each user robs one share: the coins left split evenly over the shares left, the
 * last share takes the rest; with no share left the answer is status 10. The packet table keeps
 * rid, uid, greetings, left (coins) and shares; the robbed table packet and uid.
 */
final class ApiRoom2 implements Api.Area {
    private final Api api;
    private final Store store;

    ApiRoom2(Api api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "cmd:sendredpacket":
                return json(send(p));
            case "cmd:robredpacket":
                return json(rob(p));
            default:
                return null;
        }
    }

    private Map<String, Object> send(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效，请重新登录"));
        }
        Map<String, String> room = store.get("room", p.get("rid"));
        long coin = lnum(p.get("coin"), 0);
        long shares = lnum(p.get("cnt"), 0);
        if (room == null) {
            return status(0, enc("房间不存在"));
        }
        if (shares <= 0 || coin < shares) {
            return status(0, enc("红包金额不能少于红包个数"));
        }
        Map<String, String> packet = new LinkedHashMap<>();
        synchronized (store) {
            long balance = lnum(user.get("coin"), 0);
            if (balance < coin) {
                return status(3, enc("余额不足，请充值"));
            }
            user.put("coin", String.valueOf(balance - coin));
            packet.put("rid", room.get("id"));
            packet.put("uid", user.get("id"));
            packet.put("greetings", p.getOrDefault("greetings", ""));
            packet.put("left", String.valueOf(coin));
            packet.put("shares", String.valueOf(shares));
            store.insert("packet", packet);
        }
        if (api.chat != null) {
            api.chat.broadcast(room.get("id"), "cmd=notifyredpacketstart\nrid=" + room.get("id") + "\npacketid="
                    + packet.get("id") + "\ntype=1\nfid=" + user.get("id") + "\ngreetings=" + enc(packet.get("greetings"))
                    + "\ncoin=" + coin + "\ncnt=" + shares + "\n");
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        out.put("packetid", packet.get("id"));
        out.put("user", obj("id", user.get("id"), "coin", obj("value", user.get("coin"))));
        return out;
    }

    private Map<String, Object> rob(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效，请重新登录"));
        }
        Map<String, String> packet = store.get("packet", p.get("id"));
        if (packet == null || !packet.get("rid").equals(p.get("rid"))) {
            return status(0, enc("红包不存在"));
        }
        long share;
        synchronized (store) {
            for (Map<String, String> r : store.find("robbed", "packet", packet.get("id"))) {
                if (user.get("id").equals(r.get("uid"))) {
                    return status(0, enc("你已经抢过这个红包了"));
                }
            }
            long shares = lnum(packet.get("shares"), 0);
            long left = lnum(packet.get("left"), 0);
            if (shares <= 0) {
                return status(10, enc("红包已抢光"));
            }
            share = shares == 1 ? left : left / shares;
            packet.put("shares", String.valueOf(shares - 1));
            packet.put("left", String.valueOf(left - share));
            user.put("coin", String.valueOf(lnum(user.get("coin"), 0) + share));
            Map<String, String> r = new LinkedHashMap<>();
            r.put("packet", packet.get("id"));
            r.put("uid", user.get("id"));
            store.insert("robbed", r);
        }
        Map<String, Object> out = status(1, "ok");
        out.put("getcoin", String.valueOf(share));
        return out;
    }
}
