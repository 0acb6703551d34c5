/*
 * Static hub for the window hooks. init picks one IWindowManagerProxyFactory by SDK level and
 * installs it, and the create methods wrap window managers, contexts and handler callbacks. init
 * must run before createWindowManagerProxy, which uses the chosen factory.
 */
package com.tmall.wireless.windowhook.hook;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class HookFactory {
    static IWindowManagerProxyFactory proxyFactory;
    /**
     * The flag is set only after install returns, so a failed install lets init try again on the
     * next call.
     */
    static volatile boolean initialized;

    static {
        ReportUtil.a(-1142646693);
        initialized = false;
    }

    public static void init() {
        if (!initialized) {
            // Checks run from the newest version to the oldest; SDK 23, for example, fails the N
            // test and gets the Lollipop factory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//sdk24
                proxyFactory = new WindowManagerProxy7Factory();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//sdk21,22,23
                proxyFactory = new WindowManagerProxy5Factory();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//sdk17,18,19,20
                proxyFactory = new WindowManagerProxy4_2Factory();
            } else {//sdk14,15,16
                proxyFactory = new WindowManagerProxy4_0Factory();
            }
            proxyFactory.install();
            initialized = true;
        }
    }

    public static WindowManager createWindowManagerProxy(WindowManager base) {
        WindowManager windowManagerProxy = proxyFactory.createProxy(base);
        // Each wrap prints the base manager to standard output.
        System.out.println("WindowManagerImpl:createWindowManagerImplProxy" + base);
        return windowManagerProxy;
    }

    public static Context createContextProxy(Context base) {
        // Null passes through, and an existing ContextImplProxy is returned as it is, so wrapping
        // never nests.
        if (base == null) {
            return null;
        }
        if (base instanceof ContextImplProxy) {
            return base;
        }
        ContextImplProxy contextImplProxy = new ContextImplProxy(base);
        return contextImplProxy;
    }

    public static Handler.Callback createHandlerCallback(Handler target, Handler.Callback callback) {
        // No wrapper is made when the original callback is null, so a handler without one keeps
        // having none; an existing ActivityThreadHandlerCallback is returned unchanged.
        if (callback == null) {
            return null;
        }
        if (callback instanceof ActivityThreadHandlerCallback) {
            return callback;
        }
        return new ActivityThreadHandlerCallback(target, callback);
    }
}
