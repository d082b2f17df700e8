/*
 * Manages the app's login session and the network requests tied to it: it logs in by stored
 * auto-login, account, anonymous or third-party credentials, keeps the current LoginInfo, and
 * sends profile, notice, mount, gift and room requests. Each request becomes a NetTask run through
 * ThreadUtils, and most request kinds have one NetTask field that blocks a second request of that
 * kind while the field is set. userInfoListener, once registerObservers has attached it, clears
 * that field when the matching result arrives and updates the shared loginInfo, coin balance,
 * followed map and gift bag. backListListener stores the fetched black list in LiveRoomPrefs, and
 * setServerTime/getServerTime keep a server clock estimate from one sync point.
 */
package cn.zenrevik.mod.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ConsumeInfo;
import cn.zenrevik.base.bean.DrillExchangeRecordInfo;
import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.LoginInfo.TYPE;
import cn.zenrevik.base.bean.MoneyInfo;
import cn.zenrevik.base.bean.MountInfo;
import cn.zenrevik.base.bean.PressentInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.UserInfoCntInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.bean.applysinger.ApplySingerBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerIdCardInfoBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerVideoBean;
import cn.zenrevik.base.config.ConfigMgr;
import cn.zenrevik.base.config3.ParamKeys;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.TimeFormatter;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.crypt.CryptoUtils;
import cn.zenrevik.base.utils.crypt.DigestUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.manager.UserInfoMgr;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.room.KuwoRoomManager;
import cn.zenrevik.ui.show.applysinger.task.LoadBankInfoTask;
import cn.zenrevik.ui.show.applysinger.task.SubmitApplySingerTask;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvDataListener;
import cn.zenrevik.ui.show.coffee.AccountRequester;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;

