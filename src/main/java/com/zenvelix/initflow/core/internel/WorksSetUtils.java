/*
 * Builds the work-name map from the application's manifest meta-data. It keeps only keys that
 * start with "InitFlow." and have exactly three dot-separated parts, and takes each value as the
 * work's class name.
 */
package com.zenvelix.initflow.core.internel;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenvelix.initflow.api.InitWorkInfo;

import java.util.HashMap;
import java.util.Map;

public class WorksSetUtils {

    static public Map<String, InitWorkInfo> parser(Application application) {
        HashMap<String, InitWorkInfo> map = new HashMap<>();

        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return map;
            }
            for (String key : appInfo.metaData.keySet()) {
                // Errors on one key skip just that key; a missing package yields an empty map.
                try {
                    InitLogger.d("InitFlow", "key:" + key + ", value:" + appInfo.metaData.get(key));
                    if (key.startsWith("InitFlow.")) {
                        // Example: "InitFlow.core.Push" gives bundleId "core" and workName "Push".
                        // "InitFlow.a.b.c" has four parts, and "InitFlow.a." splits into two
                        // because trailing empty strings are dropped, so both are skipped. Entries
                        // with the same work name overwrite each other.
                        String[] strings = key.split("\\.");
                        if (strings != null && strings.length == 3) {
                            InitWorkInfo workInfo = new InitWorkInfo();
                            workInfo.bundleId = strings[1];
                            workInfo.workName = strings[2];
                            workInfo.className = appInfo.metaData.getString(key);
                            map.put(workInfo.workName, workInfo);
                        }
                    }
                } catch (Throwable throwable) {
                    InitLogger.d(InitLogger.TAG, "InitFlow pareseError:" + throwable.getMessage());
                }
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            InitLogger.d(InitLogger.TAG, "NameNotFoundException:" + nameNotFoundException.getMessage());
        }
        return map;

    }

}
