/*
 * Sends text, images, music, video and web pages to WeChat through the SDK's IWXAPI and reports
 * outcomes to share observers through ObserverManager. A lazily created singleton works with
 * static state: the context captured at first getInstance, plus the API handle and client support
 * level that initWxApi fills in. Every share method builds a media object and hands it to
 * shareCommon, which initializes the API, validates the object, attaches a compressed thumbnail
 * and calls sendReq. Each failure it checks for notifies onShareFailed(scene). shareCommon never
 * calls the check methods, so the installed and version limits apply only when a caller runs those
 * checks first.
 */
package cn.zenrevik.mod.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 分享微信（朋友圈）
 */
public class ShareWx {

    private static final String LOG_TAG = "ShareWxImpl";
    // 高于此版本才支持发送到朋友圈
    private static final int TIMELINE_VERSION = 0x21010001;
    // 高于此版本才支持发送到微信收藏
    private static final int FAV_VERSION = 0x21020001;
    private static final String MSG_INIT_FAILED = "初始化微信分享失败";
    private static final String MSG_NOT_INSTALLED = "未检测到微信客户端，请先安装最新版本";
    private static final String MSG_VERSION_LOW = "您的微信版本太低，请先安装最新版本";

    private static ShareWx instance = null;
    private static IWXAPI wxApi = null;
    /**
     * Support level reported by the installed client; it stays 0 until the first successful
     * initWxApi and is not read again afterwards.
     */
    private static int wxSupportLevel = 0;
    /**
     * Captured from MainActivity only when the singleton is first created and never refreshed;
     * initWxApi creates the API handle with it.
     */
    private static Context context;

    private ShareWx() {
    }

    public static ShareWx getInstance() {
        // The instance and the context are set together, on the first call only.
        if (instance == null) {
            instance = new ShareWx();
            context = MainActivity.getInstance();
        }
        return instance;
    }

