package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.unified.UnifiedNetworkDelegate;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Delegate of Network.
 */
public class HttpNetworkDelegate extends UnifiedNetworkDelegate{
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(941876914);
    }

    public HttpNetworkDelegate(Context context){
        super(context);
        // Assigned after super(context) so this value replaces any type the superclass constructor
        // set.
        this.type = 0;
    }

    // Instant-reload dispatch hook; no super calls are handled, so every name is reported as missing.
    public static Object ipc$super(HttpNetworkDelegate delegate, String s, Object... os) {
        try {
            // Called for its side effect: a null name throws NullPointerException here.
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "anetwork/channel/http/HttpNetworkDelegate"));
        } catch (Throwable undeclared$) {
            // Whatever was thrown, including that NullPointerException, leaves unchanged; rethrow$
            // always throws, so this throw only satisfies the compiler.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The erased cast never raises ClassCastException.
        throw (T) thrown;
    }

}
