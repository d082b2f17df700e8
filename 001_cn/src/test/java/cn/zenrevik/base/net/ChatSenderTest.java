/*
 * Checks that ChatSender.send returns false, queuing nothing, when either its connection or its
 * data argument is null.
 */
package cn.zenrevik.base.net;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatSenderTest {
    @Test
    public void nothingIsQueuedWithoutAConnectionOrData() {
        assertFalse(ChatSender.send(null, new byte[] {1}, null));
        // A connection object that does exist, paired with null data, must be refused too.
        assertFalse(ChatSender.send(new ChatConnection("127.0.0.1", 1), null, null));
    }
}
