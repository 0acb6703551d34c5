// Replacement for the mtop gateway client's instance settings; the gateway address itself comes from the mtop.baseUrl setting, so domains are only kept.
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtopSetting {
    static final Map<String, String> appVersions = new ConcurrentHashMap<>();
    static final Map<String, String[]> domains = new ConcurrentHashMap<>();
    static final Map<String, int[]> appKeyIndexes = new ConcurrentHashMap<>();

    public static void setMtopDomain(String instanceId, String onlineDomain, String preDomain, String dailyDomain) {
        domains.put(Mtop.normalize(instanceId), new String[]{onlineDomain, preDomain, dailyDomain});
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        appKeyIndexes.put(Mtop.normalize(instanceId), new int[]{onlineIndex, dailyIndex});
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        if (appVersion != null) {
            appVersions.put(Mtop.normalize(instanceId), appVersion);
        }
    }
}
