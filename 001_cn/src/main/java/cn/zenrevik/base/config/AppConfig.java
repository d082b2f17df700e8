/*
 * Holds app-wide switches and, once init runs, fetches a server config in the background to update
 * filterEnabled. init is meant to run once; a repeated call fails an assertion and does not start
 * a second fetch. The fetch thread only writes filterEnabled, and a failed request or parse leaves
 * it at its earlier value.
 */
package cn.zenrevik.base.config;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;

import org.json.JSONObject;

public final class AppConfig {

    private static boolean initialized = false;

    // 调试开关：打开时直播间启动调试监视
    public static boolean DEBUG = false;

    // 过滤开关，默认为开着的
    public static boolean filterEnabled = true;

    public static synchronized void init() {

        LogUtils.checkThread();

        if (initialized) {
            LogUtils.assertWithMessage(false, "AppConfMgr重复初始化");
        }

        // This separate check means that if the assertion above does not throw, a repeated call
        // still returns without fetching again.
        if (!initialized) {
            loadFilterAsync();
            initialized = true;
        }
    }

    private static void loadFilterAsync() {
        try {

            ThreadUtils.runThread(new Runnable() {
                public void run() {

                    try {

                        String url = UrlManager.getAppPhoneConfigUrl("3");

                        HttpRequest req = new HttpRequest();
                        HttpResponse rsp = req.getSync(url);
                        // A null or failed response returns early and keeps the current value,
                        // true by default.
                        if (rsp == null || !rsp.isOk()) {
                            return;
                        }

                        String content = rsp.dataToString();
                        if (StringUtils.isNotEmpty(content)) {
                            JSONObject json = new JSONObject(content);
                            // A missing "filter" key counts as "1". Only an explicit value other
                            // than "1", such as "0", turns filtering off.
                            filterEnabled = "1".equals(json.optString("filter", "1"));
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
