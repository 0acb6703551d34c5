/*
 * Network message for the decision request whose convertToNeedObject turns a
 * RequestCRMDecideSplashNet.Response into its SplashDecideModel and any other object into null;
 * the SplashDecideModel cast in SplashDecideManager$2's onFinish depends on this unwrapping.
 */
package com.taobao.trip.splash.splashmama.net;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

class SplashDecideManager$2$1 extends MTopNetTaskMessage<RequestCRMDecideSplashNet.Request> {
    private static final long serialVersionUID = -2205929055226738919L;
    final SplashDecideManager$2 task;

    SplashDecideManager$2$1(SplashDecideManager$2 task, RequestCRMDecideSplashNet.Request request, Class responseClass) {
        super(request, responseClass);
        this.task = task;
    }

    @Override
    public Object convertToNeedObject(Object response) {
        return (response instanceof RequestCRMDecideSplashNet.Response) ? ((RequestCRMDecideSplashNet.Response) response).getData() : null;
    }
}
