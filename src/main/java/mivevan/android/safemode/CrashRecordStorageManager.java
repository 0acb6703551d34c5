/*
 * Stores safe-mode crash bookkeeping in the private "safemode_sp" preferences: a launch crash
 * counter, the launch start and end times, and the time the safe-mode page was entered. One
 * instance is built on first access to the holder, and the crash listener and SafeModeActivity
 * share it. Each method reopens the preferences and commits synchronously.
 */
package mivevan.android.safemode;

import android.content.Context;
import android.content.SharedPreferences;

import mivevan.android.context.StaticContext;

public class CrashRecordStorageManager {

    private Context context;

    static class CrashRecordStorageManagerHolder {
        static final CrashRecordStorageManager instance = new CrashRecordStorageManager();
    }

    private CrashRecordStorageManager() {
        context = StaticContext.getApplication();
    }

    protected void incrementLaunchCrashCount() {
        SharedPreferences sp = context.getSharedPreferences("safemode_sp", Context.MODE_PRIVATE);
        int crashCount = sp.getInt("launch_crash_count", 0);

        SharedPreferences.Editor ed = sp.edit();
        // Pre-increment stores the old value plus one. With no stored key, the default of 0 makes
        // the first crash store 1.
        ed.putInt("launch_crash_count", ++crashCount);
        ed.commit();
    }

    protected void resetCrashRecord() {
        SharedPreferences sp = context.getSharedPreferences("safemode_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("launch_crash_count", 0);
        ed.putLong("safemode_page_enter_time", System.currentTimeMillis());
        ed.commit();
    }

    protected void recordLaunchStart(long startMillis) {
        SharedPreferences sp = context.getSharedPreferences("safemode_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong("last_launch_start_time", startMillis);
        ed.putLong("last_launch_end_time", 0);
        ed.commit();
    }


}
