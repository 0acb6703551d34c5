/*
 * Runnable that holds a response body and the callback that received it, passes both to
 * SplashRequest.processResponse, and logs any Throwable so that it does not escape the pool
 * thread.
 */
package com.taobao.trip.splash.request;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.trip.common.util.TLog;

public class SplashResponseTask implements Runnable {
    public static transient volatile IpChange $ipChange;
    public String response;
    public SplashCallBack callback;

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("run.()V", new Object[]{this});
            return;
        }
        try {
            SplashRequest.processResponse(callback.request, response);
        } catch (Throwable throwable) {
            TLog.e("SplashTrip", "download splash", throwable);
        }
    }
}
