package cn.zenrevik.base.uilib;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.zenrevik.base.image.LoginHelper;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the object a web page's script calls (added with addJavascriptInterface). It keeps the
 * page that hosts it until Releace, answers the page's script through nativeCallJavascript, and
 * plays the ring the page asks for (one player, kept until ReleacePlayer).
 */
public abstract class KwJavaScriptInterface {

    private static final String TAG = "KwJavaScriptInterface";

    protected KwWebView host;

    // 铃声播放：页面给的铃声 id、来源，以及这次播放是新地址（mIsNew）还是接着放（replay）
    protected String RingId;
    protected String ringwebplayerid;
    protected String fromsource;
    protected boolean mIsNew = true;
    protected boolean replay = false;
    // 播放器被释放后置 true：下一次即使地址相同也重新准备
    protected boolean resetplay = false;

    // 页面要上传的本地文件和上传地址；uploadFile 把结果经 feedback_uploadfile 回给页面
    protected String uploadFilePath;
    protected String uploadUrl;

    // 页面里的会员支付已经完成
    protected boolean vipPayFinished = false;

    private MediaPlayer ringPlayer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public KwJavaScriptInterface() {
    }

    public KwJavaScriptInterface(KwWebView host) {
        this.host = host;
    }

    /**
     * Entry point of the page's script: one JSON object naming an action.
     */
    public abstract void jsCallNative(String json);

    /** Lets go of the host page. */
    public void Releace() {
        ReleacePlayer();
        host = null;
    }

    /**
     * Calls function(args) in the host page's script, on the main thread. Nothing happens without a
     * host web view or a function name.
     */
    protected void nativeCallJavascript(String function, String args) {
        if (TextUtils.isEmpty(function) || host == null) {
            return;
        }
        final WebView webView = host.getWebView();
        if (webView == null) {
            return;
        }
        final String script = "javascript:" + function + "(" + (args == null ? "" : JSONObject.quote(args)) + ")";
        Runnable call = new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mainHandler.post(call);
        }
    }

    /**
     * Plays url as the ring. A new address (mIsNew) drops the old player and prepares a new one;
     * the same address starts the prepared player again from where it stopped.
     */
    protected void StartRingplayer(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!mIsNew && ringPlayer != null) {
            StartMediaPlayer();
            return;
        }
        ReleacePlayer();
        resetplay = false;
        final MediaPlayer player = new MediaPlayer();
        ringPlayer = player;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp == ringPlayer) {
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    replay = true;
                    sendmessage(fromsource);
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "ring player: " + e.getMessage());
            ReleacePlayer();
        }
    }

    /** Starts the ring player again when it holds a ring and is not playing. */
    protected void StartMediaPlayer() {
        if (ringPlayer == null) {
            return;
        }
        try {
            if (!ringPlayer.isPlaying()) {
                ringPlayer.start();
                replay = false;
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "ring player not ready: " + e.getMessage());
        }
    }

    /** Stops and frees the ring player; the next ring is prepared again even at the same address. */
    protected void ReleacePlayer() {
        if (ringPlayer != null) {
            MediaPlayer player = ringPlayer;
            ringPlayer = null;
            try {
                player.stop();
            } catch (IllegalStateException e) {
            }
            player.release();
            resetplay = true;
        }
    }

    /** Tells the hosting page that the ring started by from stopped. */
    protected void sendmessage(String from) {
        if (host != null) {
            host.onMessage(from);
        }
    }

    /**
     * Device facts the page asks for (control_get_deviceinfo), as a JSON object.
     */
    protected String get_dev_info() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("model", Build.MODEL);
            obj.put("brand", Build.BRAND);
            obj.put("os", "android");
            obj.put("osversion", Build.VERSION.RELEASE);
            obj.put("sdk", Build.VERSION.SDK_INT);
            obj.put("version", AppInfo.getVersionName());
            obj.put("channel", AppInfo.getChannel());
        } catch (JSONException e) {
            Logger.e(TAG, "dev info: " + e.getMessage());
        }
        return obj.toString();
    }

    /**
     * Uploads uploadFilePath to uploadUrl on the calling (worker) thread and answers the page with
     * feedback_uploadfile: code 0 and the server's answer, or code 1.
     */
    protected void uploadFile() {
        final String path = uploadFilePath;
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(uploadUrl) || !new File(path).exists()) {
            uploadFeedback(1, null);
            return;
        }
        Map<String, String> files = new HashMap<String, String>();
        files.put("file", path);
        LoginHelper.getInstance().upload(new HashMap<String, String>(), files, uploadUrl, new LoginHelper.UploadCallback() {
            @Override
            public void onSuccess(String result) {
                uploadFeedback(0, result);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFail(String message) {
                Logger.e(TAG, "upload failed: " + message);
                uploadFeedback(1, null);
            }
        });
    }

    private void uploadFeedback(int code, String result) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            if (result != null) {
                obj.put("result", result);
            }
            nativeCallJavascript("feedback_uploadfile", obj.toString());
        } catch (JSONException e) {
            Logger.e(TAG, "upload feedback: " + e.getMessage());
        }
    }

    protected void setVipPayFinished(boolean finished) {
        this.vipPayFinished = finished;
    }
}
