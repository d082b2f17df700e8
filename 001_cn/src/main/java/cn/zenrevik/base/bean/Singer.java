/*
 * Holds one singer's profile and live-room data as a mutable, serializable bean. It is filled in
 * one of three ways: fromJS and paresentJson read a JSON object, and the String constructor reads
 * the pipe-delimited text that getBundleString writes. That text round trip carries only eight
 * fields (name, lastTm, livemethod, livestatus, logo, ownerid, rankStatus, id), so every other
 * field comes back at its default. The nested interfaces hold code constants. singerCategoryType
 * is public and is written from outside, for example by SingerCategoryBean, to record which
 * category list the singer was parsed from.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 歌手信息描述类
 */
public class Singer implements Serializable {

    /**
     * Fixed so that Java serialization keeps reading previously serialized instances as long as
     * the value is unchanged; changing it makes those streams fail to deserialize.
     */
    private static final long serialVersionUID = -7806994688372213041L;
    
    /**
     * Written only through setImgPath; none of the parsers or the bundle string fill it.
     */
    private String imgPath = null;

    /** 直播方式 */
    public interface LiveMethodType {
        String CommonLive = "1";
        String HighLive = "2";
        String PhoneLive = "3";
    }
    
    /** 歌手记录类型 */
    public interface SingerRecordType {
        int HOT_N_U = 1;
        int HOT_O_U = 2;
        int NEW_N_U = 3;
        int NEW_O_U = 4;
        int ALL_N_U = 5;
        int ALL_O_U = 6;
    }

    /***********************************************************************/

    private Long id;
    /**
     * fromJS copies "pid" as given, while SingerCategoryBean.parseSingerData falls back to a
     * lookup by ownerid when pid is absent or empty.
     */
    private String pid;

    private String lastTm;
    private String regTm;
    private String starttm;
    private String rid;
    private String logo;
    private String name;
    private String level;
    private String singerlvl;
    private String richlvl;
    /**
     * Live method and status are kept as string codes; isLive treats only the exact status "2" as
     * live.
     */
    private String livemethod;
    private String livestatus;
    private String curSong;
    private String pic;
    private String artPic;
    private Long firstLiveTm;
    /**
     * Primitive int, so it stays 0 when the source value is missing or cannot be parsed as an
     * integer.
     */
    private int rankStatus;
    private String onlinecnt;
    private String wallPic;
    private String pk_id;

    private String ownerid;
    private String poster;
    private String bg; // 背景图

    private int audioshow;
    private String audiotopic;

    private String publicWelcome; // 公频欢迎语
    private String priWelcome; // 私频欢迎语
    private int cntLimit; // 人数限制

    /**
     * Defaults to -1, which matches no SingerCategoryType constant (None is 0), so -1 marks a
     * singer that no category list has tagged.
     */
    public int singerCategoryType = -1; // 歌手列表分类

    /**
     * 歌手分类类型
     */
    public static interface SingerCategoryType {
        int None = 0;
        int Recommend = 1;
        int Goddess = 502;
        int Voice_Control = 503;
        int Chating_Bar = 504;
        int Kung_Fu_Pop = 506;
        int Find_Singer = -999;
        int Room_Menu_Singer = -997;
        int Room_Menu_Game = -998;
        int Exclusive_Phone = 83;
        int Exclusive = 90;
        int ManGod = 92;
        int New_Singer = 91;
        int Goddess_Phone = 82;
        int Audio_Singer_Phone = 85;
        int New_Singer_Phone = 84;
        int ALL_Phone = 81;

        int HugeStar = 94;
        int RedStar = 93;
        int SuperStar = 95;
        int AngelStar = 96;

        int Follow_Record = 9101;
        int Same_City_Record = 9102;
        int MV_Follow = 9103;
        int MV_Recomend = 9104;
        int MV_Day_Rank = 9105;
        int MV_Month_Rank = 9106;
        int SV_Follow = 9111;
        int SV_Hot = 9112;
        int Same_City_Phone_Record = 9113;
        int PK_Singer = 9114;

    }

    public Singer() {
    }

