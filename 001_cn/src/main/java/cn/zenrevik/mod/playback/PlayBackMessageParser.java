/*
 * Splits a block of text on newlines and reads each line as time|content. It builds a
 * PlayBackMessage from each line and queues only the valid ones, in input order. Null or empty
 * input leaves the queue empty, and malformed lines are skipped without logging.
 */
package cn.zenrevik.mod.playback;

import android.text.TextUtils;

import cn.zenrevik.base.log.Logger;

import java.util.LinkedList;
import java.util.Queue;

public class PlayBackMessageParser {
    private static final String TAG = "PlayBackMsgResult";

    private Queue<PlayBackMessage> messages;

    public PlayBackMessageParser(String line) {
        messages = new LinkedList<PlayBackMessage>();
        if (!TextUtils.isEmpty(line)) {
            String[] parts = line.split("\n");
            if (parts == null || parts.length == 0) {
                return;
            }
            Logger.log(TAG, "msg num:" + parts.length);
            for (int i = 0; i < parts.length; i++) {
                // Blank lines, for example from a trailing newline, are skipped.
                if (TextUtils.isEmpty(parts[i])) {
                    continue;
                }
                String tmp = parts[i];
                // each line is "time|content"
                String[] items = tmp.split("\\|");
                if (items == null || items.length < 2) {
                    continue;
                }
                PlayBackMessage message = new PlayBackMessage(items[0], items[1]);
                if (message.isValid()) {
                    messages.add(message);
                }
            }
            Logger.log(TAG, "parsed msg num:" + messages.size());
        }
    }

    /**
     * Returns the internal queue itself, so polling it removes messages for every holder of this
     * parser.
     */
    public Queue<PlayBackMessage> getMessages() {
        return messages;
    }
}
