/* Part of the server replacement (stubs/server): the room chat over TCP, in the line protocol of ChatConnection/ChatMessageParser. */
package cn.zenrevik.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each frame ends with "\r\n" in both directions.
 * <p>
 * From the app (ChatMessageParser.sendXxxCommand), a query string:
 * {@code id=N&sig=S&t=TM&channel=0&type=0&content=login:CHATID:CHATNAME...} logs in,
 * {@code id=N&sig=S&t=TM&channel=RID&type=0&content=join:CHATID} joins room RID,
 * {@code id=N&sig=S&t=1&channel=RID&type=1&content=FCID:MSG} (GB2312) says MSG in the room
 * (FCID the addressed user, 0 or empty for all); type=2 with ownerid (sendOwnerMessage) is a private line to FCID.
 * The signatures are the ones the room-enter answer handed out (ApiRooms.chatSig).
 * <p>
 * To the app, a notice as ChatMessageParser.parseMessage reads it: lines "key=value", each ending
 * "\n", the first "cmd=NAME". Notices: notifylogin (result 1/0), notifychatid, notifyenter and
 * notifyusercnt on join/leave, channel for chat (value as sent), primsg for a private line
 * (fcid, fn "identity_badge_rid_name", value) to its target alone, notifygift for gifts (a
 * "giftlist<cols>{" block of "|" rows).
 */
final class ChatServer {
    private static final Charset GB2312 = Charset.forName("GB2312");

