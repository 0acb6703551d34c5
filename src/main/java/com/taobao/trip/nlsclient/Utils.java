package com.taobao.trip.nlsclient;

public class Utils
{
    /**
     * Stays empty until a successful lookup in GatewayIpResolver stores an address.
     */
    public static String directIp = "";
}
