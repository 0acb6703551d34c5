// Replacement for the OSS SDK's global client state: the settings OSSService is given (context, endpoint, ACL,
// credentials, clock offset, client configuration) that objects read when they build requests.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;

public class OSSClient {

    private static volatile Context applicationContext;
    private static volatile String globalDefaultHostId;
    private static volatile AccessControlList globalDefaultACL = AccessControlList.PRIVATE;
    private static volatile AuthenticationType authenticationType = AuthenticationType.FEDERATION_TOKEN;
    private static volatile StsTokenGetter stsTokenGetter;
    /** Server time minus device time, in milliseconds. */
    private static volatile long timeOffsetMillis;
    private static volatile ClientConfiguration clientConfiguration = new ClientConfiguration();

    public static boolean detectIfProxyExist() {
        String host = System.getProperty("http.proxyHost");
        return host != null && !host.isEmpty();
    }

    public static ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }

    static void setClientConfiguration(ClientConfiguration conf) {
        if (conf != null) {
            clientConfiguration = conf;
        }
    }

    static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static String getGlobalDefaultHostId() {
        return globalDefaultHostId;
    }

    static void setGlobalDefaultHostId(String hostId) {
        globalDefaultHostId = hostId;
    }

    public static AccessControlList getGlobalDefaultACL() {
        return globalDefaultACL;
    }

    static void setGlobalDefaultACL(AccessControlList acl) {
        globalDefaultACL = acl;
    }

    public static AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    static void setAuthenticationType(AuthenticationType type) {
        authenticationType = type;
    }

    public static StsTokenGetter getStsTokenGetter() {
        return stsTokenGetter;
    }

    static void setStsTokenGetter(StsTokenGetter getter) {
        stsTokenGetter = getter;
    }

    /**
     * The time to sign requests with: the device clock moved by the offset the app set.
     */
    public static long getFixedTimeMillis() {
        return System.currentTimeMillis() + timeOffsetMillis;
    }

    static void setCustomStandardTimeWithEpochSec(long epochSec) {
        timeOffsetMillis = epochSec * 1000L - System.currentTimeMillis();
    }
}
