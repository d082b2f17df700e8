/*
 * Runs on the statistics worker thread. It merges one event's pairs with the common app, device,
 * network and user fields into a single payload and passes it to the sender. The user id is read
 * in the constructor, so it reflects the login state when the event was submitted, not when the
 * task runs.
 */
package cn.zenrevik.base.stat;

import android.text.TextUtils;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.stat.sender.Sender;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;

public class StatPostTask implements Runnable {

    private ParamBuilder event;
    private Sender sender;
    private String uid;

    public StatPostTask(ParamBuilder event, Sender sender) {
        this.event = event;
        this.sender = sender;
        // uid在提交任务的线程上读取
        uid = LoginManager.getInstance().getUserId();
    }

    /**
     * Returns null when there is no event, and run then sends nothing. Otherwise the result starts
     * with the event's own pairs, such as act=..., followed by the common fields in a fixed order.
     */
    private String buildParams() {
        String params = null;
        if (event != null) {
            StringBuilder dev = new StringBuilder(50);
            // Joins the three Build fields with spaces, for example "maker model device", and put
            // percent-encodes the spaces.
            dev.append(android.os.Build.MANUFACTURER).append(" ").append(android.os.Build.MODEL).append(" ").append(android.os.Build.DEVICE);
            StringBuilder devInfo = new StringBuilder(50);
            // Produces width*height:density:dpi, for example 1080*1920:3.0:480. Because these are
            // values, put percent-encodes the colons, and Uri.encode leaves '*' as it is.
            devInfo.append(ScreenUtils.getScreenWidth()).append('*').append(ScreenUtils.getScreenHeight()).append(':');
            devInfo.append(ScreenUtils.getScreenDensity()).append(':');
            devInfo.append(ScreenUtils.getScreenDpi());

            // The 4096 starting capacity leaves room for the event plus all the common fields
            // without regrowing in typical cases.
            ParamBuilder paramBuilder = new ParamBuilder(4096);
            paramBuilder.putAll(event) // put event params
                    .put("appver", AppInfo.getArDirName()) // put version
                    .put("adid", ScreenUtils.getAndroidId()) // put android id
                    .put("cid", AppInfo.getAppUid()) // put app uid
                    .put("uid", uid) // put user id
                    .put("chid", AppInfo.getInstallChannel()) // 安装渠道
                    .put("net", NetworkStateUtil.getNetworkType()) // 手机网络类型
                    .put("dev", dev) // 设备类型
                    .put("osv", android.os.Build.VERSION.RELEASE) // 操作系统版本号
                    .put("devinfo", devInfo);// 设备信息
            params = paramBuilder.toString();
        } else {
            LogUtils.assertTrue(false);
        }
        return params;
    }

    @Override
    public void run() {
        LogUtils.assertNotNull(sender);
        String params = buildParams();
        // A null payload from a missing event is dropped here instead of being passed to the
        // sender.
        if (!TextUtils.isEmpty(params)) {
            sender.send(params);
        }
    }

}
