/* Part of the server replacement (stubs/server): follows and fans, search, and the ranking lists. */
package cn.zenrevik.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.dec;
import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.nick;
import static cn.zenrevik.server.Api.num;
import static cn.zenrevik.server.Api.obj;
import static cn.zenrevik.server.Api.status;

final class ApiSocial implements Api.Area {
    private final Api api;
    private final Store store;
    private final ApiRooms rooms;

    ApiSocial(Api api) {
        this.api = api;
        this.store = api.store;
        this.rooms = new ApiRooms(api);
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "cmd:opfav":
                return json(follow(p));
            case "GetMyFocusForIndex":
            case "GetMyDiffFocus":
                return json(myFollows(p));
            case "GetMyFocus":
                return json(myFollows(p));
            case "GetMyFocusUid":
                return json(myFollowIds(p));
            case "GetMyFans":
                return json(fans(p.get("uid"), null, 1, Integer.MAX_VALUE));
            case "GetOtherFans":
                return json(fans(p.get("uid"), p.get("uid"), num(p.get("page"), 1), num(p.get("count"), 10)));
            case "GetOtherFocus":
                return json(followsOf(p.get("uid"), num(p.get("page"), 1), num(p.get("count"), 10)));
            case "SearchSinger":
                return json(search(p));
            case "GetTopList":
                return json(topList(p));
            case "GetTotalRank":
                return json(totalRank());
            case "fansRank":
                return json(fansRank());
            case "selectSongRank":
                return json(songRank());
            case "GetWeekStar":
                return json(weekStar("week", 7));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ follows

    /** opfav: type 1 follows tid, type 2 unfollows. */
    private Map<String, Object> follow(Map<String, String> p) {
        Map<String, String> user = store.sessionUser(p.get("uid"), p.get("sid"));
        if (user == null) {
            return status(7, enc("登录已失效，请重新登录"));
        }
        String uid = user.get("id");
        String tid = p.get("tid");
        if (store.get("user", tid) == null) {
            return status(0, enc("用户不存在"));
        }
        if (uid.equals(tid)) {
            return status(0, enc("不能关注自己"));
        }
        boolean add = !"2".equals(p.get("type"));
        synchronized (store) {
            boolean has = api.follows(uid, tid);
            if (add && !has) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("uid", uid);
                row.put("singer", tid);
                store.insert("follow", row);
                ApiMisc.notify(store, tid, "新粉丝", nick(user) + "关注了你");
            } else if (!add && has) {
                for (Map<String, String> f : store.find("follow", "uid", uid)) {
                    if (tid.equals(f.get("singer"))) {
                        store.delete("follow", f);
                    }
                }
            } else if (add) {
                return status(2, enc("已经关注过了"));
            } else {
                return status(2, enc("尚未关注"));
            }
        }
        Map<String, Object> out = status(1, enc(add ? "关注成功" : "已取消关注"));
        out.put("fans", store.find("follow", "singer", tid).size());
        return out;
    }

    private List<Map<String, String>> followedUsers(String uid) {
        List<Map<String, String>> users = new ArrayList<>();
        for (Map<String, String> f : store.find("follow", "uid", uid)) {
            Map<String, String> u = store.get("user", f.get("singer"));
            if (u != null) {
                users.add(u);
            }
        }
        return users;
    }

