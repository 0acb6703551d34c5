/*
 * Concrete TripBaseActivity subclass that adds no behavior of its own beyond its static ReportUtil
 * call and the $ipChange hook. ipc$super has no cases, so any call to it ends in
 * InstantReloadException.
 */
package com.taobao.trip.common.app;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TripBaseTranslucentActivity extends TripBaseActivity {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(123491063);
    }

    public TripBaseTranslucentActivity() {
    }

    // Entry point for patches calling super methods; this class exposes none.
    public static Object ipc$super(TripBaseTranslucentActivity activity, String name, Object... args) {
        try {
            // The hash is computed and discarded; with no super methods to match, the name only
            // fills the exception message.
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "com/taobao/trip/common/app/TripBaseTranslucentActivity"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
