/*
 * Broadcast receiver that, on the login action, sends an update request with the current session
 * id and device utdid through the owner's bus. It relies on the owner's fields already being set
 * by its execute call, and the reply is handled by UpdateCpStrackCallback.
 */
package com.taobao.trip.commonbusiness.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ta.utdid2.device.UTDevice;
import com.taobao.trip.commonbusiness.netrequest.UpdateCpStrackNet;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

class LoginStateReceiver extends BroadcastReceiver {
    final ComBizLaunchedReceiver owner;

    LoginStateReceiver(ComBizLaunchedReceiver receiver) {
        owner = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The action is compared case-insensitively, and any other action, like a null intent, is
        // ignored.
        if (!"com.taobao.trip.commbiz.login".equalsIgnoreCase(action)) {
            return;
        }
        UniApi.getLogger().d("UpdateCpStrackService", "receiver qua login success updateCpStrack");
        Context appContext = StaticContext.getContext();
        UpdateCpStrackNet.UpdateCpStrackRequest request = new UpdateCpStrackNet.UpdateCpStrackRequest();
        request.sid = owner.mLoginManager.getSid();
        request.utdid = UTDevice.getUtdid(appContext);
        // The response class tells the bus how to parse the reply, and UpdateCpStrackMessage then
        // unwraps its data part.
        FusionMessage message = new UpdateCpStrackMessage(owner, request, UpdateCpStrackNet.UpdateCpStrackResponse.class);
        message.setFusionCallBack(new UpdateCpStrackCallback(owner));
        owner.mFusionBus.dispatch(message);
    }
}
