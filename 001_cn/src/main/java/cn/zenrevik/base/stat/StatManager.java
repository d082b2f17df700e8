/*
 * Sends statistics off the caller's thread. submit wraps each payload in a StatPostTask and queues
 * it on one daemon worker thread, so tasks run in submission order. init must run first because it
 * builds the shared sender. That sender always posts over HTTP, and in debuggable builds it also
 * appends to a local file and writes to LogCat.
 */
package cn.zenrevik.base.stat;

import cn.zenrevik.base.stat.sender.CompositeSender;
import cn.zenrevik.base.stat.sender.FileSender;
import cn.zenrevik.base.stat.sender.HttpSender;
import cn.zenrevik.base.stat.sender.LogCatSender;
import cn.zenrevik.base.stat.sender.Sender;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 统计使用管理类
 */
public class StatManager {

    /**
     * 使用单线程池，保证顺序执行
     */
    private static ExecutorService executor;

    static {
        // A single worker means events reach the senders in the same order they were submitted.
        executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory());
    }

    /**
     * Set once by init and then read by every submit. Before init it is null.
     */
    private static Sender sender;

    /**
     * 初始化,url为上传接口地址
     * <pre>
     * Debug模式:
     * 同时记录至本地文件 stat_*.log 并输出至LogCat
     * </pre>
     * @param url 上传接口地址
     */
    public static void init(String url) {
        LogUtils.checkThread();
        LogUtils.assertTrue(sender == null);
        // A repeated init still fails the assertion, but this guard keeps the first composite
        // instead of replacing it.
        if (sender == null) {
            CompositeSender composite = new CompositeSender();

            String statFileName = RandomUtils.getDir(DirUtils.DIR_LOG) + "offline.log";
            composite.addSender(new HttpSender(url, statFileName));

            if(AppInfo.isDebuggable()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                // The timestamp has millisecond precision, so each process start writes its debug
                // events to its own file.
                String statFileNmae = RandomUtils.getDir(DirUtils.DIR_LOG) + String.format("stat_%s.log", sdf.format(new Date()));
                composite.addSender(new FileSender(statFileNmae));
                composite.addSender(LogCatSender.getInstance());
            }
            sender = composite;
        }
    }

    public static void submit(ParamBuilder params) {
        if (params != null) {
            // The sender is captured when the event is submitted. A submit before init hands the
            // task a null sender, which its run method asserts against.
            executor.submit( new StatPostTask(params, sender));
        }
    }

    /**
     * 提交一个统计事件，与submit相同。
     */
    public static void sendEvent(StatEvent event) {
        submit(event);
    }

    /**
     * 定义任务执行的线程为后台线程，这样JVM将线程池关闭，不影响JVM的正常退出
     */
    private static class DaemonThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // A daemon worker cannot keep the JVM alive, so events still queued at exit may never
            // be sent.
            t.setDaemon(true);
            return t;
        }
    }

}
