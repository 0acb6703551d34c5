// Stand-in for the ACCS push-connection SDK's global client info: the custom agoo service name.
package com.taobao.accs.client;

public class AdapterGlobalClientInfo {
    public static String mAgooCustomServiceName;

    /**
     * The custom agoo service name set for this app; the package name is not needed with one app per process.
     */
    public static String getAgooCustomServiceName(String packageName) {
        return mAgooCustomServiceName;
    }
}
