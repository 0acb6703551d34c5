/*
 * Reads the application's manifest meta-data bundle once through the package manager, caches it in
 * a static field, and answers string lookups from that cache.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import mivevan.android.context.StaticContext;

public class MetaData {

    /**
     * Filled by loadMetaData; it stays null when the lookup fails or the manifest declares no
     * meta-data, so each later call tries again.
     */
    private static Bundle metaData;

    private MetaData() {
    }

    public static String getMetaValue(final String name) {
        if (metaData == null) {
            loadMetaData();
        }
        if (metaData == null) {
            return null;
        }

        // Non-string values are converted with toString, so an integer entry 5 comes back as "5";
        // absent keys give null.
        Object v = metaData.get(name);
        if (v != null) {
            return v.toString();
        }

        return null;
    }

    public static Bundle loadMetaData() {
        if (metaData != null) {
            return metaData;
        }
        // StaticContext must already hold a context before the first call.
        Context context = StaticContext.getContext();
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
            return metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
            return null;
        }

    }
}
