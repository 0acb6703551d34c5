/*
 * Declares an activity that implements EventCenter.EventListener, reports a fixed page name and
 * tracking string, and otherwise runs BaseEbkActivity's creation and teardown. Each override
 * copies the static $ipChange hook to a local. When the hook is non-null the call goes to
 * ipc$dispatch by descriptor; when it is null the built-in body runs. ipc$super maps a descriptor
 * hash back to super$onCreate or super$onDestroy for patches that need the superclass logic.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.event.EventCenter;

public class MsgReceiversActivity extends BaseEbkActivity implements EventCenter.EventListener {
    public static transient volatile IpChange $ipChange;
    /**
     * The class's simple name, fixed once in the static initializer.
     */
    private static final String simpleName;

    static {
        ReportUtil.a(-542933853);
        ReportUtil.a(-1638795910);
        simpleName = MsgReceiversActivity.class.getSimpleName();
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
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_msg_receivers" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        // Fixed tracking string used whenever no patch overrides this method.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.13144171.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onDestroy();
        } else {
            // The patch gets this activity as its only argument and must call back through
            // ipc$super if BaseEbkActivity.onDestroy should still run.
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
        }
    }

    @Override
    public void onEvent(EventCenter.AppEvent appEvent) {
        IpChange ipChange = $ipChange;
        // Unpatched, received events have no effect.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
        } else {
            ipChange.ipc$dispatch("onEvent.(Lcom/taobao/trip/flutter/event/EventCenter$AppEvent;)V", new Object[]{this, appEvent});
        }
    }

    // Routes hot-patch calls to the superclass implementations by method signature hash.
    public static Object ipc$super(MsgReceiversActivity activity, String s, Object... os) {
        try {
            switch (s.hashCode()) {
                case -1504501726:
                    activity.super$onDestroy();
                    break;
                case -641568046:
                    activity.super$onCreate((Bundle) os[0]);
                    break;
                default:
                    // Reached for any descriptor without a case here; the message names the
                    // descriptor, its hash and the class path.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/flutter/ui/MsgReceiversActivity"));
            }
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Needed because the static ipc$super cannot issue a super call itself; this instance method
     * does it on its behalf.
     */
    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
