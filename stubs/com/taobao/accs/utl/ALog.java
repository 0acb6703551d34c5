// Stand-in for the ACCS push-connection SDK's log switch.
package com.taobao.accs.utl;

public class ALog {
    private static boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
