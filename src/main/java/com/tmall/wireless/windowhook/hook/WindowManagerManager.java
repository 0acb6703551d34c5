/*
 * Holds a lazily created singleton and a package-visible, initially empty map from WindowManager
 * to Inner. The class has no methods, and the static blocks of Inner and Holder only call
 * ReportUtil.a, Holder's also creating the instance.
 */
package com.tmall.wireless.windowhook.hook;

import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

public class WindowManagerManager {
    static class Inner {
        static {
            ReportUtil.a(1879654254);
        }
    }

    static class Holder {
        static WindowManagerManager instance;

        static {
            ReportUtil.a(-1888026732);
            instance = new WindowManagerManager();
        }
    }
    HashMap<WindowManager, Inner> hookedWindowManagers = new HashMap<>();

    static {
        ReportUtil.a(-1747796004);
    }

    private WindowManagerManager() {}
}
