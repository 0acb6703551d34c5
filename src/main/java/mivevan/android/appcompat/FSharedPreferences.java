/*
 * Returns SharedPreferences instances from SharedPreferencesUtils.b using the StaticContext
 * context, either for a fixed file name or for a name the caller passes in.
 */
package mivevan.android.appcompat;

import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import mivevan.android.context.StaticContext;

public class FSharedPreferences {

    public static SharedPreferences getTripPreferences() {
        return SharedPreferencesUtils.b(StaticContext.getContext(), "com.taobao.trip_preferences");
    }

    public static SharedPreferences getPreferences(String key) {
        return SharedPreferencesUtils.b(StaticContext.getContext(), key);
    }
}
