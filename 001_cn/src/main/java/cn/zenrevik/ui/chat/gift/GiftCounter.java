/*
 * Tracks how many units of one GiftCommand are left to show. remaining starts at the command's
 * count, and consumeOne moves one unit from remaining to consumed. add raises remaining and
 * reports the new total to the listener until close makes it refuse more.
 */
package cn.zenrevik.ui.chat.gift;

import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.ui.chat.cmd.GiftCommand;

/**
 * 维护了一个礼物的计数，当一个礼物数目发生变化时候
 */
public class GiftCounter {

    private GiftCommand item;
    private int consumed;
    private int remaining;
    private CountListener listener;
    private boolean closed = false;

    public GiftCounter(GiftCommand item) {
        this.item = item;
        this.consumed = 0;
        this.remaining = item.getCount();
    }

    public void setListener(CountListener listener) {
        this.listener = listener;
    }

    public GiftCommand getItem() {
        return item;
    }

    /**
     * Returns the running consumed count. With a starting count of 3, three calls return 1, 2, 3
     * and leave remaining at 0; a fourth call fails the assertion.
     */
    public int consumeOne() {
        consumed++;
        remaining--;
        LogUtils.assertTrue(remaining >= 0);
        return consumed;
    }

    public void close() {
        closed = true;
    }

    public boolean tryAddOne() {
        return add(1);
    }


    /**
     * After close it returns false and changes nothing. Otherwise a count of zero or less adds 1
     * (add(0) adds 1, add(5) adds 5), and the listener, if set, gets the new remaining.
     */
    public boolean add(int count) {
        boolean is = true;
        if (closed) {
            is = false;
        } else {
            int delta;
            if (count <= 0) {
                delta = 1;
            } else {
                delta = count;
            }
            remaining += delta;

            if (listener != null) {
                listener.onCountChanged(remaining);
            }
        }

        return is;
    }

    public int getRemaining() {
        return remaining;
    }

    /**
     * 重置为0
     */
    public void reset() {
        // Only remaining is cleared; consumed and the closed flag keep their values.
        remaining = 0;
    }


    public int getItemCount() {
        // Reads getGiftCount, not the getCount that set remaining, and returns 0 without an item.
        return item != null ? item.getGiftCount() : 0;
    }

    public boolean isSameItem(GiftCommand item) {
        return this.item.equals(item);
    }

    public interface CountListener {
        /**
         * 当礼物计数发生了变化
         *
         * @param count 当前剩余计数
         */
        void onCountChanged(int count);
    }
}
