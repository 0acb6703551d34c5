/*
 * Logging contract: four levels take a format string with arguments, log takes a ready message,
 * and isLoggable tests a level.
 */
package com.taobao.tcommon.log;

public interface FormatLog{
    void debug(String tag, String fmt, Object... args);
    void info(String tag, String fmt,  Object... args);
    void warn(String tag, String fmt,  Object... args);
    void error(String tag, String fmt,  Object... args);
    boolean isLoggable(int level);
    void log(int priority, String tag, String msg);
}
