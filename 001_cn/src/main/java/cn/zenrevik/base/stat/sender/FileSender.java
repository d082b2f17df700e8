/*
 * Appends each payload to a log file, prefixed with a month-day time stamp and followed by a blank
 * line.
 */
package cn.zenrevik.base.stat.sender;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileSender implements Sender {

    private String path;

    public FileSender(String path) {
        this.path = path;
    }

    @Override
    public boolean send(String content) {
        BufferedWriter writer = null;
        boolean rtn = true;
        try {
            // The file is reopened in append mode on every send and closed in finally, so no
            // handle is held between events.
            writer = new BufferedWriter(new FileWriter(path,true));
            SimpleDateFormat sdf = new SimpleDateFormat("[MM-dd HH:mm:ss.SSS]");
            writer.write(sdf.format(new Date()));
            writer.write(" ");
            writer.write(content);
            writer.write("\n\n");
            writer.flush();
        } catch (IOException e) {
            // Only a write or open failure yields false. A failure during close is ignored and
            // still reports success.
            rtn = false;
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
        }
        return rtn;
    }

}
