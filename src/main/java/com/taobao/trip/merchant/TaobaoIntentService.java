/*
 * Handles push messages delivered to the push SDK's base service. An empty body is dropped. A body
 * that parses as JSON with an innerAccsPush key goes to the in-app popup manager and stops there.
 * Every other body, including one that failed to parse, is passed with its message id to a
 * PushSwitcher built for the AGOO channel. Exceptions in either stage are logged rather than
 * thrown.
 */
package com.taobao.trip.merchant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.TaobaoBaseIntentService;
import com.taobao.trip.common.api.PushSwitcher;
import mivevan.android.push.AgooMessage;
import com.taobao.trip.push.inapp.AccsInnerPushPopManager;

import mivevan.android.uniapi.UniApi;

import app.bridge.ErrorLogger;
import app.bridge.ErrorReporter;
import app.bridge.PrefixedBuilderFactory;

public class TaobaoIntentService extends TaobaoBaseIntentService {


    @Override
    protected void onMessage(Context context, Intent intent) {
        AgooMessage agooMessage = AgooMessage.fromIntent(intent);
        String msg = agooMessage.getBody();
        String msgId = agooMessage.getId();
        // The message is dropped before any logging or parsing when its body is empty.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        UniApi.getLogger().i("agoo", "agoo onMessage ,msg=" + msg);
        try {
            JSONObject jsonObject = JSON.parseObject(msg);
            if (jsonObject.containsKey("innerAccsPush")) {
                AccsInnerPushPopManager.getInstance().handlePopConfig(jsonObject);
                return;
            }

        } catch (Exception e) {
            // A parse failure is only logged; control falls through, so the raw body is still
            // processed below.
            ErrorLogger.log(e, PrefixedBuilderFactory.newBuilder(" agoo onMessage ,agoo message parse error : "), UniApi.getLogger(), "agoo");
        }

        try {
            // Reached for every non-empty body without the innerAccsPush key, whether or not it
            // parsed as JSON.
            new PushSwitcher.Builder(context)
                    .setPushChannel(PushSwitcher.PushChannel.AGOO)
                    .setMsgId(msgId)
                    .setMsg(msg)
                    .builder()
                    .process();
        } catch (Exception e) {
            // Processing errors are reported and swallowed, so onMessage never throws for a bad
            // message.
            ErrorReporter.log(e, PrefixedBuilderFactory.newBuilder(" agoo onMessage ,agoo error : "), UniApi.getLogger(), "agoo");
        }
    }
}
