/*
 * One destination for a finished payload string. send reports success.
 */
package cn.zenrevik.base.stat.sender;

public interface Sender {
    boolean send(String content);
}
