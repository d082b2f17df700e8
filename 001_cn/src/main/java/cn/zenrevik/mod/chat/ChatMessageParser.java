/*
 * Turns the chat server's line-based text messages into JSONObject trees, builds channel and
 * private-message JSON from raw sender strings, writes the login, join and chat command lines sent
 * over a ChatConnection, and opens a user's personal page when a chat row is tapped. parseMessage
 * and parseMultiLine share one line grammar of key=value pairs, name{ ... } blocks, and
 * pipe-separated rows under a <key|key> header. They differ in whether a repeated block name
 * yields an array from the start and in whether an ext payload is attached. buildChannelMessage
 * and buildPrimsg both pass the target id through toShortId and cap decoded text at 200 characters
 * before the optional black-word filter runs. Taps flow from handleItemClick through
 * handleItemClickAt and showRoomTip, which fills a UserNameSpan per item view type, to
 * updateUserInfo; every method is static and the class holds only constants.
 */
package cn.zenrevik.mod.chat;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.base.config.AppConfig;
import cn.zenrevik.base.net.ChatConnection;
import cn.zenrevik.base.net.ChatSender;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.coding.TextDecoder;
import cn.zenrevik.mod.live3.BlackWordFilter;
import cn.zenrevik.ui.room.adapter.ChatAdapter;
import cn.zenrevik.ui.room.message.ChatMessage;
import cn.zenrevik.ui.room.message.GiftMessage;
import cn.zenrevik.ui.room.message.LuckyLightMessage;
import cn.zenrevik.ui.room.message.NoticeMessage;
import cn.zenrevik.ui.room.message.RoleMessage;
import cn.zenrevik.ui.room.message.RoomMember;
import cn.zenrevik.ui.room.message.RoomUserDetail;
import cn.zenrevik.ui.room.message.UserProfile;
import cn.zenrevik.ui.room.widget.UserNameSpan;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageParser {
    /**
     * Values of the "cmd" field in parsed messages; within this class only notifyGift, channelKey
     * and primsgKey are matched or written.
     */
    public static final String notifySofa = "notifysofa";
    public static final String notifyParkingChange = "notifyparkingchg";
    public static final String notifyOpMicSeq = "notifyopmicseq";
    public static final String notifyRole = "notifyrole";
    public static final String notifyRedPacketStart = "notifyredpacketstart";
    public static final String notifyRedPacketRob = "notifyredpacketrob";
    public static final String notifyGlobalTopGift = "notifyglobaltopgift";
    public static final String notifySingerLive = "notifysingerlive";
    public static final String notifyH5MissionComplete = "notifyh5missioncomplete";
    public static final String notifyUserMission = "notifyusermision";
    public static final String notifyMicConnectReq = "notifymicconnectreq";
    public static final String notifyOpMicConnectReq = "notifyopmicconnectreq";
    public static final String notifyMicConnect = "notifymicconnect";
    public static final String notifySingerFightScore = "notifysingerfightscore";
    public static final String notifySingerFightStep = "notifysingerfightstep";
    public static final String notifySingerFightKo = "notifysingerfightko";
    public static final String notifyFightRetire = "notifyghtretire";
    public static final String notifySingerFightStart = "notifysingerfightstart";
    public static final String notifyAudience = "notifyaudience";
    public static final String notifyChatId = "notifychatid";
    public static final String notifyUserCount = "notifyusercnt";
    public static final String notifyGift = "notifygift";
    public static final String notifyEnter = "notifyenter";
    public static final String notifyEnterCar = "notifyentercar";
    public static final String notifyAffiche = "notifyaffiche";     //房间主题
    public static final String channelKey = "channel";         //聊天内容
    public static final String notifyAccount = "notifyaccount";
    public static final String notifyFansRank = "notifyfansrank";
    public static final String primsgKey = "primsg";
    public static final String primsgToKey = "primsgTo";
    public static final String notifySelectedSong = "notifyselectedsong";
    public static final String notifyKick = "notifykick";
    public static final String notifyDj = "notifydj";
    public static final String notifyFansTop = "notifyfanstop";
    public static final String notifyStorehouse = "notifystorehouse";
    public static final String notifyMAudience = "notifymaudience";
    public static final String notifyClickLive = "notifyclicklive";
    public static final String notifyClickLiveCount = "notifyclicklivecnt";
    public static final String bulletScreen = "bulletscreen";
    public static final String sendGift = "msendgift";
    public static final String notifyLivePlan = "notifyliveplan";
    public static final String notifyGuardian = "notifyguardian";
    public static final String notifyLuckyGift = "notifyluckygift";

    public static final String chatConnMsg = "chatconnmsg";

    /**
     * Splits msg on "\n" and builds a JSON tree from the lines, with ext attached under "ext"
     * before parsing. Splitting stops at the first empty line, and text after the last newline is
     * dropped, so "a=1\nb=2" yields only a. Every named block becomes an element of a JSONArray
     * even when it appears once: with no ext, "cmd=x\nuser{\nid=5\n}\n" gives
     * {"cmd":"x","user":[{"id":"5"}]}.
     */
    public static JSONObject parseMultiLine(String subCmd, String msg, String ext) {
        ChatLogger.writeChatParseLog(msg + "\n>>>\n");
        ArrayList<String> list = new ArrayList<String>();
        Stack<JSONObject> jsonStack = new Stack<JSONObject>();
        String toSplit = "\n";
        while (true) {
            int index = msg.indexOf(toSplit);
            // index > 0 also ends the loop on an empty line, because "\n" is then found at
            // position 0.
            if (index > 0) {
                String s = msg.substring(0, index);
                list.add(s);
                msg = msg.substring(index + toSplit.length(), msg.length());
            } else {
                break;
            }
        }
        JSONObject js = new JSONObject();
        // The root object stays at the bottom of the stack and pops below it are refused, so
        // surplus closing lines cannot empty the stack.
        jsonStack.push(js);
        attachExt(js, ext);
        if (!list.isEmpty() && ("cmd=" + notifyGift).equals(list.get(0))) {
            String[] ll;
            String sss;
            // With no header line or no <...> in it, ks stays empty and each row becomes an empty
            // object.
            String[] ks = new String[0];
            if (list.size() > 2) {
                String ss = list.get(2);
                int start = ss.indexOf("<");
                int end = ss.indexOf(">");
                if (start >= 0 && end > start) {
                    ks = ss.substring(start + 1, end).split("\\|");
                }
            }
            JSONArray ja = new JSONArray();
            // The last two lines are never read as rows. Example: six lines give only row 3; with
            // header "<gid|cnt>" and row "7|2" the element is {"gid":"7","cnt":"2"}.
            for (int n = 3; n < list.size() - 2; n++) {
                sss = list.get(n);
                ll = sss.split("\\|");
                JSONObject t = new JSONObject();
                // Keys and values are paired by position up to the shorter array, so surplus
                // values or missing trailing values leave those fields out.
                for (int i = 0, j = 0; i < ks.length && j < ll.length; i++, j++) {
                    try {
                        t.put(ks[i], ll[j]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ja.put(t);
            }
            try {
                js.put("cmd", notifyGift);
                js.put("giftlist", ja);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String[] ks = null;
            boolean splitAble = false;
            String ss = null;
            for (String s : list) {
                // The "}" test runs before the "{" test, so a line holding both counts as closing
                // a block.
                if (s.contains("}")) {
                    if (jsonStack.size() > 1) {
                        jsonStack.pop();
                    }
                } else if (s.contains("{")) {
                    JSONObject t = new JSONObject();

                    // A "{" at position 0 gives no block name, so such a line is skipped and
                    // pushes nothing.
                    if (s.indexOf("{") > 0) {
                        int lt = s.indexOf("<");
                        int gt = s.indexOf(">");
                        // splitAble records whether the header declared row keys; lines below it
                        // are split on "|" only while it stays true.
                        splitAble = lt >= 0 && gt > lt;
                        if (splitAble) {
                            ss = s.substring(0, lt);
                            ks = s.substring(lt + 1, gt).split("\\|");
                        } else {
                            ss = s.substring(0, s.indexOf("{"));
                        }
                        try {
                            JSONObject cur = jsonStack.peek();
                            JSONArray ja;
                            // Repeated block names append to the same array, so sibling blocks
                            // keep their order.
                            if (cur.has(ss))
                                ja = cur.getJSONArray(ss);
                            else {
                                ja = new JSONArray();
                                cur.putOpt(ss, ja);
                            }
                            ja.put(t);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The new block becomes the target of the following lines until a line
                        // with "}".
                        jsonStack.push(t);
                    }
                } else {
                    JSONObject t = jsonStack.peek();
                    int index = s.indexOf("=");
                    // Only an "=" after the first character makes a pair; the value is everything
                    // after the first "=", so "url=a=b" stores "a=b" under "url".
                    if (index > 0) {
                        try {
                            t.put(s.substring(0, index), s.substring(index + 1, s.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A key=value line turns off row splitting until the next header with
                        // <...> turns it on again; ks keeps the last declared keys meanwhile.
                        splitAble = false;
                    }
                    if (splitAble) {
                        // Each row writes its fields into the object currently on top of the
                        // stack.
                        String[] ll = s.split("\\|");
                        for (int i = 0, j = 0; i < ks.length && j < ll.length; i++, j++) {
                            try {
                                t.put(ks[i], ll[j]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            ChatLogger.writeChatParseLog(js.toString() + "\n");
        }
        return js;
    }

    /**
     * Decodes ext with TextDecoder as UTF-8 and stores it as a nested JSONObject under "ext".
     * Empty ext adds nothing; text that does not parse as a JSON object is printed by the catch
     * and likewise adds nothing, leaving js otherwise unchanged.
     */
    private static void attachExt(JSONObject js, String ext) {
        if (StringUtils.isNotEmpty(ext)) {
            try {
                ext = TextDecoder.decode(ext, "utf-8");
                if (js != null && StringUtils.isNotEmpty(ext)) {
                    js.putOpt("ext", new JSONObject(ext));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same grammar as parseMultiLine without the ext field, except that a block name seen once is
     * stored as a plain object and only becomes a JSONArray on its second occurrence:
     * "cmd=x\nuser{\nid=5\n}\n" gives {"cmd":"x","user":{"id":"5"}}, while two user blocks give
     * "user":[{...},{...}]. Readers of the result therefore meet either shape under the same key.
     */
    public static JSONObject parseMessage(String subCmd, String msg) {
        ChatLogger.writeChatParseLog(msg + "\n>>>\n");
        ArrayList<String> list = new ArrayList<String>();
        Stack<JSONObject> jsonStack = new Stack<JSONObject>();
        String toSplit = "\n";
        while (true) {
            int index = msg.indexOf(toSplit);
            if (index > 0) {
                String s = msg.substring(0, index);
                list.add(s);
                msg = msg.substring(index + toSplit.length(), msg.length());
            } else {
                break;
            }
        }
        JSONObject js = new JSONObject();
        jsonStack.push(js);
        if (!list.isEmpty() && ("cmd=" + notifyGift).equals(list.get(0))) {
            String[] ll;
            String sss;
            String[] ks = new String[0];
            if (list.size() > 2) {
                String ss = list.get(2);
                int start = ss.indexOf("<");
                int end = ss.indexOf(">");
                if (start >= 0 && end > start) {
                    ks = ss.substring(start + 1, end).split("\\|");
                }
            }
            JSONArray ja = new JSONArray();
            for (int n = 3; n < list.size() - 2; n++) {
                sss = list.get(n);
                ll = sss.split("\\|");
                JSONObject t = new JSONObject();
                for (int i = 0, j = 0; i < ks.length && j < ll.length; i++, j++) {
                    try {
                        t.put(ks[i], ll[j]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ja.put(t);
            }
            try {
                js.put("cmd", notifyGift);
                js.put("giftlist", ja);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String[] ks = null;
            boolean splitAble = false;
            String ss = null;
            for (String s : list) {
                if (s.contains("}")) {
                    if (jsonStack.size() > 1) {
                        jsonStack.pop();
                    }
                } else if (s.contains("{")) {
                    JSONObject t = new JSONObject();

                    if (s.indexOf("{") > 0) {
                        int lt = s.indexOf("<");
                        int gt = s.indexOf(">");
                        splitAble = lt >= 0 && gt > lt;
                        if (splitAble) {
                            ss = s.substring(0, lt);
                            ks = s.substring(lt + 1, gt).split("\\|");
                        } else {
                            ss = s.substring(0, s.indexOf("{"));
                        }
                        try {
                            JSONObject cur = jsonStack.peek();
                            // a repeated key turns a single object into an array
                            if (cur.has(ss)) {
                                Object st = cur.get(ss);
                                if (st instanceof JSONArray) {
                                    JSONArray ja = (JSONArray) st;
                                    ja.put(t);
                                } else if (st instanceof JSONObject) {
                                    JSONArray ja = new JSONArray();
                                    ja.put((JSONObject) st);
                                    ja.put(t);
                                    cur.remove(ss);
                                    cur.putOpt(ss, ja);
                                }
                            } else {
                                // First occurrence: stored directly as an object, not wrapped in
                                // an array.
                                cur.putOpt(ss, t);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonStack.push(t);
                    }
                } else {
                    JSONObject t = jsonStack.peek();
                    int index = s.indexOf("=");
                    if (index > 0) {
                        try {
                            t.put(s.substring(0, index), s.substring(index + 1, s.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        splitAble = false;
                    }
                    if (splitAble) {
                        String[] ll = s.split("\\|");
                        for (int i = 0, j = 0; i < ks.length && j < ll.length; i++, j++) {
                            try {
                                t.put(ks[i], ll[j]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            ChatLogger.writeChatParseLog(js.toString() + "\n");
        }
        return js;
    }

    /**
     * Numeric ids are rewritten through their binary form. Ids longer than 32 bits keep only the
     * low 32 bits, read back as a signed int: 4294967301 (2^32+5) becomes "5", and 6442450944
     * (2^32+2^31) becomes "-2147483648". Ids of 32 bits or fewer come back as the binary digit
     * string itself, so "5" returns "101". Empty or non-numeric input is returned unchanged.
     */
    public static String toShortId(String tmId) {
        String num_t = tmId;
        if (StringUtils.isNotEmpty(tmId) && StringUtils.isNumeric(tmId)) {
            long l = Long.parseLong(tmId);
            num_t = Long.toBinaryString(l);
            int index = num_t.length();
            if (index > 32) {// keep only the low 32 bits
                num_t = num_t.substring(index - 32);
                // Long.parseLong reads the 32 digits as an unsigned value; the int cast then turns
                // a leading 1 bit into a negative number.
                num_t = String.valueOf((int) Long.parseLong(num_t, 2));
            }
        }
        return num_t;
    }

    /**
     * msg is either "#|text" with no target or "toUser|text" with a non-empty target prefix. The
     * text is URL-decoded, returned as null when over 200 characters, and optionally filtered.
     * fromUser decodes to "identity_badge_rid_name" and toUser to "cid_identity_badge_rid_name":
     * for fromUser "3_vip_1001_Tom" the result holds fidentity "3", fuserbadge "vip", frid "1001"
     * and fn "Tom". A missing "_" separator makes substring throw, and the method then returns
     * null.
     */
    public static JSONObject buildChannelMessage(String fromUser, String toFcid, String msg, String ext) {
        String toUser = "";
        JSONObject js = null;
        String flag = "#|";
        if (msg.indexOf(flag) == 0) {
            msg = msg.substring(flag.length(), msg.length());
        } else {
            flag = "|";
            int index = msg.indexOf(flag);
            // index > 0 rejects a leading "|": both "|hi" and text with no "|" end up as empty
            // text with no target.
            if (index > 0) {
                toUser = msg.substring(0, index);
                msg = msg.substring(index + flag.length(), msg.length());
            } else {
                msg = "";
            }
        }
        try {
            // The one-argument URLDecoder.decode uses the platform default charset and throws
            // IllegalArgumentException on a malformed % escape, which is not caught here.
            String s = URLDecoder.decode(msg);
            // The 200-character limit is checked on the decoded text, before the filter; longer
            // text leaves js null.
            if (s.length() <= 200) {
                if (AppConfig.filterEnabled) {
                    // The filter runs on the decoded text.
                    s = BlackWordFilter.getInstance().replaceBlackWords(s, 2, "*");
                }
                js = new JSONObject();
                attachExt(js, ext);
                js.put("cmd", channelKey);
                js.put("fcid", toShortId(toFcid));
                js.put("value", s);

                // The whole sender string is decoded here and the name part is decoded again
                // below, so a name escaped twice comes out plain.
                fromUser = URLDecoder.decode(fromUser);
                toUser = URLDecoder.decode(toUser);
                int index = fromUser.indexOf("_");
                String t = fromUser.substring(0, index);
                // fidentity is set only when the first segment is numeric, and fuserbadge only
                // when the second is non-empty; both segments are consumed either way.
                if (StringUtils.isNumeric(t))
                    js.put("fidentity", t);
                fromUser = fromUser.substring(index + 1);
                index = fromUser.indexOf("_");
                t = fromUser.substring(0, index);
                if (StringUtils.isNotEmpty(t))
                    js.put("fuserbadge", t);
                fromUser = fromUser.substring(index + 1);
                // The rid_name tail is optional; without a "_" in it neither frid nor fn is set.
                if (!TextUtils.isEmpty(fromUser)) {
                    index = fromUser.indexOf("_");
                    if (index >= 0) {
                        js.put("frid", fromUser.substring(0, index));
                        js.put("fn", URLDecoder.decode(fromUser.substring(index + 1)));
                    }
                }
                // With no target, all three t* fields are written as empty strings rather than
                // left out.
                if (TextUtils.isEmpty(toUser)) {
                    js.put("tcid", "");
                    js.put("trid", "");
                    js.put("tn", "");
                } else {
                    // The target string carries an extra leading cid segment that is stored as
                    // tcid unconditionally, even when empty; a missing separator throws and leads
                    // to a null result.
                    index = toUser.indexOf("_");
                    t = toUser.substring(0, index);
                    js.put("tcid", t);
                    toUser = toUser.substring(index + 1);
                    index = toUser.indexOf("_");
                    t = toUser.substring(0, index);
                    if (StringUtils.isNumeric(t))
                        js.put("tidentity", t);
                    toUser = toUser.substring(index + 1);
                    index = toUser.indexOf("_");
                    t = toUser.substring(0, index);
                    if (StringUtils.isNotEmpty(t))
                        js.put("tuserbadge", t);
                    toUser = toUser.substring(index + 1);
                    if (!TextUtils.isEmpty(toUser)) {
                        index = toUser.indexOf("_");
                        if (index >= 0) {
                            js.put("trid", toUser.substring(0, index));
                            js.put("tn", URLDecoder.decode(toUser.substring(index + 1)));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            // StringIndexOutOfBoundsException from a missing "_" lands here; unlike the
            // JSONException path above, which returns the partly filled object, this path discards
            // it.
            e.printStackTrace();
            js = null;
        }
        return js;
    }

    /**
     * Returns null when the decoded text exceeds 200 characters. As in buildChannelMessage, the
     * filter here runs on the decoded text.
     */
    public static JSONObject buildPrimsg(String fromFcid, String toFcid, String msg, String ext) {
        // ext, cmd and fcid are written before the length check, so a too-long text discards them
        // when js is replaced with null.
        JSONObject js = new JSONObject();
        String s = null;
        try {
            attachExt(js, ext);
            js.put("cmd", primsgKey);
            // The recipient id goes through toShortId, as in buildChannelMessage.
            js.put("fcid", toShortId(toFcid));
            s = URLDecoder.decode(msg);
            if (s.length() > 200) {
                js = null;
            } else {
                if (AppConfig.filterEnabled) {
                    s = BlackWordFilter.getInstance().replaceBlackWords(s, 2, "*");
                }
                js.put("value", s);
                js.put("fn", URLDecoder.decode(fromFcid));
            }

        } catch (JSONException e) {
            // A JSONException returns the object as filled so far.
            e.printStackTrace();
        }
        return js;
    }

    /**
     * Builds a gift image address from the gift id and n as "<gid>_<n>.png?" followed by
     * getImageSuffix() and ".png"; gid 12 and n 3 give a path ending "12_3.png?.png" while the
     * suffix is empty.
     */
    public static String getGiftImageUrl(int gid, int n) {
        StringBuilder sb = new StringBuilder("http://image.music.example/livestream/gift/");
        sb.append(gid).append("_").append(n).append(".png?").append(getImageSuffix()).append(".png");
        return sb.toString();
    }

    /**
     * Returns the empty string unconditionally, so the query part of gift image addresses is just
     * ".png".
     */
    public static String getImageSuffix() {
        return "";
    }

    /**
     * Chooses an emoticon image address from the first character of the encoded, lowercased code:
     * '0' drops that character and uses the plain directory, '1' to '4' keep the full code under
     * the vip directory, anything else keeps the full code in the plain directory. "0ab" maps to
     * "ab.gif" and "2ab" to "vip/2ab.gif". An empty faceCode throws
     * StringIndexOutOfBoundsException at charAt(0).
     */
    public static String getFaceUrl(String faceCode) {
        String sFaceCode = URLEncoder.encode(faceCode);
        // String.replace matches literally, so only the exact text "/%/g" is removed; percent
        // escapes produced by the encoding stay in the code.
        sFaceCode = sFaceCode.replace("/%/g", "");
        // Lowercasing also lowers the hex digits of any percent escapes.
        sFaceCode = sFaceCode.toLowerCase();
        char fc = sFaceCode.charAt(0);
        String result;
        switch (fc) {
            case '0':
                result = "http://image.music.example/livestream/face/" + sFaceCode.substring(1) + ".gif?123.gif";
                break;
            case '1':
            case '2':
            case '3':
            case '4':
                result = "http://image.music.example/livestream/face/vip/" + sFaceCode + ".gif?20131126.gif";
                break;
            default:
                result = "http://image.music.example/livestream/face/" + sFaceCode + ".gif?123.gif";
                break;
        }
        return result;
    }

    // converts a decimal string to hex by long division and parses its last 8 hex digits
    public static int toHexCode(String dividend) {
        String[] hex = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
        StringBuilder sb = new StringBuilder();
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Each character must be a decimal digit; anything else fails in Integer.parseInt with
        // NumberFormatException.
        int s = dividend.length();
        for (int i = 0; i < s; i++) {
            String t = "" + dividend.charAt(i);
            list.add(Integer.parseInt(t));
        }
        int mod;
        // Each pass divides the remaining digits by 16 in place, schoolbook style, and the final
        // remainder is the next hex digit from the low end; i then skips the quotient's leading
        // zeros, and the loop ends once every digit is zero. For "300": pass 1 leaves [0,1,8] with
        // remainder 12 ("C"), pass 2 leaves [0,0,1] with remainder 2, pass 3 leaves remainder 1,
        // giving "C21".
        for (int i = 0; i < s; ) {
            mod = 0;
            for (int j = i; j < s; j++) {
                mod = mod * 10 + list.get(j);
                list.set(j, mod / 16);
                mod = mod % 16;
            }
            sb.append(hex[mod]);

            while (i < s) {
                if (list.get(i) == 0)
                    i++;
                else
                    break;
            }
        }
        // Digits were collected lowest first, so reversing turns "C21" into "12C" for 300.
        sb = sb.reverse();
        // Fewer than 8 hex digits, as for "300", make the start index negative and substring
        // throws StringIndexOutOfBoundsException, so input must be at least 16^7 (268435456).
        // "305419896" gives "12345678" and returns 305419896.
        String t = sb.substring(sb.length() - 8);
        // Integer.parseInt rejects an 8-digit group starting with 8 or above as out of int range;
        // "4294967296" gives "00000000" and returns 0.
        return Integer.parseInt(t, 16);
    }

    /**
     * Writes one login line with i as the id field, the login signature and time from info,
     * content "login:<chatid>:<chatname>", and the source, caller tag, device id and app version,
     * ending in CRLF. getBytes() without a charset uses the platform default. A null info sends
     * nothing.
     */
    public static void sendLoginCommand(int i, ChatConnection phone, ChatInfo info, String from) {
        if (info != null) {
            String cmd = "id=" + i + "&sig=" + info.getLogin_sig()
                    + "&t=" + info.getTm() + "&channel=0&type=0&content=login:"
                    + info.getChatid() + ":" + info.getChatname() + "&src=android_jx"
                    + "&from=" + from
                    + "&macid=" + AppInfo.getMacId() + "&appversion=" + AppInfo.getAppVersion()
                    + "\r\n";
            ChatSender.send(phone, cmd.getBytes(), null);
        }
    }

    /**
     * Joins the channel given by data's join id using its join signature, sends the line in the
     * platform default charset, and logs the same line; null data sends and logs nothing.
     */
    public static void sendJoinCommand(int i, ChatConnection connection, ChatInfo data) {
        if (data != null) {
            String cmd = "id=" + i + "&sig=" + data.getJoin_sig() + "&t=" + data.getTm() + "&channel=" +
                    data.getJoin_id() + "&type=0&content=join:" + data.getChatid() + "\r\n";
            ChatSender.send(connection, cmd.getBytes(), null);
            ChatLogger.writeChatLog("joinchannel=" + cmd);
        }
    }

    /**
     * Sends "fcid:msg" as a type 1 message on the joined channel, encoded as GB2312, unlike the
     * login and join lines. data must be non-null: it is read before the connection check. Returns
     * true once ChatSender.send has been called, and false when connection is null or GB2312 is
     * unavailable.
     */
    public static boolean sendChatMessage(int i, ChatConnection connection, ChatInfo data, String fcid, String msg) {
        String httpStart = "id=" + i + "&sig=" + data.getJoin_sig() + "&t=1"
                + "&channel=" + data.getJoin_id() + "&type=1&content=";

        StringBuilder cmd = new StringBuilder(httpStart);
        cmd.append(fcid).append(":").append(msg).append("\r\n");
        boolean isSend = false;
        if (connection != null) {
            try {
                byte[] bytes = cmd.toString().getBytes("GB2312");
                ChatSender.send(connection, bytes, null);
                isSend = true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return isSend;
    }

    /**
     * Same line shape and return rule as sendChatMessage, but on fixed channel 5 with type 2, zero
     * sig and time, and the owner id added.
     */
    public static boolean sendOwnerMessage(int i, ChatConnection phone, ChatInfo info, String fcid, String ownerid, String msg) {
        String httpStart = "id=" + i + "&sig=0&t=0"
                + "&ownerid=" + ownerid
                + "&channel=5&type=2&content=";
        StringBuilder cmd = new StringBuilder(httpStart);
        cmd.append(fcid).append(":").append(msg).append("\r\n");
        boolean isSend = false;
        if (phone != null) {
            try {
                byte[] bytes = cmd.toString().getBytes("GB2312");
                ChatSender.send(phone, bytes, null);
                isSend = true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return isSend;
    }

    /**
     * Entry point for a tap on a chat row: when CommonUiUtils.isDebounced(500) reports true the
     * tap is dropped; otherwise it is handled with showGifter false.
     */
    public static void handleItemClick(ChatAdapter adapter, int position, boolean showRoomUser, int type) {
        if (CommonUiUtils.isDebounced(500)) {
            return;
        }
        handleItemClickAt(adapter, position, showRoomUser, false, type);
    }

    /**
     * Looks up the row's view type and JSON message from the adapter and hands both to
     * showRoomTip; a null adapter does nothing.
     */
    public static void handleItemClickAt(ChatAdapter adapter, int position, boolean showRoomUser, boolean showGifter, int type) {
        if (adapter == null) {
            return;
        }
        int viewType = adapter.getItemViewType(position);
        showRoomTip(adapter.getMessage(position), viewType, showRoomUser, showGifter, type);
    }

    /**
     * Fills a UserNameSpan with the user a row refers to and passes it to updateUserInfo. The view
     * type picks the parser and the person: the sender for chat, gift, lucky-light and type 10
     * notice rows, the recipient for type 9 notice rows, the song's fan for song rows. Any parser
     * returning null ends the call without opening a page; an unlisted view type leaves the span
     * unfilled and still reaches updateUserInfo, whose checks decide.
     */
    public static void showRoomTip(JSONObject tag, int viewType, boolean showRoomUser, boolean showGifter, int type) {
        if (tag != null) {
            UserNameSpan span = new UserNameSpan();
            // viewType is the chat adapter's item view type
            if (viewType == 1) {
                ChatMessage chatMessage = ChatMessage.parseWithDefaults(tag);
                if (chatMessage == null) {
                    return;
                }
                span.setDataFromText(chatMessage.fromId, chatMessage.fromName, "1");
            } else if (viewType == 3) {
                GiftMessage giftMessage;
                // showRoomUser takes precedence over showGifter when both are true; with neither
                // set, GiftMessage.parse is used.
                if (showRoomUser) {
                    giftMessage = GiftMessage.parseDefault(tag);
                } else if(showGifter){
                    giftMessage = GiftMessage.parseLocal(tag);
                } else {
                    giftMessage = GiftMessage.parse(tag);
                }
                if (giftMessage == null) {
                    return;
                }
                span.setData(giftMessage.fromId, giftMessage.fromName, giftMessage.fromOnlineStatus);
            } else if (viewType == 5) {
                // Only the first entry of the "song" array is used; if it is not a JSON object,
                // the span stays unfilled.
                JSONArray jsonArray = tag.optJSONArray("song");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }
                JSONObject songInfo = jsonArray.optJSONObject(0);
                if (songInfo != null) {
                    Song song = Song.selectSongFromJs(songInfo);
                    if (song == null) {
                        return;
                    }
                    span.setDataFromText(song.fansUid, song.fansName, song.onlinestatus);
                }
            } else if (viewType == 8) {
                RoomUserDetail enterUser = RoomUserDetail.parse(tag);
                if (enterUser == null) {
                    return;
                }
                span.setDataFromText(enterUser.id, enterUser.nickname, enterUser.onlineStatus);
            } else if (viewType == 9) {
                NoticeMessage notice = NoticeMessage.parse(tag);
                if (notice == null) {
                    return;
                }
                span.setDataFromText(notice.toId, notice.toName, "1");
            } else if(viewType == 10){
                NoticeMessage notice = NoticeMessage.parseSender(tag);
                if (notice == null) {
                    return;
                }
                span.setDataFromText(notice.fromId, notice.fromName, "1");
            } else if (viewType == 11) {
                UserProfile profile = UserProfile.parse(tag);
                if (profile == null) {
                    return;
                }
                span.setDataFromText(profile.id, profile.nickname, profile.online);
            } else if (viewType == 12) {
                LuckyLightMessage llm = LuckyLightMessage.parse(tag);
                if (llm == null) {
                    return;
                }
                span.setDataFromText(llm.fromId, llm.fromNickname, llm.fromOnlineStatus);
            } else if (viewType == 14) {
                RoomMember member = RoomMember.parse(tag);
                if (member == null) {
                    return;
                }
                span.setDataFromText(member.id, member.nickname, member.onlineStatus);
            } else if (viewType == 15) {
                RoleMessage role = RoleMessage.parse(tag);
                if (role == null) {
                    return;
                }
                span.setData(role.id, role.nickname, "1");
            }else if(viewType == 17){
                JoinUserInfo joinUserInfo = JoinUserInfo.fromJS(tag);
                if (joinUserInfo == null) {
                    return;
                }
                span.setDataFromText(joinUserInfo.uid, joinUserInfo.nickName, "1");
            }
            updateUserInfo(span, type);
        }
    }

    /**
     * Opens the personal page of the span's user, copying uid, name and tag (as chat id) into a
     * fresh UserInfo. Nothing opens for a null span, a uid of zero or below, or a span whose type
     * is "0".
     */
    public static void updateUserInfo(UserNameSpan span, int login_status) {
        if (span == null || span.getUid() <= 0 || "0".equals(span.type)) {
            return;
        }
        UserInfo ui = new UserInfo();
        ui.setId(String.valueOf(span.uid));
        ui.setNickname(span.name);
        ui.setChatid(span.tag);
        FragmentNavigator.openPersonalPage(ui);
    }
}
