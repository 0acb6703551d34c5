/*
 * Reports a scanned code back to its server by adding this device's token, the app's release type,
 * the platform and the logged-in user's id and nick to the scanned URI as query parameters, then
 * requesting that URL on a background thread. The result is shown as a long toast, which is posted
 * to the main looper because the worker thread cannot touch the UI.
 */
package com.taobao.trip.onlinetools.push;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.login.LoginManager;

import java.net.HttpURLConnection;
import java.net.URL;

public class PushAction {
    public void sendScanResult(Uri uri, final Context context) {
        final String deviceId = Utils.getLocalDeviceID(context, EnvironmentManager.getInstance().getEnvironment().getAppKey());
        String userId = LoginManager.getInstance().getUserId();
        String userNick = LoginManager.getInstance().getUserNick();
        // Each value is joined with "&", so the scanned URI is expected to already carry a query
        // string, e.g. "...?a=1" becomes "...?a=1&device_token=...". An empty user id or nick
        // still sends its key, with an empty value.
        final String url = uri.toString() + "&" + "device_token" + "=" + Uri.encode(deviceId) + "&" + "release_type" + "="
                + "com.taobao.trip" + "&" + "platform" + "=" + "android" + "&"
                + "user_id" + "=" + (TextUtils.isEmpty(userId) ? "" : Uri.encode(userId))
                + "&" + "userNick" + "=" + (TextUtils.isEmpty(userNick) ? "" : Uri.encode(userNick));

        // The request runs on a new thread because Android does not allow network I/O on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL requestUrl = new URL(url);
                    conn = (HttpURLConnection) requestUrl.openConnection();
                    conn.connect();
                    // Only HTTP 200 counts as success; any other status, including other 2xx
                    // codes, shows the failure message.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        showToast(context, "扫码成功");
                    } else {
                        showToast(context, "扫码失败");
                    }
                } catch (Exception e) {
                    // A malformed URL or an I/O error shows the same failure message as a non-200
                    // response.
                    showToast(context, "扫码失败");
                } finally {
                    // conn is still null here if building the URL or opening the connection threw.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }


    private void showToast(final Context context, final String message) {
        // A handler on the main looper lets the worker thread hand the toast to the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                UIHelper.toast(context, message, Toast.LENGTH_LONG);
            }
        });
    }

}
