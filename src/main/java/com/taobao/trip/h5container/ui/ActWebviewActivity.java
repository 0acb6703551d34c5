/*
 * Provides an activity whose only own behavior, onCreate, runs the base activity's onCreate unless
 * a handler is set in the static $ipChange field. If a handler is set, the call goes to it
 * instead, as a signature string plus an argument array that starts with this activity. ipc$super
 * is the way back: it lets that handler run the superclass onCreate by name through the private
 * super$onCreate bridge.
 */
package com.taobao.trip.h5container.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.trip.common.app.TripBaseActivity;

public class ActWebviewActivity extends TripBaseActivity implements OnLineMonitor.OnDesignatedActivityName {

    /**
     * Null unless a handler is installed; onCreate reads it once into a local so the instanceof
     * check and the dispatch use the same value.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(685262271);
        ReportUtil.a(1678837473);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    public static Object ipc$super(ActWebviewActivity activity, String s, Object... os) {
        try {
            // Only one name is matched, and it runs the superclass onCreate with os[0] as the
            // Bundle. Any other name throws InstantReloadException, which the catch below passes
            // on unchanged through rethrow$.
            switch (s.hashCode()) {
                case -641568046:
                    activity.super$onCreate((Bundle) os[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/h5container/ui/ActWebviewActivity"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable keeps its own type
        // while callers need not declare it.
        throw (T) thrown;
    }

    private void super$onCreate(Bundle p0) {
        super.onCreate(p0);
    }
}
