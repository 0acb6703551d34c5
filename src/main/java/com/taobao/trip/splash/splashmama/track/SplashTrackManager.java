/*
 * Fires tracking URLs for a splash bid without blocking the caller. sendTrackingUrls filters the
 * list and queues one task per URL on the secondary pool. Each task calls sendTrackingUrlSync,
 * which makes a blocking request on that pool thread and only logs the outcome. No result is
 * returned to the caller.
 */
package com.taobao.trip.splash.splashmama.track;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.trip.splash.splashmama.base.SplashRunnableManager;
import com.taobao.trip.splash.splashmama.model.SplashItem2;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class SplashTrackManager{


    /**
     * Each usable URL is handed to SplashRunnableManager.executeInSecondaryPool as its own Runnable, so one slow URL
     * does not hold back the rest. An empty list only logs.
     */
    public void sendTrackingUrls(final Context context, final List<SplashItem2.SeatBean.BidsBean.MonitorBean.TrackingBean> seatBeanList){
        if (seatBeanList.isEmpty()) {
            UniApi.c().e("SplashTrackManager", "tacking is null");
            return;
        }
        for (SplashItem2.SeatBean.BidsBean.MonitorBean.TrackingBean trackingBean : seatBeanList) {
            // Null entries and entries with empty URLs are skipped without a log line.
            if (trackingBean != null && !TextUtils.isEmpty(trackingBean.getUrl())) {
                SplashRunnableManager.executeInSecondaryPool(new Runnable() {
                    @Override
                    public void run() {
                        // getUrl() is called again when the task runs, not when it is queued.
                        sendTrackingUrlSync(context, trackingBean.getUrl());
                    }
                });
            }
        }
    }

    /**
     * The send counts as successful only on status 200. Any other status, including other 2xx
     * codes, falls through to the "fail" log. A thrown error is logged at the catch and then again
     * as "fail".
     */
    private void sendTrackingUrlSync(Context context, String url) {
        if (context == null) {
            UniApi.c().e("SplashTrackManager", "context is null -> " + url);
            return;
        }

        try {
            Network network = new DegradableNetwork(context);

            // 构造请求参数
            Request request = new RequestImpl(url);
            // Redirects are followed, so the status checked below is the one from the final hop.
            // Connect and read timeouts are 5000 and 6000.
            request.setFollowRedirects(true);
            request.setConnectTimeout(5000);
            request.setReadTimeout(6000);

            // 发送请求
            if (network.syncSend(request, context).getStatusCode() == 200) {
                //返回码200，认为成功
                return;
            }
        } catch (Throwable e) {
            UniApi.c().e("SplashTrackManager", url, e);
        }

        //走到这说明发送未成功，返回其他状态码算作失败
        UniApi.c().e("SplashTrackManager", "fail:" + url);
    }
}
