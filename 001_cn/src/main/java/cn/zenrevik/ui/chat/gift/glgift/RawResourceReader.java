/*
 * Reads a raw resource, such as shader source, into one string, line by line.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.content.Context;
import android.content.res.Resources;

import cn.zenrevik.base.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取 res/raw 下的文本（着色器源码）
 */
public class RawResourceReader {
    private static final String TAG = "RawResourceReader";

    /**
     * 读不到时返回空串，编译着色器时会失败并记日志
     */
    public static String readTextFile(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resourceId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line, including the last, gets a trailing newline, since readLine strips
                // line endings.
                body.append(line).append('\n');
            }
        } catch (IOException e) {
            Logger.error(TAG, "read raw " + resourceId + " failed: " + e);
        } catch (Resources.NotFoundException e) {
            Logger.error(TAG, "raw " + resourceId + " not found");
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is ignored; the text has already been collected.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return body.toString();
    }
}
