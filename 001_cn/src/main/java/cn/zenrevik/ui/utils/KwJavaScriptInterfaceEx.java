/*
 * Connects pages shown in the app's WebViews to native code: a page calls jsCallNative with a JSON
 * string, which is parsed and then dispatched on the main thread by its "action" field to native
 * pages, dialogs, login, payment refreshes, room jumps and share data. Replies go back through
 * nativeCallJavascript, either to a callback name sent in the request or to fixed names such as
 * feedback_popupview and feedback_takephoto. Some callback names are stored in fields and answered
 * later, when other code calls refreshWebLoginMsg, refreshMyInfoMsg or sendSystemMsgToH5. Replies
 * that carry session or profile data are sent only while the hosting WebView shows one of the
 * app's own hosts. Each constructor attaches the photo-upload observer, and Releace must be called
 * to detach it again.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.observers.UserPicObserver;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live.LiveInfo2;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.liveplay.LivePlayFragment;
import cn.zenrevik.ui.room.fragment.RoomFragment;
import cn.zenrevik.ui.show.web.LoadDialogObserver;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面与客户端交互的JS接口
 */
public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface {

    private static final String TAG = "KwJavaScriptInterfaceEx";

    /**
     * Name under which the page script reaches this object; the share script in httpShareInfoJS
     * calls through window with this same name, so the two must stay in step.
     */
    public static final String JSInterface = "KuwoInterface";

    /**
     * 取页面标题和第一张可见图片，回调 jsSetShareInfo 设置分享信息
     */
    public static final String httpShareInfoJS = "javascript:try{"
            + "var getFirstImg = function(){\n" + "var imgs = document.getElementsByTagName('img');"
            + "var result = \"http://img.example/share/default_share.png\";"
            + "for(var i=0; i<imgs.length; i++){" + "var src =  imgs[i].src;"
            + "if(src.indexOf(\"data:image\") > -1){" + "   src = imgs[i].getAttribute(\"data-src\");" + "}"
            + "var srcWidth =  imgs[i].width;" + "if(src != \"\" && srcWidth>0){" + "result = src;" + "break;" + "}"
            + "}" + "return result;" + "};window.KuwoInterface.jsSetShareInfo(document.title,getFirstImg());"
            + "}catch(e){}";

    public WebView hideWebView;

    /**
     * Off-screen WebView created by control_loadnewpage. Each new request destroys the previous
     * one before replacing it, so at most one such view is held.
     */
    WebView web;

    /**
     * Static, so it is shared by every instance: the last ring URL started by control_playring,
     * compared against the next request to decide whether playback is new.
     */
    static String ourl = "";

    /**
     * Photo-source chooser shown by showPhotoEntrance; kept in a field so the two click listeners
     * can close it through dismissDialog.
     */
    private CommonDialog dialog;

    /**
     * Request code for the location-settings screen. It differs from CROP (30) and CROP_PICTURE
     * (31), so an activity-result handler can tell these results apart.
     */
    public static final int OPEN_GPS = 29;

    /**
     * Source tag handed to PageJumper whenever openNewWebPage opens a page.
     */
    private String psrc;

    private List<Music> payDownloadMusics;

    private List<Music> payPlayMusics;

    /**
     * Shows or hides the loading indicator for start_load_dialog and cancel_load_dialog; Releace
     * drops it, after which both actions do nothing.
     */
    private LoadDialogObserver loadObserver;

    /**
     * Both signing fields are reset to null whenever the page starts an Alipay or WeChat client
     * payment.
     */
    private String mWeixinSignBackUrl = null;

    /**
     * checkWXSignSatae invokes this function only while it is non-empty.
     */
    private String mWeixinSingBackFunction = null; // 需回调的Js函数

    private long rid = -1L;

    private java.util.List<Integer> selectedList = new ArrayList<Integer>();

    /**
     * Receives user-picture upload results. Only a non-empty json string produces a reply;
     * bSuccess is not consulted, and failures or an empty result send nothing to the page.
     */
    private UserPicObserver picObserver = new UserPicObserver() {
        @Override
        public void onUploadFinished(boolean bSuccess, String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Success reply has the form {"code":0,"url":<json>}, with the upload result
                    // string carried as the url value.
                    org.json.JSONObject obj = new org.json.JSONObject();
                    obj.put("code", 0);
                    obj.put("url", json);
                    nativeCallJavascript("feedback_takephoto", obj.toString());
                } catch (Exception e) {
                    Logger.logException(e);
                    // If building or sending the success reply throws, a second attempt reports
                    // {"code":1} to the same function so the page still hears back.
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject();
                        obj.put("code", 1);
                        nativeCallJavascript("feedback_takephoto", obj.toString());
                    } catch (JSONException e1) {
                        Logger.logException(e1);
                    }
                }
            }
        }

        @Override
        public void onUploadFailed(String err) {

        }

        @Override
        public void onPortraitReady(boolean isProtraitOK, Bitmap pic) {
        }
    };

    /**
     * Set by control_login and answered once by refreshWebLoginMsg, which clears it after a
     * successful call.
     */
    private String mLoginCallBack;

    /**
     * Set by goto_login_page; refreshWebLoginMsg answers it with result, uid, uname and pic, and
     * only while the page is one of the app's own.
     */
    private String mBangLoginCallBack;
    /**
     * Set by control_getnotifyinfo and cleared by control_closesmallpage and control_closebigpage;
     * while it is null or empty sendSystemMsgToH5 forwards nothing.
     */
    private String systemMsgCallBack;
    /**
     * Command names split from a "|"-separated notify value; null or empty means every command is
     * forwarded.
     */
    private String[] systemMsgNotifyFilter;

    /**
     * Set by control_login_getmyinfo, and by control_pay_fragment when already logged in;
     * refreshMyInfoMsg answers it once login reports "1".
     */
    private String mConLoginMyinfoCallBack;

    /**
     * Callback URL sent along with a WeChat client payment start.
     */
    private String mWxCallBackUrl;

    String shareCallBack;

    /**
     * Receives share data built by control_add_share and jsSetShareInfo; while it is null that
     * data is discarded.
     */
    public ShareControl shareControl;

    public interface ShareControl {
        void addShareInfo(LiveInfo2 info);
    }

    /**
     * Attaching here means the instance keeps receiving upload events until Releace detaches it.
     */
    public KwJavaScriptInterfaceEx() {
        super();
        ObserverManager.attach(ObserverType.OBSERVER_USERPIC, picObserver);
    }

    /**
     * Same as the no-argument constructor, but binds to the given KwWebView through the parent
     * class.
     */
    public KwJavaScriptInterfaceEx(KwWebView wv) {
        super(wv);
        ObserverManager.attach(ObserverType.OBSERVER_USERPIC, picObserver);
    }

    public void setLoadObserver(LoadDialogObserver loadObserver) {
        this.loadObserver = loadObserver;
    }

    /**
     * Detaches the upload observer and drops the loading observer before the parent releases its
     * own state, so no upload result reaches a released page.
     */
    @Override
    public void Releace() {
        ObserverManager.detach(ObserverType.OBSERVER_USERPIC, picObserver);
        if (loadObserver != null) {
            loadObserver = null;
        }
        super.Releace();
    }

    public String getPsrc() {
        return psrc;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public java.util.List<Music> getPayDownloadMusics() {
        return payDownloadMusics;
    }

    public void setPayDownloadMusics(java.util.List<Music> payDownloadMusics) {
        this.payDownloadMusics = payDownloadMusics;
    }

    public java.util.List<Music> getPayPlayMusics() {
        return payPlayMusics;
    }

    public void setPayPlayMusics(java.util.List<Music> payPlayMusics) {
        this.payPlayMusics = payPlayMusics;
    }

    public String getWeixinSignBackUrl() {
        return mWeixinSignBackUrl;
    }

    /**
     * WebView calls this on its own background thread, not the UI thread. Input that fails to
     * parse as a JSON object is logged and dropped without any reply to the page.
     */
    @Override
    @JavascriptInterface
    public void jsCallNative(String object) {
        Logger.debug(TAG, "jsCallNative: " + object);
        org.json.JSONObject objson = null;
        try {
            objson = new org.json.JSONObject(object);
        } catch (JSONException e) {
            Logger.debug(TAG, "jsCallNative Json格式错误 : " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {

        }
        if (objson == null) {
            return;
        }
        // Dispatch moves to the main thread because most actions open dialogs, fragments or a
        // WebView.
        processJsonOnUIThread(objson);
    }

    // 在主线程按 action 分发H5的调用
    private void processJsonOnUIThread(final org.json.JSONObject objson) {
        // objson is captured as final so the posted callback reads the same parsed request after
        // jsCallNative has returned.
        ObserverManager.runOnMainThread(new ObserverManager.EventCallback() {

            @Override
            public void call() {
                // optString yields "" when "action" is missing, so such a request matches no
                // branch and does nothing.
                String action = objson.optString("action");
                if ("goto_client_comment".equals(action)) {
                } else if ("control_play_song_status".equals(action)) {
                    playSong(objson);
                } else if ("control_StartMediaPlayer".equals(action)) {
                    StartMediaPlayer();
                } else if ("control_UploadFile".equals(action)) {
                    // Uploading runs on a fresh thread so network work never blocks the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile();
                        }
                    }).start();
                } else if ("control_share_imgurl".equals(action)) {
                    preDownloadShareImg(objson);
                } else if ("control_stopringplayer".equals(action)) {
                    // The "from" value is remembered in the inherited field and reported through
                    // sendmessage before the ring player is released.
                    fromsource = objson.optString("from");
                    sendmessage(fromsource);
                    ReleacePlayer();
                } else if ("control_playring".equals(action)) {
                    // Ring playback counts as a replay only when the URL matches the static ourl
                    // and resetplay is unset. Example: ourl "" and url A gives mIsNew true and
                    // ourl A; a second call with A then gives mIsNew false and replay false.
                    String url = objson.optString("url");
                    RingId = objson.optString("ringid");
                    KwJavaScriptInterfaceEx.this.ringwebplayerid = RingId;
                    if (ourl.equals(url) && !KwJavaScriptInterfaceEx.this.resetplay) {
                        KwJavaScriptInterfaceEx.this.mIsNew = false;
                        KwJavaScriptInterfaceEx.this.replay = false;
                    } else {
                        KwJavaScriptInterfaceEx.this.mIsNew = true;
                        ourl = url;
                        KwJavaScriptInterfaceEx.this.resetplay = false;
                    }
                    StartRingplayer(url);
                } else if ("control_get_deviceinfo".equals(action)) {
                    // Device info goes to the fixed function feedback_ardeviceinfo rather than to
                    // a callback named in the request.
                    String str = get_dev_info();
                    try {
                        nativeCallJavascript("feedback_ardeviceinfo", str);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if ("control_inapp_url".equals(action)) {
                    openNewWebPage(objson);
                } else if ("control_playlocalmusic".equals(action)) {
                } else if ("control_takephoto".equals(action)) {
                } else if ("control_getlocation".equals(action)) {
                    getLocation();

                } else if ("control_popupview".equals(action)) {
                    showPopupView(objson);
                } else if ("control_refresh_flowstate".equals(action) || "control_collectsonglist".equals(action)) {
                } else if ("pay_fragment".equals(action)) {
                    PageJumper.openPayDetail(1);
                } else if ("control_login".equals(action)) {
                    // The login page opens first, and the callback is stored only if the request
                    // names one; it is answered later from refreshWebLoginMsg.
                    PageJumper.openLogin(false);
                    if (objson.has("callback")) {
                        KwJavaScriptInterfaceEx.this.mLoginCallBack = objson.optString("callback");
                    }
                } else if ("goto_login_page".equals(action)) {
                    // 登陆页面，登录成功后回调 result、uid、uname、pic
                    PageJumper.openLogin(false);
                    if (objson.has("callback")) {
                        KwJavaScriptInterfaceEx.this.mBangLoginCallBack = objson.optString("callback");
                    }
                } else if ("control_login_getmyinfo".equals(action)) {
                    // The callback is stored before the login guide appears, so a later
                    // refreshMyInfoMsg with "1" can answer it.
                    KwJavaScriptInterfaceEx.this.mConLoginMyinfoCallBack = objson.optString("callback");
                    LoginGuide.showLogin();
                } else if ("control_getmyinfo".equals(action)) {
                    // controlGetMyInfo returns "" when nobody is logged in or the page is not one
                    // of the app's own, so the callback then receives an empty string.
                    String callback = objson.optString("callback");
                    nativeCallJavascript(callback, controlGetMyInfo());
                } else if ("control_getmyinfoobj".equals(action)) {
                    String callback = objson.optString("callback");
                    nativeCallJavascript(callback, controlGetMyInfoObj());
                } else if ("control_getenterinfo".equals(action)) {
                    String callback = objson.optString("callback");
                    nativeCallJavascript(callback, controlGetEnterInfo());
                } else if ("control_loadnewpage".equals(action)) {
                    // An empty url is ignored and leaves any existing off-screen view in place;
                    // otherwise the old view is destroyed before a new JavaScript-enabled one
                    // loads the URL.
                    String url = objson.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        if (web != null) {
                            web.destroy();
                        }
                        web = new WebView(MainActivity.getInstance());
                        web.getSettings().setJavaScriptEnabled(true);
                        web.loadUrl(url);
                    }
                } else if ("pay_finish".equals(action)) {
                    // Payment-complete actions only ask the user manager to reload account data;
                    // the car purchase also reloads car data.
                    LoginManager.getUserMgr().refreshUserInfo();

                } else if ("pay_vip_finish".equals(action)) {
                    LoginManager.getUserMgr().refreshUserInfo();
                } else if ("pay_car_finish".equals(action)) {
                    LoginManager.getUserMgr().refreshUserInfo();
                    LoginManager.getUserMgr().refreshCarInfo();
                } else if ("pay_getuesrinfo".equals(action)) {
                    try {
                        String callback = objson.optString("callback");
                        nativeCallJavascript(callback, getUserInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("pay_getvipinfo".equals(action)) {
                    try {
                        String callback = objson.optString("callback");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("pay_getbuyproducts".equals(action)) {
                    try {
                        String callback = objson.optString("callback");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("pay_result".equals(action)) {
                    doAcitionForPayResult();
                } else if ("pay_finished".equals(action)) {
                    setVipPayFinished(true);
                } else if ("pay_start_aliclient".equals(action)) {
                    // Starting a client payment clears any pending WeChat signing state first.
                    mWeixinSignBackUrl = null;
                    mWeixinSingBackFunction = null;
                    String info = objson.optString("pay_aliclient_msginfo");
                    String callback = objson.optString("callback_url");

                    if (!TextUtils.isEmpty(info)) {
                    }
                } else if ("pay_start_wxclient".equals(action)) {
                    mWeixinSignBackUrl = null;
                    mWeixinSingBackFunction = null;
                    String info = objson.optString("pay_wxclient_msginfo");
                    String callback = objson.optString("callback_url");
                    // The WeChat payment callback URL is kept for later, unlike the Alipay one,
                    // which stays local.
                    mWxCallBackUrl = callback;
                    if (!TextUtils.isEmpty(info)) {
                    }
                } else if ("start_load_dialog".equals(action)) {
                    if (loadObserver != null) {
                        loadObserver.showLoading();
                    }
                } else if ("cancel_load_dialog".equals(action)) {
                    if (loadObserver != null) {
                        loadObserver.hideLoading();
                    }
                } else if ("is_compatible_client_pay".equals(action)) {
                    try {
                        String callback = objson.optString("callback");
                        // Always answers "1" to the page's compatibility query.
                        nativeCallJavascript(callback, "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("control_ksing_popwindow".equals(action)) {
                    showMiddlePopwindow(objson);
                } else if ("closercmwindow".equals(action)) {
                    FragmentControl.getInstance().closeTopFragment();
                } else if ("pay_tag_define".equals(action)) {
                    try {
                        String callback = objson.optString("callback");
                        nativeCallJavascript(callback, builderPayTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("goto_artist_page".equals(action)) {
                    jumpToArtistPage(objson);
                } else if ("goto_playlist_page".equals(action)) {
                    jumpToPlayListPage(objson);
                } else if ("goto_album_page".equals(action)) {
                    jumpToAlbumPage(objson);
                } else if ("goto_user_main_page".equals(action)) {
                    jumpToUserInfo(objson);
                } else if ("control_pay_fragment".equals(action)) {
                    // checkLogin shows the login guide when nobody is logged in, and then neither
                    // the callback is stored nor the pay page opened.
                    if (checkLogin()) {
                        KwJavaScriptInterfaceEx.this.mConLoginMyinfoCallBack = objson.optString("callback");
                        PageJumper.openPayDetail(1);
                    }
                } else if ("control_refresh_coin".equals(action)) {
                    // 刷新本地用户余额
                    LoginInfo info = LoginManager.getUserMgr().getCurrentUser();
                    if (info != null) {
                        String coin = objson.optString("coin");
                        if (StringUtils.isNotEmpty(coin) && StringUtils.isNumeric(coin)) {
                            info.setCoin(objson.optString("coin"));
                        }
                    }
                } else if ("control_getversion".equals(action)) {
                    // Reply fields: fixed src, app version, device hash, app uid and local IP. If
                    // any put throws, the callback is never invoked.
                    String callback = objson.optString("callback");
                    org.json.JSONObject obj = new org.json.JSONObject();
                    try {
                        obj.put("src", "android_jx");
                        obj.put("version", AppInfo.getVersionName());
                        obj.put("from", AppInfo.getDeviceHash());
                        obj.put("macid", AppInfo.getAppUid());
                        obj.put("ip", ScreenUtils.getLocalIp(MainActivity.getInstance()));
                        nativeCallJavascript(callback, obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("control_closesmallpage".equals(action)) {
                    // Clearing the callback when a notice page closes stops sendSystemMsgToH5 from
                    // calling a page that is gone.
                    systemMsgCallBack = null;
                    RoomNotifier.closeSmallPage();
                } else if ("control_closebigpage".equals(action)) {
                    systemMsgCallBack = null;
                    RoomNotifier.closeBigPage();
                } else if ("control_getnotifyinfo".equals(action)) {
                    // Example: notify "a|b" gives the filter ["a","b"]; the pipe is escaped
                    // because split takes a regex. An empty notify keeps the previous filter.
                    systemMsgCallBack = objson.optString("callback");
                    String filter = objson.optString("notify");
                    if (StringUtils.isNotEmpty(filter)) {
                        systemMsgNotifyFilter = filter.split("\\|");
                    }
                } else if ("control_openbigh5".equals(action)) {
                    String url = objson.optString("url");

                    // "type" defaults to 1 when absent and is passed through as the big page's
                    // type flag.
                    int iszhuboid = objson.optInt("type", 1);
                    Logger.info(TAG, "objson " + objson);
                    RoomNotifier.openBigPage(StringUtils.decodeUrl(url), false, null, iszhuboid);
                } else if ("control_pushpage".equals(action)) {
                    // Both url and title arrive URL-encoded; an empty title is passed as null, and
                    // an empty url opens nothing.
                    String url = objson.optString("url");
                    String title = objson.optString("title", "");
                    Logger.info(TAG, "objson " + objson);
                    if (StringUtils.isNotEmpty(url)) {
                        PageJumper.openWebPageWithBack(StringUtils.decodeUrl(url),
                                StringUtils.isNotEmpty(title) ? StringUtils.decodeUrl(title) : null, true, false);
                    }
                } else if ("control_open_room".equals(action)) {
                    // The empty check is repeated inside H5JumpToNativeRoom, which also picks how
                    // to leave the current room.
                    String roomId = objson.optString("roomId");
                    if (TextUtils.isEmpty(roomId)) {
                        ToastUtils.show("跳转房间号为空，不能跳转");
                    } else {
                        H5JumpToNativeRoom(roomId);
                    }
                } else if ("control_add_share".equals(action)) {
                    // Each share field arrives URL-encoded and is decoded before storing; missing
                    // fields decode from "".
                    LiveInfo2 shareInfo = new LiveInfo2();
                    shareInfo.setTitle(StringUtils.decodeUrl(objson.optString("title")));
                    shareInfo.setLiveUrl(StringUtils.decodeUrl(objson.optString("url")));
                    shareInfo.setDepict(StringUtils.decodeUrl(objson.optString("desc")));
                    shareInfo.setBannerPic(StringUtils.decodeUrl(objson.optString("pic")));
                    if (shareControl != null) {
                        shareControl.addShareInfo(shareInfo);
                    }
                }
            }
        });

    }

    /**
     * Returns a label for the three codes "z1", "8" and "15", and null for any other code,
     * including null.
     */
    private static String getFrome(String froem) {
        String f = null;
        if ("z1".equals(froem)) {
            f = "专栏";
        } else if ("8".equals(froem)) {
            f = "歌单";
        } else if ("15".equals(froem)) {
            f = "单曲";
        }
        return f;
    }

    /**
     * Returns a one-flag JSON object as a string, or "" if building it throws.
     */
    private String buildAlbumTag() {
        String payTag = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("showPhotoAlbum", "1");

            payTag = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payTag;
    }

    /**
     * Returns early when the request has no usable "musiclist" or it yields no entries.
     */
    private void playSong(JSONObject obj) {
        List<Music> ms = parseMusicArray(obj);
        if (ms == null || ms.isEmpty()) {
            return;
        }
        Music m = ms.get(0);
    }

    private void jumpToPlayListPage(JSONObject objjson) {
        try {
            objjson.optString("pid");
            objjson.optString("name");
        } catch (Exception e) {
        }
    }

    private void jumpToAlbumPage(JSONObject objjson) {
        try {
            objjson.optString("albumid");
            objjson.optString("name");
        } catch (Exception e) {
        }
    }

    private void jumpToUserInfo(JSONObject objjson) {
        try {
            objjson.optString("uid");
            objjson.optString("uname");
        } catch (Exception e) {
        }
    }

    private void jumpToArtistPage(JSONObject objjson) {
        try {
            objjson.optString("artistid");
            objjson.optString("artistname");
        } catch (Exception e) {
        }

    }

    // 支付签约的回调
    public void checkWXSignSatae() {
        // Nothing is called while the stored function name is null or empty; otherwise the
        // function is invoked with a null argument.
        if (!TextUtils.isEmpty(mWeixinSingBackFunction)) {
            try {
                String str = null;
                nativeCallJavascript(mWeixinSingBackFunction, str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells the page which payment features the client supports: four flags, each "1". The string
     * answers pay_tag_define, and is "" if building it throws.
     */
    private String builderPayTag() {
        String payTag = "";

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("renewal", "1");
            jsonObj.put("gotoZqAndBuy", "1");
            jsonObj.put("renewalwx", "1");
            jsonObj.put("webPagePay", "1");// H5页面支付场景

            payTag = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payTag;
    }

    /**
     * Single-button layout: the title is read but hidden, "leftbutton" becomes the middle button
     * with buttonindex 0, and an optional "rightbutton" adds a second button with index 1.
     */
    private void showMiddlePopwindow(JSONObject obj) {
        String title = obj.optString("title");
        String msg = obj.optString("message");
        String left = obj.optString("leftbutton");
        final String tag = obj.optString("tag");
        final String right = obj.optString("rightbutton");

        final CommonDialog popup = new CommonDialog(MainActivity.getInstance(), 0);
        popup.hideTitle();
        popup.setMessage(msg);
        popup.setMidBtn(left, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    JSONObject obj = new JSONObject();
                    // Each button echoes the request's tag, so the page can tell which popup was
                    // answered.
                    obj.put("tag", tag);
                    obj.put("buttonindex", 0);
                    nativeCallJavascript("feedback_popupview", obj.toString());
                } catch (JSONException e) {
                    Logger.logException(e);
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
        if (!TextUtils.isEmpty(right)) {
            popup.setOkBtn(right, new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("tag", tag);
                        obj.put("buttonindex", 1);
                        nativeCallJavascript("feedback_popupview", obj.toString());
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            });
        }

        // Touching outside does not close the dialog, so it ends only through one of its buttons.
        popup.setCanceledOnTouchOutside(false);
        popup.show();

    }

    public void onNotifySuccess() {

    }

    /**
     * Closes the topmost fragment, the payment page that reported its result.
     */
    private void doAcitionForPayResult() {
        FragmentControl.getInstance().closeTopFragment();
    }

    /**
     * Returns "" when nobody is logged in, when the page is not one of the app's own, or when
     * building the JSON fails; otherwise a flat profile with platform fixed to "ar".
     */
    private String getUserInfo() {
        String res = "";
        LoginInfo info = LoginManager.getUserMgr().getCurrentUser();
        if (info == null || !isOwnPage()) {
            return res;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("username", info.getName());
            obj.put("nikename", info.getNickName());
            obj.put("pic", info.getHeadPic());
            obj.put("uid", info.getId());
            obj.put("sid", info.getSid());
            obj.put("platform", "ar");

        } catch (Exception e) {
            e.printStackTrace();
            return res;
        }

        return obj.toString();
    }

    /**
     * 直接打开新的WebPage
     * 
     * @param objjson
     */
    void openNewWebPage(JSONObject objjson) {
        // optString never returns null, so the pageType null check is redundant but harmless; a
        // missing "pagetype" counts as the normal case.
        final String url = objjson.optString("url");
        final String title = objjson.optString("title");
        final String pageType = objjson.optString("pagetype");

        // The page opens only if the audition network guard calls onAllowed; otherwise nothing
        // happens.
        AuditionPlayGuard.checkAuditionNetwork(new AuditionPlayGuard.AuditionCallback() {
            @Override
            public void onAllowed() {
                // "special" pages open through openWebPageOptions with its flag false; every other
                // value opens an ordinary web page.
                if (pageType != null && pageType.equals("special")) {
                    PageJumper.openWebPageOptions(url, title, psrc, false);
                } else {
                    PageJumper.openWebPage(url, title, psrc);
                }
            }
        });
    }

    /**
     * Returns null when "musiclist" is absent or not an array, otherwise a possibly empty list.
     * Elements that are not plain JSONObjects, or that fail parseMusic, are skipped. Example:
     * [{musicrid,name}, "x", {name}] yields one Music.
     */
    private java.util.List<Music> parseMusicArray(org.json.JSONObject obj) {
        java.util.List<Music> arr = null;
        if (obj.has("musiclist")) {
            org.json.JSONArray jarr = obj.optJSONArray("musiclist");
            if (jarr != null) {
                arr = new java.util.ArrayList<Music>();
                for (int i = 0; i < jarr.length(); i++) {
                    Object k = jarr.opt(i);
                    // Comparing class names accepts only JSONObject itself, so subclasses and
                    // other element types are skipped.
                    if (k != null && k.getClass().getName().equals(org.json.JSONObject.class.getName())) {
                        org.json.JSONObject jobj = (org.json.JSONObject) jarr.opt(i);
                        if (jobj == null) {
                            continue;
                        }
                        Music m = parseMusic(jobj);
                        if (m != null) {
                            arr.add(m);
                        }
                    }
                }
            }
        }
        return arr;
    }

    /**
     * 直接解析音乐,先要求有music rid与name字段
     * 
     * @param jobj
     */
    private Music parseMusic(JSONObject jobj) {
        // An entry must carry both "musicrid" and "name", or null is returned and the caller drops
        // it.
        if (jobj == null || !jobj.has("musicrid") || !jobj.has("name")) {
            return null;
        }

        return new Music();
    }

    /**
     * Same walk as parseMusicArray, but also tolerates a null request and applies parseMV's rules
     * to each element.
     */
    private java.util.List<Music> parseMVArray(JSONObject obj) {
        java.util.List<Music> arr = null;
        if (obj != null && obj.has("musiclist")) {
            org.json.JSONArray jarr = obj.optJSONArray("musiclist");
            if (jarr != null) {
                arr = new java.util.ArrayList<Music>();
                for (int i = 0; i < jarr.length(); i++) {
                    Object k = jarr.opt(i);
                    if (k != null && k.getClass().getName().equals(org.json.JSONObject.class.getName())) {
                        org.json.JSONObject jobj = (org.json.JSONObject) jarr.opt(i);
                        if (jobj == null) {
                            continue;
                        }
                        Music m = parseMV(jobj);
                        if (m != null) {
                            arr.add(m);
                        }
                    }
                }
            }
        }
        return arr;
    }

    private Music parseMV(org.json.JSONObject jobj) {
        // An MV entry needs all three of "mvid", "mvname" and "mvquality"; missing any one returns
        // null.
        if (jobj == null || !jobj.has("mvid") || !jobj.has("mvname") || !jobj.has("mvquality")) {
            return null;
        }

        Music m = new Music();

        return m;
    }

    void doShare(JSONObject obj) {
        String title = obj.optString("title");
        String url = obj.optString("url");
        String weibo = obj.optString("weibo");
        // The Weibo text wraps the page's "weibo" value in a fixed prefix and a trailing mention.
        weibo = "分享网页：" + weibo + "(@示例应用)";
        String qq = obj.optString("qqspace");
        String wxopenid = obj.optString("wxmsg");
        String wxdec = obj.optString("wxdes");
        String imgurl = obj.optString("imgurl");
        String useSimple = obj.optString("useSimple");

    }

    private void saveInt(String tag, int v) {

    }

    /**
     * Needs the main activity as a context; when it is null the chooser is not shown. The item
     * texts and listeners are index-aligned, so camera is item 0 and album is item 1.
     */
    public void showPhotoEntrance() {

        final Context context = MainActivity.getInstance();
        if (context == null) {
            Logger.debug(TAG, "getActivity error!");
            return;
        }

        dialog = new CommonDialog(context);
        dialog.setTitleBarVisibility(View.GONE);
        String[] texts = new String[] { context.getString(R.string.alert_take_photo),
                context.getString(R.string.alert_photo_album) };
        OnClickListener[] listeners = new OnClickListener[] { toCamaro, toLocal };
        dialog.setCanceledOnTouchOutside(true);
        dialog.setListItems(texts, listeners);
        dialog.show();
    }

    /**
     * Asks the camera to write into a new temp file named after the current time in milliseconds,
     * for example 1700000000000.jpg, inside the temp picture directory.
     */
    OnClickListener toCamaro = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 拍照动作
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String path = System.currentTimeMillis() + ".jpg";
            Uri tempUri = Uri.fromFile(new File(RandomUtils.getDirectory(DirUtils.DIR_TEMP_PIC), path));
            // Only the file name is stored, under the key pic_temp_web_h5, so the activity-result
            // handler can find the photo after the camera returns.
            ConfigManager.setStringValue("", "pic_temp_web_h5", path, false);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            PackageManager pm = (App.getInstance().getApplicationContext()).getPackageManager();
            // resolveActivity returns null when no app can handle the intent; the user is then
            // told to install a camera and the chooser closes.
            ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (ri == null) {
                ToastUtils.show("请先安装相机");
                dismissDialog();
            } else {
                Activity activity = MainActivity.getInstance();
                if (activity != null) {
                    // The result comes back to the main activity under request code CROP; the
                    // chooser is dismissed whether or not an activity exists.
                    activity.startActivityForResult(intent, CROP);
                }
                dismissDialog();
            }
        }
    };

    /**
     * Same flow as the camera listener, but picks an existing image from the gallery and, when no
     * app can handle it, asks for an album app instead.
     */
    OnClickListener toLocal = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 本地动作
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            PackageManager pm = (App.getInstance().getApplicationContext()).getPackageManager();
            ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri == null) {
                ToastUtils.show("请先安装相册");
                dismissDialog();
            } else {
                Activity activity = MainActivity.getInstance();
                if (activity != null) {
                    activity.startActivityForResult(intent, CROP);
                }
                dismissDialog();
            }
        }
    };

    public static final int CROP = 30;

    public static final int CROP_PICTURE = 31;

    /**
     * Safe to call twice: the field is cleared after dismissing, and the later null check skips
     * it.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Falls back to the application context when the main activity is gone. Any exception, such as
     * a missing location service, is logged and swallowed.
     */
    private void getLocation() {
        Context ctx = MainActivity.getInstance();
        if (ctx == null) {
            ctx = App.getInstance().getApplicationContext();
        }

        android.location.LocationManager lm;

        boolean locationEnabled;

        try {
            Logger.debug(TAG, "get location");
            lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

            // Only the GPS provider is checked; when it is off the user is asked to enable it
            // instead of getting a location.
            locationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (locationEnabled) {
                Logger.debug(TAG, "locationEnabled");
                getGPSLocation();
            } else {
                Logger.debug(TAG, "locationDisabled");
                createGPSclosedDialog(ctx);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "get location error");
            return;
        }
    }

    public void getGPSLocation() {
        Logger.debug(TAG, "getGPSLocation()");
    }

    /**
     * gps服务关闭提示弹窗
     */
    private void createGPSclosedDialog(Context context) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setTitle(R.string.alert_warm_prompt);
        commonDialog.setMessage(R.string.alert_open_gps);
        commonDialog.setOkBtn(R.string.alert_go_open, new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGPSSettings();
                commonDialog.dismiss();
            }
        });

        commonDialog.setCancelBtn(R.string.alert_no_thanks, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setAutoDismiss(false);
        commonDialog.show();
    }

    /**
     * 打开GPS设置
     */
    private void openGPSSettings() {
        final Activity activity = MainActivity.getInstance();
        if (activity == null)
            return;
        Intent i = new Intent();
        i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            activity.startActivityForResult(i, OPEN_GPS);
        } catch (ActivityNotFoundException noFinall) {
            i.setAction(Settings.ACTION_SETTINGS);
            try {
                activity.startActivityForResult(i, OPEN_GPS);
            } catch (Exception se) {

            }
        }
    }

    /**
     * The request must carry title, message, leftbutton and tag, or nothing is shown and the page
     * gets no feedback.
     */
    private void showPopupView(JSONObject obj) {
        if (obj == null || !obj.has("title") || !obj.has("message") || !obj.has("leftbutton") || !obj.has("tag")) {
            return;
        }

        String title = obj.optString("title");
        String msg = obj.optString("message");
        String left = obj.optString("leftbutton");
        final String tag = obj.optString("tag");
        String right = obj.optString("rightbutton");

        MainActivity activity = MainActivity.getInstance();

        if (activity == null) {
            return;
        }
        final CommonDialog popup = new CommonDialog(activity);
        popup.setTitle(title);
        popup.setMessage(msg);
        // "leftbutton" maps to the OK button and reports buttonindex 0; the optional right button
        // maps to Cancel and reports 1.
        popup.setOkBtn(left, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("tag", tag);
                    obj.put("buttonindex", 0);
                    nativeCallJavascript("feedback_popupview", obj.toString());
                } catch (JSONException e) {
                    Logger.logException(e);
                }
                popup.dismiss();
            }
        });

        if (!TextUtils.isEmpty(right)) {
            popup.setCancelBtn(right, new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("tag", tag);
                        obj.put("buttonindex", 1);
                        nativeCallJavascript("feedback_popupview", obj.toString());
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                    popup.dismiss();
                }
            });
        }

        // With auto-dismiss off, each listener calls dismiss itself after the reply is sent.
        popup.setAutoDismiss(false);
        popup.show();
    }

    /**
     * Fetches a share image into the small-picture cache ahead of time. It skips blank URLs,
     * images already cached, mobile connections and offline states, so a download only starts on a
     * non-mobile connection.
     */
    private void preDownloadShareImg(JSONObject objjson) {
        if (objjson == null) {
            return;
        }

        String imgUrl = objjson.optString("imgurl");
        if (imgUrl == null || TextUtils.isEmpty(imgUrl.trim())) {
            Logger.debug(TAG, "没有获取到图片链接");
            return;
        }

        String httpContent = CacheManager.getInstance().getString("SMALLPIC_CACHE", imgUrl);
        if (httpContent != null && !TextUtils.isEmpty(httpContent.trim())) {
            Logger.debug(TAG, "has exist the pic");
            return;
        }

        if (NetworkStateUtil.isMobileConnected()) {
            return;
        }

        if (!NetworkStateUtil.isAvailable()) {
            return;
        }

        // Download runs off the main thread with an 8000 ms timeout; only an OK response is
        // cached, and a failed fetch leaves the cache untouched.
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                HttpRequest httpreq = new HttpRequest();
                httpreq.setTimeout(8000L);
                HttpResponse res = httpreq.get(imgUrl);
                if (res != null && res.isOk()) {
                    CacheManager.getInstance().put("SMALLPIC_CACHE", 3600, 168, imgUrl, res.data);
                }
            }

        });

    }

    /**
     * Answers any pending login callbacks. The plain callback receives errno and is cleared only
     * when the call does not throw, so a failed delivery keeps it for the next call.
     */
    public void refreshWebLoginMsg(String errno) {
        if (!TextUtils.isEmpty(mLoginCallBack)) {
            try {
                nativeCallJavascript(mLoginCallBack, errno);
                mLoginCallBack = null;
            } catch (Exception e) {

            }

        }
        // The bound-login reply is sent only while the page is one of the app's own; it always
        // reports "success" without looking at errno.
        if (!TextUtils.isEmpty(mBangLoginCallBack) && isOwnPage()) {

            try {
                JSONObject result = new JSONObject();
                result.put("result", "success");
                // If no user is logged in, getCurrentUser is null and the exception is swallowed
                // here, which leaves the callback stored.
                result.put("uid", String.valueOf(LoginManager.getUserMgr().getCurrentUser().getId()));
                result.put("uname", LoginManager.getUserMgr().getCurrentUser().getName());
                result.put("pic", LoginManager.getUserMgr().getCurrentUser().getPic());
                nativeCallJavascript(mBangLoginCallBack, result.toString());
                mBangLoginCallBack = null;

            } catch (Exception e) {

            }
        }
    }

    public void refreshMyInfoMsg(String errno) {
        // Only errno "1" answers and clears the callback; any other value keeps it waiting for a
        // later call.
        if ("1".equals(errno) && !TextUtils.isEmpty(mConLoginMyinfoCallBack)) {
            nativeCallJavascript(mConLoginMyinfoCallBack, controlGetMyInfo());
            mConLoginMyinfoCallBack = null;
        }
    }

    /**
     * Three cases: inside a live-play page or a room page, a request for the current room only
     * shows a toast, and any other room closes that page and opens the requested one; outside
     * both, the room opens as a singer.
     */
    private void H5JumpToNativeRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            ToastUtils.show("跳转房间号为空，不能跳转");
        } else if (FragmentControl.getInstance().findFragment(LivePlayFragment.class.getName()) != null) {
            // 当前正处于直播间页面，判断跳转的房间和当前是否一致
            RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
            if (roomInfo != null && StringUtils.isNotEmpty(roomInfo.getRoomId()) && roomInfo.getRoomId().equals(roomId)) {
                ToastUtils.show("已经在当前直播间");
            } else {
                // The screen-on flag is cleared before the live-play page closes, since the next
                // room is opened afresh.
                ScreenUtils.setKeepScreenOn(false);
                FragmentControl.getInstance().closeFragmentInclude(LivePlayFragment.class.getName());
                PageJumper.playMusicId(roomId, true);
            }
        } else if (FragmentControl.getInstance().findFragment(RoomFragment.class.getName()) != null) {
            // 当前正处于RoomFragment页面，判断跳转的房间和当前是否一致
            RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
            if (roomInfo != null && StringUtils.isNotEmpty(roomInfo.getRoomId()) && roomInfo.getRoomId().equals(roomId)) {
                ToastUtils.show("已经在当前直播间");
            } else {
                FragmentControl.getInstance().closeFragmentInclude(RoomFragment.class.getName());
                PageJumper.playMusicId(roomId, true);
            }
        } else {
            Singer s = new Singer();
            s.setName("");
            // This branch needs roomId to parse as a long; Long.valueOf throws
            // NumberFormatException for any non-numeric id.
            s.setId(Long.valueOf(roomId));
            s.setRid(roomId);
            PageJumper.playSinger(s, true);
        }

    }

    // 会话和用户资料只交给本应用域名（musicapp.example）下的页面
    private boolean isOwnPage() {
        // False when there is no host, no WebView or no current URL, so replies with user data
        // fall back to "".
        WebView webView = host == null ? null : host.getWebView();
        return webView != null && isOwnHost(webView.getUrl());
    }

    /** Whether url lies on the app's own hosts (musicapp.example and its subdomains). */
    public static boolean isOwnHost(String url) {
        // String.valueOf turns a null url into "null", which has no host, so the result is false.
        // Prepending "." makes the exact host and any subdomain end with the suffix, while a host
        // that only ends with the same letters without a dot boundary does not match.
        String pageHost = Uri.parse(String.valueOf(url)).getHost();
        return pageHost != null && ("." + pageHost).endsWith(".musicapp.example");
    }

    /**
     * Not being logged in also brings up the login guide, so callers only need to stop when this
     * returns false.
     */
    private boolean checkLogin() {
        if (!LoginManager.getUserMgr().isLogin()) {
            LoginGuide.showLogin();
            return false;
        }
        return true;
    }

    /**
     * logintype：1 账号，5 QQ，6 微博，7 微信
     *
     * @return
     */
    public String controlGetMyInfo() {
        // Fetched before the page check; the room is used only to add "roomid" when a room is
        // current.
        LoginInfo info = LoginManager.getUserMgr().getCurrentUser();
        RoomInfo mRoomInfo = LoginManager.getRoomMgr().getCurrentRoom();
        if (info == null || !isOwnPage()) {
            return "";
        }

        String logintype = "";
        // Types are compared by enum name; any type outside the four listed makes the method
        // return "".
        if (LoginInfo.TYPE.ACCOUNT.name().equals(info.getType().name())) {
            logintype = "1";
        } else if (LoginInfo.TYPE.THIRD_QQ.name().equals(info.getType().name())) {
            logintype = "5";
        } else if (LoginInfo.TYPE.THIRD_SINA.name().equals(info.getType().name())) {
            logintype = "6";
        } else if (LoginInfo.TYPE.THIRD_WX.name().equals(info.getType().name())) {
            logintype = "7";
        } else {
            return "";
        }

        // Nickname is preferred and the account name used as fallback, each URL-encoded as UTF-8;
        // with neither set, secrectname stays "".
        String secrectname = "";
        try {
            if (!TextUtils.isEmpty(info.getNickName())) {
                secrectname = StringUtils.encodeUrl(info.getNickName(), "UTF-8");
            } else if (!TextUtils.isEmpty(info.getName())) {
                secrectname = StringUtils.encodeUrl(info.getName(), "UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("secrectname", secrectname);
            obj.put("logintype", logintype);
            obj.put("uid", info.getId());
            obj.put("sid", info.getSid());
            obj.put("coin", info.getCoin());
            if (mRoomInfo != null) {
                obj.put("roomid", String.valueOf(mRoomInfo.getRoomId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return obj.toString();
    }

    /**
     * Starts from the user's stored myinfo JSON, adds logintype, and overwrites user.coin and
     * user.shell with the current in-memory values, so balances changed by control_refresh_coin
     * are reflected.
     */
    public String controlGetMyInfoObj() {
        LoginInfo info = LoginManager.getUserMgr().getCurrentUser();
        if (info == null || !isOwnPage()) {
            return "";
        }

        String logintype = "";
        if (LoginInfo.TYPE.ACCOUNT.name().equals(info.getType().name())) {
            logintype = "1";
        } else if (LoginInfo.TYPE.THIRD_QQ.name().equals(info.getType().name())) {
            logintype = "5";
        } else if (LoginInfo.TYPE.THIRD_SINA.name().equals(info.getType().name())) {
            logintype = "6";
        } else if (LoginInfo.TYPE.THIRD_WX.name().equals(info.getType().name())) {
            logintype = "7";
        } else {
            return "";
        }

        try {
            // If the stored myinfo text is not valid JSON, the exception is logged and the method
            // returns "".
            JSONObject jsonObj = new JSONObject(info.getMyinfoJsonObject());
            jsonObj.put("logintype", logintype);

            JSONObject user = jsonObj.optJSONObject("user");
            if (user != null) {
                user.put("coin", info.getCoin());
                user.put("shell", info.getShell());
            }
            Logger.info(TAG, "jsonObj.toString():" + jsonObj.toString());
            return jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public String controlGetEnterInfo() {
        RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
        // Sends the room's stored entry result unchanged, and "" when there is no current room or
        // the page is not one of the app's own.
        if (roomInfo != null && isOwnPage()) {
            return roomInfo.getJresult().toString();
        }
        return "";
    }

    /**
     * 向配置的H5发送系统通知消息
     * 
     * @param jsonObject
     */
    public void sendSystemMsgToH5(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        // 调用 ui端提供的函数
        if (!TextUtils.isEmpty(systemMsgCallBack)) {
            String cmd = jsonObject.optString("cmd");
            if (TextUtils.isEmpty(cmd)) {
                // 执行成功回调
                nativeCallJavascript(systemMsgCallBack, jsonObject.toString());
            } else {
                if (systemMsgNotifyFilter == null || systemMsgNotifyFilter.length == 0) {
                    // 执行成功回调
                    nativeCallJavascript(systemMsgCallBack, jsonObject.toString());
                } else {
                    for (String filterCmd : systemMsgNotifyFilter) {
                        if (cmd.equals(filterCmd)) {
                            nativeCallJavascript(systemMsgCallBack, jsonObject.toString());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the httpShareInfoJS script with the page title and first visible image. It runs on
     * the WebView's thread rather than the main thread, and needs the main activity to exist.
     */
    @JavascriptInterface
    public void jsSetShareInfo(String title, String imgurl) {
        LiveInfo2 shareInfo = new LiveInfo2();
        // The share title is always the app name; the page title becomes the description.
        shareInfo.setTitle(MainActivity.getInstance().getResources().getString(R.string.app_name));
        shareInfo.setDepict(title);
        // An empty image URL falls back to the same default image the share script uses.
        if (TextUtils.isEmpty(imgurl)) {
            imgurl = "http://img.example/share/default_share.png";
        }
        shareInfo.setBannerPic(imgurl);
        if (shareControl != null) {
            shareControl.addShareInfo(shareInfo);
        }
    }

}
