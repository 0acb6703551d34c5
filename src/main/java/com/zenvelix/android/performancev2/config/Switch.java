/*
 * Decides whether a config is switched on. It must have enable true, a platform that is empty or
 * contains "android", and a nativeVer not above the app version from the environment adapter.
 * Switch wraps one config so the check can run later without passing the config again.
 */
package com.zenvelix.android.performancev2.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;

public class Switch {
    private JSONObject config;

    public static Switch parseFromJson(JSONObject config) {
        Switch result = new Switch();
        result.config = config;
        return result;
    }

    public boolean isEnable() {
        return isEnable(config);
    }

    /**
     * A missing enable counts as off, while a missing platform or nativeVer places no restriction.
     * comparison starts at -1, so a missing nativeVer or app version passes.
     */
    public static boolean isEnable(JSONObject config) {
        if (config == null || config.isEmpty()) {
            return false;
        }
        boolean enable = config.getBooleanValue("enable");
        String nativeVersion = config.getString("nativeVer");
        int comparison = -1;
        String platform = config.getString("platform");
        String appVersion;
        if ( !enable) {
            return false;
        }
        if ( !TextUtils.isEmpty(platform)) {
            if ( !platform.contains("android")) {
                return false;
            }
        }
        appVersion = PerformanceKit.getInstance().getEnvAdapter().getAppVersion();
        // 要求的最低版本不高于当前应用版本时才生效
        if (nativeVersion != null && appVersion != null) {
            // Parts are compared first by length and then by text, which orders digit strings
            // numerically. "10.2" against "9.5" stops at lengths 2 and 1, giving a positive result
            // and false. "9.5" against "9.5.1" ties on every shared part, so the part counts 2 and
            // 3 give -1 and true.
            String[] v1Parts = nativeVersion.split("\\.");
            String[] v2Parts = appVersion.split("\\.");
            int minLength = Math.min(v1Parts.length, v2Parts.length);
            comparison = 0;
            for (int i = 0; i < minLength; i++) {
                comparison = v1Parts[i].length() - v2Parts[i].length();
                if (comparison != 0) {
                    break;
                }
                comparison = v1Parts[i].compareTo(v2Parts[i]);
                if (comparison != 0) {
                    break;
                }
            }
            if (comparison == 0) {
                comparison = v1Parts.length - v2Parts.length;
            }
        }
        return comparison <= 0;
    }
}
