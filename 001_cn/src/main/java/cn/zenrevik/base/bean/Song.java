/*
 * Builds Song beans from four JSON shapes. Each factory reads its own key set and leaves the other
 * fields at their defaults, and each returns null for null input. Text values go through the
 * one-argument URLDecoder.decode, which uses the platform default charset and turns '+' into a
 * space. Each "tm" value is read as seconds and stored as milliseconds.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.UserPair;

import java.net.URLDecoder;

import org.json.JSONObject;

public class Song {

    public String id;
    public String songresid;
    public String singerName;
    public String fansUid;
    public String fansName;
    public String songName;
    public int type;
    public String uid;
    public String status; // 歌曲状态
    public String onlinestatus; // 状态
    /**
     * Milliseconds: the parsed value is multiplied by 1000, and it is 0 when "tm" is missing or
     * not an integer.
     */
    public long tm; // 时间（毫秒）
    public String msg;
    public String index;
    public String usePic; // 头像
    public String mobile;
    public UserPair userExtInfo;

    public static Song selectSongFromJs(JSONObject jsonobj) {
        if (jsonobj != null) {
            Song song = new Song();
            song.id = jsonobj.optString("id");
            // The "" default keeps decode from getting null. A malformed %-escape makes decode
            // throw IllegalArgumentException out of this method.
            song.singerName = URLDecoder.decode(jsonobj.optString("singer", ""));
            song.songName = URLDecoder.decode(jsonobj.optString("songname", ""));
            song.fansUid = URLDecoder.decode(jsonobj.optString("fansuid", ""));
            song.fansName = URLDecoder.decode(jsonobj.optString("fansname", ""));
            song.status = jsonobj.optString("status");
            song.onlinestatus = jsonobj.optString("onlinestatus");
            try {
                // A missing "tm" becomes "", and Long.valueOf throws NumberFormatException on it,
                // so tm falls back to 0. A value of "1700" becomes 1700000 after the multiply
                // below.
                Long tm = Long.valueOf(jsonobj.optString("tm"));
                song.tm = tm;
            } catch (Throwable t) {
                song.tm = 0l;
            }
            song.tm *= 1000;
            song.msg = jsonobj.optString("msg");
            
            // ext is optional; when it is absent, userExtInfo stays null.
            JSONObject userInfo = jsonobj.optJSONObject("ext");
            if (userInfo != null) {
                song.userExtInfo = UserPair.parseUserPair(userInfo);
            }
            return song;
        }
        return null;
    }

    /**
     * Phone variant: it adds songresid, the decoded "pic" in usePic, and mobile, but does not read
     * "ext", so userExtInfo stays null.
     */
    public static Song selectSongPhoneFromJs(JSONObject jsonobj) {
        if (jsonobj != null) {
            Song song = new Song();
            song.id = jsonobj.optString("id");
            song.songresid = jsonobj.optString("songresid");
            song.singerName = URLDecoder.decode(jsonobj.optString("singer", ""));
            song.songName = URLDecoder.decode(jsonobj.optString("songname", ""));
            song.fansUid = URLDecoder.decode(jsonobj.optString("fansuid", ""));
            song.fansName = URLDecoder.decode(jsonobj.optString("fansname", ""));
            song.status = jsonobj.optString("status");
            song.onlinestatus = jsonobj.optString("onlinestatus");
            
            song.usePic = URLDecoder.decode(jsonobj.optString("pic", ""));
            song.mobile = jsonobj.optString("mobile");
            
            try {
                Long tm = Long.valueOf(jsonobj.optString("tm"));
                song.tm = tm;
            } catch (Throwable t) {
                song.tm = 0l;
            }
            song.tm *= 1000;
            song.msg = jsonobj.optString("msg");
            return song;
        }
        return null;
    }
    
    /**
     * Reads the camel-case key "songName" rather than the "songname" used by the other factories,
     * and no "tm", so tm stays 0.
     */
    public static Song requestSongFromJs(JSONObject jsonobj) {
        
        if (jsonobj != null) {
            Song song = new Song();
            
            song.songName = URLDecoder.decode(jsonobj.optString("songName", ""));
            song.singerName = URLDecoder.decode(jsonobj.optString("singer", ""));
            song.id = jsonobj.optString("id");
            song.uid = jsonobj.optString("uid");
            return song;
        }
        return null;
    }
    
    /**
     * Song name and uid are nested under an "id" object; when that object is absent, both stay
     * null while singer, index and tm are still read.
     */
    public static Song sheetSongFromJs(JSONObject jsonobj) {
        if (jsonobj != null) {
            Song song = new Song();
            
            JSONObject id = jsonobj.optJSONObject("id");
            if (id != null) {
                song.songName = URLDecoder.decode(id.optString("song", ""));
                song.uid = id.optString("uid");
            }
            
            song.singerName = URLDecoder.decode(jsonobj.optString("singer", ""));
            song.index = jsonobj.optString("index");
            try {
                Long tm = Long.valueOf(jsonobj.optString("tm"));
                song.tm = tm;
            } catch (Throwable t) {
                song.tm = 0l;
            }
            song.tm *= 1000;
            return song;
        }
        
        return null;
    }
}
