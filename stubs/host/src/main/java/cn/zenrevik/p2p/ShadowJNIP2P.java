package cn.zenrevik.p2p;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native p2p library behind JNIP2P (libp2p can't be had): a download is fetched
 * over plain HTTP on its own thread, as the library would, and reported to the IP2PDownLoadCallBack
 * (start with the length, progress, complete, or failed). The library is never loaded.
 * Robolectric applies it to the start and every test through robolectric.properties.
 */
@Implements(JNIP2P.class)
public class ShadowJNIP2P {

    private static final AtomicLong TASKS = new AtomicLong(1);
    private static final Set<Long> CANCELLED = ConcurrentHashMap.newKeySet();

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    /**
     * As the app's callers pass them: the file to write, the download type, the address (in the
     * md5 place), the listener.
     */
    @Implementation
    protected static long down(long groupId, long fileId, final String file, String type, int style, int level,
            final String url, long size, String name, boolean percent, Object listener) {
        final long task = TASKS.getAndIncrement();
        final IP2PDownLoadCallBack cb = (IP2PDownLoadCallBack) listener;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(task, url, file, cb);
            }
        }, "p2p-" + task);
        t.setDaemon(true);
        t.start();
        return task;
    }

    @Implementation
    protected static void cancel(long task) {
        CANCELLED.add(task);
    }

    private static void fetch(long task, String url, String file, IP2PDownLoadCallBack cb) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) {
                cb.OnFailed(task, "http " + c.getResponseCode());
                return;
            }
            int total = c.getContentLength();
            cb.OnStart(task, total);
            int done = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (CANCELLED.contains(task)) {
                        out.close();
                        new File(file).delete();
                        cb.OnFailed(task, "cancelled");
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    cb.OnProgress(task, total, done);
                }
            }
            cb.OnComplete(task, 0, "");
        } catch (Exception e) {
            cb.OnFailed(task, String.valueOf(e));
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
