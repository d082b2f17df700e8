/*
 * Writes each payload as one line to a buffered output stream and flushes after every line. A null
 * stream turns every send into a no-op that still returns true. IOExceptions return false and
 * leave the stream open.
 */
package cn.zenrevik.base.stat.sender;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StreamSender implements Sender {

    private OutputStream stream;
    public StreamSender(OutputStream stream) {
        if (stream != null)
            this.stream = new BufferedOutputStream(stream);
    }

    @Override
    public boolean send(String content) {
        boolean rtn = true;
        if (stream != null) {
            try {
                stream.write(content.getBytes());
                stream.write("\n".getBytes());
                stream.flush();
            } catch (IOException e) {
                rtn = false;
            }
        }
        return rtn;
    }
}
