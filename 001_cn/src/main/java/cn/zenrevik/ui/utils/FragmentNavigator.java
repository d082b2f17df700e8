/*
 * Static entry points for screen navigation that forward to PageJumper and keep no state of their
 * own. The first group mirrors PageJumper methods one for one, with the same arguments. The later
 * groups are aliases that pick a PageJumper page, fill in fixed arguments (status -1, recharge
 * type 0, tab 0, isPay FALSE) or drop arguments the target does not take. Several aliases land on
 * the same PageJumper method, so changing that target changes every alias that uses it.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.MainRecommendCategory;
import cn.zenrevik.base.bean.PecialCategoryBean;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.applysinger.ApplySingerBean;
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.mod.audiolive.RoomJsonParser;

import java.util.List;

/**
 * The app's page navigation as the screens call it. Pages that PageJumper opens are opened
 * through it; the rest name a room or page by what the caller knows (a live method, a user id)
 * and choose the PageJumper page that shows it.
 *
 * Live methods: "1" and "2" are the video (PC) room, "3" the mobile room, "4" the audio room.
 */
public class FragmentNavigator {

    /**
     * Each method in this group passes its arguments unchanged to the PageJumper method of the
     * same name, so the signatures must stay matched when PageJumper changes.
     */
    public static void openLogin(boolean addStack) {
        PageJumper.openLogin(addStack);
    }

    public static void showPopup(Context context, View parent) {
        PageJumper.showPopup(context, parent);
    }

    public static void openRegist() {
        PageJumper.openRegist();
    }

    public static void openShowMain() {
        PageJumper.openShowMain();
    }

    public static void openPersonalPage(UserInfo target) {
        PageJumper.openPersonalPage(target);
    }

    public static void openSelectSongMob() {
        PageJumper.openSelectSongMob();
    }

    public static void playMusicId(final String musicId, boolean warnMobile) {
        PageJumper.playMusicId(musicId, warnMobile);
    }

    public static void playSinger(final Singer singer, boolean warnMobile) {
        PageJumper.playSinger(singer, warnMobile);
    }

    public static void playSingerWithCheck(final Singer singer, boolean warnMobile,final boolean check,final String cdnInfo) {
        PageJumper.playSingerWithCheck(singer, warnMobile, check, cdnInfo);
    }

    /**
     * openLivePlay and openAudioLivePlay are also the targets of the room aliases below:
     * openMobileRoom, openH5Live and the two-argument openRoom call the first, openAudioRoom calls
     * the second, and openSpecialRoom chooses between them.
     */
    public static void openLivePlay(Singer singer, RoomJsonParser playInfo) {
        PageJumper.openLivePlay(singer, playInfo);
    }

    public static void openAudioLivePlay(Singer singer, RoomJsonParser playInfo) {
        PageJumper.openAudioLivePlay(singer, playInfo);
    }

    /**
     * This differs from the two-argument openRoom below: this one goes to PageJumper.openRoom with
     * isFamily, while that one goes to openLivePlay, so adding the boolean changes the page that
     * opens.
     */
    public static void openRoom(Singer singer, RoomJsonParser playInfo,boolean isFamily) {
        PageJumper.openRoom(singer, playInfo, isFamily);
    }

    /**
     * openUserPage(int, String) and showUserPage reach this same call, and openUserPage(String)
     * reaches it with status -1.
     */
    public static void openMyInfo(int status, String userId) {
        PageJumper.openMyInfo(status, userId);
    }

    /**
     * Takes a url where openMyInfo takes a user id; both values are forwarded without being
     * checked.
     */
    public static void openMyInfoTwo(int status, String url) {
        PageJumper.openMyInfoTwo(status, url);
    }

    public static void openFollowMain(int mode,int fromflag,int which) {
        PageJumper.openFollowMain(mode, fromflag, which);
    }

    public static void openFollowMainLive(int mode,int fromflag,int which) {
        PageJumper.openFollowMainLive(mode, fromflag, which);
    }

    public static void openMyWatchFollow(int fromFlag) {
        PageJumper.openMyWatchFollow(fromFlag);
    }

    public static void openRankingList(int mode) {
        PageJumper.openRankingList(mode);
    }

