/*
 * Sends every log line to the Android system log and, once setLogFile has given a path, also hands
 * a timestamped line to a LogWriter. The writer reference is volatile and is read once per call,
 * so setLogFile can swap or clear it while other threads are logging.
 */
package cn.zenrevik.base.log;

import android.util.Log;

import cn.zenrevik.base.log.file.FileLogWriter;
import cn.zenrevik.base.log.file.LogWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出管理：把日志交给系统日志，并在打开日志文件后追加写入文件
 */
public final class LogMgr {

    /**
     * These alias android.util.Log priorities, so a level passes straight to Log.println.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    private static volatile LogWriter fileWriter;
    /**
     * SimpleDateFormat is not thread-safe, so each format call locks on this instance.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private LogMgr() {
    }

    /**
     * 打开日志文件，此后每条日志都追加写入该文件；传入null时只输出到系统日志
     */
    public static void setLogFile(String path) {
        fileWriter = path == null ? null : new FileLogWriter(path);
    }

    public static void e(String tag, String msg) {
        print(ERROR, tag, msg);
    }

    /**
     * 输出一条日志。系统日志总是输出，文件写入失败时忽略
     */
    public static void print(int level, String tag, String msg) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        Log.println(level, tag, msg);
        // The local copy keeps a concurrent setLogFile(null) from clearing the writer between the
        // null check and the write.
        LogWriter writer = fileWriter;
        if (writer != null) {
            String time;
            synchronized (TIME_FORMAT) {
                time = TIME_FORMAT.format(new Date());
            }
            // Line layout: time, level letter, "/" and tag, the thread name in brackets, then ": "
            // and the message.
            writer.write(time + " " + levelName(level) + "/" + tag + " [" + Thread.currentThread().getName() + "]: " + msg);
        }
    }

    private static String levelName(int level) {
        switch (level) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            // ERROR and any unknown level both print as "E".
            default:
                return "E";
        }
    }
}
