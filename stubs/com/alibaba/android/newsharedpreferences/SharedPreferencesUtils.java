// Replacement for the faster SharedPreferences library: hands out Android's own SharedPreferences, kept on disk by the system.
package com.alibaba.android.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences b(Context context, String name) {
        return getSharedPreferences(context, name);
    }
}
