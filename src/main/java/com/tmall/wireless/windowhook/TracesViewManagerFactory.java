/*
 * Implements the IViewManagerFactory hook point by handing out a new TracesViewManager on every
 * call, so each caller gets its own instance.
 */
package com.tmall.wireless.windowhook;

import android.view.ViewManager;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.hook.IViewManagerFactory;

public class TracesViewManagerFactory implements IViewManagerFactory {
    static {
        ReportUtil.a(310187056);
        ReportUtil.a(168300767);
    }

    @Override
    public ViewManager createViewManager() {
        return new TracesViewManager();
    }
}
