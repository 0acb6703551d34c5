/*
 * Sends messages to android.util.Log, one Log call per level, after building the text with
 * FastFormatLog's format.
 */
package com.taobao.tcommon.log;

import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefaultFormatLog extends FastFormatLog {

    /**
     * Threshold for isLoggable: WARN by default, with no setter here, so only WARN and higher
     * levels report as loggable.
     */
    private int level = Log.WARN;

    static {
        ReportUtil.a(1284586106);
    }

    @Override
    public boolean isLoggable(int level) {
        return level >= this.level;
    }

    /**
     * Neither this nor the other level methods check isLoggable themselves; callers decide.
     */
    @Override
    public void debug(String tag, String fmt, Object... args) {
        Log.d(tag,format(fmt,args));
    }

    @Override
    public void info(String tag, String fmt, Object... args) {
        Log.i(tag,format(fmt,args));
    }

    @Override
    public void warn(String tag, String fmt, Object... args) {
        Log.w(tag,format(fmt,args));
    }

    @Override
    public void error(String tag, String fmt, Object... args) {
        Log.e(tag,format(fmt,args));
    }

    /**
     * Writes msg without formatting, at error level whatever priority is passed.
     */
    @Override
    public void log(int priority, String tag, String msg) {
        Log.e(tag,msg);
    }
}
