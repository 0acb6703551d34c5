/*
 * Persists JSON arrays by key in the private SharedPreferences file "ConfigCache". put serializes
 * the array on the caller's thread and writes it later on PExecutorService. A get issued right
 * after put may therefore still see the old value or null. get reads and parses synchronously.
 */
package com.zenvelix.android.performancev2.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performancev2.execute.PExecutorService;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ConfigDiskCache {
    public static transient volatile IpChange $ipChange;
    private SharedPreferences preferences;

    static {
        ReportUtil.a(1485269956);
    }

    public ConfigDiskCache(Context context) {
        this.preferences = context.getSharedPreferences("ConfigCache", 0);
    }

    public void put(final String key, JSONArray array) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("put.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONArray;)V", new Object[]{this, key, array});
        } else if (!TextUtils.isEmpty(key) && array != null && this.preferences != null) {
            // The string is built now, so later changes to the array do not reach the stored
            // value.
            final String jsonString = array.toJSONString();
            PExecutorService.getInstance().execute(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange innerIpChange = $ipChange;
                    if (innerIpChange == null || !(innerIpChange instanceof IpChange)) {
                        // Locking on the preferences object keeps writes from these tasks to one
                        // at a time, and commit writes synchronously on the worker thread.
                        synchronized (ConfigDiskCache.this.preferences) {
                            ConfigDiskCache.this.preferences.edit().putString(key, jsonString).commit();
                        }
                        return;
                    }
                    innerIpChange.ipc$dispatch("run.()V", new Object[]{this});
                }
            });
        }
    }

    public JSONArray get(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (JSONArray) ipChange.ipc$dispatch("get.(Ljava/lang/String;)Lcom/alibaba/fastjson/JSONArray;", new Object[]{this, key});
        } else if (this.preferences == null) {
            return null;
        } else {
            // A missing key and unparsable JSON both yield null, so callers cannot tell them
            // apart.
            String json = this.preferences.getString(key, null);
            if (json != null) {
                try {
                    return JSONArray.parseArray(json);
                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }
}
