// Replacement for the TLog native appender: lines go straight to android.util.Log, so there is no
// buffer and flushing has nothing to do.
package com.taobao.tao.log;

public class TLogNative {

    private TLogNative() {
    }

    public static void appenderFlushData(boolean sync) {
    }
}
