/*
 * Carries an operation's result code and an optional cause; code 0 alone means success.
 */
package cn.zenrevik.base.result;

/**
 * 操作结果
 */
public class OpResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_PENDING = 1;
    public static final int CODE_CANCELLED = 3;
    public static final int CODE_TIMEOUT = 5;
    public static final int CODE_NETWORK_ERROR = 6;
    public static final int CODE_PARSE_ERROR = 7;
    public static final int CODE_ERROR = 8;

    private int code;
    private Throwable cause;

    /**
     * A null result counts as success here.
     */
    public static boolean isOkOrNull(OpResult result) {
        return (result == null) || (result.isOk());
    }

    {
        // Both constructors assign code, so this -1 is always replaced.
        code = -1;
    }

    public OpResult(int code) {
        this.code = code;
    }

    public OpResult(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
    }

    /**
     * Only CODE_SUCCESS counts; CODE_PENDING and every error code return false.
     */
    public boolean isOk() {
        return code == CODE_SUCCESS;
    }

    public boolean isCancelled() {
        return code == CODE_CANCELLED;
    }

    public int getCode() {
        return code;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }
}
