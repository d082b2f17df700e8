/*
 * Lookup interface for gifts by id, with the full gift array and the ids of precious gifts whose
 * animations are fetched ahead.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.ui.chat.gift.Gift;

import java.util.ArrayList;

/**
 * 聊天和直播间里显示、播放的礼物：按礼物id找礼物，记下要预先下载动画的贵重礼物。
 * 由LoginManager.getGiftStore()等交给调用者，实现是ui.chat.gift.GiftDataManager。
 */
public interface GiftStore {

    Gift getGift(String giftId);

    Gift findGift(String giftId);

    /** 贵重（收费）礼物的id */
    ArrayList<String> getPreciousGiftIds();

    Gift[] getGiftList();
}
