/*
 * Holds one live or playback entry of the follow list, with PStatusEnum naming its state.
 */
package cn.zenrevik.base.bean.applysinger;

/**
 * 我的关注里直播,回放实体类
 */
public class HomeAttentionHttpDBean {
    public int liveid;
    public String nickname;
    public String pic;
    public String uid;
    public String location;
    public String level = "1";

    /**直播状态，见PStatusEnum*/
    public int pstatus;

    public int viewer_num;

    public String pname;

    public String bpic;

    /**
     * Live is 0, the int default, so an unset pstatus reads as Live; Stop is -1.
     */
    public interface PStatusEnum {
        int Live = 0;
        int PlayBack = 1;
        int Stop = -1;
    }
}
