/*
 * Builds the request URLs the app sends to its live-room, list, login, payment and statistics
 * servers, as plain strings made from static base addresses and caller arguments. A static
 * initializer fixes the base hosts at class load. Most room and user commands go through API_URL,
 * a proxy address ending in "&cmd=", so each builder appends a command name and then "&key=value"
 * pairs; the LIVE_URL builders open their own query with "?". Some builders sign the request,
 * either with an MD5 of tm and sid or with a salted MD5 token whose random nonce is also sent, and
 * a few pass data through CipherUtils. Values are mostly appended as given, so escaping is the
 * caller's job unless a method escapes a value itself.
 */
package cn.zenrevik.base.utils;

import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.url.UrlConfig;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.codec.Base64Utils;
import cn.zenrevik.base.utils.codec.CipherUtils;
import cn.zenrevik.base.utils.codec.Md5Utils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.ui.room.control.MediaType;
import cn.zenrevik.ui.user.myinfo.MyCheckFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * Every member is static, so all builders read the same host fields. A change made through the set
 * or reset host methods is seen by later calls on any thread, with no locking except in
 * buildCommonParams.
 */
public class UrlManager {
    /**
     * Source tag, set to android_jx in the static block and folded into API_URL there. Reassigning
     * it later changes getUploadLogUrl, getRoomLeaveTmUrl and getCustomerUrl, which read SRC at
     * call time, but not the API_URL string that was already built.
     */
    public static String SRC;
    public static String WWW_URL;
    public static String STAT_URL;
    public static String JX_URL;
    /**
     * Ends with a slash (JX_URL + "LiveServer/"), so builders append servlet names straight after
     * it, e.g. LIVE_URL + "GetGiftList".
     */
    public static String LIVE_URL;
    public static String ZHIBO_URL;
    public static String PROXY_URL;
    /**
     * Set to PROXY_URL + "?src=" + SRC + "&cmd=" once in the static block. Builders append the
     * command name right after it and then "&key=value" pairs, so getRoomInfoUrl("5") ends in
     * "proxy.p?src=android_jx&cmd=getroominfo&rid=5".
     */
    public static String API_URL;
    public static String LB_URL;
    /**
     * Ends with "q=", so the encrypted output of buildSignedUrl in getUploadHeadUrl becomes the
     * value of q.
     */
    public static final String UPLOAD_HEAD_URL = "http://ar.i.music app.example/ar.i.musicapp.example/safe_login_base_urlUS_NEW/app/login/upload/upload_head?f=ar&q=";
    /**
     * The login constants below are compile-time joins of this base. Each ends in "?", so the
     * getLogin*Url methods append "f=show_ar&q=" directly.
     */
    public static final String SHOW_BASE_URL = "http://show.i.musicapp.example/US_NEW/app/";
    public static final String AUTO_LOGIN_URL = SHOW_BASE_URL + "login/auto_login?";
    public static final String LOGIN_KW_URL = SHOW_BASE_URL + "login_kw?";
    public static final String LOGIN_QQ_URL = SHOW_BASE_URL + "login_by_qq?";
    public static final String LOGIN_WEIBO_URL = SHOW_BASE_URL + "login_by_weibo?";
    public static final String LOGIN_WEIXIN_URL = SHOW_BASE_URL + "login_by_weixin?";
    /**
     * Set from UrlConfig at class load. resetMobiHosts and setMobiHost later overwrite both this
     * field and MOBI_N_URL.
     */
    public static String MOBI_URL;
    public static String MOBI_N_URL;
    public static String ARTIST_PIC_URL;
    public static String RECHARGE_URL;
    public static String CONSUME_URL;
    public static String SINGER_GIFT_URL;
    /**
     * Read once from ConfigManager in the static block, with true as the last argument. A later
     * config change is not seen here unless code assigns the field again.
     */
    public static boolean individuationSwitch;
    /**
     * Private literals that wrap the signed fields in getHeartbeatUrl, getSignInUrl and
     * getSignInMonthUrl. They are only hashed and are never appended to a URL.
     */
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final String TOKEN_SALT = "TOKEN_SALT_PLACEHOLDER";
    /**
     * getSignUnameUrl appends "?" and its own parameters to this fixed address.
     */
    public static final String SIGN_UNAME_URL = "http://i.musicapp.example/US/2014/api/sign_uname.jsp";
    /**
     * Final, so it is assigned exactly once, in the static block, from UrlConfig. getDeviceParams
     * puts it in front of its result.
     */
    private static final String UID_FETCH_URL;
    /**
     * Cache for buildCommonParams. It is null until the first call and then holds the fixed
     * parameter text that every later call copies.
     */
    public static String commonParams;

    /**
     * Appends a random r parameter. Pass add=true when the builder already holds a query, so the
     * separator is "&", and false to start the query with "?". Math.random() gives a double in
     * [0,1), e.g. "&r=0.4172...", so two URLs built from the same arguments still differ. Returns
     * the same builder so calls can chain.
     */
    public static StringBuilder appendRandom(StringBuilder builder, boolean add) {
        if (add) {
            builder.append("&r=" + Math.random());
        } else {
            builder.append("?r=" + Math.random());
        }
        return builder;
    }

