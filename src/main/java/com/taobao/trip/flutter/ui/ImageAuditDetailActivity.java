/*
 * Declares a screen activity on BaseEbkActivity that reports a fixed page name and page tracking
 * string and leaves creation to its superclass. Each method first reads the static $ipChange hook.
 * When the hook is null the built-in body runs; otherwise the call goes to the installed patch,
 * keyed by a descriptor string. A patch that needs the superclass behavior calls back through
 * ipc$super, which picks the private super$ helper from the hash of that descriptor.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ImageAuditDetailActivity extends BaseEbkActivity {
    /**
     * Patch hook shared by all instances; volatile so a hook installed on one thread is seen by
     * the next call on any thread.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-689657871);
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
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_image_audit_detail" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.13342032.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }

    // Routes hot-patch calls to the superclass implementations by method signature hash.
    public static Object ipc$super(ImageAuditDetailActivity activity, String s, Object... os) {
        try {
            switch (s.hashCode()) {
                case -641568046:
                    activity.super$onCreate((Bundle) os[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/flutter/ui/ImageAuditDetailActivity"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws its argument unchanged. T erases to Throwable at runtime, so checked exceptions pass
     * through without being declared, and the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
