/*
 * Queues writes onto one shared daemon thread, so data passed to send is written in submission
 * order across all connections and callers return at once. The callback runs on that thread after
 * each write and receives the result of ChatConnection.write.
 */
package cn.zenrevik.base.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 在单独的发送线程上按提交顺序写出聊天命令，调用方（包括主线程）不会被网络阻塞
 */
public final class ChatSender {

    public interface Callback {
        /**
         * 在发送线程上回调；ok 为 false 表示未连接或写失败
         */
        void onSent(ChatConnection connection, byte[] data, boolean ok);
    }

    /**
     * A single static thread serves every connection, so one slow or blocked write delays all
     * later sends.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ChatSender");
            t.setDaemon(true);
            return t;
        }
    });

    private ChatSender() {
    }

    /**
     * 排队发送 data；connection 或 data 为空时返回 false 且不回调。callback 可以为 null
     */
    public static boolean send(final ChatConnection connection, final byte[] data, final Callback callback) {
        if (connection == null || data == null) {
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = connection.write(data);
                if (callback != null) {
                    callback.onSent(connection, data, ok);
                }
            }
        });
        return true;
    }
}
