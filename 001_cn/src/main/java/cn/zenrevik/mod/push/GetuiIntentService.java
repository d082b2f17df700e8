/*
 * Receives events from the Getui push SDK: a non-empty client id is stored in ConfigManager, and
 * each transmitted payload is turned by parse into a PushMessage and shown through the app's
 * notifier. Payloads that are not a JSON object are logged with their task id and dropped.
 */
package cn.zenrevik.mod.push;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.bean.PushMessage;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.ui.push.NotifierHelper;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 接收个推事件：保存 clientid；透传消息是 UTF-8 的 JSON（type、ntitle、text、link），作为通知显示
 */
public class GetuiIntentService extends GTIntentService {
    private static final String TAG = "GetuiIntentService";

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Logger.d(TAG, "clientid received");
        // A null or empty id is ignored, leaving any previously stored id in place.
        if (!TextUtils.isEmpty(clientId)) {
            ConfigManager.setString("", "getui_clientid", clientId, false);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        if (message == null || message.getPayload() == null) {
            return;
        }
        PushMessage pushMessage = parse(message.getPayload());
        if (pushMessage == null) {
            Logger.e(TAG, "bad push payload, task " + message.getTaskId());
            return;
        }
        // the app's notifier (NotifierHelper, set up at start) routes a tap through KwNotifyReceiver
        NotifierHelper.getInstance().getNotifier().showMessage(pushMessage);
    }

    /**
     * 不是 JSON 对象时返回 null
     */
    static PushMessage parse(byte[] payload) {
        try {
            // Missing keys become empty strings, e.g. {"type":"1","text":"hi"} gives type "1",
            // text "hi" and empty ntitle and link; text that is not a JSON object throws
            // JSONException and yields null.
            JSONObject json = new JSONObject(new String(payload, "UTF-8"));
            PushMessage msg = new PushMessage();
            msg.setType(json.optString("type", ""));
            msg.setNtitle(json.optString("ntitle", ""));
            msg.setText(json.optString("text", ""));
            msg.setLink(json.optString("link", ""));
            return msg;
        } catch (JSONException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
