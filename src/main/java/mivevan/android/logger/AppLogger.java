package mivevan.android.logger;

/**
 * 日志自动加上前缀：[seq:{seqId}.{parentLogId}]，多级日志的情况下，parentLogId需要传递（setParentLogId方法）
 */
public interface AppLogger {

    void i(String module, String msg, Object... args);

    void d(String module, String msg, Object... args);

    void w(String module, String msg, Object... args);

    void e(String module, String msg, Object... args);

    void v(String module, String msg, Object... args);

    void logError(String module, String msg, Throwable t, Object... args);

    /**
     * 将主logger的seq传递给子logger，区分多级logger的关系
     */
    void setParentLogId(String seq);

    /**
     * Returns the logId given at creation; pass it to a child logger's setParentLogId so its lines
     * carry this id.
     */
    String getSeqId();

    public interface Builder {
        AppLogger create(String tag, String logId);
    }

}
