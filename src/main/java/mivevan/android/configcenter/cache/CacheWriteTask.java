/*
 * Writes one config's version and content into the preferences file named by sharedPrefsName, as a
 * Runnable that the cache manager queues on the global executor.
 */
package mivevan.android.configcenter.cache;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import mivevan.android.appcompat.FSharedPreferences;

final class CacheWriteTask implements Runnable {

    final String sharedPrefsName; // sp文件名称
    final String cacheTime; // configVersion
    final String data;      // 配置内容字符串

    /**
     * 写入指定SP文件
     */
    CacheWriteTask(String sharedPrefsName, String cacheTime, String data) {
        this.sharedPrefsName = sharedPrefsName;
        this.cacheTime = cacheTime;
        this.data = data;
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public void run() {
        SharedPreferences sharedPreferences = FSharedPreferences.getPreferences(sharedPrefsName);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cacheTime", cacheTime);
        // A null data, as sent for an empty Orange map, removes the "data" entry, since putString
        // with null acts as remove; the commit that follows blocks this worker thread until the
        // write is done.
        editor.putString("data", data);
        // 同步提交
        editor.commit();
    }
}
