/*
 * Declares an activity that implements EventCenter.EventListener, reports a fixed page name and
 * tracking string, and leaves creation and teardown to BaseEbkActivity. Every override loads the
 * static $ipChange hook. If none is installed the built-in body runs; otherwise the call is sent
 * to ipc$dispatch with a descriptor string and an argument array starting with this instance.
 * Patches reach the superclass onCreate and onDestroy through ipc$super and its super$ helpers.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.event.EventCenter;

public class InvoiceInformationActivity extends BaseEbkActivity implements EventCenter.EventListener {
    /**
     * Static, so one hook covers every instance of this class; volatile, so each call sees the
     * latest hook.
     */
    public static transient volatile IpChange $ipChange;
    private static final String simpleName;

    static {
        ReportUtil.a(1763331519);
        ReportUtil.a(-1638795910);
        simpleName = InvoiceInformationActivity.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onCreate(bundle);
        } else {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        // Returns the fixed page name unless a patch supplies its own through dispatch.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_invoice_information" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.12856812.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onDestroy();
        } else {
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
        }
    }

    @Override
    public void onEvent(EventCenter.AppEvent appEvent) {
        IpChange ipChange = $ipChange;
        // With no patch there is no handling, and the event is ignored.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
        } else {
            ipChange.ipc$dispatch("onEvent.(Lcom/taobao/trip/flutter/event/EventCenter$AppEvent;)V", new Object[]{this, appEvent});
        }
    }

    // Routes hot-patch calls to the superclass implementations by method signature hash.
    public static Object ipc$super(InvoiceInformationActivity activity, String s, Object... os) {
        try {
            // Only the hashes for the two super$ helpers are recognised; other descriptors raise
            // InstantReloadException with the descriptor, hash and class path.
            switch (s.hashCode()) {
                case -1504501726:
                    activity.super$onDestroy();
                    break;
                case -641568046:
                    activity.super$onCreate((Bundle) os[0]);
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/flutter/ui/InvoiceInformationActivity"));
            }
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked Throwables escape
        // ipc$super without a throws clause.
        throw (T) thrown;
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
