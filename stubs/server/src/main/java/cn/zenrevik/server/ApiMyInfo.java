/* Part of the server replacement (stubs/server): the user's own mounts (list and choose) and buying a guard of an anchor. */
package cn.zenrevik.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.lnum;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.num;
import static cn.zenrevik.server.Api.obj;
import static cn.zenrevik.server.Api.status;

/**
 * Mounts: the mount table keeps uid, gid (the gift that is the car) and endtm (seconds). The
 * user's car field holds the gid of the mount in use; choosing one needs an owned mount that has
 * not expired.
 */
final class ApiMyInfo implements Api.Area {
    private final Api api;
    private final Store store;

    ApiMyInfo(Api api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "GetMyProps":
                return json(mounts(p));
            case "cmd:startshow":
                return json(useMount(p));
            case "cmd:buyguard":
                return json(buyGuard(p));
            default:
                return null;
        }
    }

    private static synchronized String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** GetMyProps: the logged-in user's mounts, with the one in use marked reserve 1. */
    private Map<String, Object> mounts(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("userid"), p.get("websid"));
        if (user == null) {
            return obj("stat", "0", "msg", "登录已失效");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> m : store.find("mount", "uid", user.get("id"))) {
            Map<String, String> gift = store.get("gift", m.get("gid"));
            long end = lnum(m.get("endtm"), 0);
            boolean expired = end < now();
            list.add(obj("fid", m.get("id"), "endTm", String.valueOf(end), "endTmDisp", time(end),
                    "expireFlag", expired ? "1" : "0", "flags", "",
                    "reserve", !expired && m.get("gid").equals(user.get("car")) ? "1" : "0",
                    "gift", obj("id", m.get("gid"), "name", gift == null ? "" : gift.get("name"), "newtype", "1050")));
        }
        return obj("stat", "1", "jsdata", list);
    }

    /** startshow: tid names the mount (fid) and gid its car; it becomes the user's car. */
    private Map<String, Object> useMount(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        Map<String, String> m = store.get("mount", p.get("tid"));
        if (m == null || !user.get("id").equals(m.get("uid")) || !m.get("gid").equals(p.get("gid"))) {
            return status(0, enc("没有该座驾"));
        }
        if (lnum(m.get("endtm"), 0) < now()) {
            return status(0, enc("座驾已过期"));
        }
        user.put("car", m.get("gid"));
        return status(1, "ok");
    }

    /** Coins of a guard by kind (6701 water star, 6702 silver star) and months (1, 3, 6, 12). */
    private static int guardPrice(String kind, int months) {
        int[] water = {30000, 90000, 180000, 360000};
        int[] silver = {100000, 300000, 600000, 1200000};
        int i = months == 1 ? 0 : months == 3 ? 1 : months == 6 ? 2 : months == 12 ? 3 : -1;
        if (i < 0 || !("6701".equals(kind) || "6702".equals(kind))) {
            return -1;
        }
        return "6701".equals(kind) ? water[i] : silver[i];
    }

    /** Days a guard lasts, bonus days included, by months bought. */
    private static int guardDays(int months) {
        return months == 1 ? 30 : months == 3 ? 100 : months == 6 ? 210 : 450;
    }

    /**
     * buyguard: the logged-in user (uid, sid) guards the anchor tid with kind gid for month months;
     * the price is paid from the coins, a running guard of the same room is extended. Answers the
     * new balance.
     */
    private Map<String, Object> buyGuard(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        Map<String, String> anchor = store.get("user", p.get("tid"));
        int months = num(p.get("month"), 0);
        int price = guardPrice(p.get("gid"), months);
        if (anchor == null || !"1".equals(anchor.get("singer")) || price < 0) {
            return status(0, enc("参数错误"));
        }
        int coin = num(user.get("coin"), 0);
        if (coin < price) {
            return status(0, enc("余额不足"));
        }
        user.put("coin", String.valueOf(coin - price));
        String rid = api.roomIdOf(anchor.get("id"));
        long t = now();
        Map<String, String> guard = null;
        for (Map<String, String> g : store.find("guard", "rid", rid)) {
            if (user.get("id").equals(g.get("uid")) && lnum(g.get("endtm"), 0) >= t) {
                guard = g;
            }
        }
        if (guard == null) {
            guard = new LinkedHashMap<>();
            guard.put("rid", rid);
            guard.put("uid", user.get("id"));
            guard.put("starttm", String.valueOf(t));
            guard.put("endtm", String.valueOf(t));
            store.insert("guard", guard);
        }
        guard.put("kind", p.get("gid"));
        guard.put("endtm", String.valueOf(lnum(guard.get("endtm"), t) + guardDays(months) * 86400L));
        Map<String, Object> out = status(1, "ok");
        out.put("user", obj("id", user.get("id"), "coin", obj("value", user.get("coin"))));
        return out;
    }
}
