/*
 * Copies stat, showUrl, jumpTitle and jumpUrl from the response into a VideoH5 and reports it
 * through notifyVideoH5Loaded. stat is stored without being checked, so any well-formed JSON
 * object gives SUCCESS. Any exception during parsing or decoding reports FAILED with null.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.VideoH5;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class VideoH5Parser extends ResponseParser {
    @Override
    protected void reset() {}

    @Override
    public void parse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifyVideoH5Loaded(LiveConstants.LoadResult.FAILED, (VideoH5) null);
            return;
        }
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifyVideoH5Loaded(LiveConstants.LoadResult.FAILED, (VideoH5) null);
            return;
        }
        VideoH5 vh5 = null;
        try {
            JSONObject jsonobj = new JSONObject(body);
            // optString returns "" for absent keys, so none of these keys is required.
            String stat = jsonobj.optString("stat");
            String showUrl = jsonobj.optString("showUrl");
            String jumpTitle = jsonobj.optString("jumpTitle");
            String jumpUrl = jsonobj.optString("jumpUrl");

            vh5 = new VideoH5();
            vh5.setStat(stat);

            // Each URL field is decoded as UTF-8 only when it is non-empty. An empty field leaves
            // its setter uncalled, so VideoH5 keeps its own value.
            if (StringUtils.isNotEmpty(showUrl)) {
                vh5.setShowUrl(URLDecoder.decode(showUrl, "utf-8"));
            }
            if (StringUtils.isNotEmpty(jumpTitle)) {
                vh5.setJumpTitle(URLDecoder.decode(jumpTitle, "utf-8"));
            }
            if (StringUtils.isNotEmpty(jumpUrl)) {
                vh5.setJumpUrl(URLDecoder.decode(jumpUrl, "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            RoomNotifier.notifyVideoH5Loaded(LiveConstants.LoadResult.FAILED, (VideoH5) null);
            return;
        }

        RoomNotifier.notifyVideoH5Loaded(LiveConstants.LoadResult.SUCCESS, vh5);
    }
}
