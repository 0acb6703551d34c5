/*
 * Routes messages for the actor name "locate" to LbsLocateActor through the @Service annotation;
 * the service adds nothing beyond FusionService's init. init calls the superclass setup unless
 * $ipChange holds a patch, which then receives the call by signature. ipc$super, super$init and
 * rethrow$ give patched code a way back to the superclass init.
 */
package com.taobao.trip.h5container.ui.service;

import android.content.Context;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionService;
import com.taobao.trip.common.api.annotation.Actor;
import com.taobao.trip.common.api.annotation.Service;

@Service(actorList = {@Actor(name = "locate", value = LbsLocateActor.class)})
public class H5LbsService extends FusionService {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-678029240);
    }

    @Override
    public void init(Context context) {
        IpChange ipChange2 = $ipChange;
        if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
            super.init(context);
        } else {
            ipChange2.ipc$dispatch("init.(Landroid/content/Context;)V", new Object[]{this, context});
        }
    }

    // Lets patched code call the superclass implementation by method signature.
    public static Object ipc$super(H5LbsService service, String method, Object... args) {
        try {
            // Dispatches on the hash of the method string. The single case runs the superclass
            // init; an unknown string throws InstantReloadException with the method name, its hash
            // and this class path.
            switch (method.hashCode()) {
                case 1621086737:
                    service.super$init((Context) args[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", method, Integer.valueOf(method.hashCode()), "com/taobao/trip/h5container/ui/service/H5LbsService"));
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Throws the original throwable unchanged through an unchecked cast, so checked exceptions
        // pass without a throws clause. The declared return type exists only so callers can write
        // throw.
        throw (T) thrown;
    }

    private void super$init(Context context) {
        super.init(context);
    }
}
