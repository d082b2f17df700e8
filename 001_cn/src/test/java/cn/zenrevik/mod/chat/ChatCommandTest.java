/*
 * Listens on a local port and connects a ChatConnection to it. It then sends a room join command
 * through ChatMessageParser and reads what the host receives, checking the command's exact
 * one-line text.
 */
package cn.zenrevik.mod.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.net.ChatConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A room's join command, built by the app's chat parser, arriving at the chat host through ChatSender. */
@RunWith(RobolectricTestRunner.class)
public class ChatCommandTest {
    @Test
    public void joinCommandArrivesAsOneFrame() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getLocalPort for the
        // client.
        try (ServerSocket host = new ServerSocket(0)) {
            ChatConnection connection = new ChatConnection("127.0.0.1", host.getLocalPort());
            assertTrue(connection.connect());
            // The client connected before accept, so accept returns that pending connection.
            try (Socket peer = host.accept()) {
                ChatInfo info = new ChatInfo();
                info.setJoin_sig("js1");
                info.setTm("9");
                info.setJoin_id("77");
                info.setChatid("10001");
                ChatMessageParser.sendJoinCommand(3, connection, info);
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
                // Each input maps to a field: the leading 3 becomes id, join_sig becomes sig, tm
                // becomes t and join_id becomes channel. The chatid follows "join:" in content,
                // and the frame ends in a newline that readLine strips.
                assertEquals("id=3&sig=js1&t=9&channel=77&type=0&content=join:10001", in.readLine());
            } finally {
                connection.close();
            }
        }
    }
}
