/*
 * Enum with three callback strategy constants; besides them it only carries the patch hook field
 * and the ipc$super and rethrow$ helpers found in the other classes here.
 */
package com.taobao.trip.common.app.realtimedata;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public enum RealTimeCallbackStrategy {
    RIGHT_NOW,USER_CONTROL,ARITHMETIC;

    public static transient volatile IpChange $ipChange;

    /**
     * Always throws: the InstantReloadException built from s and this enum's path is passed
     * through rethrow$ unchecked.
     */
    public static Object ipc$super(RealTimeCallbackStrategy strategy, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "com/taobao/trip/common/app/realtimedata/RealTimeCallbackStrategy"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
