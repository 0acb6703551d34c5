/*
 * Request message for the splash fetch, pairing the request with the Response class.
 */
package com.taobao.trip.splash.splashmama.net;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

class SplashRequestManager$3$1 extends MTopNetTaskMessage<RequestCRMSplashNet.Request> {
    final SplashRequestManager$3 outer;

    SplashRequestManager$3$1(SplashRequestManager$3 parent, RequestCRMSplashNet.Request request, Class responseClass) {
        super(request, responseClass);
        this.outer = parent;
    }

    @Override
    public Object convertToNeedObject(Object response) {
        // Unwraps a Response to its getData payload; any other object, null included, converts to
        // null.
        if (response instanceof RequestCRMSplashNet.Response) {
            return ((RequestCRMSplashNet.Response) response).getData();
        } else {
            return null;
        }
    }
}