    /**
     * GetMyFocusForIndex: the anchors the user follows. Type 2 gives the plain list ("data" and
     * "cnt"); type 3 the rooms of those anchors ("list", live ones first); page and count page it.
     */
    private Map<String, Object> myFollows(Map<String, String> p) {
        String uid = Api.first(p, "userid", "uid");
        Map<String, String> user = store.sessionUser(uid, p.get("websid"));
        if (user == null) {
            return obj("stat", 0, "statdesc", "登录已失效");
        }
        List<Map<String, String>> followed = followedUsers(uid);
        List<Map<String, String>> roomList = new ArrayList<>();
        for (Map<String, String> room : rooms.roomsOf(0)) {
            for (Map<String, String> u : followed) {
                if (u.get("id").equals(room.get("owner"))) {
                    roomList.add(room);
                }
            }
        }
        int page = Math.max(1, num(p.get("page"), 1));
        int count = Math.max(1, num(p.get("count"), 1000));
        List<Object> list = new ArrayList<>();
        int live = 0;
        for (int i = 0; i < roomList.size(); i++) {
            if ("2".equals(roomList.get(i).get("livestatus"))) {
                live++;
            }
            if (i >= (page - 1) * count && i < page * count) {
                list.add(rooms.roomEntry(roomList.get(i)));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("stat", 1);
        out.put("status", 1);
        out.put("cnt", "2".equals(p.get("type")) ? followed.size() : live);
        out.put("totalcnt", followed.size());
        out.put("list", list);
        List<Object> data = new ArrayList<>();
        for (Map<String, String> u : followed) {
            Map<String, Object> e = api.userEntry(u, uid);
            String rid = api.roomIdOf(u.get("id"));
            Map<String, String> room = store.get("room", rid);
            if (room != null) {
                e.put("livestatus", room.get("livestatus"));
                e.put("livemethod", room.get("livemethod"));
                e.put("onlinecnt", String.valueOf(rooms.online(room)));
            }
            data.add(e);
        }
        out.put("data", data);
        return out;
    }

    /** GetMyFocusUid: the followed anchors' ids as one comma list. */
    private Map<String, Object> myFollowIds(Map<String, String> p) {
        String uid = p.get("userid");
        if (store.sessionUser(uid, p.get("websid")) == null) {
            return obj("stat", "0", "jsdata", "");
        }
        List<String> ids = new ArrayList<>();
        for (Map<String, String> u : followedUsers(uid)) {
            ids.add(u.get("id"));
        }
        return obj("stat", "1", "jsdata", String.join(",", ids));
    }

    private Map<String, Object> userCard(Map<String, String> u) {
        return obj("id", u.get("id"), "pic", u.getOrDefault("pic", ""), "nickName", nick(u),
                "singerLevel", u.getOrDefault("singerlvl", "0"), "richLevel", u.getOrDefault("level", "0"));
    }

    /** Fans of a user, paged; flag "2" marks fans the user follows back. */
    private Map<String, Object> fans(String uid, String viewer, int page, int count) {
        if (store.get("user", uid) == null) {
            return obj("stat", "0");
        }
        List<Map<String, String>> fans = store.find("follow", "singer", uid);
        if (fans.isEmpty()) {
            return obj("stat", "2", "jsdata", new ArrayList<>(), "total", 0);
        }
        List<Object> list = new ArrayList<>();
        int start = (Math.max(1, page) - 1) * count;
        for (int i = start; i < fans.size() && i < start + count; i++) {
            Map<String, String> u = store.get("user", fans.get(i).get("uid"));
            if (u != null) {
                list.add(obj("flag", api.follows(uid, u.get("id")) ? "2" : "1", "fuser", userCard(u)));
            }
        }
        return obj("stat", "1", "jsdata", list, "total", fans.size());
    }

    /** Anchors a user follows, paged. */
    private Map<String, Object> followsOf(String uid, int page, int count) {
        if (store.get("user", uid) == null) {
            return obj("stat", "0");
        }
        List<Map<String, String>> followed = followedUsers(uid);
        if (followed.isEmpty()) {
            return obj("stat", "2", "jsdata", new ArrayList<>(), "total", 0);
        }
        List<Object> list = new ArrayList<>();
        int start = (Math.max(1, page) - 1) * count;
        for (int i = start; i < followed.size() && i < start + count; i++) {
            Map<String, String> u = followed.get(i);
            list.add(obj("flag", api.follows(u.get("id"), uid) ? "2" : "1", "tuser", userCard(u)));
        }
        return obj("stat", "1", "jsdata", list, "total", followed.size());
    }

    /** SearchSinger: anchors whose nickname or id contains the words, as an id list, paged. */
    private Map<String, Object> search(Map<String, String> p) {
        String words = dec(p.getOrDefault("name", "")).trim().toLowerCase();
        int pageNo = Math.max(1, num(p.get("pageno"), 1));
        int size = Math.max(1, num(p.get("pagesize"), 10));
        List<String> ids = new ArrayList<>();
        if (!words.isEmpty()) {
            for (Map<String, String> u : store.all("user")) {
                if ("1".equals(u.get("singer")) && (nick(u).toLowerCase().contains(words) || u.get("id").equals(words))) {
                    ids.add(u.get("id"));
                }
            }
        }
        List<String> page = new ArrayList<>();
        for (int i = (pageNo - 1) * size; i < ids.size() && i < pageNo * size; i++) {
            page.add(ids.get(i));
        }
        return obj("status", "200", "ids", String.join(",", page), "totalSize", ids.size());
    }

    // ------------------------------------------------------------------ rankings

    /** Period of a ranking: 1 day, 2 week, 3 month, anything else all time. */
    private static long since(int period) {
        return ApiRooms.daysAgo(period == 1 ? 1 : period == 2 ? 7 : period == 3 ? 30 : 0);
    }

    /** A ranked user as the ranking parsers read it (roomid, uid, levels, avatar, name, value). */
    private Map<String, Object> rankEntry(Map<String, String> u, long value) {
        String rid = api.roomIdOf(u.get("id"));
        Map<String, String> room = store.get("room", rid);
        return obj("roomid", rid, "uid", u.get("id"), "richLevel", u.getOrDefault("level", "0"),
                "avatar", u.getOrDefault("pic", ""), "singerLevel", u.getOrDefault("singerlvl", "0"),
                "onlinecnt", room == null ? "0" : String.valueOf(rooms.online(room)),
                "name", nick(u), "value", String.valueOf(value));
    }

    private List<Object> ranking(String keyField, long since, int max) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : ApiRooms.sorted(rooms.giftSums(keyField, null, null, since))) {
            Map<String, String> u = store.get("user", e.getKey());
            if (u != null && list.size() < max) {
                list.add(rankEntry(u, e.getValue()));
            }
        }
        return list;
    }

