/*
 * Starts the singer-related HTTP requests and tracks which ones are in flight. Each loader checks
 * its RequestThread field, builds a parser and URL, and hands the task to ThreadUtils. The parser
 * later reports through SingerEventDispatcher under OBSERVER_ONLINELIST, and the matching
 * SingerListener callback here nulls the field so the loader can run again. The fields are reset
 * only in those callbacks, which arrive under the type registerObserver subscribes to, so
 * registration belongs before loading. The watch list is kept locally in ConfigManager as a
 * comma-joined string of room ids.
 */
package cn.zenrevik.mod.singer.api;

import android.text.TextUtils;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.ConfigInfo;
import cn.zenrevik.base.bean.FasInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.MyFansInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerGiftInfo;
import cn.zenrevik.base.bean.SingerZXGiftInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.SingerListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class SingerDataManager implements SingerListener, FollowView {
    /**
     * A non-null field means its request was started and its result callback has not yet arrived.
     * The guarded loaders skip while it is set.
     */
    RequestThread userListTask = null;
    RequestThread fasInfoTask = null;
    RequestThread accountInfoTask = null;
    RequestThread watchListTask = null;
    RequestThread giftTask = null;
    RequestThread fansTask = null;
    RequestThread zxGiftTask = null;
    RequestThread phoneConfigTask = null;
    RequestThread singerInfoTask = null;
    RequestThread singerDetailTask = null;
    RequestThread followIdsTask = null;

    @Override
    public void registerObserver() {
        ObserverManager.register(ObserverType.OBSERVER_ONLINELIST, this);
    }

    @Override
    public void unregisterObserver() {
        ObserverManager.unregister(ObserverType.OBSERVER_ONLINELIST, this);
    }

    @Override
    public void loadRoomSingerInfo(String rid) {// 进入房间歌手信息
        // Login and network are checked only when no request is pending. checkLoginReady may show
        // a toast or start a login and then return false, in which case nothing is sent.
        if (userListTask == null && checkLoginReady()) {
            String actid = "";
            String sid = "";
            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            if (loginInfo != null) {
                actid = loginInfo.getId();
                sid = loginInfo.getSid();
            }
            // The result arrives at onSingerListMore, which clears userListTask.
            userListTask = new RequestThread(new SingerUserListParser(), UrlManager.getUsersInfoWithSidUrl(rid, actid, sid));
            ThreadUtils.execute(userListTask);
        }
    }

    @Override
    public void loadFansList() {//粉丝列表
        // Unlike the other login-based loaders, this one skips checkLoginReady and reads the id
        // and sid straight from LoginManager.
        if (fasInfoTask == null) {
            String url = UrlManager.getMyFocusForIndexUrl(3, LoginManager.getInstance().getUserId(), LoginManager.getInstance().getSid());
            fasInfoTask = new RequestThread(new UserListResponseHandler(), url);
            ThreadUtils.execute(fasInfoTask);

            fasInfoTask = null;
        }
    }

    @Override
    public void loadRoomAdminList() {//请求关注房间管理员
        if (checkLoginReady() && accountInfoTask == null) {

            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            // loginInfo is non-null here, since checkLoginReady returns true only after finding
            // it.
            accountInfoTask = new RequestThread(new UserListResponse(), UrlManager.getRoomAdminListUrl(loginInfo.getId(), loginInfo.getSid()));
            ThreadUtils.execute(accountInfoTask);
        }
    }


    @Override
    public void loadWatchedSingers() {//请求App关注信息列表
        // "singer_watch" holds room ids joined by commas, written by addWatchedSinger.
        String watchListStr = ConfigManager.getString("", "singer_watch", "");
        // An empty store answers at once with SUCCESS and a null list, sending no request and
        // leaving watchListTask alone.
        if (TextUtils.isEmpty(watchListStr)) {
            SingerEventDispatcher.notifyWatchList(ResultStatus.SUCCESS, (ArrayList<Singer>) null);
        } else {
            // Not guarded by watchListTask, so a second call while one is pending starts another
            // request. onSingerList clears the field.
            watchListTask = new RequestThread(new SingerWatchListParser(), UrlManager.getMyWatchedSingerUrl(watchListStr));
            ThreadUtils.execute(watchListTask);
        }
    }

    @Override
    public void addWatchedSinger(String rid) {
        // An empty rid is ignored, and a rid already stored leaves the store unchanged.
        if (!TextUtils.isEmpty(rid)) {
            String watchList = ConfigManager.getString("", "singer_watch", "");
            if (TextUtils.isEmpty(watchList)) {
                ConfigManager.setString("", "singer_watch", rid, false);
            } else {
                // Wrapping both sides in commas matches whole ids only. With "12,345" stored, rid
                // "34" is not found in ",12,345," and gets added, while "345" is found and
                // skipped.
                if (!("," + watchList + ",").contains("," + rid + ",")) {
                    String[] result = watchList.split(Pattern.quote(","));
                    ArrayList<String> list = new ArrayList<>(Arrays.asList(result));
                    // The oldest entry drops only when more than 30 are stored, so the list
                    // settles at 31 entries: 31 lose one to become 30, and the add brings it back
                    // to 31.
                    if (list.size() > 30) {//限制缓存个数量
                        list.remove(0);
                    }
                    list.add(rid);
                    ConfigManager.setString("", "singer_watch", StringUtils.join(list, ','), false);
                }
            }
        }
    }

    @Override
    public void onSingerGiftList(ResultStatus status, ArrayList<SingerGiftInfo> list, String msg) {
        // Each callback from here on only clears the request field of its own loader; this one is
        // reached through notifyGifts.
        giftTask = null;
    }

    @Override
    public void onFansList(ResultStatus status, ArrayList<FasInfo> list, String onlineCount, String firstTm) {
        // Clears the guard of loadFansList; reached through notifyFasInfo.
        fasInfoTask = null;
    }

    @Override
    public void onSingerList(ResultStatus status, ArrayList<Singer> list) {
        // Reached through notifyWatchList, both after a network result and after the no-store
        // shortcut in loadWatchedSingers.
        watchListTask = null;
    }

    @Override
    public void onSingerJsonResult(ResultStatus status, JSONArray jsAdminlist) {
        // Clears the guard of loadRoomAdminList; reached through notifyAccountInfo.
        accountInfoTask = null;
    }

    @Override
    public void onSingerListMore(ResultStatus status, ArrayList<Singer> list) {
        // Clears the guard of loadRoomSingerInfo; reached through notifyUserList from
        // SingerUserListParser.
        userListTask = null;
    }

    @Override
    public void loadMyFans() {//关注主播
        if (checkLoginReady() && fansTask == null) {
            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            // The logged-in id is sent twice, as both arguments before the sid.
            fansTask = new RequestThread(new FansResponse(), UrlManager.getMyFansUrl(String.valueOf(loginInfo.getId()), String.valueOf(loginInfo.getId()), loginInfo.getSid()));
            ThreadUtils.execute(fansTask);

        }
    }

    @Override
    public void onMyFansList(ResultStatus status, ArrayList<MyFansInfo> list, String msg) {
        fansTask = null;
    }

    @Override
    public void loadZxGiftList(String uid) {//周周心排行
        if (zxGiftTask == null) {
            // Sent for any uid without a login check. The two null arguments are passed to
            // getTopGiftWeekUrl as they are.
            String url = UrlManager.getTopGiftWeekUrl(uid, null, null);
            zxGiftTask = new RequestThread(new ZxGiftParser(), url);
            ThreadUtils.execute(zxGiftTask);
        }
    }

    @Override
    public void onZxGiftList(ResultStatus status, ArrayList<SingerZXGiftInfo> list, String msg) {
        zxGiftTask = null;
    }

    @Override
    public void onStop() {//请求后台支付配置
        // Requests GetPhoneConfig under LIVE_URL and parses it with PayConfigParser. The result
        // arrives at onConfigList, which clears phoneConfigTask.
        if (phoneConfigTask == null) {
            phoneConfigTask = new RequestThread(new PayConfigParser(), UrlManager.LIVE_URL + "GetPhoneConfig");
            ThreadUtils.execute(phoneConfigTask);
        }
    }

    @Override
    public void loadFans(String uid, int page) {//请求他人信息，包括粉丝关注页面
        if (singerInfoTask == null) {
            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            // uid must be non-null here. The handler is built with true only when uid is the
            // logged-in user's own id; with no login info the other branch is taken.
            if (loginInfo != null && uid.equals(loginInfo.getId())) {
                singerInfoTask = new RequestThread(new MyFansResponse(true), UrlManager.getOtherFansUrl(uid, page));
            } else {
                singerInfoTask = new RequestThread(new MyFansResponse(), UrlManager.getOtherFansUrl(uid, page));
            }
            // The result comes back through notifySingerInfo to onMyFansListMore.
            ThreadUtils.execute(singerInfoTask);
        }
    }

    @Override
    public void loadFollows(String uid, int page) {//明星关注
        if (singerDetailTask == null) {
            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            // Same own-id rule as loadFans, applied to the following list.
            if (loginInfo != null && uid.equals(loginInfo.getId())) {
                singerDetailTask = new RequestThread(new MyFollowingResponse(true), UrlManager.getOtherFocusUrl(uid, page));
            } else {
                singerDetailTask = new RequestThread(new MyFollowingResponse(), UrlManager.getOtherFocusUrl(uid, page));
            }
            // The result comes back through notifySingerDetail to onMyFansListLast.
            ThreadUtils.execute(singerDetailTask);
        }
    }

    @Override
    public void searchSinger(String type, int page) {
        if (followIdsTask == null) {
            // Parsed by FollowIdsParser, so the answer comes back through notifyFollowIds to
            // onSingerResult, which clears followIdsTask.
            followIdsTask = new RequestThread(new FollowIdsParser(), UrlManager.searchSingerUrl(type, page));
            ThreadUtils.execute(followIdsTask);
        }
    }

    @Override
    public void onConfigList(boolean success, ArrayList<ConfigInfo> list, String msg) {
        phoneConfigTask = null;
    }

    @Override
    public void onConfigListMore(boolean success, ArrayList<ConfigInfo> list, String msg) {

    }

    @Override
    public void onMyFansListMore(ResultStatus status, ArrayList<MyFansInfo> list, String msg) {
        singerInfoTask = null;
    }

    @Override
    public void onMyFansListLast(ResultStatus status, ArrayList<MyFansInfo> list, String msg) {
        singerDetailTask = null;
    }

    @Override
    public void onSingerResult(boolean success, String ids, String msg) {
        followIdsTask = null;
    }

    @Override
    public void loadGiftList(String key) {//礼物列表
        if (giftTask == null) {
            // The result arrives at onSingerGiftList through notifyGifts.
            giftTask = new RequestThread(new SingerGiftParser(), UrlManager.getRoomGiftUrl(key));
            ThreadUtils.execute(giftTask);
        }
    }

    /**
     * 基础校验操作：网络、登陆
     *
     * @return 网络正常且登陆成功
     */
    private boolean checkLoginReady() {
        boolean isLogin = false;
        // Network is checked first, so with no network no login is requested. A missing login
        // calls requestLogin and still returns false, so the caller has to be run again after
        // login.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
        } else {
            LoginInfo info = LoginManager.getInstance().getLoginInfo();
            if (info == null) {
                LoginManager.getInstance().requestLogin();
            } else {
                isLogin = true;
            }
        }
        return isLogin;
    }
}
