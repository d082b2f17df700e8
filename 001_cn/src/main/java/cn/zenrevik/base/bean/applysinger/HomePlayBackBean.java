/*
 * Holds one playback entry: owner, live id, title, view and like counts, dayago and flv.
 */
package cn.zenrevik.base.bean.applysinger;

/**
 * 首页回放实体类
 */
public class HomePlayBackBean {
    public String nickname;
    public String pic;
    public String uid;
    public int liveid;
    public String pname;
    public int viewer_num; //观看次数
    public int lnum; //点赞数
    public long dayago; //多久
    public String flv;
    public String level;


}
