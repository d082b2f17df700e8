/*
 * Reads an entire stream into text and closes streams while ignoring close errors.
 */
package cn.zenrevik.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * 读完流并按UTF-8转成文字，不关闭流
     */
    public static String readString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // Bytes are collected first and decoded once at the end, so a multi-byte UTF-8 character
        // split across two 4096-byte reads is still decoded whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // IOException from close is swallowed; other exceptions still propagate.
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
