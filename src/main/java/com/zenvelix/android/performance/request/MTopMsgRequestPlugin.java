/*
 * Adapts fusion-bus messages to the request plugin protocol. sendRequest claims a payload only
 * when it is a FusionMessage, attaches a callback that relays the bus outcome to the listener, and
 * dispatches it on the shared bus.
 */
package com.zenvelix.android.performance.request;

import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

/**
 * Sends request messages that are fusion messages (such as MTopNetTaskMessage) through the fusion
 * bus. Other payloads are left to other plugins.
 */
public class MTopMsgRequestPlugin implements IRequestPlugin {

    @Override
    public boolean sendRequest(Object data, final RequestListener requestListener) {
        // Returning false tells the caller this plugin did not take the payload, and no callback
        // is attached in that case.
        if (!(data instanceof FusionMessage)) {
            return false;
        }
        final FusionMessage message = (FusionMessage) data;
        // The callback is set before dispatch so the bus has it when the message completes. A
        // success passes the response data with the fixed extra tag "mtop", and a failure passes
        // only the error message.
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                requestListener.onSuccess(msg.getResponseData(), "mtop");
            }

            @Override
            public void onFailed(FusionMessage msg) {
                requestListener.onFailure(msg.getErrorMsg());
            }
        });
        FusionBus.getInstance().dispatch(message);
        return true;
    }
}
