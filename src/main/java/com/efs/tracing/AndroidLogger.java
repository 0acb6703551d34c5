/*
 * Sends the tracing logger's error, warn and info calls to the SDK's Log.print, so all three
 * levels print the same way with no level marker.
 */
package com.efs.tracing;

import com.efs.sdk.base.core.util.Log;

public class AndroidLogger implements Logger.ILog {

    @Override
    public void error(String tag, String message) {
        Log.print(tag, message);
    }


    @Override
    public void warn(String tag, String message) {
        Log.print(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.print(tag, message);
    }
}
