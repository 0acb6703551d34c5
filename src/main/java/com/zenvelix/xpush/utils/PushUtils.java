/*
 * Decides vendor push support by matching lowercase manufacturer and brand names, so each answer
 * depends only on the Build fields.
 */
package com.zenvelix.xpush.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Which vendor push channel the device can use, told from its manufacturer.
 */
public class PushUtils {

    private static boolean isManufacturer(String... names) {
        // Locale.ROOT keeps lowercasing the same whatever the device language. A null field
        // becomes empty, so it matches no name.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (String name : names) {
            // This is a substring match on either field, so a brand of "redmi" is enough for
            // Xiaomi whatever the manufacturer. The first hit returns true.
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean supportXiaomiPush(Context context) {
        return isManufacturer("xiaomi", "redmi");
    }

    public static boolean supportOppoPush(Context context) {
        return isManufacturer("oppo", "oneplus", "realme");
    }

    public static boolean supportHuaweiPush() {
        return isManufacturer("huawei");
    }

    public static boolean supportVivoPush(Context context) {
        return isManufacturer("vivo");
    }
}
