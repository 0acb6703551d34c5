/*
 * Supplies a do-nothing PageEventListener that PIPageEventHandler falls back to for pages with no
 * registered controller, so lifecycle callbacks always have a target. Each of its three callbacks
 * returns at once unless the static $ipChange hook is set; when it is set, the call and its
 * activity are passed to that hook's ipc$dispatch instead.
 */
package com.taobao.trip.flutter.plugin.utils.interact;

import android.app.Activity;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefaultPageEventListener implements PIPageEventHandler.PageEventListener {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(218439015);
        ReportUtil.a(1734686172);
    }

    @Override
    public void onPageResumed(Activity activity) {
        // Reads the volatile hook once into a local so the check and the dispatch use the same
        // object; the instanceof test also rejects null.
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    @Override
    public void onPagePaused(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("b.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    @Override
    public void onPageDestroyed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("c.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }
}
