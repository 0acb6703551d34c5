/*
 * Logging contract keyed by a module tag. Implementers supply the abstract methods: d, i, v, w and
 * e with message, message plus Throwable, and for e and w also Throwable alone. They also supply
 * withTag, uploadLogFile and setBizCode. Every default method is an alias that forwards its
 * arguments unchanged to one of those level methods. Overriding a level method therefore changes
 * all the aliases that route to it.
 */
package mivevan.android.logger;

import java.util.Map;

/**
 * The app's log: module is the tag a line is filed under.
 */
public interface Logger {

    /**
     * Returns a Logger. Nothing here says whether it is this instance or a new one.
     */
    Logger withTag(String tag);

    void uploadLogFile(String fileName, String fileType, Map<String, String> params, LogUploadListener listener);

    void d(String module, String message);

    void e(String module, String message);

    void i(String module, String message);

    void v(String module, String message);

    void w(String module, String message);

    void d(String module, String message, Throwable exception);

    /**
     * Only e and w have a form that takes a Throwable without a message.
     */
    void e(String module, Throwable exception);

    void i(String module, String message, Throwable exception);

    void v(String module, String message, Throwable exception);

    void w(String module, Throwable exception);

    void e(String module, String message, Throwable exception);

    void w(String module, String message, Throwable exception);

    /**
     * For example, info goes to i, logDebug, log(String, String) and b go to d, and logError goes
     * to the three-argument e.
     */
    default void debug(String module, String message) {
        d(module, message);
    }

    default void info(String module, String message) {
        i(module, message);
    }

    default void warn(String module, String message) {
        w(module, message);
    }

    default void logDebug(String module, String message) {
        d(module, message);
    }

    default void logError(String module, String message, Throwable exception) {
        e(module, message, exception);
    }

    default void error(String module, String message, Throwable exception) {
        e(module, message, exception);
    }

    default void error(String module, String message) {
        e(module, message);
    }

    default void error(String module, Throwable exception) {
        e(module, exception);
    }

    default void log(String module, String message) {
        d(module, message);
    }

    /**
     * Unlike log with a message, which goes to d, this form goes to e.
     */
    default void log(String module, Throwable exception) {
        e(module, exception);
    }

    default void logThrowable(String module, Throwable exception) {
        e(module, exception);
    }

    default void warnThrowable(String module, Throwable exception) {
        w(module, exception);
    }

    default void b(String module, String message) {
        d(module, message);
    }

    default void a(String module, Throwable exception) {
        e(module, exception);
    }

    /**
     * The biz code becomes the tag of every later line.
     */
    void setBizCode(String bizCode);

    /**
     * Publishes an event (such as a user feedback) into the log as one info line.
     */
    default void publishEvent(String eventType, String eventId, Map<String, String> params, LogUploadListener listener) {
        // The event type becomes the tag. The line is the event id, a space, then the params'
        // string form, for example "open {a=1}", or "open null" when params is null.
        i(eventType, eventId + " " + params);
    }

    interface LogUploadListener {

        void onError(String fileName, String code, String message);

        void onSucessed(String fileName, String url);
    }
}
