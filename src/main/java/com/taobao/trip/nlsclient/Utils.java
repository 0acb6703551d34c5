package com.taobao.trip.nlsclient;

public class Utils
{
    /**
     * Stays empty until a successful lookup in Utils$1 stores an address.
     */
    public static String directIp = "";
}
