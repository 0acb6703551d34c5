/*
 * Subclasses NetworkProxy so that building it needs only a Context, with the proxy's second
 * constructor argument fixed to 1; everything else is inherited unchanged.
 */
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.aidl.adapter.NetworkProxy;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DegradableNetwork extends NetworkProxy {
    /**
     * Static and volatile, so all instances share one value and a write from one thread is seen by
     * others.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(83807966);
    }

    public DegradableNetwork(Context context) {
        super(context, 1);
    }

    public static Object ipc$super(DegradableNetwork network, String s, Object... os) {
        try {
            s.hashCode();
            // No name is ever matched, so every call ends here with the name and its hash code in
            // the message.
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "anetwork/channel/degrade/DegradableNetwork"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
