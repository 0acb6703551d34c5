package com.taobao.trip.common.util.metadata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.taobao.trip.common.util.StaticContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaData {

    private static Map<String, Pair<String, String>> fusionServices;

    private MetaData() {
    }

    /**
     * Service key to (bundle name, service class), from meta-data entries named
     * "FusionService.<bundle>.<...>.<service key>" whose value is the class name; of two with one key, the one not
     * under "mivevan". Built once.
     */
    public static synchronized Map<String, Pair<String, String>> allFusionService() {
        if (fusionServices != null) {
            return fusionServices;
        }
        Map<String, Pair<String, String>> services = new HashMap<String, Pair<String, String>>();
        Context context = StaticContext.context();
        if (context == null) {
            return services;
        }
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        }
        if (metaData != null) {
            for (String key : metaData.keySet()) {
                String[] parts = key.split("\\.");
                if (parts.length >= 3 && "FusionService".equalsIgnoreCase(parts[0])) {
                    String className = metaData.getString(key);
                    String id = parts[parts.length - 1];
                    // the mivevan bus prefers mivevan's services (FusionServiceMetaData); this one keeps the others'
                    if (services.containsKey(id) && "mivevan".equalsIgnoreCase(parts[1])) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(className)) {
                        services.put(id, Pair.create(parts[1], className));
                    }
                }
            }
        }
        fusionServices = services;
        return fusionServices;
    }
}
