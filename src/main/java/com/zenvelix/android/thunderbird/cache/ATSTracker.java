/*
 * Forwards a value to a performance receiver found by reflection, if that class exists and an
 * Application was set first; every error inside track is caught.
 */
package com.zenvelix.android.thunderbird.cache;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ATSTracker {
    private static final String KEY_URL = "mtopPrefetch";
    private static Application application;
    private static boolean needInit = true;
    private static Object receiver;

    /**
     * The lookup is tried only once: needInit is cleared in finally even on failure, and if
     * setApplication was not called before that first try, the receiver stays null.
     */
    private static void initReceiver() {
        if (!needInit) {
            return;
        }
        try {
            Class clazz = Class.forName("com.taobao.aboat.ReceivePerformance");
            Constructor constructor = clazz.getDeclaredConstructor(new Class[]{Context.class});
            if (application != null) {
                receiver = constructor.newInstance(new Object[]{application});
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            needInit = false;
        }
    }

    static void track(String value) {
        try {
            if (!TextUtils.isEmpty(KEY_URL) && value != null) {
                initReceiver();
                if (receiver != null) {
                    // The value is wrapped as a one-field JSON object under KEY_URL and passed as
                    // the second argument of the receiver's logging method.
                    JSONObject json = new JSONObject();
                    json.put(KEY_URL, value);

                    Method method =
                            receiver.getClass().getDeclaredMethod(
                                    "onReceiveWindmillPerformanceLog", new Class[]{String.class,
                                            String.class});
                    if (method != null) {
                        method.invoke(receiver, new Object[]{"windvane_performance_statistics",
                                json.toJSONString()});
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    public static void setApplication(Application application) {
        ATSTracker.application = application;
    }
}
