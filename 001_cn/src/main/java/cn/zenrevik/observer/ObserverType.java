/*
 * Maps each observer category to the listener interface its observers implement, through each
 * constant's override of getTargetClass. That method is package-private, so only code in this
 * package can ask a constant for its class. Every returned class extends Observer, except for the
 * reserved constant, which returns null. Several constants share a target class, so a class alone
 * does not identify a constant.
 */
package cn.zenrevik.observer;

import cn.zenrevik.event.RankListener;
import cn.zenrevik.event.SearchListener;
import cn.zenrevik.event.SingerListener;

/** OBSERVER_XXX 定义所有的IObserver，*/

public enum ObserverType {
    /**
     * Returns null rather than a class, so any caller of getTargetClass must handle null for this
     * constant; being declared first, it has ordinal 0.
     */
    OBSERVER_ID_RESERVE { // 保留
        @Override
        public Class<? extends Observer> getTargetClass() {
            return null;
        }
    },

    /**
     * OBSERVER_APP and OBSERVER_MV_APP both return AppEvent.class, so they differ only as
     * constants, not in the interface their observers implement.
     */
    OBSERVER_APP { // the flag of app subjects
          @Override
          public Class<? extends Observer> getTargetClass() {
              return cn.zenrevik.event.AppEvent.class;
          }
      },