    public static void openRankMain() {
        PageJumper.openRankMain();
    }

    public static void openRankMainLiveShow() {
        PageJumper.openRankMainLiveShow();
    }

    public static void openFeedback() {
        PageJumper.openFeedback();
    }

    public static void applyAsSinger() {
        PageJumper.applyAsSinger();
    }

    public static void openUserApplySinger() {
        PageJumper.openUserApplySinger();
    }

    public static void openUserApplySingerBank(ApplySingerBean applySingerBean) {
        PageJumper.openUserApplySingerBank(applySingerBean);
    }

    public static void openLiveRecord() {
        PageJumper.openLiveRecord();
    }

    public static void openAudioLiveRecord() {
        PageJumper.openAudioLiveRecord();
    }

    public static void openVideoRecord() {
        PageJumper.openVideoRecord();
    }

    public static void openShortVideoPublish(ShortRecordResult result) {
        PageJumper.openShortVideoPublish(result);
    }

    public static void openCoverModify(String videoId, ShortRecordResult result) {
        PageJumper.openCoverModify(videoId, result);
    }

    /**
     * openRechargeCenter reaches this call with type 0, and showRecharge passes its source as the
     * type.
     */
    public static void openPayDetail(int type) {
        PageJumper.openPayDetail(type);
    }

    public static void openSzfpayDetail(String payUrl) {
        PageJumper.openSzfpayDetail(payUrl);
    }

    public static void openAnchorInfo(String singerId, int mode) {
        PageJumper.openAnchorInfo(singerId, mode);
    }

    /**
     * PhotoGridAdapter calls this with its owner id and the adapter position of the tapped cell.
     */
    public static void openBigPhoto(String uid, int position) {
        PageJumper.openBigPhoto(uid, position);
    }

    public static void openShowSearch() {
        PageJumper.openShowSearch();
    }

    public static void openMyCheck() {
        PageJumper.openMyCheck();
    }

    public static void openDredgeDefend() {
        PageJumper.openDredgeDefend();
    }

    public static void openWebMall() {
        PageJumper.openWebMall();
    }

    public static void openWebPageOptions(String url, String title, String referrer, boolean ismain) {
        PageJumper.openWebPageOptions(url, title, referrer, ismain);
    }

    /**
     * A second overload below takes a String third parameter. A call whose third argument is a
     * bare null matches both overloads and does not compile, so such a call needs a cast.
     */
    public static void openWebPageWithBack(String url, String title, Boolean isPay, boolean recharge) {
        PageJumper.openWebPageWithBack(url, title, isPay, recharge);
    }

    public static void openWebPageFull(String url, String title, Boolean isPay, boolean isChargeResult, boolean isFullScreen) {
        PageJumper.openWebPageFull(url, title, isPay, isChargeResult, isFullScreen);
    }

    public static void openCategoryRecommend() {
        PageJumper.openCategoryRecommend();
    }

    public static void openSign() {
        PageJumper.openSign();
    }

    public static void openMount() {
        PageJumper.openMount();
    }

    /**
     * openCategory below builds the SingerCategoryBean for this call from a MainRecommendCategory.
     */
    public static void openCategoryGather(SingerCategoryBean category) {
        PageJumper.openCategoryGather(category);
    }

    public static void openCategoryGatherOther(SingerCategoryBean category) {
        PageJumper.openCategoryGatherOther(category);
    }

    public static void openCategoryByShowType(int showType) {
        PageJumper.openCategoryByShowType(showType);
    }

    public static void openMyNews() {
        PageJumper.openMyNews();
    }

    public static void openMyFans() {
        PageJumper.openMyFans();
    }

    public static void openMyInfoPage() {
        PageJumper.openMyInfoPage();
    }

    public static void openSetExchangePw(int status) {
        PageJumper.openSetExchangePw(status);
    }

    public static void openMvFollowMore(String folder_id, String sort, String code) {
        PageJumper.openMvFollowMore(folder_id, sort, code);
    }

    public static void openUserPwd() {
        PageJumper.openUserPwd();
    }

    public static void openBackList() {
        PageJumper.openBackList();
    }

