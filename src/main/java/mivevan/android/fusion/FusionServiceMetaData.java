/*
 * Reads the application meta-data once and turns each key that starts with FusionService into a
 * service id mapped to its vendor and class name. The map is cached for later calls. An entry from
 * vendor "mivevan" replaces an existing id, while entries from other vendors only fill ids that
 * are still free.
 */
package mivevan.android.fusion;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import mivevan.android.appcompat.utils.MetaData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FusionServiceMetaData {

    /**
     * Null until the first load that finds a bundle; a null bundle returns an empty map without
     * caching, so the next call reads the meta-data again.
     */
    private static Map<String, Pair<String, String>> cachedServices;

    private FusionServiceMetaData(){}

    public static Map<String, Pair<String, String>> getServiceMetaData() {
        if (cachedServices != null) {
            return Collections.unmodifiableMap(cachedServices);
        }

        Bundle bundle = MetaData.loadMetaData();
        if (bundle == null) {
            return Collections.emptyMap();
        }
        Set<String> keys = bundle.keySet();

        Map<String, Pair<String, String>> services = new HashMap<>(5);

        for (String metaKey : keys) {
            // Example: "FusionService.mivevan.login" gives vendor "mivevan" and id "login". Middle
            // segments are ignored, and keys with fewer than three segments are skipped.
            String[] keySplits = metaKey.split("\\.");
            // The prefix check ignores case, so a key starting with "fusionservice." also counts.
            boolean isVendorService = keySplits.length != 0
                    && !TextUtils.isEmpty(keySplits[0])
                    && "FusionService".equalsIgnoreCase(keySplits[0]);
            if (isVendorService && keySplits.length >= 3) {
                String serviceClassName = bundle.getString(metaKey);
                String vendor = keySplits[1];
                String serviceId = keySplits[keySplits.length - 1];

                // mivevan 的服务可覆盖已有的同名服务
                if ("mivevan".equalsIgnoreCase(vendor)) {
                    services.put(serviceId, Pair.create(vendor, serviceClassName));
                    continue;
                }
                if (services.containsKey(serviceId)) {
                    continue;
                }
                services.put(serviceId, Pair.create(vendor, serviceClassName));
            }
        }

        cachedServices = services;
        // Callers get a read-only view, so they can't change the cached table.
        return Collections.unmodifiableMap(cachedServices);
    }

}
