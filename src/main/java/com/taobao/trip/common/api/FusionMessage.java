package com.taobao.trip.common.api;

/**
 * A request to a FusionService actor of this bus. Its params, state and callback calls are those
 * of mivevan.android.fusion.FusionMessage; its callback is this bus's FusionCallBack.
 */
public class FusionMessage extends mivevan.android.fusion.FusionMessage {
    private static final long serialVersionUID = 1L;

    public FusionMessage() {
    }

    public FusionMessage(String service, String actor) {
        super(service, actor);
    }

    @Override
    public FusionCallBack getFusionCallBack() {
        return (FusionCallBack) super.getFusionCallBack();
    }
}
