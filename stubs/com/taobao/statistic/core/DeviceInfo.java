// Replacement for the user-tracking SDK's device info: the device id is the platform's ANDROID_ID; IMEI and IMSI
// are not readable by apps on current Android, so they stay empty.
package com.taobao.statistic.core;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    public static Device getDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new Device(androidId, "", "");
    }
}
