/*
 * Handles the "uploadCpsTrack" JS bridge call. It takes url, seller_id and item_id from the
 * params, parses both ids as longs, and hands them with the url to
 * AlimamaAdvertising.commitTaokeInfo before reporting success. An empty or missing field, or an id
 * that is not a valid long, reports the same parameter-error message.
 */
package com.taobao.trip.vacation.wrapper.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.alimama.AlimamaAdvertising;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "uploadCpsTrack", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class UploadCpsTrack extends JsApiPlugin{
    @Override
    protected boolean execute(String method, JSONObject params, JsCallBackContext callbackContext) {
        try {
            JSONObject paramsClone = new JSONObject(params);
            String url = paramsClone.getString("url");
            String sellerId = paramsClone.getString("seller_id");
            String itemId = paramsClone.getString("item_id");
            if (!TextUtils.isEmpty(sellerId) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(itemId)) {
                // A non-numeric or out-of-range id such as "12a" throws NumberFormatException
                // here, which the catch turns into an error callback.
                long sellId = Long.valueOf(sellerId);
                long itemIdLong = Long.valueOf(itemId);
                AlimamaAdvertising.instance().commitTaokeInfo(url, sellId, itemIdLong, false);
                callbackContext.success();
            } else {
                callbackContext.error("参数错误");
            }
        } catch (Throwable e) {
            callbackContext.error("参数错误");
        }
        // Returns true on every path, so the call counts as handled even when it failed.
        return true;
    }


}
