/*
 * Sends one multipart/form-data POST on the calling thread and reports progress and the outcome
 * through UploadCallback. upload first checks the URL and adds up the sizes of all files. It fails
 * before any connection is opened if a path is not a regular file. It then writes the plain
 * fields, then each file part, then the closing boundary, and finally reads the response body.
 * Progress is the share of file bytes written against that precomputed total, and field or header
 * bytes do not count toward it.
 */
package cn.zenrevik.base.image;

import android.text.TextUtils;

import cn.zenrevik.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以 multipart/form-data 上传文件（封面、短视频等）。在调用线程同步执行，进度与结果经 UploadCallback 返回
 */
public final class LoginHelper {
    private static final String TAG = "LoginHelper";
    /**
     * The server splits parts on this boundary, so it must not occur inside any field value or
     * file content.
     */
    private static final String BOUNDARY = "----LiveShowFormBoundary7MA4YWxk";
    private static final String CRLF = "\r\n";
    /**
     * Milliseconds, applied separately to connecting and to each wait for data while reading.
     */
    private static final int TIMEOUT = 30000;

    public interface UploadCallback {
        /**
         * 服务器返回 2xx，result 为返回体（UTF-8）
         */
        void onSuccess(String result);

        /**
         * 已发送的百分比 0～100
         */
        void onProgress(int progress);

        void onFail(String message);
    }

    /**
     * Created eagerly; the class has no per-call fields, so concurrent upload calls share no
     * state.
     */
    private static final LoginHelper instance = new LoginHelper();

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        return instance;
    }

    /**
     * params 为普通表单字段（可为 null），files 为 表单名 → 本地文件路径
     */
    public void upload(Map<String, String> params, Map<String, String> files, String url, UploadCallback callback) {
        // This runs before anything else, so a null or empty URL fails without touching the file
        // system.
        if (TextUtils.isEmpty(url)) {
            fail(callback, "上传地址为空");
            return;
        }
        HttpURLConnection conn = null;
        try {
            // Summed once before sending and used as the divisor for progress; for example, files
            // of 300 and 700 bytes give a total of 1000.
            long total = 0;
            if (files != null) {
                for (String path : files.values()) {
                    // A null path becomes "", which is never a regular file, so it is reported
                    // here as a missing file.
                    File f = new File(path == null ? "" : path);
                    if (!f.isFile()) {
                        fail(callback, "文件不存在: " + path);
                        return;
                    }
                    total += f.length();
                }
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Chunked streaming sends the body as it is written instead of buffering the whole
            // request to compute Content-Length, so large files are not held in memory.
            conn.setChunkedStreamingMode(16 * 1024);
            OutputStream out = conn.getOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each field part is a boundary line, a disposition header, a blank line, the
                    // value and then CRLF; a null value is sent as empty.
                    String part = "--" + BOUNDARY + CRLF
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF + CRLF
                            + (entry.getValue() == null ? "" : entry.getValue()) + CRLF;
                    out.write(part.getBytes("UTF-8"));
                }
            }
            long sent = 0;
            // Starting at -1 makes sure the first computed percent is always reported.
            int lastPercent = -1;
            if (files != null) {
                byte[] buffer = new byte[8 * 1024];
                for (Map.Entry<String, String> entry : files.entrySet()) {
                    File file = new File(entry.getValue());
                    String head = "--" + BOUNDARY + CRLF
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + file.getName() + "\"" + CRLF
                            + "Content-Type: application/octet-stream" + CRLF + CRLF;
                    out.write(head.getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // With a total of 1000 and 250 bytes sent, percent is 25, and the
                            // callback fires only when this integer changes. The total <= 0 branch
                            // avoids dividing by zero when every file measured empty.
                            int percent = total <= 0 ? 100 : (int) (sent * 100 / total);
                            if (percent != lastPercent && callback != null) {
                                lastPercent = percent;
                                callback.onProgress(percent);
                            }
                        }
                    } finally {
                        // Each file is closed even if writing to the connection throws.
                        in.close();
                    }
                    // This CRLF ends the file content before the next boundary line.
                    out.write(CRLF.getBytes("UTF-8"));
                }
            }
            // The closing delimiter "--boundary--" marks the last part of the body.
            out.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
            out.flush();
            out.close();

            // Blocks until the server answers or the read timeout expires.
            int code = conn.getResponseCode();
            // For 4xx and 5xx the body comes from the error stream; if that is null, readAll turns
            // it into "". A 3xx code still counts as a failure below.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = readAll(in);
            if (code >= 200 && code < 300) {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            } else {
                fail(callback, "HTTP " + code);
            }
        } catch (IOException e) {
            // Failures while connecting, writing or reading all end here; a null message reaches
            // the callback as "".
            Logger.e(TAG, "upload failed: " + e.getMessage());
            fail(callback, e.getMessage());
        } finally {
            if (conn != null) {
                // Runs on every path after the connection was opened, including HTTP errors and
                // exceptions.
                conn.disconnect();
            }
        }
    }

    /**
     * One place for the null-callback check and for mapping a null message to "".
     */
    private static void fail(UploadCallback callback, String message) {
        if (callback != null) {
            callback.onFail(message == null ? "" : message);
        }
    }

    /**
     * Reads until end of stream, decodes as UTF-8 and always closes the stream; a null stream
     * gives "".
     */
    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