    /**
     * Hall request in which user is the device id from ScreenUtils and source is the APK name from
     * AppInfo, both read at call time.
     */
    public static String getHallUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL);
        builder.append("gethall&type=3");
        builder.append("&user=").append(ScreenUtils.getDeviceId());
        builder.append("&source=").append(AppInfo.getApkName());
        return builder.toString();
    }

    /**
     * type is appended raw, so it must already be safe inside a query.
     */
    public static String getCatSingerUrl(String type) {
        return API_URL + "getcatsinger&type=" + type;
    }

    /**
     * begin and count go out as start and cnt, with the device hash as from. There is no random
     * suffix, so the same arguments give the same URL.
     */
    public static String getHallMobileUrl(int type, int begin, int count) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL);
        builder.append("gethallmobile&type=").append(type);
        builder.append("&start=").append(begin);
        builder.append("&cnt=").append(count);
        builder.append("&from=").append(AppInfo.getDeviceHash());
        return builder.toString();
    }

    /**
     * Paged form of the hall call (gethallmobile3). appendRandom gets add=true because the query
     * already began before cmd.
     */
    public static String getHallMobilePageUrl(int type, int page) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL);
        builder.append("gethallmobile3&type=").append(type);
        builder.append("&page=").append(page);
        appendRandom(builder, true);
        return builder.toString();
    }

    /**
     * city is sent as pid for the getcitysingerbypid command, followed by a random r.
     */
    public static String getCitySingerUrl(String city) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL);
        builder.append("getcitysingerbypid&pid=").append(city);
        appendRandom(builder, true);
        return builder.toString();
    }

    /**
     * uid and sid are sent empty. ids is the caller's whole id list as one string, appended
     * unencoded.
     */
    public static String getUsersInfoByIdsUrl(int type, String ids) {
        return API_URL + "getusersinfobyids&type=" + type + "&uid=&sid=&idlist=" + ids;
    }

    /**
     * This method and the next two return fixed addresses that do not use JX_URL, LIVE_URL or any
     * other host field, so reassigning those fields does not move them.
     */
    public static String getStoreUrl() {
        return "http://jx.musicapp.example/LiveServer/jsp/alone/store/index.jsp?";
    }

    public static String getSingerAgreementUrl() {
        return "http://x.musicapp.example/LiveServer/jsp/job/singeragreement.jsp";
    }

    public static String getHelpUrl() {
        return "http://mobile.musicapp.example/mpage/shouji/xcHelp/index_help.html";
    }

    /**
     * msg is one pipe-separated record of key:value pairs, each followed by "|", with url and
     * cookie always empty. With src "a" and ssid "b" the record starts
     * "src:a|ssid:b|url:|cookie:|". Values are not escaped, so a value holding "&" or "|" changes
     * the query text.
     */
    public static String getLogStatUrl(String src, String ssid, String type, String uid, String appVersion) {
        StringBuilder builder = new StringBuilder();
        builder.append(ZHIBO_URL + "/log.stat?cmd=log&msg=");
        builder.append("src:").append(src).append("|");
        builder.append("ssid:").append(ssid).append("|");
        builder.append("url:").append("|");
        builder.append("cookie:").append("|");
        builder.append("type:").append(type).append("|");
        builder.append("uid:").append(uid).append("|");
        builder.append("appver:").append(appVersion).append("|");
        return builder.toString();
    }

    /**
     * src is the only parameter and is sent as isRoomPage.
     */
    public static String getHfServletUrl(String src) {
        return LIVE_URL + "HFServlet?isRoomPage=" + src;
    }

    /**
     * channel is sent as the configs value.
     */
    public static String getAppPhoneConfigUrl(String channel) {
        return LIVE_URL + "GetAppPhoneConfig?configs=" + channel;
    }

    /**
     * r is a fresh int from 0 to 999999, and token is the MD5 of SIGN_KEY + uid + sid + rid + tm +
     * r + TOKEN_SALT in exactly that order. Only uid, sid, rid, tm and r feed the token; chatid,
     * online and seat are sent unsigned. Changing the join order, or any signed value after
     * hashing, gives a different token.
     */
    public static String getHeartbeatUrl(String uid, String sid, String chatid, String rid, String tm, String online, String seat, String from) {
        String r = String.valueOf(new Random().nextInt(1000000));
        String token = Md5Utils.md5(SIGN_KEY + uid + sid + rid + tm + r + TOKEN_SALT);
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL);
        // from goes out twice, here as src2 and again further down as from.
        builder.append("heartbeat&src2=").append(from);
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&chatid=").append(chatid);
        builder.append("&rid=").append(rid);
        // online is sent as chatnum and seat as strnum.
        builder.append("&chatnum=").append(online);
        builder.append("&strnum=").append(seat);
        builder.append("&r=").append(r);
        builder.append("&tm=").append(tm);
        builder.append("&token=").append(token);
        builder.append("&from=").append(from);
        // macid and appversion are read from AppInfo on every call.
        builder.append("&macid=").append(AppInfo.getAppUid());
        builder.append("&appversion=").append(AppInfo.getArDirName());
        return builder.toString();
    }

    /**
     * Bare gethall command with no parameters, unlike getHallUrl.
     */
    public static String getHallListUrl() {
        return API_URL + "gethall";
    }

    /**
     * type=2 form that carries the caller's uid, with scope sent as sid.
     */
    public static String getUsersInfoWithSidUrl(String ids, String uid, String scope) {
        return API_URL + "getusersinfobyids&type=2&uid=" + uid + "&sid=" + scope + "&idlist=" + ids;
    }

    /**
     * type=1 form that sends no uid or sid at all.
     */
    public static String getUsersInfoUrl(String ids) {
        return API_URL + "getusersinfobyids&type=1&idlist=" + ids;
    }

    /**
     * uid fills both userid and uid, and logintype is sent as websid.
     */
    public static String getMyFocusUrl(String uid, String logintype) {
        return LIVE_URL + "GetMyFocus?userid=" + uid + "&uid=" + uid + "&websid=" + logintype;
    }

    /**
     * Adds the device hash as from. The other GetMyFocusForIndex builders further down do not add
     * it.
     */
    public static String getMyFocusForIndexUrl(int type, String userid, String websid) {
        return LIVE_URL + "GetMyFocusForIndex?type=" + type + "&userid=" + userid + "&websid=" + websid + "&from=" + AppInfo.getDeviceHash();
    }

    /**
     * type is fixed at 2.
     */
    public static String getRoomAdminListUrl(String uid, String sid) {
        return API_URL + "getroomadminlist&uid=" + uid + "&sid=" + sid + "&type=2";
    }

    /**
     * uids is one string that the caller has already joined.
     */
    public static String getMyWatchedSingerUrl(String uids) {
        return LIVE_URL + "GetMyWatchedSinger?uids=" + uids;
    }

    /**
     * Room entry. password goes out under the token key and plat is fixed at 1. secrectname is
     * appended as given, unlike getMyInfoUrl, which trims and encodes it.
     */
    public static String getEnterRoomUrl(String uid, String sid, String secrectname, String rid, String password, String loginType, String from) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("enterroom");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&secrectname=").append(secrectname);
        builder.append("&from=").append(from);
        builder.append("&macid=").append(AppInfo.getAppUid());
        builder.append("&appversion=").append(AppInfo.getArDirName());
        builder.append("&plat=1");
        builder.append("&token=").append(password);
        builder.append("&logintype=").append(loginType);
        return builder.toString();
    }

    /**
     * Pre-entry check that sends password under its own key, unhashed.
     */
    public static String getPreEnterRoomUrl(String uid, String sid, String rid, String password) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("preenterroom");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&password=").append(password);
        return builder.toString();
    }

    /**
     * This and the other single-rid room queries nearby only append rid to the command name.
     */
    public static String getRoomUserUrl(String rid) {
        return API_URL + "getroomuser&rid=" + rid;
    }

    public static String getSofaListUrl(String rid) {
        return API_URL + "getsofalist&rid=" + rid;
    }

    /**
     * Unlike the gift builders, the sofa and parking calls receive ticket, tm and md5 ready-made
     * from the caller; nothing is hashed here.
     */
    public static String getOccupySofaUrl(String uid, String sid, String rid, String sofaid, String ticket, String tm, String md5) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("occupysofa");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&sofaid=").append(sofaid);
        builder.append("&ticket=").append(ticket);
        builder.append("&tm=").append(tm);
        builder.append("&md5=").append(md5);
        return builder.toString();
    }

    /**
     * Same layout as getOccupySofaUrl, with parkingid in place of sofaid.
     */
    public static String getOccupyParkingUrl(String uid, String sid, String rid, String parkingid, String ticket, String tm, String md5) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("occupyparking");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&parkingid=").append(parkingid);
        builder.append("&ticket=").append(ticket);
        builder.append("&tm=").append(tm);
        builder.append("&md5=").append(md5);
        return builder.toString();
    }

    public static String getParkingListUrl(String rid) {
        return API_URL + "getparkinglist&rid=" + rid;
    }

    public static String getMRoomUserUrl(String rid) {
        return API_URL + "getmroomuser&rid=" + rid;
    }

    public static String getRoomInfoUrl(String rid) {
        return API_URL + "getroominfo&rid=" + rid;
    }

    public static String getFansRankUrl(String rid) {
        return API_URL + "getfansrank&rid=" + rid;
    }

    /**
     * top is sent as type, and count as count.
     */
    public static String getAloneTopFansListUrl(String anchorid, String top, String count) {
        return LIVE_URL + "getAloneTopFansList?uid=" + anchorid + "&type=" + top + "&count=" + count;
    }

    /**
     * type is appended before rid.
     */
    public static String getIntimacyRankUrl(String rid, String type) {
        return API_URL + "getintimacyrank&type=" + type + "&rid=" + rid;
    }

    public static String getSingersRankUrl(String rid) {
        return API_URL + "getsingersrank&rid=" + rid;
    }

    /**
     * anchorid is sent as fmid and top as type.
     */
    public static String getTopFamilyListUrl(String anchorid, String top) {
        return LIVE_URL + "GetTopFamilyList?type=" + top + "&fmid=" + anchorid;
    }

    /**
     * The 7-day and 30-day fan lists differ only in servlet name and are both keyed by uid.
     */
    public static String getTopFans7DaysUrl(String anchorid) {
        return LIVE_URL + "GetTopFans7DaysList?uid=" + anchorid;
    }

    public static String getTopFans30DaysUrl(String anchorid) {
        return LIVE_URL + "GetTopFans30DaysList?uid=" + anchorid;
    }

    /**
     * The gift-list builders here take no arguments and differ only in servlet name.
     */
    public static String getGiftListUrl() {
        return LIVE_URL + "GetGiftList";
    }

    /**
     * Built on LB_URL rather than LIVE_URL.
     */
    public static String getWeekStarUrl() {
        return LB_URL + "GetWeekStar";
    }

    public static String getPhoneGiftListUrl() {
        return LIVE_URL + "GetPhoneGiftList";
    }

    public static String getFmGiftListUrl() {
        return LIVE_URL + "GetFMGiftList";
    }

    public static String getAloneGiftListUrl() {
        return LIVE_URL + "getAloneGiftList";
    }

    public static String getPkGiftListUrl() {
        return LIVE_URL + "GetPKGiftListServlet";
    }

    /**
     * badgeType is fixed at 0.
     */
    public static String getBadgeListUrl() {
        return LIVE_URL + "GetBadgeList?badgeType=0";
    }

    /**
     * opfav with type=1. getRemoveFavUrl sends the same fields with type=2, so that value alone
     * chooses add or remove.
     */
    public static String getAddFavUrl(String uid, String sid, String tid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("opfav");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&tid=").append(tid);
        builder.append("&type=1");
        return builder.toString();
    }

    public static String getRemoveFavUrl(String uid, String sid, String tid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("opfav");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&tid=").append(tid);
        builder.append("&type=2");
        return builder.toString();
    }

    /**
     * act and actid are fixed; only round and uid vary.
     */
    public static String getStarBattleUrl(String round, String uid) {
        return LIVE_URL + "StarBattleSeason2?act=3&actid=6&round=" + round + "&uid=" + uid;
    }

    public static String getSelectedSongUrl(String rid) {
        return API_URL + "getselectedsong&rid=" + rid;
    }

    /**
     * Servlet under lb/ with type=phone fixed. uid is written before pageNo even though pageNo is
     * the first argument.
     */
    public static String getMySongsUrl(String pageNo, String uid, String pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("lb/GetMySongsServlet");
        builder.append("?uid=").append(uid);
        builder.append("&pageNo=").append(pageNo);
        builder.append("&pageSize=").append(pageSize);
        builder.append("&type=phone");
        return builder.toString();
    }

    /**
     * md5 is MD5(tm + sid), so tm "1000" and sid "ab" hash the string "1000ab". song, singer and
     * msg pass through the one-argument URLEncoder.encode, which uses the platform default
     * charset, and a null in any of them throws NullPointerException there.
     */
    public static String getSelectSongUrl(String uid, String sid, String song, String singer, String msg, String rid, String tm) {
        String md5 = Md5Utils.md5(tm + sid);
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("selectsong");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&song=").append(URLEncoder.encode(song));
        builder.append("&singer=").append(URLEncoder.encode(singer));
        builder.append("&msg=").append(URLEncoder.encode(msg));
        builder.append("&md5=").append(md5);
        builder.append("&tm=").append(tm);
        return builder.toString();
    }

    /**
     * Same as getSelectSongUrl plus songresid. The md5 covers only tm and sid, not the song fields
     * or resid.
     */
    public static String getSelectSongWithResIdUrl(String uid, String sid, String song, String singer, String msg, String rid, String tm, String resid) {
        String md5 = Md5Utils.md5(tm + sid);
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("selectsong");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&song=").append(URLEncoder.encode(song));
        builder.append("&singer=").append(URLEncoder.encode(singer));
        builder.append("&msg=").append(URLEncoder.encode(msg));
        builder.append("&md5=").append(md5);
        builder.append("&tm=").append(tm);
        builder.append("&songresid=").append(resid);
        return builder.toString();
    }

    /**
     * from is the app channel here, not a device hash, and a random r comes last.
     */
    public static String getAnonyUserUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL);
        builder.append("getanonyuser&from=").append(AppInfo.getChannel());
        builder.append("&macid=").append(AppInfo.getAppUid());
        builder.append("&appversion=").append(AppInfo.getArDirName());
        appendRandom(builder, true);
        return builder.toString();
    }

    /**
     * Converts username and pwd to UTF-8 bytes and passes each through CipherUtils.encode, so the
     * URL carries the encoded forms, not the raw text. A null argument throws NullPointerException
     * at getBytes. If the charset lookup threw, the catch only prints the trace, both values stay
     * null and StringBuilder writes them as the text "null".
     */
    public static String getLoginUrl(String username, String pwd) {
        String _username = null;
        String _pwd = null;
        try {
            _username = CipherUtils.encode(username.getBytes("utf8"));
            _pwd = CipherUtils.encode(pwd.getBytes("utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        // Fixed login server address that no host field controls. dev_key, dev_name and both
        // encodings are literals.
        builder.append("http://loginserver.musicapp.example/u.s");
        builder.append("?type=login");
        builder.append("&uname=").append(_username);
        builder.append("&pwd=").append(_pwd);
        builder.append("&dev_key=show_mobile");
        builder.append("&dev_name=jx");
        builder.append("&req_enc=utf8");
        builder.append("&res_enc=utf8");
        return builder.toString();
    }

    /**
     * json is appended raw as q after f=show_ar. The auto, QQ and Weibo variants below follow the
     * same pattern, so any URL escaping of json is the caller's job.
     */
    public static String getLoginKwUrl(String json) {
        return LOGIN_KW_URL + "f=show_ar&q=" + json;
    }

    public static String getAutoLoginUrl(String json) {
        return AUTO_LOGIN_URL + "f=show_ar&q=" + json;
    }

    public static String getLoginQqUrl(String json) {
        return LOGIN_QQ_URL + "f=show_ar&q=" + json;
    }

    public static String getLoginWeiboUrl(String json) {
        return LOGIN_WEIBO_URL + "f=show_ar&q=" + json;
    }

    /**
     * logout with just uid and sid.
     */
    public static String getLogoutUrl(String uid, String sid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("logout");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        return builder.toString();
    }

    /**
     * Builds getmyinfo with scope as secrectname and secrect as logintype. A null scope skips
     * trimming and sends "secrectname=null". If encoding fails, the method returns an empty string
     * instead of a URL, so callers get "" rather than an exception.
     */
    public static String getMyInfoUrl(String uid, String sid, String scope, String secrect) {
        String name = null;
        if (scope != null) {
            try {
                // secrectname is cut to 24 UTF-8 bytes before encoding
                while (scope.getBytes("UTF-8").length > 24) {
                    // offsetByCodePoints(length, -1) is the start index of the last code point, so
                    // each pass drops one whole character and keeps surrogate pairs together. Ten
                    // CJK characters take 30 UTF-8 bytes: the loop removes two (to 27, then 24
                    // bytes) and keeps eight.
                    scope = scope.substring(0, scope.offsetByCodePoints(scope.length(), -1));
                }
                // Encoding runs after trimming, so the 24-byte limit applies to the raw text, not
                // to the longer percent-encoded form.
                name = URLEncoder.encode(scope, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getmyinfo");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&secrectname=").append(name);
        builder.append("&logintype=").append(secrect);
        // Adds the device hash as from, read from AppInfo at call time.
        builder.append("&from=").append(AppInfo.getDeviceHash());
        return builder.toString();
    }

    /**
     * Single gift. cnt=1, type=0 and batch=0 are fixed, and md5 is MD5(tm + sid), as in
     * getSelectSongUrl.
     */
    public static String getSendGiftUrl(String uid, String sid, String rid, String tid, String gid, String tm) {
        String md5 = Md5Utils.md5(tm + sid);
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("sendgift");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&tid=").append(tid);
        builder.append("&gid=").append(gid);
        builder.append("&cnt=1");
        builder.append("&type=0");
        builder.append("&tm=").append(tm);
        builder.append("&md5=").append(md5);
        builder.append("&batch=0");
        return builder.toString();
    }

    /**
     * Gift storehouse list for the signed-in uid and sid.
     */
    public static String getGiftStorehouseUrl(String uid, String sid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getgiftstorehouselist");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        return builder.toString();
    }

    /**
     * Batch form of sendgift. count and type come from the caller and batch=1; anchorid is sent as
     * tid and giftid as gid.
     */
    public static String getSendGiftBatchUrl(String uid, String sid, String rid, String anchorid, String type, String giftid, String count, String tm) {
        String md5 = Md5Utils.md5(tm + sid);
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("sendgift");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&tid=").append(anchorid);
        builder.append("&gid=").append(giftid);
        builder.append("&cnt=").append(count);
        builder.append("&type=").append(type);
        builder.append("&tm=").append(tm);
        builder.append("&md5=").append(md5);
        builder.append("&batch=1");
        return builder.toString();
    }

    /**
     * r is (int)(Math.random() * 100), so 0 to 99; a draw of 0.537 gives 53. md5 is MD5(tm + sid)
     * and token is MD5(SIGN_KEY + uid + sid + tm + r + TOKEN_SALT), which leaves out rid. tm is
     * sent twice, as tmt and as tm.
     */
    public static String getSignInUrl(String uid, String sid, String tm) {
        String r = String.valueOf((int) (Math.random() * 100.0d));
        String md5 = Md5Utils.md5(tm + sid);
        String token = Md5Utils.md5(SIGN_KEY + uid + sid + tm + r + TOKEN_SALT);
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("signin");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&tmt=").append(tm);
        builder.append("&token=").append(token);
        builder.append("&r=").append(r);
        builder.append("&tm=").append(tm);
        builder.append("&md5=").append(md5);
        return builder.toString();
    }

    /**
     * Same signing as getSignInUrl, with month and day appended after md5. Neither is covered by
     * the token or the md5.
     */
    public static String getSignInMonthUrl(String uid, String sid, String tm, String month, String day) {
        String r = String.valueOf((int) (Math.random() * 100.0d));
        String md5 = Md5Utils.md5(tm + sid);
        String token = Md5Utils.md5(SIGN_KEY + uid + sid + tm + r + TOKEN_SALT);
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("signin");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&tmt=").append(tm);
        builder.append("&token=").append(token);
        builder.append("&r=").append(r);
        builder.append("&tm=").append(tm);
        builder.append("&md5=").append(md5);
        builder.append("&month=").append(month);
        builder.append("&day=").append(day);
        return builder.toString();
    }

    /**
     * Goes through PROXY_URL with its own "?cmd=" instead of API_URL, so no src parameter is sent.
     */
    public static String getAwardByVipUrl(String uid, String sid) {
        StringBuilder builder = new StringBuilder();
        builder.append(PROXY_URL).append("?cmd=getawardbyvip").append("&uid=").append(uid).append("&sid=").append(sid);
        return builder.toString();
    }

    /**
     * Updates the caller's own status, so uid is also sent as tid. src and src2 are literals.
     */
    public static String getUpdateOnlineStatusUrl(String uid, String sid, String status) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("updatemyinfo");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&tid=").append(uid);
        builder.append("&onlinestatus=").append(status);
        builder.append("&src=").append("other_web");
        builder.append("&src2=").append("1102001001");
        return builder.toString();
    }

    /**
     * Adds the device hash, AppInfo.getArDirName as appversion and the install channel.
     */
    public static String getUserInfoUrl(String uid, String tid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getuserinfo");
        builder.append("&uid=").append(uid);
        builder.append("&tid=").append(tid);
        builder.append("&from=").append(AppInfo.getDeviceHash());
        builder.append("&appversion=").append(AppInfo.getArDirName());
        builder.append("&channel=").append(AppInfo.getInstallChannel());
        return builder.toString();
    }

    /**
     * Unlike getMyInfoUrl, scope is appended untrimmed and unencoded, and get=3 plus a random r
     * are added after the AppInfo fields.
     */
    public static String getMyInfoFullUrl(String uid, String sid, String scope, String secrect) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getmyinfo");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&secrectname=").append(scope);
        builder.append("&logintype=").append(secrect);
        builder.append("&from=").append(AppInfo.getDeviceHash());
        builder.append("&macid=").append(AppInfo.getAppUid());
        builder.append("&appversion=").append(AppInfo.getArDirName());
        builder.append("&channel=").append(AppInfo.getInstallChannel());
        builder.append("&get=3");
        builder.append("&r=").append(Math.random());
        return builder.toString();
    }

    /**
     * name and password each pass through StringUtils.encode twice with utf-8, and name is encoded
     * again for nick. All three start as "1". If any encode throws, username and password are
     * reset to "1", and nick is still "1" because its assignment is the last one, so all three
     * fall back together. uid and sid are sent empty.
     */
    public static String getSignUnameUrl(String name, String password) {
        String username = "1";
        String password1 = "1";
        String nick = "1";
        try {
            username = StringUtils.encode(StringUtils.encode(name, "utf-8"), "utf-8");
            password1 = StringUtils.encode(StringUtils.encode(password, "utf-8"), "utf-8");
            nick = StringUtils.encode(StringUtils.encode(name, "utf-8"), "utf-8");
        } catch (Exception e) {
            username = "1";
            password1 = "1";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(SIGN_UNAME_URL).append("?");
        builder.append("uid=").append("");
        builder.append("&sid=").append("");
        builder.append("&username=").append(username);
        builder.append("&password=").append(password1);
        builder.append("&nick=").append(nick);
        builder.append("&format=json");
        builder.append("&urlencode=1");
        builder.append("&dev_id=").append(ScreenUtils.getDeviceId());
        builder.append("&src=").append(AppInfo.getApkName());
        // dev_name carries the value of AppInfo.getArDirName, and src the APK name.
        builder.append("&dev_name=").append(AppInfo.getArDirName());
        return builder.toString();
    }

    /**
     * sid is sent as token through the one-argument URLEncoder.encode. paytype goes out as
     * channelid and res as ts.
     */
    public static String getInitPayInfoUrl(String sid, int paytype, String res) {
        return LIVE_URL + "InitPayInfo?channelid=" + paytype + "&token=" + URLEncoder.encode(sid) + "&ts=" + res;
    }

    /**
     * Fixed payment address. service, payType, type and agentId are literals, while cash, customer
     * id, user id, session id and user name are appended as given.
     */
    public static String getPayUrl(String userId, String sessionId, String cash, String customerId, String userName) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://pay.musicapp.example/pay_TEST/liveMusic/mobile/pay");
        builder.append("?src=klmobilemusic");
        builder.append("&service=klmobilemusic");
        builder.append("&payType=102");
        builder.append("&type=android");
        builder.append("&cash=").append(cash);
        builder.append("&customerid=").append(customerId);
        builder.append("&agentId=0");
        builder.append("&userId=").append(userId);
        builder.append("&sessionId=").append(sessionId);
        builder.append("&userName=").append(userName);
        return builder.toString();
    }

    /**
     * nickname is appended raw, and uid is also sent as tid.
     */
    public static String getUpdateNicknameUrl(String nickname, String uid, String sid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("updatemyinfo");
        builder.append("&uid=").append(uid).append("&tid=").append(uid).append("&sid=").append(sid)
                .append("&nickname=").append(nickname);
        return builder.toString();
    }

    /**
     * act=getall and ptype=0 are fixed; id is sent as uid.
     */
    public static String getXphotoInfoUrl(String id) {
        return LIVE_URL + "XphotoInfo?act=getall&ptype=0&uid=" + id;
    }

    /**
     * Upload endpoint with its own cat and comp literals. getUploadStreamKooWoUrl,
     * getCoverUploadUrl and getUploadPicUrl hit the same servlet with other cat or comp values.
     */
    public static String getUploadStreamUrl(String uid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL);
        builder.append("UploadStream");
        builder.append("?id=").append(uid);
        builder.append("&cat=koowolive");
        builder.append("&comp=5");
        builder.append("&src=Android");
        return builder.toString();
    }

    /**
     * url is itself a URL placed inside this query, so it is UTF-8 URL-encoded to keep its own ?,
     * & and = from splitting the outer query. If encoding failed, the value would stay null and be
     * sent as "null".
     */
    public static String getAuditPictureUrl(String url, String userid, String logintype) {
        String _url = null;
        try {
            _url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL);
        builder.append("AuditPiture");
        builder.append("?funType=add");
        builder.append("&type=1");
        builder.append("&userid=").append(userid);
        builder.append("&websid=").append(logintype);
        builder.append("&url=").append(_url);
        return builder.toString();
    }

    /**
     * Read form of AuditPiture. src, funType and picType are literals.
     */
    public static String getAuditPictureGetUrl(String userid, String logintype) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL);
        builder.append("AuditPiture");
        builder.append("?src=android_jx");
        builder.append("&funType=get");
        builder.append("&picType=1");
        builder.append("&userid=").append(userid);
        builder.append("&websid=").append(logintype);
        return builder.toString();
    }

    public static String getRoomGiftUrl(String rid) {
        return API_URL + "getroomgift&rid=" + rid;
    }

    /**
     * anchorid fills both uid and userid, and the third argument is sent as websid.
     */
    public static String getMyFansUrl(String anchorid, String url, String userid) {
        return LIVE_URL + "GetMyFans?uid=" + anchorid + "&userid=" + anchorid + "&websid=" + userid;
    }

    public static String getTopGiftWeekUrl(String anchorid, String tag, String ver) {
        return LIVE_URL + "GetTopGiftWeekList?uid=" + anchorid;
    }

    /**
     * lb/GetWeekStar with type 5 and a random r, built on LIVE_URL, unlike getWeekStarUrl, which
     * uses LB_URL.
     */
    public static String getWeekStarLbUrl() {
        return LIVE_URL + "lb/GetWeekStar?type=5&r=" + Math.random();
    }

    /**
     * type=3 with a random r. getTopListByTypeUrl and getChartUrl build identical lb/GetTopList
     * URLs from type and timetype, with no random part.
     */
    public static String getTopListUrl() {
        return LIVE_URL + "lb/GetTopList?type=3&r=" + Math.random();
    }

    public static String getTopListByTypeUrl(int type, int timetype) {
        return LIVE_URL + "lb/GetTopList?type=" + type + "&timetype=" + timetype;
    }

    public static String getSelectSongRankUrl() {
        return LIVE_URL + "lb/selectSongRank";
    }

    public static String getChartUrl(int type, int timetype) {
        return LIVE_URL + "lb/GetTopList?type=" + type + "&timetype=" + timetype;
    }

    public static String getRoomGuardianListUrl(String uid, String sid, String rid) {
        return API_URL + "getroomguardianlist&rid=" + rid;
    }

    /**
     * time.toString() on a String returns the same text, so tm equals time, and a null time throws
     * NullPointerException. md5 is MD5(tm + sid). guardkind is sent as gid, guardnum as month and
     * rid as tid.
     */
    public static String getBuyGuardUrl(String uid, String sid, String guardkind, String guardnum, String rid, String time) {
        String tm = time.toString();
        String md5 = Md5Utils.md5(tm + sid);
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("buyguard");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&gid=").append(guardkind);
        builder.append("&month=").append(guardnum);
        builder.append("&tid=").append(rid);
        builder.append("&tm=").append(tm);
        builder.append("&md5=").append(md5);
        return builder.toString();
    }

    /**
     * Capacity 100 only presizes the builder; a longer URL still grows it.
     */
    public static String getChatSigUrl(String uid, String sid, String rid, String chatId) {
        StringBuilder builder = new StringBuilder(100);
        builder.append(API_URL).append("getchatsig");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&chatid=").append(chatId);
        return builder.toString();
    }

    /**
     * Logs at error level on every call, then builds the listen-side request (op=listen) with type
     * as method.
     */
    public static String getLiveSigUrl(String uid, String sid, String rid, String type) {
        Logger.e("UrlManagerUtils", "getLiveSigUrl");
        StringBuilder builder = new StringBuilder(100);
        builder.append(API_URL).append("getlivesig");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&op=listen");
        builder.append("&method=").append(type);
        builder.append("&appversion=").append(AppInfo.getArDirName());
        return builder.toString();
    }

    /**
     * If StringUtils.encode throws, the empty catch leaves pos in its raw form and building goes
     * on. op=publish and method=3 are fixed; wish and the three int fields are appended unencoded.
     */
    public static String getPublishLiveSigUrl(String uid, String sid, String rid, String chatId, String wish, String pos, int screen, int wide, int high) {
        try {
            pos = StringUtils.encode(pos, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuilder builder = new StringBuilder(200);
        builder.append(API_URL).append("getlivesig");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&op=publish");
        builder.append("&method=").append("3");
        builder.append("&pos=").append(pos);
        builder.append("&wish=").append(wish);
        builder.append("&screen=").append(screen);
        builder.append("&wide=").append(wide);
        builder.append("&high=").append(high);
        builder.append("&appversion=").append(AppInfo.getArDirName());
        return builder.toString();
    }

    /**
     * method is fixed at 4. isMic maps to micconn 1 or 0, topic passes through StringUtils.escape,
     * and bg is sent one higher, so bg 0 becomes "&bg=1".
     */
    public static String getPublishMicLiveSigUrl(String uid, String sid, String rid, String topic, boolean isMic, int bg) {
        StringBuilder builder = new StringBuilder(200);
        builder.append(API_URL).append("getlivesig");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&op=publish");
        builder.append("&method=").append("4");
        if (isMic) {
            builder.append("&micconn=1");
        } else {
            builder.append("&micconn=0");
        }
        builder.append("&topic=").append(StringUtils.escape(topic));
        builder.append("&bg=").append(bg + 1);
        builder.append("&appversion=").append(AppInfo.getArDirName());
        return builder.toString();
    }

    static {
        SRC = "android_jx";
        WWW_URL = "http://www.musicapp.example/";
        STAT_URL = "http://xcstat.musicapp.example/";
        JX_URL = "http://jx.musicapp.example/";
        LIVE_URL = JX_URL + "LiveServer/";
        ZHIBO_URL = "http://zhiboserver.musicapp.example";
        PROXY_URL = ZHIBO_URL + "/proxy.p";
        LB_URL = JX_URL + "LiveServer/lb";
        API_URL = PROXY_URL + "?src=" + SRC + "&cmd=";
        // The mobi hosts and UID_FETCH_URL take whatever UrlConfig holds when this class loads.
        MOBI_URL = UrlConfig.HOST_URL.getUrl();
        MOBI_N_URL = UrlConfig.HOST_URL_N.getUrl();
        ARTIST_PIC_URL = "http://artistpicserver.musicapp.example/pic.web?";
        RECHARGE_URL = "http://x.musicapp.example/LiveServer/RechargeForPhone?";
        CONSUME_URL = "http://x.musicapp.example/LiveServer/GetMyConsume?";
        SINGER_GIFT_URL = "http://x.musicapp.example/LiveServer/GetSingerGiftRec?";
        individuationSwitch = ConfigManager.getBoolean("", "individuation_switch", true);
        UID_FETCH_URL = UrlConfig.UID_FETCH_URL.getUrl();
        commonParams = null;
    }

    /**
     * Restores literal hosts for both mobi fields. They are not read again from UrlConfig, so they
     * can differ from the values set at class load.
     */
    public static void resetMobiHosts() {
        MOBI_URL = "http://mobi.musicapp.example/mobi.s?f=kuwo&q=";
        MOBI_N_URL = "http://nmobi.musicapp.example/mobi.s?f=kuwo&q=";
    }

    public static void setMobiHost(String host) {
        MOBI_URL = "http://" + host + "/mobi.s?f=kuwo&q=";
        MOBI_N_URL = "http://" + host + "/mobi.s?f=kuwo&q=";
    }

    /**
     * Restores the literal artist picture host that the static block also writes.
     */
    public static void resetArtistPicHost() {
        ARTIST_PIC_URL = "http://artistpicserver.musicapp.example/pic.web?";
    }

    public static void setArtistPicHost(String host) {
        ARTIST_PIC_URL = "http://" + host + "/pic.web?";
    }

    // Device parameters are encrypted and appended after their plain length
    public static String getDeviceParams(String from) {
        // Without a MAC address nothing is built, and callers get null rather than a partial URL.
        if (ScreenUtils.macAddress == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        // uid is included only when from is non-empty and not "0". Either way the payload starts
        // with "&", because each parameter here is written with a leading ampersand.
        if (!(TextUtils.isEmpty(from) || from.equals("0"))) {
            buffer.append("&uid=").append(from);
        }
        // The same MAC value fills both mac and hd, and vmac is sent empty.
        buffer.append("&mac=").append(ScreenUtils.macAddress);
        buffer.append("&hd=").append(ScreenUtils.macAddress);
        buffer.append("&vmac=").append("");
        buffer.append("&ver=").append(AppInfo.arDirName);
        buffer.append("&src=").append(AppInfo.apkName);
        // dev is manufacturer, model and device joined by single spaces, e.g. "Maker Model dev".
        buffer.append("&dev=").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE);
        // getBytes() and new String use the platform default charset. The count is in bytes, so a
        // non-ASCII character in a device name counts more than once; a 90-byte payload puts "90&"
        // in front of the cipher text.
        byte[] data = buffer.toString().getBytes();
        return UID_FETCH_URL + data.length + "&" + new String(CipherUtils.crypt(data, data.length, "CIPHER_KEY_PLACEHOLDER"));
    }

    /**
     * Builds the plain query without a leading "&", adds the device fields through
     * appendDeviceInfo on the same builder, and hands the bytes to buildSignedUrl with
     * UPLOAD_HEAD_URL. uid, sid and username are not encoded before the bytes are taken.
     */
    public static String getUploadHeadUrl(String uid, String sid, String username) {
        StringBuilder builder = new StringBuilder();
        builder.append("uid=" + uid);
        builder.append("&sid=" + sid);
        builder.append("&username=" + username);
        appendDeviceInfo(builder);
        return buildSignedUrl(UPLOAD_HEAD_URL, builder.toString().getBytes());
    }

    /**
     * Base64-encodes source with Base64Utils.ALPHABET, runs those Base64 bytes through the
     * two-argument CipherUtils.crypt, and appends the result to url as a String. The steps always
     * run in this order: Base64 first, then crypt.
     */
    public static String buildSignedUrl(String url, byte[] source) {
        new String(source);
        byte[] stuff = Base64Utils.encode(source, Base64Utils.ALPHABET);
        return url + new String(CipherUtils.crypt(stuff, stuff.length));
    }

    /**
     * Appends to the caller's builder and also returns its full text; getUploadHeadUrl keeps using
     * the builder and ignores the return value. An empty app uid is sent as dev_id=0.
     */
    public static String appendDeviceInfo(StringBuilder builder) {
        builder.append("&src=" + AppInfo.apkName);
        builder.append("&version=" + AppInfo.arDirName);
        builder.append("&dev_id=");
        String dev_id = AppInfo.getAppUid();
        builder.append(TextUtils.isEmpty(dev_id) ? "0" : dev_id);
        builder.append("&devType=");
        // Spaces are stripped from the model, so "Model X 2" becomes "ModelX2"; trim then removes
        // any other leading or trailing whitespace.
        if (Build.MODEL.contains(" ")) {
            builder.append(Build.MODEL.replaceAll(" ", "").trim());
        } else {
            builder.append(Build.MODEL);
        }
        builder.append("&from=android");
        builder.append("&devResolution=");
        // Resolution is sent as width*height from ScreenUtils, e.g. 1080*1920.
        builder.append(ScreenUtils.screenWidth + "*" + ScreenUtils.screenHeight);
        builder.append("&sx=").append(AppInfo.sessionId);
        return builder.toString();
    }

    /**
     * The random r and device hash come first, and only type 1 also gets size=new.
     */
    public static String getAloneFocusMapUrl(int type) {
        String url = LIVE_URL + "getAloneFocusMap?r=" + Math.random() + "&from=" + AppInfo.getDeviceHash() + "&type=" + type;
        if (type == 1) {
            url = url + "&size=new";
        }
        return url;
    }

    /**
     * RECHARGE_URL already ends with "?", so the query starts directly with page.
     */
    public static String getUserPageUrl(int page, String userid, String logintype) {
        return RECHARGE_URL + "page=" + page + "&userid=" + userid + "&websid=" + logintype;
    }

    /**
     * Ends with "?" so callers can append their own parameters.
     */
    public static String getSaveOpinionUrl() {
        return LIVE_URL + "SaveUserOpinion?";
    }

    /**
     * Synchronized, so two first calls cannot both build the cache. The first call writes user,
     * prod, corp, source and p2p=1 with a trailing "&" and stores it; later calls copy the stored
     * text. Each call returns a new builder, so callers can append more without touching the
     * cache. The values are fixed at first use: a MAC address learned later is not picked up, and
     * a null one is cached as "user=null".
     */
    public static synchronized StringBuilder buildCommonParams() {
        StringBuilder sb = new StringBuilder();
        if (commonParams == null) {
            sb.append("user=").append(ScreenUtils.macAddress);
            sb.append("&prod=").append(AppInfo.arDirName);
            sb.append("&corp=").append("kuwo");
            sb.append("&source=").append(AppInfo.apkName);
            sb.append("&p2p=1");
            // The trailing "&" lets callers append the next key with no separator, e.g.
            // sb.append("type=1").
            sb.append("&");
            commonParams = sb.toString();
        } else {
            sb.append(commonParams);
        }
        return sb;
    }

    public static String getApplyLiveSingerUrl() {
        return LIVE_URL + "ApplyLiveSinger";
    }

    public static String getUploadStreamBaseUrl() {
        return LIVE_URL + "UploadStream";
    }

    public static String getApplySingerInfoUrl() {
        return LIVE_URL + "getApplySingerInfo";
    }

    public static String getClickLikeUrl(String uid, String sid, String rid) {
        return API_URL + "clicklike&uid=" + uid + "&sid=" + sid + "&rid=" + rid;
    }

    /**
     * words and md5 come from the caller and are appended raw; nothing is hashed here.
     */
    public static String getBulletScreenUrl(String uid, String sid, String rid, String words, String tm, String md5) {
        return API_URL + "bulletscreen&uid=" + uid + "&sid=" + sid + "&rid=" + rid + "&words=" + words + "&tm=" + tm + "&md5=" + md5;
    }

    /**
     * info is sent as page.
     */
    public static String getRechargeUrl(String uid, String sid, String info) {
        return LIVE_URL + "RechargeForPhone?userid=" + uid + "&websid=" + sid + "&page=" + info;
    }

    /**
     * If a date is selected, its text is split on "-" and parts 0 and 1 become year and month, so
     * it needs at least two parts or the array index throws. Otherwise android.text.format.Time in
     * GMT+8 supplies the current year and month.
     */
    public static String getConsumeUrl(String userid, String type, String logintype) {
        String year;
        String month;
        if (MyCheckFragment.selectedDate != null) {
            year = MyCheckFragment.selectedDate.split("-")[0];
            month = MyCheckFragment.selectedDate.split("-")[1];
        } else {
            Time now = new Time("GMT+8");
            now.setToNow();
            year = Integer.toString(now.year);
            // Time.month is 0-based, so January is 0 and is sent as 1.
            month = Integer.toString(now.month + 1);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMyConsume?");
        builder.append("uid=").append(userid).append("&userid=").append(userid).append("&websid=").append(logintype);
        builder.append("&year=").append(year).append("&month=").append(month);
        return builder.toString();
    }

    /**
     * Same date handling as getConsumeUrl, but the selected date also needs a third part, for the
     * day.
     */
    public static String getSingerGiftRecUrl(String userid, String type, String logintype) {
        String year;
        String month;
        String day;
        if (MyCheckFragment.selectedDate != null) {
            year = MyCheckFragment.selectedDate.split("-")[0];
            month = MyCheckFragment.selectedDate.split("-")[1];
            day = MyCheckFragment.selectedDate.split("-")[2];
        } else {
            Time now = new Time("GMT+8");
            now.setToNow();
            year = Integer.toString(now.year);
            month = Integer.toString(now.month + 1);
            // monthDay is already 1-based, so unlike month it gets no +1.
            day = Integer.toString(now.monthDay);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetSingerGiftRec?");
        builder.append("uid=").append(userid).append("&userid=").append(userid).append("&websid=").append(logintype);
        builder.append("&year=").append(year).append("&month=").append(month).append("&day=").append(day);
        return builder.toString();
    }

    public static String getStopLiveUrl(String uid, String sid, String rid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("stoplive");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        return builder.toString();
    }

    /**
     * model is sent raw under the key medel.
     */
    public static String getBeautyModelUrl(String model) {
        return LIVE_URL + "CheckBeautyPhoneModel?medel=" + model;
    }

    /**
     * No device hash and no paging. getMyFocusPagedUrl and getMyFocusForIndexPagedUrl build the
     * same servlet with page and count added.
     */
    public static String getMyFocusForIndexByTypeUrl(String userid, String logintype, int type) {
        return LIVE_URL + "GetMyFocusForIndex?userid=" + userid + "&websid=" + logintype + "&type=" + type;
    }

    public static String getMyFocusPagedUrl(String userid, String logintype, int type, int page, int size) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMyFocusForIndex");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(logintype);
        builder.append("&type=").append(type);
        builder.append("&page=").append(page);
        builder.append("&count=").append(size);
        return builder.toString();
    }

    /**
     * Uses PROXY_URL with cmd=uploadlog, so src travels inside value as "src:..." and not as a
     * query parameter. value is a pipe-separated record starting with cmd:begintm; its last field,
     * url, has no trailing "|" and is appended unencoded.
     */
    public static String getUploadLogUrl(String uid, String type, long time, String rid, String url) {
        StringBuilder builder = new StringBuilder();
        builder.append(PROXY_URL + "?cmd=uploadlog&value=cmd:begintm|");
        builder.append("src:").append(SRC).append("|");
        builder.append("uid:").append(uid).append("|");
        builder.append("type:").append(type).append("|");
        builder.append("tm:").append(time).append("|");
        builder.append("rid:").append(rid).append("|");
        builder.append("url:").append(url);
        return builder.toString();
    }

    public static String getMyPropsUrl(String uid, String userid, String websid) {
        return LIVE_URL + "GetMyProps?uid=" + uid + "&userid=" + userid + "&websid=" + websid;
    }

    /**
     * movetype=0 and show=1 are fixed, and rid is sent as tid.
     */
    public static String getStartShowUrl(String uid, String sid, String rid, String gid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("startshow");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&movetype=0");
        builder.append("&tid=").append(rid);
        builder.append("&gid=").append(gid);
        builder.append("&show=1");
        return builder.toString();
    }

    /**
     * Page size is fixed at 10 as ps, page goes out as pn and logintype=1 is fixed. The query
     * starts "?&", which leaves an empty first pair.
     */
    public static String getSysNoticeListUrl(String userid, String websid, int page) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetSysNoticeList");
        builder.append("?&userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&logintype=1");
        builder.append("&ps=10");
        builder.append("&pn=").append(page);
        return builder.toString();
    }

    /**
     * The notice builders here share userid, websid and a fixed logintype=1.
     */
    public static String setAllNoticeReadUrl(String userid, String websid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("SetAllNoticeReaded");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&logintype=1");
        return builder.toString();
    }

    /**
     * noticeid is sent as id; DeleteNorNoticeUrl below differs only in servlet name.
     */
    public static String deleteSysNoticeUrl(String userid, String websid, String noticeid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("DeleteSysNotice");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&logintype=1");
        builder.append("&id=").append(noticeid);
        return builder.toString();
    }

    public static String deleteNorNoticeUrl(String userid, String websid, String noticeid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("DeleteNorNotice");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&logintype=1");
        builder.append("&id=").append(noticeid);
        return builder.toString();
    }

    public static String getNorNoticeListUrl(String userid, String websid, int page) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetNorNoticeList");
        builder.append("?&userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&logintype=1");
        builder.append("&ps=10");
        builder.append("&pn=").append(page);
        return builder.toString();
    }

    public static String getNoticeCountUrl(String userid, String websid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetNoticeCount");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&logintype=1");
        return builder.toString();
    }

    public static String getMvPlayInfoUrl(String userid, String logintype, int act, String mvid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMVPlayInfo");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(logintype);
        builder.append("&act=").append(act);
        builder.append("&mvid=").append(mvid);
        return builder.toString();
    }

    /**
     * Under lb/PersonMV, while getPersonMvListUrl builds the same parameters on PersonMV without
     * the lb prefix.
     */
    public static String getPersonMvUrl(String userid, String logintype, int act, String videoOwnerId, int page, int pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("lb").append("/PersonMV");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(logintype);
        builder.append("&act=").append(act);
        builder.append("&videoOwnerId=").append(videoOwnerId);
        builder.append("&page=").append(page);
        builder.append("&pagesize=").append(pageSize);
        return builder.toString();
    }

    public static String getPersonMvListUrl(String userid, String logintype, int act, String videoOwnerId, int page, int pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("PersonMV");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(logintype);
        builder.append("&act=").append(act);
        builder.append("&videoOwnerId=").append(videoOwnerId);
        builder.append("&page=").append(page);
        builder.append("&pagesize=").append(pageSize);
        return builder.toString();
    }

    public static String getTopMvListUrl(int album_mv_type, int page, int size) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetTopMVList");
        builder.append("?type=").append(album_mv_type);
        builder.append("&page=").append(page);
        builder.append("&count=").append(size);
        return builder.toString();
    }

    /**
     * count is sent as pagesize.
     */
    public static String getMvPlayInfoByIdUrl(int act, String mvid, int page, int count) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMVPlayInfo");
        builder.append("?act=").append(act);
        builder.append("&mvid=").append(mvid);
        builder.append("&page=").append(page);
        builder.append("&pagesize=").append(count);
        return builder.toString();
    }

    public static String getRoomSongsUrl() {
        return API_URL + "getroomsongs";
    }

    /**
     * name goes out as userid and the second argument as websid. The lb password and exchange
     * builders below shift their arguments the same way.
     */
    public static String checkShowChangeCodeUrl(String name, String userid) {
        return LIVE_URL + "lb/checkShowChangeCode?userid=" + name + "&websid=" + userid;
    }

    /**
     * pwd and name2 are escaped with StringUtils.escape and sent as pwd and copyPwd; code becomes
     * tip.
     */
    public static String updateChangePwdUrl(String name, String userid, String pwd, String name2, int code) {
        return LIVE_URL + "lb/updateChangePwd?userid=" + name + "&websid=" + userid + "&tip=" + code + "&pwd=" + StringUtils.escape(pwd) + "&copyPwd=" + StringUtils.escape(name2);
    }

    /**
     * The new pwd is sent twice, as newPwd and secondPwd, with oldpwd as yesPwd.
     */
    public static String updateChangePwdUrl2(String name, String userid, String oldpwd, String pwd, int code) {
        return LIVE_URL + "lb/updateChangePwd?userid=" + name + "&websid=" + userid + "&tip=" + code + "&yesPwd=" + StringUtils.escape(oldpwd) + "&newPwd=" + StringUtils.escape(pwd) + "&secondPwd=" + StringUtils.escape(pwd);
    }

    /**
     * num is turned into text once and sent as both exshell and excoin; pwd is escaped and sent as
     * expwd.
     */
    public static String exchangeShellUrl(String name, String userid, String pwd, int num) {
        String code = num + "";
        return LIVE_URL + "lb/ExchangeShell?userid=" + name + "&websid=" + userid + "&expwd=" + StringUtils.escape(pwd) + "&exshell=" + code + "&excoin=" + code;
    }

    public static String getExchangeRecordsUrl(String name, String userid) {
        return LIVE_URL + "lb/GetExchangeRecords?userid=" + name + "&websid=" + userid;
    }

    public static String opChatBlacklistUrl(String uid, String sid, String tid, String type) {
        return API_URL + "opchatblacklist&uid=" + uid + "&sid=" + sid + "&tid=" + tid + "&type=" + type;
    }

    /**
     * Page size is fixed at 10 here and in getOtherFocusUrl.
     */
    public static String getOtherFansUrl(String anchorid, int page) {
        return LIVE_URL + "GetOtherFans?uid=" + anchorid + "&page=" + page + "&count=10";
    }

    public static String getOtherFocusUrl(String anchorid, int page) {
        return LIVE_URL + "GetOtherFocus?uid=" + anchorid + "&page=" + page + "&count=10";
    }

    public static String getMvPlayInfoActorUrl(int act, String mvid, String actorid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMVPlayInfo");
        builder.append("?act=").append(act);
        builder.append("&mvid=").append(mvid);
        builder.append("&act=").append(act);
        builder.append("&actorid=").append(actorid);
        return builder.toString();
    }

    /**
     * Built on JX_URL under LiveServerPhone, not on LIVE_URL.
     */
    public static String getChangePwdUrl() {
        return JX_URL + "LiveServerPhone/user/ChangePwd";
    }

    /**
     * logintype carries source, while websid carries the logintype argument.
     */
    public static String getMvPlayInfoUserUrl(int act, String mvid, String userid, String logintype, String source) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMVPlayInfo");
        builder.append("?act=").append(act);
        builder.append("&mvid=").append(mvid);
        builder.append("&userid=").append(userid);
        builder.append("&websid=").append(logintype);
        builder.append("&logintype=").append(source);
        return builder.toString();
    }

    /**
     * comment is appended raw at the end of the query.
     */
    public static String getMvCommentUrl(int act, String mvid, String comment, String userid, String logintype, String source) {
        return LIVE_URL + "GetMVPlayInfo?act=" + act + "&mvid=" + mvid + "&userid=" + userid + "&websid=" + logintype + "&logintype=" + source + "&comment=" + comment;
    }

    public static String getChatBlacklistUrl(String uid, String sid) {
        return API_URL + "getchatblacklist&uid=" + uid + "&sid=" + sid;
    }

    public static String getUserInfoCntUrl(String uid) {
        return LIVE_URL + "GetUserInfoCnt?uid=" + uid;
    }

    public static String getFansRankLbUrl() {
        return LIVE_URL + "lb/fansRank";
    }

    public static String getTotalRankUrl() {
        return LIVE_URL + "GetTotalRank";
    }

    /**
     * ggid is sent as gameid, followed by a random r.
     */
    public static String clickMobileGameUrl(String ggid, int type) {
        return LIVE_URL + "ClickMobileGame?gameid=" + ggid + "&type=" + type + "&r=" + Math.random();
    }

    public static String getMobileGameUrl(String userid, String websid, int type) {
        return LIVE_URL + "GetMobileGame?userid=" + userid + "&websid=" + websid + "&r=" + Math.random() + "&type=" + type;
    }

    public static String getMyFocusUidUrl(String name, String userid) {
        return LIVE_URL + "GetMyFocusUid?userid=" + name + "&websid=" + userid;
    }

    /**
     * gender is appended raw, and uid is also sent as tid.
     */
    public static String updateGenderUrl(String gender, String uid, String sid) {
        return API_URL + "updatemyinfo&uid=" + uid + "&tid=" + uid + "&sid=" + sid + "&gender=" + gender;
    }

    /**
     * key is appended raw, and pagesize is fixed at 10.
     */
    public static String searchSingerUrl(String key, int page) {
        return LIVE_URL + "lb/SearchSinger?name=" + key + "&pageno=" + page + "&pagesize=10";
    }

    public static String getPersonMvByVideoUrl(String id, String websid, int act, String vid) {
        return LIVE_URL + "PersonMV?userid=" + id + "&websid=" + websid + "&act=" + act + "&videoId=" + vid;
    }

    public static String getMyDiffFocusUrl(int type, String userid, String websid, int page, int size) {
        return LIVE_URL + "GetMyDiffFocus?type=" + type + "&userid=" + userid + "&websid=" + websid + "&page=" + page + "&count=" + size;
    }

    public static String getMyFocusForIndexPagedUrl(int type, String userid, String websid, int page, int size) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMyFocusForIndex");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&type=").append(type);
        builder.append("&page=").append(page);
        builder.append("&count=").append(size);
        return builder.toString();
    }

    public static String setShowRemindUrl(int type, String tid, String userid, String websid) {
        return LIVE_URL + "SetShowRemind?type=" + type + "&tid=" + tid + "&websid=" + websid + "&userid=" + userid;
    }

    public static String getPersonShowSongUrl(int type, int page) {
        return LIVE_URL + "PersonShowSong?type=" + type + "&page=" + page;
    }

    /**
     * A random r is added after showId.
     */
    public static String getPersonShowInfoUrl(String id, String websid, int act, String vid) {
        return LIVE_URL + "PersonShowInfo?userid=" + id + "&websid=" + websid + "&act=" + act + "&showId=" + vid + "&r=" + Math.random();
    }

    public static String getPersonShowHotUrl(int page) {
        return LIVE_URL + "PersonShowHot?page=" + page;
    }

    public static String getPersonShowFollowUrl(String id, String websid, int page) {
        return LIVE_URL + "PersonShowFollow?page=" + page + "&userid=" + id + "&websid=" + websid;
    }

    /**
     * act=3 lists shows from showId onward with pageSize entries.
     */
    public static String getPersonShowUrl(String showOwnerId, int pageSize, String showId, String userid, String websid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("PersonShow");
        builder.append("?act=3");
        builder.append("&showOwnerId=").append(showOwnerId);
        builder.append("&pageSize=").append(pageSize);
        builder.append("&showId=").append(showId);
        builder.append("&userid=").append(userid);
        builder.append("&websid=").append(websid);
        return builder.toString();
    }

    /**
     * act=2 with only showId.
     */
    public static String getPersonShowByIdUrl(String showId) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("PersonShow");
        builder.append("?act=2");
        builder.append("&showId=").append(showId);
        return builder.toString();
    }

    /**
     * format mp3, br 128kmp3, bdfrom and c are all literals; only mid varies.
     */
    public static String getSongUrlByMidUrl(String mid) {
        StringBuilder builder = new StringBuilder();
        builder.append(WWW_URL).append("/bd/search/getSongUrlByMid");
        builder.append("?mid=").append(mid);
        builder.append("&format=mp3");
        builder.append("&br=128kmp3");
        builder.append("&bdfrom=xshow");
        builder.append("&c=APP_KEY_PLACEHOLDER");
        return builder.toString();
    }

    /**
     * Same servlet as getUploadStreamUrl with a different cat spelling and comp 39.
     */
    public static String getUploadStreamKooWoUrl(String uid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("UploadStream");
        builder.append("?id=").append(uid);
        builder.append("&cat=koowoLive");
        builder.append("&comp=39");
        builder.append("&src=Android");
        return builder.toString();
    }

    /**
     * Fixed host that no host field controls; uploadFolder=userImg.
     */
    public static String getChangbaUploadUrl(String uid) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://changbaus.musicapp.example/kge/st/Man3");
        builder.append("?act=upload");
        builder.append("&uploadFolder=userImg");
        builder.append("&uid=").append(uid);
        return builder.toString();
    }

    /**
     * Null or empty song and singer names become "", and longer ones are cut to their first 15
     * UTF-16 chars, so a 20-char title keeps 15. songName, singerName and picPath are escaped
     * twice with StringUtils.escape, videoPath is sent as given, and the floats are written by
     * StringBuilder, e.g. 3.5 as "3.5".
     */
    public static String getPersonShowPublishUrl(String songName, String songId, String singerName, String videoPath, String picPath, float duration, String userid, String websid, float wordBeginTm, float wordEndTm) {
        if (StringUtils.isNotEmpty(songName)) {
            if (songName.length() > 15) {
                songName = songName.substring(0, 15);
            }
        } else {
            songName = "";
        }
        if (StringUtils.isNotEmpty(singerName)) {
            if (singerName.length() > 15) {
                singerName = singerName.substring(0, 15);
            }
        } else {
            singerName = "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL);
        builder.append("PersonShow?act=1");
        builder.append("&songName=").append(StringUtils.escape(StringUtils.escape(songName)));
        builder.append("&songId=").append(songId);
        builder.append("&singerName=").append(StringUtils.escape(StringUtils.escape(singerName)));
        builder.append("&videoPath=").append(videoPath);
        builder.append("&picPath=").append(StringUtils.escape(StringUtils.escape(picPath)));
        builder.append("&duration=").append(duration);
        builder.append("&userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&wordBeginTm=").append(wordBeginTm);
        builder.append("&wordEndTm=").append(wordEndTm);
        return builder.toString();
    }

    /**
     * act=5 with psrc escaped twice, like picPath in getPersonShowPublishUrl.
     */
    public static String getPersonShowPicUrl(String showid, String psrc, String userid, String websid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL);
        builder.append("PersonShow?act=5");
        builder.append("&showId=").append(showid);
        builder.append("&picPath=").append(StringUtils.escape(StringUtils.escape(psrc)));
        builder.append("&userid=").append(userid);
        builder.append("&websid=").append(websid);
        return builder.toString();
    }

    /**
     * Takes act from the caller and pages from showId; getPersonShowPageUrl below pages by page
     * number instead.
     */
    public static String getPersonShowActUrl(int act, int type, String songId, String showId, int pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL);
        builder.append("PersonShow?act=").append(act);
        builder.append("&songId=").append(songId);
        builder.append("&type=").append(type);
        builder.append("&pageSize=").append(pageSize);
        builder.append("&showId=").append(showId);
        return builder.toString();
    }

    public static String getPersonShowPageUrl(int act, int type, String songId, int page, int pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL);
        builder.append("PersonShow?act=").append(act);
        builder.append("&songId=").append(songId);
        builder.append("&type=").append(type);
        builder.append("&pageSize=").append(pageSize);
        builder.append("&page=").append(page);
        return builder.toString();
    }

    /**
     * key is appended raw, page is sent as pn and count as rn.
     */
    public static String getMusicSearchUrl(String key, int page, int count) {
        StringBuilder builder = new StringBuilder();
        builder.append(WWW_URL).append("bd/search/musicSearch/");
        builder.append("?key=").append(key);
        builder.append("&pn=").append(page);
        builder.append("&rn=").append(count);
        builder.append("&bdfrom=xshow");
        builder.append("&c=APP_KEY_PLACEHOLDER");
        return builder.toString();
    }

    public static String getPersonShowInfoWebUrl(String userid, String websid, String id) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("PersonShowInfo");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&act=2");
        builder.append("&showId=").append(id);
        return builder.toString();
    }

    public static String getPersonShowCommentUrl(String id, String commentId, int pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("PersonShowInfo");
        builder.append("?act=4");
        builder.append("&showId=").append(id);
        builder.append("&commentId=").append(commentId);
        builder.append("&pageSize=").append(pageSize);
        return builder.toString();
    }

    /**
     * comment, sendTime and nickName are appended raw.
     */
    public static String getPersonShowCommentPostUrl(String userid, String websid, String id, String comment, String sendTime, String nickName) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("PersonShowInfo");
        builder.append("?userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&act=3");
        builder.append("&showId=").append(id);
        builder.append("&comment=").append(comment);
        builder.append("&sendTime=").append(sendTime);
        builder.append("&nickName=").append(nickName);
        return builder.toString();
    }

    public static String getSongInfoUrl(String mid) {
        StringBuilder builder = new StringBuilder();
        builder.append(WWW_URL).append("bd/search/getSongInfo");
        builder.append("?mid=").append(mid);
        builder.append("&bdfrom=xshow");
        builder.append("&c=APP_KEY_PLACEHOLDER");
        return builder.toString();
    }

    public static String getEnterFamilyRoomUrl(String uid, String sid, String rid, String from) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("enterfamilyroom");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&from=").append(from);
        return builder.toString();
    }

    public static String getFamilyLiveSigUrl(String uid, String sid, String tid, String rid) {
        StringBuilder builder = new StringBuilder(100);
        builder.append(API_URL).append("getfamilylivesig");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&tid=").append(tid);
        builder.append("&rid=").append(rid);
        return builder.toString();
    }

    public static String getStickerListUrl() {
        return LIVE_URL + "GetStickerList";
    }

    /**
     * kickuser with type. getKickUserUrl sends the same command with bid in place of type.
     */
    public static String kickUserUrl(String uid, String sid, String tid, String type, String rid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("kickuser");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&tid=").append(tid);
        builder.append("&type=").append(type);
        builder.append("&rid=").append(rid);
        return builder.toString();
    }

    public static String getRoomAdminOpUrl(String uid, String sid, String tid, String type, String rid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("oproomadmin");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&tid=").append(tid);
        builder.append("&type=").append(type);
        builder.append("&rid=").append(rid);
        return builder.toString();
    }

    public static String getChooseSongListUrl(int page) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetChooseSongList");
        builder.append("?page=").append(page);
        return builder.toString();
    }

    /**
     * Same fixed parameters as getSongUrlByMidUrl, on the getBgAndOsSongUrlByMid path.
     */
    public static String getBgSongUrlByMidUrl(String mid) {
        StringBuilder builder = new StringBuilder();
        builder.append(WWW_URL).append("/bd/search/getBgAndOsSongUrlByMid");
        builder.append("?mid=").append(mid);
        builder.append("&format=mp3");
        builder.append("&br=128kmp3");
        builder.append("&bdfrom=xshow");
        builder.append("&c=APP_KEY_PLACEHOLDER");
        return builder.toString();
    }

    /**
     * id is sent as mid.
     */
    public static String getOpSelectedSongUrl(String uid, String sid, String rid, String id, int type) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("opselectedsong");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&mid=").append(id);
        builder.append("&type=").append(type);
        return builder.toString();
    }

    /**
     * Fixed tips host; msg is appended raw as w.
     */
    public static String getTipsUrl(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://tips.musicapp.example/t.s");
        builder.append("?type=2014");
        builder.append("&c=mbox");
        builder.append("&w=").append(msg);
        builder.append("&rformat=json");
        return builder.toString();
    }

    /**
     * md5 is MD5(tm + sid); greetings is appended raw, and type=1 comes last.
     */
    public static String getRedPacketUrl(String uid, String sid, String rid, String coin, String count, String tm, String greetings) {
        String md5 = Md5Utils.md5(tm + sid);
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("sendredpacket");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&coin=").append(coin);
        builder.append("&cnt=").append(count);
        builder.append("&tm=").append(tm);
        builder.append("&md5=").append(md5);
        builder.append("&greetings=").append(greetings);
        builder.append("&type=").append("1");
        return builder.toString();
    }

    public static String getRobRedPacketUrl(String uid, String sid, String rid, String id) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("robredpacket");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&id=").append(id);
        return builder.toString();
    }

    /**
     * Statistics beacon. model is escaped, support maps to issupport 1 or 0, and codecType is sent
     * as hcformat.
     */
    public static String getHardcodedSupUrl(String uid, String model, boolean support, int codecType) {
        StringBuilder builder = new StringBuilder();
        builder.append(STAT_URL).append("LiveServer/statistics/hardcodedsup.jpg?");
        builder.append("uid=").append(uid);
        builder.append("&model=").append(StringUtils.escape(model));
        if (support) {
            builder.append("&issupport=").append(1);
        } else {
            builder.append("&issupport=").append(0);
        }
        builder.append("&hcformat=").append(codecType);
        return builder.toString();
    }

    /**
     * fps is written by StringBuilder, so 29.5 appears as "29.5".
     */
    public static String getLiveFluencyUrl(String uid, String model, float fps, int previewWidth, int previewHeight, int codeType) {
        StringBuilder builder = new StringBuilder();
        builder.append(STAT_URL).append("LiveServer/statistics/livefluency.jpg?");
        builder.append("uid=").append(uid);
        builder.append("&model=").append(StringUtils.escape(model));
        builder.append("&fps=").append(fps);
        builder.append("&preViewWidth=").append(previewWidth);
        builder.append("&preViewHeight=").append(previewHeight);
        builder.append("&codetype=").append(codeType);
        return builder.toString();
    }

    /**
     * type.getType() supplies the value, so a null type throws NullPointerException.
     */
    public static String getMobileRecSingersUrl(MediaType type, String num) {
        return LIVE_URL + "GetMobileRecSingers?type=" + type.getType() + "&num=" + num;
    }

    public static String getVideoH5Url() {
        return LIVE_URL + "getVideoH5";
    }

    public static String getDiscoveryFocusMapUrl(int type) {
        return LIVE_URL + "getDiscoveryFocusMap?type=" + type;
    }

    public static String getActivityReserveDataUrl() {
        return LIVE_URL + "getActivityReserveData?r=" + Math.random();
    }

    /**
     * Null or empty name and userid become "", so the query reads "userid=&websid=" instead of
     * carrying "null". name goes out as userid and userid as websid.
     */
    public static String getUserActivityReserveUrl(String name, String userid) {
        StringBuilder builder = new StringBuilder(LIVE_URL);
        builder.append("getUserActivityReserve?");
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        builder.append("userid=").append(name);
        if (TextUtils.isEmpty(userid)) {
            userid = "";
        }
        builder.append("&websid=").append(userid);
        builder.append("&r=").append(Math.random());
        return builder.toString();
    }

    /**
     * aid and type come first, then the same empty-string substitution, client=1 and a random r.
     */
    public static String operaActivityReserveUrl(String name, String userid, String aid, int type) {
        StringBuilder builder = new StringBuilder(LIVE_URL);
        builder.append("operaActivityReserve?");
        builder.append("aid=").append(aid);
        builder.append("&type=").append(type);
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        builder.append("&userid=").append(name);
        if (TextUtils.isEmpty(userid)) {
            userid = "";
        }
        builder.append("&websid=").append(userid);
        builder.append("&client=").append(1);
        builder.append("&r=").append(Math.random());
        return builder.toString();
    }

    /**
     * Same empty-string substitution for uid and sid. msg is escaped only when non-empty and is
     * otherwise sent as "".
     */
    public static String getLivePushUrl(String uid, String sid, String msg) {
        StringBuilder builder = new StringBuilder(API_URL);
        builder.append("livepush");
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }
        builder.append("&uid=").append(uid);
        if (TextUtils.isEmpty(sid)) {
            sid = "";
        }
        builder.append("&sid=").append(sid);
        builder.append("&msg=").append(TextUtils.isEmpty(msg) ? "" : StringUtils.escape(msg));
        return builder.toString();
    }

    /**
     * type is sent as times.
     */
    public static String getGuessYouLikeUrl(int type) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("guessYouLike");
        builder.append("?times=").append(String.valueOf(type));
        return builder.toString();
    }

    public static String getRoomConfigUrl(int gtRoomMode) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetRoomConfig");
        builder.append("?type=").append(gtRoomMode);
        return builder.toString();
    }

    public static String getH5MissionStateUrl(String uid, String sid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("geth5missionstate");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        return builder.toString();
    }

    public static String getMissionListUrl(String uid, String sid) {
        return API_URL + "getmissionlist&uid=" + uid + "&sid=" + sid;
    }

    public static String getTaskPageUrl() {
        return LIVE_URL + "jsp/alone/huodong/task.jsp";
    }

    public static String getPlayRecordUrl(String uid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getplayrecord");
        builder.append("&uid=").append(uid);
        return builder.toString();
    }

    /**
     * uid is sent as kid.
     */
    public static String getMediaUrlUrl(String uid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMediaUrl");
        builder.append("?kid=").append(uid);
        return builder.toString();
    }

    public static String getListenPageUrl() {
        return LIVE_URL + "jsp/alone/huodong/listen.jsp";
    }

    /**
     * The mic-connect builders from here to getMicConnKeyUrl all end with a random r from
     * appendRandom(builder, true).
     */
    public static String getMicConnReqUrl(String uid, String sid, String rid, int type) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("micconnectreq");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&type=").append(type);
        appendRandom(builder, true);
        return builder.toString();
    }

    public static String getOpMicConnReqUrl(String uid, String sid, String rid, int type, String tid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("opmicconnectreq");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&type=").append(type);
        builder.append("&tid=").append(tid);
        appendRandom(builder, true);
        return builder.toString();
    }

    /**
     * tid is added only when StringUtils.isNotEmpty(tid) holds.
     */
    public static String setConnMicStatUrl(String uid, String sid, String rid, int type, String tid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("setconnmicstat");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&type=").append(type);
        if (StringUtils.isNotEmpty(tid)) {
            builder.append("&tid=").append(tid);
        }
        appendRandom(builder, true);
        return builder.toString();
    }

    public static String setMicConnUrl(String uid, String sid, String rid, int conn) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("setmicconn");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&conn=").append(conn);
        appendRandom(builder, true);
        return builder.toString();
    }

    public static String getMicConnKeyUrl(String uid, String sid, String rid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getmicconnkey");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        appendRandom(builder, true);
        return builder.toString();
    }

    /**
     * Statistics beacon in which src is SRC and appver reads AppInfo.arDirName directly.
     */
    public static String getRoomLeaveTmUrl(String rid, String uid, String from, String leavetm) {
        StringBuilder builder = new StringBuilder();
        builder.append(STAT_URL).append("LiveServer/statistics/roomleavetm.jpg?");
        builder.append("rid=").append(rid);
        builder.append("&leavetm=").append(leavetm);
        builder.append("&uid=").append(uid);
        builder.append("&from=").append(from);
        builder.append("&src=").append(SRC);
        builder.append("&macid=").append(AppInfo.getAppUid());
        builder.append("&appver=").append(AppInfo.arDirName);
        return builder.toString();
    }

    public static String getSingerFightRoomListUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getsingerfightroomlist");
        return builder.toString();
    }

    public static String getSingerFightRankUrl(String rid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("singerfightgetrank");
        builder.append("&rid=").append(rid);
        return builder.toString();
    }

    /**
     * src is the literal android_jx, not SRC, so it keeps that value even if SRC is reassigned.
     * uname is appended raw.
     */
    public static String getApplySingerPageUrl(String sid, String uid, String uname) {
        StringBuilder builder = new StringBuilder();
        builder.append(JX_URL).append("LiveServer/jsp/alone/applySinger.jsp?");
        builder.append("uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&src=").append("android_jx");
        builder.append("&uname=").append(uname);
        return builder.toString();
    }

    public static String getMradarSongStatUrl(String anchorId, String pn, String ps) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMradarSongStat");
        builder.append("?funType=getRoomSingers");
        builder.append("&anchorId=").append(anchorId);
        builder.append("&pn=").append(pn);
        builder.append("&ps=").append(ps);
        return builder.toString();
    }

    // ---- 直播间

    public static String getRoomUrlByRid(String uid, String sid, String rid, String from) {
        // from is passed through unchanged, after rid.
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getroomurl");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&from=").append(from);
        return builder.toString();
    }

    /**
     * liveType is sent as type, followed by a random r.
     */
    public static String getLiveStatusUrl(String uid, String sid, String from, String liveType) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getlivestatus");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&from=").append(from);
        builder.append("&type=").append(liveType);
        appendRandom(builder, true);
        return builder.toString();
    }

    public static String getLiveInfoUrl(String uid, String sid, String rid, String method) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getliveinfo");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&method=").append(method);
        builder.append("&appversion=").append(AppInfo.getArDirName());
        return builder.toString();
    }

    public static String getFamilyLiveInfoUrl(String uid, String sid, String rid, String tid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getfamilyliveinfo");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&tid=").append(tid);
        return builder.toString();
    }

    public static String getKickUserUrl(String uid, String sid, String tid, String bid, String rid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("kickuser");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&tid=").append(tid);
        builder.append("&bid=").append(bid);
        builder.append("&rid=").append(rid);
        return builder.toString();
    }

    /**
     * desc passes through StringUtils.escape; status is appended raw.
     */
    public static String getStatusDescUrl(String uid, String sid, String status, String desc) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("setstatusdesc");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&status=").append(status);
        builder.append("&desc=").append(StringUtils.escape(desc));
        return builder.toString();
    }

    /**
     * Same servlet as getUploadStreamUrl with cat=livecover and no comp; getUploadPicUrl uses
     * cat=userpic.
     */
    public static String getCoverUploadUrl(String uid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("UploadStream");
        builder.append("?id=").append(uid);
        builder.append("&cat=livecover");
        builder.append("&src=Android");
        return builder.toString();
    }

    public static String getUploadPicUrl(String uid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("UploadStream");
        builder.append("?id=").append(uid);
        builder.append("&cat=userpic");
        builder.append("&src=Android");
        return builder.toString();
    }

    // ---- 语音直播

    public static String getAudioChannelKeyUrl(String uid, String sid, String rid) {
        // A random r is appended after rid.
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("getaudiochannelkey");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        appendRandom(builder, true);
        return builder.toString();
    }

    /**
     * 语音直播开播/停播请求，start为1开始、0结束
     */
    public static String getLiveRequestUrl(String uid, String sid, String cmd, int start) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("audiolive");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        // cmd is sent as op.
        builder.append("&op=").append(cmd);
        builder.append("&start=").append(start);
        return builder.toString();
    }

    /**
     * 连麦状态上报，state为1加入、2退出；tid为空时不带
     */
    public static String getJoinStateUrl(String uid, String sid, String rid, int state, String tid) {
        StringBuilder builder = new StringBuilder();
        builder.append(API_URL).append("joinstate");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&rid=").append(rid);
        builder.append("&state=").append(state);
        if (!TextUtils.isEmpty(tid)) {
            builder.append("&tid=").append(tid);
        }
        return builder.toString();
    }

    // ---- 申请主播、支付

    public static String getApplySingerUrl() {
        return LIVE_URL + "ApplySinger";
    }

    public static String getBankInfoUrl() {
        return LIVE_URL + "GetBankInfo";
    }

    /**
     * Fixed customer endpoint. tm is appended raw, and src reads SRC at call time.
     */
    public static String getCustomerUrl(String clientId, int signType, String tm) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://pay.musicapp.example/pay_TEST/liveMusic/mobile/customer");
        builder.append("?clientid=").append(clientId);
        builder.append("&signtype=").append(signType);
        builder.append("&tm=").append(tm);
        builder.append("&src=").append(SRC);
        return builder.toString();
    }

    // ---- MV

    public static String getMvListUrl(String uid, String sid, int act, String mvKey, int page, int pageSize) {
        // mvKey is sent as key.
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMVList");
        builder.append("?userid=").append(uid);
        builder.append("&websid=").append(sid);
        builder.append("&act=").append(act);
        builder.append("&key=").append(mvKey);
        builder.append("&page=").append(page);
        builder.append("&pagesize=").append(pageSize);
        return builder.toString();
    }

    public static String getMvCategoryUrl(int type, int page, int pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMVCategory");
        builder.append("?type=").append(type);
        builder.append("&page=").append(page);
        builder.append("&pagesize=").append(pageSize);
        return builder.toString();
    }

    /**
     * Shares the GetMVPlayInfo servlet with several builders in this class; they differ only in
     * act and the extra fields sent.
     */
    public static String getCommentListUrl(int act, String mvId, int page, int pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMVPlayInfo");
        builder.append("?act=").append(act);
        builder.append("&mvid=").append(mvId);
        builder.append("&page=").append(page);
        builder.append("&pagesize=").append(pageSize);
        return builder.toString();
    }

    /**
     * comment passes through StringUtils.escape; the other fields are raw.
     */
    public static String getPostCommentUrl(int act, String uid, String sid, String mvId, String comment, String loginType) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMVPlayInfo");
        builder.append("?act=").append(act);
        builder.append("&userid=").append(uid);
        builder.append("&websid=").append(sid);
        builder.append("&mvid=").append(mvId);
        builder.append("&logintype=").append(loginType);
        builder.append("&comment=").append(StringUtils.escape(comment));
        return builder.toString();
    }

    public static String getMvActionUrl(int act, String uid, String sid, String mvId, String loginType) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMVPlayInfo");
        builder.append("?act=").append(act);
        builder.append("&userid=").append(uid);
        builder.append("&websid=").append(sid);
        builder.append("&mvid=").append(mvId);
        builder.append("&logintype=").append(loginType);
        return builder.toString();
    }

    /** The own-works action on one work (MvRequestManager.deleteMv: act 2 deletes it). */
    public static String getMvDeleteUrl(String uid, String sid, int act, String mvId) {
        // Delegates, so the URL is PersonMV?userid=uid&websid=sid&act=act&videoId=mvId.
        return getPersonMvByVideoUrl(uid, sid, act, mvId);
    }

    public static String getMvVideoUrl(String uid, String sid, int act, String mvId) {
        // Delegates to getMvPlayInfoUrl with the same argument order: userid, websid, act, mvid.
        return getMvPlayInfoUrl(uid, sid, act, mvId);
    }

    public static String getVideoCountUrl(int mvType, String uid, String sid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetMVCount");
        builder.append("?type=").append(mvType);
        builder.append("&userid=").append(uid);
        builder.append("&websid=").append(sid);
        return builder.toString();
    }

    // ---- 关注

    public static String getFollowListUrl(String uid, String sid, int type, int page, int pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetFollowList");
        builder.append("?userid=").append(uid);
        builder.append("&websid=").append(sid);
        builder.append("&type=").append(type);
        builder.append("&page=").append(page);
        builder.append("&pagesize=").append(pageSize);
        return builder.toString();
    }

    /**
     * Produces the same URL as the overload above, from a different argument order: type first,
     * then uid, sig, index and rn.
     */
    public static String getFollowListUrl(int type, String uid, String sig, int index, int rn) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetFollowList");
        builder.append("?userid=").append(uid);
        builder.append("&websid=").append(sig);
        builder.append("&type=").append(type);
        builder.append("&page=").append(index);
        builder.append("&pagesize=").append(rn);
        return builder.toString();
    }

    /**
     * GetFollowCount also sends page and pagesize.
     */
    public static String getFollowCountUrl(int type, String uid, String sig, int index, int rn) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetFollowCount");
        builder.append("?userid=").append(uid);
        builder.append("&websid=").append(sig);
        builder.append("&type=").append(type);
        builder.append("&page=").append(index);
        builder.append("&pagesize=").append(rn);
        return builder.toString();
    }

    /**
     * The second argument lands in tid, the third in userid and the fourth in websid.
     */
    public static String getFollowActionUrl(int op, String uid, String sig, String tagId) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("FollowAction");
        builder.append("?op=").append(op);
        // callers pass (op, anchor uid, user id, session id)
        builder.append("&userid=").append(sig);
        builder.append("&websid=").append(tagId);
        builder.append("&tid=").append(uid);
        return builder.toString();
    }

    // ---- 直播游戏

    public static String getLiveGameListUrl(String uid, String sig, int rn) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("GetLiveGameList");
        builder.append("?userid=").append(uid);
        builder.append("&websid=").append(sig);
        builder.append("&rn=").append(rn);
        return builder.toString();
    }

    public static String getLiveGameReportUrl(String rid, int gameId) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append("LiveGameReport");
        builder.append("?rid=").append(rid);
        builder.append("&gameid=").append(gameId);
        return builder.toString();
    }

    // ---- 咖啡厅（点歌、MV、留言）

    private static final String COFFEE_URL = "coffee/";

    /** The followed users' songs (type 3) are the viewer's own: the logged-in session goes along. */
    public static String getCoffeeSongsUrl(int type) {
        // User id and sid are read from LoginManager on every call, so a login or logout between
        // calls changes the next URL.
        return LIVE_URL + COFFEE_URL + "songs?type=" + type + "&userid=" + LoginManager.getInstance().getUserId()
                + "&websid=" + LoginManager.getInstance().getSid();
    }

    /**
     * key is escaped with StringUtils.escape, while md5 is appended as the caller computed it.
     */
    public static String getCoffeeSearchUrl(String key, String md5, int index) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append(COFFEE_URL).append("search");
        builder.append("?key=").append(StringUtils.escape(key));
        builder.append("&md5=").append(md5);
        builder.append("&pn=").append(index);
        return builder.toString();
    }

    /**
     * msg, appId and id are appended raw.
     */
    public static String getCoffeeInfoUrl(String msg, String appId, int type, String id) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append(COFFEE_URL).append("info");
        builder.append("?msg=").append(msg);
        builder.append("&appid=").append(appId);
        builder.append("&type=").append(type);
        builder.append("&id=").append(id);
        return builder.toString();
    }

    public static String getCoffeeMvListUrl(String ver, int lastId, String sub, String sid, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append(COFFEE_URL).append("mvlist");
        builder.append("?ver=").append(ver);
        builder.append("&lastid=").append(lastId);
        builder.append("&sub=").append(sub);
        builder.append("&sid=").append(sid);
        builder.append("&msg=").append(msg);
        return builder.toString();
    }

    /** Deleting a work is the owner's act: the logged-in session goes along. */
    public static String getCoffeeActionUrl(String ver) {
        // Reads LoginManager at call time, as getCoffeeSongsUrl does.
        return LIVE_URL + COFFEE_URL + "action?ver=" + ver + "&userid=" + LoginManager.getInstance().getUserId()
                + "&websid=" + LoginManager.getInstance().getSid();
    }

    public static String getCoffeeMusicUrl(int type, int tag) {
        return LIVE_URL + COFFEE_URL + "music?type=" + type + "&tag=" + tag;
    }

    /**
     * Pages by lastid; getCoffeeMoreByTagUrl below sends tag in that place instead.
     */
    public static String getCoffeeMoreUrl(int listType, int action, String ver, String lastId, int limit) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append(COFFEE_URL).append("more");
        builder.append("?listtype=").append(listType);
        builder.append("&action=").append(action);
        builder.append("&ver=").append(ver);
        builder.append("&lastid=").append(lastId);
        builder.append("&limit=").append(limit);
        return builder.toString();
    }

    public static String getCoffeeMoreByTagUrl(int listType, int action, String ver, int tag, int limit) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append(COFFEE_URL).append("more");
        builder.append("?listtype=").append(listType);
        builder.append("&action=").append(action);
        builder.append("&ver=").append(ver);
        builder.append("&tag=").append(tag);
        builder.append("&limit=").append(limit);
        return builder.toString();
    }

    /**
     * singer已经URL编码
     */
    public static String getSingerSongsUrl(String singer, int limit, int type) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append(COFFEE_URL).append("singersongs");
        builder.append("?singer=").append(singer);
        builder.append("&limit=").append(limit);
        builder.append("&type=").append(type);
        return builder.toString();
    }

    /**
     * Only text is escaped; msg and ver are appended raw.
     */
    public static String getSendCoffeeMessageUrl(String msg, String ver, String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append(COFFEE_URL).append("sendmsg");
        builder.append("?msg=").append(msg);
        builder.append("&ver=").append(ver);
        builder.append("&text=").append(StringUtils.escape(text));
        return builder.toString();
    }

    public static String getCoffeeCommentsUrl(String msg, String ver, int pageIndex) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append(COFFEE_URL).append("comments");
        builder.append("?msg=").append(msg);
        builder.append("&ver=").append(ver);
        builder.append("&pn=").append(pageIndex);
        return builder.toString();
    }

    /**
     * Only text is escaped; msg, ver, id, tag and type go out raw.
     */
    public static String getSubmitCoffeeCommentUrl(String msg, String ver, String id, String tag, String type, String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_URL).append(COFFEE_URL).append("comment");
        builder.append("?msg=").append(msg);
        builder.append("&ver=").append(ver);
        builder.append("&id=").append(id);
        builder.append("&tag=").append(tag);
        builder.append("&type=").append(type);
        builder.append("&text=").append(StringUtils.escape(text));
        return builder.toString();
    }

    public static String getSongDetailUrl(String rid) {
        return LIVE_URL + COFFEE_URL + "songdetail?rid=" + rid;
    }
}
