/*
 * Declares an activity that reports a fixed page name and tracking string. A returned result
 * carrying a value extra is turned into an EVT_CALENDAR event on the shared EventCenter. The
 * activity dispatches events but does not implement a listener itself. As in the other overrides,
 * the static $ipChange hook decides between the built-in body and ipc$dispatch, and ipc$super
 * gives patches access to the superclass onCreate only.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.event.EventCenter;

public class LaterpayInformationActivity extends BaseEbkActivity {
    public static transient volatile IpChange $ipChange;
    private static final String simpleName;

    static {
        ReportUtil.a(1289017454);
        simpleName = LaterpayInformationActivity.class.getSimpleName();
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
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_laterpay_settle" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.12856667.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Both the intent and its extras must be non-null, or the result is dropped. The
            // request and result codes do not affect the decision.
            if (intent != null && intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                // Only the presence of a non-null entry under the key value is checked, not its
                // type. For example, extras with value set to any object dispatch an event, while
                // extras holding only other keys dispatch nothing.
                if (extras.get("value") != null) {
                    // The whole extras Bundle, not just the value entry, travels with the event to
                    // its listeners.
                    EventCenter.getInstance().dispatchEvent(new EventCenter.AppEvent(EventCenter.EventType.EVT_CALENDAR, extras));
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
    }

    // Routes hot-patch calls to the superclass implementations by method signature hash.
    public static Object ipc$super(LaterpayInformationActivity activity, String s, Object... os) {
        try {
            // Only onCreate's super helper is wired, returning null straight from its case; every
            // other descriptor throws.
            switch (s.hashCode()) {
                case -641568046:
                    activity.super$onCreate((Bundle) os[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/flutter/ui/LaterpayInformationActivity"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
