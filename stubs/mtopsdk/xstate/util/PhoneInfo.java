// Stand-in for the mtop gateway client's device identifiers: hardware ids are not readable here, so they are null; the Android id comes from Settings.
package mtopsdk.xstate.util;

import android.content.Context;
import android.provider.Settings;

public class PhoneInfo {
    public static String getOriginalImei(Context context) {
        return null;
    }

    public static String getOriginalImsi(Context context) {
        return null;
    }

    public static String getLocalMacAddress(Context context) {
        return null;
    }

    public static String getSerialNum() {
        return null;
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            return null;
        }
    }
}
