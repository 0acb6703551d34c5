/*
 * Extends NetworkProxy with a constructor that takes only a context and always passes 0 as the
 * second argument, and adds a tag string and a static hook that ends every call by throwing.
 */
package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.aidl.adapter.NetworkProxy;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class HttpNetwork extends NetworkProxy {
    public static transient volatile IpChange $ipChange;
    public final static String TAG = "anet.HttpNetwork";

    static {
        ReportUtil.a(-820248051);
    }

    public HttpNetwork(Context context) {
        // Every instance gets the same fixed second argument of 0.
        super(context, 0);
    }

    // Instant-reload dispatch hook; no super calls are handled, so every name is reported as missing.
    public static Object ipc$super(HttpNetwork network, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "anetwork/channel/http/HttpNetwork"));
        } catch (Throwable undeclared$) {
            // The InstantReloadException thrown just above propagates as the same object, not
            // wrapped.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable escape without a throws clause.
        throw (T) thrown;
    }
}
