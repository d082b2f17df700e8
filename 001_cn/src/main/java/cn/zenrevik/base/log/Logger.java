/*
 * Static front end over LogMgr that adds level gating and tolerant formatting. Every public method
 * funnels into the private print, which drops VERBOSE, DEBUG and INFO unless setEnabled(true) was
 * called and always passes WARN and ERROR. The Throwable variants first turn the stack into text
 * with StackTraces.stackTraceText. The format variants skip String.format when the line would be
 * dropped, and they fall back to plain concatenation on a bad format. init decides whether LogMgr
 * also writes to a file on external storage.
 */
package cn.zenrevik.base.log;

import android.os.Environment;

import cn.zenrevik.base.log.trace.StackTraces;

import java.io.File;
import java.util.IllegalFormatException;

/**
 * 日志工具。verbose/debug/info只在setEnabled(true)后输出，warn/error总是输出。
 * init()之后日志同时追加到日志目录下的文件。
 */
public final class Logger {

    private static final String LOG_FILE_NAME = "live.log";
    /** 与DirUtils的日志目录（编号10）相同：外部存储上的应用文件夹/log */
    private static final String LOG_DIR = "kuwohangmu" + File.separator + "log";

    /**
     * Volatile so that a change made by setEnabled is seen by logging calls on any thread.
     */
    private static volatile boolean enabled = false;

    private Logger() {
    }

    /**
     * 外部存储可用时打开日志文件（应用文件夹/log/live.log），否则只输出到系统日志
     */
    public static void init() {
        try {
            // Without mounted external storage there is nowhere to write, so file output is turned
            // off explicitly.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                LogMgr.setLogFile(null);
                return;
            }
            File dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
            // If the directory neither exists nor can be created, the previous LogMgr file setting
            // stays as it was.
            if (dir.isDirectory() || dir.mkdirs()) {
                LogMgr.setLogFile(new File(dir, LOG_FILE_NAME).getAbsolutePath());
            }
        } catch (Throwable t) {
            LogMgr.setLogFile(null);
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    // ---- verbose

    public static void verbose(String tag, String msg) {
        print(LogMgr.VERBOSE, tag, msg);
    }

    /**
     * Checking enabled here avoids the cost of String.format for a line that print would drop
     * anyway.
     */
    public static void verbose(String tag, String format, Object... args) {
        if (enabled) {
            print(LogMgr.VERBOSE, tag, format(format, args));
        }
    }

    public static void v(String tag, String msg) {
        print(LogMgr.VERBOSE, tag, msg);
    }

    // ---- debug

    public static void debug(String tag, String msg) {
        print(LogMgr.DEBUG, tag, msg);
    }

    public static void debug(String tag, Throwable t) {
        print(LogMgr.DEBUG, tag, StackTraces.stackTraceText(t));
    }

    public static void debugFormat(String tag, String format, Object... args) {
        if (enabled) {
            print(LogMgr.DEBUG, tag, format(format, args));
        }
    }

    public static void d(String tag, String msg) {
        print(LogMgr.DEBUG, tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        if (enabled) {
            print(LogMgr.DEBUG, tag, format(format, args));
        }
    }

    public static void dFormat(String tag, String format, Object... args) {
        d(tag, format, args);
    }

    public static void log(String tag, String msg) {
        print(LogMgr.DEBUG, tag, msg);
    }

    public static void logf(String tag, String format, Object... args) {
        d(tag, format, args);
    }

    // ---- info

    public static void info(String tag, String msg) {
        print(LogMgr.INFO, tag, msg);
    }

    public static void info(String tag, Throwable t) {
        print(LogMgr.INFO, tag, StackTraces.stackTraceText(t));
    }

    public static void infoFormat(String tag, String format, Object... args) {
        if (enabled) {
            print(LogMgr.INFO, tag, format(format, args));
        }
    }

    public static void i(String tag, String msg) {
        print(LogMgr.INFO, tag, msg);
    }

    // ---- warn

    public static void warn(String tag, String msg) {
        print(LogMgr.WARN, tag, msg);
    }

    public static void warn(String tag, Throwable t) {
        print(LogMgr.WARN, tag, StackTraces.stackTraceText(t));
    }

    // ---- error

    public static void error(String tag, String msg) {
        print(LogMgr.ERROR, tag, msg);
    }

    public static void error(String tag, Throwable t) {
        print(LogMgr.ERROR, tag, StackTraces.stackTraceText(t));
    }

    public static void e(String tag, String msg) {
        print(LogMgr.ERROR, tag, msg);
    }

    public static void e(String tag, Throwable t) {
        print(LogMgr.ERROR, tag, StackTraces.stackTraceText(t));
    }

    /**
     * Unlike the other format variants, this one formats without checking enabled, because ERROR
     * always prints.
     */
    public static void e(String tag, String format, Object... args) {
        print(LogMgr.ERROR, tag, format(format, args));
    }

    public static void logError(String tag, String msg) {
        print(LogMgr.ERROR, tag, msg);
    }

    public static void exception(String tag, Throwable t) {
        print(LogMgr.ERROR, tag, StackTraces.stackTraceText(t));
    }

    public static void logException(String tag, Throwable t) {
        print(LogMgr.ERROR, tag, StackTraces.stackTraceText(t));
    }

    public static void logException(Throwable t) {
        print(LogMgr.ERROR, "Exception", StackTraces.stackTraceText(t));
    }

    // ----

    private static void print(int level, String tag, String msg) {
        // warn/error总是输出，其余级别受开关控制
        if (level < LogMgr.WARN && !enabled) {
            return;
        }
        LogMgr.print(level, tag, msg);
    }

    /**
     * 格式串与参数不匹配时输出格式串本身和参数，不抛异常
     */
    private static String format(String format, Object... args) {
        // A null format logs "null", the same text LogMgr uses for a null message.
        if (format == null) {
            return "null";
        }
        // With no arguments the format is returned unchanged, so a "%" in plain text is never
        // interpreted.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            // For example, format "id=%d" with argument "x" throws, and the result becomes "id=%d
            // x".
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }
}
