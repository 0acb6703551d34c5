package mivevan.android.appcompat.utils;

import android.os.Build;

import com.ali.alihadeviceevaluator.AliHardware;

public class DeviceScoreUtils {
    public static int getDeviceScore() {
        try {
            float score = AliHardware.getScore();
            return (int) score;
        } catch (Error error) {
            if (Build.VERSION.SDK_INT > 30) {
                return 90;
            } else if (Build.VERSION.SDK_INT > 29) {
                return 85;
            } else if (Build.VERSION.SDK_INT > 28) {
                return 75;
            } else if (Build.VERSION.SDK_INT >= 24) {
                return 60;
            } else {
                return 50;
            }
        }
    }
}
