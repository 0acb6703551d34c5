/*
 * Turns a card-bound template event into an exposure record: the spm and optional track args are
 * read from the event args and reported against the view the event came from. Every failure is
 * caught and logged as a warning, so binding never breaks.
 */
package com.taobao.trip.commonbusiness.guesslikev2.event;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * A guess-you-like card was bound: args are its spm and its track args (a JSON object), and the
 * card's view is tagged for exposure tracking.
 */
public class DXFgBindEventHandler extends DXAbsEventHandler {
    private static final String TAG = "DXFgBindEventHandler";

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        // With no args there is no spm, so nothing can be tracked.
        if (args == null || args.length == 0 || runtimeContext == null) {
            return;
        }
        try {
            String spm = args[0] == null ? null : String.valueOf(args[0]);
            Map<String, String> trackArgs = new HashMap<>();
            if (args.length > 1 && args[1] instanceof JSONObject) {
                JSONObject json = (JSONObject) args[1];
                for (String key : json.keySet()) {
                    // getString turns each value into text, so a number 12 becomes "12".
                    trackArgs.put(key, json.getString(key));
                }
            }
            View view = runtimeContext.getNativeView();
            // A null or empty spm, or a card with no native view yet, skips exposure; the track
            // args alone are never reported.
            if (!TextUtils.isEmpty(spm) && view != null) {
                UniApi.getUserTracker().trackExposure(spm, view, trackArgs);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }
}
