/*
 * Downloads a URL synchronously through the anetwork DegradableNetwork and returns the whole body
 * as an in-memory stream. Timeouts are chosen by whether the active connection is Wi-Fi. Any
 * status other than HTTP 200, and any exception, ends in a DownloadException carrying the URL.
 */
package com.zenvelix.android.fcache.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.zenvelix.android.fcache.download.DownloadException;
import com.zenvelix.android.fcache.log.FLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class NetworkUtil {
    public static Network getNetwork(Context context) {
        return new DegradableNetwork(context);
    }

    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network gives a null NetworkInfo, which counts as not Wi-Fi; a failing
            // lookup is logged and also gives false.
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Throwable e) {
            Log.w("isWifi", e);
        }
        return false;
    }

    public static InputStream download(Context context, String url) throws DownloadException {
        try {
            FLog.d("download", "url：" + url);
            Network network = getNetwork(context);
            Request request = new RequestImpl(url);
            request.setFollowRedirects(true);

            // Wi-Fi uses 5 s connect and 6 s read timeouts; any other or unknown connection uses
            // 10 s and 8 s.
            if (isWifi(context)) {
                request.setConnectTimeout(5000);
                request.setReadTimeout(6000);
            } else {
                request.setConnectTimeout(10000);
                request.setReadTimeout(8000);
            }

            Response response = network.syncSend(request, context);

            // Redirects are followed before this check, so only a final 200 counts as success.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                byte[] data = response.getBytedata();
                // The full body is held in memory before the caller reads any of it.
                return new ByteArrayInputStream(data);
            }
        } catch (Throwable e) {
            FLog.e("download", url, e);
        }

        // Reached both on a non-200 status and after a logged exception, so callers only ever see
        // DownloadException.
        throw new DownloadException(url);
    }
}
