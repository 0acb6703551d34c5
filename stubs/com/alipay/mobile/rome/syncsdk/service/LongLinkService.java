// Stand-in for the long-link (push sync) service: there is no sync server here, so the link never connects; it
// keeps the settings the app gives it and drops uplink packets with a log line.
package com.alipay.mobile.rome.syncsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LongLinkService extends Service {

    private static final String TAG = "sync_link_LongLinkService";

    private final Map<String, String> appInfo = new ConcurrentHashMap<>();
    private volatile ILongLinkNotifer notifer;

    private final ILongLinkService.Stub binder = new ILongLinkService.Stub() {
        @Override
        public void connect() {
            Log.i(TAG, "connect: no sync server here, the link stays down");
        }

        @Override
        public void disConnect() {
            Log.i(TAG, "disConnect");
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        /**
         * "queryLinkState" answers the link state; any other key answers the value last set under it.
         */
        @Override
        public String getAppInfo(String key) {
            if ("queryLinkState".equals(key)) {
                return ConnStateFsm.State.INIT.name();
            }
            return key == null ? null : appInfo.get(key);
        }

        @Override
        public void setAppInfo(String key, String value) {
            if (key != null && value != null) {
                appInfo.put(key, value);
            }
        }

        @Override
        public void setHostAddr(String host, int port, boolean sslFlag) {
            appInfo.put("hostAddr", host + ":" + port + (sslFlag ? " ssl" : ""));
        }

        @Override
        public void setUserInfo(String userId, String sessionId) {
            if (userId != null) {
                appInfo.put("userId", userId);
            }
        }

        @Override
        public void setLonkLinkNotifer(ILongLinkNotifer n) {
            notifer = n;
        }

        @Override
        public void sendLinkInfo(String dataJson) {
            Log.i(TAG, "sendLinkInfo dropped, link down: " + dataJson);
        }

        @Override
        public void sendPacketUplink(String packet) {
            Log.i(TAG, "sendPacketUplink dropped, link down: " + packet);
        }

        @Override
        public void sendPacketUplinkSync(String data) {
            Log.i(TAG, "sendPacketUplinkSync dropped, link down: " + data);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
