/*
 * Stores text, bytes or references to already downloaded files under the app cache dir, with one
 * folder per category and file names made from the MD5 hex of the key. Writes go through putBytes
 * or cacheFile, and both set the expiry in a .meta properties file. read and readBytes ignore
 * expiry, while getFilePath and isExpired check it. Every public file operation holds one shared
 * lock, so within this process a data file and its meta are not interleaved by two calls. save()
 * sweeps all categories and deletes expired or unreadable entries.
 */
package cn.zenrevik.base.cache;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.live.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

/**
 * 缓存：按类别（如"SHOW_CACHE"）和key把文字、字节或已下载的文件存到应用缓存目录。
 * 写入时给出有效期 = unitSeconds × count 秒；过期的内容仍可读出，由调用方用isExpired决定是否重新请求。
 * 每个条目是两个文件：数据文件和记录过期时间（及缓存文件路径）的.meta文件。
 */
public final class CacheManager {

    private static final String TAG = "CacheManager";
    /**
     * Folder under the app cache dir that holds one subfolder per category.
     */
    private static final String ROOT_DIR = "kwcache";
    private static final String META_SUFFIX = ".meta";
    /**
     * Meta property that holds the expiry as epoch milliseconds; KEY_FILE holds the path
     * registered by cacheFile.
     */
    private static final String KEY_EXPIRE = "expire";
    private static final String KEY_FILE = "file";

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CacheManager instance;

    /**
     * Guards every file read and write, so a data file and its meta are never written by two puts
     * at once.
     */
    private final Object lock = new Object();
    /**
     * Resolved lazily from the App instance. While App is not available it stays null, and every
     * operation then fails or returns null.
     */
    private File rootDir;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    // ---- 写

    public boolean put(String category, long unitSeconds, int count, String key, String data) {
        // Text is stored as UTF-8 bytes. A null string becomes null bytes, so the put returns
        // false and writes nothing.
        return putBytes(category, unitSeconds, count, key, toBytes(data));
    }

    public boolean put(String category, long unitSeconds, int count, String key, byte[] data) {
        return putBytes(category, unitSeconds, count, key, data);
    }

    /**
     * save, write and cache are aliases of put(String) with no extra behaviour.
     */
    public boolean save(String category, long unitSeconds, int count, String key, String data) {
        return put(category, unitSeconds, count, key, data);
    }

    public boolean write(String category, long unitSeconds, int count, String key, String data) {
        return put(category, unitSeconds, count, key, data);
    }

    public boolean cache(String category, long unitSeconds, int count, String key, String data) {
        return put(category, unitSeconds, count, key, data);
    }

    /**
     * 登记一个已经下载好的文件，之后用getFilePath取得它的路径
     */
    public boolean cacheFile(String category, long unitSeconds, int count, String key, String filePath) {
        // Only the meta file is written here. No data file is created, so read and readBytes
        // return null for a key registered only this way, and the registered file is neither
        // copied nor checked.
        if (key == null || filePath == null) {
            return false;
        }
        synchronized (lock) {
            Properties meta = new Properties();
            // Example: unitSeconds 3600 and count 24 give an expiry one day after now.
            meta.setProperty(KEY_EXPIRE, String.valueOf(expireAt(unitSeconds, count)));
            meta.setProperty(KEY_FILE, filePath);
            return writeMeta(category, key, meta);
        }
    }

    /**
     * The data is written first and the meta only after that succeeds. If the meta write fails,
     * the new data file stays and the previous meta, if any, still decides expiry.
     */
    private boolean putBytes(String category, long unitSeconds, int count, String key, byte[] data) {
        if (key == null || data == null) {
            return false;
        }
        synchronized (lock) {
            File dataFile = dataFile(category, key);
            if (dataFile == null || !writeFile(dataFile, data)) {
                return false;
            }
            Properties meta = new Properties();
            meta.setProperty(KEY_EXPIRE, String.valueOf(expireAt(unitSeconds, count)));
            return writeMeta(category, key, meta);
        }
    }

    // ---- 读