    private final Store store;
    private final ServerSocket socket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    final class Client {
        final Socket socket;
        final OutputStream out;
        volatile String uid;
        volatile String rid;
        volatile String joinSig;
        /** The audience row (member) the room-enter made for this joined user; the viewer leaves it as this connection closes. */
        volatile Map<String, String> member;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(String notice) {
            try {
                synchronized (out) {
                    out.write((notice + "\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (clients.remove(this)) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // already gone
                }
                String room = rid;
                if (member != null) {
                    store.delete("member", member);
                }
                if (room != null) {
                    broadcast(room, "cmd=notifyusercnt\nrid=" + room + "\ncnt=" + count(room) + "\n");
                }
            }
        }
    }

    ChatServer(Store store, int port) throws IOException {
        this.store = store;
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!closed) {
                try {
                    Client c = new Client(socket.accept());
                    clients.add(c);
                    Thread reader = new Thread(() -> read(c), "chat-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    if (closed) {
                        return;
                    }
                }
            }
        }, "chat-accept");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Client c : clients) {
            c.close();
        }
    }

    private void read(Client c) {
        try (InputStream in = c.socket.getInputStream()) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int prev = -1;
            int b;
            while ((b = in.read()) != -1) {
                if (prev == '\r' && b == '\n') {
                    byte[] bytes = frame.toByteArray();
                    frame.reset();
                    handle(c, bytes, bytes.length - 1);
                    prev = -1;
                    continue;
                }
                frame.write(b);
                prev = b;
                if (frame.size() > 64 * 1024) {
                    break;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        c.close();
    }

    private void handle(Client c, byte[] bytes, int len) {
        String head = new String(bytes, 0, Math.max(0, len), StandardCharsets.ISO_8859_1);
        Map<String, String> p = ShowServer.parse(head.substring(0, head.indexOf("&content=") < 0 ? head.length() : head.indexOf("&content=")));
        int at = head.indexOf("&content=");
        String content = "";
        if (at >= 0) {
            // content runs to the next "&key=" of the login command, or to the end
            int start = at + "&content=".length();
            int end = len;
            if ("0".equals(p.get("type"))) {
                int amp = head.indexOf('&', start);
                end = amp < 0 ? len : amp;
            }
            content = new String(bytes, start, Math.max(0, end - start), "1".equals(p.get("type")) || "2".equals(p.get("type")) ? GB2312 : StandardCharsets.UTF_8);
        }
        String type = p.getOrDefault("type", "");
        if ("0".equals(type) && content.startsWith("login:")) {
            login(c, p, content);
        } else if ("0".equals(type) && content.startsWith("join:")) {
            join(c, p, content);
        } else if ("1".equals(type) || "2".equals(type)) {
            say(c, p, content);
        }
    }

    private void login(Client c, Map<String, String> p, String content) {
        String[] parts = content.split(":", 3);
        String chatid = parts.length > 1 ? parts[1] : "";
        long tm = Api.lnum(p.get("t"), -1);
        if (store.get("user", chatid) == null || !ApiRooms.chatSig("login", chatid, "", tm).equals(p.get("sig"))) {
            c.send("cmd=notifylogin\nresult=0\n");
            c.close();
            return;
        }
        c.uid = chatid;
        c.send("cmd=notifylogin\nresult=1\nchatid=" + chatid + "\n");
    }

    private void join(Client c, Map<String, String> p, String content) {
        String chatid = content.substring("join:".length()).trim();
        String rid = p.get("channel");
        long tm = Api.lnum(p.get("t"), -1);
        if (c.uid == null || !c.uid.equals(chatid) || store.get("room", rid) == null
                || !ApiRooms.chatSig("join", chatid, rid, tm).equals(p.get("sig"))) {
            c.send("cmd=notifyjoin\nresult=0\n");
            return;
        }
        c.rid = rid;
        c.joinSig = p.get("sig");
        for (Map<String, String> m : store.find("member", "uid", chatid)) {
            c.member = rid.equals(m.get("rid")) ? m : c.member;
        }
        Map<String, String> user = store.get("user", chatid);
        c.send("cmd=notifychatid\nchatid=" + chatid + "\nrid=" + rid + "\n");
        broadcast(rid, "cmd=notifyenter\nrid=" + rid + "\nid=" + chatid + "\nnickname=" + Api.enc(Api.nick(user))
                + "\nrichlvl=" + user.getOrDefault("level", "0") + "\nidentity=" + ("1".equals(user.get("singer")) ? "2" : "1") + "\n");
        broadcast(rid, "cmd=notifyusercnt\nrid=" + rid + "\ncnt=" + count(rid) + "\n");
    }

    private void say(Client c, Map<String, String> p, String content) {
        String rid = c.rid;
        if (c.uid == null || rid == null) {
            return;
        }
        if ("1".equals(p.get("type")) && (!rid.equals(p.get("channel")) || !String.valueOf(c.joinSig).equals(p.get("sig")))) {
            return;
        }
        int colon = content.indexOf(':');
        String to = colon < 0 ? "" : content.substring(0, colon);
        String msg = (colon < 0 ? content : content.substring(colon + 1)).replace('\n', ' ');
        if (msg.trim().isEmpty()) {
            return;
        }
        for (Map<String, String> w : store.all("blackword")) {
            String word = w.getOrDefault("word", "");
            if (!word.isEmpty() && Api.dec(msg).contains(word)) {
                c.send("cmd=notifyaffiche\nvalue=" + Api.enc("消息包含敏感词，未发送") + "\n");
                return;
            }
        }
        Map<String, String> user = store.get("user", c.uid);
        String identity = "1".equals(user.get("singer")) ? "2" : "1";
        String fuser = identity + "_0_" + c.uid + "_" + Api.enc(Api.enc(Api.nick(user)));
        if ("2".equals(p.get("type"))) {
            // a private line (sendOwnerMessage) goes to the target alone, as the primsg a received
            // private message is read from; the sender shows its own primsgTo echo
            for (Client t : clients) {
                if (rid.equals(t.rid) && to.equals(t.uid) && t != c) {
                    t.send("cmd=primsg\nrid=" + rid + "\nfcid=" + c.uid + "\nfn=" + identity + "_0_" + c.uid + "_"
                            + Api.nick(user) + "\ntcid=" + to + "\nvalue=" + msg + "\n");
                }
            }
            return;
        }
        broadcast(rid, "cmd=channel\nrid=" + rid + "\nfcid=" + c.uid + "\nfuser=" + fuser
                + "\nfn=" + Api.nick(user) + "\ntcid=" + to + "\nvalue=" + msg + "\n");
    }

    /** Number of clients joined to a room. */
    int count(String rid) {
        int n = 0;
        for (Client c : clients) {
            if (rid.equals(c.rid)) {
                n++;
            }
        }
        return n;
    }

    /** The user ids joined to a room's chat. */
    List<String> members(String rid) {
        List<String> out = new ArrayList<>();
        for (Client c : clients) {
            if (rid.equals(c.rid) && c.uid != null) {
                out.add(c.uid);
            }
        }
        return out;
    }

    void broadcast(String rid, String notice) {
        sendTo(rid, null, notice);
    }

    /** A notice to one user joined to a room's chat (a link-mic notice that only its anchor or one listener reads); uid null: everyone there. */
    void sendTo(String rid, String uid, String notice) {
        for (Client c : clients) {
            if (rid.equals(c.rid) && (uid == null || uid.equals(c.uid))) {
                c.send(notice);
            }
        }
    }

    /**
     * A room's anchor went live: each follower joined to another room's chat is reminded there
     * (notifysingerlive with the anchor's row id|nickname|pic|rid, as the rooms' live remind reads it).
     */
    void remindFollowers(Map<String, String> room) {
        Map<String, String> anchor = store.get("user", room.get("owner"));
        if (anchor == null) {
            return;
        }
        for (Map<String, String> f : store.find("follow", "singer", anchor.get("id"))) {
            for (Client c : clients) {
                if (f.get("uid").equals(c.uid) && c.rid != null && !c.rid.equals(room.get("id"))) {
                    c.send("cmd=notifysingerlive\nrid=" + c.rid + "\nuser<id|nickname|pic|rid>{\n" + anchor.get("id") + "|"
                            + Api.enc(Api.nick(anchor)) + "|" + Api.enc(anchor.getOrDefault("pic", "")) + "|" + room.get("id") + "\n}\n");
                }
            }
        }
    }

    /** A gift sent over HTTP (sendgift), announced to the room. */
    void announceGift(String rid, Map<String, String> from, Map<String, String> to, Map<String, String> gift, int cnt) {
        broadcast(rid, "cmd=notifygift\nrid=" + rid + "\ngiftlist<fid|fn|tid|tn|gid|gname|cnt|coin>{\n"
                + from.get("id") + "|" + Api.enc(Api.nick(from)) + "|" + to.get("id") + "|" + Api.enc(Api.nick(to)) + "|"
                + gift.get("id") + "|" + Api.enc(gift.getOrDefault("name", "")) + "|" + cnt + "|" + gift.getOrDefault("coin", "0")
                + "\n}\nsystm=" + Api.now() + "\n");
    }
}
