/*
 * Turns one member JSON object into a RoomMember. Most values are kept as strings, the rich level
 * is parsed as an int, and the car id is resolved to a display name through the room manager's
 * gift info. A UserPair is attached from "ext" when present, and any exception returns null.
 */
package cn.zenrevik.ui.room.message;

import cn.zenrevik.base.UserPair;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;

import java.net.URLDecoder;

import org.json.JSONObject;

public class RoomMember {
    public String nickname;
    public int richLevel;
    public String onlineStatus;
    public String id;
    public String identity;
    public String car;
    public String carName;
    public String rid;
    public String guardId;
    public String platType;
    public UserPair extInfo;

    public static RoomMember parse(JSONObject jsonObj) {
        RoomMember roomMember = new RoomMember();
        try {
            roomMember.nickname = URLDecoder.decode(jsonObj.optString("nickname"));
            String richLevel = jsonObj.optString("richlvl");
            // An empty "richlvl" gives 0; a non-numeric one throws, and parse then returns null.
            if ("".equals(richLevel)) {
                roomMember.richLevel = 0;
            } else {
                roomMember.richLevel = Integer.valueOf(richLevel);
            }
            roomMember.id = jsonObj.optString("id");
            roomMember.car = jsonObj.optString("car");
            roomMember.rid = jsonObj.optString("rid");
            roomMember.guardId = jsonObj.optString("guardid");
            roomMember.identity = jsonObj.optString("identity");
            roomMember.onlineStatus = jsonObj.optString("onlinestatus");
            roomMember.platType = jsonObj.optString("plattype");
            // carName stays null when there is no car. A numeric id found in gift info takes that
            // name, an unknown id takes the fixed car label, and a non-numeric id makes parse
            // return null.
            if(StringUtils.isNotEmpty(roomMember.car)){
                GifInfo gifInfo=LoginManager.getRoomManager().getGiftInfo(Integer.valueOf(roomMember.car).intValue());
                if(gifInfo!=null){
                    roomMember.carName=gifInfo.getName();
                }else {
                    roomMember.carName="座驾";
                }
            }
            JSONObject extJsonObj = jsonObj.optJSONObject("ext");
            if (extJsonObj != null) {
                roomMember.extInfo = UserPair.parseUserPair(extJsonObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return roomMember;
    }
}
