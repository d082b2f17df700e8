/*
 * Sends one local file to a URL as a multipart/form-data POST on a background thread and reports
 * the outcome through an UploadCallback. uploadFile opens the connection through
 * HttpConnectionUtils and adds signed headers when HttpRequest supplies provider parameters. It
 * then streams the part header, the file bytes and the closing boundary, and reads the response. A
 * 200 body goes through decrypt (DataDecoder, then KeyCipher keyed by the session id) before
 * onSuccess; other statuses and exceptions go to onFailure. Callbacks are handed to
 * ObserverManager.post instead of being called directly from the worker thread.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.StreamUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.crypto.DataDecoder;
import cn.zenrevik.base.utils.crypto.KeyCipher;
import cn.zenrevik.observer.ObserverManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class FileUploader {
    private static final String CRLF = "\r\n";
    /**
     * The same boundary must appear in the Content-Type header and in the body delimiters, which
     * are "--" + BOUNDARY and, after the last part, "--" + BOUNDARY + "--".
     */
    private static final String BOUNDARY = "---------------------------251811773417148";
    private static final String HYPHENS = "--";
    private static final String CHARSET_NAME = "utf-8";
    /**
     * Shared instance; no per-upload state is kept on it, because each upload's connection and
     * streams live inside its own runnable.
     */
    private static FileUploader INSTANCE = new FileUploader();

    /**
     * onFailure receives either "HTTP " plus the status code or the caught exception's toString().
     */
    public interface UploadCallback {
        void onFailure(String reason);

        void onSuccess(String result);
    }

    private FileUploader() {

    }

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    public void uploadFile(final String formName, final String filePath, final String url,
                           final UploadCallback callback) {
        ThreadUtils.runInThread(new Runnable() {

            @Override
            public void run() {
                Proxy proxy = HttpRequest.getProxy();
                // If no connection could be created this is null, and the first setter below
                // throws inside the try, so the failure reaches onFailure.
                HttpURLConnection conn = HttpConnectionUtils.openConnection(url, 0, proxy);
                FileInputStream is = null;
                OutputStream outputStream = null;
                try {
                    conn.setDoOutput(true);// 使用 URL 连接进行输出
                    conn.setDoInput(true);// 使用 URL 连接进行输入
                    conn.setUseCaches(false);// 忽略缓存
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "utf-8");
                    conn.setRequestProperty("Content-Type",
                            "multipart/form-data; boundary=" + BOUNDARY);

                    // With provider parameters present, identity headers plus a token signed over
                    // the same host and timestamp values are added.
                    Map<String, String> paramsHead = HttpRequest.getSpParams();
                    if (paramsHead != null) {
                        String spId = paramsHead.get("spId");
                        String spKey = paramsHead.get("spKey");
                        String mobile = paramsHead.get("mobile");
                        String imsi = paramsHead.get("imsi");

                        URL urlTemp = new URL(url);
                        String host = urlTemp.getHost();
                        // The port stays in host unless it is 80 or absent (getPort returns -1); a
                        // URL on port 8080 gives "host:8080".
                        if (urlTemp.getPort() != 80 && urlTemp.getPort() > 0)
                            host += ":" + urlTemp.getPort();
                        String timestamp = Long
                                .toString(System.currentTimeMillis());
                        // The token is computed from exactly the host and timestamp strings sent
                        // as headers, so those two must stay the same values.
                        String token = generateToken(spId, spKey, host,
                                timestamp, mobile);
                        conn.setRequestProperty("spid", spId);
                        conn.setRequestProperty("Host", host);
                        conn.setRequestProperty("x-up-calling-line-id", mobile);
                        conn.setRequestProperty("timestamp", timestamp);
                        conn.setRequestProperty("token", token);
                        conn.setRequestProperty("imsi", imsi);
                    }

                    // The method and all headers must be set before connect() and
                    // getOutputStream().
                    conn.setRequestMethod("POST");
                    conn.connect();

                    File file = new File(filePath);
                    is = new FileInputStream(file);

                    // 构建发送字段书记
                    StringBuilder bodyBuilder = new StringBuilder();
                    // The part header is: the boundary line, Content-Disposition with the form
                    // field name and the file's base name, the content type, then an empty line
                    // ending the part headers.
                    bodyBuilder.append(HYPHENS).append(BOUNDARY).append(CRLF);
                    bodyBuilder.append(
                            "Content-Disposition: form-data; name=\"")
                            .append(formName).append("\"; filename=\"")
                            .append(file.getName()).append("\"").append(CRLF);
                    bodyBuilder.append(
                            "Content-Type: application/octet-stream").append(
                            CRLF).append(CRLF);
                    String strBody = bodyBuilder.toString();

                    outputStream = conn.getOutputStream();

                    // 文件头
                    outputStream.write(strBody.getBytes());

                    int cnt = 0;
                    byte[] buffer = new byte[1024];
                    // Copies the file in 1024-byte chunks, writing only the cnt bytes actually
                    // read so the final partial buffer is not padded.
                    while ((cnt = is.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, cnt);
                    }

                    // 文件尾
                    outputStream.write(CRLF.getBytes());
                    // A CRLF ends the file content before the closing delimiter, whose trailing
                    // "--" marks the last part.
                    outputStream.write((HYPHENS + BOUNDARY + HYPHENS + CRLF)
                            .getBytes());

                    // 写完后清空
                    outputStream.flush();
                    outputStream.close();
                    if (is != null) {
                        is.close();
                    }
                    // Closing the output completes the request body; getResponseCode then waits
                    // for the server's reply.
                    final int status = conn.getResponseCode();
                    InputStream inputStream = conn.getInputStream();

                    final String responseBody = StreamUtils.readString(inputStream);

                    inputStream.close();

                    // Only exactly 200 counts as success; a 201, for example, is reported as "HTTP
                    // 201".
                    if (status == 200) {
                        if (callback != null) {
                            ObserverManager.post(new ObserverManager.EventCallback() {

                                @Override
                                public void call() {
                                    // Decryption runs inside the posted callback, and a body that
                                    // fails to decode arrives as "".
                                    callback.onSuccess(decrypt(responseBody));
                                }
                            });
                        }
                    } else {
                        if (callback != null) {
                            ObserverManager.post(new ObserverManager.EventCallback() {

                                @Override
                                public void call() {
                                    callback.onFailure("HTTP " + status);
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The message is copied into a final local so the anonymous callback can
                    // capture it.
                    final String reason = e.toString();

                    if (callback != null) {
                        ObserverManager.post(new ObserverManager.EventCallback() {

                            @Override
                            public void call() {
                                callback.onFailure(reason);
                            }
                        });
                    }

                } finally {
                    // Closes the streams on paths where an exception skipped the explicit closes
                    // above.
                    StreamUtils.closeQuietly(is);
                    StreamUtils.closeQuietly(outputStream);
                }
            }
        });

    }

    /**
     * Builds the token as the MD5 of spId + spKey + host + timestamp + mobile encoded as UTF-8,
     * rendered as 32 lowercase hex characters. A null argument is appended as the text "null". The
     * method returns null only if MD5 is unavailable.
     */
    public static String generateToken(String spId, String spKey, String host,
                                       String timestamp, String mobile) {
        String authorization = null;
        StringBuilder builder = new StringBuilder();
        builder.append(spId);
        builder.append(spKey);
        builder.append(host);
        builder.append(timestamp);
        builder.append(mobile);

        byte[] binaryData = builder.toString()
                .getBytes(Charset.forName("utf-8"));
        byte[] resultBytes = null;

        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(binaryData);
            resultBytes = algorithm.digest();
        } catch (NoSuchAlgorithmException e) {

        }

        if (resultBytes != null) {
            // The builder is cleared and reused to collect the hex digits.
            builder.delete(0, builder.length());
            for (byte b : resultBytes) {
                // Masking with 0xff maps negative bytes to 0–255. Values below 0x10 get a leading
                // zero so every byte is two digits: 0x0a becomes "0a", not "a".
                if ((b & 0xff) < 0x10) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(b & 0xff));
            }

            authorization = builder.toString();
        }

        return authorization;
    }


    /**
     * Uses the bytes of the current AppInfo.sessionId, in the platform default charset, as the
     * key.
     */
    public static String decrypt(String data) {

        return decryptWithKey(data, AppInfo.sessionId.getBytes());
    }


    /**
     * Decodes the text with DataDecoder, deciphers the bytes with KeyCipher, then trims
     * surrounding whitespace from the resulting string. Any exception is logged and "" is
     * returned.
     */
    public static String decryptWithKey(String data, byte[] key) {
        String decryptedData = "";
        try {
            byte[] byteData = DataDecoder.decode(data);
            byte[] unDecodeData = KeyCipher.decrypt(byteData, key);
            decryptedData = new String(unDecodeData);
            decryptedData = decryptedData.trim();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return decryptedData;
    }
}
