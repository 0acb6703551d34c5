/*
 * Returns the hardware evaluator's score, truncated to an int, or an estimate based on the Android
 * version when that call throws an Error; Exceptions are not caught.
 */
package mivevan.android.appcompat.utils;

import android.os.Build;

import com.ali.alihadeviceevaluator.AliHardware;

public class DeviceScoreUtils {
    public static int getDeviceScore() {
        try {
            float score = AliHardware.getScore();
            return (int) score;
        } catch (Error error) {
            // SDK above R gives 90, R gives 85, Q gives 75, N through P give 60, and anything
            // older gives 50.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                return 90;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                return 85;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return 75;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return 60;
            } else {
                return 50;
            }
        }
    }
}
