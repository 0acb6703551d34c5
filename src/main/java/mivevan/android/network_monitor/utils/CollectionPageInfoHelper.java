/*
 * Finds the device's IPv4 address in one of two ways, chosen by NetworkStatusHelper's current
 * status. On Wi-Fi it calls getWifiIp with the context from StaticContext. Otherwise it walks the
 * network interfaces looking for an IPv4 address that is not loopback. getWifiIp turns the integer
 * address from WifiManager's connection info into dotted text, or returns a short message when the
 * manager or the info is missing.
 */
package mivevan.android.network_monitor.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import anet.channel.status.NetworkStatusHelper;

import mivevan.android.context.StaticContext;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class CollectionPageInfoHelper {

    public static String getDeviceIp() {
        try {
            if (NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.WIFI) {
                getWifiIp(StaticContext.getContext());
            } else {
                try {
                    Enumeration en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface intf = (NetworkInterface) en.nextElement();
                        for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();

                            boolean isIPv4 = inetAddress instanceof Inet4Address;
                            if (isIPv4 && !inetAddress.isLoopbackAddress()) {
                                String ip = inetAddress.getHostAddress().toString();
                                return "";
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Throwable e) {
            // The outer catch takes any Throwable, including one thrown by the status check, and
            // only logs it.
            Log.d("cellularIP", "Cellular Collect Error");
        }

        return "";

    }


    public static String getWifiIp(Context context) {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "wifiManager not found";
        }
        //获取wifiInfo
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "wifiInfo not found";
        }
        // The int holds the first octet in its lowest byte, so 0x0403020A gives 10.2.3.4. Masking
        // each shifted value with 0xff keeps every part within 0 to 255, even when the sign bit is
        // set.
        int ipAddress = wifiInfo.getIpAddress();
        String ip = String.format(
                "%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
        return ip;
    }

}
