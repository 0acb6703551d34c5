/*
 * Handles replies to the update request. On a session-expired failure it registers a
 * LoginStateReceiver for the login broadcast, at most once per owner, so the request is sent again
 * after a login. All other failures and successes are only logged.
 */
package com.taobao.trip.commonbusiness.service;

import android.content.IntentFilter;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

class UpdateCpStrackCallback extends FusionCallBack {
    final ComBizLaunchedReceiver owner;

    UpdateCpStrackCallback(ComBizLaunchedReceiver receiver) {
        owner = receiver;
    }

    @Override
    public void onFailed(FusionMessage message) {
        super.onFailed(message);
        if (message == null) {
            return;
        }
        boolean isResultFail = false;
        if (message.getErrorMsg() != null) {
            if ("FAIL_SYS_SESSION_EXPIRED".equals(message.getErrorMsg())) {
                isResultFail = true;
                UniApi.getLogger().w("UpdateCpStrackService", "getErrorMsg onFailed=" + message.getErrorMsg());
            } else {
                UniApi.getLogger().e("UpdateCpStrackService", "getErrorMsg onFailed=" + message.getErrorMsg());
            }
        }
        // Registration happens only when the error message is exactly FAIL_SYS_SESSION_EXPIRED and
        // the owner's flag is still false. Setting the flag afterwards stops a repeated expiry
        // from adding a second receiver. For example, the first expiry registers and sets the
        // flag, while a second expiry falls to the else branch and only logs the description.
        boolean registerNow = isResultFail && !owner.mIsRegisterLoginReceiver;
        if (registerNow) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.taobao.trip.commbiz.login");
            LoginStateReceiver receiver = new LoginStateReceiver(owner);
            UIHelper.getBroadcastManager().registerReceiver(receiver, filter);
            owner.mIsRegisterLoginReceiver = true;
        } else {
            if (message.getErrorDesp() != null) {
                UniApi.getLogger().e("UpdateCpStrackService", "msg.getErrorDesp() onFailed=" + message.getErrorDesp());
            }
        }
    }

    @Override
    public void onFinish(FusionMessage message) {
        super.onFinish(message);
        if (message != null && message.getResponseData() != null) {
            UniApi.getLogger().d("UpdateCpStrackService", "updateCpStrackMessage finish=" + message.getResponseData().toString());
        }
    }
}
