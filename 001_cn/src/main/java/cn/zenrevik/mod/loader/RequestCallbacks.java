/*
 * Base for loaders that run blocking GET requests with retries, parse JSON and decode URL-encoded
 * text fields. A single LoadCallback is stored under two field names, and cancel clears both and
 * sets a volatile flag. Load results reach the UI through chains of callback methods that end in
 * the few a screen overrides.
 */
package cn.zenrevik.mod.loader;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.UrlManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据加载器的基类：带重试的同步请求、字段解码，以及加载结果回调 LoadCallback
 */
public class RequestCallbacks {

    /**
     * 加载结果回调。加载器与界面对同一事件用了不同的方法名，这里把它们串起来：
     * onResult → onLoaded → onLoadFinished，onLoadFinish → onLoadFinished，
     * onLoadFailed / onFinished → onNetUnavailable、onNetworkUnavailable 与 onError。界面只需覆盖自己用的那个。
     */
    public static abstract class LoadCallback {

        /**
         * 加载结束。success 为是否成功，offline 为是否离线（或结果来自缓存）
         */
        public void onLoadFinished(boolean success, boolean offline) {
        }

        public void onLoadFinish(boolean success, boolean offline) {
            onLoadFinished(success, offline);
        }

        /**
         * 分页加载结束。hasNext 为本页是否取到数据
         */
        public void onLoaded(boolean hasNext, boolean finish) {
            // The paging values are passed into the (success, offline) slots as they are.
            onLoadFinished(hasNext, finish);
        }

        public void onResult(boolean hasNext, boolean finish) {
            onLoaded(hasNext, finish);
        }

        /**
         * 网络不可用。onlyWifi 为 true 表示设置了仅 WiFi 联网而当前不是 WiFi
         */
        public void onNetUnavailable(boolean onlyWifi) {
        }

        public void onNetworkUnavailable(boolean onlyWifi) {
        }

        public void onError(boolean onlyWifi) {
        }

        /**
         * Calls all three failure hooks in turn, so a screen overriding any one of them is
         * notified.
         */
        public void onLoadFailed(boolean onlyWifi) {
            onNetUnavailable(onlyWifi);
            onNetworkUnavailable(onlyWifi);
            onError(onlyWifi);
        }

        public void onFinished(boolean onlyWifi) {
            onLoadFailed(onlyWifi);
        }
    }

    /** 同一个回调，两个名字都供子类使用 */
    protected LoadCallback loadCallback;
    protected LoadCallback listener;
    /**
     * Volatile because cancel may run on a different thread from the request loop that reads it.
     */
    protected volatile boolean cancelled = false;

    public void setLoadCallback(LoadCallback callback) {
        this.loadCallback = callback;
        // Both names point to the same callback, so subclasses using either field see it.
        this.listener = callback;
    }

    public LoadCallback getLoadCallback() {
        return loadCallback;
    }

    /**
     * 取消后不再回调（请求本身跑完）
     */
    public void cancel() {
        cancelled = true;
        // Clearing both fields stops further callbacks; any request already in flight still runs
        // to the end.
        loadCallback = null;
        listener = null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 同步 GET，带 Referer；失败时最多共尝试 tryTimes 次，返回最后一次的结果（不为 null）
     */
    protected HttpResponse request(String url, int tryTimes) {
        HttpResponse response = null;
        // Zero or negative counts still make one attempt.
        int times = Math.max(1, tryTimes);
        for (int i = 0; i < times; i++) {
            HttpRequest req = new HttpRequest();
            req.setHeader("Referer", UrlManager.JX_URL);
            // 只有最后一次失败才记错误日志
            req.setReportFailure(i == times - 1);
            response = req.get(url);
            // Stops on the first OK reply, or after an attempt once cancelled, without trying
            // again.
            if (response.isOk() || cancelled) {
                break;
            }
        }
        return response;
    }

    /**
     * 同 request，把返回解析成 JSON；请求失败、没有数据或不是 JSON 时返回 null
     */
    protected JSONObject requestJson(String url, int tryTimes) {
        HttpResponse response = request(url, tryTimes);
        // Any of these means there is no body to parse.
        if (response == null || !response.isOk() || response.getData() == null) {
            return null;
        }
        try {
            return new JSONObject(response.getData());
        } catch (JSONException e) {
            return null;
        }
    }

    protected HttpResponse sendRequest(String url, int tryTimes) {
        return request(url, tryTimes);
    }

    protected HttpResponse fetchUrl(String url, int tryTimes) {
        return request(url, tryTimes);
    }

    protected HttpResponse loadWithRetry(String url, int tryTimes) {
        return request(url, tryTimes);
    }

    /**
     * 接口里的文本字段按 UTF-8 做了 URL 编码，这里还原；null 返回 ""，非法编码原样返回
     */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Decodes %XX escapes as UTF-8 and turns '+' into a space.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        } catch (IllegalArgumentException e) {
            // Malformed escapes such as "%zz" make URLDecoder throw, so the raw text is kept.
            return text;
        }
    }

    protected String decodeField(String text) {
        return decode(text);
    }
}
