/*
 * Runs one HTTP request through HttpUtils.requestNoCode on a background executor and reports the
 * outcome as LoadStatus events to an ItemActionListener. postState hands a Task to ThreadUtils.
 * Task.run checks the network, announces LOADING and fetches the JSON. It then parses the data
 * field as a list or as one object according to DataType, reads result, msg and code, and reports
 * SUCCESS when result is "0", otherwise FAILURE. Every notice goes through ObserverManager.post.
 * The parse helpers may send their own FAILURE first, so one request can produce two FAILURE
 * events.
 */
package cn.zenrevik.ui.online;

import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.juxing.R;

import com.alibaba.fastjson.JSONException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class OnlineNoCodeTask {
    private static final String TAG = "OnlineNoCodeTask";

    /**
     * Chooses what run parses from the data field; with NULL nothing is parsed, and only the
     * status, msg and code are reported.
     */
    public enum DataType {
        NULL,
        ONE_DATA,
        LIST_DATA,
    }

    /*
     * url 用来得到后台返回的json字符串
     * params url的参数
     * callback 返回的结果
     * dataClass List或者Model类的泛型
     */
    public static final class Task<T> implements Runnable {
        private String url;
        private Map<String, String> params;
        private ItemActionListener callback;
        private Class<T> dataClass;
        private DataType dataType;
        /**
         * Set true at construction and cleared by cancel, which run calls on its normal exits, so
         * isRunning is true from creation until the request finishes. run never reads this flag,
         * so cancel does not stop a request that is already under way.
         */
        private final AtomicBoolean running;

        public Task(String url, Map<String, String> params, ItemActionListener callback, Class<T> dataClass, DataType dataType) {
            this.url = url;
            // A null params map is replaced with a new HttpUtils params map, so the request always
            // has one.
            this.params = (params == null ? HttpUtils.newParams() : params);
            this.callback = callback;
            this.dataClass = dataClass;
            this.dataType = dataType;
            this.running = new AtomicBoolean();
            this.running.set(true);
        }

        public void cancel() {
            running.set(false);
        }

        public boolean isRunning() {
            return running.get();
        }

        @Override
        public void run() {
            if (NetworkStateUtil.isAvailable()) {
                // The LOADING notice carries a null model, a null list and code 0.
                notifyResult(LoadStatus.LOADING, null, null, null, 0);
                String jsonStr = HttpUtils.requestNoCode(url, params);
                Logger.e("hehe", "url " + url + "\n jsonStr " + jsonStr);
                List<T> list = null;
                T spe = null;
                switch (dataType) {
                    case LIST_DATA:
                        list = parseList(jsonStr, dataClass, this);
                        break;
                    case ONE_DATA:
                        spe = parseOne(jsonStr, dataClass, this);
                        break;
                    default:
                        break;
                }

                String result = null;
                String msg = null;
                int code = 0;
                // An empty or null response skips this block and leaves result null, so it is
                // reported as FAILURE with a null msg and code 0.
                if (StringUtils.isNotEmpty(jsonStr)) {
                    try {
                        result = JsonUtils.getString("result", jsonStr);
                        msg = JsonUtils.getString("msg", jsonStr);
                        code = JsonUtils.getInt("code", jsonStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reported with code -1; cancel is called before returning because the
                        // return skips the final cancel below.
                        notifyResult(LoadStatus.FAILURE, null, null, "", -1);
                        cancel();
                        return;
                    }
                }

                // Example: a body whose result is "0" but whose data is empty gives SUCCESS with a
                // null list and a null model.
                boolean success = "0".equals(result);
                LoadStatus status = success ? LoadStatus.SUCCESS : LoadStatus.FAILURE;
                notifyResult(status, spe, list, msg, code);
            } else {
                // With no network, no request is made; the listener gets NET_UNAVAILABLE with an
                // empty msg and code -1.
                notifyResult(LoadStatus.NET_UNAVAILABLE, null, null, "", -1);
            }

            cancel();
        }

        /**
         * Copies the values into final parameters and posts the callback through ObserverManager,
         * so the listener runs where that manager dispatches, not directly on this worker thread.
         */
        private void notifyResult(final LoadStatus status, final T model, final List<T> list, final String msg, final int code) {
            ObserverManager.post(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    callback.onLoadResult(status, model, list, msg, code);
                }
            });
        }
    }

    public static void postState(Task task) {
        ThreadUtils.execute(task);
    }

    /**
     * Returns the parsed list only when result is "0" and data is non-empty, and null otherwise.
     * Only JSONException is caught here, so any other exception thrown while parsing propagates
     * out of run before cancel is reached.
     */
    private static <T> List<T> parseList(String jsonString, Class<T> dataClass, Task task) {
        try {
            if (StringUtils.isNotEmpty(jsonString)) {
                String result = JsonUtils.getString("result", jsonString);
                boolean success = "0".equals(result);

                if (success) {
                    String data = JsonUtils.getString("data", jsonString);
                    if (StringUtils.isNotEmpty(data)) {
                        return JsonUtils.parseList(data, dataClass);
                    }
                } else {
                    String msg = JsonUtils.getString("msg", jsonString);
                    int code = JsonUtils.getInt("code", jsonString);
                    // 重复登陆
                    if (code == 20001) {
                        ToastUtils.show(R.string.repetition_logging_in);
                        return null;
                    }

                    task.notifyResult(LoadStatus.FAILURE, null, null, msg, code);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            task.notifyResult(LoadStatus.FAILURE, null, null, "", -1);
        }

        return null;
    }

    /**
     * Follows the same steps as parseList but builds one object, and it catches every Exception,
     * reporting FAILURE with code -1.
     */
    private static <T> T parseOne(String jsonString, Class<T> dataClass, Task task) {
        try {
            if (StringUtils.isNotEmpty(jsonString)) {
                String result = JsonUtils.getString("result", jsonString);
                boolean success = "0".equals(result);
                if (success) {
                    String data = JsonUtils.getString("data", jsonString);
                    if (StringUtils.isNotEmpty(data)) {
                        return JsonUtils.parseObject(data, dataClass);
                    }
                } else {
                    String msg = JsonUtils.getString("msg", jsonString);
                    int code = JsonUtils.getInt("code", jsonString);
                    // 重复登陆
                    if (code == 20001) {
                        ToastUtils.show(R.string.repetition_logging_in);
                        return null;
                    }
                    task.notifyResult(LoadStatus.FAILURE, null, null, msg, code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            task.notifyResult(LoadStatus.FAILURE, null, null, "", -1);
        }

        return null;
    }

}
