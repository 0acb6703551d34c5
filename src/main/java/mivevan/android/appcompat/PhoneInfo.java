/*
 * Caches device identifiers and the local IPv4 address in static fields, so repeated calls skip
 * the system lookups. Each getter reads its source only while its cache is empty, with two
 * exceptions: getIpAddress also re-reads once its value is older than three minutes, and
 * refreshDeviceId re-reads on every call. The IMEI, IMSI and IP getters log any failure and keep
 * their previous cached value.
 */
package mivevan.android.appcompat;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ta.utdid2.device.DeviceInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class PhoneInfo {

    private static String deviceId = "";
    private static String imei = "";
    private static String imsi = "";
    private static String androidId = "";
    private static String ipAddress = "";
    /**
     * Holds the time in milliseconds of the last IP address that was stored. Its starting value of
     * 0 only matters together with an empty ipAddress, and that forces a scan.
     */
    private static long ipAddressTime = 0L;

    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * 返回的是ip不是host，结果缓存3分钟
     */
    public static String getIpAddress() {
        long now = System.currentTimeMillis();
        // The empty statement returns a non-empty address as is when it is no more than 180000 ms
        // (three minutes) old. Only in the other case does the else branch scan the interfaces.
        if (!TextUtils.isEmpty(ipAddress) && now - ipAddressTime <= 180000);
        else {
            try {
                // Walks every address on every interface. Each non-loopback IPv4 match overwrites
                // ipAddress, so the last match in enumeration order is kept. When nothing matches,
                // the old value and its timestamp stay.
                for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = (NetworkInterface) en.nextElement();
                    for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()
                                && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())
                                && !"null".equals(inetAddress.getHostAddress().toString())) {
                            if(null != inetAddress.getHostAddress()) {
                                ipAddress = inetAddress.getHostAddress().toString().trim();
                                ipAddressTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Log.w("PhoneInfo", e);
            }
        }
        return ipAddress;
    }

    public static String getDeviceId(Context context) {
        // The first non-empty result of DeviceInfo.a(context).c() is kept. An empty result is read
        // again on the next call.
        if (!TextUtils.isEmpty(deviceId)) return deviceId;
        return deviceId = DeviceInfo.a(context).c();
    }

    /**
     * Cached once a non-empty value is read. Without the phone permission the result is empty.
     */
    public static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm != null ? tm.getDeviceId() : null;
                // A null id stores "", so the next call tries again. An exception leaves the
                // previous value unchanged.
                imei = id != null ? id.trim() : "";
            } catch (Throwable e) {
                Log.w("PhoneInfo", e);
            }
        }
        return imei;
    }

    public static String getImsi(Context context) {
        if (TextUtils.isEmpty(imsi)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm != null ? tm.getSubscriberId() : null;
                // This follows the same rules as getImei: a null id caches "", and an exception
                // keeps the old value.
                imsi = id != null ? id.trim() : "";
            } catch (Throwable e) {
                Log.w("PhoneInfo", e);
            }
        }
        return imsi;
    }

    public static String refreshDeviceId(Context context) {
        if (!TextUtils.isEmpty("")) return "";
        // Unlike getDeviceId, this replaces the cached value with a fresh read on every call.
        deviceId = DeviceInfo.a(context).c();
        return deviceId;
    }
}
