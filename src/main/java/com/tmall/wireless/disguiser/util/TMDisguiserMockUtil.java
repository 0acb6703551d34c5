/*
 * Reads mock and fuzz settings from SharedPreferences and matches them against a request.
 * getMockConfig picks a stored mock configuration JSON for a URL by its api and parameters fields,
 * which it reads with getJsonValue. isFuzzApi and isFuzzAll decide whether fuzzing applies.
 * getFuzzIndex, setFuzzIndex and stopFuzz keep a per-id step counter in a separate preference
 * file, and stopFuzz also drops the id and its API from the selected sets. Another preference file
 * holds a replay switch that defaults to on.
 */
package com.tmall.wireless.disguiser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

public class TMDisguiserMockUtil {

    static {
        ReportUtil.a(-1460675247);
    }

    public static String a(String jsonString, String key) { return getJsonValue(jsonString, key); }

    /**
     * Returns null for empty input, for invalid JSON (the JSONException is printed) or for a
     * missing key; values that are not strings come back in their string form.
     */
    public static String getJsonValue(String jsonString, String key) {
        String value = null;

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = JSON.parseObject(jsonString);
                if (jsonObject != null) {
                    value = jsonObject.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String getMockConfig(Context context, String originalUrl, String managedUrl, String apiNameWithVersion) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tmall.wireless_disguiser_preference",
                Context.MODE_PRIVATE);
        // Each selected id is also a key in the same preferences, and its string value is the
        // configuration JSON.
        Set<String> mockConfigIds = sharedPreferences.getStringSet("key_mock_configurations_selected_id", null);

        if (mockConfigIds != null && mockConfigIds.size() > 0) {
            Log.d("TMDisguiser", "Selected IDs number is " + mockConfigIds.size());

            // Iterate over all selected mock configuration IDs
            for (String mockConfigId : mockConfigIds) {
                // mockConfig is null when an id has no stored value, and getJsonValue then returns
                // null for both fields.
                String mockConfig = sharedPreferences.getString(mockConfigId, null);
                String parameters = getJsonValue(mockConfig, "parameters");
                String api = getJsonValue(mockConfig, "api");
                // Split the URL by '?' to extract the base URL without parameters
                String[] urlParts = originalUrl.split("\\?");
                // Split the base URL by '/' to extract the path segments
                String[] pathSegments = urlParts[0].split("\\/");

                // Check if the API endpoint matches
                if (pathSegments[pathSegments.length - 2].equalsIgnoreCase(api)
                        || api.contains(apiNameWithVersion)) {
                    // Reached only when the API matched, either through the path segment before
                    // the last one (for h/x/api.name/1.0?q=1 that is api.name, compared ignoring
                    // case) or through api containing apiNameWithVersion. With no parameters, the
                    // config is returned at once.
                    if (!TextUtils.isEmpty(parameters)) {
                        try {
                            // Verify that all parameters are present in the URL
                            boolean allParametersMatch = true;
                            // Both the parameters and the URL are URL-decoded, and each name=value
                            // pair must appear as a plain substring, so a=1&b=2 matches a URL
                            // holding both in any order.
                            String[] paramPairs = URLDecoder.decode(parameters, "UTF-8").split("&");
                            String urlString = URLDecoder.decode(originalUrl, "UTF-8");
                            // A non-blank managedUrl replaces originalUrl as the text searched;
                            // the API check above still uses originalUrl.
                            if(StringUtils.isNotBlank(managedUrl)){
                                urlString = URLDecoder.decode(managedUrl, "UTF-8");
                            }
                            Log.d("TMDisguiser", "UrlString is " + urlString);

                            for (String paramPair : paramPairs) {
                                if (!urlString.contains(paramPair)) {
                                    allParametersMatch = false;
                                    break;
                                }
                            }
                            if (!allParametersMatch) {
                                // A config whose parameters are not all in the URL is skipped and
                                // the next selected id is tried, so the set's iteration order
                                // decides which of several matches wins.
                                continue;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    return mockConfig;
                }
            }
        }
        // Null when no id is selected or no selected config matches.
        return null;
    }

    public static boolean isAtsReplaySwitchOpen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tmall.wireless_ats_replay_switch_preference", Context.MODE_PRIVATE);
        // Defaults to true, so replay stays on until setAtsReplaySwitch stores false.
        return sharedPreferences.getBoolean("ats_replay_switch_open", true);
    }

    public static void setAtsReplaySwitch(Context context, boolean isOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tmall.wireless_ats_replay_switch_preference", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but isAtsReplaySwitchOpen sees the new value at
        // once.
        sharedPreferences.edit().putBoolean("ats_replay_switch_open", isOpen).apply();
    }


    public static boolean isFuzzApi(Context context, String targetApi) {
        boolean isFuzz = false;

        // 获取存储的接口集合
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tmall.wireless_disguiser_preference",
                Context.MODE_PRIVATE);
        // Entries are API names; stopFuzz removes them in normalizePath form, with a leading and a
        // trailing slash.
        Set<String> apiList = sharedPreferences.getStringSet("key_disguiser_fuzz_open", null);

        // 检查接口集合是否为空
        if (apiList != null && apiList.size() > 0) {
            Log.d("TMDisguiser", "Fuzzed APIs number is " + apiList.size());

            // 遍历每个接口，检查是否包含目标接口名
            for (String api : apiList) {
                // 如果列表中有接口为"/", 则所有接口均命中混淆；
                //接口列表包含目标接口，则命中混淆
                if (api.equals("/") || targetApi.contains(api)) {
                    // Matching is by substring, so an entry /api.x/ hits a targetApi of
                    // /api.x/1.0/.
                    isFuzz = true;
                    Log.d("TMDisguiser", "Current fuzzed API is " + api);
                    break;
                }
            }
        }

        return isFuzz;
    }

    public static int getFuzzIndex(Context context, String id) {

        SharedPreferences fuzzStepPreference = context.getSharedPreferences("com.tmall.wireless_fuzz_step_record_preference",
                Context.MODE_PRIVATE);
        Log.d("TMDisguiser", "Fuzz record is get");
        // An id with no stored step starts at 1.
        return fuzzStepPreference.getInt(id, 1);
    }

    public static void setFuzzIndex(Context context, String id, int targetStep) {

        SharedPreferences fuzzStepPreference = context.getSharedPreferences("com.tmall.wireless_fuzz_step_record_preference",
                Context.MODE_PRIVATE);
        // Overwrites the step for this id; getFuzzIndex then returns targetStep.
        fuzzStepPreference.edit().putInt(id, targetStep).apply();
        Log.d("TMDisguiser", "Fuzz record is set");
    }

    public static void stopFuzz(Context context, String id, String api) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tmall.wireless_disguiser_preference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // 清理"选中的混淆id"中指定的ID
        Set<String> selectedIds = new HashSet<>(sharedPreferences.getStringSet("key_fuzz_configurations_selected_id",
                null));
        // The stored set is copied into a new HashSet before removal, because a set returned by
        // getStringSet must not be modified in place.
        selectedIds.remove(id);
        editor.putStringSet("key_fuzz_configurations_selected_id",
                selectedIds);

        // 清理"开启混淆的接口"中指定的接口名
        Set<String> fuzzedIdsSelectedIds = new HashSet<>(sharedPreferences.getStringSet("key_disguiser_fuzz_open",
                null));
        // Removed in normalizePath form, so api.x is removed as /api.x/.
        fuzzedIdsSelectedIds.remove(TMDisguiserUtil.normalizePath(api));
        editor.putStringSet("key_disguiser_fuzz_open",
                fuzzedIdsSelectedIds);

        // Both set changes are committed by this one apply.
        editor.apply();

        // 清理Fuzz记录
        SharedPreferences fuzzStepPreference = context.getSharedPreferences("com.tmall.wireless_fuzz_step_record_preference",
                Context.MODE_PRIVATE);
        // With the step removed, getFuzzIndex falls back to 1 for this id.
        fuzzStepPreference.edit().remove(id).apply();
        Log.d("TMDisguiser", "Fuzz ID " + id + " is removed");

    }

    public static boolean isFuzzAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tmall.wireless_disguiser_preference",
                Context.MODE_PRIVATE);
        // Global fuzzing is off unless key_global_fuzz was stored as true.
        return sharedPreferences.getBoolean("key_global_fuzz", false);
    }

}
