/*
 * Network message for a decision request created for a SplashDecideManager; convertToNeedObject
 * yields the SplashDecideModel from a RequestCRMDecideSplashNet.Response and null for any other
 * object, so code reading the converted data must handle null.
 */
package com.taobao.trip.splash.splashmama.net;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

class SplashDecideManager$3 extends MTopNetTaskMessage<RequestCRMDecideSplashNet.Request> {
    private static final long serialVersionUID = -2205929055226738919L;
    final SplashDecideManager manager;

    SplashDecideManager$3(SplashDecideManager manager, RequestCRMDecideSplashNet.Request request, Class responseClass) {
        super(request, responseClass);
        this.manager = manager;
    }

    @Override
    public Object convertToNeedObject(Object response) {
        return (response instanceof RequestCRMDecideSplashNet.Response) ? ((RequestCRMDecideSplashNet.Response) response).getData() : null;
    }
}
