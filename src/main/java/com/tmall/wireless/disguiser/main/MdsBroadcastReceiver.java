/*
 * Receives a broadcast carrying userId and deviceId extras and registers the device with a remote
 * endpoint. onReceive checks both extras and prefixes the device id with "mds-"; registerDevice
 * stores that id in GlobalFlags and calls requestRegistration on a background AsyncTask. On a JSON
 * reply it turns GlobalFlags' enabled switch on and installs a CaptureInterceptor into
 * InterceptorManager unless one of that exact class is already there. A failed request maps to the
 * "[]" sentinel and a failure toast.
 */
package com.tmall.wireless.disguiser.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.interceptors.CaptureInterceptor;
import com.tmall.wireless.disguiser.util.Globals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import mtopsdk.common.util.StringUtils;

public class MdsBroadcastReceiver extends BroadcastReceiver
{
    private static MdsBroadcastReceiver instance;
    
    static {
        ReportUtil.a(-1842287118);
        MdsBroadcastReceiver.instance = new MdsBroadcastReceiver();
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A broadcast with no extras is ignored silently, with no toast.
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            final String userId = extras.getString("userId");
            final String deviceId = extras.getString("deviceId");
            // Both extras must be non-blank; for example userId "123" with deviceId "abc"
            // registers as device "mds-abc", while a blank value of either shows the toast
            // instead.
            if (StringUtils.isNotBlank(userId) && StringUtils.isNotBlank(deviceId)) {
                this.registerDevice(userId, "mds-" + deviceId);
                return;
            }
            Toast.makeText(context, "userId,deviceId\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void registerDevice(final String userId, final String deviceId) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(final Void... params) {
                // The id is stored before the request, so GlobalFlags keeps the prefixed id even
                // when registration fails.
                GlobalFlags.setDeviceId(deviceId);
                final String response = MdsBroadcastReceiver.this.requestRegistration(userId, deviceId);
                // "[]" is requestRegistration's IOException result, so it maps to null and the
                // failure toast.
                if ("[]".equals(response)) {
                    return null;
                }
                return JSON.parseObject(response);
            }
            
            @Override
            protected void onPostExecute(final JSONObject jsonObject) {
                // The receive context is not kept past onReceive, so the toasts and interceptor
                // use the application context from Globals.
                final Context applicationContext = Globals.getApplication().getApplicationContext();
                if (jsonObject != null) {
                    Toast.makeText(applicationContext, "\u6ce8\u518c\u6210\u529f", Toast.LENGTH_SHORT).show();
                    // Registration success re-enables the global switch before capture is
                    // installed.
                    GlobalFlags.setEnabled(true);
                    boolean found = false;
                    // Exact-class scan so repeated broadcasts never add a second
                    // CaptureInterceptor.
                    for (int size = InterceptorManager.getSize(), i = 0; i < size; ++i) {
                        if (InterceptorManager.getInterceptor(i).getClass() == CaptureInterceptor.class) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        InterceptorManager.addInterceptor(new CaptureInterceptor(applicationContext));
                    }
                    return;
                }
                Toast.makeText(applicationContext, "\u6ce8\u518c\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }.execute(new Void[0]);
    }
    
    private String requestRegistration(final String userId, final String deviceId) {
        String result = null;
        try {
            // Both values are encoded with the one-argument URLEncoder.encode, which uses the
            // platform default charset.
            final HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(String.format("https://mock-server.example/api/easymock/deviceRegister?userId=%s&deviceId=%s", URLEncoder.encode(userId), URLEncoder.encode(deviceId))).openConnection();
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            final StringBuilder sb = new StringBuilder();
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are joined without separators, so line breaks in the reply are dropped
                // before parsing.
                sb.append(line);
            }
            result = sb.toString();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            // Any IOException, from connecting or reading, becomes the sentinel that
            // registerDevice checks for.
            result = "[]";
        }
        return result;
    }
}
