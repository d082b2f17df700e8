/* Part of the server replacement (stubs/server): the user's own mounts (list and choose). */
package cn.zenrevik.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.lnum;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.obj;
import static cn.zenrevik.server.Api.status;

/**
 * Mounts: the mount table keeps uid, gid (the gift that is the car) and endtm (seconds). The
 * user's car field holds the gid of the mount in use; choosing one needs an owned mount that has
 * not expired.
 */
final class ApiMyInfo implements Api.Area {
    private final Store store;

    ApiMyInfo(Api api) {
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "GetMyProps":
                return json(mounts(p));
            case "cmd:startshow":
                return json(useMount(p));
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
}