    /**
     * 缓存的文字（过期的也返回）；没有时为null
     */
    public String read(String category, String key) {
        byte[] data = readBytes(category, key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public String getString(String category, String key) {
        return read(category, key);
    }

    public String get(String category, String key) {
        return read(category, key);
    }

    /**
     * Returns whatever data file exists, expired or not.
     */
    public byte[] readBytes(String category, String key) {
        if (key == null) {
            return null;
        }
        synchronized (lock) {
            File f = dataFile(category, key);
            return f != null && f.isFile() ? readFile(f) : null;
        }
    }

    /**
     * cacheFile登记的文件路径；没有登记、已过期或文件不在了时为null
     */
    public String getFilePath(String category, String key) {
        // Unlike read, this checks expiry: an expired registration returns null even when the file
        // is still on disk.
        if (key == null) {
            return null;
        }
        synchronized (lock) {
            Properties meta = readMeta(category, key);
            if (meta == null || isExpired(meta)) {
                return null;
            }
            String path = meta.getProperty(KEY_FILE);
            // A file removed from disk since registration also gives null.
            return path != null && new File(path).exists() ? path : null;
        }
    }

    /**
     * 没有缓存或已过期
     */
    public boolean isExpired(String category, String key) {
        // A null key counts as expired, so callers fetch again.
        if (key == null) {
            return true;
        }
        synchronized (lock) {
            Properties meta = readMeta(category, key);
            return meta == null || isExpired(meta);
        }
    }

    /**
     * 是否需要重新请求：没有缓存或已过期时为true（与isExpired相同）
     */
    public boolean exists(String category, String key) {
        return isExpired(category, key);
    }

    // ---- 整理

    /**
     * 清理所有类别中已过期的条目（数据文件与登记的下载文件一起删除）
     */
    public void save() {
        synchronized (lock) {
            File root = getRootDir();
            File[] categories = root == null ? null : root.listFiles();
            if (categories == null) {
                return;
            }
            int removed = 0;
            // Each child of the root is treated as a category folder. Plain files there return
            // null from listFiles and are skipped.
            for (File dir : categories) {
                File[] files = dir.listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    // Only .meta files drive deletion; a data file without a meta is left in
                    // place.
                    if (!f.getName().endsWith(META_SUFFIX)) {
                        continue;
                    }
                    Properties meta = loadProperties(f);
                    // A meta that cannot be loaded (null) is treated like an expired one and
                    // removed.
                    if (meta != null && !isExpired(meta)) {
                        continue;
                    }
                    // Strips the suffix to get the hashed key, which is the data file's name:
                    // "abc.meta" gives "abc".
                    String base = f.getName().substring(0, f.getName().length() - META_SUFFIX.length());
                    new File(dir, base).delete();
                    if (meta != null && meta.getProperty(KEY_FILE) != null) {
                        // For cacheFile entries this deletes the registered download itself, which
                        // may lie outside the cache dir.
                        new File(meta.getProperty(KEY_FILE)).delete();
                    }
                    f.delete();
                    removed++;
                }
            }
            Logger.debug(TAG, "expired entries removed: " + removed);
        }
    }

    // ---- 内部

    private static long expireAt(long unitSeconds, int count) {
        // Gives the expiry in epoch milliseconds, unitSeconds × count seconds from now. A count of
        // 0 or less gives an expiry at or before now, so the entry already counts as expired on
        // the next check.
        return System.currentTimeMillis() + unitSeconds * count * 1000L;
    }

    private static boolean isExpired(Properties meta) {
        try {
            // A missing expire property defaults to 0 and an unparsable one throws, so both count
            // as expired.
            return System.currentTimeMillis() >= Long.parseLong(meta.getProperty(KEY_EXPIRE, "0"));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private File getRootDir() {
        if (rootDir == null) {
            App app = App.getInstance();
            if (app == null) {
                return null;
            }
            rootDir = new File(app.getCacheDir(), ROOT_DIR);
        }
        return rootDir;
    }

    private File categoryDir(String category) {
        File root = getRootDir();
        if (root == null) {
            return null;
        }
        // A null or empty category shares the folder named "default".
        File dir = new File(root, category == null || category.length() == 0 ? "default" : category);
        // The folder is created on first use, reads included, so looking up a new category leaves
        // an empty folder behind.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File dataFile(String category, String key) {
        File dir = categoryDir(category);
        // The file name is the hex digest of the key, so any key text maps to a file-safe name,
        // and the category folder keeps equal keys of different categories apart.
        return dir == null ? null : new File(dir, hash(key));
    }

    private File metaFile(String category, String key) {
        File dir = categoryDir(category);
        return dir == null ? null : new File(dir, hash(key) + META_SUFFIX);
    }

    private Properties readMeta(String category, String key) {
        File f = metaFile(category, key);
        return f != null && f.isFile() ? loadProperties(f) : null;
    }

    private boolean writeMeta(String category, String key, Properties meta) {
        File f = metaFile(category, key);
        if (f == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // Written as java.util.Properties text; the FileOutputStream truncates the file, so
            // the previous meta is replaced whole.
            meta.store(out, null);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, e);
            return false;
        } finally {
            close(out);
        }
    }

    private static Properties loadProperties(File f) {
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            Properties p = new Properties();
            p.load(in);
            return p;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static boolean writeFile(File f, byte[] data) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, e);
            return false;
        } finally {
            close(out);
        }
    }

    private static byte[] readFile(File f) {
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) f.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static byte[] toBytes(String s) {
        if (s == null) {
            return null;
        }
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * If MD5 or UTF-8 is unavailable, the name falls back to the decimal String.hashCode, which
     * may start with a minus sign.
     */
    private static String hash(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Two lowercase hex digits per digest byte, high nibble first: byte 0x0f gives
                // "0f", so the name is 32 characters long.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * Swallows close errors, so cleanup in finally never replaces the method's own result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
