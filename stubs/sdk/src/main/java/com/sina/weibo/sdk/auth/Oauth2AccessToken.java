/* Stand-in for the Weibo SDK: a Weibo access token read from a sign-in answer (see README). */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime = 0;

    /** Reads "uid", "access_token", "refresh_token" and "expires_in" (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.uid = valueOf(bundle.getString("uid"));
        t.token = valueOf(bundle.getString("access_token"));
        t.refreshToken = valueOf(bundle.getString("refresh_token"));
        String expiresIn = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            } catch (NumberFormatException e) {
                t.expiresTime = 0;
            }
        }
        return t;
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /** Expiry in milliseconds since the epoch, 0 when unknown. */
    public long getExpiresTime() {
        return expiresTime;
    }
}
