/*
 * Parses the server's enter-room response into RoomInfo and related beans, then shares the result
 * across the app. doParse picks a path from the inherited status: 1 dispatches on cmd to the
 * normal or family room parser, while 18 and 29 only set type and value. Afterwards enterStatus
 * and enterMessage mirror type and value. Each room parser builds a RoomInfo, stores it in
 * RoomManager, queues a server time update, and builds a Singer. That Singer is attached on the
 * main thread to the open playback fragment and to the live module. buildPlayUrl turns a LiveInfo
 * into the stream address.
 */
package cn.zenrevik.mod.audiolive;

import android.text.TextUtils;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.MobileLiveInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.pklive.SingerFight;
import cn.zenrevik.base.net.BaseResult;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.ui.audiolive.audioliveplay.AudioLivePlayFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.liveplay.LivePlayFragment;
import cn.zenrevik.ui.room.fragment.RoomFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomJsonParser extends BaseResult {
    /**
     * Only the status 18 and 29 branches change this, so it stays "0" for every status-1 response
     * and for unknown statuses.
     */
    public String type = "0";
    /**
     * Set only in the status 29 branch; otherwise it is left null.
     */
    public String value;
    /**
     * Replaced by a new RoomInfo at the start of either room parser. After a JSONException it
     * holds a partly filled object.
     */
    public RoomInfo roomInfo;
    /** 进房结果的状态与信息，解析后与type、value相同 */
    public String enterStatus = "0";
    public String enterMessage;


    /**
     * Returns false while no room has been parsed.
     */
    public boolean isFamilyRoom() {
        return roomInfo != null ? roomInfo.isFamily() : false;
    }

    @Override
    protected void doParse(Object jresult) throws JSONException {
        JSONObject js = (JSONObject) jresult;
        try {
            if (this.status == 1) {
                String cmd = js.optString("cmd");
                if ("enterroom".equals(cmd)) {//普通直播
                    parseNormalRoom(js);
                } else if ("enterfamilyroom".equals(cmd)) {//家族直播
                    parseFamilyRoom(js);
                }
            } else if (status == 18) {
                type = "3";
            } else if (status == 29) {
                // Example: status 29 with {"type":"2","value":"msg"} gives type "2" and value
                // "msg". Missing keys become empty strings, not null.
                type = js.optString("type", "");
                value = js.optString("value", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every branch, including after a caught exception, so enterStatus and
        // enterMessage equal type and value whenever doParse returns.
        enterStatus = type;
        enterMessage = value;
    }

    /**
     * 与buildPlayUrl相同：直播流的播放地址。
     */
    public static String getPlayUrl(LiveInfo info) {
        return buildPlayUrl(info);
    }

    /**
     * Requires a non-null info; the uid comes from the user module's current user id. The same
     * query string is used twice: after "?" on the stream url, and as the rtmp_conn value. For
     * example, url U, op a, tm b, uid c, id d and md5 e give "U?opstr=a&tm=b&uid=c&roomid=d&Md5=e
     * rtmp_live=1 rtmp_pageurl=… rtmp_swfurl=… rtmp_conn=S:opstr=a&tm=b&uid=c&roomid=d&Md5=e".
     */
    public static String buildPlayUrl(LiveInfo info) {
        final String UID = LoginManager.getUserModule().getCurrentUserId();
        StringBuilder sb = new StringBuilder();
        StringBuilder param = new StringBuilder();
        param.append("opstr=").append(info.getOp()).append("&tm=").append(info.getTm()).append("&uid=").append(UID).append("&roomid=").append(info.getId()).append("&Md5=").append(info.getMd5());
        // rtmp connect options, appended after the url separated by spaces
        StringBuilder rtmp = new StringBuilder();
        rtmp.append("rtmp_live").append("=1").append(" rtmp_pageurl").append("=http://live.example").append(" rtmp_swfurl").append("=http://live.example").append(" rtmp_conn=S:").append(param.toString());
        sb.append(info.getUrl()).append("?").append(param).append(" ").append(rtmp);
        return sb.toString();
    }

    /**
     * Expects room, live, chatroom, chatroom.channel.login and chatroom.channel.join.
     * getJSONObject throws JSONException if any is absent, which ends the parse at that point.
     */
    private void parseNormalRoom(JSONObject js) throws JSONException {
        roomInfo = new RoomInfo();
        roomInfo.setJresult(js);
        roomInfo.setFamily(false);
        LiveInfo liveInfo = new LiveInfo();
        MobileLiveInfo mobileLiveInfo = new MobileLiveInfo();
        ChatInfo chatInfo = new ChatInfo();
        JSONObject room = js.getJSONObject("room");
        roomInfo.setSystm(systm);
        // systm is multiplied by 1000L, so 1500 becomes 1500000. The long literal makes the
        // product a long, so it cannot overflow int. The update is queued through asyncRun, not
        // run inline.
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {

            @Override
            public void call() {
                LoginManager.getUserModule().setServerTime(systm * 1000L);
            }
        });
        roomInfo.setRole(getStringFromJson(js, "role"));
        roomInfo.setRoomId(getStringFromJson(room, "id"));
        roomInfo.setOnlinecnt(getStringFromJson(room, "onlinecnt"));
        roomInfo.setLivestatus(getStringFromJson(room, "livestatus", ""));
        try {
            // Both decodes share one try, so if decoding priwelcome throws, name is not set
            // either. Parsing then continues with logo.
            roomInfo.setPriwelcome(StringUtils.decode(room.optString("priwelcome", "")));
            roomInfo.setName(StringUtils.decode(room.optString("name", "")));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        roomInfo.setLogo(getStringFromJson(room, "logo", ""));
        JSONObject live = js.getJSONObject("live");
        // The live id comes from the room's ownerid, not from the live object.
        liveInfo.setId(getStringFromJson(room, "ownerid"));
        liveInfo.setMd5(getStringFromJson(live, "md5"));
        liveInfo.setOp(getStringFromJson(live, "op"));
        liveInfo.setTm(getStringFromJson(live, "tm"));
        liveInfo.setUrl(getStringFromJson(live, "url"));
        liveInfo.setMethod(getStringFromJson(room, "livemethod"));
        roomInfo.setLiveInfo(liveInfo);
        JSONObject chatroom = js.getJSONObject("chatroom");
        chatInfo.setChatid(getStringFromJson(js, "chatid"));
        chatInfo.setIp(getStringFromJson(chatroom, "ip"));
        chatInfo.setPort(getStringFromJson(chatroom, "port"));
        chatInfo.setTm(getStringFromJson(chatroom, "tm"));
        JSONObject channel = chatroom.getJSONObject("channel");
        JSONObject login = channel.getJSONObject("login");
        chatInfo.setLogin_id(getStringFromJson(login, "id"));
        chatInfo.setLogin_sig(getStringFromJson(login, "sig"));
        String chatname = getStringFromJson(login, "chatname");
        // The chat name is stored URL-encoded with the platform default charset.
        chatInfo.setChatname(URLEncoder.encode(chatname));
        JSONObject join = channel.getJSONObject("join");
        chatInfo.setJoin_id(getStringFromJson(join, "id"));
        chatInfo.setJoin_sig(getStringFromJson(join, "sig"));
        roomInfo.setChatInfo(chatInfo);
        JSONObject user = js.optJSONObject("user");
        if (user != null) {
            // The code allows fromJS to return null, and setSingerInfo below receives that result
            // either way.
            UserInfo userInfo = UserInfo.fromJS(user);
            if (userInfo != null) {
                JSONObject myEnterInfo = js.optJSONObject("myenterinfo");
                if (myEnterInfo != null) {
                    userInfo.setRemakingticket(myEnterInfo.optInt("remakingticket", 0));
                    userInfo.setRemakingticketendtm(myEnterInfo.optLong("remakingticketendtm", 0));
                    // car is read with getString, so a myenterinfo without car throws after the
                    // ticket fields are set. The mobilelive, RoomManager and Singer steps then
                    // never run.
                    userInfo.setCar(myEnterInfo.getString("car"));
                }
            }
            roomInfo.setSingerInfo(userInfo);
        }
        // mobilelive is optional. Without it setMobileLiveInfo is never called and the empty
        // MobileLiveInfo is dropped.
        JSONObject mobilelive = js.optJSONObject("mobilelive");
        if (mobilelive != null) {
            mobileLiveInfo.setWish(getStringFromJson(mobilelive, "wish"));
            mobileLiveInfo.setScreen(getStringFromJson(mobilelive, "screen"));
            mobileLiveInfo.setWide(getStringFromJson(mobilelive, "wide"));
            mobileLiveInfo.setHigh(getStringFromJson(mobilelive, "high"));
            roomInfo.setMobileLiveInfo(mobileLiveInfo);
        }
        // Stored before the Singer is built, so RoomManager holds the room even if the Singer step
        // fails.
        RoomManager.getInstance().setRoomInfo(roomInfo);
        SingerFight fight = null;
        // Without a singerfight key, fight stays null, and that null is still passed to
        // setSingerFight later.
        if (js.has("singerfight")) {
            fight = SingerFight.fromJS(js.optJSONObject("singerfight"));
        }
        try {
            //notify live play state changed
            final Singer singer = new Singer();
            singer.setPriWelcome(roomInfo.getPriwelcome());
            singer.setName(URLDecoder.decode(getStringFromJson(room, "name"), "UTF-8"));
            try {
                String id = getStringFromJson(room, "id");
                if (!TextUtils.isEmpty(id)) {
                    // A non-numeric id is swallowed by the empty catch, and the Singer's id is not
                    // set.
                    singer.setId(Long.parseLong(id));
                }
            } catch (Exception e) {
            }
            singer.setLogo(URLDecoder.decode(getStringFromJson(room, "logo"), "UTF-8"));
            singer.setArtPic(URLDecoder.decode(getStringFromJson(room, "artpic"), "UTF-8"));
            singer.setLiveMethod(getStringFromJson(room, "livemethod"));
            singer.setLivestatus(getStringFromJson(room, "livestatus"));
            singer.setOnlineCnt(getStringFromJson(room, "onlinecnt"));
            singer.setOwnerid(getStringFromJson(room, "ownerid"));
            singer.setRid(getStringFromJson(room, "id"));
            singer.setAudioshow(getIntFromJson(user, "audioshow"));
            final SingerFight finalFight = fight;
            ObserverManager.runOnMainThread(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    // livemethod picks the fragment: "3" is LivePlayFragment, "4" is
                    // AudioLivePlayFragment, and "1" or "2" is RoomFragment. Any other value, or a
                    // fragment that is not found, skips that assignment. The live module still
                    // receives the singer and the fight.
                    String livemethod = singer.getLiveMethod();
                    if ("3".equals(livemethod)) {
                        LivePlayFragment livePlayFragment = (LivePlayFragment) FragmentControl.getInstance().findFragment(LivePlayFragment.class.getName());
                        if (livePlayFragment != null) {
                            livePlayFragment.singer = singer;
                        }
                    } else if ("4".equals(livemethod)) {
                        AudioLivePlayFragment audioLivePlayFragment = (AudioLivePlayFragment) FragmentControl.getInstance().findFragment(AudioLivePlayFragment.class.getName());
                        if (audioLivePlayFragment != null) {
                            audioLivePlayFragment.singer = singer;
                        }
                    } else if ("1".equals(livemethod) || "2".equals(livemethod)) {
                        RoomFragment roomFragment = (RoomFragment) FragmentControl.getInstance().findFragment(RoomFragment.class.getName());
                        if (roomFragment != null) {
                            roomFragment.singer = singer;
                        }
                    }
                    LoginManager.getLiveModule().setCurrentSinger(singer);
                    LoginManager.getLiveModule().setSingerFight(finalFight);
                }
            });
        } catch (UnsupportedEncodingException e1) {
        }
    }

    /**
     * Reads required keys with getString, so any missing key throws JSONException to doParse. The
     * singer and stream come from the first miclist entry, not from top-level user and live
     * objects.
     */
    private void parseFamilyRoom(JSONObject js) throws JSONException {
        roomInfo = new RoomInfo();
        roomInfo.setJresult(js);
        roomInfo.setFamily(true);
        LiveInfo liveInfo = new LiveInfo();
        ChatInfo chatInfo = new ChatInfo();
        JSONObject room = js.getJSONObject("room");
        roomInfo.setSystm(systm);
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {

            @Override
            public void call() {
                LoginManager.getUserModule().setServerTime(systm * 1000L);
            }
        });
        roomInfo.setRole(js.getString("role"));
        roomInfo.setRoomId(room.getString("id"));
        roomInfo.setOnlinecnt(room.getString("onlinecnt"));
        roomInfo.setLivestatus(room.optString("livestatus", ""));
        try {
            roomInfo.setPriwelcome(StringUtils.decode(room.optString("priwelcome", "")));
            roomInfo.setName(StringUtils.decode(room.optString("name", "")));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        roomInfo.setLogo(room.optString("logo", ""));
        JSONArray jsArray = js.optJSONArray("miclist");
        JSONObject singerJson = null;
        // LiveInfo is attached whenever miclist exists, even when the first entry has no live
        // object, in which case it stays empty. Without miclist, setLiveInfo is never called.
        if (jsArray != null) {
            JSONObject obj = jsArray.optJSONObject(0);
            singerJson = obj != null ? obj.optJSONObject("singer") : null;
            JSONObject live = obj != null ? obj.optJSONObject("live") : null;
            if (live != null) {
                String url = live.getString("url");
                if (StringUtils.isNotEmpty(url)) {
                    // the live id is the last path segment of the stream url
                    String[] urlStrArr = url.split("/");
                    liveInfo.setId(urlStrArr[urlStrArr.length - 1]);
                }
                // md5, op and tm are set even when url is empty; only the id depends on the url.
                liveInfo.setMd5(live.getString("md5"));
                liveInfo.setOp(live.getString("op"));
                liveInfo.setTm(live.getString("tm"));
                liveInfo.setUrl(url);
                liveInfo.setMethod(room.optString("livemethod"));
            }
            roomInfo.setLiveInfo(liveInfo);
        }
        JSONObject chatroom = js.getJSONObject("chatroom");
        chatInfo.setChatid(js.getString("chatid"));
        chatInfo.setIp(chatroom.getString("ip"));
        chatInfo.setPort(chatroom.getString("port"));
        chatInfo.setTm(chatroom.getString("tm"));
        JSONObject channel = chatroom.getJSONObject("channel");
        JSONObject login = channel.getJSONObject("login");
        chatInfo.setLogin_id(login.getString("id"));
        chatInfo.setLogin_sig(login.getString("sig"));
        String chatname = login.getString("chatname");
        chatInfo.setChatname(URLEncoder.encode(chatname));
        JSONObject join = channel.getJSONObject("join");
        chatInfo.setJoin_id(join.getString("id"));
        chatInfo.setJoin_sig(join.getString("sig"));
        roomInfo.setChatInfo(chatInfo);
        // Only the first mic entry's singer is used. Without one, neither the singer info nor the
        // Singer below is set.
        if (singerJson != null) {
            UserInfo userInfo = UserInfo.fromJS(singerJson);
            roomInfo.setSingerInfo(userInfo);
        }
        RoomManager.getInstance().setRoomInfo(roomInfo);
        // Unlike the normal room, name and id come from the singer object, while logo, artpic and
        // the status fields come from room. No singer fight is set.
        if (singerJson != null) {
            try {
                final Singer singer = new Singer();
                singer.setPriWelcome(roomInfo.getPriwelcome());
                singer.setName(URLDecoder.decode(singerJson.optString("nickname"), "UTF-8"));
                try {
                    String id = singerJson.optString("id");
                    if (!TextUtils.isEmpty(id)) {
                        singer.setId(Long.parseLong(id));
                    }
                } catch (Exception e) {
                }
                singer.setLogo(URLDecoder.decode(room.optString("logo"), "UTF-8"));
                singer.setArtPic(URLDecoder.decode(room.optString("artpic"), "UTF-8"));
                singer.setLiveMethod(room.optString("livemethod"));
                singer.setLivestatus(room.optString("livestatus"));
                singer.setOnlineCnt(room.optString("onlinecnt"));
                singer.setOwnerid(room.optString("ownerid"));
                singer.setRid(room.optString("id"));

                // Only RoomFragment is updated, whatever livemethod holds.
                ObserverManager.runOnMainThread(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        RoomFragment roomFragment = (RoomFragment) FragmentControl.getInstance().findFragment(RoomFragment.class.getName());
                        if (roomFragment != null) {
                            roomFragment.singer = singer;
                        }
                        LoginManager.getLiveModule().setCurrentSinger(singer);
                    }
                });
            } catch (Exception e) {
            }
        }
    }
}
