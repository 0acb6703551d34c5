/*
 * Handles a tap on a card template: the url, spm and track args are read from the event args, the
 * click is reported on the card's view, and the url is opened in the event's context. Both steps
 * sit in one try block, so an error while tracking also skips the navigation.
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
 * Tap on a guess-you-like card: args are the card's url, its spm and its track args (a JSON
 * object). The click is tracked on the card's view, then the url is opened.
 */
public class DXFgClickEventHandler extends DXAbsEventHandler {
    private static final String TAG = "DXFgClickEventHandler";

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length == 0 || runtimeContext == null) {
            return;
        }
        try {
            String url = args[0] == null ? null : String.valueOf(args[0]);
            // A missing second arg leaves spm null, which later skips tracking but not navigation.
            String spm = args.length > 1 && args[1] != null ? String.valueOf(args[1]) : null;
            Map<String, String> trackArgs = new HashMap<>();
            if (args.length > 2 && args[2] instanceof JSONObject) {
                JSONObject json = (JSONObject) args[2];
                for (String key : json.keySet()) {
                    // Values become text through getString; a third arg that is not a JSONObject
                    // leaves the map empty.
                    trackArgs.put(key, json.getString(key));
                }
            }
            View view = runtimeContext.getNativeView();
            if (!TextUtils.isEmpty(spm) && view != null) {
                UniApi.getUserTracker().uploadClickProps(view, "GuessLikeCard", trackArgs, spm);
            }
            // With an empty url the click is still tracked but no page opens.
            if (!TextUtils.isEmpty(url)) {
                UniApi.getNavigator().openPage(runtimeContext.getContext(), url, null);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }
}
