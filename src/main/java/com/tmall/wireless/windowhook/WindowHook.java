/*
 * Installs the window hooks once per process. It applies the debug setting, picks and installs the
 * version-specific proxy factory, then installs the WindowManager hook helper on the given
 * context.
 */
package com.tmall.wireless.windowhook;

import android.content.Context;
import android.os.Build;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.hook.HookFactory;
import com.tmall.wireless.windowhook.hook.WindowManagerHookHelper;

public class WindowHook {
    private static volatile boolean initialized;

    static {
        ReportUtil.a(1404849747);
        initialized = false;
    }

    public static void init(Context context, boolean debug){
        if (!initialized) {
            // The flag is set before the SDK check, so on an unsupported version later calls also
            // return at once.
            initialized = true;
            // Hooks are installed only on SDK 14 through 25.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                return;
            }
            WindowHookGlobalObject.WindowHookGlobalObjectConfig windowHookGlobalObjectConfig = new WindowHookGlobalObject.WindowHookGlobalObjectConfig();
            windowHookGlobalObjectConfig.setDebugEnabled(debug);
            // The config is applied before HookFactory.init so that any throwIfDebug reached
            // during install sees the caller's choice.
            WindowHookGlobalObject.applyConfig(windowHookGlobalObjectConfig);
            HookFactory.init();
            new WindowManagerHookHelper().install(context);
        }
    }
}
