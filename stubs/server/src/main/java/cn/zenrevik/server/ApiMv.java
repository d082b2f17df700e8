/* Part of the server replacement (stubs/server): MVs and short videos, their plays and comments, and the follow lists of the MV pages. */
package cn.zenrevik.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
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

/**
 * The mv table holds MVs and published short videos (kind show): owner uid, song name and artist,
 * cover pic, stream url, seeded plays and praise, publish time tm. Each fetch of an MV's video
 * logs a play (mvplay); comments are the mvcomment table.
 */
final class ApiMv implements Api.Area {
    /** GetMVCategory types: 0 the day chart, 1 the month chart, 2 recommended. */
    private static final int DAY = 0;
    private static final int MONTH = 1;
    /** Comments longer than this are refused, as MVFragment refuses them. */
    private static final int MAX_COMMENT = 100;
    /** MVs shown with each followed user in the followed-MV list. */
    private static final int FOLLOW_MVS = 3;

    private final Api api;
    private final Store store;
    private final ApiRooms rooms;

    ApiMv(Api api) {
        this.api = api;
        this.store = api.store;
        this.rooms = new ApiRooms(api);
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        switch (key) {
            case "GetMVList":
                return json(mvList(p));
            case "GetMVCategory":
                return json(chart(p));
            case "GetMVPlayInfo":
                return json(playInfo(p));
            case "PersonMV":
                return "2".equals(p.get("act")) ? json(deleteWork(p)) : null;
            case "GetMVCount":
                return json(counts(p));
            case "GetFollowList":
                return json(followList(p));
            case "GetFollowCount":
                return json(followCount(p));
            case "FollowAction":
                return json(followAction(p));
            case "PersonShow":
                return json(personShow(p));
            case "Man3":
                return "upload".equals(p.get("act")) ? new Api.Answer(200, "text/plain", uploadVideo(p, body)) : null;
            case "UploadStream":
                return json(uploadPicture(p, body));
            default:
                return null;
        }
    }

    private Map<String, String> user(Map<String, String> p) {
        return store.sessionUser(p.get("userid"), p.get("websid"));
    }

    static int page(Map<String, String> p, String key) {
        return Math.max(1, num(p.get(key), 1));
    }

