/*
 * Parses the PK gift-list reply and reports it through RoomNotifier.notifyPkGiftListLoaded, either
 * as FAILED with null or as SUCCESS with the GifInfo list in server order. parse only decodes the
 * body as UTF-8. parseGiftListPk does the status and array checks, then caches the raw JSON under
 * show_all_gift_pk when at least one gift survives. It returns -1 on failure, 0 when every entry
 * was skipped, and 1 when cached.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListPkCallback extends ResponseParser {

    @Override
    public void parse(HttpResponse response) {

        if (response != null && response.isSuccess() && response.data != null) {
            String result = null;
            try {
                result = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                RoomNotifier.notifyPkGiftListLoaded(LoadResult.FAILED, null);
                return;
            }

            parseGiftListPk(result);
        } else {
            RoomNotifier.notifyPkGiftListLoaded(LoadResult.FAILED, null);
        }
    }

    public int parseGiftListPk(String result) {
        ArrayList<GifInfo> list = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.optJSONArray("data");

            String status = jsonObject.optString("stat");
            if (!"200".equals(status)) {
                RoomNotifier.notifyPkGiftListLoaded(LoadResult.FAILED, null);
                return -1;
            }
            // A missing or empty data array counts as FAILED here, so SUCCESS is only reported
            // when the array had at least one entry, even if every entry is then filtered out.
            if (jsonArray == null || jsonArray.length() <= 0) {
                RoomNotifier.notifyPkGiftListLoaded(LoadResult.FAILED, null);
                return -1;
            }

            list = new ArrayList<GifInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                //跳过类型为 -101 的礼物
                if (-101 == obj.optInt("type", -101)) {
                    continue;
                }
                GifInfo gif = GifInfo.fromJS(obj);
                if (gif != null) {
                    list.add(gif);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            RoomNotifier.notifyPkGiftListLoaded(LoadResult.FAILED, null);
            return -1;
        }
        RoomNotifier.notifyPkGiftListLoaded(LoadResult.SUCCESS, list);


        if (list != null && list.size() > 0) {
            //缓存
            CacheManager.getInstance().put("SHOW_CACHE", 60, 60, "show_all_gift_pk", result);
            return 1;
        }

        return 0;
    }

    @Override
    protected void reset() {

    }

}
