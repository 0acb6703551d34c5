/*
 * Reads and writes single strings in the "sp_zenvelix_mendel_fast" preferences file;
 * ZenvelixABSupport uses it with the key "info" to keep the last bucket map between runs. Each
 * call fetches the preferences afresh through getPreferences.
 */
package mivevan.android.configcenter.ab;

import android.content.SharedPreferences;
import android.util.Log;

import mivevan.android.appcompat.FSharedPreferences;

import app.bridge.PrefsUtils;
import app.bridge.PrefixedBuilderFactory;

/**
 * 实验异步快速接入的“实验中台结果”的本地缓存存储与读取
 *
 */

public class MendelCacheSharedPreferences {

    private static SharedPreferences getPreferences() {
        long l1 = System.currentTimeMillis();
        SharedPreferences sharedPreferences = FSharedPreferences.getPreferences("sp_zenvelix_mendel_fast");
        // Logs how many milliseconds the lookup took, measured from l1.
        Log.d("MendelCacheSharedPreferences", PrefixedBuilderFactory.newBuilder("初始化时间:").append(System.currentTimeMillis()-l1).toString());
        return sharedPreferences;
    }

    /**
     * 从“sp_zenvelix_mendel_fast” SP文件中获取缓存
     * @param key 这里固定入参为“info”
     */
    public static String getString(String key, String defaultV) {
        SharedPreferences preferencesMendel = getPreferences();
        // A null file makes reads fall back to defaultV, so callers such as the ZenvelixABSupport
        // constructor see an empty cache.
        if (preferencesMendel == null) {
            return defaultV;
        }

        return preferencesMendel.getString(key, defaultV);
    }

    /**
     * 将“实验请求”的响应内容存到“sp_zenvelix_mendel_fast” SP文件
     * @param key 这里固定入参为“info”
     */
    public static void putString(String key, String value) {
        SharedPreferences shared = getPreferences();
        if (shared == null) {
            return;
        }
        PrefsUtils.putString(shared, key, value);
    }


}
