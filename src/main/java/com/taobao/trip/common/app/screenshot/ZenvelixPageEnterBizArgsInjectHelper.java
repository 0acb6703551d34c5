/*
 * Keeps page business properties and sends them to the user tracker for an activity. updateBizData
 * stores an order id and a goods id as one JSON string and then sends the whole map again.
 */
package com.taobao.trip.common.app.screenshot;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import app.bridge.JsonPairFactory;

public class ZenvelixPageEnterBizArgsInjectHelper {
    private Map<String, String> bizArgs = new HashMap<>();

    public void injectBizArgs(Activity activity) {
        // Nothing is sent until updateBizData has stored a value.
        if(bizArgs.isEmpty()) return;
        UniApi.getUserTracker().updatePageProperties(activity, bizArgs);
    }

    public void updateBizData(Activity activity, String orderId, String goodId) {
        JSON data = JsonPairFactory.pairsOf("orderId", orderId, "goodId", goodId);
        // Each call replaces the single uniquePageBizParams entry, so the latest ids win.
        bizArgs.put("uniquePageBizParams", data.toJSONString());
        injectBizArgs(activity);
    }
}
