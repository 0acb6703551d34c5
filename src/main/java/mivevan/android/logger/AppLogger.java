/*
 * Declares the logging contract used across the app. Implementations supply the five single-letter
 * level methods, logError, setParentLogId and getSeqId. The full-name default methods only forward
 * to those, so an implementation needs to define just the abstract ones. Builder.create produces a
 * logger bound to a tag and a log id.
 */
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

    default void debug(String module, String msg, Object... args) {
        d(module, msg, args);
    }

    default void info(String module, String msg, Object... args) {
        i(module, msg, args);
    }

    default void warn(String module, String msg, Object... args) {
        w(module, msg, args);
    }

    default void error(String module, String msg, Object... args) {
        e(module, msg, args);
    }

    default void verbose(String module, String msg, Object... args) {
        v(module, msg, args);
    }

    /**
     * Passes no format arguments, so logError receives an empty args array and the message is not
     * run through formatting.
     */
    default void a(String module, String msg, Throwable t) {
        logError(module, msg, t);
    }

    default void logException(String module, String msg, Exception e) {
        logError(module, msg, e);
    }

    /**
     * 将主logger的seq传递给子logger，区分多级logger的关系
     */
    void setParentLogId(String seq);

    String getSeqId();

    /**
     * The log id and the seq id are the same value unless an implementation overrides this.
     */
    default String getLogId() {
        return getSeqId();
    }

    public interface Builder {
        /**
         * In AppLoggerImpl the tag becomes the TLog tag and logId becomes the seq id used in every
         * message prefix.
         */
        AppLogger create(String tag, String logId);
    }

}
