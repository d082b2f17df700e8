/* Part of the server replacement (stubs/server): live lists, rooms, room enter, gifts and room rankings. */
package cn.zenrevik.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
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
 * Answers room-related requests over shared Store tables: answer maps a request key to a handler
 * and returns null for keys it does not handle. List handlers call roomsOf, which filters rooms by
 * category or live method and sorts by livestatus, then by audience (the seeded onlinecnt plus
 * member rows); roomEntry turns each room into the map the lists return. enterRoom first deletes
 * the user's existing member rows and then adds one for the new room, which roomUsers, heartbeat
 * and leaveRoom read later. sendGift moves coins to the anchor's shells while holding the store
 * lock, then appends a giftlog row; giftSums and giftTotal sum those rows for roomInfo and the
 * rankings.
 */
final class ApiRooms implements Api.Area {
    /** Categories that list every room: 0 recommended. */
    private static final int ALL = 0;
    /** Phone live: rooms shown with livemethod 3. */
    private static final int PHONE = 9113;
    /** Audio live: rooms shown with livemethod 4. */
    private static final int AUDIO = 85;
    private static final int PAGE = 20;

    private final Api api;
    private final Store store;

    ApiRooms(Api api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "cmd:gethallmobile":
                return json(hall(p));
            case "cmd:gethallmobile3":
                return json(hallPage(p));
            case "cmd:getcatsinger":
                return json(flatList(roomsOf(num(p.get("type"), ALL)), 0, Integer.MAX_VALUE));
            case "cmd:gethall":
                return json(flatList(roomsOf(ALL), 0, Integer.MAX_VALUE));
            case "cmd:getcitysingerbypid":
                return json(sameCity(p));
            case "cmd:getsingerfightroomlist":
                return json(pkRooms());
            case "guessYouLike":
                return json(guessYouLike(p));
            case "GetMobileRecSingers":
                return json(recommended(p));
            case "getDiscoveryFocusMap":
            case "getAloneFocusMap":
                return json(banners(p));
            case "cmd:getusersinfobyids":
                return json(usersByIds(p));
            case "GetMyWatchedSinger":
                return json(watched(p));
            case "cmd:enterroom":
            case "cmd:getroomurl":
                return json(enterRoom(p));
            case "cmd:getroominfo":
                return json(roomInfo(p));
            case "cmd:getroomuser":
            case "cmd:getmroomuser":
                return json(roomUsers(p));
            case "cmd:heartbeat":
                return json(heartbeat(p));
            case "roomleavetm.jpg":
                return new Api.Answer(200, "text/plain", leaveRoom(p));
            case "cmd:getfansrank":
                return json(roomFansRank(p));
            case "GetTopFans7DaysList":
                return json(obj("stat", 1, "data", fanList(p.get("uid"), 7, 20)));
            case "GetTopFans30DaysList":
                return json(obj("stat", 1, "data", fanList(p.get("uid"), 30, 20)));
            case "getAloneTopFansList":
                return json(obj("stat", 1, "days7", fanList(p.get("uid"), 7, num(p.get("count"), 10)),
                        "days30", fanList(p.get("uid"), 30, num(p.get("count"), 10))));
            case "cmd:getintimacyrank":
                return json(intimacy(p));
            case "GetTopFamilyList":
                return json(familyRank(p));
            case "cmd:getsingersrank":
                return json(singersRank());
            case "GetGiftList":
            case "GetPhoneGiftList":
            case "GetPKGiftListServlet":
            case "getAloneGiftList":
            case "GetFMGiftList":
                return json(gifts("200"));
            case "cmd:getgiftstorehouselist":
                return json(bag(p));
            case "cmd:sendgift":
                return json(sendGift(p));
            case "cmd:getroomgift":
                return json(roomGifts(p));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ lists

    /** Whether a room belongs to a category: its cats list, or its live method for phone/audio. */
    private static boolean inCategory(Map<String, String> room, int type) {
        if (type == ALL) {
            return true;
        }
        if (type == PHONE) {
            return "3".equals(room.get("livemethod"));
        }
        if (type == AUDIO) {
            return "4".equals(room.get("livemethod"));
        }
        String cats = room.getOrDefault("cats", "");
        return Arrays.asList(cats.split(",")).contains(String.valueOf(type));
    }

    /** Rooms of a category, live ones first, then by audience. */
    List<Map<String, String>> roomsOf(int type) {
        List<Map<String, String>> rooms = new ArrayList<>();
        for (Map<String, String> room : store.all("room")) {
            if (inCategory(room, type)) {
                rooms.add(room);
            }
        }
        rooms.sort(Comparator.comparingInt((Map<String, String> r) -> -num(r.get("livestatus"), 0))
                .thenComparingInt(r -> -online(r)));
        return rooms;
    }

    /** Audience of a room: the seeded count plus the users now in it. */
    int online(Map<String, String> room) {
        return num(room.get("onlinecnt"), 0) + store.find("member", "rid", room.get("id")).size();
    }

    /** A room as the list parsers read it (Singer.fromJS, paresentJson, HomeRoomRequest). */
    Map<String, Object> roomEntry(Map<String, String> room) {
        Map<String, String> owner = store.get("user", room.get("owner"));
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", room.get("id"));
        e.put("rid", room.get("id"));
        e.put("ownerid", room.get("owner"));
        e.put("uid", room.get("owner"));
        e.put("name", enc(nick(owner)));
        e.put("nickname", enc(nick(owner)));
        String pic = owner == null ? "" : owner.getOrDefault("pic", "");
        e.put("logo", enc(pic));
        e.put("pic", enc(pic));
        e.put("artpic", enc(pic));
        e.put("livemethod", room.get("livemethod"));
        e.put("livestatus", room.get("livestatus"));
        e.put("onlinecnt", String.valueOf(online(room)));
        e.put("rmdrank", room.getOrDefault("rank", "0"));
        e.put("audiotopic", enc(room.getOrDefault("topic", "")));
        e.put("pid", room.getOrDefault("city", ""));
        e.put("pk_id", room.getOrDefault("pk", ""));
        e.put("singerlvl", owner == null ? "0" : owner.getOrDefault("singerlvl", "0"));
        e.put("richlvl", owner == null ? "0" : owner.getOrDefault("level", "0"));
        e.put("starttm", room.getOrDefault("starttm", ""));
        e.put("cursong", obj("song", enc(room.getOrDefault("song", ""))));
        return e;
    }

    private Map<String, Object> flatList(List<Map<String, String>> rooms, int start, int count) {
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, start); i < rooms.size() && i < (long) start + count; i++) {
            list.add(roomEntry(rooms.get(i)));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        out.put("roomlist", list);
        return out;
    }

