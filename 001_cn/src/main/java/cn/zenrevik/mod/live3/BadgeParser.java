/*
 * Turns the badge list response into a map from badge id to BadgeInfo and reports it through
 * RoomNotifier.notifyBadgeListLoaded. parse checks the HTTP result, decodes the bytes as UTF-8 and
 * hands the text to parseBadges, which can also be called directly with a JSON string. Each path
 * ends in a notifyBadgeListLoaded call, either FAILED with a null map or SUCCESS with the map. A
 * non-empty map also writes the raw JSON to the SHOW_CACHE cache.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.BadgeInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgeParser extends ResponseParser {
    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifyBadgeListLoaded(LiveConstants.LoadResult.FAILED, (HashMap<String, BadgeInfo>) null);
            return;
        }
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifyBadgeListLoaded(LiveConstants.LoadResult.FAILED, (HashMap<String, BadgeInfo>) null);
            return;
        }

        parseBadges(body);
    }

    // return : 1 有勋章
    // 0 勋章数据无效
    // -1 请求失败或无勋章
    public int parseBadges(String jsonresult) {
        HashMap<String, BadgeInfo> badgeMap;
        try {
            JSONObject jsonObject = new JSONObject(jsonresult);
            JSONArray jsontbadgearray = jsonObject.optJSONArray("data");

            String stat = jsonObject.optString("stat");
            // stat is compared as a string, so a numeric 200 in the JSON also matches, because
            // optString renders it as "200". The data array is read above this check but is only
            // used after it.
            if (!"200".equals(stat)) {
                // 请求失败
                RoomNotifier.notifyBadgeListLoaded(LiveConstants.LoadResult.FAILED, (HashMap<String, BadgeInfo>) null);
                return -1;
            }

            // A missing or empty data array is reported as a failure rather than an empty success,
            // and returns -1 just like a failed request.
            if (jsontbadgearray == null || jsontbadgearray.length() <= 0) {
                // 没有勋章
                RoomNotifier.notifyBadgeListLoaded(LiveConstants.LoadResult.FAILED, (HashMap<String, BadgeInfo>) null);
                return -1;
            }

            badgeMap = new HashMap<String, BadgeInfo>();
            BadgeInfo entity = null;
            JSONObject obj = null;
            for (int i = 0; i < jsontbadgearray.length(); i++) {
                obj = jsontbadgearray.optJSONObject(i);
                entity = null;
                // Entries are skipped if they are not objects, if BadgeInfo.fromJS gives null, or
                // if they have an empty id. A repeated id keeps the later entry because put
                // overwrites.
                if (obj != null) {
                    entity = BadgeInfo.fromJS(obj);
                }

                if (entity != null && StringUtils.isNotEmpty(entity.getId())) {
                    badgeMap.put(entity.getId(), entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RoomNotifier.notifyBadgeListLoaded(LiveConstants.LoadResult.FAILED, (HashMap<String, BadgeInfo>) null);
            return -1;
        }

        // SUCCESS is sent even when every entry was skipped; the map is then empty and the method
        // returns 0.
        RoomNotifier.notifyBadgeListLoaded(LiveConstants.LoadResult.SUCCESS, badgeMap);

        if (badgeMap.size() > 0) {
            // Only a non-empty result is cached. The unparsed JSON text goes to CacheManager.save
            // under show_all_badge, along with 60*60*24 = 86400 and 1.
            CacheManager.getInstance().save("SHOW_CACHE", 60 * 60 * 24, 1, "show_all_badge", jsonresult);
            return 1;
        }

        return 0;
    }
}
