/* Part of the server replacement (stubs/server): the hall's event ticker and users' event reservations. */
package cn.zenrevik.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.lnum;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.num;
import static cn.zenrevik.server.Api.obj;

final class ApiHall implements Api.Area {
    private final Store store;

    ApiHall(Api api) {
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "getActivityReserveData":
                return json(obj("stat", 1, "data", events()));
            case "getUserActivityReserve":
                return json(userReserves(p));
            case "operaActivityReserve":
                return json(reserve(p));
            default:
                return null;
        }
    }

    /** Events of the event table that have not ended, in their seed order (times in seconds). */
    private List<Object> events() {
        List<Object> list = new ArrayList<>();
        long t = now();
        for (Map<String, String> e : store.all("event")) {
            if (lnum(e.get("endtm"), Long.MAX_VALUE) < t) {
                continue;
            }
            list.add(obj("id", e.get("id"), "title", e.getOrDefault("title", ""), "pic", e.getOrDefault("pic", ""),
                    "addr", e.getOrDefault("addr", ""), "type", num(e.get("type"), 0), "status", 0,
                    "begintm", lnum(e.get("begintm"), 0), "endtm", lnum(e.get("endtm"), 0)));
        }
        return list;
    }

    /** The events the signed-in user reserved, each with flag 1; without a session stat 0. */
    private Map<String, Object> userReserves(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("userid"), p.get("websid"));
        if (user == null) {
            return obj("stat", 0, "data", new ArrayList<>());
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : store.find("reserve", "uid", user.get("id"))) {
            list.add(obj("id", r.get("event"), "flag", "1"));
        }
        return obj("stat", 1, "data", list);
    }

    /** Reserves (type other than 0) or cancels (type 0) an existing event for the signed-in user. */
    private Map<String, Object> reserve(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("userid"), p.get("websid"));
        String aid = p.get("aid");
        if (user == null || store.get("event", aid) == null) {
            return obj("stat", 0);
        }
        for (Map<String, String> r : store.find("reserve", "uid", user.get("id"))) {
            if (aid.equals(r.get("event"))) {
                store.delete("reserve", r);
            }
        }
        if (num(p.get("type"), 0) != 0) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("uid", user.get("id"));
            row.put("event", aid);
            store.insert("reserve", row);
        }
        return obj("stat", 1);
    }
}
