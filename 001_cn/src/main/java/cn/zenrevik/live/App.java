/*
 * Sets up the application process. On creation it records the start time, installs the crash
 * handler and starts statistics when a channel is set. Only in the main process, or when the
 * process name can't be read, does it run the module setup, in a fixed order; Fresco and
 * LeakCanary follow in every process, and then the app is marked ready. Static accessors expose
 * the instance, a main-thread handler and the thread id. exitApp runs a staged shutdown: it
 * releases network and initialiser state, tells app observers to exit, then over two posted steps
 * marks exiting, releases observers and login, and kills the process after 500 ms.
 */
package cn.zenrevik.live;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.zenrevik.base.config.AppConfig;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.database.DbCenterHelper;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.stat.StatManager;
import cn.zenrevik.base.natives.KwJniCrashCapture;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.CrashHandler;
import cn.zenrevik.base.utils.Initializer;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.AppEvent;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.push.GetuiIntentService;
import cn.zenrevik.mod.push.GetuiPushService;
import cn.zenrevik.ui.push.NotifierHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.igexin.sdk.PushManager;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public final class App extends Application {
    private static final String TAG = "App";
    
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    private RefWatcher refWatcher;

    /**
     * Both are set when the class initialises, which happens when the framework creates the
     * Application on the main thread, so the no-argument Handler binds to that thread's looper.
     */
    private static Handler sMainHandler = new Handler();
    private static long sMainThreadId = Thread.currentThread().getId();

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static long getMainThreadId() {
        return sMainThreadId;
    }

    /**
     * volatile so that reads on other threads see the value written inside the posted exit
     * callback.
     */
    private static volatile boolean sExiting;
    public static boolean sDebug = false;

    public static boolean isExiting() {
        return sExiting;
    }

    private static boolean sPrepared;
    /**
     * Set true only at the end of onCreate; isReady is false before that and again once exiting
     * starts.
     */
    private static boolean sReady;

    public static boolean isReady() {
        return !sExiting && sReady;
    }

    public static void exitApp() {
        // exitApp must be called on the main thread.
        LogUtils.checkMainThread();
        // sPrepared guards re-entry: a second call asserts and returns, so the shutdown sequence
        // runs at most once per process.
        if (sPrepared) {
            LogUtils.assertTrue(false, "prepareExisting");
            return;
        } else {
            sPrepared = true;
        }

        NetworkStateUtil.release(instance.getApplicationContext());
        Initializer.release();
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<AppEvent>() {
            @Override
            public void call() {
                // A throw from onAppExit is caught and asserted here instead of propagating out of
                // the callback.
                try {
                    ob.onAppExit();
                } catch (Throwable throwable) {
                    LogUtils.assertTrue(false, throwable);
                }
            }
        });

        // Nested posts make setting the flag, releasing managers and killing the process happen as
        // successive later steps after the exit notification, not inside this call.
        ObserverManager.post(new ObserverManager.EventCallback() {
            @Override
            public void call() {
                sExiting = true;
                ObserverManager.post(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        ObserverManager.release();

                        try {
                            LoginManager.release();
                        } catch (Throwable throwable) {
                            LogUtils.assertTrue(false, throwable);
                        }

                        // The kill waits 500 ms after the releases; System.exit follows
                        // killProcess for the case where the process is still running.
                        ObserverManager.runDelayed(500, new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                Process.killProcess(Process.myPid());
                                System.exit(0);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded during start-up.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set first because the setup below, such as initPush, reads it through
        // getInstance().
        App.instance = this;

        AppInfo.setTimestamp(System.currentTimeMillis());
        // Installed before module setup so crashes during initialisation also reach this handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        initChannel();

        // 这里判断是否是主进程
        String processName = getCurrentProcessName();
        // An empty name, which means the lookup failed, is treated as the main process, so modules
        // are still set up rather than skipped.
        if (TextUtils.isEmpty(processName) || getPackageName().equals(processName)) {
            initModules(processName);
        }

        // 初始化Fresco
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true).build());

        initLeakCanary();
        // Set last, so isReady only reports true after every step above has finished.
        sReady = true;
    }

    private void initLeakCanary() {
        try {
            // 在debug的时候使用watch
            refWatcher = AppInfo.isDebuggable() ? LeakCanary.install(this) : RefWatcher.DISABLED;
        } catch (Exception e) {
            // Any failure falls back to the disabled watcher, so the field is always set once
            // initLeakCanary has run.
            refWatcher = RefWatcher.DISABLED;
        }
    }

    /**
     * Only acts in debuggable builds; the null check covers calls made before onCreate has set the
     * watcher.
     */
    public static void watchLeak(Object object) {
        if (AppInfo.isDebuggable()) {
            RefWatcher refWatcher = getInstance().refWatcher;
            if (refWatcher != null) {
                refWatcher.watch(object);
            }
        }
    }

    private void initChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Statistics start only when the UMENG_CHANNEL meta-data value is present and
            // non-empty.
            Object channel = info.metaData.get("UMENG_CHANNEL");
            if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                StatisticsUtils.init();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
        }
    }

    private void initPush() {
        PushManager.getInstance().initialize(getInstance().getApplicationContext().getApplicationContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(getInstance().getApplicationContext().getApplicationContext(), GetuiIntentService.class);
    }

    @Override
    public void onLowMemory() {
        // Observers get onAppLowMemory before the framework call and the explicit GC request.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<AppEvent>() {
            @Override
            public void call() {
                ob.onAppLowMemory();
            }
        });

        super.onLowMemory();
        System.gc();
    }

    /**
     * 初始化主进程模块
     *
     * @param processName
     */
    private void initModules(String processName) {
        // Start time for the duration that is logged at the end of module setup.
        long beginTime = System.currentTimeMillis();

        NetworkStateUtil.init(this);
        AppInfo.init(this, processName);

        Logger.init();
        KwJniCrashCapture.init(this, processName);

        // ConfigManager first: AppConfig's background load builds URLs, and UrlManager reads ConfigManager.
        ConfigManager.init();
        AppConfig.init();

        // 统计事件上传到统计服务器
        StatManager.init(UrlManager.STAT_URL);

        // The database is opened early on a worker thread; catching Error means a failure there
        // only prints a stack trace instead of propagating.
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                try{
                    // 提前初始化数据库
                    DbCenterHelper.getInstance();
                }catch(Error e){
                    e.printStackTrace();
                }
            }
        });
        ScreenUtils.initScreenSize(this);
        ScreenUtils.initDensity(this);

        // Debug版本打开日志
        if (AppInfo.isDebuggable() || !AppInfo.inForeground) {
            // Logging is also turned on when the app is not in the foreground, not only for
            // debuggable builds.
            Logger.setEnabled(true);
        }

        // 初始化通知栏
        NotifierHelper.getInstance().init(this);

        // 初始化个推
        initPush();

        // 初始化CrashHandler
        CrashHandler.init();

        // Logs the milliseconds between beginTime and the end of module setup.
        Logger.info(TAG, String.format("initModule consume %d ms", System.currentTimeMillis() - beginTime));
    }

    /**
     * Looks through the running processes for this pid and returns its name; it returns an empty
     * string when none matches or the lookup throws.
     */
    private String getCurrentProcessName() {
        int pid = Process.myPid();
        try {
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
