/*
 * Abstract service over BaseIntentService whose one job is to make subclasses implement
 * onMessage(Context, Intent); it adds no state beyond the static $ipChange field.
 */
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.android.agoo.control.BaseIntentService;

public abstract class TaobaoBaseIntentService extends BaseIntentService {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1108564316);
    }

    /**
     * Always throws InstantReloadException with the method name, its hash code and this class
     * path, since no name is matched.
     */
    public static Object ipc$super(TaobaoBaseIntentService service, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/agoo/TaobaoBaseIntentService"));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Re-declared abstract so each concrete subclass must handle the delivered intent itself.
     */
    @Override
    protected abstract void onMessage(Context context, Intent intent);

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
