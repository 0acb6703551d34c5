/*
 * Guards one-time setup. init ignores a null context, and under the class lock it sets a static
 * flag so that any later call skips the body.
 */
package com.taobao.trip.nlsclient;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class VoiceNlsClientConfig {
    private static boolean initialized;

    /**
     * Called from VoiceNlsClient.create on every build, so the initialized flag limits the work to
     * the first call that has a context.
     */
    static synchronized void init(Context context) {
        if (context == null) {
            return;
        }

        if (!initialized) {
            initialized = true;

            try {
                boolean debuggable = 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);

            } catch (Exception ex) {

            }
        }

    }
}
