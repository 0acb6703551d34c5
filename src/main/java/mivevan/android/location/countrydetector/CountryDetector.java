/*
 * Reads a stored region status from shared preferences once and caches it in a static field,
 * exposed through a lazily created single instance.
 */
package mivevan.android.location.countrydetector;

import android.content.SharedPreferences;

import mivevan.android.appcompat.FSharedPreferences;

public class CountryDetector {

    private static int regionStatus = -1;   // -1: 未检测状态

    public static CountryDetector getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private final static CountryDetector instance = new CountryDetector();
    }

    /**
     * 通过 SharedPreferences 获取当前检测到的用户地区状态
     */
    public int getRegionStatus() {
        // While the value is still -1, every call retries, because a missing key also yields -1
        // and null preferences leave it unchanged.
        if ((regionStatus == -1)) {
            SharedPreferences zenvelix_region_preference = FSharedPreferences.getPreferences("zenvelix_region_detector");
            if (zenvelix_region_preference != null) {
                regionStatus = zenvelix_region_preference.getInt("zenvelix_common_user_region_status", -1);
            }
        }
        return regionStatus;
    }


}
