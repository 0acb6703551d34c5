// Replacement for the network library's log adapter: hands the network log to android.util.Log.
package anet.channel.log;

import android.util.Log;

import anet.channel.util.ALog;

public class TLogAdapter implements ALog.ILog {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