    private boolean initWxApi() {
        try {
            // Once wxApi is non-null, later calls return true without touching the SDK again, so
            // registration and the support-level read happen during the first setup only.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                // A null factory result returns false with wxApi still null, so the next call
                // tries again; any exception is printed and also yields false.
                if (wxApi == null) {
                    return false;
                }
                wxApi.registerApp("YOUR_WX_APP_ID");
                wxSupportLevel = wxApi.getWXAppSupportAPI();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 检查是否支持分享到微信
     */
    public boolean checkWxInstalled(boolean showerrdlg) {
        // 初始化微信分享模块
        if (!initWxApi()) {
            // The init-failed alert appears only when showerrdlg is true; the result is false
            // either way.
            if (showerrdlg) {
                showAlert(MSG_INIT_FAILED);
            }
            return false;
        }

        // 检查是否安装微信客户端
        if (context == null) {
            // A null context returns false without any alert, unlike the other failures.
            return false;
        }
        // Reached only after initWxApi returned true; a missing client shows the not-installed
        // alert when showerrdlg is set.
        if (wxApi == null || (wxApi != null && !wxApi.isWXAppInstalled())) {
            if (showerrdlg) {
                showAlert(MSG_NOT_INSTALLED);
            }
            return false;
        }
        return true;
    }


    /**
     * 检查是否支持发送到朋友圈
     */
    public boolean checkTimelineSupport(boolean showerrdlg) {
        // The installed check runs first and may show its own alert, so at most one dialog appears
        // per call. The version test then needs the support level strictly above TIMELINE_VERSION,
        // so a level equal to the constant is rejected as too old.
        if (checkWxInstalled(showerrdlg)) {
            // 检查版本是否支持发送到朋友圈
            if (wxSupportLevel <= TIMELINE_VERSION) {
                if (showerrdlg) {
                    showAlert(MSG_VERSION_LOW);
                }
                return false;
            }
            return true;
        }
        return false;
    }
    /**
     * 检查是否支持发送到微信收藏
     */
    public boolean checkFavSupport(boolean showerrdlg) {
        // Same flow as checkTimelineSupport but compared against FAV_VERSION, which is the larger
        // constant. A level above TIMELINE_VERSION but not above FAV_VERSION therefore passes the
        // timeline check and fails this one.
        if (checkWxInstalled(showerrdlg)) {
            // 检查版本是否支持发送到微信收藏
            if (wxSupportLevel <= FAV_VERSION) {
                if (showerrdlg) {
                    showAlert(MSG_VERSION_LOW);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    private void showAlert(String msg) {
        // A null message shows nothing. Otherwise the dialog is built on
        // MainActivity.getInstance() at call time rather than on the cached context, with one OK
        // button given a null listener.
        if (msg == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setOkButton("确定", (View.OnClickListener) null);
        dialog.show();
    }

    /**
     * 纯文本分享
     *
     * @param scene 分享场景
     * @param text  分享内容
     */
    public void shareText(final int scene, String text) {
        // The text is both the object's payload and the message description, with an empty title
        // and no thumbnail.
        WXTextObject mediaObject = new WXTextObject();
        mediaObject.text = text;
        boolean ret = shareCommon(scene, mediaObject, "", text, null);
        if (!ret) {
            Logger.error(LOG_TAG, "shareWxText failed");
        }
    }

    /**
     * 分享图片（Bitmap形式）
     *
     * @param scene  分享场景
     * @param bitmap 分享内容
     */
    public void sharePicture(final int scene, Bitmap bitmap) {
        // The same bitmap is the image payload and the thumbnail source; it is not recycled here,
        // so the caller keeps ownership.
        boolean ret = shareCommon(scene, new WXImageObject(bitmap), "", "", bitmap);
        if (!ret) {
            Logger.error(LOG_TAG, "shareWxPictureBmp failed");
        }
    }

    /**
     * 分享图片（本地图片路径形式）
     *
     * @param scene    分享场景
     * @param filepath 文件路径
     */
    public void sharePictureFile(final int scene, String filepath) {
        // The image object carries only the path; the bitmap decoded from that path serves as the
        // thumbnail.
        final WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = filepath;
        // decodeFile returns null for a file it cannot read or decode; shareCommon then attaches
        // no thumbnail but still sends the path.
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        boolean ret = shareCommon(scene, imageObject, "", "", bitmap);
        if (!ret) {
            Logger.error(LOG_TAG, "shareWxPictureFile failed");
        }
        // Recycled only after shareCommon has returned, since it was passed in solely as the
        // thumbnail.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * 分享图片（网络路径形式）
     *
     * @param scene 分享场景
     * @param url   图片路径
     */
    public void sharePictureUrl(final int scene, final String url) {
        // The payload is the image URL itself; the downloaded copy is used only as the thumbnail.
        final WXImageObject imageObject = new WXImageObject();
        imageObject.imageUrl = url;

        // Download and send happen inside the Runnable given to ThreadUtils.runAsync, so this
        // method returns nothing and failures surface only through logs and observers.
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = downloadBitmap(url);
                    boolean ret = shareCommon(scene, imageObject, "", "", bitmap);
                    if (!ret) {
                        Logger.error(LOG_TAG, "shareWxMusic failed");
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    // Exceptions from the download or from shareCommon land here. When the
                    // download fails, shareCommon never ran, so onShareFailed(scene) is sent from
                    // here instead.
                    Logger.error(LOG_TAG, "shareWxPictureUrl failed with exception");
                    e.printStackTrace();
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                        @Override
                        public void call() {
                            ob.onShareFailed(scene);
                        }
                    });
                }
            }
        });
    }

    /**
     * 分享音乐
     *
     * @param scene      分享场景
     * @param title      标题
     * @param desc       描述
     * @param musicUrl   音乐路径
     * @param thumb      缩略图
     */
    public void shareMusic(final int scene, String title, String desc, String musicUrl, Bitmap thumb) {
        // Only musicUrl is set on the object; title, desc and thumb go on the surrounding message,
        // so the payload check in shareCommon sees this URL alone.
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = musicUrl;
        boolean ret = shareCommon(scene, musicObject, title, desc, thumb);
        if (!ret) {
            Logger.error(LOG_TAG, "shareWxMusic failed");
        }
    }

    /**
     * 分享低带宽音乐
     *
     * @param scene      分享场景
     * @param title      标题
     * @param desc       描述
     * @param musicLowBandUrl   低带宽音乐路径
     * @param thumb      缩略图
     */
    public void shareMusicLowBand(final int scene, String title, String desc, String musicLowBandUrl, Bitmap thumb) {
        // Differs from shareMusic only in filling musicLowBandUrl instead of musicUrl.
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicLowBandUrl  = musicLowBandUrl;
        boolean ret = shareCommon(scene, musicObject, title, desc, thumb);
        if (!ret) {
            Logger.error(LOG_TAG, "shareWxMusicLowBand failed");
        }
    }

    /**
     * 分享视频
     *
     * @param scene      分享场景
     * @param title      标题
     * @param desc       描述
     * @param videoUrl   视频路径
     * @param thumb      缩略图
     */
    public void shareVideo(final int scene, String title, String desc, String videoUrl, Bitmap thumb) {
        // Only videoUrl is set on the object; title, desc and thumb go on the surrounding message.
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = videoUrl;
        boolean ret = shareCommon(scene, videoObject, title, desc, thumb);
        if (!ret) {
            Logger.error(LOG_TAG, "shareWxVideo failed");
        }
    }

    /**
     * 分享低带宽视频
     *
     * @param scene      分享场景
     * @param title      标题
     * @param desc       描述
     * @param videoLowBandUrl   低带宽视频路径
     * @param thumb      缩略图
     */
    public void shareVideoLowBand(final int scene, String title, String desc, String videoLowBandUrl, Bitmap thumb) {
        // Same as shareVideo, but it fills videoLowBandUrl instead of videoUrl.
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoLowBandUrl = videoLowBandUrl;
        boolean ret = shareCommon(scene, videoObject, title, desc, thumb);
        if (!ret) {
            Logger.error(LOG_TAG, "shareWxVideoLowBand failed");
        }
    }

    /**
     * 分享网页
     *
     * @param scene      分享场景
     * @param title      标题
     * @param desc       描述
     * @param videoUrl   网页路径
     * @param thumb      缩略图
     */
    public void shareWebPage(final int scene, String title, String desc, String videoUrl, Bitmap thumb) {
        // The parameter named videoUrl is used as the web page URL.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = videoUrl;
        boolean ret = shareCommon(scene, webpageObject, title, desc, thumb);
        if (!ret) {
            Logger.error(LOG_TAG, "shareWxWebPage failed");
        }
    }

    /**
     * 分享网页
     *
     * @param scene      分享场景
     * @param title      标题
     * @param desc       描述
     * @param videoUrl   网页路径
     * @param url        缩略图的网络路径
     */
    public void shareWebPageEx(final int scene, final String title, final String desc, final String videoUrl, final String url) {
        // Like shareWebPage, but the thumbnail is fetched from url inside the runAsync task, while
        // the page URL comes from videoUrl.
        final WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = videoUrl;

        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // If decoding yields null, the page is still sent, just without a thumbnail.
                    Bitmap thumb = downloadBitmap(url);
                    boolean ret = shareCommon(scene, webpageObject, title, desc, thumb);
                    if (!ret) {
                        Logger.error(LOG_TAG, "shareWxWebPageEx failed");
                    }
                    if (thumb != null) {
                        thumb.recycle();
                    }
                } catch (Exception e) {
                    // Same recovery as sharePictureUrl: an exception raised before shareCommon ran
                    // becomes onShareFailed(scene) here.
                    Logger.error(LOG_TAG, "shareWxWebPageEx failed with exception");
                    e.printStackTrace();
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                        @Override
                        public void call() {
                            ob.onShareFailed(scene);
                        }
                    });
                }
            }
        });
    }

    /** Downloads and decodes the picture at url, closing the stream. */
    private static Bitmap downloadBitmap(String url) throws IOException {
        // If openStream throws, there is no stream to close, which is why the try begins only
        // after it returns; decodeStream may return null for data it cannot decode.
        InputStream in = new URL(url).openStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    // 不同类型的分享内容处理
    private boolean shareCommon(final int scene, final WXMediaMessage.IMediaObject mediaObj, String title, String desc, Bitmap thumb) {
        // Starts as false so every early exit below reports failure. True comes back only when
        // sendReq accepts the request; success and cancel notifications come from onResponse,
        // never from here.
        boolean ret = false;

        // 初始化微信分享模块
        if (!initWxApi()) {
            // Initialization failure notifies onShareFailed(scene) before returning, as each later
            // failure path also does.
            Logger.error(LOG_TAG, "shareWxCommon, error occurs in initWXAPI");
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                @Override
                public void call() {
                    ob.onShareFailed(scene);
                }
            });
            return ret;
        }

        // 检查参数
        if (mediaObj == null || !mediaObj.checkArgs()) {
            // A null object, or one whose checkArgs fails, is rejected before any message is
            // built.
            Logger.error(LOG_TAG, "shareWxCommon, invalid param: mediaObject");
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                @Override
                public void call() {
                    ob.onShareFailed(scene);
                }
            });
            return ret;
        }

        // 构造WXMediaMessage，用于描述发送的消息
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObj;
        msg.title = title;
        msg.description = desc;
        // No thumbnail is attached when thumb is null. Otherwise it must compress, and an
        // IOException aborts the share with a failure notification.
        if (thumb != null) {
            try {
                msg.thumbData = ShareUtil.compressThumb(thumb);
            } catch (IOException e) {
                Logger.error(LOG_TAG, "resize, exception occurs");
                e.printStackTrace();
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                    @Override
                    public void call() {
                        ob.onShareFailed(scene);
                    }
                });
                return ret;
            }
        }

        // 根据分享内容的类型选择消息类型标志
        String typeFlag;
        // The numeric media type picks the transaction prefix; for example, type 2 gives wx_img_,
        // and any value outside 1 to 5 gives wx_unknown_.
        switch (mediaObj.type()) {
            case 1:
                typeFlag = "wx_text_";
                break;
            case 2:
                typeFlag = "wx_img_";
                break;
            case 3:
                typeFlag = "wx_music_";
                break;
            case 4:
                typeFlag = "wx_video_";
                break;
            case 5:
                typeFlag = "wx_webpage_";
                break;
            default:
                typeFlag = "wx_unknown_";
                break;
        }

        // 构造SendMessageToWX.Req，用于描述请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // With prefix wx_img_ and a clock reading of 123456 ms, the transaction string is
        // wx_img_123456.
        req.transaction = buildTransaction(typeFlag);
        req.message = msg;
        req.scene = scene;
        // wxApi is non-null here, because initWxApi returns true only once the handle exists.
        ret = wxApi.sendReq(req);

        Logger.info(LOG_TAG, "ret: " + ret);

        // A rejected sendReq is reported as onShareFailed(scene); callers also log their own
        // message when they get false back.
        if (!ret) {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                @Override
                public void call() {
                    ob.onShareFailed(scene);
                }
            });
        }

        return ret;
    }

    /**
     * Maps the response code to observer calls: ERR_OK gives onShareSuccess(0), ERR_UNSUPPORT and
     * ERR_SENT_FAILED give onShareFailed(0), ERR_USER_CANCEL gives onShareCancel, and any other
     * code notifies nobody.
     */
    public void onResponse(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: { // 分享成功
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                    @Override
                    public void call() {
                        ob.onShareSuccess(0);
                    }
                });
                break;
            }
            case BaseResp.ErrCode.ERR_UNSUPPORT: // 分享失败
            case BaseResp.ErrCode.ERR_SENT_FAILED: {
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                    @Override
                    public void call() {
                        ob.onShareFailed(0);
                    }
                });
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 分享取消
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                    @Override
                    public void call() {
                        ob.onShareCancel();
                    }
                });
                break;
        }
    }

    /**
     * 构造消息唯一标识，当前时间用于区分不同的请求
     */
    private String buildTransaction(String type) {
        // A null type yields just the millisecond time, and two requests of the same type within
        // the same millisecond get the same transaction string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
