// Stand-in for the native crash SDK's adapter (native crash capture and upload): nothing is installed,
// so the callbacks it would receive have nothing to do.
package com.taobao.android.tcrash;

import com.taobao.android.tcrash.config.TCrashEnv;

import java.io.File;

public class TCrashAdapter {

    /** Called when a crash report is complete. */
    public static void h(TCrashAdapter adapter, String reason) {
    }

    /** Called with an ANR trace file before it is reported. */
    public static void i(TCrashAdapter adapter, File file, boolean isMainProcess) {
    }

    /** Starts the crash SDK in the given environment. */
    public static void j(TCrashAdapter adapter, TCrashEnv env) {
    }
}
