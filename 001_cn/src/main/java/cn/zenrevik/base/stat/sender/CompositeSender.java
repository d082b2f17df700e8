/*
 * Fans each payload out to every registered sender in the order they were added.
 */
package cn.zenrevik.base.stat.sender;

import java.util.ArrayList;

public class CompositeSender implements Sender {

    private ArrayList<Sender> senders = new ArrayList<Sender>();

    @Override
    public boolean send(String content) {
        for (Sender sender : senders) {
            sender.send(content);
        }
        // The child results are ignored, so this always reports success even if every child
        // failed.
        return true;
    }

    public void addSender(Sender sender) {
        senders.add(sender);
    }

    public void removeSender(Sender sender) {
        senders.remove(sender);
    }
}
