/*
 * Adapts the FLog.ILog interface onto TLog. Each level forwards the tag and message unchanged. The
 * Throwable variants of v, d, i and w append the printed stack trace to the message, while e hands
 * the Throwable to TLog itself. isLogLevelEnabled reports false for every level.
 */
package com.zenvelix.android.fcache.log;

import com.taobao.trip.common.util.TLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TLogFLogImpl implements FLog.ILog {

    @Override
    public boolean isLogLevelEnabled(int level) {
        return false;
    }

    @Override
    public void v(String name, String msg) {
        TLog.v(name, msg);
    }

    @Override
    public void v(String name, String msg, Throwable tr) {
        TLog.v(name, msg+ '\n' + stackTraceToString(tr));
    }

    @Override
    public void d(String name, String msg) {
        TLog.d(name, msg);
    }

    @Override
    public void d(String name, String msg, Throwable tr) {
        TLog.d(name, msg + '\n' + stackTraceToString(tr));
    }

    @Override
    public void i(String name, String msg) {
        TLog.i(name, msg);
    }

    @Override
    public void i(String name, String msg, Throwable tr) {
        TLog.i(name, msg + '\n' + stackTraceToString(tr));
    }

    @Override
    public void w(String name, String msg) {
        TLog.w(name, msg);
    }

    @Override
    public void w(String name, String msg, Throwable tr) {
        TLog.w(name, msg + '\n' + stackTraceToString(tr));
    }

    @Override
    public void e(String name, String msg) {
        TLog.e(name, msg);
    }

    @Override
    public void e(String name, String msg, Throwable tr) {
        TLog.e(name, msg, tr);
    }

    /**
     * Renders the stack trace through a PrintWriter over a StringWriter, and closing the writer
     * flushes it before the text is read. Any exception, including one from a null tr, yields an
     * empty string, so the log call still goes out.
     */
    private String stackTraceToString(Throwable tr) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            tr.printStackTrace(printWriter);
            printWriter.close();
            return writer.toString();
        }catch (Exception ex) {
            // fall through to an empty trace
        }
        return "";
    }
}
