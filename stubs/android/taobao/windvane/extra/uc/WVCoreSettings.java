// Stand-in for WindVane's UC core settings: the multi-process policy has no UC core to apply to.
package android.taobao.windvane.extra.uc;

public class WVCoreSettings {
    private static volatile int sWebMultiPolicy;

    private WVCoreSettings() {
    }

    public static void setWebMultiPolicy(int policy) {
        sWebMultiPolicy = policy;
    }
}
