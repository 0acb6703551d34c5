/*
 * Lists network kinds, each tagged with an int code in networkType; UrlPolicyFactory switches on
 * the constants themselves to choose a policy.
 */
package com.taobao.trip.common.media.urlpolicy;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * <pre>
 * 网络类型
 */

public enum NetworkType {
    
    /**
     * Shares code 1 with NETWORK_TYPE_2G, so networkType alone cannot tell the two apart;
     * UrlPolicyFactory gives it the 2G policy through its default branch.
     */
    NETWORK_TYPE_DEFAULT(1),
    NETWORK_TYPE_2G(1),
    NETWORK_TYPE_3G(2),
    NETWORK_TYPE_4G(3),
    NETWORK_TYPE_WIFI(4);
    public static transient volatile IpChange $ipChange;


    public final int networkType;
    NetworkType(int networkType){
        this.networkType = networkType;
    }

    /**
     * Always throws an InstantReloadException naming s and its hash.
     */
    public static Object ipc$super(NetworkType type, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/taobao/trip/common/media/urlpolicy/NetworkType"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
