// Replacement for the network library's network status helper: reads the device's connection from ConnectivityManager.
package anet.channel.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import anet.channel.GlobalAppRuntimeInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStatusHelper {
    public enum NetworkStatus {
        NONE, NO, G2, G3, G4, WIFI;

        public boolean isMobile() {
            return this == G2 || this == G3 || this == G4;
        }

        public boolean isWifi() {
            return this == WIFI;
        }

        public String getType() {
            switch (this) {
                case G2:
                    return "2G";
                case G3:
                    return "3G";
                case G4:
                    return "4G";
                case WIFI:
                    return "WIFI";
                case NO:
                    return "NO";
                default:
                    return "NONE";
            }
        }
    }

    public interface INetworkStatusChangeListener {
        void onNetworkStatusChanged(NetworkStatus networkStatus);
    }

    private static final CopyOnWriteArrayList<INetworkStatusChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Listeners are only kept in the list; this stub never calls onNetworkStatusChanged, whereas
     * the library's helper notifies each registered listener when the device's connection changes.
     */
    public static void addStatusChangeListener(INetworkStatusChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    private static NetworkInfo activeInfo() {
        Context context = GlobalAppRuntimeInfo.getContext();
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable t) {
            return null;
        }
    }

    public static NetworkStatus getStatus() {
        NetworkInfo info = activeInfo();
        if (info == null) {
            return GlobalAppRuntimeInfo.getContext() == null ? NetworkStatus.NONE : NetworkStatus.NO;
        }
        if (!info.isConnected()) {
            return NetworkStatus.NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkStatus.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkStatus.G2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkStatus.G4;
                default:
                    return NetworkStatus.G3;
            }
        }
        return NetworkStatus.G4;
    }

    public static String getNetworkSubType() {
        NetworkInfo info = activeInfo();
        return info == null ? "unknown" : info.getSubtypeName();
    }

    public static String getApn() {
        NetworkInfo info = activeInfo();
        String extra = info == null ? null : info.getExtraInfo();
        return extra == null ? "unknown" : extra.toLowerCase();
    }

    public static String getCarrier() {
        Context context = GlobalAppRuntimeInfo.getContext();
        if (context == null) {
            return "unknown";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null || name.isEmpty() ? "unknown" : name;
        } catch (Throwable t) {
            return "unknown";
        }
    }

    public static boolean isProxy() {
        return System.getProperty("http.proxyHost") != null;
    }

    public static int getProxyType() {
        return isProxy() ? 1 : 0;
    }
}
