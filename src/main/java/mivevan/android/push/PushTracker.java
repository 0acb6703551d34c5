/*
 * Reports that a push message was opened: every open goes to the analytics tracker, and opens
 * whose action matches the click action from PushIntentUtil are also reported to the agoo service
 * with the message id and exts.
 */
package mivevan.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.uniapi.UniApi;

public class PushTracker {
    public static void trackOpen(Context context, JSONObject jsonObject, String action) {
        // A null payload is not tracked at all.
        if(jsonObject == null) return;
        UniApi.getTracker().trackCustomEvent("agoo_trip", null, ConvertUtils.stringifyMapValues(jsonObject));
        UniApi.getLogger().d("Push", "doPushOpendTrack" + jsonObject.toJSONString());
        // agoo push click track
        if (TextUtils.equals(action, PushIntentUtil.getClickAction())) {

            TaobaoRegister.clickMessage(context, jsonObject.getString("id"), jsonObject.getString("exts"));

            UniApi.getLogger().d("Push", "doPushOpendTrack agoo channel");
        }
    }
}
