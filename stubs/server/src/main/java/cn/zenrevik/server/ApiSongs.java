/* Part of the server replacement (stubs/server): songs picked for anchors, and the smaller room actions. */
package cn.zenrevik.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zenrevik.server.Api.dec;
import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.lnum;
import static cn.zenrevik.server.Api.nick;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.num;
import static cn.zenrevik.server.Api.obj;
import static cn.zenrevik.server.Api.status;

final class ApiSongs implements Api.Area {
    /** Pending picks one user may have in a room. */
    private static final int MAX_PENDING = 5;

    private final Api api;
    private final Store store;

    ApiSongs(Api api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "cmd:selectsong":
                return json(selectSong(p));
            case "cmd:getselectedsong":
                return json(selectedSongs(p));
            case "cmd:opselectedsong":
                return json(opSelectedSong(p));
            case "GetMySongsServlet":
                return json(repertoire(p));
            case "GetChooseSongList":
                return json(chooseList(p));
            case "cmd:clicklike":
                return json(like(p));
            case "cmd:bulletscreen":
                return json(bullet(p));
            case "cmd:getchatblacklist":
                return json(blacklist(p));
            case "cmd:opchatblacklist":
                return json(opBlacklist(p));
            case "cmd:getroomadminlist":
                return json(adminList(p));
            case "cmd:oproomadmin":
                return json(opAdmin(p));
            case "cmd:kickuser":
                return json(kick(p));
            default:
                return null;
        }
    }

    private Map<String, String> sessionUser(Map<String, String> p) {
        return store.sessionUser(p.get("uid"), p.get("sid"));
    }

    /** selectsong: the user picks a song for the room's anchor; it waits (status 1) until the anchor agrees (2) or refuses (3). */
    private Map<String, Object> selectSong(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        Map<String, String> room = store.get("room", p.get("rid"));
        String song = dec(p.get("song"));
        if (room == null || song == null || song.trim().isEmpty()) {
            return status(0, enc("点歌失败"));
        }
        int pending = 0;
        for (Map<String, String> s : store.find("songpick", "rid", room.get("id"))) {
            if (user.get("id").equals(s.get("uid")) && "1".equals(s.get("status"))) {
                pending++;
            }
        }
        if (pending >= MAX_PENDING) {
            return status(15, enc("您有太多的歌没有被主播处理，请稍后！"));
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("rid", room.get("id"));
        row.put("singer", room.get("owner"));
        row.put("uid", user.get("id"));
        row.put("song", song);
        row.put("artist", dec(p.getOrDefault("singer", "")));
        row.put("msg", dec(p.getOrDefault("msg", "")));
        row.put("resid", p.getOrDefault("songresid", ""));
        row.put("status", "1");
        row.put("tm", String.valueOf(now()));
        store.insert("songpick", row);
        announcePick(row, user);
        Map<String, Object> out = status(1, enc("点歌成功"));
        out.put("id", row.get("id"));
        return out;
    }

    /** getselectedsong: the room's picks, newest first. */
    private Map<String, Object> selectedSongs(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        List<Map<String, String>> picks = store.find("songpick", "rid", p.get("rid"));
        for (int i = picks.size() - 1; i >= 0; i--) {
            Map<String, String> s = picks.get(i);
            Map<String, String> fan = store.get("user", s.get("uid"));
            list.add(obj("id", s.get("id"), "songresid", s.getOrDefault("resid", ""), "singer", enc(s.get("artist")),
                    "songname", enc(s.get("song")), "fansuid", s.get("uid"), "fansname", enc(nick(fan)),
                    "status", s.get("status"), "onlinestatus", fan == null ? "1" : fan.getOrDefault("online", "1"),
                    "pic", enc(fan == null ? "" : fan.getOrDefault("pic", "")), "mobile", "1", "tm", s.get("tm"),
                    "msg", enc(s.getOrDefault("msg", ""))));
        }
        Map<String, Object> out = status(1, "ok");
        out.put("songlist", list);
        return out;
    }

    /** The pick as one "song" block of a notifyselectedsong, read as the first entry of the song array (Song.selectSongPhoneFromJs). */
    private void announcePick(Map<String, String> row, Map<String, String> user) {
        if (api.chat != null) {
            api.chat.broadcast(row.get("rid"), "cmd=notifyselectedsong\nrid=" + row.get("rid") + "\nsong{\nid=" + row.get("id")
                    + "\nsongresid=" + enc(row.get("resid")) + "\nsinger=" + enc(row.get("artist")) + "\nsongname=" + enc(row.get("song"))
                    + "\nfansuid=" + user.get("id") + "\nfansname=" + enc(nick(user)) + "\nstatus=" + row.get("status") + "\nonlinestatus="
                    + user.getOrDefault("online", "1") + "\npic=" + enc(user.getOrDefault("pic", "")) + "\nmobile=1\ntm="
                    + row.get("tm") + "\nmsg=" + enc(row.get("msg")) + "\n}\n");
        }
    }

    /**
     * opselectedsong: the room's anchor accepts (type 1) or refuses (type 2) a pick. The app reads
     * success from an answer without a status, so only failures carry one.
     */
    private Map<String, Object> opSelectedSong(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        Map<String, String> room = store.get("room", p.get("rid"));
        if (user == null || room == null || !user.get("id").equals(room.get("owner"))) {
            return status(0, enc("只有主播可以处理点歌"));
        }
        Map<String, String> pick = store.get("songpick", p.get("mid"));
        if (pick == null || !room.get("id").equals(pick.get("rid"))) {
            return status(0, enc("点歌不存在"));
        }
        pick.put("status", "1".equals(p.get("type")) ? "2" : "3");
        // the room hears the answer too: the fan's coins and the anchor's accompaniment follow an agreed pick
        announcePick(pick, store.get("user", pick.get("uid")));
        return obj("statusdesc", "ok", "id", pick.get("id"), "songstatus", pick.get("status"));
    }

    /** GetMySongsServlet: an anchor's repertoire (song table), paged. */
    private Map<String, Object> repertoire(Map<String, String> p) {
        List<Map<String, String>> songs = store.find("song", "uid", p.get("uid"));
        int page = Math.max(1, num(p.get("pageNo"), 1));
        int size = Math.max(1, num(p.get("pageSize"), 20));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < songs.size() && i < page * size; i++) {
            Map<String, String> s = songs.get(i);
            list.add(obj("id", s.get("id"), "uid", s.get("uid"), "songName", enc(s.get("name")), "singer", enc(s.getOrDefault("artist", ""))));
        }
        return obj("stat", "1", "total", songs.size(), "songs", list);
    }

    /** GetChooseSongList: the songs any anchor offers, paged by 20 from page 1. */
    private Map<String, Object> chooseList(Map<String, String> p) {
        List<Map<String, String>> songs = store.all("song");
        int page = Math.max(1, num(p.get("page"), 1));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * 20; i < songs.size() && i < page * 20; i++) {
            Map<String, String> s = songs.get(i);
            list.add(obj("songId", s.get("id"), "singerName", enc(s.getOrDefault("artist", "")), "songName", enc(s.get("name")),
                    "pic100", "", "bgUrl", "", "osUrl", "", "status", "1", "duration", s.getOrDefault("duration", "0")));
        }
        return obj("success", "true", "info", "", "data", list);
    }

    /** clicklike: a like for the room, counted on the room and announced in its chat. */
    private Map<String, Object> like(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        Map<String, String> room = store.get("room", p.get("rid"));
        if (user == null || room == null) {
            return status(0, enc("点赞失败"));
        }
        long likes;
        synchronized (store) {
            likes = lnum(room.get("likes"), 0) + 1;
            room.put("likes", String.valueOf(likes));
        }
        if (api.chat != null) {
            api.chat.broadcast(room.get("id"), "cmd=notifyclicklivecnt\nrid=" + room.get("id") + "\ncnt=" + likes + "\n");
        }
        Map<String, Object> out = status(1, "ok");
        out.put("cnt", likes);
        return out;
    }

    /** bulletscreen: a paid chat bullet (1 coin) shown to the room. */
    private Map<String, Object> bullet(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        Map<String, String> room = store.get("room", p.get("rid"));
        String words = dec(p.getOrDefault("words", "")).trim();
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        if (room == null || words.isEmpty()) {
            return status(0, enc("发送失败"));
        }
        synchronized (store) {
            long coin = lnum(user.get("coin"), 0);
            if (coin < 1) {
                return status(3, enc("余额不足，请充值"));
            }
            user.put("coin", String.valueOf(coin - 1));
        }
        if (api.chat != null) {
            api.chat.broadcast(room.get("id"), "cmd=bulletscreen\nrid=" + room.get("id") + "\nfid=" + user.get("id")
                    + "\nfn=" + enc(nick(user)) + "\nvalue=" + enc(words) + "\n");
        }
        Map<String, Object> out = status(1, "ok");
        out.put("user", obj("coin", obj("value", user.get("coin"))));
        return out;
    }

    private Map<String, Object> blacklist(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> b : store.find("blacklist", "uid", user.get("id"))) {
            Map<String, String> u = store.get("user", b.get("tid"));
            if (u != null) {
                list.add(api.userEntry(u, user.get("id")));
            }
        }
        Map<String, Object> out = status(1, "ok");
        out.put("userlist", list);
        return out;
    }

    /** opchatblacklist: type 1 blocks tid's chat for the user, type 2 unblocks. */
    private Map<String, Object> opBlacklist(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        String tid = p.get("tid");
        for (Map<String, String> b : store.find("blacklist", "uid", user.get("id"))) {
            if (String.valueOf(tid).equals(b.get("tid"))) {
                store.delete("blacklist", b);
            }
        }
        if ("1".equals(p.get("type"))) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("uid", user.get("id"));
            row.put("tid", tid);
            store.insert("blacklist", row);
        }
        return status(1, "ok");
    }

    private Map<String, Object> adminList(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        if (user == null) {
            return status(7, enc("登录已失效"));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> a : store.find("admin", "rid", api.roomIdOf(user.get("id")))) {
            Map<String, String> u = store.get("user", a.get("uid"));
            if (u != null) {
                list.add(api.userEntry(u, user.get("id")));
            }
        }
        Map<String, Object> out = status(1, "ok");
        out.put("userlist", list);
        return out;
    }

    /** oproomadmin: the room's anchor makes tid an admin (type 1) or takes it back (type 2). */
    private Map<String, Object> opAdmin(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        Map<String, String> room = store.get("room", p.get("rid"));
        if (user == null || room == null || !user.get("id").equals(room.get("owner"))) {
            return status(0, enc("没有权限"));
        }
        String tid = p.get("tid");
        for (Map<String, String> a : store.find("admin", "rid", room.get("id"))) {
            if (String.valueOf(tid).equals(a.get("uid"))) {
                store.delete("admin", a);
            }
        }
        if ("1".equals(p.get("type")) && store.get("user", tid) != null) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("rid", room.get("id"));
            row.put("uid", tid);
            store.insert("admin", row);
        }
        return status(1, "ok");
    }

    /** kickuser: the anchor or an admin of the room removes tid from it. */
    private Map<String, Object> kick(Map<String, String> p) {
        Map<String, String> user = sessionUser(p);
        Map<String, String> room = store.get("room", p.get("rid"));
        if (user == null || room == null) {
            return status(0, enc("操作失败"));
        }
        boolean allowed = user.get("id").equals(room.get("owner"));
        for (Map<String, String> a : store.find("admin", "rid", room.get("id"))) {
            allowed |= user.get("id").equals(a.get("uid"));
        }
        String tid = p.get("tid");
        if (!allowed || room.get("owner").equals(tid)) {
            return status(0, enc("没有权限"));
        }
        for (Map<String, String> m : store.find("member", "uid", tid)) {
            if (room.get("id").equals(m.get("rid"))) {
                store.delete("member", m);
            }
        }
        if (api.chat != null) {
            api.chat.broadcast(room.get("id"), "cmd=notifykick\nrid=" + room.get("id") + "\ntid=" + tid + "\n");
        }
        return status(1, "ok");
    }
}
