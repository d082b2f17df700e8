/*
 * Holds the identity and display data for one online page. The id, digest and PageType are fixed
 * at creation through create, while title, subtitle, key, desc and from are filled in later by
 * setters. getSubtitle turns a null or empty subtitle into an empty string, so callers can append
 * it without a null check; the other getters return fields exactly as stored.
 */
package cn.zenrevik.ui.online;

import android.text.TextUtils;

public class OnlineExtra {
    private long id;
    private String digest;
    private PageType onlineType;
    private int from;

    private String key;
    private String desc;

    private String title;
    private String subtitle;

    /**
     * Private, so instances come only from create; the three constructor fields have no setters
     * and never change afterwards.
     */
    private OnlineExtra(long id, String digest, PageType onlineType) {
        this.id = id;
        this.digest = digest;
        this.onlineType = onlineType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public PageType getOnlineType() {
        return onlineType;
    }

    public long getId() {
        return id;
    }

    public String getDigest() {
        return digest;
    }

    public String getSubtitle() {
        return TextUtils.isEmpty(subtitle) ? "" : subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public static OnlineExtra create(long id, String digest, PageType onlineType) {
        return new OnlineExtra(id, digest, onlineType);
    }

    @Override
    public String toString() {
        // Title and subtitle are joined with no separator inside one quoted value, and subtitle is
        // read from the field rather than the getter, so a null subtitle prints as null here.
        return "OnlineExtra{" +
                "id=" + id +
                ", digest='" + digest + '\'' +
                ", onlineType=" + onlineType +
                ", title='" + title + "" + subtitle + '\'' +
                ", key='" + key + '\'' +
                ", from=" + from +
                ", desc='" + desc + '\'' +
                '}';
    }
}
