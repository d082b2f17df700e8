package cn.zenrevik.base.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatSenderTest {
    @Test
    public void sentCommandArrivesAsBytesAtTheChatHost() throws Exception {
        try (ServerSocket host = new ServerSocket(0)) {
            ChatConnection connection = new ChatConnection("127.0.0.1", host.getLocalPort());
            assertTrue(connection.connect());
            byte[] frame = "id=1&sig=s&t=1&channel=2&type=1&content=hi\r\n".getBytes("UTF-8");
            final CountDownLatch sent = new CountDownLatch(1);
            final boolean[] ok = new boolean[1];
            try (Socket peer = host.accept()) {
                assertTrue(ChatSender.send(connection, frame, new ChatSender.Callback() {
                    @Override
                    public void onSent(ChatConnection c, byte[] data, boolean written) {
                        ok[0] = written;
                        sent.countDown();
                    }
                }));
                byte[] got = new byte[frame.length];
                new DataInputStream(peer.getInputStream()).readFully(got);
                assertArrayEquals(frame, got);
                assertTrue(sent.await(5, TimeUnit.SECONDS));
                assertTrue(ok[0]);
            } finally {
                connection.close();
            }
        }
    }

    @Test
    public void nothingIsQueuedWithoutAConnection() {
        assertFalse(ChatSender.send(null, new byte[] {1}, null));
    }
}
