/*
 * Result bean for the live room info request. doParse receives the parsed payload, casts it to
 * JSONObject and copies four string fields. The JSON keys "bpic" and "liveurl" map to bannerPic
 * and liveUrl. The setters let callers override parsed values.
 */
package cn.zenrevik.mod.live;

import cn.zenrevik.base.net.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间信息
 */
public class LiveInfo2 extends BaseResult {

    private String title;
    private String depict;
    private String bannerPic;
    private String liveUrl;

    @Override
    protected void doParse(Object result) throws JSONException {
        // Throws ClassCastException if the payload is not a JSON object.
        JSONObject jsonData = (JSONObject) result;
        title = getStringFromJson(jsonData, "title");
        depict = getStringFromJson(jsonData, "depict");
        bannerPic = getStringFromJson(jsonData, "bpic");
        liveUrl = getStringFromJson(jsonData, "liveurl");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }
}
