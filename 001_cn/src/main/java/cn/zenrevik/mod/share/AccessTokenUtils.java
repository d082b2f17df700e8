/*
 * Reads and writes third-party login tokens in one private SharedPreferences file, with keys
 * prefixed sina_ and qq_. Writes go through apply(), which updates the in-memory values at once
 * and saves to disk in the background; null values are written as empty strings and reads default
 * to empty strings.
 */
package cn.zenrevik.mod.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 第三方授权令牌的本地保存（SharedPreferences "third_party_token"），键以平台名 "sina"、"qq" 开头
 */
public final class AccessTokenUtils {

    private static final String PREFS_NAME = "third_party_token";

    private AccessTokenUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * context 或 token 为 null 时不保存
     */
    public static void saveSinaToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // A null uid, token or refresh token is written as an empty string; the expiry is stored
        // as the long the token reports.
        prefs(context).edit()
                .putString("sina_uid", token.getUid() == null ? "" : token.getUid())
                .putString("sina_token", token.getToken() == null ? "" : token.getToken())
                .putString("sina_refresh_token", token.getRefreshToken() == null ? "" : token.getRefreshToken())
                .putLong("sina_expires_time", token.getExpiresTime())
                .apply();
    }

    /**
     * 保存过的用户 id，platform 为 "sina" 或 "qq"（qq 为 openid）；没有时返回 ""
     */
    public static String getUid(Context context, String platform) {
        if (context == null || platform == null) {
            return "";
        }
        // QQ keeps its id under qq_openid; any other name forms platform + "_uid", e.g. "sina"
        // reads sina_uid.
        String key = "qq".equals(platform) ? "qq_openid" : platform + "_uid";
        return prefs(context).getString(key, "");
    }

    /**
     * 读出保存的 QQ 令牌；没有保存过时各字段为空串
     */
    public static OAuthRequest loadQqRequest(Context context) {
        OAuthRequest req = new OAuthRequest();
        if (context != null) {
            SharedPreferences p = prefs(context);
            req.setAccessToken(p.getString("qq_token", ""));
            req.setOpenId(p.getString("qq_openid", ""));
            req.setExpiresIn(p.getString("qq_expires_in", ""));
        }
        return req;
    }

    public static void saveQqToken(Context context, OAuthRequest req) {
        if (context == null || req == null) {
            return;
        }
        // No per-field null check is needed here because OAuthRequest's getters return empty
        // strings rather than null.
        prefs(context).edit()
                .putString("qq_token", req.getAccessToken())
                .putString("qq_openid", req.getOpenId())
                .putString("qq_expires_in", req.getExpiresIn())
                .apply();
    }
}
