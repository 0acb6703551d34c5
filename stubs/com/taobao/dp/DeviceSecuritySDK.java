// Stand-in for the device security SDK (device risk token from a remote service): initialisation
// reports failure code -1 to the listener and the security token is empty.
package com.taobao.dp;

import android.content.Context;

import com.taobao.dp.client.IInitResultListener;

public class DeviceSecuritySDK {

    private static final DeviceSecuritySDK INSTANCE = new DeviceSecuritySDK();

    private DeviceSecuritySDK() {
    }

    public static DeviceSecuritySDK getInstance(Context context) {
        return INSTANCE;
    }

    public void initAsync(String appKey, int env, Object extra, IInitResultListener listener) {
        if (listener != null) {
            listener.onInitFinished("", -1);
        }
    }

    public String getSecurityToken() {
        return "";
    }
}
