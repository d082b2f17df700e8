/*
 * Installed as the default uncaught-exception handler. It writes a crash report and then passes
 * the exception on to the handler that was there before. Each report goes to its own timestamped
 * file in the log directory and is also sent to Logger. On the next start, init() reads those
 * files into the log and renames them, so each report is output only once.
 */
package cn.zenrevik.base.utils;

import android.os.Build;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.log.trace.StackTraces;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写进日志目录的crash_*.log，然后交给原来的处理器（结束进程）。
 * init()在主进程启动后把上次留下的崩溃记录输出到日志，并改名为.reported，避免重复输出。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final String PREFIX = "crash_";
    private static final String SUFFIX = ".log";

    /**
     * The handler that runs after the report is written; null when no default handler was set
     * before.
     */
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复安装时不把自己当作上一个处理器
        this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while writing is swallowed so the previous handler still gets the exception.
        try {
            writeCrash(thread, ex);
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private static void writeCrash(Thread thread, Throwable ex) throws IOException {
        // The time has millisecond precision, so two crashes within the same second still get
        // separate file names.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(DirUtils.getDir(DirUtils.DIR_LOG), PREFIX + time + SUFFIX);
        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(time).append('\n');
        sb.append("thread: ").append(thread == null ? "" : thread.getName()).append('\n');
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" sdk ").append(Build.VERSION.SDK_INT).append('\n');
        // The body is the header lines (time, thread name, device maker, model and SDK level)
        // followed by the stack trace text.
        sb.append(StackTraces.stackTraceText(ex));
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(sb.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // The file is written before the log call, so the report is on disk even if logging fails.
        Logger.error(TAG, sb.toString());
    }

    /**
     * 输出上次运行留下的崩溃记录
     */
    public static void init() {
        // If the log directory cannot be resolved, there is nothing to report and startup goes on.
        File dir;
        try {
            dir = new File(DirUtils.getDir(DirUtils.DIR_LOG));
        } catch (Throwable t) {
            return;
        }
        // listFiles returns null when the path is not a readable directory.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (name.startsWith(PREFIX) && name.endsWith(SUFFIX)) {
                byte[] data = FileStorage.readFileBytes(f);
                if (data != null) {
                    Logger.error(TAG, "last crash " + name + ":\n" + new String(data));
                }
                // The renamed file ends in ".reported", so the suffix test no longer matches it on
                // later starts.
                f.renameTo(new File(dir, name + ".reported"));
            }
        }
    }
}
