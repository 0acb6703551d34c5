/*
 * Lists two ways of authenticating, where ORIGIN_AKSK signs directly with the AK, plus the same
 * IpChange field and an ipc$super method that throws InstantReloadException for any method name.
 */
package com.alibaba.sdk.android.oss.model;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public enum AuthenticationType {
    FEDERATION_TOKEN,

    /**
     * 签名的时候直接使用AK直接签名
     */
    ORIGIN_AKSK;

    public static transient volatile IpChange $ipChange;

    public static Object ipc$super(AuthenticationType instance, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/sdk/android/oss/model/AuthenticationType"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is erased at runtime, so the cast checks nothing and a checked throwable escapes
        // without a throws clause; the RuntimeException return type lets callers write throw
        // rethrow$(...).
        throw (T) thrown;
    }
}