    /**
     * 解析getBundleString生成的"key:value|"格式字符串
     * 
     * @param jsData
     */
    public Singer(String jsData) {
        // A null argument leaves every field at its default. The pipe must be escaped because
        // split takes a regular expression and a bare | is alternation.
        if (jsData != null) {
            String[] strArray = jsData.split("\\|");
            for (String element : strArray) {
                String[] elementArr = element.split(":");
                if (elementArr.length == 2) {
                    // getBundleString writes a null field as the text "null", so name:null comes
                    // back as the four-letter string "null", not as null.
                    if (elementArr[0].equals("name")) {
                        name = elementArr[1];
                    } else if (elementArr[0].equals("lastTm")) {
                        lastTm = elementArr[1];
                    } else if (elementArr[0].equals("livemethod")) {
                        livemethod = elementArr[1];
                    } else if (elementArr[0].equals("livestatus")) {
                        livestatus = elementArr[1];
                    } else if (elementArr[0].equals("logo")) {
                        logo = elementArr[1];
                    } else if (elementArr[0].equals("ownerid")) {
                        ownerid = elementArr[1];
                    } else if (elementArr[0].equals("rankStatus")) {
                        // The value is parsed only if it is non-empty and StringUtils.isNumeric
                        // accepts it; otherwise rankStatus keeps 0.
                        if (elementArr[1].length() > 0 && StringUtils.isNumeric(elementArr[1])) {
                            rankStatus = Integer.parseInt(elementArr[1]);
                        }
                    } else if (elementArr[0].equals("id")) {
                        // Same guard for id; a value that is rejected, such as the "null" written
                        // for a missing id, leaves id null.
                        if (elementArr[1].length() > 0 && StringUtils.isNumeric(elementArr[1])) {
                            id = Long.parseLong(elementArr[1]);
                        }
                    }
                }
            }
        }
    }


    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPoster() {
        return poster;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public void setRegTm(String regTm) {
        this.regTm = regTm;
    }

    public String getRegTm() {
        return regTm;
    }

    public void setStarttm(String starttm) {
        this.starttm = starttm;
    }

    public String getStarttm() {
        return starttm;
    }

    public String getLivestatus() {
        return livestatus;
    }

    /**
     * Compares with the constant first, so a null livestatus gives false instead of throwing.
     */
    public boolean isLive() {
        return "2".equals(livestatus);
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getLastTm() {
        return lastTm;
    }

    public void setLastTm(String lastTm) {
        this.lastTm = lastTm;
    }


    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRichlvl() {
        return richlvl;
    }

    public void setRichlvl(String richlvl) {
        this.richlvl = richlvl;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getSingerlvl() {
        return singerlvl;
    }

    public void setSingerlvl(String singerlvl) {
        this.singerlvl = singerlvl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String singername) {
        this.name = singername;
    }

    public String getName() {
        return name;
    }

    public void setOnlineCnt(String onlineCnt) {
        this.onlinecnt = onlineCnt;
    }

    public String getOnlineCnt() {
        return onlinecnt;
    }


    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getPublicWelcome() {
        return publicWelcome;
    }

    public void setPublicWelcome(String publicWelcome) {
        this.publicWelcome = publicWelcome;
    }

    public String getPriWelcome() {
        return priWelcome;
    }

    public void setPriWelcome(String priWelcome) {
        this.priWelcome = priWelcome;
    }

    public int getCntLimit() {
        return cntLimit;
    }

    public void setCntLimit(int cntLimit) {
        this.cntLimit = cntLimit;
    }

    public Long getFirstLiveTm() {
        return firstLiveTm;
    }

    public void setFirstLiveTm(Long firstLiveTm) {
        this.firstLiveTm = firstLiveTm;
    }

    public int getRankStatus() {
        return rankStatus;
    }

    public void setRankStatus(int rankStatus) {
        this.rankStatus = rankStatus;
    }

    public String getWallPic() {
        return wallPic;
    }

    public void setWallPic(String wallPic) {
        this.wallPic = wallPic;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    /** 最近唱歌名称 */
    public String getCurSong() {
        return curSong;
    }

    public void setCurSong(String curSong) {
        this.curSong = curSong;
    }

    public String getLiveMethod() {
        return livemethod;
    }

    public void setLiveMethod(String livemethod) {
        this.livemethod = livemethod;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getArtPic() {
        return artPic;
    }

    public void setArtPic(String artpic) {
        this.artPic = artpic;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * True only when audioshow is exactly 1; setAudioshow is the only writer in this class.
     */
    public boolean isAudioshow() {
        return 1 == audioshow;
    }

    public void setAudioshow(int audioshow) {
        this.audioshow = audioshow;
    }

    public String getAudiotopic() {
        return audiotopic;
    }

    public void setAudiotopic(String audiotopic) {
        this.audiotopic = audiotopic;
    }

    public String getPk_id() {
        return pk_id;
    }

    public void setPk_id(String pk_id) {
        this.pk_id = pk_id;
    }

    /**
     * Output has the form
     * "name:A|lastTm:null|livemethod:1|livestatus:2|logo:x|ownerid:7|rankStatus:0|id:5|". The
     * String constructor reverses it, so a value containing ':' or '|' does not survive the trip,
     * and null fields are written as the text "null".
     */
    public String getBundleString() {
        StringBuilder stringBuider = new StringBuilder();
        stringBuider.append("name:").append(name).append("|");
        stringBuider.append("lastTm:").append(lastTm).append("|");
        stringBuider.append("livemethod:").append(livemethod).append("|");
        stringBuider.append("livestatus:").append(livestatus).append("|");
        stringBuider.append("logo:").append(logo).append("|");
        stringBuider.append("ownerid:").append(ownerid).append("|");
        stringBuider.append("rankStatus:").append(rankStatus).append("|");
        stringBuider.append("id:").append(id).append("|");

        return stringBuider.toString();
    }

    /**
     * Reads a different key set from fromJS: "nickname" is decoded with decodeNickname into name,
     * "uid" into ownerid, and "singerlvl" into level rather than singerlvl. Missing strings become
     * "" instead of null. Any exception is swallowed, so fields assigned before the failure keep
     * their new values and later ones keep their old values.
     */
    public void paresentJson(JSONObject jsonobj) {
        try {
            logo = jsonobj.optString("logo", "");
            name = StringUtils.decodeNickname(jsonobj.optString("nickname", ""));
            ownerid = jsonobj.optString("uid", "");
            // optLong returns 0 for a missing or non-numeric id, so id is never null after this
            // call.
            id = jsonobj.optLong("id");
            level = jsonobj.optString("singerlvl", "");
            rid = jsonobj.optString("rid", "");
            pic = jsonobj.optString("pic", "");
            artPic = jsonobj.optString("artpic", "");
            livemethod = jsonobj.optString("livemethod", "");
            String liveStatus = jsonobj.optString("livestatus", "");
            // An empty or missing status is stored as "2", so isLive returns true; fromJS does not
            // do this.
            if (TextUtils.isEmpty(liveStatus)) {
                // 未返回状态时按正在直播处理
                livestatus = "2";
            } else {
                livestatus = liveStatus;
            }

            // starttm is the last field set, so it is the first one skipped if an earlier line
            // throws.
            starttm = jsonobj.optString("starttm", "");
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns null for null input. Otherwise it reads "name", "ownerid" and "rmdrank" (unlike
     * paresentJson's "nickname" and "uid") and decodes text fields with decodeText. livestatus is
     * stored as given, so a missing status becomes "" and isLive returns false.
     */
    public static Singer fromJS(JSONObject jsonobj){
        if(jsonobj!=null){
            Singer singer = new Singer();
            singer.setName(StringUtils.decodeText(jsonobj.optString("name")));
            // cursong is an optional nested object; when it is absent, curSong stays null.
            JSONObject children = jsonobj.optJSONObject("cursong");
            if(children!=null){
                singer.setCurSong(StringUtils.decodeText(children.optString("song")));
            }
            singer.setId(jsonobj.optLong("id"));
            singer.setLogo(StringUtils.decodeText(jsonobj.optString("logo")));
            singer.setArtPic(StringUtils.decodeText(jsonobj.optString("artpic")));
            singer.setPic(StringUtils.decodeText(jsonobj.optString("pic")));
            singer.setLiveMethod(jsonobj.optString("livemethod"));
            singer.setLivestatus(jsonobj.optString("livestatus"));
            singer.setOnlineCnt(jsonobj.optString("onlinecnt"));
            singer.setOwnerid(jsonobj.optString("ownerid"));
            String rankStatus = jsonobj.optString("rmdrank");
            singer.setAudiotopic(StringUtils.decodeText(jsonobj.optString("audiotopic")));
            // A non-integer rmdrank such as "1.5" makes parseInt throw NumberFormatException,
            // which is caught here, so rankStatus stays 0 and the rest of the singer is still
            // returned.
            try{
                if(!TextUtils.isEmpty(rankStatus)){
                    singer.setRankStatus(Integer.parseInt(rankStatus));
                }
            }catch(Exception e){
                
            }
            singer.setPid(jsonobj.optString("pid"));
            singer.setPk_id(jsonobj.optString("pk_id"));
            return singer;
        }
        return null;
    }
}
