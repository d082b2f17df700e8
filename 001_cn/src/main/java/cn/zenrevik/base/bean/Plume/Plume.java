/*
 * Holds two strings, cnt and gid, with plain getters and setters; both start null.
 */
package cn.zenrevik.base.bean.Plume;

public class Plume {
    String cnt;
    String gid;

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
