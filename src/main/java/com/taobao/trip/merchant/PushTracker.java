/*
 * Records that a push message was opened. Null params are ignored; otherwise the params' values
 * are turned into strings, sent as a commit event and logged. When the given action matches the
 * configured click action, the message id and extras are also reported through the push SDK's
 * registration class.
 */
package com.taobao.trip.merchant;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.uniapi.UniApi;

public class PushTracker {
    public static void trackOpened(Context context, JSONObject params, String action) {
        if (params == null) {
            return;
        }
        UniApi.getUserTracker().trackCommitEvent("agoo_trip", null, ConvertUtils.stringifyMapValues(params));
        UniApi.getLogger().d("Push", "doPushOpendTrack" + params.toJSONString());
        // agoo channel track
        if (TextUtils.equals(action, PushIntentUtil.getClickAction())) {
            TaobaoRegister.d(context, params.getString("id"), params.getString("exts"), 0, 0L);
            UniApi.getLogger().d("Push", "doPushOpendTrack agoo channel");
        }
    }


}
