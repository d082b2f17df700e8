/*
 * Builds the title, description, picture and link for sharing a live room, from explicit name,
 * picture and room id values, from a RoomInfo or from the logged-in user's LoginInfo; every path
 * ends in buildShareContent.
 */
package cn.zenrevik.mod.share;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.content.ShareContent;

/**
 * 生成直播间的分享内容。链接为 JX_URL + 房间号
 */
public class ShareTextBuilder {

    private static final String DEFAULT_NAME = "主播";

    /**
     * 按主播昵称、头像和房间号生成；context 暂不使用
     */
    public ShareContent buildShareContent(String name, String pic, String rid, Context context) {
        // An empty or null name falls back to DEFAULT_NAME, and a null picture or room id becomes
        // empty, so with no room id the link is JX_URL alone.
        String singer = TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
        String title = singer + "正在直播，快来围观";
        String depict = "我在看" + singer + "的直播，一起来吧！";
        String url = UrlManager.JX_URL + (rid == null ? "" : rid);
        return new ShareContent(title, depict, pic == null ? "" : pic, url);
    }

    /**
     * room 为 null 时用默认文字、不带房间号
     */
    public ShareContent buildRoomShareContent(RoomInfo room, Context context) {
        if (room == null) {
            return buildShareContent(null, null, null, context);
        }
        UserInfo singer = room.getSingerInfo();
        // The singer's nickname and picture win when non-empty; otherwise the room's own name and
        // logo are used.
        String name = singer != null && !TextUtils.isEmpty(singer.getNickname()) ? singer.getNickname() : room.getName();
        String pic = singer != null && !TextUtils.isEmpty(singer.getPic()) ? singer.getPic() : room.getLogo();
        return buildShareContent(name, pic, room.getRoomId(), context);
    }

    /**
     * 主播自己的直播间（用登录信息）
     */
    public ShareContent buildRoomShareContent(LoginInfo login, Context context) {
        if (login == null) {
            return buildShareContent(null, null, null, context);
        }
        return buildShareContent(login.getName(), login.getPic(), login.getRid(), context);
    }

    /**
     * Same as buildRoomShareContent with a RoomInfo.
     */
    public ShareContent build(RoomInfo room, Context context) {
        return buildRoomShareContent(room, context);
    }
}
