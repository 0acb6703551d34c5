// Stand-in for the ACCS push-connection SDK's global client info: the custom agoo service name.
package com.taobao.accs.client;

public class AdapterGlobalClientInfo {
    public static String mAgooCustomServiceName;
}
