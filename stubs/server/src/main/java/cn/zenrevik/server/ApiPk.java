/* Part of the server replacement (stubs/server): singer fights (PK) between the rooms that share a pk id. */
package cn.zenrevik.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static cn.zenrevik.server.Api.enc;
import static cn.zenrevik.server.Api.json;
import static cn.zenrevik.server.Api.lnum;
import static cn.zenrevik.server.Api.nick;
import static cn.zenrevik.server.Api.now;
import static cn.zenrevik.server.Api.num;
import static cn.zenrevik.server.Api.obj;
import static cn.zenrevik.server.Api.status;

/**
 * A fight (table "fight", id = the rooms' pk id) starts when it is first asked about and runs
 * SECONDS; its step is 1 while it runs and 3 once it is over. Each side's score is the coins its
 * anchor received in its own room during the fight. It is over at its end time, or earlier by a
 * knock-out when a side reaches KO_SCORE; then both rooms get notifysingerfightko with the final
 * scores. Each gift in a fight's room sends both rooms notifysingerfightscore, scores seen from
 * the room (ownerscore its anchor's, compscore the enemy's).
 */
final class ApiPk implements Api.Area {
    static final long SECONDS = 600;
    static final long KO_SCORE = 5000;

    private static final Timer TIMER = new Timer("fight-end", true);

    private final Api api;
    private final Store store;

