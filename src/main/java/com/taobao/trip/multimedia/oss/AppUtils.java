package com.taobao.trip.multimedia.oss;

import android.content.res.Resources;

import mivevan.android.context.StaticContext;

/**
 * Access to the application's own objects from code that holds no context.
 */
public class AppUtils {

    public static Resources getResources() {
        return StaticContext.getContext().getResources();
    }
}
