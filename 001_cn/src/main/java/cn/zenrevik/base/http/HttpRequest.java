/*
 * Runs HTTP exchanges over HttpURLConnection. Each get, post, asyncGet and download clears the
 * cancel flag and leads into request(), which sends the headers and an optional body, then either
 * buffers the answer in memory or streams it to a file. request() turns every failure into an
 * error code on the returned HttpResponse instead of throwing. Asynchronous calls run request() on
 * a new daemon thread and post the start, progress and final callbacks to the main looper in that
 * order. Headers, timeout, the cancel flag and the current connection are instance state shared by
 * all calls, while spParams is process-wide.
 */
package cn.zenrevik.base.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP 请求。get / post / execute 在调用线程同步执行；asyncGet / download 另起线程，回调在主线程。
 * 连接用 URL.openConnection()，因此 JVM 的代理设置（http.proxyHost / http.proxyPort）对所有请求生效。
 * 一个实例同一时间只做一个请求，cancel() 中止当前请求。
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";

    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    public static final int DEFAULT_TIMEOUT = 15000;
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) live-show";

    /**
     * Bound to the main looper when the class loads; every listener callback is posted through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 运营商免流参数（spId、spKey、mobile、imsi），未开通时为 null */
    private static volatile Map<String, String> spParams = null;

    /**
     * Insertion order is kept, so headers are set on the connection in the order they were added.
     * download adds Range here and removes it again.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int timeout = DEFAULT_TIMEOUT;
    private boolean reportFailure = true;
    /**
     * volatile because cancel() runs on a different thread from the one running request().
     */
    private volatile boolean cancelled = false;
    /**
     * The live connection, kept so cancel() can disconnect it from another thread and unblock a
     * pending read; request() clears it when it ends.
     */
    private volatile HttpURLConnection connection;

    public HttpRequest() {
    }

    /**
     * 设置请求头，同名覆盖
     */
    public void setHeader(String name, String value) {
        // a header without a name can't be sent: the server would refuse the whole request
        if (name != null && !name.isEmpty()) {
            // A null value is sent as an empty header rather than dropped.
            headers.put(name, value == null ? "" : value);
        }
    }

    public void addHeader(String name, String value) {
        setHeader(name, value);
    }

    /**
     * 连接与读取超时，毫秒；非正数恢复默认值
     */
    public void setTimeout(long timeout) {
        // Values above Integer.MAX_VALUE also fall back to the default instead of overflowing the
        // int cast. For example, 0 or -5 give 15000, while 30000 stays 30000.
        this.timeout = timeout > 0 && timeout <= Integer.MAX_VALUE ? (int) timeout : DEFAULT_TIMEOUT;
    }

    /**
     * 关闭后失败只记调试日志，不记错误日志（用于还会重试的请求）
     */
    public void setReportFailure(boolean reportFailure) {
        this.reportFailure = reportFailure;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 中止当前请求；异步请求随后以 onFailed 结束
     */
    public void cancel() {
        // Set before disconnecting, so the read loop or the exception handler sees it and reports
        // CODE_CANCELLED rather than an I/O error.
        cancelled = true;
        // Copied to a local because request() may set the field to null at any moment.
        HttpURLConnection conn = connection;
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 同步 GET，永不返回 null
     */
    public HttpResponse get(String url) {
        // Clears any earlier cancel so a reused instance can run again.
        cancelled = false;
        return request("GET", url, null, null);
    }

    public HttpResponse getSync(String url) {
        return get(url);
    }

    public HttpResponse execute(String url) {
        return get(url);
    }

    /**
     * 同步 POST，body 按 application/x-www-form-urlencoded 发送（已设置 Content-Type 头时用设置的值）
     */
    public HttpResponse post(String url, byte[] body) {
        cancelled = false;
        // A null body becomes an empty one, so the request still goes out as a POST with a fixed
        // length of 0.
        return request("POST", url, body == null ? new byte[0] : body, null);
    }

    /**
     * 异步 GET，返回体整体放在 onFinish 的 response.data 中。地址为空时返回 false，不回调
     */
    public boolean asyncGet(final String url, final DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        cancelled = false;
        startThread(new Runnable() {
            @Override
            public void run() {
                // The Stream has no output, so request() reports progress and also collects the
                // body in memory. Without a listener no Stream is built, and no start or progress
                // messages are posted.
                final HttpResponse response = request("GET", url, null, listener == null ? null : new Stream(listener, null, 0));
                // Runs on the worker thread after request() returns; it only posts the final
                // callback, so that callback comes after every progress message.
                finish(listener, response);
            }
        });
        return true;
    }

    /**
     * 异步下载到 path，先写 path + ".tmp"，完成后改名
     */
    public boolean download(String url, String path, DownloadListener listener) {
        return download(url, 0, path, listener);
    }

    /**
     * 异步下载到 path。fileLength 为已知的文件长度（未知时传 0）：本地已有同样长度的文件时直接完成，
     * 已有较短的部分文件时用 Range 续传
     */
    public boolean download(final String url, final int fileLength, final String path, final DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return false;
        }
        cancelled = false;
        startThread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = downloadFile(url, fileLength, path, listener);
                finish(listener, response);
            }
        });
        return true;
    }

    private HttpResponse downloadFile(String url, int fileLength, String path, DownloadListener listener) {
        File target = new File(path);
        // Completion is judged by length alone: a file of exactly fileLength bytes is reported as
        // a 200 without any network request, and only the final callbacks fire.
        if (fileLength > 0 && target.exists() && target.length() == fileLength) {
            HttpResponse done = new HttpResponse();
            done.url = url;
            done.setCode(200);
            done.contentLength = fileLength;
            return done;
        }
        // getAbsoluteFile lets a relative path still yield a parent folder to create.
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(path + ".tmp");
        long offset = 0;
        // Resumes only when the temp file is shorter than the known length; for example,
        // fileLength 1000 and a 400-byte .tmp ask for "bytes=400-". With an unknown length, or a
        // temp that is not shorter, the temp is deleted and the download starts at byte 0.
        if (fileLength > 0 && temp.exists() && temp.length() < fileLength) {
            offset = temp.length();
        } else if (temp.exists()) {
            temp.delete();
        }
        OutputStream out = null;
        HttpResponse response;
        try {
            // Appends when resuming; otherwise the file is created fresh.
            out = new FileOutputStream(temp, offset > 0);
            if (offset > 0) {
                setHeader("Range", "bytes=" + offset + "-");
            }
            // Range sits in the shared header map, so it goes out with this request only.
            response = request("GET", url, null, new Stream(listener, out, offset));
        } catch (IOException e) {
            response = new HttpResponse();
            response.url = url;
            response.setError(HttpResponse.CODE_IO_ERROR, "写文件失败: " + e.getMessage());
        } finally {
            closeQuietly(out);
            // Removed in every case, so a later request on this instance does not ask for a
            // partial body.
            headers.remove("Range");
        }
        if (response.isOk()) {
            // 206 is the only code that confirms the server honoured Range; any other success
            // means the body began at byte 0.
            if (offset > 0 && response.code != 206) {
                // 服务器不支持续传时返回的是整个文件，已写在原有内容之后，需重新下载
                temp.delete();
                // Called again with fileLength 0, so no resume is attempted, and this branch
                // cannot be reached a second time.
                return downloadFile(url, 0, path, listener);
            }
            // The old target is removed first so the rename can take its place.
            if (target.exists()) {
                target.delete();
            }
            // A failed rename turns the response into an error even after a 200 or 206, and the
            // temp file is left in place.
            if (!temp.renameTo(target)) {
                response.setError(HttpResponse.CODE_IO_ERROR, "重命名文件失败: " + path);
            }
        }
        return response;
    }

    /**
     * 同步 GET，返回 UTF-8 返回体；失败返回 null
     */
    public static String fetchString(String url) {
        // A fresh instance for each call, so no headers or cancel state carry over between calls.
        HttpResponse response = new HttpRequest().get(url);
        return response.isOk() ? response.dataToString() : null;
    }

    /**
     * 以 JPEG 上传图片（请求体为图片字节），返回返回体文本；失败返回 null
     */
    public static String uploadBitmap(String url, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(url)) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed fully into memory as quality-90 JPEG before sending.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        HttpRequest request = new HttpRequest();
        // Setting Content-Type here keeps request() from adding its form-encoded default.
        request.setHeader("Content-Type", "application/octet-stream");
        HttpResponse response = request.post(url, bytes.toByteArray());
        return response.isOk() ? response.dataToString() : null;
    }

    /**
     * 当前生效的 HTTP 代理：JVM 设置了 http.proxyHost 时为该代理，否则为直连
     */
    public static Proxy getProxy() {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return Proxy.NO_PROXY;
        }
        int port = 80;
        try {
            // An unparsable port is logged, and port 80 is used.
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            Logger.e(TAG, "bad http.proxyPort");
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    /**
     * 运营商免流参数，未开通时为 null
     */
    public static Map<String, String> getSpParams() {
        Map<String, String> params = spParams;
        // Returns a copy, so callers cannot change the shared map. The setter copies too, and
        // swapping the volatile field makes the new map visible to all threads at once.
        return params == null ? null : new HashMap<String, String>(params);
    }

    public static void setSpParams(Map<String, String> params) {
        spParams = params == null ? null : new HashMap<String, String>(params);
    }

    // ---------------------------------------------------------------------------------------

    /** 异步请求边收边回调；out 不为空时同时写文件 */
    private final class Stream {
        final DownloadListener listener;
        final OutputStream out;
        /**
         * Number of bytes already on disk; request() adds it to both total and current, so
         * progress covers the whole file.
         */
        final long offset;

        Stream(DownloadListener listener, OutputStream out, long offset) {
            this.listener = listener;
            this.out = out;
            this.offset = offset;
        }
    }

    /**
     * Always returns a response. An empty url or an already cancelled request returns early
     * without connecting, and any exception becomes CODE_CANCELLED or CODE_IO_ERROR.
     */
    private HttpResponse request(String method, String url, byte[] body, Stream stream) {
        HttpResponse response = new HttpResponse();
        response.url = url;
        if (TextUtils.isEmpty(url)) {
            response.setError(HttpResponse.CODE_BAD_URL, "url is empty");
            return response;
        }
        if (cancelled) {
            response.setError(HttpResponse.CODE_CANCELLED, "cancelled");
            return response;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Published before any network I/O, so cancel() can break a blocked connect or read.
            connection = conn;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("User-Agent", USER_AGENT);
            // Asks for an uncompressed body, so contentLength and the progress totals count the
            // bytes actually read.
            conn.setRequestProperty("Accept-Encoding", "identity");
            // Custom headers are applied last and can override User-Agent and Accept-Encoding.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                // hasHeader compares names case-insensitively, so a header set as "content-type"
                // also suppresses the default.
                if (!hasHeader("Content-Type")) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                // Fixed-length mode sends Content-Length and streams the body without buffering it
                // again.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.flush();
                os.close();
            }

            int code = conn.getResponseCode();
            response.setCode(code);
            response.message = conn.getResponseMessage() == null ? "" : conn.getResponseMessage();
            response.contentType = conn.getContentType();
            response.contentLength = conn.getContentLength();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    // Header names are lower-cased and only the first value of each is kept. The
                    // status line comes under a null key and is skipped.
                    response.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
            }
            // When isOk() is false the error text is set, e.g. "HTTP 404 Not Found", but the body
            // is still read below.
            if (!response.isOk()) {
                response.errorDescription = "HTTP " + code + " " + response.message;
                response.errorMessage = response.errorDescription;
            }

            in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // Total for the callbacks: contentLength plus any resume offset, so 600 bytes
            // remaining after a 400-byte offset give 1000. It is -1 when the server sent no
            // length.
            int total = response.contentLength < 0 ? -1 : (int) (response.contentLength + (stream == null ? 0 : stream.offset));
            if (stream != null) {
                // Start callbacks are posted only for streaming requests, and only once the status
                // and headers are known.
                notifyStart(stream.listener, total, response);
            }
            // When streaming to a file nothing is kept in memory, so response.data is left unset;
            // otherwise the whole body is buffered.
            ByteArrayOutputStream buffer = stream != null && stream.out != null ? null : new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[BUFFER_SIZE];
                int current = stream == null ? 0 : (int) stream.offset;
                int n;
                // Cancellation is checked each time a read returns, so the chunk just read is
                // dropped and the loop stops.
                while ((n = in.read(chunk)) != -1) {
                    if (cancelled) {
                        break;
                    }
                    // Error bodies are never written to the download file, though they still
                    // produce progress callbacks.
                    if (stream != null && stream.out != null && response.isOk()) {
                        stream.out.write(chunk, 0, n);
                    }
                    if (buffer != null) {
                        buffer.write(chunk, 0, n);
                    }
                    current += n;
                    if (stream != null) {
                        notifyProgress(stream.listener, total, current, chunk, n);
                    }
                }
            }
            // A cancel during the read loop overrides any code already set, and the partial body
            // is not stored.
            if (cancelled) {
                response.setError(HttpResponse.CODE_CANCELLED, "cancelled");
                return response;
            }
            if (buffer != null) {
                response.data = buffer.toByteArray();
            }
        } catch (Exception e) {
            // A disconnect from cancel() usually surfaces as an exception here, so the flag
            // decides between a cancel and a real I/O error.
            if (cancelled) {
                response.setError(HttpResponse.CODE_CANCELLED, "cancelled");
            } else {
                response.setError(HttpResponse.CODE_IO_ERROR, e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        } finally {
            closeQuietly(in);
            if (conn != null) {
                // The connection is disconnected in every case, and clearing the field keeps
                // cancel() from touching a finished request.
                conn.disconnect();
            }
            connection = null;
        }
        if (!response.isOk()) {
            // Failures of requests marked setReportFailure(false) are logged at debug level; all
            // others at error level.
            if (reportFailure) {
                Logger.e(TAG, method + " " + url + " failed: " + response.errorDescription);
            } else {
                Logger.d(TAG, method + " " + url + " failed: " + response.errorDescription);
            }
        }
        return response;
    }

    private boolean hasHeader(String name) {
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new daemon thread for each call, so a pending request does not keep the process alive.
     */
    private void startThread(Runnable runnable) {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private void notifyStart(final DownloadListener listener, final int total, final HttpResponse response) {
        if (listener == null) {
            return;
        }
        final HttpRequest self = this;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The status callback comes first, then the two start forms, all in one
                // main-thread message.
                listener.onStatus(self, response.code, response);
                listener.onStart(self, total, response);
                listener.onDownloadStart(self, total, response);
            }
        });
    }

    private void notifyProgress(final DownloadListener listener, final int total, final int current, byte[] chunk, final int len) {
        if (listener == null) {
            return;
        }
        // The next read reuses the chunk buffer before the main thread runs, so each callback gets
        // its own copy of exactly len bytes.
        final byte[] copy = new byte[len];
        System.arraycopy(chunk, 0, copy, 0, len);
        final HttpRequest self = this;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(self, total, current, copy, len);
                listener.onDownloadProgress(self, total, current, copy, len);
                listener.onData(self, total, current, copy, len);
            }
        });
    }

    private void finish(final DownloadListener listener, final HttpResponse response) {
        if (listener == null) {
            return;
        }
        final HttpRequest self = this;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 取消、连接失败和非 2xx 应答都是失败
                if (!response.isOk()) {
                    listener.onFailed(self, response);
                    listener.onFail(self, response);
                    listener.onDownloadFail(self, response);
                    listener.onDownloadFailed(self, response);
                } else {
                    // Success runs onFinish, onDownloadFinish and onSuccess in that order, so a
                    // listener overriding several gets every one of them.
                    listener.onFinish(self, response);
                    listener.onDownloadFinish(self, response);
                    listener.onSuccess(self, response);
                }
            }
        });
    }

    /**
     * Close errors are ignored, so they never replace the result already set on the response.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