    static int pageSize(Map<String, String> p, String key, int fallback) {
        int size = num(p.get(key), fallback);
        return size <= 0 ? fallback : size;
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        List<T> out = new ArrayList<>();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < (long) page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ------------------------------------------------------------------ counts

    /** Plays of an MV: the seeded count plus the logged plays since (0: all). */
    private long plays(Map<String, String> mv, long since) {
        long n = since == 0 ? lnum(mv.get("plays"), 0) : 0;
        for (Map<String, String> play : store.find("mvplay", "mv", mv.get("id"))) {
            if (lnum(play.get("tm"), 0) >= since) {
                n++;
            }
        }
        return n;
    }

    private int comments(Map<String, String> mv) {
        return store.find("mvcomment", "mv", mv.get("id")).size();
    }

    /** The published MVs and short videos, newest first. */
    private List<Map<String, String>> published() {
        List<Map<String, String>> mvs = new ArrayList<>();
        for (Map<String, String> mv : store.all("mv")) {
            if (!"0".equals(mv.get("status"))) {
                mvs.add(mv);
            }
        }
        mvs.sort(Comparator.comparingLong((Map<String, String> m) -> -lnum(m.get("tm"), 0)));
        return mvs;
    }

    private List<Map<String, String>> mvsOf(String uid) {
        List<Map<String, String>> mvs = new ArrayList<>();
        for (Map<String, String> mv : published()) {
            if (mv.get("uid").equals(uid)) {
                mvs.add(mv);
            }
        }
        return mvs;
    }

    // ------------------------------------------------------------------ lists

    /** An MV as MvInfo.parseJson reads it; text URL-encoded (the lists decode it). */
    private Map<String, Object> mvEntry(Map<String, String> mv) {
        Map<String, String> owner = store.get("user", mv.get("uid"));
        return obj("id", mv.get("id"), "name", enc(mv.getOrDefault("name", "")), "fname", enc(nick(owner)),
                "picpath", mv.getOrDefault("pic", ""), "playCnt", String.valueOf(plays(mv, 0)),
                "praiseCnt", mv.getOrDefault("praise", "0"), "t", mv.getOrDefault("tm", ""));
    }

    /** GetMVList act=4: the MVs of the user named by key, newest first, paged (page from 1). */
    private Map<String, Object> mvList(Map<String, String> p) {
        List<Object> data = new ArrayList<>();
        List<Map<String, String>> mvs = mvsOf(String.valueOf(p.get("key")));
        for (Map<String, String> mv : slice(mvs, page(p, "page"), pageSize(p, "pagesize", 10))) {
            data.add(mvEntry(mv));
        }
        return obj("stat", 200, "total", mvs.size(), "data", data);
    }

    /**
     * GetMVCategory: type 0 ranks every MV by its plays of the last day, 1 of the last 30 days
     * (ties by all plays); 2, the recommended ones, by praise and then by plays. Paged from 1.
     */
    private Map<String, Object> chart(Map<String, String> p) {
        int type = num(p.get("type"), -1);
        if (type != DAY && type != MONTH && type != 2) {
            return obj("stat", 400, "msg", "未知的分类");
        }
        List<Map<String, String>> mvs = new ArrayList<>();
        for (Map<String, String> mv : published()) {
            if (!"show".equals(mv.get("kind"))) {
                mvs.add(mv);
            }
        }
        long since = ApiRooms.daysAgo(type == DAY ? 1 : 30);
        Map<String, long[]> keys = new LinkedHashMap<>();
        for (Map<String, String> mv : mvs) {
            long first = type == 2 ? lnum(mv.get("praise"), 0) : plays(mv, since);
            keys.put(mv.get("id"), new long[] {first, plays(mv, 0)});
        }
        mvs.sort((a, b) -> {
            long[] ka = keys.get(a.get("id"));
            long[] kb = keys.get(b.get("id"));
            return ka[0] != kb[0] ? Long.compare(kb[0], ka[0]) : Long.compare(kb[1], ka[1]);
        });
        int page = page(p, "page");
        int size = pageSize(p, "pagesize", 10);
        List<Object> data = new ArrayList<>();
        int rank = (page - 1) * size;
        for (Map<String, String> mv : slice(mvs, page, size)) {
            Map<String, String> owner = store.get("user", mv.get("uid"));
            rank++;
            data.add(obj("id", mv.get("id"), "mvname", enc(mv.getOrDefault("name", "")), "mvpic", mv.getOrDefault("pic", ""),
                    "nickname", enc(nick(owner)), "fnickname", enc(nick(owner)), "playCnt", String.valueOf(plays(mv, 0)),
                    "praiseCnt", mv.getOrDefault("praise", "0"), "rank", String.valueOf(rank), "t", mv.getOrDefault("tm", "")));
        }
        return obj("stat", 200, "total", mvs.size(), "data", data);
    }

    /** PersonMV act 2: the owner (logged in with userid/websid) deletes the work videoId; success true or false. */
    private Map<String, Object> deleteWork(Map<String, String> p) {
        Map<String, String> mv = store.get("mv", p.get("videoId"));
        Map<String, String> user = user(p);
        if (mv == null || "0".equals(mv.get("status"))) {
            return obj("stat", 404, "success", false, "msg", "作品不存在");
        }
        if (user == null) {
            return obj("stat", 401, "success", false, "msg", "请先登录");
        }
        if (!user.get("id").equals(mv.get("uid"))) {
            return obj("stat", 403, "success", false, "msg", "只能删除自己的作品");
        }
        mv.put("status", "0");
        return obj("stat", 200, "success", true, "msg", "删除成功");
    }

    /**
     * GetMVPlayInfo: act 2 is one MV's video (a play is logged); act 5 a page of its comments,
     * newest first; act 6 posts a comment of the logged-in user (userid/websid): empty or longer
     * than 100 characters is refused.
     */
    private Map<String, Object> playInfo(Map<String, String> p) {
        Map<String, String> mv = store.get("mv", p.get("mvid"));
        int act = num(p.get("act"), 0);
        if (mv == null || "0".equals(mv.get("status"))) {
            return obj("stat", 404, "success", false, "msg", "作品不存在");
        }
        switch (act) {
            case 2: {
                Map<String, String> play = new LinkedHashMap<>();
                play.put("mv", mv.get("id"));
                play.put("uid", String.valueOf(p.get("userid")));
                play.put("tm", String.valueOf(now()));
                store.insert("mvplay", play);
                Map<String, Object> data = obj("id", mv.get("id"), "tid", mv.get("uid"), "name", enc(mv.getOrDefault("name", "")),
                        "status", mv.getOrDefault("status", "1"), "commentcnt", String.valueOf(comments(mv)),
                        "playurl", mv.getOrDefault("url", ""), "playCnt", String.valueOf(plays(mv, 0)),
                        "praiseCnt", mv.getOrDefault("praise", "0"));
                return obj("stat", 200, "data", data);
            }
            case 5: {
                List<Map<String, String>> all = store.find("mvcomment", "mv", mv.get("id"));
                List<Map<String, String>> newest = new ArrayList<>();
                for (int i = all.size() - 1; i >= 0; i--) {
                    newest.add(all.get(i));
                }
                List<Object> list = new ArrayList<>();
                for (Map<String, String> c : slice(newest, page(p, "page"), pageSize(p, "pagesize", 10))) {
                    list.add(commentEntry(c));
                }
                return obj("stat", 200, "data", obj("count", all.size(), "list", list));
            }
            case 6: {
                Map<String, String> user = user(p);
                if (user == null) {
                    return obj("stat", 401, "msg", "请先登录");
                }
                String text = dec(p.getOrDefault("comment", "")).trim();
                if (text.isEmpty()) {
                    return obj("stat", 400, "msg", "评论内容不能为空");
                }
                if (text.length() > MAX_COMMENT) {
                    return obj("stat", 400, "msg", "评论不能超过100个字");
                }
                Map<String, String> c = new LinkedHashMap<>();
                c.put("mv", mv.get("id"));
                c.put("uid", user.get("id"));
                c.put("content", text);
                c.put("tm", String.valueOf(now()));
                store.insert("mvcomment", c);
                return obj("stat", 200, "msg", "评论成功", "data", commentEntry(c));
            }
            default:
                return obj("stat", 400, "success", false, "msg", "不支持的操作");
        }
    }

    private Map<String, Object> commentEntry(Map<String, String> c) {
        Map<String, String> u = store.get("user", c.get("uid"));
        return obj("id", c.get("id"), "content", enc(c.getOrDefault("content", "")), "fnickname", enc(nick(u)),
                "fuserpic", u == null ? "" : u.getOrDefault("pic", ""), "updatetime", c.getOrDefault("tm", ""));
    }

    /** GetMVCount: the logged-in user's works summed; type 2 the recorded songs, otherwise the MVs. */
    private Map<String, Object> counts(Map<String, String> p) {
        Map<String, String> user = user(p);
        if (user == null) {
            return obj("stat", 401, "msg", "请先登录");
        }
        long plays = 0;
        long praise = 0;
        long comments = 0;
        if ("2".equals(p.get("type"))) {
            for (Map<String, String> s : store.find("csong", "uid", user.get("id"))) {
                plays += ApiCoffee.plays(store, s);
                praise += lnum(s.get("praise"), 0);
                comments += store.find("ccomment", "song", s.get("id")).size();
            }
        } else {
            for (Map<String, String> mv : mvsOf(user.get("id"))) {
                plays += plays(mv, 0);
                praise += lnum(mv.get("praise"), 0);
                comments += comments(mv);
            }
        }
        return obj("stat", 200, "data", obj("playCnt", String.valueOf(plays), "praiseCnt", String.valueOf(praise),
                "commentCnt", String.valueOf(comments)));
    }

    // ------------------------------------------------------------------ follow lists

    /** A followed (or following) user as FollowAnchor reads it; nickname as shown (plain). */
    private Map<String, Object> anchorEntry(Map<String, String> u, Map<String, String> follow) {
        String rid = api.roomIdOf(u.get("id"));
        Map<String, String> room = store.get("room", rid);
        return obj("uid", u.get("id"), "rid", rid, "nickname", nick(u), "logo", u.getOrDefault("pic", ""),
                "singerlvl", u.getOrDefault("singerlvl", "0"), "livestatus", room == null ? "1" : room.get("livestatus"),
                "livemethod", room == null ? "" : room.get("livemethod"), "startt", room == null ? "" : room.getOrDefault("starttm", ""),
                "onlinecnt", room == null ? "0" : String.valueOf(rooms.online(room)),
                "showremind", follow == null ? "0" : follow.getOrDefault("remind", "1"));
    }

    /** The follow rows of uid, the live anchors first. */
    private List<Map<String, String>> followsOf(String uid) {
        List<Map<String, String>> rows = store.find("follow", "uid", uid);
        rows.sort(Comparator.comparingInt((Map<String, String> f) -> {
            Map<String, String> room = store.get("room", api.roomIdOf(f.get("singer")));
            return room != null && "2".equals(room.get("livestatus")) ? 0 : 1;
        }));
        return rows;
    }

    /**
     * GetFollowList of the logged-in user: type 1 the anchors they follow (with their live-remind
     * switch), 2 the followed users who are not anchors (the follow page's customers tab), 4 everybody
     * they follow, 5 the followed users who have MVs, each with
     * their newest MVs. Paged from 1.
     */
    private Map<String, Object> followList(Map<String, String> p) {
        Map<String, String> user = user(p);
        if (user == null) {
            return obj("stat", 401, "statdesc", "请先登录");
        }
        String uid = user.get("id");
        int type = num(p.get("type"), 1);
        int page = page(p, "page");
        int size = pageSize(p, "pagesize", 10);
        List<Object> list = new ArrayList<>();
        int total;
        if (type == 5) {
            List<Map<String, String>> withMvs = new ArrayList<>();
            for (Map<String, String> f : followsOf(uid)) {
                Map<String, String> u = store.get("user", f.get("singer"));
                if (u != null && !mvsOf(u.get("id")).isEmpty()) {
                    withMvs.add(u);
                }
            }
            total = withMvs.size();
            for (Map<String, String> u : slice(withMvs, page, size)) {
                list.add(mvFollowEntry(u));
            }
        } else {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> f : followsOf(uid)) {
                Map<String, String> u = store.get("user", f.get("singer"));
                if (u != null && (type == 1 ? "1".equals(u.get("singer")) : type != 2 || !"1".equals(u.get("singer")))) {
                    rows.add(f);
                }
            }
            total = rows.size();
            for (Map<String, String> f : slice(rows, page, size)) {
                list.add(anchorEntry(store.get("user", f.get("singer")), f));
            }
        }
        return obj("stat", 1, "total", total, "list", list);
    }

