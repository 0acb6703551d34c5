/*
 * Turns fusion message events into Callback results: each handler runs the superclass handler,
 * marks the linked FusionMtopCall done, then reports success with the response data, or failure
 * with the error code and message, or code -1 "cancel" on end.
 */
package mivevan.android.mtop;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

public class FusionMtopCallBack extends FusionCallBack {
    /**
     * Every handler dereferences this, so it must be assigned before any event arrives.
     */
    public Callback callback;
    public FusionMtopCall call;

    @Override
    public void onMessage(FusionMessage message) {
        super.onMessage(message);
        FusionMtopCall.setDone(call, true);
        Object responseData = message.getResponseData();
        callback.onSuccess(Response.ok(responseData));
    }

    @Override
    public void onError(FusionMessage message) {
        super.onError(message);
        FusionMtopCall.setDone(call, true);
        callback.onFailure(Response.error(message.getErrorCode(), message.getErrorMsg()));
    }

    @Override
    public void onEnd() {
        super.onEnd();
        FusionMtopCall.setDone(call, true);
        callback.onFailure(Response.error(-1, "cancel"));
    }
}
