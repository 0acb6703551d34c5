/*
 * Gives receivers of cache notifications a base class to extend. It inherits the binder plumbing
 * of IThunderBirdCallback.Stub and fills in basicTypes with an empty body. That leaves onNotified
 * as the only method a subclass must write.
 */
package com.zenvelix.android.thunderbird.cache;

import android.os.RemoteException;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Base callback imp class
 */
public abstract class ThunderBirdCacheCallback extends IThunderBirdCallback.Stub {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-78351660);
    }

    /**
     * No name is matched here, so every call ends in an InstantReloadException that is rethrown
     * unchecked; a null name fails earlier, on hashCode.
     */
    public static Object ipc$super(ThunderBirdCacheCallback callback, String name, Object... args) {
        try {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, Integer.valueOf(name.hashCode()), "com/zenvelix/android/thunderbird/cache/ThunderBirdCacheCallback"));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            // No return follows because the method has nothing else to do in either case.
            ipChange.ipc$dispatch("basicTypes.(IJZFDLjava/lang/String;)V", new Object[]{this, new Integer(anInt), new Long(aLong), new Boolean(aBoolean), new Float(aFloat), new Double(aDouble), aString});
        }
        // not implement
    }

    // Throws any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