    ApiPk(Api api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Api.Answer answer(String key, Map<String, String> p, byte[] body) {
        if ("cmd:singerfightgetrank".equals(key)) {
            return json(rank(p.get("rid")));
        }
        return null;
    }

    /** The other room of the room's fight, or null when the room is in none. */
    private static Map<String, String> enemyRoom(Store store, Map<String, String> room) {
        String pk = room.getOrDefault("pk", "");
        if (pk.isEmpty()) {
            return null;
        }
        for (Map<String, String> r : store.find("room", "pk", pk)) {
            if (!r.get("id").equals(room.get("id"))) {
                return r;
            }
        }
        return null;
    }

    /** The fight record of the room's pk id, started now when it has none yet. */
    private static Map<String, String> fightOf(Api api, Map<String, String> room) {
        String pk = room.get("pk");
        synchronized (api.store) {
            Map<String, String> fight = api.store.get("fight", pk);
            if (fight != null) {
                return fight;
            }
            long start = now();
            fight = new LinkedHashMap<>();
            fight.put("id", pk);
            fight.put("starttm", String.valueOf(start));
            fight.put("endtm", String.valueOf(start + SECONDS));
            fight.put("step", "1");
            api.store.insert("fight", fight);
            final Map<String, String> f = fight;
            TIMER.schedule(new TimerTask() {
                @Override
                public void run() {
                    end(api, f);
                }
            }, SECONDS * 1000L);
            return fight;
        }
    }

    /** Coins the room's anchor received in the room between the fight's start and end. */
    private static long score(Store store, Map<String, String> fight, Map<String, String> room) {
        long from = lnum(fight.get("starttm"), 0);
        long to = lnum(fight.get("endtm"), Long.MAX_VALUE);
        long total = 0;
        for (Map<String, String> l : store.find("giftlog", "rid", room.get("id"))) {
            long tm = lnum(l.get("tm"), 0);
            if (tm >= from && tm <= to && room.get("owner").equals(l.get("to"))) {
                total += lnum(l.get("coin"), 0);
            }
        }
        return total;
    }

    /**
     * The enter-room answer's "singerfight" for a viewer of the room (SingerFight.fromJS), or null
     * when the room is in no fight.
     */
    static Map<String, Object> singerFight(Api api, Map<String, String> room, String viewer) {
        Map<String, String> enemyRoom = enemyRoom(api.store, room);
        Map<String, String> enemy = enemyRoom == null ? null : api.store.get("user", enemyRoom.get("owner"));
        if (enemy == null) {
            return null;
        }
        Map<String, String> fight = fightOf(api, room);
        long tm = now();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ownerscore", score(api.store, fight, room));
        out.put("compscore", score(api.store, fight, enemyRoom));
        out.put("step", num(fight.get("step"), 1));
        out.put("endtm", lnum(fight.get("endtm"), 0));
        out.put("hasfav", api.follows(viewer, enemy.get("id")) ? 2 : 1);
        out.put("customgids", "");
        out.put("enemy", api.userEntry(enemy, viewer));
        out.put("live", obj("md5", Api.md5(enemyRoom.get("id") + tm), "op", "listen", "tm", String.valueOf(tm),
                "url", "rtmp://127.0.0.1/live/" + enemy.get("id"), "method", enemyRoom.get("livemethod")));
        return out;
    }

    /** After a gift in a room: both rooms of its running fight get the scores; a knock-out ends it. */
    static void giftSent(Api api, Map<String, String> room) {
        Map<String, String> enemyRoom = room == null ? null : enemyRoom(api.store, room);
        if (enemyRoom == null) {
            return;
        }
        Map<String, String> fight = fightOf(api, room);
        if (!"1".equals(fight.get("step"))) {
            return;
        }
        long mine = score(api.store, fight, room);
        long theirs = score(api.store, fight, enemyRoom);
        notice(api, "notifysingerfightscore", room, mine, theirs);
        notice(api, "notifysingerfightscore", enemyRoom, theirs, mine);
        if (mine >= KO_SCORE || theirs >= KO_SCORE) {
            end(api, fight);
        }
    }

    /** Ends a running fight now: step 3, and each of its rooms gets the final scores. */
    private static void end(Api api, Map<String, String> fight) {
        synchronized (api.store) {
            if (!"1".equals(fight.get("step"))) {
                return;
            }
            fight.put("endtm", String.valueOf(Math.min(now(), lnum(fight.get("endtm"), Long.MAX_VALUE))));
            fight.put("step", "3");
        }
        List<Map<String, String>> rooms = api.store.find("room", "pk", fight.get("id"));
        for (Map<String, String> room : rooms) {
            Map<String, String> enemyRoom = enemyRoom(api.store, room);
            if (enemyRoom != null) {
                notice(api, "notifysingerfightko", room, score(api.store, fight, room), score(api.store, fight, enemyRoom));
            }
        }
    }

    private static void notice(Api api, String cmd, Map<String, String> room, long ownerScore, long compScore) {
        if (api.chat != null) {
            api.chat.broadcast(room.get("id"), "cmd=" + cmd + "\nrid=" + room.get("id") + "\nownerscore=" + ownerScore
                    + "\ncompscore=" + compScore + "\n");
        }
    }

    /** singerfightgetrank: who gave the room's anchor most in the room during its fight (UserListCallback). */
    private Map<String, Object> rank(String rid) {
        Map<String, String> room = store.get("room", rid);
        if (room == null) {
            return status(0, enc("房间不存在"));
        }
        Map<String, String> fight = enemyRoom(store, room) == null ? null : fightOf(api, room);
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Map<String, String> l : store.find("giftlog", "rid", rid)) {
            long tm = lnum(l.get("tm"), 0);
            if (fight != null && tm >= lnum(fight.get("starttm"), 0) && tm <= lnum(fight.get("endtm"), 0)
                    && room.get("owner").equals(l.get("to"))) {
                sums.merge(l.get("from"), lnum(l.get("coin"), 0), Long::sum);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : ApiRooms.sorted(sums)) {
            Map<String, String> u = store.get("user", e.getKey());
            if (u != null) {
                list.add(obj("uid", u.get("id"), "nickname", enc(nick(u)), "rank", list.size() + 1,
                        "coin", String.valueOf(e.getValue()), "pic", enc(u.getOrDefault("pic", "")),
                        "richlvl", u.getOrDefault("level", "0"), "viplvl", "0",
                        "onlinestatus", u.getOrDefault("online", "1")));
            }
        }
        Map<String, Object> out = status(1, "ok");
        out.put("userlist", list);
        return out;
    }
}
