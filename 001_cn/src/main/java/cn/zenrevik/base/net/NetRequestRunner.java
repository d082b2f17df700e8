/*
 * Runs one HTTP request for a subclass that supplies the ResultListener callbacks. run builds a
 * parameter string from the addParam values plus default fields, sends it with HttpRequest, and
 * parses the body into a new instance of resultClass; the outcome is delivered by posting
 * onSuccess or onFailure through ObserverManager. uid and sid come from LoginManager when the
 * runner is constructed. With retryOnFail set, transport and other unexpected failures re-run the
 * whole request on the same thread up to three more times, and the params map and retryCount carry
 * over between those runs.
 */
package cn.zenrevik.base.net;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.crypto.RequestCipher;
import cn.zenrevik.observer.ObserverManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 网络请求抽象类
 */
public abstract class NetRequestRunner<T extends BaseResult> implements ResultListener<T>, Runnable {
    private static final String TAG = "NetRequestRunner";
    /**
     * Retries done so far; it is reset to 0 only when the limit is reached.
     */
    private int retryCount = 0;
    private String url;
    private HttpMethod httpMethod = HttpMethod.GET;
    private Map<String, Object> params = null;
    private boolean retryOnFail;
    private Class<T> resultClass = null;
    /**
     * uid and sid stay empty when there is no login info, and are still sent as default params.
     */
    private String uid = "";
    private String sid = "";
    private RequestCipher cipher;

    public NetRequestRunner(String url, HttpMethod httpMethod, Class<T> cls) {
        this.url = url;
        this.httpMethod = httpMethod;
        this.resultClass = cls;
        // Login is read once here, so a login change after construction is not seen by this
        // request.
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        if (loginInfo != null) {
            uid = loginInfo.getId();
            sid = loginInfo.getSid();
        }
        cipher = new RequestCipher();
    }

    public NetRequestRunner(String url, HttpMethod httpMethod, Class<T> cls, boolean retry) {
        this.url = url;
        this.httpMethod = httpMethod;
        this.resultClass = cls;
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        if (loginInfo != null) {
            uid = loginInfo.getId();
            sid = loginInfo.getSid();
        }
        cipher = new RequestCipher();
        retryOnFail = retry;
    }

    /**
     * Adds a request parameter. buildParams adds the defaults (uid, sid, ver...) for every key not
     * set here.
     */
    public void addParam(String key, Object value) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        params.put(key, value);
    }

    public void onNotice(String title, String msg) {
    }

    @Override
    public void run() {

        String result;
        try {
            // An empty url fails at once and is never retried.
            if (TextUtils.isEmpty(url)) {
                Logger.d(TAG, "url is null, call onRequestFailed and return");
                ObserverManager.post(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        onFailure("参数错误", null);
                    }
                });
                return;
            }

            String params = buildParams();
            // 日志中不输出会话sid
            String logParams = TextUtils.isEmpty(sid) ? params : params.replace("sid=" + Uri.encode(sid), "sid=***");
            Logger.d(TAG, "original params:%s", logParams);
            Logger.d(TAG, "url:%s encrypt params:%s type:%s", url, logParams, httpMethod.name());

            HttpRequest request = new HttpRequest();
            HttpResponse response = null;
            // POST sends the built parameter string as its body, GET adds it to the url's query.
            if (httpMethod == HttpMethod.POST) {
                response = request.post(url, params.getBytes());
            } else {
                response = request.get(url + (url.contains("?") ? "&" : "?") + params);
            }

            // A null response, or one that is not isOk, is retried when allowed; onFailure is
            // posted only when retry gives up.
            if (response == null) {
                Logger.e(TAG, "http request return null, url:%s", url);
                if (!retry()) {
                    ObserverManager.post(new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            onFailure("网络错误", null);
                        }
                    });
                }
                return;
            }

            if (!response.isOk()) {
                Logger.e(TAG, "http request failed, url:%s errcode:%d errdescrpt:%s", url, response.code, response.errorDescription);
                if (!retry()) {
                    ObserverManager.post(new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            onFailure("网络错误", null);
                        }
                    });
                }
                return;
            }

            result = response.dataToString();

            Logger.d(TAG, "return:%s", result);

            // Parse errors are caught here and not retried. A response whose status is not 1 still
            // parses without throwing and so reaches onSuccess, so listeners check isSuccess or
            // getStatus.
            try {
                // 解析结果
                final BaseResult parseResult = parseResult(result);

                // 当成功获取数据时通知UI线程进行处理UI
                ObserverManager.post(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        if (parseResult != null) {
                            onSuccess((T) parseResult);
                        } else {
                            onFailure("结果解析异常", null);
                        }
                    }
                });

            } catch (final Exception e) {
                Logger.exception(TAG, e);
                ObserverManager.post(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        onFailure("结果解析异常", e);
                    }
                });
            }
        } catch (final Exception e1) {
            Logger.exception(TAG, e1);

            if (!retry()) {
                ObserverManager.post(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        onFailure("数据请求异常", e1);
                    }
                });
            }
        }
    }


    /**
     * Default keys are merged into the params field itself and never overwrite a key set by
     * addParam; on a retry the defaults are already present, so each one is logged as duplicated.
     * Values go through Uri.encode but keys do not, and HashMap gives no fixed pair order; for
     * example addParam("q", "a b") contributes "q=a%20b". A null value throws on toString and
     * lands in run's outer catch.
     */
    private String buildParams() {
        // 补齐默认参数
        if (params == null) {
            params = defaultParams();
        } else {
            Map<String, Object> defaultParams = defaultParams();
            for (String key : defaultParams.keySet()) {
                // 当该key未使用时
                if (!params.containsKey(key)) {
                    params.put(key, defaultParams.get(key));
                } else {
                    Logger.e(TAG, "duplicated key will be ignored, key: %s", key);
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            String encodeValue = Uri.encode(params.get(key).toString());
            builder.append(key).append("=").append(encodeValue);
            builder.append("&");
        }

        // delete the last &
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    private Map<String, Object> defaultParams() {
        Map<String, Object> defaultParams = new HashMap<String, Object>();
        defaultParams.put("uid", uid);
        defaultParams.put("sid", sid);
        defaultParams.put("ver", AppInfo.getVersionName());
        defaultParams.put("src", AppInfo.getInstallSource());
        defaultParams.put("dev", ScreenUtils.getDeviceInfo());
        defaultParams.put("plat", "ar");
        return defaultParams;
    }

    private String encrypt(String text) {
        return cipher.encrypt(text);
    }

    private String decrypt(String text) {
        return cipher.decrypt(text);
    }

    /**
     * resultClass needs an accessible no-argument constructor; newInstance failures and malformed
     * JSON propagate to run, where they become a parse failure.
     */
    private BaseResult parseResult(String jsonStr) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, JSONException {
        BaseResult result = resultClass.newInstance();
        result.parse(jsonStr);
        return result;
    }

    /**
     * Calls run recursively, so the retry finishes before this returns. Tracing four failed
     * attempts: the first three raise retryCount to 1, 2 and 3 and return true, so their callers
     * post nothing; the fourth finds 3, resets it to 0 and returns false, so only the innermost
     * run posts onFailure.
     */
    private boolean retry() {
        boolean retry = false;
        if (retryOnFail) {
            if (retryCount < 3) {
                retryCount++;
                run();
                retry = true;
            } else {
                retryCount = 0;
            }
        }
        return retry;
    }
}
