/*
 * No-op PageEventListener that PIPageEventHandler returns whenever an activity has no usable
 * registered listener, so the handler can always call a listener without null checks. Its methods
 * only forward to $ipChange when that is set; otherwise they do nothing.
 */
package com.taobao.trip.common.app.interact;

import android.app.Activity;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 默认的空页面事件监听
 */
public class DefaultPageEventListener implements PIPageEventHandler.PageEventListener {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1096142084);
        ReportUtil.a(1532335089);
    }

    /**
     * Doing nothing here means destroy events for activities without a listener are dropped
     * silently.
     */
    @Override
    public void onDestroyed(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onDestroyed.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onPaused(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onPaused.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onResume(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onResume.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }
}