    private Map<String, Object> mvFollowEntry(Map<String, String> u) {
        List<Map<String, String>> mvs = mvsOf(u.get("id"));
        String rid = api.roomIdOf(u.get("id"));
        Map<String, String> room = store.get("room", rid);
        List<Object> items = new ArrayList<>();
        for (Map<String, String> mv : slice(mvs, 1, FOLLOW_MVS)) {
            items.add(obj("mvid", mv.get("id"), "name", enc(mv.getOrDefault("name", "")), "fname", enc(nick(u)),
                    "pic", mv.getOrDefault("pic", ""), "playcnt", String.valueOf(plays(mv, 0)),
                    "commentcnt", String.valueOf(comments(mv)), "t", mv.getOrDefault("tm", "")));
        }
        return obj("uid", u.get("id"), "rid", rid, "nickname", enc(nick(u)), "logo", u.getOrDefault("pic", ""),
                "type", room == null ? "1" : room.get("livestatus"), "mvcount", String.valueOf(mvs.size()), "mvlist", items);
    }

    /** GetFollowCount: the followed users, live ones first, with the total as count. */
    private Map<String, Object> followCount(Map<String, String> p) {
        Map<String, String> user = user(p);
        if (user == null) {
            return obj("stat", 401, "statdesc", "请先登录");
        }
        List<Map<String, String>> rows = followsOf(user.get("id"));
        int live = 0;
        List<Object> list = new ArrayList<>();
        for (Map<String, String> f : slice(rows, page(p, "page"), pageSize(p, "pagesize", 10))) {
            Map<String, String> u = store.get("user", f.get("singer"));
            if (u != null) {
                Map<String, Object> e = anchorEntry(u, f);
                live += "2".equals(e.get("livestatus")) ? 1 : 0;
                list.add(e);
            }
        }
        return obj("stat", 1, "count", rows.size(), "livecount", live, "list", list);
    }

