/*
 * Models one item of the home following list. It holds a HotBean and a HomePlayBackBean reference
 * alongside a title, three pictures, counters and display flags.
 */
package cn.zenrevik.base.bean.applysinger;

import cn.zenrevik.base.bean.HotBean;

/**
 * 首页关注项实体类
 */
public class HomeAttentionBean {
    public HotBean hotBean;

    public String title;

    public String pic1;

    public String pic2;
    public String pic3;

    public boolean isShowSum;

    public int currentLiveSum;

    public boolean isShowDesc;

    public int followCount;

    /**
     * AttentionViewTypeEnum values run from 1 to 8, so the default 0 matches no view type.
     */
    public int type;

    public HomePlayBackBean playBackBean;

    public interface AttentionViewTypeEnum {
        int RECOMMEND = 1;
        int TITLE = 2;
        int LIVE = 3;
        int PLAY_BACK = 4;
        int NOT_LIVE_RECORD_MESSAGE = 5;
        int FIND_FRIEND = 6;
        int EMPTY_TITLE = 7;
        int NOT_PLAY_BACK_RECORD_MESSAGE = 8;
    }
}
