/*
 * Builds the device description sent with splash requests and keeps it in one shared
 * SplashDeviceData. Brand, Android id and screen size are filled only on the first getDeviceData
 * call. Network type, carrier, oaid and UTC offset are refreshed on every call, so each caller
 * receives and mutates the same object. Screen parameters are cached separately by
 * getScreenParams, which the download helper also reads.
 */
package com.taobao.trip.splash.splashmama.net;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.trip.splash.splashmama.model.SplashDeviceData;
import com.taobao.trip.splash.splashmama.utils.DeviceInfoUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.GregorianCalendar;
import java.util.TimeZone;

class SplashDeviceGen {

    static class SingletonHolder {
        static final SplashDeviceGen INSTANCE = new SplashDeviceGen();

        private SingletonHolder() {}
    }

    private DeviceInfoUtils.ScreenParams screenParams = null;
    private SplashDeviceData deviceData;

    private SplashDeviceGen() {

    }

    // 构造设备相关信息
    public SplashDeviceData getDeviceData(String oaid) {
        // Only the first call fills the fixed fields. If the Android id lookup throws, androidId
        // stays null, and the brand is stored lower-cased only when Build.BRAND is non-empty.
        if (deviceData == null) {
            deviceData = new SplashDeviceData();
            String brand = Build.BRAND;
            if (!TextUtils.isEmpty(brand)) {
                deviceData.brand = brand.toLowerCase();
            }
            Context context = StaticContext.getContext();
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignore) {

            }
            deviceData.androidId = androidId;
            // Called for its side effect of filling screenParams, which is read directly below.
            getScreenParams();

            deviceData.screenWidth = screenParams.width;
            deviceData.screenHeight = screenParams.height;
            deviceData.pixelRatio = screenParams.pixelRatio;
        }

        Context context = StaticContext.getContext();
        // 0 is sent when the network type lookup throws.
        int network = 0;
        try {
            network = DeviceInfoUtils.getNetworkType(context);
        } catch (Throwable ignore) {

        }
        deviceData.network = network;
        // 运营商代码，1-移动，2-联通，3-电信，4-其它，5-未知
        deviceData.carrier = getCarrier();
        // oaidCache receives whatever oaid the shared object held before, which is the previous
        // call's argument once a first call has run; the new argument then replaces it.
        deviceData.oaidCache = deviceData.oaid;
        deviceData.oaid = oaid;
        deviceData.utcOffset = getUtcOffset();
        return deviceData;
    }

    /**
     * Computes the screen size once and caches it. screenParams is assigned before the lookups, so
     * if they throw, the partly filled object stays cached and is not retried.
     */
    DeviceInfoUtils.ScreenParams getScreenParams() {
        if (screenParams == null) {
            Context context = StaticContext.getContext();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            screenParams = new DeviceInfoUtils.ScreenParams();
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display defaultDisplay = wm.getDefaultDisplay();
                defaultDisplay.getMetrics(displayMetrics);

                Point point = new Point();
                // getRealSize includes the system bars, so width and height are the full display
                // size in pixels.
                defaultDisplay.getRealSize(point);
                int screenWidth = point.x;
                int screenHeight = point.y;

                // pixelRatio below is densityDpi * 1000 / 160 in integer math; for example, 480
                // dpi gives 3000 and 420 dpi gives 2625.
                screenParams.width = screenWidth;
                screenParams.height = screenHeight;
                // 设备密度的1000倍
                screenParams.pixelRatio = (int) (displayMetrics.densityDpi * 1000 / DisplayMetrics.DENSITY_DEFAULT);

                double heightDP = 1.0 * screenHeight / displayMetrics.xdpi;
                double widthDP = 1.0 * screenWidth / displayMetrics.ydpi;
            } catch (Throwable throwable) {
                UniApi.getLogger().e("Splash", throwable);
            }
        }

        return screenParams;
    }

    /**
     * Maps the operator to the codes listed in getDeviceData. It builds name_simOperator from the
     * SIM operator name, falling back to the network operator name. It returns 5 when both names
     * are empty, the telephony service is missing or any call throws. A name containing none of
     * the three listed carrier names gives 4.
     */
    private int getCarrier() {
        String ispName = null;
        Context context = StaticContext.getContext();
        try {
            StringBuilder sb = new StringBuilder();
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                String name = telManager.getSimOperatorName();
                if (!TextUtils.isEmpty(name)) {
                    sb.append(name);
                } else {
                    String name0 = telManager.getNetworkOperatorName();
                    if (!TextUtils.isEmpty(name0)) {
                        sb.append(name0);
                    } else {
                        return 5;
                    }
                }
                sb.append("_");
                String simOperator = telManager.getSimOperator();
                if (!TextUtils.isEmpty(simOperator)) {
                    sb.append(simOperator);
                }
                // Always true once a name has been appended, since a non-empty name plus the
                // underscore is at least two characters.
                if (sb.length() > 1) {
                    ispName = sb.toString();
                }
            }
        } catch (Throwable ignore) {

        }
        int carrier;
        if (TextUtils.isEmpty(ispName)) {
            carrier = 5;
        } else if (ispName.contains("中国移动")) {
            carrier = 1;
        } else if (ispName.contains("中国联通")) {
            carrier = 2;
        } else if (ispName.contains("中国电信")) {
            carrier = 3;
        } else {
            carrier = 4;
        }
        return carrier;
    }

    /**
     * The raw offset leaves out daylight saving and is converted from milliseconds to minutes;
     * UTC+8 gives 28800000 / 1000 / 60 = 480, and zones west of UTC give negative values.
     */
    private long getUtcOffset() {
        GregorianCalendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();
        return timeZone.getRawOffset() / 1000 / 60;
    }
}
