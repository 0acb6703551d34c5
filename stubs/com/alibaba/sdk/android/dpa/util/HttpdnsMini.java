// Stand-in for the HTTP DNS resolver of the OSS SDK: there is no HTTP DNS service here, so no address is ever
// known ahead and requests go to the host name.
package com.alibaba.sdk.android.dpa.util;

public class HttpdnsMini {

    private static final HttpdnsMini instance = new HttpdnsMini();

    public static HttpdnsMini getInstance() {
        return instance;
    }

    /**
     * The resolved address, or null when none is known.
     */
    public String getIpByHostAsync(String host) {
        return null;
    }
}
