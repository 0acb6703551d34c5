/*
 * Enum listing four request strategy constants; like the other enum here, it adds only the patch
 * hook field and the helpers that rethrow an InstantReloadException.
 */
package com.taobao.trip.common.app.realtimedata;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public enum RealTimeRequestStrategy {
    AFTER_TAP,PAGE_LEAVE,ARITHMETIC,USER_CONTROL;

    public static transient volatile IpChange $ipChange;

    /**
     * Never returns normally: it always throws an InstantReloadException naming s, its hash code
     * and this enum's path.
     */
    public static Object ipc$super(RealTimeRequestStrategy strategy, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/taobao/trip/common/app/realtimedata/RealTimeRequestStrategy"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
