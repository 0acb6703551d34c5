/*
 * Reads the module's remote configuration and answers questions about URLs from it. The typed
 * getters read from UniApi's config under one fixed namespace and log each value. The list checks
 * parse a JSON array from a config key and test each entry as a regular expression against the URL
 * with find, so a pattern that matches any substring counts. Parse and regex errors are caught and
 * logged, and the methods then fall back to false, 0 or null.
 */
package mivevan.android.unicorn.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigHelper {

    /**
     * Default for the "ssr_host_whitelist" key. Each host string is used as a regex with find, so
     * any URL containing it matches, and its dots match any character.
     */
    private static String defaultSsrHosts = JSON.toJSONString(Arrays
            .asList(new String[] { "out.m.shop.example",
                    "ssr.shop.example", "rax.shop.example",
                    "pre-ssr.staging.shop.example",
                    "pre-rax.staging.shop.example", "ssr.m.travel.example",
                    "ssr.staging.travel.example", "star-ssr.m.travel.example",
                    "star-ssr.staging.travel.example" }));
    /**
     * Shared by all instances and compiled once from config, so later changes to
     * "need_cookie_url_rule" are not picked up in the same process.
     */
    private static Pattern needCookiePattern;

    public static boolean checkList(String key, String url) {
        return checkList(key, url, "[]");
    }

    /**
     * All config reads use the "zenvelix_unicorn" namespace and are logged at verbose level.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        boolean v = UniApi.getConfig().getBoolean("zenvelix_unicorn", key, defValue);
        LogHelper.v("getConfig", "getBoolean: key=%s, value=%b", key, v);
        return v;
    }

    /**
     * Entries in "degrade_url_whitelist" are objects with a "key" regex; the first entry whose key
     * is found in the URL supplies its "timeout". A missing timeout reads as 0 through fastjson's
     * getIntValue, the same value returned when nothing matches.
     */
    public static int getDegradeTimeout(String url) {
        try {
            JSONArray configs = JSON.parseArray(getString("degrade_url_whitelist", "[]"));
            // 只要满足一个就满足了条件
            for (int i = 0; i < configs.size(); i++) {
                JSONObject config = configs.getJSONObject(i);
                String key = config.getString("key");
                if (TextUtils.isEmpty(key))
                    continue;
                Pattern pattern = Pattern.compile(key);
                if (pattern.matcher(url).find()) {
                    return config.getIntValue("timeout");
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkBlackList", url, e);
        }

        return 0;
    }

    public static double getDouble(String key, double defValue) {
        double v = UniApi.getConfig().getDouble("zenvelix_unicorn", key, defValue);
        LogHelper.v("getConfig", "getDouble: key=%s, value=%f", key, v);
        return v;
    }

    public static int getInt(String key, int defValue) {
        int v = UniApi.getConfig().getInt("zenvelix_unicorn", key, defValue);
        LogHelper.v("getConfig", "getInt: key=%s, value=%d", key, v);
        return v;
    }

    public static String getString(String key, String defValue) {
        String v = UniApi.getConfig().getString("zenvelix_unicorn", key, defValue);
        LogHelper.v("getConfig", "getString: key=%s, value=%s", key, v);
        return v;
    }

    public static String isDegradeUrl(String url) {
        try {
            JSONArray configs = JSON.parseArray(getString("degrade_url_whitelist",
                    "[]"));
            // 只要满足一个就满足了条件
            for (int i = 0; i < configs.size(); i++) {
                JSONObject config = configs.getJSONObject(i);
                String key = config.getString("key");
                if (TextUtils.isEmpty(key))
                    continue;
                Pattern pattern = Pattern.compile(key);
                if (pattern.matcher(url).find()) {
                    String value = config.getString("value");
                    String newUrl = url.replaceFirst(key, value);
                    return newUrl;
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkBlackList", url, e);
        }

        return null;
    }

    public static boolean isMixView(String url) {
        return checkList("mixview_url_whitelist", url);
    }

    public static boolean isRiskUrl(String url) {
        return checkList("risk_url_list", url);
    }

    public static boolean isSsrUrl(String url) {
        return checkList("ssr_host_whitelist", url, defaultSsrHosts);
    }

    /**
     * url是否需要cookie
     */
    public boolean isNeedCookie(String url) {
        // Cookies are needed by default. Only a URL that the configured rule matches in full is
        // exempted, unlike the find used by the other checks here. The default rule "" matches
        // only an empty URL.
        boolean flag = true;
        try {
            if (needCookiePattern == null) {
                // If compiling throws, the field stays null and compiling is tried again on the
                // next call.
                needCookiePattern = Pattern.compile(getString("need_cookie_url_rule", ""));
            }
            if (needCookiePattern != null) {
                Matcher matcher = needCookiePattern.matcher(url);
                if (matcher != null && matcher.matches()) {
                    flag = false;
                }
            }
        } catch (Exception e) {
            LogHelper.e("isNeedCookie", "Pattern complile Exception" + e.getMessage());
        }
        return flag;
    }

    public static boolean checkList(String key, String url, String def) {
        try {
            JSONArray configs = JSON.parseArray(getString(key, def));
            // 只要满足一个就满足了条件
            for (int i = 0; i < configs.size(); i++) {
                // Entries are read as strings; empty ones are skipped, and the first pattern found
                // in the URL returns true.
                String config = configs.getString(i);
                if (TextUtils.isEmpty(config))
                    continue;
                Pattern pattern = Pattern.compile(config);
                if (pattern.matcher(url).find()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkList", url, e);
        }

        return false;
    }
}