    /** FollowAction: the live remind for a followed anchor tid, op 1 on, op 2 off. */
    private Map<String, Object> followAction(Map<String, String> p) {
        Map<String, String> user = user(p);
        if (user == null) {
            return obj("stat", 401, "statdesc", "请先登录");
        }
        String op = p.get("op");
        if (!"1".equals(op) && !"2".equals(op)) {
            return obj("stat", 400, "statdesc", "未知的操作");
        }
        for (Map<String, String> f : store.find("follow", "uid", user.get("id"))) {
            if (f.get("singer").equals(p.get("tid"))) {
                f.put("remind", "1".equals(op) ? "1" : "0");
                return obj("stat", 1, "statdesc", "1".equals(op) ? "已开启开播提醒" : "已关闭开播提醒");
            }
        }
        return obj("stat", 2, "statdesc", "尚未关注该主播");
    }

    // ------------------------------------------------------------------ short videos

    /**
     * The video upload (multipart): "1|videoId|address"; the upload is kept in the upload
     * table under the uploader's uid until a PersonShow publish names it.
     */
    private String uploadVideo(Map<String, String> p, byte[] body) {
        if (store.get("user", p.get("uid")) == null || body == null || body.length == 0) {
            return "0|上传失败";
        }
        Map<String, String> up = new LinkedHashMap<>();
        up.put("uid", p.get("uid"));
        up.put("size", String.valueOf(body.length));
        up.put("md5", Api.md5(new String(body, StandardCharsets.ISO_8859_1)));
        store.insert("upload", up);
        String vid = "v" + up.get("id");
        up.put("vid", vid);
        return "1|" + vid + "|http://mv.musicapp.example/show/" + vid + ".mp4";
    }