    /**
     * lb/GetTopList: type 1 anchors by coins received, type 2 givers by coins spent, over timetype;
     * type 3 last week's gift stars.
     */
    private Map<String, Object> topList(Map<String, String> p) {
        int type = num(p.get("type"), 1);
        if (type == 3) {
            return weekStar("lastweek", 14);
        }
        int period = num(p.get("timetype"), 2);
        return obj("stat", "200", "data", ranking(type == 2 ? "from" : "to", since(period), 50));
    }

    private Map<String, Object> totalRank() {
        return obj("stat", "200", "singerRank", ranking("to", 0, 10), "songRank", songs(0, 10),
                "fansRank", ranking("from", since(2), 10), "richmanRank", ranking("from", 0, 10));
    }

    private Map<String, Object> fansRank() {
        return obj("stat", "200", "fansDayRank", ranking("from", since(1), 50), "fansWeekRank", ranking("from", since(2), 50),
                "fansMonthRank", ranking("from", since(3), 50), "fansSuperRank", ranking("from", 0, 50));
    }

    /** Anchors by songs picked for them (the songpick table), for selectSongRank. */
    private List<Object> songs(long since, int max) {
        Map<String, Long> counts = new LinkedHashMap<>();
        for (Map<String, String> s : store.all("songpick")) {
            if (Api.lnum(s.get("tm"), 0) >= since) {
                counts.merge(s.get("singer"), 1L, Long::sum);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : ApiRooms.sorted(counts)) {
            Map<String, String> u = store.get("user", e.getKey());
            if (u != null && list.size() < max) {
                list.add(rankEntry(u, e.getValue()));
            }
        }
        return list;
    }

    private Map<String, Object> songRank() {
        return obj("stat", "200", "songDayRank", songs(since(1), 50), "songWeekRank", songs(since(2), 50),
                "songMonthRank", songs(since(3), 50), "songSuperRank", songs(0, 50));
    }

    /**
     * Week stars: for each gift, the anchor who received the most of it in the window (this week:
     * the last 7 days; last week: the 7 days before).
     */
    private Map<String, Object> weekStar(String key, int daysBack) {
        long from = ApiRooms.daysAgo(daysBack);
        long to = daysBack == 7 ? Long.MAX_VALUE : ApiRooms.daysAgo(7);
        Map<String, Map<String, Long>> perGift = new LinkedHashMap<>();
        for (Map<String, String> l : store.all("giftlog")) {
            long tm = Api.lnum(l.get("tm"), 0);
            if (tm >= from && tm < to) {
                perGift.computeIfAbsent(l.get("gid"), k -> new LinkedHashMap<>())
                        .merge(l.get("to"), Api.lnum(l.get("cnt"), 0), Long::sum);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Long>> g : perGift.entrySet()) {
            Map<String, String> gift = store.get("gift", g.getKey());
            Map.Entry<String, Long> best = ApiRooms.sorted(g.getValue()).get(0);
            Map<String, String> u = store.get("user", best.getKey());
            if (gift != null && u != null) {
                list.add(obj("uid", u.get("id"), "gname", gift.getOrDefault("name", ""), "gid", gift.get("id"),
                        "cnt", String.valueOf(best.getValue()), "singerLevel", u.getOrDefault("singerlvl", "0"),
                        "uname", nick(u)));
            }
        }
        return obj("stat", "200", key, list);
    }
}
