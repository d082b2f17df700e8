/*
 * Mutable holder for the QQ access token, open id and expiry, all kept as strings.
 */
package cn.zenrevik.mod.share;

/**
 * QQ 授权得到的令牌
 */
public class OAuthRequest {

    /**
     * Fields start empty and each setter maps null to empty, so the getters never return null.
     */
    private String accessToken = "";
    private String openId = "";
    private String expiresIn = "";

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId == null ? "" : openId;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn == null ? "" : expiresIn;
    }
}
