// Stand-in for the native crash SDK's catcher: no native handler is installed.
package com.taobao.android.tcrash.core;

public class NativeUncaughtCrashCatcher {

    /** Installs the native handler: nothing is installed, so the result is false. */
    public static Object a(NativeUncaughtCrashCatcher catcher) {
        return Boolean.FALSE;
    }
}