    /** gethallmobile: one category, paged by start and cnt. */
    private Map<String, Object> hall(Map<String, String> p) {
        return flatList(roomsOf(num(p.get("type"), ALL)), num(p.get("start"), 0), Math.max(0, num(p.get("cnt"), 30)));
    }

    private String categoryName(int type) {
        Map<String, String> c = store.get("category", String.valueOf(type));
        return c == null ? "" : c.getOrDefault("name", "");
    }

    private Map<String, Object> category(int type, List<Map<String, String>> rooms, int page, int size) {
        List<Object> singers = new ArrayList<>();
        int start = page * size;
        for (int i = start; i < rooms.size() && i < start + size; i++) {
            singers.add(roomEntry(rooms.get(i)));
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("typename", enc(categoryName(type)));
        c.put("typeid", type);
        c.put("singercnt", rooms.size());
        c.put("more", start + size < rooms.size() ? 1 : 0);
        c.put("singerlist", singers);
        return c;
    }

    /**
     * gethallmobile3: the category's rooms page by page. The recommended hall (type 0) on its first
     * page also carries one short section per category that has rooms.
     */
    private Map<String, Object> hallPage(Map<String, String> p) {
        int type = num(p.get("type"), ALL);
        int page = Math.max(0, num(p.get("page"), 0));
        List<Object> list = new ArrayList<>();
        list.add(category(type, roomsOf(type), page, PAGE));
        if (type == ALL && page == 0) {
            for (Map<String, String> c : store.all("category")) {
                int id = num(c.get("id"), -1);
                if (id <= 0 || !"1".equals(c.get("hall"))) {
                    continue;
                }
                List<Map<String, String>> rooms = roomsOf(id);
                if (!rooms.isEmpty()) {
                    list.add(category(id, rooms, 0, 4));
                }
            }
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        out.put("roomlist", list);
        return out;
    }

    /** Rooms of a province (pid), the ones live first; without a known province, all rooms. */
    private Map<String, Object> sameCity(Map<String, String> p) {
        String pid = p.get("pid");
        boolean anywhere = pid == null || pid.isEmpty() || "null".equals(pid);
        List<Map<String, String>> rooms = new ArrayList<>();
        for (Map<String, String> room : roomsOf(ALL)) {
            if (anywhere || pid.equals(room.get("city"))) {
                rooms.add(room);
            }
        }
        return flatList(rooms, 0, Integer.MAX_VALUE);
    }

    /** Rooms now in a PK, as one category. */
    private Map<String, Object> pkRooms() {
        List<Map<String, String>> rooms = new ArrayList<>();
        for (Map<String, String> room : roomsOf(ALL)) {
            if (!room.getOrDefault("pk", "").isEmpty()) {
                rooms.add(room);
            }
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        out.putAll(category(9114, rooms, 0, Integer.MAX_VALUE / 2));
        out.put("typename", enc("PK"));
        return out;
    }

    /** guessYouLike: pages (times) of live rooms, five a page, cycling through the live ones. */
    private Map<String, Object> guessYouLike(Map<String, String> p) {
        List<Map<String, String>> live = new ArrayList<>();
        for (Map<String, String> room : roomsOf(ALL)) {
            if ("2".equals(room.get("livestatus"))) {
                live.add(room);
            }
        }
        List<Object> list = new ArrayList<>();
        int page = Math.max(1, num(p.get("times"), 1));
        for (int i = 0; i < 5 && i < live.size(); i++) {
            list.add(roomEntry(live.get(((page - 1) * 5 + i) % live.size())));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("singerList", list);
        return out;
    }

    /** Recommended live rooms of a media type (1 video, 3 phone, 4 audio), at most num. */
    private Map<String, Object> recommended(Map<String, String> p) {
        String type = p.get("type");
        int max = num(p.get("num"), 6);
        List<Object> list = new ArrayList<>();
        for (Map<String, String> room : roomsOf(ALL)) {
            if (list.size() >= max) {
                break;
            }
            if ("2".equals(room.get("livestatus")) && (type == null || type.equals(room.get("livemethod"))
                    || "1".equals(type) && "2".equals(room.get("livemethod")))) {
                list.add(roomEntry(room));
            }
        }
        Map<String, Object> out = status(1, "ok");
        out.put("roomlist", list);
        return out;
    }

    /** Banners of the hall or discovery page from the banner table. */
    private Map<String, Object> banners(Map<String, String> p) {
        List<Object> pics = new ArrayList<>();
        long t = now();
        for (Map<String, String> b : store.all("banner")) {
            if (lnum(b.get("endtm"), Long.MAX_VALUE) < t) {
                continue;
            }
            pics.add(obj("type", num(b.get("type"), 1), "pic", b.getOrDefault("pic", ""),
                    "addr", b.getOrDefault("addr", ""), "content", b.getOrDefault("content", ""),
                    "share", 0, "starttm", lnum(b.get("starttm"), 0), "endtm", lnum(b.get("endtm"), 0)));
        }
        return obj("stat", 1, "focusPics", pics);
    }

    /** getusersinfobyids: users of a comma list of ids, with their room fields when they have one. */
    private Map<String, Object> usersByIds(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        String ids = p.getOrDefault("idlist", "");
        for (String id : ids.split(",")) {
            Map<String, String> user = store.get("user", id.trim());
            if (user == null) {
                continue;
            }
            Map<String, Object> e = api.userEntry(user, p.get("uid"));
            List<Map<String, String>> rooms = store.find("room", "owner", user.get("id"));
            if (!rooms.isEmpty()) {
                Map<String, Object> r = roomEntry(rooms.get(0));
                r.keySet().removeAll(Arrays.asList("id", "uid"));
                e.putAll(r);
            }
            list.add(e);
        }
        Map<String, Object> out = status(1, "ok");
        out.put("userliststr", list);
        return out;
    }

    /** GetMyWatchedSinger: rooms of the anchors the device watched (uids comma list). */
    private Map<String, Object> watched(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (String id : p.getOrDefault("uids", "").split(",")) {
            Map<String, String> user = store.get("user", id.trim());
            if (user == null) {
                continue;
            }
            list.add(obj("nickName", nick(user), "roomId", api.roomIdOf(user.get("id")),
                    "logo", user.getOrDefault("pic", ""), "pic", user.getOrDefault("pic", ""),
                    "richLevel", user.getOrDefault("level", "0"), "singerLevel", user.getOrDefault("singerlvl", "0")));
        }
        return obj("stat", "1", "jsdata", list);
    }

    // ------------------------------------------------------------------ room enter and audience

    private Map<String, String> sessionUser(Map<String, String> p) {
        return store.sessionUser(p.get("uid"), p.get("sid"));
    }

    /**
     * enterroom: the room, its stream, and the chat server (127.0.0.1 and the port it listens on)
     * with a login and a join signature for this user. The user becomes a member of the room.
     */
    private Map<String, Object> enterRoom(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        if (user == null) {
            return status(7, enc("登录已失效，请重新登录"));
        }
        Map<String, String> room = store.get("room", p.get("rid"));
        if (room == null) {
            return status(0, enc("房间不存在"));
        }
        String uid = user.get("id");
        String rid = room.get("id");
        for (Map<String, String> m : store.find("member", "uid", uid)) {
            store.delete("member", m);
        }
        Map<String, String> member = new LinkedHashMap<>();
        member.put("uid", uid);
        member.put("rid", rid);
        member.put("tm", String.valueOf(now()));
        store.insert("member", member);

        long tm = now();
        Map<String, Object> out = status(1, "ok");
        out.put("cmd", "enterroom");
        out.put("systm", tm);
        out.put("role", uid.equals(room.get("owner")) ? "3" : "1");
        out.put("chatid", uid);
        Map<String, Object> r = roomEntry(room);
        r.put("priwelcome", enc(room.getOrDefault("welcome", "")));
        out.put("room", r);
        out.put("live", obj("md5", Api.md5(rid + tm), "op", "listen", "tm", String.valueOf(tm),
                "url", "rtmp://127.0.0.1/live/" + room.get("owner")));
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("ip", "127.0.0.1");
        chat.put("port", String.valueOf(api.chat == null ? 0 : api.chat.getPort()));
        chat.put("tm", String.valueOf(tm));
        chat.put("channel", obj(
                "login", obj("id", uid, "sig", chatSig("login", uid, "", tm), "chatname", nick(user)),
                "join", obj("id", rid, "sig", chatSig("join", uid, rid, tm))));
        out.put("chatroom", chat);
        Map<String, String> owner = store.get("user", room.get("owner"));
        if (owner != null) {
            Map<String, Object> singer = api.userEntry(owner, uid);
            singer.put("audioshow", "4".equals(room.get("livemethod")) ? 1 : 0);
            out.put("user", singer);
            out.put("myenterinfo", obj("remakingticket", 0, "remakingticketendtm", 0, "car", ""));
        }
        if ("3".equals(room.get("livemethod"))) {
            out.put("mobilelive", obj("wish", enc(room.getOrDefault("topic", "")), "screen", "1", "wide", "720", "high", "1280"));
        }
        Map<String, Object> fight = ApiPk.singerFight(api, room, uid);
        if (fight != null) {
            out.put("singerfight", fight);
        }
        return out;
    }

    /** The signature the chat server checks on login and join: it binds user, room and time. */
    static String chatSig(String what, String uid, String rid, long tm) {
        return Api.md5(what + ":" + uid + ":" + rid + ":" + tm).substring(0, 16);
    }

    private Map<String, Object> roomInfo(Map<String, String> p) {
        Map<String, String> room = store.get("room", p.get("rid"));
        if (room == null) {
            return status(0, enc("房间不存在"));
        }
        Map<String, String> owner = store.get("user", room.get("owner"));
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        out.put("currentshell", owner == null ? 0 : num(owner.get("shell"), 0));
        out.put("currentcoin", giftTotal(null, room.get("owner"), room.get("id"), 0));
        out.put("fans", store.find("follow", "singer", room.get("owner")).size());
        out.put("fansbadge", "");
        return out;
    }

    /** The users now in a room, richest first. */
    private Map<String, Object> roomUsers(Map<String, String> p) {
        String rid = p.get("rid");
        List<Map<String, String>> users = new ArrayList<>();
        for (Map<String, String> m : store.find("member", "rid", rid)) {
            Map<String, String> u = store.get("user", m.get("uid"));
            if (u != null) {
                users.add(u);
            }
        }
        users.sort(Comparator.comparingInt(u -> -num(u.get("level"), 0)));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> u : users) {
            Map<String, Object> e = api.userEntry(u, null);
            e.put("chatid", u.get("id"));
            e.put("role", rid != null && rid.equals(api.roomIdOf(u.get("id"))) ? "3" : "1");
            list.add(e);
        }
        Map<String, Object> out = status(1, "ok");
        out.put("userlist", list);
        out.put("usercnt", list.size());
        return out;
    }

    private Map<String, Object> heartbeat(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        for (Map<String, String> m : store.find("member", "uid", user.get("id"))) {
            m.put("tm", String.valueOf(now()));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("systm", now());
        return out;
    }

    /** The leave-time report a viewer sends on leaving a room: they are no longer in it. */
    private String leaveRoom(Map<String, String> p) {
        int left = 0;
        for (Map<String, String> m : store.find("member", "uid", p.get("uid"))) {
            if (m.get("rid").equals(p.get("rid"))) {
                store.delete("member", m);
                left++;
            }
        }
        return left > 0 ? "ok" : "none";
    }

    // ------------------------------------------------------------------ gifts

    private Map<String, Object> giftEntry(Map<String, String> g) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", g.get("id"));
        e.put("name", g.getOrDefault("name", ""));
        e.put("coin", g.getOrDefault("coin", "0"));
        e.put("type", num(g.get("type"), 1));
        e.put("typedesc", g.getOrDefault("typedesc", ""));
        e.put("sort", num(g.get("sort"), 0));
        e.put("starttm", "0");
        e.put("endtm", "4102444800");
        e.put("show", "1");
        e.put("gif", "0");
        e.put("precious", num(g.get("precious"), 0));
        e.put("preciousUrl", "");
        return e;
    }

    private Map<String, Object> gifts(String stat) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> g : store.all("gift")) {
            list.add(giftEntry(g));
        }
        return obj("stat", stat, "data", list);
    }

    /** The user's bag: gifts held (bag table, one row per user and gift). */
    private Map<String, Object> bag(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> b : store.find("bag", "uid", user.get("id"))) {
            list.add(obj("gid", b.get("gid"), "cnt", b.getOrDefault("cnt", "0"), "version", b.getOrDefault("version", "1")));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("giftlist", list);
        return out;
    }

    /**
     * sendgift: cnt of gift gid from the user to the anchor tid in room rid. Coins move from the
     * sender to the anchor's shells, the sender's level grows with what they spent, the gift is
     * logged for the rankings and announced in the room's chat.
     */
    private Map<String, Object> sendGift(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        if (user == null) {
            return status(7, enc("登录已失效，请重新登录"));
        }
        Map<String, String> gift = store.get("gift", p.get("gid"));
        if (gift == null) {
            return status(0, enc("礼物不存在"));
        }
        Map<String, String> room = store.get("room", p.get("rid"));
        String tid = p.get("tid");
        if ((tid == null || tid.isEmpty()) && room != null) {
            tid = room.get("owner");
        }
        Map<String, String> anchor = store.get("user", tid);
        if (anchor == null) {
            return status(0, enc("收礼人不存在"));
        }
        if (anchor.get("id").equals(user.get("id"))) {
            return status(0, enc("不能给自己送礼物"));
        }
        int cnt = num(p.get("cnt"), 1);
        if (cnt <= 0) {
            return status(0, enc("数量不正确"));
        }
        long cost = (long) cnt * num(gift.get("coin"), 0);
        synchronized (store) {
            long coin = lnum(user.get("coin"), 0);
            if (coin < cost) {
                Map<String, Object> out = status(3, enc("余额不足，请充值"));
                out.put("user", obj("coin", obj("value", String.valueOf(coin))));
                return out;
            }
            user.put("coin", String.valueOf(coin - cost));
            anchor.put("shell", String.valueOf(lnum(anchor.get("shell"), 0) + cost));
            long spent = lnum(user.get("spent"), 0) + cost;
            user.put("spent", String.valueOf(spent));
            user.put("level", String.valueOf(Math.max(num(user.get("level"), 0), level(spent))));
            long got = lnum(anchor.get("received"), 0) + cost;
            anchor.put("received", String.valueOf(got));
            anchor.put("singerlvl", String.valueOf(Math.max(num(anchor.get("singerlvl"), 0), level(got))));
        }
        Map<String, String> log = new LinkedHashMap<>();
        log.put("from", user.get("id"));
        log.put("to", anchor.get("id"));
        log.put("rid", room == null ? "" : room.get("id"));
        log.put("gid", gift.get("id"));
        log.put("cnt", String.valueOf(cnt));
        log.put("coin", String.valueOf(cost));
        log.put("tm", String.valueOf(now()));
        store.insert("giftlog", log);
        if (room != null && api.chat != null) {
            api.chat.announceGift(room.get("id"), user, anchor, gift, cnt);
        }
        ApiPk.giftSent(api, room);
        Map<String, Object> out = status(1, enc("赠送成功"));
        out.put("systm", now());
        out.put("user", obj("id", user.get("id"), "coin", obj("value", user.get("coin"))));
        return out;
    }

    /** Level from coins: one level per doubling above 100 coins. */
    static int level(long coins) {
        int lvl = 0;
        for (long c = 100; c <= coins && lvl < 30; c *= 2) {
            lvl++;
        }
        return lvl;
    }

    /** The latest gifts received in a room. */
    private Map<String, Object> roomGifts(Map<String, String> p) {
        String rid = p.get("rid");
        List<Object> list = new ArrayList<>();
        List<Map<String, String>> logs = store.find("giftlog", "rid", rid);
        for (int i = logs.size() - 1; i >= 0 && list.size() < 50; i--) {
            Map<String, String> l = logs.get(i);
            Map<String, String> from = store.get("user", l.get("from"));
            list.add(obj("id", l.get("gid"), "cnt", l.get("cnt"), "uid", l.get("from"), "sender", enc(nick(from)),
                    "tid", l.get("to"), "reciver", enc(nick(store.get("user", l.get("to")))),
                    "tm", l.get("tm"), "onlinestatus", from == null ? "1" : from.getOrDefault("online", "1")));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("giftlist", list);
        return out;
    }

    // ------------------------------------------------------------------ gift sums for the rankings

    /** Coins given, summed per key field ("from" or "to") over logs after since (0: all), optionally filtered. */
    Map<String, Long> giftSums(String keyField, String filterField, String filterValue, long since) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Map<String, String> l : store.all("giftlog")) {
            if (lnum(l.get("tm"), 0) < since) {
                continue;
            }
            if (filterField != null && !String.valueOf(filterValue).equals(l.get(filterField))) {
                continue;
            }
            sums.merge(l.get(keyField), lnum(l.get("coin"), 0), Long::sum);
        }
        return sums;
    }

