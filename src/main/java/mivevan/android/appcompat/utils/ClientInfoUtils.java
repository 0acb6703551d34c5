/*
 * Reads battery state through platform services of the shared StaticContext. Any failure is logged
 * through UniApi's logger, and a neutral default is returned instead of throwing.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class ClientInfoUtils {
    public static float getBatteryLevel() {
        try {
            BatteryManager batteryManager = (BatteryManager) StaticContext.getContext().getSystemService(Context.BATTERY_SERVICE);
            int intProperty = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // The capacity is a percentage, so 85 becomes 0.85f; any throwable gives 0f instead.
            return intProperty / 100.0f;
        } catch (Throwable throwable) {
            UniApi.getLogger().e("ClientInfoUtils", "getBattery", throwable);
            return 0f;
        }
    }

    public static boolean isCharging() {

        try {
            // Registering a null receiver for the sticky battery-changed broadcast returns its
            // last intent without subscribing. A missing status reads as -1 and counts as not
            // charging, while a full battery counts as charging.
            Intent intent = StaticContext.getContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            return status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Throwable throwable) {
            UniApi.getLogger().e("ClientInfoUtils", "isCharging", throwable);
            return false;
        }
    }
}
