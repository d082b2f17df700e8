/*
 * Central navigation helper. Each static method opens one screen: it builds a fragment or reuses
 * an existing one, sets fields on it, and hands it to the FragmentControl singleton to show. Most
 * methods first read the top fragment and do nothing when it is already of the target type, so
 * repeated taps do not stack duplicates. Several methods look up an existing instance by tag
 * before creating one, so the tag given to findFragment and the tag given to the show call must
 * match exactly. Playback and recording entries check the network first; on a non-Wi-Fi link they
 * show a warning dialog whose continue button runs the same action as the Wi-Fi path.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.applysinger.ApplySingerBean;
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.loader.CategoryConfig;
import cn.zenrevik.ui.audiolive.audiochat.AudioAddMusicFragment;
import cn.zenrevik.ui.audiolive.audiochat.AudioMusicFragment;
import cn.zenrevik.ui.audiolive.audiochat.AudioPlayMusicView;
import cn.zenrevik.ui.audiolive.audiochat.AudioSearchMusicFragment;
import cn.zenrevik.ui.audiolive.audioliveplay.AudioConnectionFragment;
import cn.zenrevik.ui.audiolive.audioliveplay.AudioLivePlayFragment;
import cn.zenrevik.ui.audiolive.audiorecord.AudioLiveRecordFragment;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.liveplay.LivePlayFragment;
import cn.zenrevik.ui.livereord.LiveRecordFragment;
import cn.zenrevik.ui.login.LoginPopup;
import cn.zenrevik.ui.main.CategoryRecommendFragment;
import cn.zenrevik.ui.main.LiveRecordSelectFragment;
import cn.zenrevik.ui.main.ShowAudioCategoryFragment;
import cn.zenrevik.ui.main.ShowCategoryGatherFragment;
import cn.zenrevik.ui.main.ShowHallFragment;
import cn.zenrevik.ui.main.ShowMainFragment;
import cn.zenrevik.ui.main.ShowPKFragment;
import cn.zenrevik.ui.main.ShowSearchFragment;
import cn.zenrevik.ui.main.ShowShortVideoFragment;
import cn.zenrevik.ui.pklive.fragment.PkLiveFragment;
import cn.zenrevik.ui.room.fragment.AudienceFullFragment;
import cn.zenrevik.ui.room.fragment.ContributionTabFullFragment;
import cn.zenrevik.ui.room.fragment.MobAudienceFragment;
import cn.zenrevik.ui.room.fragment.PersonalPageFragment;
import cn.zenrevik.ui.room.fragment.RoomFragment;
import cn.zenrevik.ui.room.fragment.SelectSongFragment;
import cn.zenrevik.ui.room.fragment.SelectSongMobFragment;
import cn.zenrevik.ui.shortvideorecord.CoverModifyFragment;
import cn.zenrevik.ui.shortvideorecord.ShortVideoPublishFragment;
import cn.zenrevik.ui.shortvideorecord.ShortVideoPublishSuccessFragment;
import cn.zenrevik.ui.shortvideorecord.VideoRecordFragment;
import cn.zenrevik.ui.show.applysinger.UserApplySingerBankFragment;
import cn.zenrevik.ui.show.applysinger.UserApplySingerFragment;
import cn.zenrevik.ui.show.feedback.FeedbackFragment;
import cn.zenrevik.ui.show.follow.FollowMainFragment;
import cn.zenrevik.ui.show.follow.FollowMainLiveFragment;
import cn.zenrevik.ui.show.follow.watchon.MyOnLineFollowFragment;
import cn.zenrevik.ui.show.follow.watchon.MyWatchFollowFragment;
import cn.zenrevik.ui.show.mvback.BackListFragment;
import cn.zenrevik.ui.show.mvback.MVDayMounthFragment;
import cn.zenrevik.ui.show.mvback.MVFollowFragment;
import cn.zenrevik.ui.show.mvback.MVFollowMoreFragment;
import cn.zenrevik.ui.show.mvback.MVRecommendFragment;
import cn.zenrevik.ui.show.mvcoffee.play.CoffeeCneterPlayFragment;
import cn.zenrevik.ui.show.mvcoffee.play.CoffeeSongMoreHotFragment;
import cn.zenrevik.ui.show.mvcoffee.play.CoffeeSongsFollowFragment;
import cn.zenrevik.ui.show.mvcoffee.play.CoffeeSongsHotFragment;
import cn.zenrevik.ui.show.mvcoffee.play.PlayCoffeeFragment;
import cn.zenrevik.ui.show.mvcoffee.play.SampleFragment;
import cn.zenrevik.ui.show.mvcoffee.search.CoffeeMsuicFragment;
import cn.zenrevik.ui.show.mvcoffee.search.MsuicSearchFragment;
import cn.zenrevik.ui.show.ranking.RankMainFrangment;
import cn.zenrevik.ui.show.ranking.RankMainLiveShowFrangment;
import cn.zenrevik.ui.show.ranking.RankingListFragment;
import cn.zenrevik.ui.show.ranking.RankingListLiveShowFragment;
import cn.zenrevik.ui.show.ranking.TopListFragment;
import cn.zenrevik.ui.show.set.UserPwdFragment;
import cn.zenrevik.ui.show.song.AccompanimentSearchFragment;
import cn.zenrevik.ui.show.song.AnchorSongListFragment;
import cn.zenrevik.ui.show.web.WebMallFragment;
import cn.zenrevik.ui.user.login.LoginFragment;
import cn.zenrevik.ui.user.login.RegistFragment;
import cn.zenrevik.ui.user.myinfo.AnchorInfoFragment;
import cn.zenrevik.ui.user.myinfo.DredgeDefendFragment;
import cn.zenrevik.ui.user.myinfo.MountFragment;
import cn.zenrevik.ui.user.myinfo.MyAccountFragment;
import cn.zenrevik.ui.user.myinfo.MyBillFragment;
import cn.zenrevik.ui.user.myinfo.MyCheckFragment;
import cn.zenrevik.ui.user.myinfo.MyFansFragment;
import cn.zenrevik.ui.user.myinfo.MyInfoFragment;
import cn.zenrevik.ui.user.myinfo.MyInfoPageFragment;
import cn.zenrevik.ui.user.myinfo.MyInfoTwoFragment;
import cn.zenrevik.ui.user.myinfo.MyMVWorksFragment;
import cn.zenrevik.ui.user.myinfo.NewNameFragment;
import cn.zenrevik.ui.user.myinfo.ZhouXShowFragment;
import cn.zenrevik.ui.user.myinfo.diamondexchange.ChangeSerenaFragment;
import cn.zenrevik.ui.user.myinfo.diamondexchange.DiamondRecordsFragment;
import cn.zenrevik.ui.user.myinfo.diamondexchange.ExchangeSerenaFragment;
import cn.zenrevik.ui.user.myinfo.diamondexchange.SetExchangePwFragment;
import cn.zenrevik.ui.user.myinfo.mynews.MyNewsFragment;
import cn.zenrevik.ui.user.myinfo.signview.SignFragment;
import cn.zenrevik.ui.user.payxc.PayDetailFragment;
import cn.zenrevik.ui.user.payxc.PayDetailSzfPayFragment;
import cn.zenrevik.ui.user.payxc.SzfpayFragmentDetail;
import cn.zenrevik.ui.user.photo.BigPhotoFragment;
import cn.zenrevik.ui.user.setting.AboutFragment;
import cn.zenrevik.ui.user.setting.ContactFragment;
import cn.zenrevik.ui.user.setting.LiveRemindFragment;
import cn.zenrevik.ui.user.setting.SettingFragment;

import java.util.List;

/**
 * Has no fields of its own and every method is static. The screen stack state is held by
 * FragmentControl, the managers reached through LoginManager, ScreenUtils and WebMallFragment's
 * counter.
 */
