/*
 * Subclasses UnifiedNetworkDelegate with a constructor that only forwards the Context, so all of
 * its behavior is inherited.
 */
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.unified.UnifiedNetworkDelegate;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DegradableNetworkDelegate extends UnifiedNetworkDelegate {
    public static transient volatile IpChange $ipChange;

    static {
        // Runs once when the class is first initialized, passing this class's own fixed number.
        ReportUtil.a(5853827);
    }

    public DegradableNetworkDelegate(Context context) {
        super(context);
    }

    public static Object ipc$super(DegradableNetworkDelegate delegate, String s, Object... os) {
        try {
            s.hashCode();
            // Every name reaches this throw because no case is tested, and the earlier hashCode
            // call does not change the outcome.
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "anetwork/channel/degrade/DegradableNetworkDelegate"));
        } catch (Throwable undeclared$) {
            // The exception thrown just above is caught and passed through rethrow$ unchanged, so
            // callers see it without a declared throws clause.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
