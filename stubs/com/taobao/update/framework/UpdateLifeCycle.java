// Replacement for the app-update SDK's updater base: lifecycle hooks the SDK calls on each updater (all empty here).
package com.taobao.update.framework;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class UpdateLifeCycle {

    public void onCreate(Context context) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    public void loadLibInfo(Context context) {
    }

    /**
     * Handles an update answer; true when this updater took it.
     */
    public boolean a(JSONObject json, boolean manual, String updateContext) {
        return false;
    }

    public void a() {
    }

    public void c() {
    }

    public void c_() {
    }
}
