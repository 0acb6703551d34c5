// Replacement for the device info lookup of the device id library: returns this device's Device.
package com.ta.utdid2.device;

import android.content.Context;

public class DeviceInfo {

    private DeviceInfo() {
    }

    public static Device a(Context context) {
        return new Device();
    }
}
