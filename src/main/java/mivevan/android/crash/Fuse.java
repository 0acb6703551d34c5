/*
 * Crash circuit breaker that remembers recent crash times in shared preferences. Each checkFuse
 * call appends the current time to the stored times. Three or more times within three minutes blow
 * the fuse and record a flag; otherwise only the latest two times are stored for the next call.
 */
package mivevan.android.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.appcompat.FSharedPreferences;

import java.util.ArrayList;

import app.bridge.PrefsUtils;
import app.bridge.PrefixedBuilderFactory;

public class Fuse {

    private SharedPreferences prefs;

    private Context context;

    public Fuse(Context context) {
        this.context = context;
        // Always uses the shared trip preferences, whatever context is passed.
        this.prefs = FSharedPreferences.getTripPreferences();
    }

    private void saveValue(String key, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return;
        }

        PrefsUtils.putString(prefs, key, value);
    }

    public boolean checkFuse() {
        // The context is only checked here; without one, no crash is counted.
        if (context == null) {
            return false;
        }
        String crashTimesStr = prefs.getString("crash_times", null);
        long currentTimeStamp = System.currentTimeMillis();
        boolean crashBoom = false;
        ArrayList<Long> timeList = new ArrayList<>();
        if (!TextUtils.isEmpty(crashTimesStr)) {
            // Times are stored as colon-separated millisecond timestamps, and pieces that cannot
            // be parsed are skipped.
            String[] times = crashTimesStr.split(":");
            for (String time : times) {
                if (!TextUtils.isEmpty(time)) {
                    try {
                        long dd = Long.parseLong(time);
                        timeList.add(dd);
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        }
        timeList.add(currentTimeStamp);
        // three crashes within three minutes blow the fuse
        if (timeList.size() >= 3) {
            long first = timeList.get(0);
            long last = timeList.get(timeList.size() - 1);
            // Example: stored "1000:60000" with now at 120000 gives a span of 119000 ms, under
            // 180000, so the fuse blows. With now at 200000 the span is 199000 ms and it does not.
            if (last - first < 180000L) {
                crashBoom = true;
            }
        }
        Log.d("Fuse", PrefixedBuilderFactory.newBuilder("crash timeList=").append(timeList.toString()).toString());
        if (crashBoom) {
            saveValue("fuse_flag", "1");
            // crash_times is left unchanged here, so the same old times take part in the next
            // check.
            return true;
        }
        // keep only the two most recent crash times
        StringBuilder stringBuilder = new StringBuilder();
        if (!timeList.isEmpty()) {
            int size = timeList.size();
            int subSize = Math.min(size, 2);
            int startIndex = 0;
            int endIndex = size;
            if(subSize<=size){
                // startIndex is size minus at most two, so three times keep indices 1 and 2.
                startIndex =endIndex-subSize;
            }

            for (int index = startIndex; index < endIndex; index++) {
                Long s = timeList.get(index);
                stringBuilder.append(s);
                if (index != endIndex - 1) {
                    stringBuilder.append(":");
                }
            }
        }
        saveValue("crash_times", stringBuilder.toString());
        return false;
    }
}