    public static void openSetting() {
        PageJumper.openSetting();
    }

    public static void openContact() {
        PageJumper.openContact();
    }

    public static void openAbout() {
        PageJumper.openAbout();
    }

    public static void openLiveRemind() {
        PageJumper.openLiveRemind();
    }

    public static void openSample(List<CoffeeSongs> mData, int index, int mode) {
        PageJumper.openSample(mData, index, mode);
    }

    public static void openMyMvWorks() {
        PageJumper.openMyMvWorks();
    }

    public static void openCoffeeMusic() {
        PageJumper.openCoffeeMusic();
    }

    public static void openContributionTabFull() {
        PageJumper.openContributionTabFull();
    }

    public static void openMobAudience(String title) {
        PageJumper.openMobAudience(title);
    }

    public static void openAnchorSongList(boolean isLiving) {
        PageJumper.openAnchorSongList(isLiving);
    }

    public static void openShowShortVideo(int showType) {
        PageJumper.openShowShortVideo(showType);
    }

    public static void openAudioConnection(int type) {
        PageJumper.openAudioConnection(type);
    }

    public static void openShowAudioCategory() {
        PageJumper.openShowAudioCategory();
    }

    // ---- rooms ----

    /** A singer whose live status is "1" is sent to the page named by target, a web address. */
    public static void jumpTo(String target, int from) {
        if (!TextUtils.isEmpty(target) && (target.startsWith("http://") || target.startsWith("https://"))) {
            PageJumper.openWebPage(target, "", "live");
        }
    }

    public static void openAudioRoom(Singer singer, RoomJsonParser playInfo) {
        // Opens the same page as openAudioLivePlay, without the audio-show check that
        // openSpecialRoom makes.
        PageJumper.openAudioLivePlay(singer, playInfo);
    }

    public static void openMobileRoom(Singer singer, RoomJsonParser playInfo) {
        // openMobileRoom, openH5Live and the two-argument openRoom all open the openLivePlay page;
        // they differ only in the name the caller uses.
        PageJumper.openLivePlay(singer, playInfo);
    }

    public static void openH5Live(Singer singer, RoomJsonParser playInfo) {
        PageJumper.openLivePlay(singer, playInfo);
    }

    /** Room of a singer who is not on a video (PC) live: the mobile room. */
    public static void openRoom(Singer singer, RoomJsonParser playInfo) {
        // Overloads are chosen by argument count: two arguments come here, and adding isFamily
        // goes to the openRoom above.
        PageJumper.openLivePlay(singer, playInfo);
    }

    /** Live method "4": the audio room for an audio show, the mobile room otherwise. */
    public static void openSpecialRoom(Singer singer, RoomJsonParser playInfo) {
        // A null singer skips the audio-show check and is passed, still null, to openLivePlay;
        // isAudioshow is read only on a non-null singer.
        if (singer != null && singer.isAudioshow()) {
            PageJumper.openAudioLivePlay(singer, playInfo);
        } else {
            PageJumper.openLivePlay(singer, playInfo);
        }
    }

    /**
     * openLiveRoom, openNormalRoom and openVideoLive all forward the same three arguments to
     * PageJumper.openRoom.
     */
    public static void openLiveRoom(Singer singer, RoomJsonParser playInfo, boolean isFamily) {
        PageJumper.openRoom(singer, playInfo, isFamily);
    }

    public static void openNormalRoom(Singer singer, RoomJsonParser playInfo, boolean isFamily) {
        PageJumper.openRoom(singer, playInfo, isFamily);
    }

    public static void openVideoLive(Singer singer, RoomJsonParser playInfo, boolean isFamily) {
        PageJumper.openRoom(singer, playInfo, isFamily);
    }

    public static void openPkRoom(Singer singer, RoomJsonParser playInfo, boolean isFirst) {
        // isFirst goes in the third slot, where the other room openers pass isFamily.
        PageJumper.openPkLive(singer, playInfo, isFirst);
    }

    /** Enters the singer's room, warning first on a mobile network when warnMobile is set. */
    public static void openSingerRoom(Singer singer, boolean warnMobile) {
        // Makes the same call as playSinger above, with the same warnMobile flag.
        PageJumper.playSinger(singer, warnMobile);
    }

