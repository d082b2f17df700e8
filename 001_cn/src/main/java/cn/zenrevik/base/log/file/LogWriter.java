package cn.zenrevik.base.log.file;

/**
 * 日志写入通用接口
 */
public interface LogWriter {

    /**
     * 写入日志
     *
     * @param msg 日志信息
     * @return 写入成功与否
     */
    boolean write(String msg);

}
