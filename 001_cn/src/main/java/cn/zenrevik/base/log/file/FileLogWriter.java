/*
 * Appends each message as one line to the file at path, opening the file in append mode and
 * closing it again on every call. write is synchronized, so calls on one instance never interleave
 * their bytes, and it returns false on any IOException.
 */
package cn.zenrevik.base.log.file;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件写入类
 */
public class FileLogWriter implements LogWriter {

    private String path;

    public FileLogWriter(String path){
        this.path = path;
    }

    void setPath(String path) {
        this.path = path;
    }

    @Override
    synchronized public boolean write(String msg) {
        OutputStream out = null;
        boolean result = true;
        try {
            // 以追加方式写入，每条日志后换行
            out = new BufferedOutputStream(new FileOutputStream(path, true));
            out.write(msg.getBytes());
            out.write('\n');
            out.flush();

        } catch (IOException e) {
            result = false;
        } finally{
            if(out != null){
                try {
                    // Errors from close are ignored and do not change the result.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}
