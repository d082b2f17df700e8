/*
 * A single shared instance that writes each payload to the log at info level under the tag
 * stat-LogCatSender and always reports success.
 */
package cn.zenrevik.base.stat.sender;

import cn.zenrevik.base.log.Logger;

public class LogCatSender implements Sender {

    private static LogCatSender INSTANCE = new LogCatSender();

    private LogCatSender() {
    }

    public static LogCatSender getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean send(String content) {
        Logger.info("stat-LogCatSender", content);
        return true;
    }

}
