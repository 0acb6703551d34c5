/*
 * Sends ad tracking URLs. Each entry that is non-null and has a non-empty URL gets its own task on
 * the monitor thread. That task makes a synchronous request that follows redirects, with a 5 s
 * connect timeout and a 6 s read timeout. The outcome is reported as an "AdMonitorTrack" commit
 * event carrying the URL, the business type and a success flag. Only HTTP 200 counts as success;
 * any other status or an exception is logged and reported as failure, and no request is retried.
 */
package com.taobao.trip.commonbusiness.alimama;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.trip.commonbusiness.alimama.base.AlimamaRunnableManager;
import com.taobao.trip.commonbusiness.alimama.model.AlimamaTrackingBean;

import app.bridge.ConcatDebugLogger;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AlimamaTrackUtils {

    private static final String TAG = "AlimamaTrackUtils";

    /**
     * Throwables are caught here so that a failing monitor call cannot escape the request task.
     */
    private static void reportMonitorEvent(String url, String bizType, boolean success) {
        try {
            HashMap<String, String> args = new HashMap<>(3);
            args.put("url", url);
            args.put("bizType", bizType);
            args.put("success", String.valueOf(success));
            UniApi.f().trackCommitEvent("AdMonitorTrack", null, args);
        } catch (Throwable e) {
            UniApi.c().w(TAG, e);
        }
    }

    /**
     * Passes a null bizType, so the monitor event records "bizType" as null.
     */
    public static void sendTracking(Context context, List<AlimamaTrackingBean> tacking) {
        sendTracking(context, tacking, null);
    }

    public static void sendTracking(final Context context,
                                    List<AlimamaTrackingBean> tacking,
                                    final String bizType) {

        // A null or empty list is logged and nothing is scheduled; null entries and entries with
        // empty URLs are skipped one by one below.
        if (tacking == null || tacking.isEmpty()) {
            UniApi.c().e(TAG, "tacking is null");
            return;
        }
        Iterator<AlimamaTrackingBean> iterator = tacking.iterator();
        AlimamaTrackingBean trackingBean;
        while (iterator.hasNext()) {
            trackingBean = iterator.next();
            if (trackingBean == null || TextUtils.isEmpty(trackingBean.getUrl())) {
                continue;
            }
            // trackingBean is reassigned on each pass, so the task captures this final copy
            // instead.
            final AlimamaTrackingBean bean = trackingBean;
            AlimamaRunnableManager.runOnMonitorThread(new Runnable() {
                @Override
                public void run() {
                    String url = bean.getUrl();
                    // Checked inside each task, so a null context is logged once per URL rather
                    // than once for the whole list.
                    if (context == null) {
                        UniApi.c().e(TAG, "context is null -> " + url);
                        return;
                    }
                    try {
                        Network network = new DegradableNetwork(context);
                        Request request = new RequestImpl(url);
                        request.setFollowRedirects(true);
                        request.setConnectTimeout(5000);
                        request.setReadTimeout(6000);
                        Response response = network.syncSend(request, context);
                        // Redirects are followed, so a redirect that ends in 200 counts as
                        // success; a 204, for example, falls through and is reported as failure.
                        if (response.getStatusCode() == 200) {
                            reportMonitorEvent(url, bizType, true);
                            return;
                        }
                    } catch (Throwable e) {
                        UniApi.c().e(TAG, url, e);
                    }
                    // Reached both for a status other than 200 and after an exception.
                    ConcatDebugLogger.logMessage("fail:", url, UniApi.c(), TAG);
                    reportMonitorEvent(url, bizType, false);
                }
            });
        }
    }
}
