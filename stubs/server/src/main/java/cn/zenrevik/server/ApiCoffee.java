/* Part of the server replacement (stubs/server): the music hall ("coffee": songs users recorded), the music library and its search. */
package cn.zenrevik.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static cn.zenrevik.server.Api.dec;
import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.lnum;
import static cn.zenrevik.server.Api.nick;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.num;
import static cn.zenrevik.server.Api.obj;

/**
 * The csong table holds the songs users recorded in the music hall: owner uid, the music they
 * sang (music id), name, cover pic, stream url, lyric, seeded plays and praise, time tm. Each
 * fetch of a song's info logs a play (cplay). The music table is the library users sing from
 * (name, artist, album, duration in seconds, tag, seeded hot).
 */
final class ApiCoffee implements Api.Area {
    /** coffee/songs types: 1 newest, 2 hot, 3 of the users the viewer follows. */
    private static final int NEWEST = 1;
    private static final int HOT = 2;
    private static final int FOLLOWED = 3;
    private static final int MAIN_LIST = 20;
    private static final int TIPS = 10;

    private final Api api;
    private final Store store;

    ApiCoffee(Api api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "coffee/songs":
                return json(songs(p));
            case "coffee/more":
                return json(more(p));
            case "coffee/info":
                return json(info(p));
            case "coffee/mvlist":
                return json(works(p));
            case "coffee/action":
                return json(deleteWork(p));
            case "coffee/music":
                return json(music(p));
            case "coffee/search":
                return json(searchSongs(p));
            case "coffee/singersongs":
                return json(singerSongs(p));
            case "coffee/songdetail":
                return json(songDetail(p));
            case "r.s":
                return json(searchMusic(p));
            case "t.s":
                return json(tips(p));
            case "GetRecMusic":
                return json(recommendedMusic(p));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ recorded songs

    static long plays(Store store, Map<String, String> song) {
        return lnum(song.get("plays"), 0) + store.find("cplay", "song", song.get("id")).size();
    }

    private List<Map<String, String>> songsNewest() {
        List<Map<String, String>> songs = new ArrayList<>();
        for (Map<String, String> s : store.all("csong")) {
            if (!"0".equals(s.get("status"))) {
                songs.add(s);
            }
        }
        songs.sort(Comparator.comparingLong((Map<String, String> s) -> -lnum(s.get("tm"), 0)));
        return songs;
    }

    /** Hot: by plays plus praise, then newest. */
    private List<Map<String, String>> songsHot() {
        List<Map<String, String>> songs = songsNewest();
        Map<String, Long> score = new LinkedHashMap<>();
        for (Map<String, String> s : songs) {
            score.put(s.get("id"), plays(store, s) + lnum(s.get("praise"), 0));
        }
        songs.sort(Comparator.comparingLong((Map<String, String> s) -> -score.get(s.get("id"))));
        return songs;
    }

    private List<Map<String, String>> songsFollowed(String uid) {
        List<Map<String, String>> songs = new ArrayList<>();
        for (Map<String, String> s : songsNewest()) {
            if (api.follows(uid, s.get("uid"))) {
                songs.add(s);
            }
        }
        return songs;
    }

    /** The viewer when the request names a live session (userid/websid or uid/sid), else null. */
    private Map<String, String> viewer(Map<String, String> p) {
        Map<String, String> u = store.sessionUser(p.get("userid"), p.get("websid"));
        return u != null ? u : store.sessionUser(p.get("uid"), p.get("sid"));
    }

    private List<Map<String, String>> songsOfType(int type, Map<String, String> p) {
        if (type == HOT) {
            return songsHot();
        }
        if (type == FOLLOWED) {
            Map<String, String> viewer = viewer(p);
            return viewer == null ? null : songsFollowed(viewer.get("id"));
        }
        return songsNewest();
    }

    /** A recorded song as CoffeeSongs reads it: song name URL-encoded, the singer's head picture. */
    private Map<String, Object> songEntry(Map<String, String> s) {
        Map<String, String> owner = store.get("user", s.get("uid"));
        return obj("id", s.get("id"), "songname", enc(s.getOrDefault("name", "")), "picpath", s.getOrDefault("pic", ""),
                "head", owner == null ? "" : owner.getOrDefault("pic", ""), "uid", s.get("uid"),
                "nickname", nick(owner), "playCnt", String.valueOf(plays(store, s)), "praiseCnt", s.getOrDefault("praise", "0"));
    }

    /**
     * coffee/songs: the music hall's first page of a type. The followed songs need the viewer's
     * session in the request; without it the answer is a refusal without data.
     */
    private Map<String, Object> songs(Map<String, String> p) {
        int type = num(p.get("type"), NEWEST);
        List<Map<String, String>> songs = songsOfType(type, p);
        if (songs == null) {
            return obj("success", false, "msg", "请先登录");
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, String> s : ApiMv.slice(songs, 1, MAIN_LIST)) {
            data.add(songEntry(s));
        }
        return obj("success", true, "total", songs.size(), "data", data);
    }

    /** The entries after the one with id lastId (all when it is empty or unknown), at most limit. */
    private static List<Map<String, String>> after(List<Map<String, String>> all, String lastId, int limit) {
        int start = 0;
        if (lastId != null && !lastId.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (lastId.equals(all.get(i).get("id"))) {
                    start = i + 1;
                }
            }
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = start; i < all.size() && out.size() < limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /**
     * coffee/more: the songs of a list type (1 newest, 2 hot, 3 followed) after lastid, or with tag
     * the songs whose music has that tag; at most limit (20 when not given). Action 1 keeps the
     * songs sung to the music ver (the "more works of this music" page).
     */
    private Map<String, Object> more(Map<String, String> p) {
        List<Map<String, String>> songs = songsOfType(num(p.get("listtype"), HOT), p);
        if (songs == null) {
            return obj("success", false, "msg", "请先登录");
        }
        if ("1".equals(p.get("action"))) {
            songs.removeIf(s -> !String.valueOf(p.get("ver")).equals(s.get("music")));
        }
        int limit = ApiMv.pageSize(p, "limit", 20);
        List<Map<String, String>> page;
        if (p.containsKey("tag")) {
            String tag = p.get("tag");
            List<Map<String, String>> tagged = new ArrayList<>();
            for (Map<String, String> s : songs) {
                Map<String, String> m = store.get("music", s.get("music"));
                if ("0".equals(tag) || m != null && tag.equals(m.get("tag"))) {
                    tagged.add(s);
                }
            }
            page = after(tagged, null, limit);
        } else {
            page = after(songs, p.get("lastid"), limit);
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, String> s : page) {
            data.add(songEntry(s));
        }
        return obj("success", true, "data", data);
    }

    /**
     * coffee/info: one recorded song to play (a play is logged). type 1 answers it as "data";
     * type 5 puts its fields in the answer itself.
     */
    private Map<String, Object> info(Map<String, String> p) {
        Map<String, String> s = store.get("csong", p.get("id"));
        if (s == null || "0".equals(s.get("status"))) {
            return obj("success", false, "msg", "作品不存在");
        }
        Map<String, String> play = new LinkedHashMap<>();
        play.put("song", s.get("id"));
        play.put("uid", String.valueOf(p.get("msg")));
        play.put("tm", String.valueOf(now()));
        store.insert("cplay", play);
        Map<String, String> owner = store.get("user", s.get("uid"));
        Map<String, Object> data = obj("id", s.get("id"), "songname", enc(s.getOrDefault("name", "")),
                "picpath", s.getOrDefault("pic", ""), "playurl", s.getOrDefault("url", ""), "uid", s.get("uid"),
                "nickname", nick(owner), "head", owner == null ? "" : owner.getOrDefault("pic", ""),
                "lyric", s.getOrDefault("lyric", ""), "playCnt", String.valueOf(plays(store, s)),
                "praiseCnt", s.getOrDefault("praise", "0"));
        if ("5".equals(p.get("type"))) {
            data.put("success", true);
            return data;
        }
        return obj("success", true, "data", data);
    }

    /**
     * coffee/mvlist: the recorded songs of the user ver, newest first, after the id sub, at most
     * lastid of them (the page size the works screens send there).
     */
    private Map<String, Object> works(Map<String, String> p) {
        List<Map<String, String>> own = new ArrayList<>();
        for (Map<String, String> s : songsNewest()) {
            if (s.get("uid").equals(p.get("ver"))) {
                own.add(s);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, String> s : after(own, p.get("sub"), ApiMv.pageSize(p, "lastid", 10))) {
            data.add(obj("id", s.get("id"), "songname", enc(s.getOrDefault("name", "")), "playCnt", String.valueOf(plays(store, s)),
                    "picpath", enc(s.getOrDefault("pic", "")), "praiseCnt", s.getOrDefault("praise", "0")));
        }
        return obj("success", true, "total", own.size(), "data", data);
    }

    /** coffee/action: the owner deletes their recorded song ver; the session must be in the request. */
    private Map<String, Object> deleteWork(Map<String, String> p) {
        Map<String, String> viewer = viewer(p);
        if (viewer == null) {
            return obj("success", false, "msg", "请先登录");
        }
        Map<String, String> s = store.get("csong", p.get("ver"));
        if (s == null || "0".equals(s.get("status")) || !viewer.get("id").equals(s.get("uid"))) {
            return obj("success", false, "msg", "作品不存在");
        }
        s.put("status", "0");
        return obj("success", true, "msg", "删除成功");
    }

    // ------------------------------------------------------------------ the music library

    /** How often a music was sung in the hall, plus its seeded hot count. */
    private long hot(Map<String, String> m) {
        return lnum(m.get("hot"), 0) + store.find("csong", "music", m.get("id")).size();
    }

    private List<Map<String, String>> musicByHot() {
        List<Map<String, String>> all = store.all("music");
        Map<String, Long> hot = new LinkedHashMap<>();
        for (Map<String, String> m : all) {
            hot.put(m.get("id"), hot(m));
        }
        all.sort(Comparator.comparingLong((Map<String, String> m) -> -hot.get(m.get("id"))));
        return all;
    }

    /** A music as Music.parseJson reads it (text URL-encoded, duration in seconds). */
    private static Map<String, Object> musicEntry(Map<String, String> m) {
        return obj("songId", m.get("id"), "songName", enc(m.getOrDefault("name", "")), "singerName", enc(m.getOrDefault("artist", "")),
                "album", enc(m.getOrDefault("album", "")), "duration", lnum(m.get("duration"), 0), "pic100", enc(m.getOrDefault("pic", "")));
    }

    /** As Music.parseJsonSinger reads it. */
    private static Map<String, Object> musicSingerEntry(Map<String, String> m) {
        return obj("id", m.get("id"), "songName", enc(m.getOrDefault("name", "")), "artist", enc(m.getOrDefault("artist", "")),
                "album", enc(m.getOrDefault("album", "")), "duration", lnum(m.get("duration"), 0), "pic100", enc(m.getOrDefault("pic", "")));
    }

    /** coffee/music: type 1 the library by how hot it is; otherwise (2) the music of tag; tag 0 is all. */
    private Map<String, Object> music(Map<String, String> p) {
        String tag = p.getOrDefault("tag", "0");
        List<Object> data = new ArrayList<>();
        for (Map<String, String> m : musicByHot()) {
            if ("0".equals(tag) || tag.equals(m.get("tag"))) {
                data.add(musicEntry(m));
            }
        }
        return obj("success", true, "data", data);
    }

    /** coffee/singersongs: the library's music of one artist (limit 0: all). */
    private Map<String, Object> singerSongs(Map<String, String> p) {
        String singer = dec(p.getOrDefault("singer", "")).trim();
        int limit = num(p.get("limit"), 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, String> m : musicByHot()) {
            if (!singer.isEmpty() && singer.equals(m.get("artist")) && (limit <= 0 || list.size() < limit)) {
                list.add(musicSingerEntry(m));
            }
        }
        return obj("success", true, "data", obj("total", list.size(), "musicList", list));
    }

    private Map<String, Object> songDetail(Map<String, String> p) {
        Map<String, String> m = store.get("music", p.get("rid"));
        if (m == null) {
            return obj("status", 404, "msg", "歌曲不存在");
        }
        return obj("status", 200, "data", musicSingerEntry(m));
    }

    private static boolean matches(Map<String, String> m, String word) {
        String w = word.toLowerCase();
        return m.getOrDefault("name", "").toLowerCase().contains(w) || m.getOrDefault("artist", "").toLowerCase().contains(w);
    }

    /** coffee/search: recorded songs whose name or singer contains key, 20 a page from pn 0. */
    private Map<String, Object> searchSongs(Map<String, String> p) {
        String key = dec(p.getOrDefault("key", "")).trim().toLowerCase();
        List<Map<String, String>> found = new ArrayList<>();
        if (!key.isEmpty()) {
            for (Map<String, String> s : songsHot()) {
                if (s.getOrDefault("name", "").toLowerCase().contains(key)
                        || nick(store.get("user", s.get("uid"))).toLowerCase().contains(key)) {
                    found.add(s);
                }
            }
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, String> s : ApiMv.slice(found, Math.max(0, num(p.get("pn"), 0)) + 1, 20)) {
            data.add(songEntry(s));
        }
        return obj("success", true, "total", found.size(), "data", data);
    }

    /**
     * r.s, the song search (SearchTask): the library's music whose name or artist contains all,
     * pn from 0, rn a page; TOTAL counts every match. Text as shown (plain).
     */
    private Map<String, Object> searchMusic(Map<String, String> p) {
        String word = dec(p.getOrDefault("all", "")).trim();
        List<Map<String, String>> found = new ArrayList<>();
        if (!word.isEmpty()) {
            for (Map<String, String> m : musicByHot()) {
                if (matches(m, word)) {
                    found.add(m);
                }
            }
        }
        int rn = ApiMv.pageSize(p, "rn", 20);
        List<Object> list = new ArrayList<>();
        for (Map<String, String> m : ApiMv.slice(found, Math.max(0, num(p.get("pn"), 0)) + 1, rn)) {
            list.add(obj("SONGNAME", m.getOrDefault("name", ""), "ARTIST", m.getOrDefault("artist", ""),
                    "ALBUM", m.getOrDefault("album", ""), "DURATION", num(m.get("duration"), 0), "MUSICRID", "MUSIC_" + m.get("id")));
        }
        return obj("TOTAL", found.size(), "PN", p.getOrDefault("pn", "0"), "RN", rn, "abslist", list);
    }

    /** t.s, the search tips: song names and artists that contain w, at most ten. */
    private Map<String, Object> tips(Map<String, String> p) {
        String word = dec(p.getOrDefault("w", "")).trim();
        Set<String> words = new LinkedHashSet<>();
        if (!word.isEmpty()) {
            for (Map<String, String> m : musicByHot()) {
                for (String w : new String[] {m.getOrDefault("name", ""), m.getOrDefault("artist", "")}) {
                    if (w.toLowerCase().contains(word.toLowerCase()) && words.size() < TIPS) {
                        words.add(w);
                    }
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (String w : words) {
            items.add(obj("RELWORD", w));
        }
        return obj("WORDITEMS", items);
    }

    /** GetRecMusic: the hottest music of the library, pn from 1, ps a page; text plain. */
    private Map<String, Object> recommendedMusic(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> m : ApiMv.slice(musicByHot(), ApiMv.page(p, "pn"), ApiMv.pageSize(p, "ps", 20))) {
            list.add(obj("name", m.getOrDefault("name", ""), "artist", m.getOrDefault("artist", ""),
                    "album", m.getOrDefault("album", ""), "rid", "MUSIC_" + m.get("id")));
        }
        return obj("status", 200, "list", list);
    }
}