    // ---- web ----

    /**
     * A web page opened from a room, with its navigation bar; referrer names the room's page and
     * is not needed by the web page.
     */
    public static void openWebPageWithBack(String url, String title, String referrer, boolean recharge) {
        // isPay is always Boolean.FALSE here and referrer is not forwarded, while recharge still
        // passes through.
        PageJumper.openWebPageWithBack(url, title, Boolean.FALSE, recharge);
    }

    // ---- users ----

    public static void openUserInfo(UserInfo user) {
        // openUserInfo, showUserInfo, showUserCard and showFollowCard all open the same personal
        // page through openPersonalPage.
        PageJumper.openPersonalPage(user);
    }

    public static void showUserInfo(UserInfo user) {
        PageJumper.openPersonalPage(user);
    }

    public static void showUserCard(UserInfo user) {
        PageJumper.openPersonalPage(user);
    }

    /** The follow card is the singer's personal page, where the follow button is. */
    public static void showFollowCard(UserInfo singerInfo, boolean fromRoom) {
        // Opens the same personal page whether fromRoom is true or false.
        PageJumper.openPersonalPage(singerInfo);
    }

    public static void openSingerPage(UserInfo singerInfo) {
        // A null singerInfo opens nothing; otherwise the anchor page opens on tab 0 with the
        // singer's id.
        if (singerInfo != null) {
            PageJumper.openAnchorInfo(singerInfo.getId(), 0);
        }
    }

    public static void showSingerPage(String singerId, int tab) {
        // showSingerPage and openUserPage(String, int) take the id directly, without the null
        // check that openSingerPage makes.
        PageJumper.openAnchorInfo(singerId, tab);
    }

    /** A singer's page opened on the given tab. */
    public static void openUserPage(String singerId, int tab) {
        PageJumper.openAnchorInfo(singerId, tab);
    }

    /** A user's info page; status -1 leaves the page in front of the current one. */
    public static void openUserPage(int status, String userId) {
        // Argument order chooses the overload: (int, String) opens the info page and (String, int)
        // opens the anchor page above, so swapping the arguments changes the page.
        PageJumper.openMyInfo(status, userId);
    }

    public static void openUserPage(String userId) {
        // Fills in status -1 for callers that have only an id.
        PageJumper.openMyInfo(-1, userId);
    }

    public static void showUserPage(int status, String userId) {
        PageJumper.openMyInfo(status, userId);
    }

    // ---- pay ----

    public static void openRechargeCenter() {
        PageJumper.openPayDetail(0);
    }

    public static void showRecharge(int source) {
        PageJumper.openPayDetail(source);
    }

    // ---- categories ----

    public static void openCategory(MainRecommendCategory category) {
        // Only showType and title are copied into the new bean, so its other fields keep their
        // defaults. A null category throws NullPointerException at the first read.
        SingerCategoryBean bean = new SingerCategoryBean();
        bean.showType = category.showType;
        bean.title = category.title;
        PageJumper.openCategoryGather(bean);
    }

    public static void openPecialCategory(PecialCategoryBean category) {
        // The PecialCategoryBean is handed to openCategoryGatherOther directly, without the
        // conversion that openCategory does.
        PageJumper.openCategoryGatherOther(category);
    }

    public static void openShowPk() {
        PageJumper.openShowPK();
    }

    public static void openMusicSearch() {
        // Opens the same search page as openShowSearch.
        PageJumper.openShowSearch();
    }

    // ---- songs ----

    public static void openSongList(boolean fromRoom) {
        // fromRoom is forwarded as the isLiving flag of openAnchorSongList.
        PageJumper.openAnchorSongList(fromRoom);
    }

    public static void openOrderSong() {
        // Opens the same page as openSelectSongMob.
        PageJumper.openSelectSongMob();
    }

    public static void openSearchSong() {
        // openSearchSong and openOnlineMusic reach PageJumper methods that no other method in this
        // class calls.
        PageJumper.openAudioSearchMusic();
    }

    public static void openOnlineMusic() {
        PageJumper.openAudioMusic();
    }
}