public class PageJumper {
    /**
     * Opens the login screen unless a LoginFragment is already on top. When addStack is true,
     * onBackground is called after showMainFragment, in that order; when it is false, only the
     * show call runs.
     */
    public static void openLogin(boolean addStack) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        // The explicit null test lets the screen open when the stack is empty. instanceof is
        // already false for null, so the test only states that case plainly; the same guard shape
        // recurs throughout the class.
        if (top == null || !(top instanceof LoginFragment)) {
            LoginFragment fragment = LoginFragment.newInstance();
            // The tag here is the fully qualified class name, while openRegist passes a literal
            // simple name. Any later findFragment lookup must use the exact string that was
            // registered.
            FragmentControl.getInstance().showMainFragment(fragment, LoginFragment.class.getName());
            if(addStack) {
                FragmentControl.getInstance().onBackground();
            }
        }
    }

    /**
     * Shows login as a LoginPopup anchored to parent instead of going through FragmentControl.
     * Nothing checks what is on top, so each call builds and shows a new popup.
     */
    public static void showPopup(Context context, View parent) {
        LoginPopup loginPopup = new LoginPopup(context);
        loginPopup.show(parent);
    }

    /**
     * Uses the same top-of-stack guard as openLogin, but always creates a fresh RegistFragment and
     * never calls onBackground.
     */
    public static void openRegist() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof RegistFragment)) {
            RegistFragment fragment = RegistFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "RegistFragment");
        }
    }

    /**
     * Goes through showFragmentByType with the main flag rather than showMainFragment. The simple
     * class name is the tag, and the two trailing zeros are passed through unchanged.
     */
    public static void openShowMain() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ShowMainFragment)) {
            ShowMainFragment fragment = new ShowMainFragment();
            FragmentControl.getInstance().showFragmentByType(fragment, ShowMainFragment.class.getSimpleName(), FragmentControl.FragmentType.Type_Main_Flag, 0, 0);
        }
    }

    /**
     * Mirrors openShowMain but registers the hall with the sub flag, so the two pages are shown as
     * different fragment types.
     */
    public static void openShowHall() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ShowHallFragment)) {
            ShowHallFragment fragment = new ShowHallFragment();
            FragmentControl.getInstance().showFragmentByType(fragment, ShowHallFragment.class.getSimpleName(), FragmentControl.FragmentType.Type_Sub_Flag, 0, 0);
        }
    }

    /**
     * Reuses a PersonalPageFragment found under its full class name when one exists, otherwise
     * creates one. target must be non-null because getId is called on it below.
     */
    public static void openPersonalPage(UserInfo target) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof PersonalPageFragment)) {
            PersonalPageFragment fragment = (PersonalPageFragment) FragmentControl.getInstance()
                    .findFragment(PersonalPageFragment.class.getName());
            if (fragment == null)
                fragment = new PersonalPageFragment();
            // The id and the user object are written on every call, which overwrites whatever a
            // reused instance held from a previous target.
            fragment.setTargetUserId(target.getId());
            fragment.setTargetUser(target);
            // Shown with the card open and close animations. The tag equals the name given to
            // findFragment above, and that match is what makes reuse work on the next call.
            FragmentControl.getInstance().showMainFragmentAnim(fragment, PersonalPageFragment.class.getName(),
                    R.anim.card_open_fagment, R.anim.card_close_fagment);
        }
    }

    /**
     * Same flow as openPersonalPage plus setReadOnly(isHome). openPersonalPage never calls
     * setReadOnly, so a reused instance opened through it keeps whatever value this method last
     * gave it.
     */
    public static void openPersonalPageWithOption(UserInfo target,boolean isHome){
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof PersonalPageFragment)) {
            PersonalPageFragment fragment = (PersonalPageFragment) FragmentControl.getInstance()
                    .findFragment(PersonalPageFragment.class.getName());
            if (fragment == null)
                fragment = new PersonalPageFragment();
            fragment.setTargetUserId(target.getId());
            fragment.setTargetUser(target);
            fragment.setReadOnly(isHome);
            FragmentControl.getInstance().showMainFragmentAnim(fragment, PersonalPageFragment.class.getName(),
                    R.anim.card_open_fagment, R.anim.card_close_fagment);
        }
    }


    /**
     * Reuses an existing SelectSongFragment when findFragment returns one, otherwise creates it.
     * No fields are set, so the call only brings that instance forward or shows a new one.
     */
    public static void openSelectSong() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof SelectSongFragment)) {
            Fragment fragment = FragmentControl.getInstance().findFragment(SelectSongFragment.class.getName());
            if (fragment == null)
                fragment = new SelectSongFragment();
            FragmentControl.getInstance().showMainFragment(fragment, SelectSongFragment.class.getName());
        }
    }

    /**
     * Twin of openSelectSong for SelectSongMobFragment, keyed by that class's full name for both
     * lookup and show.
     */
    public static void openSelectSongMob() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof SelectSongMobFragment)) {
            Fragment fragment = FragmentControl.getInstance().findFragment(SelectSongMobFragment.class.getName());
            if (fragment == null)
                fragment = new SelectSongMobFragment();
            FragmentControl.getInstance().showMainFragment(fragment, SelectSongMobFragment.class.getName());
        }
    }

    /**
     * Enters a room by id through the play manager, with the device hash as the second argument.
     * When warnMobile is true and the link is not Wi-Fi, entry waits until the user presses
     * continue in a dialog.
     */
    public static void playMusicId(final String musicId, boolean warnMobile) {
        // Because && short-circuits, warnMobile false skips the network test entirely and entry
        // happens at once. Any non-Wi-Fi link, such as mobile data, produces the dialog.
        if (warnMobile && !NetworkStateUtil.isWifi()) {// 判断当前网络状态
            // The dialog is built on MainActivity.getInstance(), so that activity must exist when
            // this runs. The second constructor argument is -1.
            CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
            dialog.setMessage("请注意，您正在使用3G网络，可能会产生额外流量消费，建议您在Wi-Fi下观看。");
            // Cancel gets a null listener, so choosing it runs none of this method's entry code.
            dialog.setNegativeButton("取消", null);

            // The continue listener makes the same enterRoom call as the else branch. musicId is
            // final so the anonymous class can capture it.
            dialog.setPositiveButton("继续", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    LoginManager.getPlayMgr().enterRoom(musicId, AppInfo.getDeviceHash());
                }
            });
            dialog.show();
        } else {
            LoginManager.getPlayMgr().enterRoom(musicId, AppInfo.getDeviceHash());
        }
    }

    /**
     * Same flow as playMusicId, but the room id comes from singer.getId() through String.valueOf;
     * for example, an id of 1024 is passed as "1024". singer must be non-null when entry runs.
     */
    public static void playSinger(final Singer singer, boolean warnMobile) {
        // As in playMusicId, a false warnMobile bypasses the network test and goes straight to the
        // else branch.
        if (warnMobile && !NetworkStateUtil.isWifi()) {// 判断当前网络状态
            CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
            dialog.setMessage("请注意，您正在使用3G网络，可能会产生额外流量消费，建议您在Wi-Fi下观看。");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("继续", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Runs only when the user presses continue, so the singer id is read at click
                    // time from the captured final reference.
                    LoginManager.getPlayMgr().enterRoom(String.valueOf(singer.getId()), AppInfo.getDeviceHash());
                }
            });
            dialog.show();
        } else {
            LoginManager.getPlayMgr().enterRoom(String.valueOf(singer.getId()), AppInfo.getDeviceHash());
        }
    }

    /**
     * Extends playSinger with a choice of entry call. When check is true, entry goes through
     * enterRoomWithCdn with cdnInfo as the third argument; otherwise it uses plain enterRoom. On
     * the dialog path the choice is made at click time, on the other path immediately.
     */
    public static void playSingerWithCheck(final Singer singer, boolean warnMobile,final boolean check,final String cdnInfo) {
        if (warnMobile && !NetworkStateUtil.isWifi()) {// 判断当前网络状态
            CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
            dialog.setMessage("请注意，您正在使用3G网络，可能会产生额外流量消费，建议您在Wi-Fi下观看。");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("继续", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // check and cdnInfo are final so the listener sees the values passed to this
                    // call. The branch is identical to the one in the else path below, so both
                    // paths enter the room the same way.
                    if(check)
                        LoginManager.getPlayMgr().enterRoomWithCdn(String.valueOf(singer.getId()), AppInfo.getDeviceHash(),cdnInfo);
                    else
                        LoginManager.getPlayMgr().enterRoom(String.valueOf(singer.getId()), AppInfo.getDeviceHash());
                }
            });
            dialog.show();
        } else {
            // On Wi-Fi, or when no warning is wanted, the same check-based choice runs directly,
            // with no dialog.
            if(check)
                LoginManager.getPlayMgr().enterRoomWithCdn(String.valueOf(singer.getId()), AppInfo.getDeviceHash(),cdnInfo);
            else
                LoginManager.getPlayMgr().enterRoom(String.valueOf(singer.getId()), AppInfo.getDeviceHash());
        }
    }

    /**
     * Opens the video live player. Any existing instance found by full class name is reused, and
     * its source, singer and playInfo are overwritten before it is shown.
     */
    public static void openLivePlay(Singer singer, RoomJsonParser playInfo) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof LivePlayFragment)) {
            LivePlayFragment fragment = (LivePlayFragment) FragmentControl.getInstance()
                    .findFragment(LivePlayFragment.class.getName());
            if (fragment == null)
                fragment = new LivePlayFragment();
            // The device hash is the source on every open, regardless of where the call came from.
            fragment.setSource(AppInfo.getDeviceHash());
            fragment.singer = singer;
            fragment.playInfo = playInfo;
            // The room manager's current singer is set before the show call, so it already holds
            // this singer when the fragment is handed to FragmentControl.
            LoginManager.getRoomMgr().setCurrentSinger(singer);// 设置当前歌手信息
            FragmentControl.getInstance().showMainFragmentAnim(fragment, LivePlayFragment.class.getName(),
                    R.anim.slide_right_in, R.anim.slide_left_out);
            // Clears the audio-live flag after showing. openAudioLivePlay sets it to true, so the
            // flag reflects whichever player was opened last.
            ScreenUtils.setAudioLiving(false);
        }
    }

    /**
     * Audio counterpart of openLivePlay, with the same reuse and setup, except that the play info
     * is stored in playUrlInfo rather than playInfo.
     */
    public static void openAudioLivePlay(Singer singer, RoomJsonParser playInfo) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof AudioLivePlayFragment)) {
            AudioLivePlayFragment fragment = (AudioLivePlayFragment) FragmentControl.getInstance()
                    .findFragment(AudioLivePlayFragment.class.getName());
            if (fragment == null)
                fragment = new AudioLivePlayFragment();
            fragment.setSource(AppInfo.getDeviceHash());
            fragment.singer = singer;
            fragment.playUrlInfo = playInfo;
            LoginManager.getRoomMgr().setCurrentSinger(singer);// 设置当前歌手信息
            FragmentControl.getInstance().showMainFragmentAnim(fragment, AudioLivePlayFragment.class.getName(),
                    R.anim.slide_right_in, R.anim.slide_left_out);
            // Set to true here, while the video, room and PK openers set it to false.
            ScreenUtils.setAudioLiving(true);
        }
    }

    /**
     * Opens the room page, reusing an existing RoomFragment found by full class name. isFamily is
     * stored in familyRoom and playInfo in liveSigInfo.
     */
    public static void openRoom(Singer singer, RoomJsonParser playInfo,boolean isFamily){
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof RoomFragment)) {
            // room_pass starts as an empty string, so the isEmpty test passes and the password
            // given to the fragment is the device hash.
            String room_pass = "";
            if (TextUtils.isEmpty(room_pass)) {
                room_pass = AppInfo.getDeviceHash();
            }
            RoomFragment fragment = (RoomFragment) FragmentControl.getInstance()
                    .findFragment(RoomFragment.class.getName());
            if (fragment == null)
                fragment = new RoomFragment();
            fragment.setRoomPassword(room_pass);
            fragment.singer = singer;
            fragment.familyRoom = isFamily;
            fragment.liveSigInfo = playInfo;
            // The current singer is recorded before the fragment is marked and shown, matching the
            // order used by the other player openers.
            LoginManager.getRoomMgr().setCurrentSinger(singer);// 设置当前歌手信息
            // markNeedRetry(true) is applied on every open, including when a reused instance is
            // brought back.
            fragment.markNeedRetry(true);
            FragmentControl.getInstance().showMainFragmentAnim(fragment, RoomFragment.class.getName(),
                    R.anim.slide_right_in, R.anim.slide_left_out);
            ScreenUtils.setAudioLiving(false);
        }
    }

    /**
     * PK live counterpart of openRoom. It looks up a reused instance the same way and sets the
     * same device-hash password through setPassword.
     */
    public static void openPkLive(Singer singer, RoomJsonParser playInfo,boolean isFirst){
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof PkLiveFragment)) {
            // Same empty-then-device-hash sequence as openRoom, so the password is the device
            // hash.
            String room_pass = "";
            if (TextUtils.isEmpty(room_pass)) {
                room_pass = AppInfo.getDeviceHash();
            }
            PkLiveFragment fragment = (PkLiveFragment) FragmentControl.getInstance()
                    .findFragment(PkLiveFragment.class.getName());
            if (fragment == null)
                fragment = new PkLiveFragment();
            fragment.setPassword(room_pass);
            fragment.singer = singer;
            fragment.playInfo = playInfo;
            LoginManager.getRoomMgr().setCurrentSinger(singer);// 设置当前歌手信息
            // setHasFollowPending(true) is applied on each open, before the fragment is shown.
            fragment.setHasFollowPending(true);
            FragmentControl.getInstance().showMainFragmentAnim(fragment, PkLiveFragment.class.getName(),
                    R.anim.slide_right_in, R.anim.slide_left_out);
            ScreenUtils.setAudioLiving(false);
        }
    }

    /**
     * Always creates a new MyInfoFragment and passes status to setPageType. Unless status is -1,
     * onBackground runs before the show call. Example: status 2 calls onBackground and then
     * showMainFragment, while status -1 skips straight to showMainFragment.
     */
    public static void openMyInfo(int status, String userId) {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyInfoFragment)) {
            MyInfoFragment fragment = MyInfoFragment.newInstance();
            fragment.setPageType(status);
            // A null userId leaves the target id unset on the new fragment rather than passing
            // null into it.
            if (userId != null)
                fragment.setTargetUserId(userId);
            // Here onBackground comes before the show, while openLogin and openFollowMain call it
            // after. Keep each method's order as written when changing them.
            if (status != -1)
                FragmentControl.getInstance().onBackground();
            FragmentControl.getInstance().showMainFragment(fragment, MyInfoFragment.class.getName());
        }
    }

    /**
     * Same shape as openMyInfo: status goes to setMode, a non-null url to setPendingPicName, and
     * status -1 skips the onBackground call.
     */
    public static void openMyInfoTwo(int status, String url) {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyInfoTwoFragment)) {
            MyInfoTwoFragment fragment = MyInfoTwoFragment.newInstance();
            fragment.setMode(status);
            if (url != null)
                fragment.setPendingPicName(url);
            if (status != -1)
                FragmentControl.getInstance().onBackground();
            FragmentControl.getInstance().showMainFragment(fragment, MyInfoTwoFragment.class.getName());
        }
    }

    /**
     * mode is passed to newInstance and which to setMode on the created fragment. A fromflag of 0
     * calls onBackground after showing; any other value, for example 1, skips it.
     */
    public static void openFollowMain(int mode,int fromflag,int which){
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof FollowMainFragment)) {
            FollowMainFragment fragment = FollowMainFragment.newInstance(mode);
            fragment.setMode(which);
            FragmentControl.getInstance().showMainFragment(fragment, FollowMainFragment.class.getName());
            if(fromflag==0)
                FragmentControl.getInstance().onBackground();
        }
    }

    /**
     * Same flow as openFollowMain for the live variant, with the same fromflag rule.
     */
    public static void openFollowMainLive(int mode,int fromflag,int which){
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof FollowMainLiveFragment)) {
            FollowMainLiveFragment fragment = FollowMainLiveFragment.newInstance(mode);
            fragment.setMode(which);
            FragmentControl.getInstance().showMainFragment(fragment, FollowMainLiveFragment.class.getName());
            if(fromflag==0)
                FragmentControl.getInstance().onBackground();
        }
    }

    /**
     * Always builds a fresh fragment when none is on top. fromFlag 0 triggers onBackground after
     * the show call, and other values leave it out.
     */
    public static void openMyWatchFollow(int fromFlag){
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyWatchFollowFragment)) {
            MyWatchFollowFragment fragment = MyWatchFollowFragment.newInstance();

            FragmentControl.getInstance().showMainFragment(fragment, MyWatchFollowFragment.class.getName());
            if(fromFlag==0)
                FragmentControl.getInstance().onBackground();
        }
    }

    /**
     * Same flow as openMyWatchFollow for the online list, including the fromFlag rule.
     */
    public static void openMyOnLineFollow(int fromFlag){
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyOnLineFollowFragment)) {
            MyOnLineFollowFragment fragment = MyOnLineFollowFragment.newInstance();

            FragmentControl.getInstance().showMainFragment(fragment, MyOnLineFollowFragment.class.getName());
            if(fromFlag==0)
                FragmentControl.getInstance().onBackground();
        }
    }

    /**
     * mode is used only when no RankingListFragment is found. A reused instance is shown as it is,
     * with the mode it was created with. For example, calling with 1 while an instance made with 0
     * exists shows the mode-0 instance.
     */
    public static void openRankingList(int mode) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof RankingListFragment)) {
            RankingListFragment fragment = (RankingListFragment) FragmentControl.getInstance()
                    .findFragment(RankingListFragment.class.getName());
            if (fragment == null)
                fragment = RankingListFragment.newInstance(mode);
            FragmentControl.getInstance().showMainFragment(fragment, RankingListFragment.class.getName());
        }
    }

    /**
     * Follows the same reuse rule as openRankingList, so mode matters only when a new instance is
     * created.
     */
    public static void openRankingListLiveShow(int mode) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof RankingListLiveShowFragment)) {
            RankingListLiveShowFragment fragment = (RankingListLiveShowFragment) FragmentControl.getInstance()
                    .findFragment(RankingListLiveShowFragment.class.getName());
            if (fragment == null)
                fragment = RankingListLiveShowFragment.newInstance(mode);
            FragmentControl.getInstance().showMainFragment(fragment, RankingListLiveShowFragment.class.getName());
        }
    }

    /**
     * Reuses the instance found by full class name or creates one through newInstance. No
     * parameters are set in either case.
     */
    public static void openRankMain() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof RankMainFrangment)) {
            RankMainFrangment fragment = (RankMainFrangment) FragmentControl.getInstance()
                    .findFragment(RankMainFrangment.class.getName());
            if (fragment == null)
                fragment = RankMainFrangment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, RankMainFrangment.class.getName());
        }
    }

    /**
     * Same reuse pattern for the live-show ranking main page.
     */
    public static void openRankMainLiveShow() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof RankMainLiveShowFrangment)) {
            RankMainLiveShowFrangment fragment = (RankMainLiveShowFrangment) FragmentControl.getInstance()
                    .findFragment(RankMainLiveShowFrangment.class.getName());
            if (fragment == null)
                fragment = RankMainLiveShowFrangment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, RankMainLiveShowFrangment.class.getName());
        }
    }

    /**
     * Creates a fresh FeedbackFragment whenever one is not already on top.
     */
    public static void openFeedback() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof FeedbackFragment)) {
            FeedbackFragment fragment = FeedbackFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, FeedbackFragment.class.getName());
        }
    }

    /**
     * Opens the web page for applying as a singer. When there is no login info, it returns without
     * showing anything.
     */
    public static void applyAsSinger() {
        LoginInfo userInfo = LoginManager.getUserMgr().getLoginInfo();
        if (userInfo == null)
            return;
        // The url is built from the logged-in user's sid, id and nickname, so it reflects whoever
        // is logged in at call time.
        String url = UrlManager.getApplySingerPageUrl(userInfo.getSid(), userInfo.getId(), userInfo.getNickName());
        // isPay true makes openWebPageWithBack hide the nav bar, and recharge true turns on
        // auto-closing of the pay result.
        openWebPageWithBack(url, "申请主播", true, true);
    }


    /**
     * The native application form, as opposed to applyAsSinger's web page. It needs no login check
     * here and creates a new fragment when one is not on top.
     */
    public static void openUserApplySinger() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof UserApplySingerFragment)) {
            UserApplySingerFragment fragment = UserApplySingerFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, UserApplySingerFragment.class.getName());
        }
    }

    /**
     * Passes the bean to newInstance. The guard compares type only, so when a bank page is already
     * on top a call with a different bean does nothing.
     */
    public static void openUserApplySingerBank(ApplySingerBean applySingerBean) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof UserApplySingerBankFragment)) {
            UserApplySingerBankFragment fragment = UserApplySingerBankFragment.newInstance(applySingerBean);
            FragmentControl.getInstance().showMainFragment(fragment, UserApplySingerBankFragment.class.getName());
        }
    }

    /**
     * Reuses a NewNameFragment found by full class name or creates one, with no fields set before
     * showing.
     */
    public static void openNewName() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof NewNameFragment)) {
            NewNameFragment fragment = (NewNameFragment) FragmentControl.getInstance()
                    .findFragment(NewNameFragment.class.getName());
            if (fragment == null)
                fragment = new NewNameFragment();
            FragmentControl.getInstance().showMainFragment(fragment, NewNameFragment.class.getName());
        }
    }

    /**
     * Same reuse-or-create pattern for the account page, keyed by the full class name.
     */
    public static void openMyAccount() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyAccountFragment)) {
            MyAccountFragment fragment = (MyAccountFragment) FragmentControl.getInstance()
                    .findFragment(MyAccountFragment.class.getName());
            if (fragment == null)
                fragment = new MyAccountFragment();
            FragmentControl.getInstance().showMainFragment(fragment, MyAccountFragment.class.getName());
        }

    }

    /**
     * Opens a live player from raw ids. It refuses in two cases: while the record manager reports
     * a preview ready, and while a different stream is already playing.
     */
    public static void openLivePlayWithInfo(String liveid, String uid, String pic, String from) {
        // Recording takes priority: a ready preview shows a tip and returns before any playback
        // check is made.
        if (LoginManager.getRecordMgr().isPreviewReady()) {
            ToastUtils.showTip(R.string.recording_can_not_play);
            return;
        }
        // Ids are compared case-insensitively, so reopening the stream already playing is allowed.
        // For example, with "A7" playing, liveid "a7" passes, while "B2" shows a tip and returns.
        // liveid must be non-null whenever something is playing.
        if (LoginManager.getPlayMgr().isPlaying() && !liveid.equalsIgnoreCase(LoginManager.getPlayMgr().getPlayingId())) {
            ToastUtils.showTip(R.string.playing_can_not_playother);
            return;
        }

        // Arguments travel in a Bundle under the keys liveid, uid, pic and from, which
        // LivePlayFragment.newInstance receives. Unlike openLivePlay, no top-of-stack check or
        // reuse lookup is made.
        Bundle bundle = new Bundle();
        bundle.putString("liveid", liveid);
        bundle.putString("uid", uid);
        bundle.putString("pic", pic);
        bundle.putString("from", from);

        LivePlayFragment fragment = LivePlayFragment.newInstance(bundle);
        // The tag is the literal "LivePlayFragment", while openLivePlay looks up and shows under
        // the full class name, so the two register under different strings.
        FragmentControl.getInstance().showMainFragmentAnim(fragment, "LivePlayFragment", R.anim.slide_right_in,
                R.anim.alpha_instant_out);
    }


    /**
     * Opens the live recording page. With no network it shows a toast and stops; on a non-Wi-Fi
     * link it asks first; on Wi-Fi it opens directly.
     */
    public static void openLiveRecord() {

        // Availability is checked before the Wi-Fi test, so an offline user gets the toast and
        // never sees the mobile-data dialog.
        if (!NetworkStateUtil.isAvailable()) {// 判断当前网络状态是否可用
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }

        if (!NetworkStateUtil.isWifi()) {// 判断当前网络状态
            CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
            // The wording differs from the playback dialogs only at the end, referring to
            // broadcasting rather than watching.
            dialog.setMessage("请注意，您正在使用3G网络，可能会产生额外流量消费，建议您在Wi-Fi下直播。");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("继续", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The fragment is created inside the listener, so nothing is built if the user
                    // cancels.
                    LiveRecordFragment fragment = LiveRecordFragment.newInstance();
                    FragmentControl.getInstance().showMainFragmentAnim(fragment, LiveRecordFragment.class.getSimpleName(),
                            R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                }
            });
            dialog.show();
        } else {
            // No top-of-stack check is made, so repeated calls each build and show a new instance
            // under the simple class name.
            LiveRecordFragment fragment = LiveRecordFragment.newInstance();
            FragmentControl.getInstance().showMainFragmentAnim(fragment, LiveRecordFragment.class.getSimpleName(),
                    R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        }
    }

    /**
     * 声波直播录制页面
     */
    public static void openAudioLiveRecord(){

        // Same guards as openLiveRecord, in the same order, for the audio recording page.
        if (!NetworkStateUtil.isAvailable()) {// 判断当前网络状态是否可用
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }

        // Any non-Wi-Fi link goes through the dialog, and the same fragment creation runs on
        // continue.
        if (!NetworkStateUtil.isWifi()) {// 判断当前网络状态
            CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
            dialog.setMessage("请注意，您正在使用3G网络，可能会产生额外流量消费，建议您在Wi-Fi下直播。");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("继续", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AudioLiveRecordFragment fragment = AudioLiveRecordFragment.newInstance();
                    FragmentControl.getInstance().showMainFragmentAnim(fragment, AudioLiveRecordFragment.class.getSimpleName(),
                            R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                }
            });
            dialog.show();
        } else {
            // On Wi-Fi the audio recording page opens at once, with the same bottom-slide
            // animations as the video recorder.
            AudioLiveRecordFragment fragment = AudioLiveRecordFragment.newInstance();
            FragmentControl.getInstance().showMainFragmentAnim(fragment, AudioLiveRecordFragment.class.getSimpleName(),
                    R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        }
    }

    /**
     * Passes null music, so openVideoRecordWithMusic skips setMusic. The cast selects the Music
     * parameter type for the null literal.
     */
    public static void openVideoRecord() {
        openVideoRecordWithMusic((Music) null);
    }

    /**
     * Uses the same offline-toast and mobile-data-dialog guards as openLiveRecord. music is final
     * so the listener can capture it, and it is applied only when non-null.
     */
    public static void openVideoRecordWithMusic(final Music music) {
        if (!NetworkStateUtil.isAvailable()) {// 判断当前网络状态是否可用
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }

        if (!NetworkStateUtil.isWifi()) {// 判断当前网络状态
            CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
            dialog.setMessage("请注意，您正在使用3G网络，可能会产生额外流量消费，建议您在Wi-Fi下直播。");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("继续", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    VideoRecordFragment fragment = VideoRecordFragment.newInstance();
                    // Without music the recorder opens with none preset; the same rule applies in
                    // the Wi-Fi branch below.
                    if (music != null) {
                        fragment.setMusic(music);
                    }
                    FragmentControl.getInstance().showMainFragmentAnim(fragment, "VideoRecordFragment",
                            R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                }
            });
            dialog.show();
        } else {
            VideoRecordFragment fragment = VideoRecordFragment.newInstance();
            if (music != null) {
                fragment.setMusic(music);
            }
            FragmentControl.getInstance().showMainFragmentAnim(fragment, "VideoRecordFragment", R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_bottom);
        }

    }


    /**
     * Creates the publish screen from the recording result with no top check, so each call shows a
     * new instance under a literal tag.
     */
    public static void openShortVideoPublish(ShortRecordResult result) {
        ShortVideoPublishFragment fragment = ShortVideoPublishFragment.newInstance(result);
        FragmentControl.getInstance().showMainFragment(fragment, "ShortVideoPublishFragment");
    }

    /**
     * Passes both the video id and the result to newInstance, again without a top-of-stack check.
     */
    public static void openShortVideoPublishSuccess(String videoId, ShortRecordResult result) {
        ShortVideoPublishSuccessFragment fragment = ShortVideoPublishSuccessFragment.newInstance(videoId, result);
        FragmentControl.getInstance().showMainFragment(fragment, "ShortVideoPublishSuccessFragment");
    }

    /**
     * Cover editing gets the same id and result pair as the success page, with no top check.
     */
    public static void openCoverModify(String videoId, ShortRecordResult result) {
        CoverModifyFragment fragment = CoverModifyFragment.newInstance(videoId, result);
        FragmentControl.getInstance().showMainFragment(fragment, "CoverModifyFragment");
    }

    /**
     * Reuses or creates the fragment, then sets the pay type on every call, so a reused instance
     * takes the new type.
     */
    public static void openPayDetailSzfPay(int type) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof PayDetailSzfPayFragment)) {
            PayDetailSzfPayFragment fragment = (PayDetailSzfPayFragment) FragmentControl.getInstance()
                    .findFragment(PayDetailSzfPayFragment.class.getName());
            if (fragment == null)
                fragment = new PayDetailSzfPayFragment();
            fragment.setPayType(type);
            FragmentControl.getInstance().showMainFragment(fragment, PayDetailSzfPayFragment.class.getName());
        }
    }

    /**
     * Same reuse pattern; type goes to setSource rather than to a pay-type setter.
     */
    public static void openPayDetail(int type) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof PayDetailFragment)) {
            PayDetailFragment fragment = (PayDetailFragment) FragmentControl.getInstance()
                    .findFragment(PayDetailFragment.class.getName());
            if (fragment == null)
                fragment = new PayDetailFragment();
            fragment.setSource(type);
            FragmentControl.getInstance().showMainFragment(fragment, PayDetailFragment.class.getName());
        }
    }
    /**
     * The pay url is written on each open, replacing the url a reused instance held before.
     */
    public static void openSzfpayDetail(String payUrl) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof SzfpayFragmentDetail)) {
            SzfpayFragmentDetail fragment = (SzfpayFragmentDetail) FragmentControl.getInstance()
                    .findFragment(SzfpayFragmentDetail.class.getName());
            if (fragment == null)
                fragment = new SzfpayFragmentDetail();
            fragment.setPayUrl(payUrl);
            FragmentControl.getInstance().showMainFragment(fragment, SzfpayFragmentDetail.class.getName());
        }
    }

    /**
     * Reuses or creates the anchor info page, then overwrites the target id and the current tab on
     * each call; mode selects the tab.
     */
    public static void openAnchorInfo(String singerId, int mode) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof AnchorInfoFragment)) {
            AnchorInfoFragment fragment = (AnchorInfoFragment) FragmentControl.getInstance()
                    .findFragment(AnchorInfoFragment.class.getName());
            if (fragment == null)
                fragment = new AnchorInfoFragment();

            fragment.setTargetUserId(singerId);
            fragment.setCurrentTab(mode);
            FragmentControl.getInstance().showMainFragment(fragment, AnchorInfoFragment.class.getName());
        }
    }


    /**
     * Always builds a new instance when none is on top and sets the singer id before showing,
     * under a literal tag.
     */
    public static void openZhouXShow(String sigerId) {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ZhouXShowFragment)) {
            ZhouXShowFragment fragment = ZhouXShowFragment.newInstance();
            fragment.setSingerId(sigerId);
            FragmentControl.getInstance().showMainFragment(fragment, "ZhouXShowFragment");
        }
    }

    /**
     * uid becomes the owner id and position the starting index of the photo viewer.
     */
    public static void openBigPhoto(String uid, int position) {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof BigPhotoFragment)) {
            BigPhotoFragment bigPhotoFragment = BigPhotoFragment.newInstance();
            bigPhotoFragment = new BigPhotoFragment();
            bigPhotoFragment.setOwnerId(uid);
            bigPhotoFragment.setCurrentIndex(position);
            FragmentControl.getInstance().showMainFragment(bigPhotoFragment, "BigPhotoFragment");
        }
    }

    /**
     * Creates a new search page whenever one is not on top; nothing is configured.
     */
    public static void openShowSearch() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ShowSearchFragment)) {
            ShowSearchFragment showSearchFragment = ShowSearchFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(showSearchFragment, "ShowSearchFragment");
        }
    }

    /**
     * Creates a fresh bill page under a literal tag when one is not on top.
     */
    public static void openMyBill() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyBillFragment)) {
            MyBillFragment fragment = MyBillFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "MyBillFragment");
        }
    }

    /**
     * Reuses or creates the list, then overwrites the owner id and bout on each call, so a reused
     * list shows the new owner and bout.
     */
    public static void openTopList(String uid, String bout) {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof TopListFragment)) {
            TopListFragment fragment = (TopListFragment) FragmentControl.getInstance()
                    .findFragment(TopListFragment.class.getName());
            if (fragment == null)
                fragment = new TopListFragment();
            fragment.setOwnerId(uid);
            fragment.setBout(bout);
            FragmentControl.getInstance().showMainFragment(fragment, TopListFragment.class.getName());
        }
    }

    /**
     * Fresh check page under a literal tag whenever one is not on top.
     */
    public static void openMyCheck() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyCheckFragment)) {
            MyCheckFragment fragment = MyCheckFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "MyCheckFragment");
        }
    }

    /**
     * Fresh defend page under a literal tag whenever one is not on top.
     */
    public static void openDredgeDefend() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof DredgeDefendFragment)) {
            DredgeDefendFragment fragment = DredgeDefendFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "DredgeDefendFragment");
        }
    }


    /**
     * Opens the store page with the title bar shown and the refresh and share buttons hidden. The
     * url comes from UrlManager and the referrer is "show". With no top check, each call shows
     * another page under the class-name tag.
     */
    public static void openWebMall() {

        WebMallFragment fragment = new WebMallFragment();
        fragment.showTitle = true;
        fragment.showRefreshButton = false;
        fragment.showShareButton = false;
        fragment.setUrl(UrlManager.getStoreUrl());
        fragment.setTitle("商城");
        fragment.setFrom("show");
        FragmentControl.getInstance().showMainFragment(fragment, fragment.getClass().getName());


    }

    /**
     * Shortcut that passes ismain as true, so the page goes through showSubFragment with share and
     * refresh left as WebMallFragment sets them.
     */
    public static void openWebPage(String url, String title, String referrer) {
        openWebPageOptions(url, title, referrer, true);
    }

    /**
     * General web page opener that derives display options from markers in the url. Each call gets
     * a unique tag, so several web pages can be open at once.
     */
    public static void openWebPageOptions(String url, String title, String referrer, boolean ismain) {
        WebMallFragment fragment = new WebMallFragment();
        fragment.showTitle = true;
        // A null url becomes an empty string, so the indexOf calls below cannot throw and both
        // marker flags end up false.
        if (url == null)
            url = "";
        // indexOf > 0 requires the marker after the first character. For example,
        // "page?MBOX_WEBCLOSE=1" finds it at 5 and hides the header, while a url that begins with
        // the marker gives 0 and leaves the header shown.
        boolean hideHeader = (url.indexOf("MBOX_WEBCLOSE=1") > 0);
        // Same rule for the loading marker: when it is found past position 0, showLoading is set
        // to false below.
        boolean noLoading = (url.indexOf("MBOX_NOLOADING=1") > 0);
        fragment.setUrl(url);
        fragment.setTitle(title);
        fragment.setFrom(referrer);
        // hideHeader feeds both webClose and webCloseFlag, so the two always hold the same value
        // after this method.
        fragment.webClose = hideHeader;
        fragment.showLoading = !noLoading;
        fragment.webCloseFlag = hideHeader;

        // Appends the current counter to the class name and then increments it, so successive
        // pages get distinct tags and none replaces another by name.
        String name = WebMallFragment.class.getName() + WebMallFragment.instanceCount++;

        // ismain true shows the page through showSubFragment with share and refresh left
        // unchanged; false shows it through showMainFragment with both buttons turned off first.
        if(ismain) {
            FragmentControl.getInstance().showSubFragment(fragment, name);
        } else {
            fragment.showShareButton = false;
            fragment.showRefreshButton = false;
            FragmentControl.getInstance().showMainFragment(fragment, name);
        }
    }

    /**
     * Opens a web page with the title, refresh and share controls off. The nav bar is shown only
     * when isPay is false, so passing true gives a bare page.
     */
    public static void openWebPageWithBack(String url, String title, Boolean isPay, boolean recharge) {
        WebMallFragment fragment = new WebMallFragment();
        fragment.showTitle = false;
        fragment.showRefreshButton = false;
        fragment.showShareButton = false;
        fragment.setUrl(url);// 跳转地址
        fragment.setShowNavBar(!isPay);// 设置是否需要导航栏
        fragment.setTitle(title);// 设置导航栏名称
        fragment.setAutoClosePayResult(recharge);// 设置是否打开自动关闭支付结果
        // Registered under the plain class name, without the counter used in openWebPageOptions.
        FragmentControl.getInstance().showMainFragment(fragment, fragment.getClass().getName());

    }

    /**
     * Like openWebPageWithBack, with an added full-screen mode; isChargeResult controls
     * auto-closing of the pay result.
     */
    public static void openWebPageFull(String url, String title, Boolean isPay,
                                       boolean isChargeResult,
                                       boolean isFullScreen) {
        WebMallFragment fragment = new WebMallFragment();
        fragment.fullScreen = isFullScreen;// 设置全屏
        fragment.showTitle = false;
        fragment.showRefreshButton = false;
        fragment.showShareButton = false;
        // hideStatusBar is set only when isFullScreen is true; otherwise it keeps whatever value
        // WebMallFragment starts with.
        if (isFullScreen) {
            fragment.hideStatusBar = true;// 设置隐藏状态栏
        }
        fragment.setUrl(url);// 跳转地址
        fragment.setShowNavBar(!isPay);// 设置是否需要导航栏
        fragment.setTitle(title);// 设置导航栏名称
        fragment.setAutoClosePayResult(isChargeResult);// 设置是否打开自动关闭支付结果
        FragmentControl.getInstance().showMainFragment(fragment, fragment.getClass().getName());

    }

    /**
     * Creates a new recommendation page when one is not on top, tagged with the simple class name.
     */
    public static void openCategoryRecommend() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof CategoryRecommendFragment)) {
            CategoryRecommendFragment fragment = new CategoryRecommendFragment();
            FragmentControl.getInstance().showMainFragment(fragment, CategoryRecommendFragment.class.getSimpleName());
        }
    }

    /**
     * Fresh sign page under a literal tag whenever one is not on top.
     */
    public static void openSign() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof SignFragment)) {
            SignFragment fragment = SignFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "SignFragment");
        }
    }

    /**
     * Fresh mount page under a literal tag whenever one is not on top.
     */
    public static void openMount() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MountFragment)) {
            MountFragment fragment = MountFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "MountFragment");
        }
    }

    /**
     * Opens the category page over the main category list with the given category selected. The
     * guard checks type only, so if a gather page is already on top, a call with another category
     * does nothing.
     */
    public static void openCategoryGather(SingerCategoryBean category) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ShowCategoryGatherFragment)) {
            ShowCategoryGatherFragment fragment = new ShowCategoryGatherFragment();
            fragment.setCategories(CategoryConfig.getMainCategories());
            fragment.setSelectedCategory(category);
            FragmentControl.getInstance()
                    .showMainFragment(fragment, ShowCategoryGatherFragment.class.getName());
        }
    }

    /**
     * Same as openCategoryGather but over the other-category list, under the same tag and the same
     * type-only guard.
     */
    public static void openCategoryGatherOther(SingerCategoryBean category) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ShowCategoryGatherFragment)) {
            ShowCategoryGatherFragment fragment = new ShowCategoryGatherFragment();
            fragment.setCategories(CategoryConfig.getOtherCategories());
            fragment.setSelectedCategory(category);
            FragmentControl.getInstance()
                    .showMainFragment(fragment, ShowCategoryGatherFragment.class.getName());
        }
    }

    /**
     * Maps a show type to a tab title and opens the third-level category page. Only 9103 to 9106
     * are handled, mapping to the first through fourth tab titles; any other value returns without
     * opening anything.
     */
    public static void openCategoryByShowType(int showType)
    {
        // The category is built fresh with only showType and title set. For example, 9105 gives
        // THIRD_TAB_TITLE and then opens with the third-level categories.
        SingerCategoryBean category = new SingerCategoryBean();
        category.showType = showType;
        switch(category.showType)
        {
            case 9103:
                category.title = CategoryConfig.FIRST_TAB_TITLE;
                break;

            case 9104:
                category.title = CategoryConfig.SECOND_TAB_TITLE;
                break;

            case 9105:
                category.title = CategoryConfig.THIRD_TAB_TITLE;
                break;

            case 9106:
                category.title = CategoryConfig.FOURTH_TAB_TITLE;
                break;

            // Unknown types stop here, before openCategoryGatherThird is reached.
            default:
                return;
        }
        openCategoryGatherThird(category);
    }

    /*第三层tab标签跳转*/
    public static void openCategoryGatherThird(SingerCategoryBean category) {
        // Same guard and tag as the other gather openers, but with the third-level category list.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ShowCategoryGatherFragment)) {
            ShowCategoryGatherFragment fragment = new ShowCategoryGatherFragment();
            fragment.setCategories(CategoryConfig.getThirdCategories());
            fragment.setSelectedCategory(category);
            FragmentControl.getInstance()
                    .showMainFragment(fragment, ShowCategoryGatherFragment.class.getName());
        }
    }

    /**
     * Creates a new news page whenever one is not already on top.
     */
    public static void openMyNews() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyNewsFragment)) {
            MyNewsFragment fragment = MyNewsFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "MountFragment");
        }
    }

    /**
     * Fresh fans page under a literal tag whenever one is not on top.
     */
    public static void openMyFans() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyFansFragment)) {
            MyFansFragment fragment = MyFansFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "MyFansFragment");
        }
    }

    /**
     * Fresh info page under a literal tag whenever one is not on top.
     */
    public static void openMyInfoPage() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyInfoPageFragment)) {
            MyInfoPageFragment fragment = MyInfoPageFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "MyInfoPageFragment");
        }
    }

    /**
     * Fresh exchange page under a literal tag whenever one is not on top.
     */
    public static void openChangeSerena() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ChangeSerenaFragment)) {
            ChangeSerenaFragment fragment = ChangeSerenaFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "ChangeSerenaFragment");
        }
    }

    /**
     * Same pattern for the second exchange page, under its own literal tag.
     */
    public static void openExchangeSerena() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ExchangeSerenaFragment)) {
            ExchangeSerenaFragment fragment = ExchangeSerenaFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "ExchangeSerenaFragment");
        }
    }

    /**
     * status is passed to newInstance, so it fixes the page's mode at creation.
     */
    public static void openSetExchangePw(int status) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof SetExchangePwFragment)) {
            SetExchangePwFragment fragment = SetExchangePwFragment.newInstance(status);
            FragmentControl.getInstance().showMainFragment(fragment, "SetExchangePwFragment");
        }
    }

    /**
     * Fresh records page under a literal tag whenever one is not on top.
     */
    public static void openDiamondRecords() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof DiamondRecordsFragment)) {
            DiamondRecordsFragment fragment = DiamondRecordsFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "DiamondRecordsFragment");
        }
    }

    /**
     * The folder id, sort and code strings go straight into newInstance.
     */
    public static void openMvFollowMore(String folder_id, String sort, String code) {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MVFollowMoreFragment)) {
            MVFollowMoreFragment fragment = MVFollowMoreFragment.newInstance(folder_id, sort, code);
            FragmentControl.getInstance().showMainFragment(fragment, MVFollowMoreFragment.class.getName());
        }
    }

    /**
     * onBackground is called after the show on every open, with no flag to skip it, unlike
     * openFollowMain.
     */
    public static void openMvRecommend(int type) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MVRecommendFragment)) {
            MVRecommendFragment fragment = MVRecommendFragment.newInstance(type);
            FragmentControl.getInstance().showMainFragment(fragment, MVRecommendFragment.class.getName());
            FragmentControl.getInstance().onBackground();
        }
    }

    /**
     * Same as openMvRecommend, with type passed to newInstance and an unconditional onBackground
     * after showing.
     */
    public static void openMvDayMounth(int type) {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MVDayMounthFragment)) {
            MVDayMounthFragment fragment = MVDayMounthFragment.newInstance(type);
            FragmentControl.getInstance().showMainFragment(fragment, MVDayMounthFragment.class.getName());
            FragmentControl.getInstance().onBackground();
        }
    }

    /**
     * Same unconditional onBackground; the tag is the simple class name.
     */
    public static void openMvFollow() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MVFollowFragment)) {
            MVFollowFragment fragment = MVFollowFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, MVFollowFragment.class.getSimpleName());
            FragmentControl.getInstance().onBackground();
        }
    }

    /**
     * Fresh password page tagged with the simple class name.
     */
    public static void openUserPwd() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof UserPwdFragment)) {
            UserPwdFragment fragment = UserPwdFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, UserPwdFragment.class.getSimpleName());
        }
    }

    /**
     * Fresh back list page tagged with the simple class name.
     */
    public static void openBackList() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof BackListFragment)) {
            BackListFragment fragment = BackListFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, BackListFragment.class.getSimpleName());
        }
    }

    /**
     * Fresh settings page under a literal tag whenever one is not on top.
     */
    public static void openSetting() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof SettingFragment)) {
            SettingFragment fragment = SettingFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "SettingFragment");
        }
    }

    /**
     * Fresh contact page under a literal tag whenever one is not on top.
     */
    public static void openContact() {

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ContactFragment)) {
            ContactFragment fragment = ContactFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, "ContactFragment");
        }
    }

    /**
     * Fresh about page tagged with the simple class name.
     */
    public static void openAbout() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof AboutFragment)) {
            AboutFragment fragment = AboutFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, AboutFragment.class.getSimpleName());
        }
    }

    /**
     * Fresh remind page tagged with the simple class name.
     */
    public static void openLiveRemind() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof LiveRemindFragment)) {
            LiveRemindFragment fragment = LiveRemindFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, LiveRemindFragment.class.getSimpleName());
        }
    }


    //MV咖啡
    public static void openSample(List<CoffeeSongs> mData, int index, int mode) {
        // The top fragment is read once, before branching. mode 0 opens SampleFragment and mode 1
        // opens CoffeeCneterPlayFragment, each from the list and start index; any other mode opens
        // nothing. Only the mode-1 page also receives mode.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (mode == 0) {
            if (top == null || !(top instanceof SampleFragment)) {
                SampleFragment fragment = SampleFragment.newInstance(mData, index);
                FragmentControl.getInstance().showMainFragment(fragment, SampleFragment.class.getSimpleName());
            }

        } else if (mode == 1) {
            if (top == null || !(top instanceof CoffeeCneterPlayFragment)) {
                CoffeeCneterPlayFragment fragment = CoffeeCneterPlayFragment.newInstance(mData, index, mode);
                FragmentControl.getInstance().showMainFragment(fragment, CoffeeCneterPlayFragment.class.getSimpleName());
            }
        }
    }


    /**
     * Reuses a works page found by full class name or creates one, with no fields set.
     */
    public static void openMyMvWorks() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MyMVWorksFragment)) {
            MyMVWorksFragment fragment = (MyMVWorksFragment) FragmentControl.getInstance()
                    .findFragment(MyMVWorksFragment.class.getName());
            if (fragment == null)
                fragment = new MyMVWorksFragment();
            FragmentControl.getInstance().showMainFragment(fragment, MyMVWorksFragment.class.getName());
        }

    }


    /**
     * Creates a new selection page when one is not on top, tagged with the simple class name.
     */
    public static void openLiveRecordSelect() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof LiveRecordSelectFragment)) {
            LiveRecordSelectFragment fragment = new LiveRecordSelectFragment();
            FragmentControl.getInstance().showMainFragment(fragment, LiveRecordSelectFragment.class.getSimpleName());
        }
    }


    /**
     * Fresh hot-songs page whenever one is not on top.
     */
    public static void openCoffeeSongsHot() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof CoffeeSongsHotFragment)) {
            CoffeeSongsHotFragment fragment = CoffeeSongsHotFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, CoffeeSongsHotFragment.class.getSimpleName());
        }
    }

    /**
     * Fresh music page whenever one is not on top.
     */
    public static void openCoffeeMusic() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof CoffeeMsuicFragment)) {
            CoffeeMsuicFragment fragment = CoffeeMsuicFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, CoffeeMsuicFragment.class.getSimpleName());
        }
    }

    /**
     * title is passed to newInstance, so it is fixed when the page is created.
     */
    public static void openCoffeeSongMoreHot(String title) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof CoffeeSongMoreHotFragment)) {
            CoffeeSongMoreHotFragment fragment = CoffeeSongMoreHotFragment.newInstance(title);
            FragmentControl.getInstance().showMainFragment(fragment, CoffeeSongMoreHotFragment.class.getSimpleName());
        }
    }

    //跳转到贡献榜
    public static void openContributionTabFull() {
        // Shown with the bottom slide-in and slide-out animations, like the two audience openers
        // below.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if(top==null || !(top instanceof ContributionTabFullFragment)){
            ContributionTabFullFragment fragment = new ContributionTabFullFragment();
            FragmentControl.getInstance().showMainFragmentAnim(fragment, ContributionTabFullFragment.class.getSimpleName(),
                    R.anim.show_from_bottom_glgift, R.anim.hide_to_bottom_glgift);
        }

    }

    //跳转到观众列表
    public static void openAudienceFull(String audienceCount) {
        // The audience count string is set on the new fragment before it is shown.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if(top==null || !(top instanceof AudienceFullFragment)){
            AudienceFullFragment fragment = new AudienceFullFragment();
            fragment.setAudienceCount(audienceCount);
            FragmentControl.getInstance().showMainFragmentAnim(fragment, AudienceFullFragment.class.getSimpleName(),
                    R.anim.show_from_bottom_glgift, R.anim.hide_to_bottom_glgift);
        }

    }

    //跳转到观众列表
    public static void openMobAudience(String title) {
        // title is set on the new fragment before it slides in from the bottom.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if(top==null || !(top instanceof MobAudienceFragment)){
            MobAudienceFragment fragment = new MobAudienceFragment();
            fragment.setTitle(title);
            FragmentControl.getInstance().showMainFragmentAnim(fragment, MobAudienceFragment.class.getSimpleName(),
                    R.anim.show_from_bottom_glgift, R.anim.hide_to_bottom_glgift);
        }

    }

    /**
     * Fresh search page whenever one is not on top.
     */
    public static void openMsuicSearch() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof MsuicSearchFragment)) {
            MsuicSearchFragment fragment = MsuicSearchFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, MsuicSearchFragment.class.getSimpleName());
        }
    }


    /**
     * Fresh follow page whenever one is not on top.
     */
    public static void openCoffeeSongsFollow() {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof CoffeeSongsFollowFragment)) {
            CoffeeSongsFollowFragment fragment = CoffeeSongsFollowFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, CoffeeSongsFollowFragment.class.getSimpleName());
        }
    }


    //跳转到咖啡播放页
    public static void openPlayCoffee(CoffeeSongs coffeeSongs) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if(top==null || !(top instanceof PlayCoffeeFragment)){
            // Always starts from index 0 and passes true as the third argument, along with the
            // chosen song entry.
            PlayCoffeeFragment fragment = PlayCoffeeFragment.newInstance(coffeeSongs, 0, true);
            FragmentControl.getInstance().showMainFragment(fragment, PlayCoffeeFragment.class.getSimpleName());
        }
    }

    //跳转到歌曲列表
    public static void openAnchorSongList(boolean isLiving) {
        // isLiving is set on the new list before showing.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof AnchorSongListFragment)) {
            AnchorSongListFragment fragment = AnchorSongListFragment.newInstance();
            fragment.setLiving(isLiving);
            FragmentControl.getInstance().showMainFragment(fragment, AnchorSongListFragment.class.getSimpleName());
        }
    }

    //跳转到歌曲界面
    public static void openAudioMusic() {
        // Fresh music page whenever one is not on top.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof AudioMusicFragment)) {
            AudioMusicFragment fragment = AudioMusicFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, AudioMusicFragment.class.getSimpleName());
        }
    }

    //跳转到伴奏搜索
    public static void openAccompanimentSearch() {

        // Fresh accompaniment search page whenever one is not on top.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof AccompanimentSearchFragment)) {
            AccompanimentSearchFragment fragment = AccompanimentSearchFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, AccompanimentSearchFragment.class.getSimpleName());
        }
    }

    //跳转到声波直播搜索页面
    public static void openAudioSearchMusic() {

        // Fresh audio music search page whenever one is not on top.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof AudioSearchMusicFragment)) {
            AudioSearchMusicFragment fragment = AudioSearchMusicFragment.newInstance();
            FragmentControl.getInstance().showMainFragment(fragment, AudioSearchMusicFragment.class.getSimpleName());
        }
    }

    //跳转到添加歌曲界面
    public static void openAudioAddMusic(AudioPlayMusicView audioPlayMusicView) {
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof AudioAddMusicFragment)) {
            AudioAddMusicFragment fragment = AudioAddMusicFragment.newInstance();
            // The given view becomes the fragment's callback, so the add page holds a reference
            // back to the player view that opened it.
            fragment.setCallback(audioPlayMusicView);
            FragmentControl.getInstance().showMainFragment(fragment, AudioAddMusicFragment.class.getSimpleName());
        }
    }


    //短视频列表跳转
    public static void openShowShortVideo(int showType) {

        // Builds a category holding only showType, with no title, and selects it on a new
        // short-video page over the short-video category list.
        Fragment top = FragmentControl.getInstance().getTopFragment();

        if (top == null || !(top instanceof ShowShortVideoFragment)) {

            SingerCategoryBean category = new SingerCategoryBean();
            category.showType = showType;

            ShowShortVideoFragment fragment = new ShowShortVideoFragment();
            fragment.setCategories(CategoryConfig.getShortVideoCategories());
            fragment.setSelectedCategory(category);

            FragmentControl.getInstance().showMainFragment(fragment, ShowShortVideoFragment.class.getSimpleName());

        }
    }



    public static void openRoomFragment() {

        // Creates a bare RoomFragment with no singer, password or retry mark, tagged with the
        // simple class name. openRoom's findFragment searches by the full class name.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof RoomFragment)) {

            RoomFragment fragment = new RoomFragment();

            FragmentControl.getInstance().showMainFragment(fragment, RoomFragment.class.getSimpleName());

        }
    }

    public static void openAudioConnection(int type){

        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof AudioConnectionFragment)) {

            AudioConnectionFragment fragment = new AudioConnectionFragment();
            // type is passed to setBackgroundRes before the connection page is shown.
            fragment.setBackgroundRes(type);
            FragmentControl.getInstance().showMainFragment(fragment, AudioConnectionFragment.class.getSimpleName());

        }
    }

    //跳转到声波直播分类详情
    public static void openShowAudioCategory() {
        // Fresh audio category page whenever one is not on top.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ShowAudioCategoryFragment)) {
            ShowAudioCategoryFragment fragment = new ShowAudioCategoryFragment();
            FragmentControl.getInstance().showMainFragment(fragment, ShowAudioCategoryFragment.class.getSimpleName());
        }
    }


    //跳转到PK直播
    public static void openShowPK() {
        // Fresh PK page whenever one is not on top, tagged with the simple class name.
        Fragment top = FragmentControl.getInstance().getTopFragment();
        if (top == null || !(top instanceof ShowPKFragment)) {
            ShowPKFragment fragment = new ShowPKFragment();
            FragmentControl.getInstance().showMainFragment(fragment, ShowPKFragment.class.getSimpleName());
        }
    }

}
