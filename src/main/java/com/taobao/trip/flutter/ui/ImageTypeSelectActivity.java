/*
 * Declares a screen activity that implements EventCenter.EventListener and reports a fixed page
 * name and tracking string. With no patch installed, its lifecycle methods defer to
 * BaseEbkActivity and onEvent does nothing. With a patch in the static $ipChange hook, each
 * override forwards to ipc$dispatch by descriptor instead. ipc$super exposes the superclass
 * onCreate and onDestroy to such a patch.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.event.EventCenter;

public class ImageTypeSelectActivity extends BaseEbkActivity implements EventCenter.EventListener {
    public static transient volatile IpChange $ipChange;
    private static final String simpleName;

    static {
        // Runs once when the class is loaded, before the simple name is cached.
        ReportUtil.a(419725967);
        ReportUtil.a(-1638795910);
        simpleName = ImageTypeSelectActivity.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null hook is the normal case; only then does the superclass body run.
            super.onCreate(bundle);
        } else {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_image_type_select" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.12856808.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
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
        // Empty unless patched: the event is accepted and nothing happens.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
        } else {
            // The event is passed as-is inside the argument array, after this activity in slot 0.
            ipChange.ipc$dispatch("onEvent.(Lcom/taobao/trip/flutter/event/EventCenter$AppEvent;)V", new Object[]{this, appEvent});
        }
    }

    // Routes hot-patch calls to the superclass implementations by method signature hash.
    public static Object ipc$super(ImageTypeSelectActivity activity, String s, Object... os) {
        try {
            // Two descriptors are handled, routed to super$onDestroy and super$onCreate; any other
            // hash throws InstantReloadException.
            switch (s.hashCode()) {
                case -1504501726:
                    activity.super$onDestroy();
                    break;
                case -641568046:
                    activity.super$onCreate((Bundle) os[0]);
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/flutter/ui/ImageTypeSelectActivity"));
            }
            return null;
        } catch (Throwable undeclared$) {
            // Passes on the caught Throwable without wrapping, including InstantReloadException
            // from the default branch.
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    /**
     * Lets the static ipc$super run BaseEbkActivity.onCreate on the given instance.
     */
    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