import com.igexin.sdk.PushManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoMgrImpl implements UserInfoMgr {
    private static final String TAG = "UserinfoMgrImpl";
    /**
     * Shared session state, null until the first successful login callback. Account and anonymous
     * credentials sit side by side in it: onLogin copies a non-anonymous result over type, id, sid
     * and names, and copies an anonymous result only over the anonymous uid and sid. A later
     * anonymous login therefore leaves the type of an account session unchanged.
     */
    LoginInfo loginInfo = null;
    /**
     * Followed-user map filled by requestFollowedUids. onSignResult replaces it only on success,
     * so a failed refresh keeps the previous map; it stays null until the first success.
     */
    private HashMap<String, String> userInfoMap = null;
    /**
     * Local wall-clock time taken when the server time was last set. getServerTime adds the time
     * elapsed since then to serverTime.
     */
    private long localTimeAtSync;
    private long serverTime;
    /**
     * Set and cleared inside loadBankInfo, so it is null again before that method returns.
     */
    private LoadBankInfoTask applySingerCheckTask = null;
    private SubmitApplySingerTask applySingerTask;
    /**
     * Each NetTask field below guards one request kind: its request method builds a task only
     * while the field is null, and the matching userInfoListener callback sets it back to null.
     * For example, calling requestMountList while mountListTask is pending does nothing until
     * onMountList runs.
     */
    NetTask loginSignTask = null;
    NetTask coinTask = null;
    NetTask pushInfoTask = null;
    NetTask liveRoomEnterTask = null;
    NetTask liveRoomLeaveTask = null;
    NetTask anonyLoginTask = null;
    /**
     * Consecutive failed anonymous logins. onLogin retries while this is below 3 and resets it to
     * 0 on success, so at most three retries follow a first failed attempt.
     */
    int anonyLoginRetryTimes = 0;
    NetTask accountLoginTask = null;
    NetTask myInfoTask = null;
    /**
     * Consecutive failed profile requests. After the third retry fails, or when offline,
     * onGetMyInfoFinish shows the message and logs out instead of retrying.
     */
    int myInfoRetryTimes = 0;
    NetTask userPageTask = null;
    NetTask accountRegisterTask = null;
    NetTask thirdPartyLoginTask = null;
    /**
     * Assigned in setUserFields but not tested there, so every call of that method sends a new
     * request.
     */
    ThirdPartyLoginTask danmuSendTask = null;
    NetTask nickNameTask = null;
    NetTask fansListTask = null;
    NetTask avatarUploadTask = null;
    NetTask moneyListTask = null;
    NetTask consumeListTask = null;
    NetTask pressentListTask = null;
    NetTask signTask = null;
    /**
     * Receives user-info results from ObserverManager once registerObservers has attached it. Most
     * callbacks only release a request guard; the login, logout, coin, followed-map and gift
     * callbacks also change this manager's state.
     */
    EmptyUserListener userInfoListener = new EmptyUserListener() {

        @Override
        public void onLogin(boolean isSuccess, LoginInfo log) {
            // Set for the login types whose full profile must be fetched once the login succeeds.
            boolean isNeedRefresh = false;
            // The guard of the finished login kind is cleared whether it succeeded or not, so a
            // later attempt can start. An ACCOUNT result clears both the manual login guard and
            // loginSignTask, the auto-login guard.
            if (log.getType() == TYPE.ACCOUNT) {
                accountLoginTask = null;
                if (loginSignTask != null) {
                    loginSignTask = null;
                }
                StatisticsUtils.event("login_signin_success");
            } else if (log.getType() == TYPE.ANONY) {
                anonyLoginTask = null;
            } else if (log.getType() == TYPE.THIRD_QQ || log.getType() == TYPE.THIRD_SINA )  {
                thirdPartyLoginTask = null;
                StatisticsUtils.event("login_signin_success");
            }
            if (isSuccess) {
                // Merges into the existing session instead of replacing it, so an anonymous
                // identity obtained earlier survives an account login and the other way round.
                if (loginInfo != null) {
                    if (log.getType() != TYPE.ANONY) {
                        loginInfo.setType(log.getType());
                        loginInfo.setId(log.getId());
                        loginInfo.setSid(log.getSid());
                        loginInfo.setName(log.getName());
                        loginInfo.setNickName(log.getNickName());
                    } else {
                        loginInfo.setAnonySid(log.getAnonySid());
                        loginInfo.setAnonyUid(log.getAnonyUid());
                    }
                } else {
                    // With no prior session, the callback's object becomes the session itself.
                    loginInfo = log;
                }
                // Only account logins save credentials. autoLogin reads these keys back, together
                // with login_type, on the next start, and the flag set to true here lets it use
                // them.
                if (log.getType() == TYPE.ACCOUNT) {
                    ConfigMgr.setString("", "login_username", log.getName(),
                        false);
                    ConfigMgr.setString("", "login_password", log.getPwd(),
                        false);
                    ConfigMgr.setString("", "login_uid", log.getId(), false);
                    ConfigMgr
                        .setString("", "login_sid", log.getSid(), false);
                    ConfigMgr.setString("", "login_nickname",
                        log.getNickName(), false);
                    ConfigMgr.setBoolean("", "login_auto_login_select",
                        true, false);
                    isNeedRefresh = true;
                } else if ((log.getType() == TYPE.THIRD_QQ)
                    || (log.getType() == TYPE.THIRD_SINA)
                    || (log.getType() == TYPE.THIRD_WX)) {
                    isNeedRefresh = true;
                } else if (log.getType() == TYPE.ANONY) {
                    // A successful anonymous login resets the retry counter, so a later failure
                    // gets three fresh retries.
                    anonyLoginRetryTimes = 0;
                }
                // A real user with a non-empty id is bound as a push alias under that id; logout
                // unbinds the same id.
                if ((log.getType() != TYPE.ANONY)
                    && (new String(log.getId())).length() > 0) {
                    PushManager.getInstance().bindAlias(App.getInstance().getApplicationContext(), log.getId());
                }
                // The black list is fetched only for real users, and only when nothing is stored
                // yet; see showBackListIfEmpty.
                if (log.getType() != TYPE.ANONY) {
                    // 这里取完后台列表，保存到本地。
                    showBackListIfEmpty();
                }
                if (LoginManager.getInstance().isLoggedIn()) {
                    LoginManager.getInstance().requestRefresh();
                }
                // Runs after loginInfo has been merged, because requestUserInfo builds its request
                // from loginInfo's type, id, sid and names.
                if (isNeedRefresh) {
                    requestUserInfo();
                }
            } else {
                // Only anonymous logins are retried, and only while online. The guard was cleared
                // above, so anonyLogin can start a new task. Failed account and third-party logins
                // are not retried.
                if (log.getType() == TYPE.ANONY
                    && anonyLoginRetryTimes < 3
                    && NetworkStateUtil.isConnected()) {
                    anonyLoginRetryTimes++;
                    anonyLogin();
                }
            }
        }

        @Override
        public void onGetMyInfoFinish(boolean isSuccess, LoginInfo loginInfo,
            String message) {
            // Cleared before the retry check, because requestUserInfo returns early while
            // myInfoTask is set and could not start the retry otherwise.
            myInfoTask = null;
            if (isSuccess) {
                myInfoRetryTimes = 0;
                // Clearing the bag gift list makes mergeGifInfo ignore incoming gifts until the
                // room manager gets a new list.
                KuwoRoomManager.getInstance().setBagGifs(null);
            } else {
                // Example: a first failure raises the counter to 1 and retries, and the third
                // retry raises it to 3. The next failure then takes the else branch.
                if (myInfoRetryTimes < 3
                    && NetworkStateUtil.isConnected()) {
                    myInfoRetryTimes++;
                    Logger.e(TAG, "getMyInfoRetryTimes:" + myInfoRetryTimes);
                    requestUserInfo();
                } else {
                    ToastUtils.show(message);
                    LoginManager.getInstance().onLogout();
                }
            }
        }

        @Override
        public void onLogoutFinish(boolean successful, LoginInfo loginInfo) {
            // If the session holds both an anonymous uid and sid, it is rebuilt as an ANONY-only
            // session with them, so isLoggedIn turns false at once and no new anonymous request is
            // needed. Otherwise the session is dropped and a new anonymous login starts.
            if (UserInfoMgrImpl.this.loginInfo != null) {
                if (!TextUtils.isEmpty(UserInfoMgrImpl.this.loginInfo.getAnonyUid())
                    && !TextUtils.isEmpty(UserInfoMgrImpl.this.loginInfo
                    .getAnonySid())) {
                    // Turning off auto-login keeps the next autoLogin from signing the logged-out
                    // account back in.
                    ConfigMgr.setBoolean("", "login_auto_login_select", false,
                        false);
                    String anonyUid = UserInfoMgrImpl.this.loginInfo.getAnonyUid();
                    String anonySid = UserInfoMgrImpl.this.loginInfo.getAnonySid();
                    UserInfoMgrImpl.this.loginInfo = new LoginInfo();
                    UserInfoMgrImpl.this.loginInfo.setType(TYPE.ANONY);
                    UserInfoMgrImpl.this.loginInfo.setAnonyUid(anonyUid);
                    UserInfoMgrImpl.this.loginInfo.setAnonySid(anonySid);
                } else {
                    UserInfoMgrImpl.this.loginInfo = null;
                    ConfigMgr.setBoolean("", "login_auto_login_select", false,
                        false);
                    anonyLogin();
                }
            } else {
                // With no session at all, only the anonymous login is started; the auto-login flag
                // is left as it is.
                anonyLogin();
            }
            // The gift bag belongs to the previous user, so it is cleared in every branch.
            KuwoRoomManager.getInstance().setBagGifs(null);
        }

        // From here on, most callbacks only release the guard of their own request; the result
        // values they receive are not used here.
        @Override
        public void onModifyNicknameFinish(boolean isSuccess, String nickname,
            String message) {
            nickNameTask = null;
        }

        @Override
        public void onPhotoList(boolean isSuccess, List<String> photos,
            String msg, GiftSize callback) {
            fansListTask = null;
        }

        @Override
        public void onUserPage(boolean isSuccess, UserPageInfo userInfo,
            String message) {
            userPageTask = null;
        }

        @Override
        public void onAvatarUpload(boolean isSuccess, Bitmap bmp,
            String path, String filename) {
            avatarUploadTask = null;
        }

        @Override
        public void onMoneyList(boolean isSuccess, List<MoneyInfo> moneys,
            String message) {
            moneyListTask = null;
        }

        @Override
        public void onConsumeList(boolean isSuccess,
            List<ConsumeInfo> consumeList, String message) {
            consumeListTask = null;
        }

        @Override
        public void onPresentList(boolean isSuccess,
            List<PressentInfo> pressentList, String message) {
            pressentListTask = null;
        }

        @Override
        public void onSendGift(boolean isSuccess, String coin, String cpType,
            String message) {
            // Only a successful, non-empty, all-digit coin string replaces the balance, so an
            // error text or an empty value leaves the stored balance unchanged. onCoinSet and
            // onCoinRecharged follow the same rule.
            if ((isSuccess) && (StringUtils.isNotEmpty(coin))
                && (StringUtils.isDigits(coin))) {
                if (loginInfo != null) {
                    loginInfo.setCoin(coin);
                }
            }
        }

        @Override
        public void onCoinSet(boolean isSuccess, String coin, String message) {
            if ((isSuccess) && (StringUtils.isNotEmpty(coin))
                && (StringUtils.isDigits(coin))) {
                if (loginInfo != null) {
                    loginInfo.setCoin(coin);
                }

            }
        }

        @Override
        public void onCoinAdded(boolean isSuccess, String coin, String message) {
            if ((isSuccess) && (StringUtils.isNotEmpty(coin))
                && (StringUtils.isDigits(coin))) {
                // Adds to the balance instead of replacing it. For example, a stored "120" and an
                // added "30" give "150". It needs a stored all-digit balance, and both values must
                // fit in an int for parseInt.
                if (loginInfo != null
                    && StringUtils.isDigits(loginInfo.getCoin())) {
                    int _coin = Integer.parseInt(loginInfo.getCoin())
                        + Integer.parseInt(coin);
                    loginInfo.setCoin(String.valueOf(_coin));
                }
            }

        }

        @Override
        public void onCoinRecharged(boolean isSuccess, String coin,
            String message) {
            if ((isSuccess) && (StringUtils.isNotEmpty(coin))
                && (StringUtils.isDigits(coin))) {
                if (loginInfo != null) {
                    loginInfo.setCoin(coin);
                }

            }
        }

        @Override
        public void onMountList(boolean isSuccess,
            List<MountInfo> mountList, String message) {
            // Releases the guard of requestMountList.
            mountListTask = null;
        }

        @Override
        public void onUseMountResult(boolean isSuccess, String status,
            String message) {
            // Releases sysNoticeTask, which is the guard that useMount sets.
            sysNoticeTask = null;
        }

        @Override
        public void onNoticeList(boolean isSuccess,
            List<GetSysNoticeInfo> list, String message) {
            // Releases the guard of requestSysNoticeList.
            sysNoticeListTask = null;
        }

        @Override
        public void onAllNoticeReadResult(boolean isSuccess,
            boolean isFirstStar, String message) {
            // Releases the guard of setAllNoticeRead.
            allNoticeReadTask = null;
        }

        @Override
        public void onRemoveSysNoticeResult(boolean isSuccess,
            GetSysNoticeInfo info, String message) {
            // Releases the guard of deleteSystemNotice.
            removeSysNoticeTask = null;
        }

        @Override
        public void onDeleteSysNoticeResult(boolean isSuccess,
            GetSysNoticeInfo info, String message) {
            // Releases the guard of deleteNotice.
            deleteSysNoticeTask = null;
        }

        @Override
        public void onNorNoticeListResult(boolean isSuccess,
            List<GetSysNoticeInfo> list, String message) {
            // Releases the guard of requestNorNoticeList.
            norNoticeListTask = null;
        }

        @Override
        public void onNoticeCountResult(boolean isSuccess, boolean isBro,
            String msg) {
            // Releases the guard of checkNewMessage.
            noticeCountTask = null;
        }

        @Override
        public void onPasswordStatusResult(boolean isSuccess, boolean isBro,
            int type, String msg) {
            // Releases the guard of requestPasswordStatus.
            passwordStatusTask = null;
        }

        @Override
        public void onApiStatusResult(boolean isSuccess, boolean isBro,
            String msg) {
            // Releases apiStatusTask, which showCodeMessage sets.
            apiStatusTask = null;
        }

        @Override
        public void onSuccessShellResult(boolean isSuccess, boolean isBro,
            int type, String msg) {
            // Releases successShellTask, which showCountMessage sets.
            successShellTask = null;
        }

        @Override
        public void onExchangeRecords(boolean isSuccess,
            List<DrillExchangeRecordInfo> infos, String msg) {
            // Releases the guard of requestExchangeRecords.
            drillExchangeRecordTask = null;
        }

        @Override
        public void onStatusDescResult(boolean isSuccess, boolean isBro,
            String msg) {
            // Releases the guard of requestStatusDesc.
            statusDescTask = null;
        }

        @Override
        public void onUserCount(boolean isSuccess,
            UserInfoCntInfo userInfoCntInfo, String msg) {
            // Releases the guard of requestUserCntInfo.
            userInfoCntTask = null;
        }

        @Override
        public void onSignResult(boolean isSuccess,
            HashMap<String, String> userInfoMap, String message) {
            // The map is kept only on success; the guard is released in either case.
            if (isSuccess) {
                UserInfoMgrImpl.this.userInfoMap = userInfoMap;
            }
            signTask = null;
        }

        @Override
        public void onGenderChanged(boolean isSuccess, String gender,
            String msg) {
            // Releases coinTask, which is the guard that changeGender sets.
            coinTask = null;
        }

        @Override
        public void onPushInfoResult(boolean isSuccess, String cApp,
            String message) {
            // Releases pushInfoTask, which is the guard that setPhone sets.
            pushInfoTask = null;
        }

        @Override
        public void onGift(GifInfo gift) {
            // Incoming single gifts are folded into the room manager's bag list.
            mergeGifInfo(gift);
        }

        @Override
        public void onRoomEnterResult(boolean isSuccess, boolean isBro,
            String result) {
            // Releases liveRoomEnterTask, which is the guard that kickOutUser sets.
            liveRoomEnterTask = null;
        }

        @Override
        public void onRoomLeaveResult(boolean isSuccess, boolean isBro,
            String result) {
            // Releases liveRoomLeaveTask, which is the guard that opRoomAdmin sets.
            liveRoomLeaveTask = null;
        }
    };

    /**
     * These guards are declared after the listener. The anonymous class still works because it
     * reads them through the enclosing instance when a callback runs, not when it is created.
     */
    NetTask mountListTask = null;
    NetTask sysNoticeTask = null;
    NetTask allNoticeReadTask = null;
    NetTask removeSysNoticeTask = null;
    NetTask deleteSysNoticeTask = null;
    NetTask norNoticeListTask = null;
    NetTask noticeCountTask = null;
    NetTask passwordStatusTask = null;
    NetTask apiStatusTask = null;
    NetTask successShellTask = null;
    NetTask drillExchangeRecordTask = null;
    NetTask statusDescTask = null;
    NetTask userInfoCntTask = null;
    NetTask sysNoticeListTask = null;

    /*
     * 这里取完后台列表，保存到本地。
     */
    DefaultMvDataListener backListListener = new DefaultMvDataListener() {
        // Stores the fetched black list under "backList" as one of three values: the id list, "-1"
        // for a successful empty result, or "" after a failure. showBackListIfEmpty refetches only
        // when it finds "", so a failure is retried at the next login while an empty result is
        // not.
        @Override
        public void onBlackListLoaded(boolean isSuccess, String attentionRoomIds) {
            super.onBlackListLoaded(isSuccess, attentionRoomIds);
            // The preferences are opened through MainActivity's current instance.
            LiveRoomPrefs prefs = new LiveRoomPrefs(MainActivity.getInstance());
            Logger.e("",  "isSuccess=" + isSuccess);
            if (isSuccess) {
                if (!TextUtils.isEmpty(attentionRoomIds)) {
                    prefs.putString("backList", attentionRoomIds);
                    // The in-memory id cache is filled only when it is empty, so a second load
                    // does not duplicate ids. For example, "12,34" adds "12" and "34".
                    if (ParamKeys.cachedUserIds.size() <= 0 && !TextUtils.isEmpty(attentionRoomIds)){
                        String[] ids = attentionRoomIds.split(",");
                        for (int i = 0; i < ids.length; i++){
                            ParamKeys.cachedUserIds.add(ids[i]);
                        }
                    }
                } else {
                    prefs.putString("backList", "-1");
                }
            }else  {//异常就标记为空，下次再判断是否刷新
                prefs.putString("backList", "");
            }
        }
    };

    @Override
    public void registerObservers() {
        // Must run before any request result can release its guard; without it every guarded
        // request kind can run only once.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoListener);
        ObserverManager.attach(ObserverType.OBSERVER_BACK_LIST, backListListener);
    }

    @Override
    public void unregisterObservers() {
        // After detaching, results no longer reach this manager, so a guard that is set at that
        // moment stays set and its request method does nothing.
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoListener);
        ObserverManager.detach(ObserverType.OBSERVER_BACK_LIST, backListListener);
    }

    @Override
    public void autoLogin() {
        // Auto-login with stored credentials happens only when login_type names a valid TYPE
        // constant and the auto-login flag is set. An unknown name makes valueOf throw; the
        // exception is logged and the method falls back to an anonymous login.
        boolean autoLoginSelected = ConfigMgr.getBoolean("",
            "login_auto_login_select", false);
        String loginType = ConfigMgr.getString("", "login_type", "");
        boolean logined = false;

        if (!TextUtils.isEmpty(loginType)) {
            try {
                TYPE.valueOf(loginType);
                logined = autoLoginSelected;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                LogUtils.error(false, e);
            }
        }
        if (logined) {
            String password = ConfigMgr.getString("", "login_password", "");
            String name = ConfigMgr.getString("", "login_username", "");
            String id = ConfigMgr.getString("", "login_uid", "");
            String sid = ConfigMgr.getString("", "login_sid", "");
            // A pending auto-login blocks a second one; the ACCOUNT branch of onLogin clears this
            // guard.
            if (loginSignTask == null) {
                LoginInfo loginInfo = new LoginInfo(TYPE.valueOf(loginType));
                loginInfo.setName(name);
                loginInfo.setPwd(password);
                loginInfo.setId(id);
                loginInfo.setSid(sid);
                // Spaces are removed from the device model, for example "Pixel 7" becomes
                // "Pixel7", and an empty model is sent as "arr".
                String model = "";
                if (Build.MODEL.contains(" ")) {
                    model = Build.MODEL.replaceAll(" ", "");
                } else {
                    if (TextUtils.isEmpty(Build.MODEL)) {
                        model = "arr";
                    } else {
                        model = Build.MODEL;
                    }
                }
                // Builds a plain query string that is then encrypted as a whole. It carries the
                // stored ids, the URL-encoded user name and the encoded MD5 digest of the saved
                // password, followed by device, app and session details.
                StringBuilder builder = new StringBuilder();
                builder.append("uid=").append(loginInfo.getId()).append("");
                builder.append(loginInfo.getSid()).append("");
                String nameCode = StringUtils.encode(loginInfo.getName());
                builder.append("&username=").append(nameCode);
                String pwdCode = StringUtils.encode(DigestUtils.md5(loginInfo
                    .getPwd()));
                builder.append("&password=").append(pwdCode);
                builder.append("&dev_id=").append("show_mobile");
                builder.append("&dev_name=").append("jx");
                builder.append("&src=").append(AppInfo.apkName);
                builder.append("&urlencode=").append("1");
                builder.append(
                    "&devResolution=" + ScreenUtils.screenWidth + "*"
                        + ScreenUtils.screenHeight).append(
                    "");
                builder.append("&from=").append("android");
                builder.append("&devType=").append(model).append("");
                builder.append(AppInfo.sessionId);
                builder.append("&from=").append("android");
                builder.append("&version=").append(AppInfo.versionName);
                // The same device query suffix is appended to the account and third-party login
                // queries.
                builder.append(LevelUtils.buildDeviceQuery());
                // The encrypted bytes form one value that getAutoLoginUrl places into the request
                // URL, so the individual fields are not readable in the URL.
                String content = CryptoUtils
                    .encrypt(builder.toString().getBytes());
                loginSignTask = new NetTask(new LoginHandler(loginInfo),
                    UrlManager.getAutoLoginUrl(content));
                ThreadUtils.execute(loginSignTask);
            }
        } else {
            // With no usable stored login, the app still gets an anonymous identity.
            anonyLogin();
        }
    }

    /**
     * Anonymous sessions do not count as logged in, and a null session does not either.
     */
    @Override
    public boolean isLoggedIn() {
        return (loginInfo != null) && (loginInfo.getType() != TYPE.ANONY);
    }

    /**
     * Returns false only when the WeChat SDK gives no API object. A true result means the
     * authorization request was handed to the SDK, not that the user is logged in.
     */
    @Override
    public boolean loginByWx(Context context) {
        boolean result = true;
        IWXAPI api = WXAPIFactory.createWXAPI(context,
            "",
            true);
        if (api != null) {
            api.registerApp("");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "";
            api.sendReq(req);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Used as a precondition by requestUserPageInfo. It shows a toast and returns false when
     * offline or when no session exists, and returns true only when both checks pass.
     */
    private boolean checkNetworkAndLogin() {
        boolean result = false;
        if (!NetworkStateUtil.isConnected()) {
            ToastUtils.show("\u6ca1\u6709\u8054\u7f51\uff0c\u6682\u65f6\u4e0d\u80fd\u4f7f\u7528\u54e6");
        } else if (loginInfo == null) {
            ToastUtils.show("");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * At most one anonymous login runs at a time. onLogin clears the guard for ANONY results and
     * may call this method again to retry.
     */
    public void anonyLogin() {
        if (anonyLoginTask == null) {
            anonyLoginTask = new NetTask(new AnonymousLoginCallback(new LoginInfo(
                TYPE.ANONY)), UrlManager.getAnonyUserUrl());
            ThreadUtils.execute(anonyLoginTask);
        }
    }

    @Override
    public void requestUserInfo() {

        // Nothing is sent without a typed session or while a profile request is pending.
        if ((loginInfo == null) || (loginInfo.getType() == null)
            || (myInfoTask != null)) {
            return;
        } else {
            // Maps the login type to the app code the server expects: ACCOUNT gives "1", THIRD_QQ
            // "5", THIRD_SINA "6" and THIRD_WX "7". Any other type, such as ANONY, returns without
            // a request.
            String cApp = "";
            if ("ACCOUNT".equals(loginInfo.getType().name())) {
                cApp = "1";
            } else if ("THIRD_QQ".equals(loginInfo.getType().name())) {
                cApp = "5";
            } else if ("THIRD_SINA".equals(loginInfo.getType().name())) {
                cApp = "6";
            } else if ("THIRD_WX".equals(loginInfo.getType().name())) {
                cApp = "7";
            } else {
                return;
            }
            // The nickname is sent UTF-8 encoded, with the login name used when no nickname
            // exists. If encoding fails, or both are empty, an empty name is sent.
            String nickName = "";
            try {
                if (!TextUtils.isEmpty(loginInfo.getNickName())) {
                    nickName = StringUtils.encode(loginInfo.getNickName(),
                        "UTF-8");
                } else if (!TextUtils.isEmpty(loginInfo.getName())) {
                    nickName = StringUtils.encode(loginInfo.getName(), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The session object itself goes to the callback, which reports through
            // onGetMyInfoFinish to the retry logic above.
            myInfoTask = new NetTask(new SignInInfoRequest(loginInfo),
                UrlManager.getMyInfoFullUrl(String.valueOf(loginInfo.getId()),
                    loginInfo.getSid(), nickName, cApp));
            ThreadUtils.execute(myInfoTask);
        }
    }

    @Override
    public void wxLogin(String code) {
        // 点击微信登录后，首先通过openapi获取到code。然后通过code调用这个url。返回用户信息
        String weixinurl = "";
        // The authorization code is appended to the base URL, followed by the grant type. This
        // request has no guard, so every call sends one.
        weixinurl = weixinurl + code + "&grant_type=authorization_code";
        ThreadUtils.execute(new NetTask(new WxLoginHandler(), weixinurl));
    }

    /**
     * Acts only inside a room that has live info and with a non-empty uid and sid. It borrows
     * liveRoomEnterTask as its guard, which onRoomEnterResult releases.
     */
    @Override
    public void kickOutUser(String userId, String bid) {
        if (loginInfo != null) {
            String uid = loginInfo.getId();
            String sid = loginInfo.getSid();
            RoomInfo roominfo = KuwoRoomManager.getInstance().getRoomInfo();

            if ((roominfo != null) && (roominfo.getLiveInfo() != null)) {
                String roomId = roominfo.getRoomId();
                if ((StringUtils.isNotEmpty(uid))
                    && (StringUtils.isNotEmpty(sid)) && (liveRoomEnterTask == null)) {
                    liveRoomEnterTask = new NetTask(new SignStatusRequest(),
                        UrlManager.getKickUserUrl(String.valueOf(uid), sid,
                            userId, bid, roomId));
                    ThreadUtils.execute(liveRoomEnterTask);
                }
            }
        }
    }

    /**
     * Builds an ACCOUNT LoginInfo and passes it with the sign-up URL to LoginRegisterCallback,
     * which runs on the executor.
     */
    @Override
    public void register(String name, String nickName) {
        if (accountRegisterTask == null) {
            LoginInfo accountLoginInfo = new LoginInfo(TYPE.ACCOUNT);
            accountLoginInfo.setName(name);
            accountLoginInfo.setNickName(name);
            accountLoginInfo.setPwd(nickName);
            ThreadUtils.execute(new NetTask(new LoginRegisterCallback(
                accountLoginInfo), UrlManager.getSignUnameUrl(name, nickName)));
        }

    }

    /**
     * Sends the user name and the MD5 digest of the password in an encrypted query. The unhashed
     * password stays in the LoginInfo given to the callback, from which onLogin saves it for
     * auto-login.
     */
    @Override
    public void login(String name, String pwd) {
        if (accountLoginTask == null) {
            LoginInfo accountLoginInfo = new LoginInfo(TYPE.ACCOUNT);
            accountLoginInfo.setName(name);
            accountLoginInfo.setPwd(pwd);
            StringBuilder builder = new StringBuilder();
            String nameCode = StringUtils.encode(name);
            builder.append("username=").append(nameCode);
            String pwdCode = StringUtils.encode(DigestUtils.md5(pwd));
            builder.append("&password=").append(pwdCode);

            builder.append(LevelUtils.buildDeviceQuery());
            String content = CryptoUtils.encrypt(builder.toString()
                .getBytes());
            accountLoginTask = new NetTask(new LoginRequest(accountLoginInfo),
                UrlManager.getLoginKwUrl(content));
            ThreadUtils.execute(accountLoginTask);
        }
    }

    /**
     * Needs a current room with live info and a non-empty room id, uid and sid. liveRoomLeaveTask
     * serves as the guard, and onRoomLeaveResult releases it.
     */
    @Override
    public void opRoomAdmin(String cApp, String uin) {
        if (loginInfo != null) {
            String uid = loginInfo.getId();
            String sid = loginInfo.getSid();
            RoomInfo roominfo = KuwoRoomManager.getInstance().getRoomInfo();
            if ((roominfo != null) && (roominfo.getLiveInfo() != null)) {
                String roomId = roominfo.getRoomId();
                if (StringUtils.isNotEmpty(roomId) && StringUtils.isNotEmpty(uid)
                    && StringUtils.isNotEmpty(sid) && (liveRoomLeaveTask == null)) {
                    liveRoomLeaveTask = new NetTask(new SimpleStatusRequest(),
                        UrlManager.getRoomAdminOpUrl(String.valueOf(uid), sid, cApp, uin, roomId));
                    ThreadUtils.execute(liveRoomLeaveTask);
                }
            }
        }
    }

    /**
     * Only sends the logout request and unbinds the push alias. The session is reset later, in
     * onLogoutFinish, when the result is published.
     */
    @Override
    public void logout() {
        if (loginInfo != null) {
            ThreadUtils.execute(new NetTask(new JsonCheckRequest(loginInfo), UrlManager
                .getLogoutUrl(loginInfo.getId(), loginInfo.getSid())));
            PushManager.getInstance().unBindAlias(App.getInstance().getApplicationContext(), loginInfo.getId(), false);
        }
    }

    /**
     * Shares fansListTask with requestPhotos, so only one photo request of either kind runs at a
     * time; onPhotoList releases it.
     */
    @Override
    public void requestUserPhotos(String gender, GiftSize callback) {
        if (fansListTask == null) {
            fansListTask = new NetTask(new PicListHandler(callback),
                UrlManager.getXphotoInfoUrl(gender));
            ThreadUtils.execute(fansListTask);
        }
    }

    /**
     * Requires a network connection, a session and a non-empty nickname. The requester id comes
     * from LoginManager, not from this class's loginInfo.
     */
    @Override
    public void requestUserPageInfo(String nickName) {
        if ((checkNetworkAndLogin()) && (StringUtils.isNotEmpty(nickName))
            && (userPageTask == null)) {
            userPageTask = new NetTask(new UserInfoCallback(),
                UrlManager.getUserInfoUrl(LoginManager.getInstance()
                        .getUserId(),
                    nickName));
            ThreadUtils.execute(userPageTask);
        }
    }

    /**
     * The uid and sid in the upload URL come from LoginManager.
     */
    @Override
    public void updateUserPic(Bitmap bmp, String filename) {
        if (avatarUploadTask == null) {
            avatarUploadTask = new NetTask(new AvatarUploadCallback(bmp,
                filename), UrlManager.getAuditPictureUrl(filename,
                String.valueOf(LoginManager.getInstance().getUserId()),
                LoginManager.getInstance().getSid()));
            ThreadUtils.execute(avatarUploadTask);
        }
    }

    /**
     * The uid and sid come from LoginManager; of the arguments, only birthday is placed into the
     * URL.
     */
    @Override
    public void requestMoneyList(String userId, String phoneNum, String birthday) {
        if (moneyListTask == null) {
            moneyListTask = new NetTask(new MoneyListHandler(),
                UrlManager.getRechargeUrl(LoginManager.getInstance()
                        .getUserId(),
                    LoginManager.getInstance().getSid(), birthday));
            ThreadUtils.execute(moneyListTask);
        }
    }

    /**
     * The current user's id is passed twice, as both target and requester, along with the sid from
     * LoginManager.
     */
    @Override
    public void requestConsumeList(String cApp, String birthday) {
        if (consumeListTask == null) {
            consumeListTask = new NetTask(new ConsumeListHandler(),
                UrlManager.getConsumeUrl(LoginManager.getInstance().getUserId(),
                    LoginManager.getInstance().getUserId(), LoginManager
                        .getInstance().getSid()));
            ThreadUtils.execute(consumeListTask);
        }
    }

    /**
     * Like requestConsumeList, it uses the current user's own id for both id parameters.
     */
    @Override
    public void requestPressents(String userId, String bid) {
        if (pressentListTask == null) {
            pressentListTask = new NetTask(new GiftRecordRequest(),
                UrlManager.getSingerGiftRecUrl(LoginManager.getInstance()
                        .getUserId(),
                    LoginManager.getInstance().getUserId(), LoginManager
                        .getInstance().getSid()));
            ThreadUtils.execute(pressentListTask);
        }
    }

    /**
     * Sends 1 for online and 0 for offline. This request has no guard, so every call sends one.
     */
    @Override
    public void setOnlineStatus(boolean isOnline) {
        int status = 0;
        if (isOnline) {
            status = 1;
        }
        String url = UrlManager.getUpdateOnlineStatusUrl(String
                .valueOf(LoginManager.getInstance().getUserId()), LoginManager
                .getInstance().getSid(), status + "");
        ThreadUtils.execute(new NetTask(new OnlineStatusRequest(status), url));
    }

    /**
     * Needs a session and no pending request of this kind; onNorNoticeListResult releases the
     * guard.
     */
    @Override
    public void requestNorNoticeList(int type) {
        if (norNoticeListTask == null && loginInfo != null) {
            norNoticeListTask = new NetTask(new SysNoticeListHandler(),
                UrlManager.getNorNoticeListUrl(String.valueOf(loginInfo.getId()), loginInfo.getSid(), type));
            ThreadUtils.execute(norNoticeListTask);
        }
    }

    /**
     * Uses coinTask as its guard, which onGenderChanged releases. It reads id and sid from
     * loginInfo.
     */
    @Override
    public void changeGender(String cApp) {
        if (coinTask == null) {
            coinTask = new NetTask(new SimpleStatusCallback(cApp),
                UrlManager.updateGenderUrl(cApp, loginInfo.getId(),
                    loginInfo.getSid()));
            ThreadUtils.execute(coinTask);
        }
    }

    @Override
    public void requestPhotos(String status) {
        if (fansListTask == null) {
            fansListTask = new NetTask(new PicListHandler(null),
                UrlManager.getXphotoInfoUrl(status));
            ThreadUtils.execute(fansListTask);
        }
    }

    /**
     * Needs a session; onSuccessShellResult releases the guard.
     */
    @Override
    public void showCountMessage(String cApp, int type) {
        if (loginInfo != null && successShellTask == null) {
            successShellTask = new NetTask(new SuccessShellHandler(),
                UrlManager.exchangeShellUrl(loginInfo.getId(), loginInfo.getSid(), cApp, type));
            ThreadUtils.execute(successShellTask);
        }
    }

    /**
     * Type 1 sends cApp in two parameters, and type 2 sends cApp with the session value through a
     * second URL builder. onApiStatusResult releases the guard.
     */
    @Override
    public void showCodeMessage(String cApp, int type, String session) {
        if (apiStatusTask == null && loginInfo != null) {
            String url = null;
            if(type == 1) {
                url = UrlManager.updateChangePwdUrl(loginInfo.getId(),
                    loginInfo.getSid(), cApp, cApp, type);
            } else if(type == 2) {
                url = UrlManager.updateChangePwdUrl2(loginInfo.getId(),
                    loginInfo.getSid(), cApp, session, type);
            }
            if( null != url ){
                apiStatusTask = new NetTask(new ApiStatusCallback(),
                        url);
            }
            ThreadUtils.execute(apiStatusTask);
        }
    }

    /**
     * Needs a session; onExchangeRecords releases the guard.
     */
    @Override
    public void requestExchangeRecords() {
        if (loginInfo != null && drillExchangeRecordTask == null) {
            drillExchangeRecordTask = new NetTask(new DrillExchangeRecordHandler(),
                UrlManager.getExchangeRecordsUrl(loginInfo.getId(), loginInfo.getSid()));
            ThreadUtils.execute(drillExchangeRecordTask);
        }
    }

    /**
     * Needs a session; onPasswordStatusResult releases the guard.
     */
    @Override
    public void requestPasswordStatus() {
        if (loginInfo != null && passwordStatusTask == null) {
            passwordStatusTask = new NetTask(new PasswordStatusHandler(),
                UrlManager.checkShowChangeCodeUrl(loginInfo.getId(), loginInfo.getSid()));
            ThreadUtils.execute(passwordStatusTask);
        }
    }

    /**
     * The result goes to onSignResult, which stores the followed map on success; the id and sid
     * come from LoginManager.
     */
    @Override
    public void requestFollowedUids() {
        if (signTask == null) {
            signTask = new NetTask(new JsDataMapHandler(), UrlManager.getMyFocusUidUrl(
                LoginManager.getInstance().getUserId(), LoginManager.getInstance().getSid()));
            ThreadUtils.execute(signTask);
        }
    }

    /**
     * Needs a session; onNoticeCountResult releases the guard.
     */
    @Override
    public void checkNewMessage() {
        if (loginInfo != null && noticeCountTask == null) {
            noticeCountTask = new NetTask(new SysNoticeCountHandler(),
                UrlManager.getNoticeCountUrl(loginInfo.getId(), loginInfo.getSid()));
            ThreadUtils.execute(noticeCountTask);
        }
    }

    /**
     * A null notice returns at once. The notice goes to the callback so the result can name it,
     * and onDeleteSysNoticeResult releases the guard.
     */
    @Override
    public void deleteNotice(GetSysNoticeInfo info) {
        if (info == null) {
            return;
        }
        if (loginInfo != null && deleteSysNoticeTask == null) {
            deleteSysNoticeTask = new NetTask(new DeleteSysNoticeHandler(info),
                UrlManager.deleteNorNoticeUrl(String.valueOf(loginInfo.getId()), loginInfo.getSid(), info.getId()));
            ThreadUtils.execute(deleteSysNoticeTask);
        }
    }

    /**
     * Needs a session; onAllNoticeReadResult releases the guard.
     */
    @Override
    public void setAllNoticeRead() {
        if (loginInfo != null && allNoticeReadTask == null) {
            allNoticeReadTask = new NetTask(new StatusCheckCallback(),
                UrlManager.setAllNoticeReadUrl(String.valueOf(loginInfo.getId()), loginInfo.getSid()));
            ThreadUtils.execute(allNoticeReadTask);
        }
    }


    /**
     * Passes the current user's id twice, as owner and requester. onMountList releases the guard.
     */
    @Override
    public void requestMountList() {
        if (mountListTask == null) {
            if (loginInfo != null) {
                mountListTask = new NetTask(new MountListHandler(),
                    UrlManager.getMyPropsUrl(
                    String.valueOf(loginInfo.getId()), String.valueOf(loginInfo
                        .getId()), loginInfo.getSid()));
                ThreadUtils.execute(mountListTask);
            }
        }
    }

    /**
     * Needs a session. It uses sysNoticeTask as its guard, which onUseMountResult releases.
     */
    @Override
    public void useMount(String flag, String from) {
        if (loginInfo != null && sysNoticeTask == null) {
            sysNoticeTask = new NetTask(new UseResultCallback(),
                UrlManager.getStartShowUrl(
                    String.valueOf(loginInfo.getId()), loginInfo.getSid(), flag, from));
            ThreadUtils.execute(sysNoticeTask);
        }
    }

    /**
     * Uses pushInfoTask as its guard, which onPushInfoResult releases. It sends type 2 with the
     * given file and reads id and sid from loginInfo.
     */
    @Override
    public void setPhone(String bgFile) {
        if (pushInfoTask == null) {
            pushInfoTask = new NetTask(new ResultStatusHandler(),
                UrlManager.getPersonMvByVideoUrl(loginInfo.getId(), loginInfo.getSid(), 2,
                    bgFile));
            ThreadUtils.execute(pushInfoTask);
        }
    }

    /**
     * A null notice returns at once. onRemoveSysNoticeResult releases this guard, which is
     * separate from the one used by deleteNotice.
     */
    @Override
    public void deleteSystemNotice(GetSysNoticeInfo info) {
        if (info == null) {
            return;
        }
        if (loginInfo != null && removeSysNoticeTask == null) {
            removeSysNoticeTask = new NetTask(new RemoveSysNoticeHandler(info),
                UrlManager.deleteSysNoticeUrl(String.valueOf(loginInfo.getId()), loginInfo.getSid(), info.getId()));
            ThreadUtils.execute(removeSysNoticeTask);
        }
    }

    /**
     * URL-encodes the nickname with the one-argument URLEncoder overload, which uses the platform
     * default charset. onModifyNicknameFinish releases the guard.
     */
    @Override
    public void modifyName(String nickname) {
        if (nickNameTask == null) {
            nickNameTask = new NetTask(new StatusCodeCallback(nickname),
                UrlManager.getUpdateNicknameUrl(URLEncoder.encode(nickname),
                    loginInfo.getId(), loginInfo.getSid()));
            ThreadUtils.execute(nickNameTask);
        }
    }

    /**
     * Needs a session; onStatusDescResult releases the guard.
     */
    @Override
    public void requestStatusDesc(String status, String desc) {
        if (statusDescTask == null && loginInfo != null) {
            statusDescTask = new NetTask(new StatusDescHandler(),
                UrlManager.getStatusDescUrl(loginInfo.getId(), loginInfo.getSid(), status, desc));
            ThreadUtils.execute(statusDescTask);
        }
    }

    /**
     * Needs no session, only the target id; onUserCount releases the guard.
     */
    @Override
    public void requestUserCntInfo(String userId) {
        if (userInfoCntTask == null) {
            userInfoCntTask = new NetTask(new UserInfoCntHandler(),
                UrlManager.getUserInfoCntUrl(userId));
            ThreadUtils.execute(userInfoCntTask);
        }
    }

    /**
     * Synchronized on this manager, so merges from several callbacks do not interleave here. A
     * null gift or a missing bag list (cleared at login or logout) drops the gift. A bag entry
     * with the same gid and a version no higher than the gift's takes the gift's count and
     * version. For example, gid 5 at version 3 with count 2, updated by version 4 with count 7,
     * becomes version 4 with count 7. Otherwise the gift is appended.
     */
    private synchronized void mergeGifInfo(GifInfo gift) {
        if (gift == null)
            return;
        ArrayList<GifInfo> bagGifs = KuwoRoomManager.getInstance().getBagGifs();
        if (bagGifs == null)
            return;
        boolean hasMerge = false;
        for (GifInfo g : bagGifs) {
            if (gift.getGid() == g.getGid() && gift.getVersion() >= g.getVersion()) {
                g.setCnt(gift.getCnt());
                g.setVersion(gift.getVersion());
                hasMerge = true;
                break;
            }
        }
        if (hasMerge == false) {
            bagGifs.add(gift);
        }

    }

    @Override
    public void requestSysNoticeList(int usertype) {
        // Needs a session; onNoticeList releases the guard.
        if (sysNoticeListTask == null && loginInfo != null) {
            sysNoticeListTask = new NetTask(new SysNoticeRequest(),
                UrlManager.getSysNoticeListUrl(String.valueOf(loginInfo.getId()), loginInfo.getSid(), usertype));
            ThreadUtils.execute(sysNoticeListTask);
        }
    }

    /**
     * Runs only inside a room. The id and sid come from LoginManager's LoginInfo instead of this
     * class's field, and the request goes to the send-gift URL.
     */
    @Override
    public void setUserFields(String birthdate, String uid, String fbToken) {
        RoomInfo info = LoginManager.getRoomHolder().getRoomInfo();
        if (info != null) {
            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            danmuSendTask = new ThirdPartyLoginTask (
                UrlManager.getSendGiftUrl(loginInfo.getId(), loginInfo.getSid(), info.getRoomId(),
                    birthdate, uid, fbToken),
                new PlumesSendCallback());
            ThreadUtils.execute(danmuSendTask);
        }
    }

    /**
     * Runs only inside a room. It includes the room's server time value in the batch-gift URL and
     * passes the count and flags to GiftSendCallback to handle the result.
     */
    @Override
    public void showUserDetail(String gid, String uid, String cnt, String birthdate, String bid, boolean blackList) {
        RoomInfo info = LoginManager.getRoomHolder().getRoomInfo();
        if (info != null) {
            ThreadUtils.execute(new HttpRequestThread(UrlManager.getSendGiftBatchUrl(
                loginInfo.getId(), loginInfo.getSid(), info.getRoomId(), gid, birthdate, uid,
                cnt, String.valueOf(info.getSystm())),
                new GiftSendCallback(birthdate, cnt, bid, blackList)));
        }
    }

    /**
     * Needs an access token and an expiry; without them, or while a third-party login is pending,
     * nothing happens. Types other than THIRD_QQ and THIRD_SINA return without a request. This
     * variant sends the query unencrypted.
     */
    @Override
    public void showLoginInfo(LoginInfo loginInfo) {
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccessToken())
            && !TextUtils.isEmpty(loginInfo.getExpiresIn())) {
            if (thirdPartyLoginTask == null) {
                StringBuilder builder = new StringBuilder();
                if (loginInfo.getType() == TYPE.THIRD_QQ) {
                    builder.append("?");
                    builder.append("access_token=").append(loginInfo.getAccessToken());
                    builder.append("&expires_in=").append(loginInfo.getExpiresIn());
                    builder.append("&client=").append("android");
                    builder.append("&app_id=").append("");
                    builder.append("&urlencode=1&format=json");
                    builder.append("&dev_id=").append("show_mobile");
                    builder.append("&dev_name=").append("");
                    Logger.e(TAG, "LOGIN_QQ_URL requested");
                } else if (loginInfo.getType() == TYPE.THIRD_SINA) {
                    builder.append("http://api.example/US/2014/api/login_by_weibo.jsp" + "?");
                    builder.append("access_token=").append(loginInfo.getAccessToken());
                    builder.append("&expires_in=").append(loginInfo.getExpiresIn());
                    builder.append("&app_id=").append("");
                    builder.append("&type=weibo&format=json");
                    String nickName = loginInfo.getNickName();
                    String uname = "";
                    // A failure to encode the nickname is ignored and sends an empty uname.
                    try {
                        uname = StringUtils.encode(nickName, "utf-8");
                    } catch (Exception e) {
                    }
                    builder.append("&uname=").append(uname).append("");
                    builder.append(loginInfo.getHeadPic());
                    Logger.e(TAG, "LOGIN_SINA_URL requested");
                } else {
                    return;
                }

                thirdPartyLoginTask = new NetTask(new LoginMapCallback(loginInfo),
                    builder.toString());
                ThreadUtils.execute(thirdPartyLoginTask);
            }
        }
    }

    /**
     * Same precondition and guard as showLoginInfo, but the query, including the device suffix, is
     * encrypted before getLoginQqUrl or getLoginWeiboUrl places it into the URL. onLogin releases
     * the guard for THIRD_QQ and THIRD_SINA results.
     */
    @Override
    public void thirdPartyLogin(LoginInfo loginInfo) {
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccessToken())
            && !TextUtils.isEmpty(loginInfo.getExpiresIn())) {
            if (thirdPartyLoginTask == null) {
                StringBuilder builder = new StringBuilder();
                if (loginInfo.getType() == TYPE.THIRD_QQ) {
                    builder.append("access_token=").append(loginInfo.getAccessToken());
                    builder.append("&expires_in=").append(loginInfo.getExpiresIn());
                    builder.append("&app_id=").append("YOUR_QQ_APP_ID");
                    builder.append(LevelUtils.buildDeviceQuery());
                    String url = UrlManager.getLoginQqUrl(CryptoUtils.encrypt(builder.toString()
                            .getBytes()));
                    Logger.e(TAG, "LOGIN_QQ_URL requested");
                    thirdPartyLoginTask = new NetTask(new EncryptedThirdLoginCallback(loginInfo), url);
                    ThreadUtils.execute(thirdPartyLoginTask);
                } else if (loginInfo.getType() == TYPE.THIRD_SINA) {
                    builder.append("access_token=").append(loginInfo.getAccessToken());
                    builder.append("&expires_in=").append(loginInfo.getExpiresIn());
                    builder.append("&app_id=").append("YOUR_WEIBO_APP_ID");
                    builder.append("&type=weibo");
                    String nickName = loginInfo.getNickName();
                    String uname = "";
                    try {
                        uname = StringUtils.encode(nickName, "utf-8");
                    } catch (Exception e) {
                    }
                    builder.append("&uname=").append(uname).append("");
                    builder.append(loginInfo.getHeadPic());
                    builder.append(LevelUtils.buildDeviceQuery());
                    String url = UrlManager.getLoginWeiboUrl(CryptoUtils.encrypt(builder.toString()
                            .getBytes()));
                    Logger.e(TAG, "LOGIN_SINA_URL requested");
                    thirdPartyLoginTask = new NetTask(new EncryptedThirdLoginCallback(loginInfo), url);
                    ThreadUtils.execute(thirdPartyLoginTask);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Returns the live session object, not a copy, so changes made through it affect this manager.
     */
    @Override
    public synchronized LoginInfo getLoginInfo() {
        return loginInfo;
    }

    @Override
    public synchronized HashMap<String, String> getFollowedMap() {
        return userInfoMap;
    }

    /**
     * Stores the server time together with the local time of the sync, so later reads can move
     * forward without another sync.
     */
    @Override
    public void setServerTime(long systm) {
        localTimeAtSync = System.currentTimeMillis();
        Logger.e("systm", "set systm=" + new TimeFormatter(systm).format());
        serverTime = systm;
    }

    /**
     * Estimates the current server time as serverTime plus local time elapsed since the sync. For
     * example, a set of 1,000,000 at local 5,000 gives 1,003,000 at local 8,000. Before any set
     * both fields are 0, so the result is the local time.
     */
    @Override
    public long getServerTime() {
        long now = System.currentTimeMillis();
        long duration = now - localTimeAtSync;
        Logger.e("systm", "get systm=" + new TimeFormatter(duration + serverTime).format());
        return duration + serverTime;
    }

    public void checkApplySingerStatus() {
    }

    @Override
    public void showVideoInfo(final ApplySingerVideoBean bean) {
    }

    @Override
    public void showIdCardInfo(final ApplySingerIdCardInfoBean bean) {
    }

    /**
     * The guard is cleared right after the task is handed to the executor, so it does not block a
     * second call while the first is still running.
     */
    @Override
    public void submitApplySinger(final ApplySingerBean bean) {
        //申请主播
        if (applySingerTask == null) {
            applySingerTask = new SubmitApplySingerTask(bean);
            ThreadUtils.execute(applySingerTask);
            applySingerTask = null;
        }
    }

    @Override
    public String getUserId() {
        // Returns null instead of throwing when no session exists; getSid and getLoginStatus work
        // the same way.
        if (loginInfo == null) {
            return null;
        } else {
            return loginInfo.getId();
        }
    }

    @Override
    public String getSid() {
        if (loginInfo == null) {
            return null;
        } else {
            return loginInfo.getSid();
        }
    }

    @Override
    public int getLoginStatus() {
        if (loginInfo == null) {
            return UserInfo.LOGIN_STATUS_NOT_LOGIN;
        } else {
            return loginInfo.getLoginStatus();
        }
    }

    /**
     * As in submitApplySinger, the field is cleared straight after execute, so every call starts a
     * new task.
     */
    @Override
    public void loadBankInfo() {
        if (applySingerCheckTask == null) {
            applySingerCheckTask = new LoadBankInfoTask();
            ThreadUtils.execute(applySingerCheckTask);
            applySingerCheckTask = null;
        }
    }

    /**
     * Refetches only when "backList" holds "", meaning it was never stored or the last fetch
     * failed; a stored id list or "-1" skips the request. The result comes back through
     * backListListener.
     */
    public void showBackListIfEmpty() {
        boolean isEmpty = TextUtils.isEmpty(new LiveRoomPrefs(MainActivity.getInstance()).getString("backList", ""));
        if (isEmpty){
            String userId = LoginManager.getInstance().getUserId();
            String sid = LoginManager.getInstance().getSid();
            boolean isOpenUrl = 0 == 0;
            AccountRequester mgr = null;
            if (mgr == null) {
                if (isOpenUrl) {
                    mgr = new AccountRequester();
                }
            }
            if (mgr != null) {
                mgr.fetchUserList(userId, sid);
            }
        }
    }

    // ---------------------------------------------------------------- UserInfoMgr

    /** 头像换了：记下新的头像地址 */
    @Override
    public synchronized void setAvatarUrl(String avatarUrl) {
        if (loginInfo != null) {
            loginInfo.setPic(avatarUrl);
        }
    }

    /** 保存一项用户设置 */
    @Override
    public void setStringPair(String key, String value) {
        // Writes into the same config store that holds the saved login keys, so passing one of
        // those keys changes what autoLogin reads.
        ConfigMgr.setString("", key, value, false);
    }

    @Override
    public String getUserName() {
        return getSid();
    }

    @Override
    public boolean isLogin() {
        return isLoggedIn();
    }

    @Override
    public boolean isLogined() {
        return isLoggedIn();
    }

    @Override
    public LoginInfo getCurrentUser() {
        return getLoginInfo();
    }

    @Override
    public LoginInfo getCurrentUserInfo() {
        return getLoginInfo();
    }

    @Override
    public LoginInfo getUserInfo() {
        return getLoginInfo();
    }

    @Override
    public String getCurrentUserId() {
        return getUserId();
    }

    @Override
    public String getCurrentUserSid() {
        return getSid();
    }

    @Override
    public String getSessionId() {
        return getSid();
    }

    @Override
    public String getUserToken() {
        return getSid();
    }

    /**
     * Looks the user up in the current room's data, not in this manager's session.
     */
    @Override
    public UserInfo getUserInfo(String uid) {
        return KuwoRoomManager.getInstance().getUserById(uid);
    }

    /**
     * Synchronized like getLoginInfo. It returns null when no session exists.
     */
    @Override
    public synchronized String getAccount() {
        return loginInfo == null ? null : loginInfo.getName();
    }

    @Override
    public synchronized String getPassword() {
        return loginInfo == null ? null : loginInfo.getPwd();
    }

    @Override
    public HashMap<String, String> getFollowedUids() {
        return getFollowedMap();
    }

    /** 密码改了：保存的密码不能再用来自动登录 */
    @Override
    public void handlePasswordChanged() {
        // With the auto-login flag off, autoLogin takes the anonymous path until a new account
        // login saves fresh credentials.
        ConfigMgr.setString("", "login_password", "", false);
        ConfigMgr.setBoolean("", "login_auto_login_select", false, false);
    }

    @Override
    public void refreshUserInfo() {
        requestUserInfo();
    }

    @Override
    public void refresh() {
        requestUserInfo();
    }

    @Override
    public void loadUserPageInfo(String userId) {
        requestUserPageInfo(userId);
    }

    @Override
    public void loadUserCountInfo(String userId) {
        requestUserCntInfo(userId);
    }

    @Override
    public void requestUserExtraInfo(String userId) {
        requestPhotos(userId);
    }

    @Override
    public void refreshCarInfo() {
        requestMountList();
    }

    /** 把用户加入（type为1）或移出聊天黑名单 */
    @Override
    public void blockUser(String userId, String type) {
        // This request has no guard, so every call sends one; it needs a session and a non-empty
        // target id.
        if (loginInfo != null && StringUtils.isNotEmpty(userId)) {
            ThreadUtils.execute(new NetTask(new SimpleStatusRequest(),
                UrlManager.opChatBlacklistUrl(loginInfo.getId(), loginInfo.getSid(), userId, type)));
        }
    }

    @Override
    public void sendGift(String userId, String giftId, String count, String type, String priceType, boolean ignoreBalance) {
        // Forwards the arguments to showUserDetail by position.
        showUserDetail(userId, giftId, count, type, priceType, ignoreBalance);
    }

    @Override
    public void sendSingerGift(String singerId, String type, String tm) {
        // Forwards the three values to setUserFields by position.
        setUserFields(singerId, type, tm);
    }

    @Override
    public void reportWatchLive() {
        // The event name carries the room id, for example room "8801" gives "live_watch_8801", and
        // outside a room it is "live_watch".
        RoomInfo info = KuwoRoomManager.getInstance().getRoomInfo();
        StatisticsUtils.onEvent(info == null ? "live_watch" : "live_watch_" + info.getRoomId());
    }

    @Override
    public void reportWatching() {
        reportWatchLive();
    }
}
