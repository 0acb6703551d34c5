/*
 * Answers a "getInfo" request by building a JSON object of device facts and passing it to the
 * listener: an IPv4 address, the model, the OS name, the OS release, the Bluetooth device name and
 * a value from UTUtdid. Any other method, or a null listener, gets no response. getIpAddress makes
 * two passes over the network interfaces. The first pass prefers a non-loopback IPv4 address
 * beginning with "30.", and the second accepts any non-loopback IPv4 address. onInit does nothing.
 */
package com.taobao.trip.atom.engine.plugins;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.atom.engine.AtomEngine;
import com.taobao.trip.atom.engine.AtomPlugin;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class AtomCorePlugin extends AtomPlugin {
    public AtomCorePlugin(String domain) {
        setDomain(domain);
    }

    @Override
    public void request(String method, Object params, ResponseListener listener) {
        // The method name is compared ignoring case, so "GETINFO" is answered too; without a
        // listener the request returns without building anything.
        if ("getInfo".equalsIgnoreCase(method) && listener != null) {

            JSONObject result = new JSONObject();
            result.put("ipAddress", getIpAddress());
            result.put("model", android.os.Build.MODEL);
            result.put("os", "Android");
            result.put("systemVersion", android.os.Build.VERSION.RELEASE);
            // Starts as "" so that a failed or refused settings lookup still leaves the
            // "deviceName" key present with an empty value.
            String deviceName="";
            try {
                deviceName = android.provider.Settings.Secure.getString(AtomEngine.getInstance().getApplication().getContentResolver(), "bluetooth_name");

            }catch (Throwable t){

            }
            result.put("deviceName", deviceName);
            // Unlike the Bluetooth lookup, this call is not wrapped in a try, so an exception here
            // leaves request before the listener is called.
            result.put("utdid",UTUtdid.a(AtomEngine.getInstance().getApplication()).b());
            listener.onResponse(result);
        }
    }

    /**
     * 获取ip地址
     */
    public String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        // Any "=" and "&" characters are stripped from the address text before it
                        // is tested or returned.
                        String ipaddress = inetAddress.getHostAddress().replace("=", "").replace("&", "");
                        if (!TextUtils.isEmpty(ipaddress) && ipaddress.startsWith("30.")) {
                            return ipaddress;
                        }
                    }
                }
            }

            // Interfaces are enumerated again because the first Enumeration is already used up;
            // this pass returns the first non-loopback IPv4 address of any range.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses();
                while (enumIpAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        String ipaddress = inetAddress.getHostAddress().replace("=", "").replace("&", "");
                        return ipaddress;
                    }
                }
            }
        } catch (Throwable t) {
            // An error in either pass is logged at debug level and falls through to the empty
            // result.
            Log.d("cellularIP", "Cellular Collect Error");
        }
        // "" means either that no non-loopback IPv4 address exists or that enumeration failed.
        return "";
    }

    @Override
    public void onInit(Application application) {

    }
}
