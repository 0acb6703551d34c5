/*
 * Process-wide debug and trace switches, both true until applyConfig copies them from a config
 * object. The config class supplies the same true defaults and a chainable debug setter.
 */
package com.tmall.wireless.windowhook;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class WindowHookGlobalObject {
    private static boolean debugEnabled;
    private static boolean traceEnabled;

    static {
        ReportUtil.a(-1261057355);
        debugEnabled = true;
        traceEnabled = true;
    }

    public static void applyConfig(WindowHookGlobalObjectConfig config) {
        WindowHookGlobalObject.debugEnabled = config.debugEnabled;
        // The config has no setter for traceEnabled, so this copies its default of true.
        WindowHookGlobalObject.traceEnabled = config.traceEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static class WindowHookGlobalObjectConfig {
        private boolean debugEnabled = true;
        private boolean traceEnabled = true;

        static {
            ReportUtil.a(-249681690);
        }

        public WindowHookGlobalObjectConfig setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }
    }
}
