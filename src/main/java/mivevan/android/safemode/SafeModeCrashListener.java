/*
 * Counts crashes for safe mode: a Java crash and a native crash file each add one to the stored
 * launch crash count. The native path also logs the file path and records a launch start of 0,
 * which sets both stored launch times to 0.
 */
package mivevan.android.safemode;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.taobao.android.tcrash.OnFileCreatedListener;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class SafeModeCrashListener implements IUTCrashCaughtListener, OnFileCreatedListener {
    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        HashMap<String, Object> map = new HashMap<>();
        CrashRecordStorageManager.CrashRecordStorageManagerHolder.instance.incrementLaunchCrashCount();
        return map;
    }

    @Override
    public void onFileCreated(String path) {
        CrashRecordStorageManager.CrashRecordStorageManagerHolder.instance.incrementLaunchCrashCount();
        UniApi.getLogger().e("safemode.crashlistener", "启动 native crash , path : " + path);
        CrashRecordStorageManager.CrashRecordStorageManagerHolder.instance.recordLaunchStart(0);
    }
}