    /** UploadStream: a picture (cover or user picture) stored under the id; stat 200 and its address. */
    private Map<String, Object> uploadPicture(Map<String, String> p, byte[] body) {
        Map<String, String> u = store.get("user", p.get("id"));
        if (u == null || body == null || body.length == 0) {
            return obj("stat", "400", "msg", "上传失败");
        }
        String url = "http://img.musicapp.example/" + p.getOrDefault("cat", "pic") + "/" + u.get("id") + "_"
                + Api.md5(new String(body, StandardCharsets.ISO_8859_1)).substring(0, 8) + ".jpg";
        if ("userpic".equals(p.get("cat"))) {
            Map<String, String> photo = new LinkedHashMap<>();
            photo.put("uid", u.get("id"));
            photo.put("path", url);
            store.insert("photo", photo);
        }
        return obj("stat", "200", "pic", url, "url", url);
    }

    /**
     * PersonShow act=1 publishes an uploaded short video of the logged-in user (song, singer,
     * videoPath, picPath, duration) as a work; act=5 changes its cover. Answers success "true".
     */
    private Map<String, Object> personShow(Map<String, String> p) {
        Map<String, String> user = user(p);
        String act = p.get("act");
        if (user == null) {
            return obj("success", "false", "msg", "请先登录");
        }
        if ("1".equals(act)) {
            String video = p.getOrDefault("videoPath", "");
            Map<String, String> upload = null;
            for (Map<String, String> up : store.find("upload", "vid", video)) {
                if (user.get("id").equals(up.get("uid"))) {
                    upload = up;
                }
            }
            if (upload == null) {
                return obj("success", "false", "msg", "视频未上传");
            }
            if (!store.find("mv", "video", video).isEmpty()) {
                return obj("success", "false", "msg", "该视频已发布");
            }
            Map<String, String> show = new LinkedHashMap<>();
            show.put("uid", user.get("id"));
            show.put("kind", "show");
            show.put("name", dec(dec(p.getOrDefault("songName", ""))));
            show.put("artist", dec(dec(p.getOrDefault("singerName", ""))));
            show.put("music", p.getOrDefault("songId", ""));
            show.put("video", video);
            show.put("url", "http://mv.musicapp.example/show/" + video + ".mp4");
            show.put("pic", dec(dec(p.getOrDefault("picPath", ""))));
            show.put("duration", p.getOrDefault("duration", "0"));
            show.put("plays", "0");
            show.put("praise", "0");
            show.put("status", "1");
            show.put("tm", String.valueOf(now()));
            store.insert("mv", show);
            return obj("success", "true", "showId", show.get("id"));
        }
        if ("5".equals(act)) {
            Map<String, String> show = store.get("mv", p.get("showId"));
            if (show == null || !user.get("id").equals(show.get("uid"))) {
                return obj("success", "false", "msg", "作品不存在");
            }
            show.put("pic", dec(dec(p.getOrDefault("picPath", ""))));
            return obj("success", "true");
        }
        return obj("success", "false", "msg", "不支持的操作");
    }
}
