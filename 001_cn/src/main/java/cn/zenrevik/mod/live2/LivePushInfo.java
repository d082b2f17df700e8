/*
 * Holds the push-stream data for a live session, parsed from a server reply. doParse, overriding
 * BaseResult, reads the "live" object into a new LiveInfo and stamps createTime. getPushStreamUrl
 * later builds the push address from that LiveInfo and the logged-in user id. The remaining
 * getters return fields that start as empty strings or an empty list.
 */
package cn.zenrevik.mod.live2;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.BaseResult;
import cn.zenrevik.base.utils.LogUtils;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播推流信息
 */
public class LivePushInfo extends BaseResult {
    /**
     * Interface fields, so any class can read them as LivePushInfo.Status.STATE_IDLE (0) and
     * STATE_ACTIVE (1).
     */
    public static interface Status {
        public static final int STATE_IDLE = 0;
        public static final int STATE_ACTIVE = 1;
    }

    public long createTime;
    public LiveInfo liveInfo;// 直播服务器用于直播验证的信息
    public RoomInfo roomInfo;// 房间信息

    private String ip = "";
    private List<SocketAddress> socketAddresses = new ArrayList<SocketAddress>();
    private String pushHost = "";
    private String pushPath = "";
    private String streamName = "";
    private String streamKey = "";
    private String playerUrl = "";
    private String swfUrl = "";
    private String extra = "";


    @Override
    protected void doParse(Object data) throws JSONException {
        // data must be a JSONObject, or the cast throws ClassCastException; the whole object is
        // logged at error level before any field is read.
        JSONObject jsonObj = (JSONObject) data;
        Logger.e(getClass().getName(), "jsonObj:" + jsonObj.toString());
        JSONObject result = jsonObj.getJSONObject("live");
        liveInfo = new LiveInfo();
        // md5, op, tm and url use getString, so a missing key throws JSONException and parsing
        // stops. method uses optString and becomes an empty string when absent.
        liveInfo.setMd5(result.getString("md5"));
        liveInfo.setOp(result.getString("op"));
        liveInfo.setTm(result.getString("tm"));
        liveInfo.setUrl(result.getString("url"));
        liveInfo.setMethod(result.optString("method"));
        // createTime is copied from systm, which is not declared in this class.
        createTime = systm;
    }


    public String getExtra() {
        return extra;
    }


    public String getLiveId() {
        // Only valid after doParse: liveInfo stays null until then, so an earlier call throws
        // NullPointerException.
        return liveInfo.getId();
    }


    public String getPushStreamUrl() {
        StringBuilder sb = new StringBuilder();
        // 拼接路径
        sb.append(liveInfo.getUrl()).append("?");
        // 拼接参数
        StringBuilder conn = new StringBuilder();
        conn.append("opstr").append("=").append(liveInfo.getOp()).append("&").append("tm")
                .append("=").append(liveInfo.getTm()).append("&").append("uid").append("=").append
                (LoginManager.getInstance().getUserId()).append("&").append("roomid").append("=").append(LoginManager
                .getInstance().getUserId()).append("&").append("Md5").append("=").append(liveInfo.getMd5());
        sb.append(conn);
        // 拼接剩余部分
        StringBuilder others = new StringBuilder();
        others.append("live").append("=").append(1).append(" pageurl").append("=").append("http://stream.example")
                .append(" swfurl").append("=").append("http://stream.example");
        // Appending conn.toString() again keeps this option identical to the query string after
        // the "?".
        others.append(" conn=S:").append(conn.toString());
        sb.append(" ").append(others);
        Logger.e(getClass().getName(), "getPushSteamUrl:" + sb);
        return sb.toString();
    }

    public String getIp() {
        return ip;
    }

    public List<SocketAddress> getSocketAddresses() {
        // Checks through LogUtils.assertTrue that the list is non-empty, then returns the internal
        // list itself, so callers share it.
        LogUtils.assertTrue(socketAddresses != null && socketAddresses.size() > 0);
        return socketAddresses;
    }

    public String getPushHost() {
        return pushHost;
    }

    public String getPushPath() {
        return pushPath;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public String getSwfUrl() {
        return swfUrl;
    }
}
