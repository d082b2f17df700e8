/*
 * Represents one user in the mic-joining flow: id, decoded nickname and picture, current joinType
 * and the time the request began. fromJS maps a JSON object's numeric type onto JoinTypeEnum. The
 * other constants cover the request, reject and agree steps, the wait times and the
 * DataManageTypeEnum result codes.
 */
package cn.zenrevik.base.bean.audiolive;

import java.net.URLDecoder;

import org.json.JSONObject;

public class JoinUserInfo {

    /**
     * State codes run from 0 to 8. fromJS sets only joining, sdkEnd, liveEnd and liveAllEnd, and
     * leaves the request-related states unset.
     */
    public interface JoinTypeEnum {
        public static final int none = 0;
        public static final int requestJoin = 1;
        public static final int cancelRequest = 2;
        public static final int rejectRequest = 3;
        public static final int agreeRequest = 4;
        public static final int joining = 5;
        public static final int liveEnd = 6;
        public static final int liveAllEnd = 7;
        public static final int sdkEnd = 8;
    }

    public String uid;
    public String nickName;
    public String pic;
    public int joinType = JoinTypeEnum.none;

    /**
     * Starts at 0; nothing in this class sets it.
     */
    public long requestBeginTime;

    /**
     * 20 * 1000 = 20000; AGREE_WAIT_TIME is twice that, at 40000.
     */
    public static final int REQ_WAIT_TIME = 20 * 1000;

    public static final int AGREE_WAIT_TIME = 40 * 1000;

    /**
     * Returns null for a null object; a missing id gives an empty uid.
     */
    public static JoinUserInfo fromJS(JSONObject jSObj) {
        JoinUserInfo jo = null;
        if (jSObj != null) {
            jo = new JoinUserInfo();
            jo.uid = jSObj.optString("id", "");
            // URLDecoder turns %XX escapes and + into characters, so a+b%21 becomes "a b!". The
            // one-argument form uses the platform default charset. A malformed escape, such as a
            // trailing %, throws IllegalArgumentException out of fromJS.
            jo.nickName = URLDecoder.decode(jSObj.optString("nickname", ""));
            jo.pic = URLDecoder.decode(jSObj.optString("pic", ""));
            // JSON type 1 maps to joining, 2 to sdkEnd, 3 to liveEnd and 4 to liveAllEnd. Any
            // other value leaves joinType at none, including a missing type, which optInt reads as
            // 0.
            switch (jSObj.optInt("type")) {

                case 1:
                    jo.joinType = JoinTypeEnum.joining;
                    break;
                case 2:
                    jo.joinType = JoinTypeEnum.sdkEnd;
                    break;
                case 3:
                    jo.joinType = JoinTypeEnum.liveEnd;
                    break;
                case 4:
                    jo.joinType = JoinTypeEnum.liveAllEnd;
                    break;
            }
        }
        return jo;
    }

    /**
     * 连麦错误信息
     */
    public interface DataManageTypeEnum {
        /**
         * success is the only positive code. Each failure is a distinct negative value from -1 to
         * -10, so a result above 0 means success.
         */
        public static final int dataInvalid = -1;
        public static final int statusNotRequestJoin = -2;
        public static final int existed = -3;
        public static final int waitListMax = -4;
        public static final int success = 1;

        public static final int alreadyJoining = -5;
        public static final int userNotExist = -6;//连麦用户不存在
        public static final int forbidJoin = -7;
        public static final int joiningMax = -8;//连麦用户数达到最大限制
        public static final int stausNotJoining = -9;
        public static final int notInit = -10;//未初始化
    }
}