    OBSERVER_MV_APP { // 适用于  MV 专用
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.AppEvent.class;
        }
    },

    /**
     * Targets FollowAnchorListener; each constant body is an anonymous subclass of the enum whose
     * only member is this override.
     */
    OBSERVER_FOLLOW {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.FollowAnchorListener.class;
        }
    },

    /**
     * Same target as OBSERVER_USERINFOSHOW further down; both return UserInfoListener.class.
     */
    OBSERVER_USERINFO {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.UserInfoListener.class;
        }
    },

    OBSERVER_ROOM {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.LiveRoomListener.class;
        }
    },

    /**
     * Targets JsonListener, while OBSERVER_LIVE_GAME returns a different class, JsonArrayListener.
     */
    OBSERVER_CHAT_MGR {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.JsonListener.class;
        }
    },

    OBSERVER_ROOM_INPUT_EVENT {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.PlumeListener.class;
        }
    },

    /**
     * This constant and the next two return classes imported at the top of the file, so their
     * names appear without the cn.zenrevik.event prefix.
     */
    OBSERVER_SELECT_SONG {  //点歌
        @Override
        public Class<? extends Observer> getTargetClass() {
            return SearchListener.class;
        }
    },

    OBSERVER_ONLINELIST {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return SingerListener.class;
        }
    },

    OBSERVER_RANK {  //单曲排行榜
        @Override
        public Class<? extends Observer> getTargetClass() {
            return RankListener.class;
        }
    },

    /**
     * From here on, several targets come from cn.zenrevik.core.event rather than
     * cn.zenrevik.event; interfaces from both packages must extend Observer for the bound to
     * compile.
     */
    OBSERVER_LOGSENDER {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.LogSenderListener.class;
        }
    },

    OBSERVER_APPLY_SINGER { //申请歌手
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.ApplySingerBankListener.class;
        }
    },

    /**
     * OBSERVER_BIG_GIFT returns GiftListener, while OBSERVER_GLGIFT below returns
     * GlobalGiftListener from core.event.
     */
    OBSERVER_BIG_GIFT {  // 推送礼物
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.GiftListener.class;
        }
    },

    OBSERVER_LIVERECORD { //录制视频
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.LiveRecordListener.class;
        }
    },

    OBSERVER_LIVEPLAY {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.LivePlayListener.class;
        }
    },

    /**
     * Each method body only returns a class literal, so calling getTargetClass has no side effects
     * beyond the return.
     */
    OBSERVER_LIVE_DESTROY {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.LiveDestroyListener.class;
        }
    },

    OBSERVER_SHARE { // 分享
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.ShareListener.class;
        }
    },

    //播放界面歌词
    OBSERVER_LYRIC {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.LyricListener.class;
        }
    },

    /**
     * PlaybackListener from cn.zenrevik.event is a different class from PlaybackObserver, which
     * OBSERVER_PLAYBACK returns.
     */
    OBSERVER_PLAYMUSIC {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.PlaybackListener.class;
        }
    },

    OBSERVER_SEARCHSONG {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.SearchSongListener.class;
        }
    },
    OBSERVER_PHONESTATE {
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.PhoneStateListener.class;
        }
    },

    OBSERVER_CONF{
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.ConfigListener.class;
        }
    },
    /**
     * Second constant mapping to UserInfoListener, so a class-to-constant lookup cannot tell this
     * one and OBSERVER_USERINFO apart.
     */
    OBSERVER_USERINFOSHOW{
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.UserInfoListener.class;
        }
    },
    //mv缓存路径获取
    OBSERVER_MVCACHE{
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.UriListener.class;
        }
    },

    //mv
    OBSERVER_PLAYBACK{
        @Override
        public Class<? extends Observer> getTargetClass() {
            // This target comes from a UI package, so the enum depends on cn.zenrevik.ui classes as
            // well as event classes.
            return cn.zenrevik.ui.show.mvback.callback.PlaybackObserver.class;
        }
    },

    /**
     * Like OBSERVER_PLAYBACK and OBSERVER_MV, this target lives in
     * cn.zenrevik.ui.show.mvback.callback.
     */
    OBSERVER_BACK_LIST{
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.ui.show.mvback.callback.MvDataListener.class;
        }
    },

    OBSERVER_MV{
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.ui.show.mvback.callback.MvInfoListener.class;
        }
    },

    /**
     * Targets UserPicListener from core.event, unlike the UserInfoListener constants, which use
     * cn.zenrevik.event.
     */
    OBSERVER_USERPIC{
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.UserPicListener.class;
        }
    },

    OBSERVER_SIGN{
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.SignInListener.class;
        }
    },

    OBSERVER_LIVE_GAME{
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.JsonArrayListener.class;
        }
    },

    /**
     * From this constant on, most overrides drop the public modifier. Both forms compile because a
     * package-private abstract method may be overridden with the same or wider access.
     */
    OBSERVER_CITY{
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.SameCitySingerListener.class;
        }
    },

    OBSERVER_COFFEE{
        @Override
        public Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.CoffeeListener.class;
        }
    },

    OBSERVER_GLGIFT{  //全局推送礼物
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.GlobalGiftListener.class;
        }
    },

    /**
     * Targets MusicListener, while OBSERVER_MUSCILISTREFRESH uses MusicListener2; these are
     * separate classes.
     */
    OBSERVER_SHORTVIDEO{  //下载短视频
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.MusicListener.class;
        }
    },

    OBSERVER_MUSCIDOWNLOAD{  //歌曲下载回调
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.MusicActionListener.class;
        }
    },

    OBSERVER_MUSCILISTREFRESH{  //刷新歌曲列表
        @Override
        Class<? extends Observer> getTargetClass() {
           return cn.zenrevik.event.MusicListener2.class;
        }
    },

    OBSERVER_MAIN{
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.SingerCategoryListener.class;
        }
    },

    OBSERVER_PAYSUCCESS{  //付费成功
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.PlayStateListener.class;
        }
    },

    OBSERVER_STICKERDOWN{  //贴纸回调
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.StickerListener.class;
        }
    },

    OBSERVER_ACCOMPANYDOWNLOAD{   //伴奏下载
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.AccompanyMusicListener.class;
        }
    },

    OBSERVER_JAVASCRIPT{   //js交互
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.JavaScriptListener.class;
        }
    },

    /**
     * OBSERVER_AUDIO targets core.event.AudioListener, whereas OBSERVER_AUDIOMAIN returns
     * SingerListListener from cn.zenrevik.event.
     */
    OBSERVER_AUDIO{
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.AudioListener.class;
        }
    },

    OBSERVER_AUDIOMAIN{
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.event.SingerListListener.class;
        }
    },

    /**
     * Last constant: new constants appended after it get the highest ordinals, while inserting one
     * earlier shifts the ordinal of every later constant.
     */
    OBSERVER_FOLLOWCARDHIDE{
        @Override
        Class<? extends Observer> getTargetClass() {
            return cn.zenrevik.core.event.FollowCardHideListener.class;
        }
    }

    /**
     * This semicolon ends the constant list and is required because the enum declares a method
     * after it.
     */
    ;



    /**
     * Every constant must override this. The bound makes each returned class implement Observer.
     * Because it is declared package-private, code outside cn.zenrevik.observer cannot call it through
     * an ObserverType reference, even where a constant declares it public.
     */
    abstract Class<? extends Observer> getTargetClass();


}
