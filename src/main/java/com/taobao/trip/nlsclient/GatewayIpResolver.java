/*
 * Looks up a fixed gateway host name on its own thread, because a DNS lookup blocks. The resulting
 * address string is stored in the shared Utils.directIp.
 */
package com.taobao.trip.nlsclient;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

// Resolves the gateway host and stores its address in Utils.directIp.
final class GatewayIpResolver extends Thread
{
    @Override
    public void run()
    {
        try
        {
            // If the host cannot be resolved, the exception is only printed and directIp keeps its
            // earlier value.
            Utils.directIp = InetAddress.getByName("nls-gateway-inner.aliyuncs.com").getHostAddress();
            Log.i("DemoUtils", "direct ip is " + Utils.directIp);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
}
