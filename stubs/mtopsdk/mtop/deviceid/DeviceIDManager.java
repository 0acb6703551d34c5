// Stand-in for the mtop gateway client's device id service (ids are issued by a remote server): gives only an id already stored on this device.
package mtopsdk.mtop.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceIDManager {
    private static final DeviceIDManager INSTANCE = new DeviceIDManager();
    private static final String STORE = "mtopsdk_deviceid_store";

    public static DeviceIDManager getInstance() {
        return INSTANCE;
    }

    public String getLocalDeviceID(Context context, String appKey) {
        if (context == null) {
            return null;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
            return prefs.getString("deviceId_" + appKey, null);
        } catch (Throwable t) {
            return null;
        }
    }
}
