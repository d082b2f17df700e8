/*
 * Encrypts each payload with RequestCipher and POSTs the result to the configured URL. A failure
 * is logged under the stat-PostSender tag.
 */
package cn.zenrevik.base.stat.sender;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.crypto.RequestCipher;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class HttpSender implements Sender {

    private static final String TAG = "stat-PostSender";
    private String url;
    private String filePath;

    private StreamSender stream;

    public HttpSender(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public boolean send(String content) {
        RequestCipher cipher = new RequestCipher();
        content = cipher.encrypt(content);

        HttpRequest request = new HttpRequest();
        // getBytes uses the platform default charset to turn the encrypted text into the request
        // body.
        HttpResponse response = request.post(url, content.getBytes());
        // A failed post is logged. send returns whether the post succeeded.
        if (!response.isOk()) {
            Logger.error(TAG,String.format("send fail:%s", response.errorMessage));
        }
        // A caller receives false on failure, but nothing here retries or stores the event.
        return response.isOk();
    }

    private StreamSender openStream() {
        if (stream == null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                // ignore
            }
            // If the file cannot be opened, fos stays null, and the resulting StreamSender accepts
            // sends without writing anything.
            stream = new StreamSender(fos);
        }
        return stream;
    }
}
