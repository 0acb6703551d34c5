/*
 * Lists three access levels (private, public read, public read-write), plus a static IpChange
 * field and an ipc$super method that throws InstantReloadException for any method name it
 * receives.
 */
package com.alibaba.sdk.android.oss.model;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public enum AccessControlList {
    /**
     * 读权限：私有
     */
    PRIVATE,
    /**
     * 读权限：公共读
     */
    PUBLIC_READ,
    /**
     * 读权限：公共读写
     */
    PUBLIC_READ_WRITE;

    public static transient volatile IpChange $ipChange;

    public static Object ipc$super(AccessControlList instance, String methodName, Object... args) {
        try {
            methodName.hashCode();
            // The message names the method, its hash code and this enum's path, and the catch
            // below passes that exception on unchanged through rethrow$.
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/sdk/android/oss/model/AccessControlList"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
