/*
 * Contract for a version-specific factory: install once, then wrap window managers.
 */
package com.tmall.wireless.windowhook.hook;

import android.view.WindowManager;

public interface IWindowManagerProxyFactory {
    void install();
    WindowManager createProxy(WindowManager base);
}
