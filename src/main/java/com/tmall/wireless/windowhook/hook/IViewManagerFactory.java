/*
 * Supplies a ViewManager each time createViewManager is called.
 */
package com.tmall.wireless.windowhook.hook;

import android.view.ViewManager;

public interface IViewManagerFactory {
    ViewManager createViewManager();
}