    static List<Map.Entry<String, Long>> sorted(Map<String, Long> sums) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(sums.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return list;
    }

    private long giftTotal(String from, String to, String rid, long since) {
        long total = 0;
        for (Map<String, String> l : store.all("giftlog")) {
            if (lnum(l.get("tm"), 0) >= since && (from == null || from.equals(l.get("from")))
                    && (to == null || to.equals(l.get("to"))) && (rid == null || rid.equals(l.get("rid")))) {
                total += lnum(l.get("coin"), 0);
            }
        }
        return total;
    }

    static long daysAgo(int days) {
        return days <= 0 ? 0 : now() - days * 86400L;
    }

    /** The room's top givers now (this room's gifts). */
    private Map<String, Object> roomFansRank(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : sorted(giftSums("from", "rid", p.get("rid"), 0))) {
            Map<String, String> u = store.get("user", e.getKey());
            if (u == null) {
                continue;
            }
            Map<String, Object> entry = api.userEntry(u, null);
            entry.put("consume", String.valueOf(e.getValue()));
            list.add(entry);
        }
        Map<String, Object> out = status(1, "ok");
        out.put("userlist", list);
        return out;
    }

    /** An anchor's top givers of the last days, as the 7/30-day lists read them. */
    private List<Object> fanList(String anchor, int days, int max) {
        List<Object> list = new ArrayList<>();
        int rank = 0;
        for (Map.Entry<String, Long> e : sorted(giftSums("from", "to", anchor, daysAgo(days)))) {
            Map<String, String> u = store.get("user", e.getKey());
            if (u == null || list.size() >= max) {
                continue;
            }
            rank++;
            list.add(obj("rank", rank, "id", u.get("id"), "fid", u.get("id"), "rid", api.roomIdOf(u.get("id")),
                    "pic", u.getOrDefault("pic", ""), "nickName", enc(nick(u)), "richLevel", u.getOrDefault("level", "0"),
                    "singerlvl", u.getOrDefault("singerlvl", "0"), "cnt", String.valueOf(e.getValue()),
                    "onlinestatus", u.getOrDefault("online", "1")));
        }
        return list;
    }

    /** Intimacy with the room's anchor: week and total givers (type 1 week, 2 month, 3 all). */
    private Map<String, Object> intimacy(Map<String, String> p) {
        Map<String, String> room = store.get("room", p.get("rid"));
        if (room == null) {
            return status(0, enc("房间不存在"));
        }
        int type = num(p.get("type"), 1);
        int days = type == 1 ? 7 : type == 2 ? 30 : 0;
        Map<String, Object> out = status(1, "ok");
        out.put("weeklist", intimacyList(room.get("owner"), days));
        out.put("totallist", intimacyList(room.get("owner"), 0));
        return out;
    }

    private List<Object> intimacyList(String anchor, int days) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : sorted(giftSums("from", "to", anchor, daysAgo(days)))) {
            Map<String, String> u = store.get("user", e.getKey());
            if (u != null) {
                list.add(obj("id", u.get("id"), "pic", enc(u.getOrDefault("pic", "")), "intimacy", String.valueOf(e.getValue()),
                        "nickname", enc(nick(u)), "richlvl", u.getOrDefault("level", "0")));
            }
        }
        return list;
    }

    /** Rich list of an anchor's givers: type 1 week, 2 all. */
    private Map<String, Object> familyRank(Map<String, String> p) {
        int days = "1".equals(p.get("type")) ? 7 : 0;
        return obj("stat", 200, "data", fanList(p.get("fmid"), days, 50));
    }

    /** Anchors by coins received. */
    private Map<String, Object> singersRank() {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : sorted(giftSums("to", null, null, 0))) {
            Map<String, String> u = store.get("user", e.getKey());
            if (u != null) {
                list.add(obj("id", u.get("id"), "rid", api.roomIdOf(u.get("id")), "fid", u.get("id"),
                        "gain", String.valueOf(e.getValue()), "pic", enc(u.getOrDefault("pic", "")),
                        "nickname", enc(nick(u)), "singerlvl", u.getOrDefault("singerlvl", "0"),
                        "onlinestatus", u.getOrDefault("online", "1")));
            }
        }
        Map<String, Object> out = status(1, "ok");
        out.put("userlist", list);
        return out;
    }
}
